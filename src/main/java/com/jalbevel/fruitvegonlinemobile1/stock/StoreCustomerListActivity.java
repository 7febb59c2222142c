/*
 * Shows a store's customers with their balances and lets staff search them, open one customer's
 * ledger, collect a payment or register a new customer, all through a remote JSON API. onCreate
 * builds the screen and calls loadCustomers, which reads company, store and token from default
 * shared preferences and runs FetchCustomersTask. Its body goes through parseCustomers into
 * allCustomers, and renderCustomers then copies the matching subset into filteredCustomers, which
 * is the list CustomerAdapter draws. Row buttons open the ledger and collect-payment dialogs. The
 * collect and register dialogs validate their input, then hand off to submit methods that POST
 * JSON on a background AsyncTask and call loadCustomers again when the server answers with status
 * true. Views are touched only in onCreate, click handlers, onPreExecute and onPostExecute, while
 * network calls stay in doInBackground.
 */
package com.jalbevel.fruitvegonlinemobile1.stock;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.InvoiceApi;
import com.jalbevel.fruitvegonlinemobile1.PocketClinicalBaseActivity;
import com.jalbevel.fruitvegonlinemobile1.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates its own layout into the base activity's dataContainer and uses the base activity's
 * layoutInflater for the list rows too, so both inherited fields must be ready before onCreate's
 * own code runs.
 */
public class StoreCustomerListActivity extends PocketClinicalBaseActivity {

    private RecyclerView customerListRecyclerView;
    private ProgressBar customerListProgress;
    private TextView customerListEmpty;
    private EditText edtCustomerSearch;
    private CustomerAdapter customerAdapter;

    /**
     * Full customer list from the last parse. parseCustomers clears it first and refills it only
     * from a response whose status is true, so it is empty after any failed or rejected load.
     */
    private final List<StoreCustomer> allCustomers = new ArrayList<StoreCustomer>();
    /**
     * Subset of allCustomers that matches the current search text, in the same order.
     * CustomerAdapter reads positions from this list, so every change to it is followed by
     * notifyDataSetChanged on the main thread.
     */
    private final List<StoreCustomer> filteredCustomers = new ArrayList<StoreCustomer>();
    /**
     * Two fixed decimals with no grouping, used for every amount on screen: 1234.5 becomes 1234.50
     * and 0.5 becomes 0.50.
     */
    private final NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * The activity itself, kept as a Context for toasts, dialogs, preferences and the Apputil URL
     * helpers, so anonymous listeners and tasks need not write StoreCustomerListActivity.this.
     */
    private Context con;

    /**
     * One row of the customer list as parsed from the server. Fields start as empty text and zero,
     * so search and binding never meet null from a missing JSON key.
     */
    private static class StoreCustomer {
        String storeCustomerId = "";
        String name = "";
        String mobile = "";
        /**
         * The sign carries meaning: below zero is shown as credit (Cr), and zero or above as debit
         * (Dr).
         */
        double currentBalance = 0d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the calling thread's StrictMode policy with one that permits every operation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        con = this;

        // This screen's layout is added as a full-size child of the inherited dataContainer
        // instead of being set with setContentView.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout activityView = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_store_customer_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activityView.setLayoutParams(params);
        dataContainer.addView(activityView);

        // The adapter is attached before any data exists and reports zero items until
        // renderCustomers fills filteredCustomers.
        customerListRecyclerView = activityView.findViewById(R.id.customerListRecyclerView);
        customerListRecyclerView.setLayoutManager(new LinearLayoutManager(con));
        customerAdapter = new CustomerAdapter();
        customerListRecyclerView.setAdapter(customerAdapter);

        customerListProgress = activityView.findViewById(R.id.customerListProgress);
        customerListEmpty = activityView.findViewById(R.id.customerListEmpty);
        edtCustomerSearch = activityView.findViewById(R.id.edtCustomerSearch);

