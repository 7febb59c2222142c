/*
 * Shows a store's payment collections for a chosen start and end date, with a totals row above the
 * individual payments. onCreate places the layout inside the base activity's container and wires
 * two date labels to pickers that edit startCal and endCal in place. It also wires an apply label
 * to loadCollections, which runs once at startup as well. loadCollections builds the request from
 * saved login preferences and the two calendars, then starts FetchCollectionsTask. The task clears
 * the list, performs the GET off the main thread and hands the body to renderCollections, which
 * gives the adapter a summary object and a list of payment objects.
 */
package com.jalbevel.fruitvegonlinemobile1.stock;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.PocketClinicalBaseActivity;
import com.jalbevel.fruitvegonlinemobile1.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists store payment collections for a selected date range,
 * fetched from the store payment collections API.
 */
public class PaymentCollectionsActivity extends PocketClinicalBaseActivity {

    /**
     * The summary type is used only for position 0, and only while the adapter holds a non-null
     * summary.
     */
    private static final int VIEW_TYPE_SUMMARY = 0; // anchored first, scrolls with the list
    private static final int VIEW_TYPE_PAYMENT = 1;

    private Context con;
    private RecyclerView pcContainer;
    private PaymentCollectionsAdapter pcAdapter;
    private ProgressBar pcProgress;
    private TextView pcEmpty;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Both calendars start at the moment the activity is built, so the first load covers today to
     * today. The pickers change only year, month and day, and apiFmt drops the time of day.
     */
    private final Calendar startCal = Calendar.getInstance();
    private final Calendar endCal = Calendar.getInstance();

    /**
     * An English locale keeps the digits and separators fixed whatever the device language is. A
     * day becomes a four-digit year, two-digit month and two-digit day joined by hyphens.
     */
    private final SimpleDateFormat apiFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Uses the device's default locale, so the month abbreviation follows the phone's language.
     */
    private final SimpleDateFormat dispFmt = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Always two decimals and at least one integer digit, without grouping: 7 gives "7.00" and
     * 1234.5 gives "1234.50".
     */
    private final NumberFormat formatter = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Kept for the click listeners, preference lookups and toasts, which need the activity
        // rather than the inner listener object.
        con = this;

        // layoutInflater and dataContainer are fields inherited from PocketClinicalBaseActivity,
        // and the adapter reuses this inflater for its rows.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.activity_payment_collections, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dataContainer.addView(view);

        pcContainer = (RecyclerView) view.findViewById(R.id.pcContainer);
        pcContainer.setLayoutManager(new LinearLayoutManager(con));
        // The adapter starts empty and stays that way until renderCollections calls setData.
        pcAdapter = new PaymentCollectionsAdapter();
        pcContainer.setAdapter(pcAdapter);
        pcProgress = (ProgressBar) view.findViewById(R.id.pcProgress);
        pcEmpty = (TextView) view.findViewById(R.id.pcEmpty);

        startDateView = (TextView) view.findViewById(R.id.pcStartDate);
        endDateView = (TextView) view.findViewById(R.id.pcEndDate);
        TextView applyButton = (TextView) view.findViewById(R.id.pcApplyDates);