        Button btnAddCustomer = activityView.findViewById(R.id.btnAddCustomer);
        btnAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterCustomerDialog();
            }
        });

        // Filtering reruns after every edit on the in-memory list only; no request is sent while
        // typing.
        edtCustomerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed so leading or trailing spaces don't block matches, and an
                // empty field shows all customers.
                renderCustomers(s.toString().trim());
            }
        });

        // Loading starts once per creation and is repeated only after a successful payment or
        // registration.
        loadCustomers();
    }

    /**
     * Builds the list URL by replacing the <cid> and <sid> placeholders in the Apputil template,
     * then starts a fresh fetch. Without a saved company or store id it stops with a toast and
     * leaves the list as it was. An empty token is still allowed; the task then sends no
     * Authorization header.
     */
    private void loadCustomers() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        String cid = prefs.getString(Apputil.COMPANYID_PREF, "");
        String sid = prefs.getString(Apputil.STOREID_PREF, "");
        String token = prefs.getString(Apputil.TOKEN_PREF, "");

        if (cid.length() == 0 || sid.length() == 0) {
            Toast.makeText(con, "Please login first to view the customer list.", Toast.LENGTH_LONG).show();
            return;
        }

        String url = Apputil.storeCustomersListUrl(con)
                .replace("<cid>", cid)
                .replace("<sid>", sid);

        // Each call starts a new task; if two loads overlap, whichever finishes last decides the
        // list.
        new FetchCustomersTask(token).execute(url);
    }

    /**
     * Fetches the raw list body off the main thread and hands it to parseCustomers. Any exception
     * ends in an empty string, which onPostExecute reports as a server error.
     */
    private class FetchCustomersTask extends AsyncTask<String, Void, String> {
        private final String token;

        FetchCustomersTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            customerListProgress.setVisibility(View.VISIBLE);
            customerListEmpty.setVisibility(View.GONE);
            filteredCustomers.clear();
            customerAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            String answer = "";
            try {
                String url = params[0];
                Log.e("STORE_CUSTOMERS_API", "URL: " + url);
                URL serverAddress = new URL(url);
                conn = (HttpURLConnection) serverAddress.openConnection();
                // Sixty-second limits on connecting and reading, so a stalled server ends in an
                // exception and an empty answer instead of an endless wait.
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                if (token != null && token.length() > 0) {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                }
                int responseCode = conn.getResponseCode();
                Log.e("STORE_CUSTOMERS_API", "HTTP status: " + responseCode);
                // Statuses 200 to 399 read the normal stream and the rest read the error stream. A
                // 401 or 500 body therefore still reaches parseCustomers, where it yields no rows
                // unless it carries status true.
                InputStream inputStream = (responseCode >= 200 && responseCode < 400)
                        ? conn.getInputStream()
                        : conn.getErrorStream();
                // getErrorStream can return null when the server sent no body; answer then stays
                // empty.
                if (inputStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    answer = sb.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("STORE_CUSTOMERS_API", "request failed: " + ex);
            } finally {
                // Runs on success and on failure, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            Log.e("STORE_CUSTOMERS_API", "Response: " + answer);
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            customerListProgress.setVisibility(View.GONE);
            parseCustomers(result);
            renderCustomers(edtCustomerSearch.getText().toString().trim());

            if (result == null || result.length() == 0) {
                Toast.makeText(con, "Server error. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds allCustomers from a body shaped like {status: true, data: [ {...}, ... ]}. A body
     * that is not JSON, has status false or missing, or lacks a data array leaves the list empty.
     * Array items that are not objects are skipped, and missing fields fall back to empty text or
     * zero. Example: data [ {customer_name: A, current_balance: -50}, 7 ] gives one customer A
     * with balance -50 and an empty id and mobile.
     */
    private void parseCustomers(String result) {
        allCustomers.clear();
        if (result == null || result.trim().length() == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(result.trim());
            if (root.optBoolean("status", false)) {
                JSONArray data = root.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        StoreCustomer customer = new StoreCustomer();
                        customer.storeCustomerId = obj.optString("store_customer_id", "");
                        customer.name = obj.optString("customer_name", "");
                        customer.mobile = obj.optString("mobile_no", "");
                        customer.currentBalance = obj.optDouble("current_balance", 0d);
                        allCustomers.add(customer);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredCustomers from allCustomers, keeping their order. A non-empty term matches
     * by case-insensitive substring against name or mobile, so 98 finds mobile 9876543210 and ram
     * finds Sriram; an empty term keeps everyone. The empty label shows whenever nothing is left,
     * including when allCustomers itself is empty.
     */
    private void renderCustomers(String searchText) {
        String term = searchText.toLowerCase();
        filteredCustomers.clear();
        for (StoreCustomer customer : allCustomers) {
            if (term.length() > 0) {
                boolean matches = customer.name.toLowerCase().contains(term)
                        || customer.mobile.toLowerCase().contains(term);
                if (!matches) {
                    continue;
                }
            }
            filteredCustomers.add(customer);
        }
        customerAdapter.notifyDataSetChanged();
        customerListEmpty.setVisibility(filteredCustomers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws filteredCustomers. getItemCount and onBindViewHolder both index that list, so it may
     * change only together with notifyDataSetChanged, as renderCustomers and onPreExecute do.
     */
    private class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView scName;
            TextView scMobile;
            TextView scBalance;
            TextView scBalanceLabel;
            Button scBtnLedger;

            Button scBtnCollectPay;

            ViewHolder(View itemView) {
                super(itemView);
                scName = itemView.findViewById(R.id.scName);
                scMobile = itemView.findViewById(R.id.scMobile);
                scBalance = itemView.findViewById(R.id.scBalance);
                scBalanceLabel = itemView.findViewById(R.id.scBalanceLabel);
                scBtnLedger = itemView.findViewById(R.id.scBtnLedger);
                scBtnCollectPay = itemView.findViewById(R.id.scBtnCollectPay);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent with attachToRoot false lets the row layout's own layout
            // params apply, while the RecyclerView attaches the view itself.
            View itemView = layoutInflater.inflate(R.layout.item_store_customer, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final StoreCustomer customer = filteredCustomers.get(position);

            holder.scName.setText(customer.name);
            holder.scMobile.setText(customer.mobile);

            // Negative balances are shown as CREDIT, all others as DEBIT.
            boolean credit = customer.currentBalance < 0;
            // Only the magnitude is printed, and the label carries the sign. Example: -250.5 shows
            // Rs. 250.50 CREDIT, 1200 shows Rs. 1200.00 DEBIT, and 0 shows Rs. 0.00 DEBIT.
            double absBalance = Math.abs(customer.currentBalance);

            holder.scBalance.setText("Rs. " + formatter.format(absBalance));
            holder.scBalanceLabel.setText(credit ? "CREDIT" : "DEBIT");

            // Amount and label share one color. The same two color strings mark Cr and Dr amounts
            // throughout this class.
            int color = Color.parseColor(credit ? "#2E7D32" : "#C62828");
            holder.scBalance.setTextColor(color);
            holder.scBalanceLabel.setTextColor(color);

            holder.scBtnLedger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLedgerDialog(customer);
                }
            });

            holder.scBtnCollectPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCollectPaymentDialog(customer);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filteredCustomers.size();
        }
    }

    /**
     * Opens a full-screen dialog with the customer's header and balance at once, then loads ledger
     * rows in the background and fills in totals and rows when they arrive. A customer without an
     * id is refused with a toast, because the ledger request is keyed by that id.
     */
    private void showLedgerDialog(final StoreCustomer customer) {
        if (customer.storeCustomerId == null || customer.storeCustomerId.length() == 0) {
            Toast.makeText(con, "This customer has no store_customer_id.", Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_ledger);
        dialog.setCancelable(true);
        // getWindow can be null, so sizing is skipped in that case instead of throwing.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        TextView ledgerCustomerName = dialog.findViewById(R.id.ledgerCustomerName);
        TextView ledgerCustomerMobile = dialog.findViewById(R.id.ledgerCustomerMobile);
        final TextView ledgerOutstandingBalance = dialog.findViewById(R.id.ledgerOutstandingBalance);
        final TextView ledgerTotalCredit = dialog.findViewById(R.id.ledgerTotalCredit);
        final TextView ledgerTotalDebit = dialog.findViewById(R.id.ledgerTotalDebit);
        RecyclerView ledgerDialogRows = dialog.findViewById(R.id.ledgerDialogRows);
        final ProgressBar ledgerDialogProgress = dialog.findViewById(R.id.ledgerDialogProgress);
        final TextView ledgerDialogEmpty = dialog.findViewById(R.id.ledgerDialogEmpty);
        ImageButton btnCloseLedgerDialog = dialog.findViewById(R.id.btnCloseLedgerDialog);

        ledgerCustomerName.setText("Customer Name: " + customer.name);
        ledgerCustomerMobile.setText("Mobile No: " + customer.mobile);

        // The header balance comes from the list row, not from the ledger response, so it reflects
        // the last list load.
        boolean customerCredit = customer.currentBalance < 0;
        ledgerOutstandingBalance.setText("Outstanding Balance: Rs. "
                + formatter.format(Math.abs(customer.currentBalance)) + " " + (customerCredit ? "Cr" : "Dr"));
        ledgerOutstandingBalance.setTextColor(Color.parseColor(customerCredit ? "#2E7D32" : "#C62828"));

        ledgerDialogRows.setLayoutManager(new LinearLayoutManager(con));
        final LedgerRowAdapter rowAdapter = new LedgerRowAdapter();
        ledgerDialogRows.setAdapter(rowAdapter);

        btnCloseLedgerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown before the request starts, so the progress bar is visible during
        // loading.
        dialog.show();

        ledgerDialogProgress.setVisibility(View.VISIBLE);
        ledgerDialogEmpty.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        final String token = prefs.getString(Apputil.TOKEN_PREF, "");

        // Runs the InvoiceApi fetch and parse on a background thread. The status argument is fixed
        // at HTTP_OK because the fetch returns only the raw body.
        new AsyncTask<Void, Void, List<InvoiceApi.LedgerEntry>>() {
            @Override
            protected List<InvoiceApi.LedgerEntry> doInBackground(Void... voids) {
                String raw = InvoiceApi.fetchCustomerLedger(con, customer.storeCustomerId, token);
                return InvoiceApi.parseCustomerLedgerListResponse(raw, HttpURLConnection.HTTP_OK);
            }

            @Override
            protected void onPostExecute(List<InvoiceApi.LedgerEntry> entries) {
                ledgerDialogProgress.setVisibility(View.GONE);
                if (entries == null || entries.isEmpty()) {
                    ledgerDialogEmpty.setVisibility(View.VISIBLE);
                    ledgerTotalCredit.setText("Total Credit: Rs. 0.00");
                    ledgerTotalDebit.setText("Total Debit: Rs. 0.00");
                    return;
                }
                double totalCredit = 0d;
                double totalDebit = 0d;
                for (InvoiceApi.LedgerEntry entry : entries) {
                    if (entry.entryType.equalsIgnoreCase("CREDIT")) {
                        totalCredit += entry.amount;
                    } else {
                        totalDebit += entry.amount;
                    }
                }
                ledgerTotalCredit.setText("Total Credit: Rs. " + formatter.format(totalCredit));
                ledgerTotalDebit.setText("Total Debit: Rs. " + formatter.format(totalDebit));
                rowAdapter.setEntries(entries);
            }
        }.execute();
    }

    /**
     * Keeps its own list of ledger entries, so the list passed to setEntries can change later
     * without altering what is drawn.
     */
    private class LedgerRowAdapter extends RecyclerView.Adapter<LedgerRowAdapter.ViewHolder> {
        private final List<InvoiceApi.LedgerEntry> entries = new ArrayList<InvoiceApi.LedgerEntry>();

        /**
         * Replaces rather than appends: a second call shows only the new entries.
         */
        void setEntries(List<InvoiceApi.LedgerEntry> newEntries) {
            entries.clear();
            entries.addAll(newEntries);
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView lrDate;
            TextView lrType;
            TextView lrAmount;
            TextView lrClosingBal;
            TextView lrRef;
            TextView lrRemark;

            ViewHolder(View itemView) {
                super(itemView);
                lrDate = itemView.findViewById(R.id.lrDate);
                lrType = itemView.findViewById(R.id.lrType);
                lrAmount = itemView.findViewById(R.id.lrAmount);
                lrClosingBal = itemView.findViewById(R.id.lrClosingBal);
                lrRef = itemView.findViewById(R.id.lrRef);
                lrRemark = itemView.findViewById(R.id.lrRemark);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_customer_ledger_row, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            InvoiceApi.LedgerEntry entry = entries.get(position);
            boolean isCredit = entry.entryType.equalsIgnoreCase("CREDIT");

            holder.lrDate.setText(entry.transactionDate);

            // Label and color both come from the helpers below, so the type text and its color
            // always agree.
            String typeLabel = ledgerTypeLabel(entry);
            holder.lrType.setText(typeLabel);
            holder.lrType.setTextColor(ledgerTypeColor(typeLabel));

            // The amount is printed as given, with a Credit or Debit prefix; unlike balances it is
            // not passed through Math.abs.
            holder.lrAmount.setText((isCredit ? "Credit: Rs. " : "Debit: Rs. ") + formatter.format(entry.amount));
            holder.lrAmount.setTextColor(isCredit ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));

            // InvoiceApi decides whether a closing balance counts as Cr, rather than the sign test
            // used for list rows; only the magnitude is printed here.
            boolean balanceCredit = InvoiceApi.isLedgerBalanceCredit(entry.closingBalance);
            holder.lrClosingBal.setText("Bal: Rs. " + formatter.format(Math.abs(entry.closingBalance))
                    + " " + (balanceCredit ? "Cr" : "Dr"));
            holder.lrClosingBal.setTextColor(balanceCredit ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));

            // A sale id takes priority over a payment id when both are present. With neither, the
            // line is hidden so a recycled holder never keeps an old reference.
            if (entry.saleId.length() > 0) {
                holder.lrRef.setText("Sale Doc: #" + entry.saleId);
                holder.lrRef.setVisibility(View.VISIBLE);
            } else if (entry.paymentCollectionId.length() > 0) {
                holder.lrRef.setText("Payment Doc: #" + entry.paymentCollectionId);
                holder.lrRef.setVisibility(View.VISIBLE);
            } else {
                holder.lrRef.setVisibility(View.GONE);
            }

            // Hidden when null or empty, so a recycled holder never shows another entry's remark.
            if (entry.remark != null && entry.remark.length() > 0) {
                holder.lrRemark.setText(entry.remark);
                holder.lrRemark.setVisibility(View.VISIBLE);
            } else {
                holder.lrRemark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Prefers the server's transactionType. Otherwise it infers the type from the lowercased
     * remark in this order: opening gives Opening Balance, any remark containing payment gives
     * Payment Collect, then credit sale or a non-empty saleId gives Sale, and anything else gives
     * a dash. The order settles overlaps: remark Opening payment gives Opening Balance, and remark
     * Payment for sale with a saleId still gives Payment Collect.
     */
    private String ledgerTypeLabel(InvoiceApi.LedgerEntry entry) {
        if (entry.transactionType != null && entry.transactionType.length() > 0) {
            return entry.transactionType;
        }
        String remark = entry.remark == null ? "" : entry.remark.toLowerCase();
        if (remark.contains("opening")) {
            return "Opening Balance";
        } else if (remark.contains("collected payment") || remark.contains("payment")) {
            return "Payment Collect";
        } else if (remark.contains("credit sale") || entry.saleId.length() > 0) {
            return "Sale";
        }
        return "-";
    }

    /**
     * Maps a label to a color by case-insensitive match, also accepting Opening, which here can
     * only come from a server transactionType. Sale uses the debit color and Payment Collect the
     * credit color. Anything else, including the dash or an unknown server type, gets the last
     * fallback color.
     */
    private int ledgerTypeColor(String typeLabel) {
        if ("Sale".equalsIgnoreCase(typeLabel)) {
            return Color.parseColor("#C62828");
        } else if ("Opening Balance".equalsIgnoreCase(typeLabel) || "Opening".equalsIgnoreCase(typeLabel)) {
            return Color.parseColor("#1565C0");
        } else if ("Payment Collect".equalsIgnoreCase(typeLabel)) {
            return Color.parseColor("#2E7D32");
        }
        return Color.parseColor("#424242");
    }

    /**
     * Prepares the payment form for one customer and checks it on confirm. Only a positive,
     * parseable amount reaches submitCollectPayment, and the dialog closes before the request
     * starts. Cancel and the close icon both dismiss without sending anything.
     */
    private void showCollectPaymentDialog(final StoreCustomer customer) {
        if (customer.storeCustomerId == null || customer.storeCustomerId.length() == 0) {
            Toast.makeText(con, "This customer has no store_customer_id.", Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_collect_payment);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // Removes the default window background, so only the layout's own drawing shows around
            // the form.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView txtCollectPaymentCustomerName = dialog.findViewById(R.id.txtCollectPaymentCustomerName);
        TextView txtCollectPaymentCurrentBalance = dialog.findViewById(R.id.txtCollectPaymentCurrentBalance);
        final Spinner spinCollectPaymentMode = dialog.findViewById(R.id.spinCollectPaymentMode);
        final EditText edtCollectPaymentAmount = dialog.findViewById(R.id.edtCollectPaymentAmount);
        final EditText edtCollectPaymentRemark = dialog.findViewById(R.id.edtCollectPaymentRemark);
        Button btnConfirmCollectPayment = dialog.findViewById(R.id.btnConfirmCollectPayment);
        Button btnCancelCollectPayment = dialog.findViewById(R.id.btnCancelCollectPayment);
        ImageButton btnCollectPaymentClose = dialog.findViewById(R.id.btnCollectPaymentClose);

        txtCollectPaymentCustomerName.setText(customer.name);

        boolean customerCredit = customer.currentBalance < 0;
        txtCollectPaymentCurrentBalance.setText(formatter.format(Math.abs(customer.currentBalance))
                + " " + (customerCredit ? "Cr" : "Dr"));
        txtCollectPaymentCurrentBalance.setTextColor(Color.parseColor(customerCredit ? "#2E7D32" : "#C62828"));

        // Sent values and shown labels are parallel arrays, so index i of one must match index i
        // of the other. Example: the second item, UPI, sends upi.
        final String[] paymentModeValues = {"cash", "upi", "cheque", "card"};
        String[] paymentModeLabels = {"CASH", "UPI", "CHEQUE", "CARD"};
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
                con, R.layout.custom_spinner_list, paymentModeLabels);
        modeAdapter.setDropDownViewResource(R.layout.customer_spinner);
        spinCollectPaymentMode.setAdapter(modeAdapter);

        btnCancelCollectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCollectPaymentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirmCollectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountStr = edtCollectPaymentAmount.getText().toString().trim();
                if (amountStr.length() == 0) {
                    Toast.makeText(con, "Please enter an amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                double amount;
                try {
                    // Accepts anything Double.parseDouble accepts, such as 150, 150.75 or 1e3,
                    // which is read as 1000.
                    amount = Double.parseDouble(amountStr);
                } catch (NumberFormatException ex) {
                    Toast.makeText(con, "Please enter a valid amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Zero and negative amounts are rejected before anything is sent.
                if (amount <= 0) {
                    Toast.makeText(con, "Amount must be greater than zero.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The selected position indexes paymentModeValues directly, which relies on the
                // spinner holding exactly these four items in this order.
                String selectedMode = paymentModeValues[spinCollectPaymentMode.getSelectedItemPosition()];
                String remark = edtCollectPaymentRemark.getText().toString().trim();

                dialog.dismiss();
                submitCollectPayment(customer, amount, selectedMode, remark);
            }
        });

        dialog.show();
    }

    /**
     * POSTs the payment as JSON on a background thread behind a progress dialog the user cannot
     * cancel. It then shows the server's message and reloads the list on success so the new
     * balance appears. Company, store, counter and token are read from preferences at call time;
     * unlike in loadCustomers, empty values are sent as they are rather than refused.
     */
    private void submitCollectPayment(final StoreCustomer customer, final double amount,
                                      final String paymentMode, final String remark) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        final String cid = prefs.getString(Apputil.COMPANYID_PREF, "");
        final String sid = prefs.getString(Apputil.STOREID_PREF, "");
        final String counterId = prefs.getString(Apputil.CUSTID_PREF, "");
        final String token = prefs.getString(Apputil.TOKEN_PREF, "");

        final ProgressDialog progressDialog = new ProgressDialog(con);
        progressDialog.setMessage("Collecting payment...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection conn = null;
                String responseJson = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("store_customer_id", customer.storeCustomerId);
                    jsonObject.put("company_id", cid);
                    jsonObject.put("store_id", sid);
                    jsonObject.put("counter_id", counterId);
                    // The amount goes out as a JSON number, for example 150.75, not as text.
                    jsonObject.put("amount", amount);
                    jsonObject.put("payment_mode", paymentMode);
                    // A blank remark is replaced by a fixed default, so the server never receives
                    // an empty remark from this screen.
                    jsonObject.put("remark", remark.length() > 0 ? remark : "Payment collected from customer");

                    String requestBody = jsonObject.toString();
                    String url = Apputil.storeCustomerCollectPaymentUrl(con);
                    Log.e("COLLECT_PAY_API", "collect payment URL: " + url);
                    Log.e("COLLECT_PAY_API", "collect payment request: " + requestBody);

                    URL serverAddress = new URL(url);
                    conn = (HttpURLConnection) serverAddress.openConnection();
                    conn.setConnectTimeout(1000 * 60);
                    conn.setReadTimeout(1000 * 60);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    if (token != null && token.length() > 0) {
                        conn.setRequestProperty("Authorization", "Bearer " + token);
                    }

                    // The body must be fully written before getResponseCode, which completes the
                    // request and reads the reply.
                    OutputStream os = conn.getOutputStream();
                    os.write(requestBody.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    int httpStatus = conn.getResponseCode();
                    Log.e("COLLECT_PAY_API", "collect payment HTTP status: " + httpStatus);
                    // Same stream choice as the list fetch: 200 to 399 read the normal stream, and
                    // anything else reads the error body.
                    InputStream inputStream = (httpStatus >= 200 && httpStatus < 400)
                            ? conn.getInputStream()
                            : conn.getErrorStream();
                    if (inputStream != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        responseJson = sb.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("COLLECT_PAY_API", "collect payment request failed: " + ex);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Log.e("COLLECT_PAY_API", "collect payment response: " + responseJson);
                return responseJson;
            }

            @Override
            protected void onPostExecute(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = "";
                boolean success = false;
                try {
                    if (response != null && response.trim().length() > 0) {
                        JSONObject resObj = new JSONObject(response.trim());
                        success = resObj.optBoolean("status", false);
                        message = resObj.optString("message", resObj.optString("msg", ""));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (response == null || response.trim().length() == 0) {
                    Toast.makeText(con, "Server error. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(con, message.length() > 0
                            ? message
                            : (success ? "Payment collected." : "Collection failed."), Toast.LENGTH_LONG).show();
                    // Only a confirmed success reloads the list; a failure keeps the current rows
                    // and balances.
                    if (success) {
                        loadCustomers();
                    }
                }
            }
        }.execute();
    }

    /**
     * Collects new-customer details. Name and mobile are required, email and tag may be blank and
     * are then sent as empty strings, and a blank opening balance becomes 0.00. The opening type
     * is CREDIT only when the credit radio button is checked, otherwise DEBIT.
     */
    private void showRegisterCustomerDialog() {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_register_customer);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final EditText edtRegisterCustName = dialog.findViewById(R.id.edtRegisterCustName);
        final EditText edtRegisterCustMobile = dialog.findViewById(R.id.edtRegisterCustMobile);
        final EditText edtRegisterCustEmail = dialog.findViewById(R.id.edtRegisterCustEmail);
        final EditText edtRegisterCustNfcTag = dialog.findViewById(R.id.edtRegisterCustNfcTag);
        final EditText edtRegisterCustOpeningBal = dialog.findViewById(R.id.edtRegisterCustOpeningBal);
        final RadioButton radioOpeningCredit = dialog.findViewById(R.id.radioOpeningCredit);
        Button btnRegisterCustomerSubmit = dialog.findViewById(R.id.btnRegisterCustomerSubmit);
        ImageButton btnRegisterCustomerClose = dialog.findViewById(R.id.btnRegisterCustomerClose);

        btnRegisterCustomerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRegisterCustomerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerName = edtRegisterCustName.getText().toString().trim();
                String mobileNo = edtRegisterCustMobile.getText().toString().trim();

                if (customerName.length() == 0) {
                    Toast.makeText(con, "Please enter the customer's full name.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mobileNo.length() == 0) {
                    Toast.makeText(con, "Please enter a mobile number.", Toast.LENGTH_LONG).show();
                    return;
                }

                String emailAddress = edtRegisterCustEmail.getText().toString().trim();
                String rfidNfcCode = edtRegisterCustNfcTag.getText().toString().trim();
                // Kept as text; no numeric parsing happens here, so the server receives exactly
                // what was typed, for example 500 or the 0.00 default.
                String openingAmount = edtRegisterCustOpeningBal.getText().toString().trim();
                if (openingAmount.length() == 0) {
                    openingAmount = "0.00";
                }
                String openingType = radioOpeningCredit.isChecked() ? "CREDIT" : "DEBIT";

                dialog.dismiss();
                submitRegisterCustomer(customerName, mobileNo, emailAddress, rfidNfcCode, openingAmount, openingType);
            }
        });

        dialog.show();
    }

    /**
     * Same request and reply handling as submitCollectPayment, but posts the registration fields
     * to the insert URL. A status of true triggers loadCustomers, so the new customer appears,
     * filtered by the current search.
     */
    private void submitRegisterCustomer(final String customerName, final String mobileNo, final String emailAddress,
                                        final String rfidNfcCode, final String openingAmount, final String openingType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        final String cid = prefs.getString(Apputil.COMPANYID_PREF, "");
        final String sid = prefs.getString(Apputil.STOREID_PREF, "");
        final String counterId = prefs.getString(Apputil.CUSTID_PREF, "");
        final String token = prefs.getString(Apputil.TOKEN_PREF, "");

        final ProgressDialog progressDialog = new ProgressDialog(con);
        progressDialog.setMessage("Registering customer...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection conn = null;
                String responseJson = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("company_id", cid);
                    jsonObject.put("store_id", sid);
                    jsonObject.put("counter_id", counterId);
                    jsonObject.put("customer_name", customerName);
                    jsonObject.put("mobile_no", mobileNo);
                    jsonObject.put("email_address", emailAddress);
                    jsonObject.put("rfid_nfc_code", rfidNfcCode);
                    // opening_amount travels as a JSON string, unlike the numeric amount in the
                    // payment request.
                    jsonObject.put("opening_amount", openingAmount);
                    jsonObject.put("opening_type", openingType);

                    String requestBody = jsonObject.toString();
                    String url = Apputil.insertStoreCustomerUrl(con);
                    Log.e("REGISTER_CUSTOMER_API", "register customer URL: " + url);
                    Log.e("REGISTER_CUSTOMER_API", "register customer request: " + requestBody);

                    URL serverAddress = new URL(url);
                    conn = (HttpURLConnection) serverAddress.openConnection();
                    conn.setConnectTimeout(1000 * 60);
                    conn.setReadTimeout(1000 * 60);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    if (token != null && token.length() > 0) {
                        conn.setRequestProperty("Authorization", "Bearer " + token);
                    }

                    OutputStream os = conn.getOutputStream();
                    os.write(requestBody.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    int httpStatus = conn.getResponseCode();
                    Log.e("REGISTER_CUSTOMER_API", "register customer HTTP status: " + httpStatus);
                    InputStream inputStream = (httpStatus >= 200 && httpStatus < 400)
                            ? conn.getInputStream()
                            : conn.getErrorStream();
                    if (inputStream != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        responseJson = sb.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("REGISTER_CUSTOMER_API", "register customer request failed: " + ex);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Log.e("REGISTER_CUSTOMER_API", "register customer response: " + responseJson);
                return responseJson;
            }

            @Override
            protected void onPostExecute(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = "";
                boolean success = false;
                try {
                    if (response != null && response.trim().length() > 0) {
                        JSONObject resObj = new JSONObject(response.trim());
                        success = resObj.optBoolean("status", false);
                        message = resObj.optString("message", resObj.optString("msg", ""));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (response == null || response.trim().length() == 0) {
                    Toast.makeText(con, "Server error. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(con, message.length() > 0
                            ? message
                            : (success ? "Customer registered." : "Registration failed."), Toast.LENGTH_LONG).show();
                    if (success) {
                        loadCustomers();
                    }
                }
            }
        }.execute();
    }
}