        // Needs the two views found above, otherwise the labels would be null when set.
        updateDateLabels();

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(startCal);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(endCal);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCollections();
            }
        });

        // The first fetch runs with both calendars still at today.
        loadCollections();
    }

    private void updateDateLabels() {
        startDateView.setText(dispFmt.format(startCal.getTime()));
        endDateView.setText(dispFmt.format(endCal.getTime()));
    }

    /**
     * The dialog opens on the target calendar's current day. Choosing a day mutates that shared
     * calendar and refreshes both labels, but nothing is fetched until apply is pressed.
     */
    private void pickDate(final Calendar target) {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        target.set(Calendar.YEAR, year);
                        // The picker's month is zero-based, the same as Calendar.MONTH, so it is
                        // stored unchanged.
                        target.set(Calendar.MONTH, month);
                        target.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateLabels();
                    }
                },
                target.get(Calendar.YEAR),
                target.get(Calendar.MONTH),
                target.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * An empty token is allowed; FetchCollectionsTask then sends no Authorization header.
     */
    private void loadCollections() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        String companyId = pref.getString(Apputil.COMPANYID_PREF, "");
        String counterId = pref.getString(Apputil.STOREID_PREF, "");
        String token = pref.getString(Apputil.TOKEN_PREF, "");

        // Returning here starts no request, so whatever the list showed before stays on screen.
        if (companyId.length() == 0 || counterId.length() == 0) {
            Toast.makeText(con, "Please login first to view payment collections.", Toast.LENGTH_LONG).show();
            return;
        }

        // Each placeholder in the URL template from Apputil is swapped by plain text replacement
        // for the stored ids and the two dates in apiFmt form.
        String url = Apputil.storePaymentCollectionsUrl(con)
                .replace("<cid>", companyId)
                .replace("<sid>", counterId)
                .replace("<sdt>", apiFmt.format(startCal.getTime()))
                .replace("<edt>", apiFmt.format(endCal.getTime()));

        new FetchCollectionsTask(token).execute(url);
    }

    /** Parses the JSON response and refreshes the summary + list. */
    private void renderCollections(String response) {
        // The summary is the whole "data" object, so the totals are read from its top-level fields
        // beside the "payments" array.
        JSONObject summary = null;
        List<JSONObject> payments = new ArrayList<>();
        // An unparsable or empty response, a false or missing "status", or a missing "data" object
        // all leave the summary null and the list empty. The user then sees the empty message,
        // after a toast when the response was empty.
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("status", false)) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    summary = data;
                    JSONArray arr = data.optJSONArray("payments");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            // Array entries that are not JSON objects are skipped rather than
                            // failing the parse.
                            JSONObject item = arr.optJSONObject(i);
                            if (item != null) {
                                payments.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pcAdapter.setData(summary, payments);
        // Depends only on payments, so a response with totals but no payments shows both the
        // summary row and the empty message.
        pcEmpty.setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * For example 250 becomes "Rs. 250.00".
     */
    private String money(double value) {
        return "Rs. " + formatter.format(value);
    }

    /** RecyclerView adapter that anchors the summary row and scrolls it with the collections. */
    private class PaymentCollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null means no summary row. Item count, view types and position-to-index mapping all
         * depend on this field.
         */
        private JSONObject summaryData;
        private final List<JSONObject> paymentRows = new ArrayList<>();

        /**
         * Copies the given payments into the adapter's own list, so the caller's list is not
         * shared. A null list just clears the rows.
         */
        void setData(JSONObject summary, List<JSONObject> payments) {
            this.summaryData = summary;
            paymentRows.clear();
            if (payments != null) {
                paymentRows.addAll(payments);
            }
            // A full rebind is needed because the header row may appear or disappear and shift
            // every other position.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With a summary, position 0 is the summary and 1 onward are payments. Without one,
            // every position is a payment.
            return (summaryData != null && position == 0) ? VIEW_TYPE_SUMMARY : VIEW_TYPE_PAYMENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_SUMMARY) {
                View view = layoutInflater.inflate(R.layout.view_payment_collections_summary, parent, false);
                return new SummaryViewHolder(view);
            }
            View view = layoutInflater.inflate(R.layout.item_payment_collection, parent, false);
            return new PaymentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SummaryViewHolder) {
                ((SummaryViewHolder) holder).bind(summaryData);
            } else {
                // Skips the header slot: with a summary, position 3 reads paymentRows index 2;
                // without one it reads index 3.
                int index = summaryData != null ? position - 1 : position;
                ((PaymentViewHolder) holder).bind(paymentRows.get(index));
            }
        }

        @Override
        public int getItemCount() {
            // A summary plus four payments gives five rows; no summary and no payments gives zero.
            return (summaryData != null ? 1 : 0) + paymentRows.size();
        }

        class SummaryViewHolder extends RecyclerView.ViewHolder {
            TextView pcSumTotal;
            TextView pcSumCash;
            TextView pcSumUpi;
            TextView pcSumCard;
            TextView pcSumCheque;

            SummaryViewHolder(View itemView) {
                super(itemView);
                pcSumTotal = (TextView) itemView.findViewById(R.id.pcSumTotal);
                pcSumCash = (TextView) itemView.findViewById(R.id.pcSumCash);
                pcSumUpi = (TextView) itemView.findViewById(R.id.pcSumUpi);
                pcSumCard = (TextView) itemView.findViewById(R.id.pcSumCard);
                pcSumCheque = (TextView) itemView.findViewById(R.id.pcSumCheque);
            }

            void bind(JSONObject summary) {
                // A missing total shows as "Rs. 0.00" because of the zero fallback.
                pcSumTotal.setText(money(summary.optDouble("total_collected", 0)));
                pcSumCash.setText(money(summary.optDouble("total_cash", 0)));
                pcSumUpi.setText(money(summary.optDouble("total_upi", 0)));
                pcSumCard.setText(money(summary.optDouble("total_card", 0)));
                pcSumCheque.setText(money(summary.optDouble("total_cheque", 0)));
            }
        }

        class PaymentViewHolder extends RecyclerView.ViewHolder {
            TextView pcItemCustomer;
            TextView pcItemMobile;
            TextView pcItemAmount;
            TextView pcItemMode;
            TextView pcItemDate;
            TextView pcItemRemark;

            PaymentViewHolder(View itemView) {
                super(itemView);
                pcItemCustomer = (TextView) itemView.findViewById(R.id.pcItemCustomer);
                pcItemMobile = (TextView) itemView.findViewById(R.id.pcItemMobile);
                pcItemAmount = (TextView) itemView.findViewById(R.id.pcItemAmount);
                pcItemMode = (TextView) itemView.findViewById(R.id.pcItemMode);
                pcItemDate = (TextView) itemView.findViewById(R.id.pcItemDate);
                pcItemRemark = (TextView) itemView.findViewById(R.id.pcItemRemark);
            }

            void bind(JSONObject p) {
                pcItemCustomer.setText(p.optString("customer_name", ""));
                pcItemMobile.setText(p.optString("mobile_no", ""));
                pcItemAmount.setText(money(p.optDouble("amount", 0)));
                pcItemMode.setText(p.optString("payment_mode", ""));
                String counter = p.optString("counter_name", "");
                String date = p.optString("transaction_date", "");
                // A date and a counter name are joined with a spaced bullet. Without a counter
                // name the date is shown alone, and it is empty if it is missing too.
                pcItemDate.setText(counter.length() > 0 ? (date + "  •  " + counter) : date);
                String remark = p.optString("remark", "");
                // Visibility is set on both branches because recycled holders may still carry a
                // remark from an earlier row.
                if (remark.length() > 0) {
                    pcItemRemark.setText(remark);
                    pcItemRemark.setVisibility(View.VISIBLE);
                } else {
                    pcItemRemark.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches the collections JSON in the background.
     */
    private class FetchCollectionsTask extends AsyncTask<String, Void, String> {

        /**
         * Captured when the task is created, so later preference changes do not affect a request
         * already running.
         */
        private final String token;

        FetchCollectionsTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            pcProgress.setVisibility(View.VISIBLE);
            pcEmpty.setVisibility(View.GONE);
            // Clears the old rows and summary so stale results are not shown while loading.
            pcAdapter.setData(null, null);
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            String result = "";
            // This local shadows the activity's Context field within doInBackground only;
            // onPostExecute's con still refers to the activity.
            HttpURLConnection con = null;
            try {
                Log.e("PAYMENT_COLLECTIONS_API", "URL: " + params[0]);
                URL repositoryUrl = new URL(params[0]);

                con = (HttpURLConnection) repositoryUrl.openConnection();
                // Up to a minute each for connecting and for waiting on data.
                con.setConnectTimeout(60000);
                con.setReadTimeout(60000);
                con.setRequestMethod("GET");
                con.setDoInput(true);

                if (token != null && token.length() > 0) {
                    con.setRequestProperty("Authorization", "Bearer " + token);
                }

                int code = con.getResponseCode();
                Log.e("PAYMENT_COLLECTIONS_API", "HTTP status: " + code);
                // Success and redirect codes read the normal body; any other code reads the error
                // stream. A server's error JSON therefore still reaches renderCollections, where a
                // false status renders an empty list.
                if (code >= 200 && code < 400) {
                    inputStream = con.getInputStream();
                } else {
                    inputStream = con.getErrorStream();
                }

                if (inputStream != null) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder content = new StringBuilder();
                    String line;
                    // readLine drops line breaks, which does not change how the JSON is parsed.
                    while ((line = rd.readLine()) != null) {
                        content.append(line);
                    }
                    rd.close();
                    result = content.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PAYMENT_COLLECTIONS_API", "request failed: " + e);
            } finally {
                // Runs whether the request succeeded or threw.
                if (con != null) {
                    con.disconnect();
                }
            }
            Log.e("PAYMENT_COLLECTIONS_API", "Response: " + result);
            // Never null: stays an empty string when the request throws or no stream is available.
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread, so views can be touched here.
            pcProgress.setVisibility(View.GONE);
            // An empty body means the request failed or the server sent no readable answer.
            if (response.length() == 0) {
                Toast.makeText(con, "Server error. Please try again.", Toast.LENGTH_LONG).show();
            }
            renderCollections(response);
        }
    }
}
