/*
 * Shows the signed-in store's current stock as a scrolling list of category cards, each listing
 * its items. onCreate places the screen inside the inherited dataContainer, wires the RecyclerView
 * and the refresh control, then calls loadStock. loadStock reads the company id, store id and
 * token from default SharedPreferences, puts the ids into the URL and starts FetchStockTask. The
 * task shows the spinner and clears the list before a background GET, then hides the spinner and
 * hands the response text to renderStock, which parses the "categories" array, fills the adapter
 * and sets the empty notice and summary line.
 */
package com.jalbevel.fruitvegonlinemobile1.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Current Stock screen. Fetches the categories with their items from the
 * backend and renders them per category:
 * categoryname / items[] / {item_id,itemname,itemprice,quantity,unit,...}.
 */
public class CurrentStockActivity extends PocketClinicalBaseActivity {

    private Context con;
    private RecyclerView stockContainer;
    private StockCategoryAdapter stockAdapter;
    private ProgressBar stockProgress;
    private TextView stockEmpty, stockSummary, stockRefresh;

    /**
     * Keeps at least one integer digit and at most three decimals, dropping trailing zeros: 2.5
     * prints "2.5", 3.0 prints "3" and 0.12345 prints "0.123".
     */
    private final DecimalFormat numFmt = new DecimalFormat("#0.###");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off every StrictMode thread check for this thread; the request itself
        // still runs on FetchStockTask's background thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        con = this;

        // layoutInflater is not declared in this class; it is set here, and the adapter reuses it
        // when it builds cards and rows, so this must happen before any binding.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) layoutInflater.inflate(R.layout.activity_current_stock, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dataContainer.addView(v);

        stockContainer = v.findViewById(R.id.stockContainer);
        stockContainer.setLayoutManager(new LinearLayoutManager(con));
        stockAdapter = new StockCategoryAdapter();
        stockContainer.setAdapter(stockAdapter);

        stockProgress = v.findViewById(R.id.stockProgress);
        stockEmpty = v.findViewById(R.id.stockEmpty);
        stockSummary = v.findViewById(R.id.stockSummary);
        stockRefresh = v.findViewById(R.id.stockRefresh);
        // Each tap runs loadStock again, which starts a new FetchStockTask.
        stockRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { loadStock(); }
        });

        loadStock();
    }

    /**
     * Calls the backend with the SharedPreferences (cid / sid) substituted
     * into the URL and the bearer token in the Authorization header.
     */
    private void loadStock() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        String cid = sp.getString(Apputil.COMPANYID_PREF, "");
        String sid = sp.getString(Apputil.STOREID_PREF, "");
        String token = sp.getString(Apputil.TOKEN_PREF, "");
        // Only a missing company or store id stops the request; an empty token still goes ahead,
        // and the task then sends no Authorization header.
        if (cid.length() == 0 || sid.length() == 0) {
            Toast.makeText(con, "Please login first to view current stock.", Toast.LENGTH_LONG).show();
            return;
        }
        // String.replace swaps every literal "<cid>" and "<sid>" in the URL template.
        String url = Apputil.posCategoriesItemsUrl(con)
                .replace("<cid>", cid)
                .replace("<sid>", sid);
        new FetchStockTask(url, token).execute();
    }

    /**
     * Parses the response and updates the list, the empty notice and the summary line.
     */
    private void renderStock(String rawJson) {
        List<JSONObject> categories = new ArrayList<>();
        int totalItems = 0;
        // Any parse error is caught, so categories keeps the entries read before it; if the third
        // entry is not an object, the first two still show. Empty or non-JSON text, such as the ""
        // the task returns on failure, leaves the list empty.
        try {
            JSONObject root = new JSONObject(rawJson);
            JSONArray cats = root.optJSONArray("categories");
            if (cats != null) {
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject cat = cats.getJSONObject(i);
                    categories.add(cat);
                    JSONArray items = cat.optJSONArray("items");
                    // A category with no "items" array adds 0; categories holding 3 and 0 items
                    // give the summary "2 categories  •  3 items".
                    totalItems += (items == null ? 0 : items.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stockAdapter.setCategories(categories);
        if (categories.isEmpty()) {
            stockEmpty.setVisibility(View.VISIBLE);
            stockSummary.setText("");
        } else {
            stockEmpty.setVisibility(View.GONE);
            stockSummary.setText(categories.size() + " categories  •  " + totalItems + " items");
        }
    }

    /** Async fetcher — sends the bearer token via Authorization header. */
    private class FetchStockTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final String token;
        FetchStockTask(String url, String token) { this.url = url; this.token = token; }
        @Override
        protected void onPreExecute() {
            stockProgress.setVisibility(View.VISIBLE);
            stockEmpty.setVisibility(View.GONE);
            // Passing null empties the adapter, since setCategories treats null as an empty list.
            stockAdapter.setCategories(null);
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Stays "" when the request throws or no stream is available.
            String json = "";
            HttpURLConnection con = null;
            try {
                Log.e("STOCK_API", "URL: " + url);
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                // Each limit is 60 seconds, one for connecting and one for every read.
                con.setConnectTimeout(60000);
                con.setReadTimeout(60000);
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type", "application/json");
                if (token != null && token.length() > 0) {
                    con.setRequestProperty("Authorization", "Bearer " + token);
                }
                int code = con.getResponseCode();
                Log.e("STOCK_API", "HTTP status: " + code);
                InputStream is;
                // 2xx and 3xx bodies come from the input stream, others from the error stream,
                // which may be null. An error body is still handed to renderStock; without a
                // "categories" array it shows as empty.
                if (code >= 200 && code < 400) {
                    is = con.getInputStream();
                } else {
                    is = con.getErrorStream();
                }
                if (is != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) sb.append(line);
                    br.close();
                    json = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("STOCK_API", "request failed: " + e);
            } finally {
                // Runs whether or not the request succeeded.
                if (con != null) con.disconnect();
            }
            return json;
        }
        @Override
        protected void onPostExecute(String data) {
            // Runs on the main thread, so the views can be changed here.
            stockProgress.setVisibility(View.GONE);
            renderStock(data);
        }
    }

    /** Shows each category card with its item rows in the RecyclerView. */
    private class StockCategoryAdapter extends RecyclerView.Adapter<StockCategoryAdapter.ViewHolder> {
        /**
         * The adapter keeps its own list; setCategories copies entries in rather than keeping the
         * caller's list.
         */
        private final List<JSONObject> categories = new ArrayList<>();
        void setCategories(List<JSONObject> items) {
            categories.clear();
            if (items != null) categories.addAll(items);
            notifyDataSetChanged();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = layoutInflater.inflate(R.layout.item_stock_category_card, parent, false);
            return new ViewHolder(item);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject cat = categories.get(position);
            // A missing name shows "Category", and the count badge reads 0 when "items" is absent.
            String catName = cat.optString("categoryname", "Category");
            JSONArray items = cat.optJSONArray("items");
            int itemCount = items == null ? 0 : items.length();
            holder.catName.setText(catName);
            holder.catCount.setText(itemCount + "");
            // Card views are recycled, so rows left from an earlier category must be removed
            // before new ones are added.
            holder.catItems.removeAllViews();
            if (itemCount == 0) {
                TextView empty = new TextView(con);
                // Converts 14 dp to pixels; at density 2.0 this gives 28 px of padding on each
                // side.
                int dp = (int) (14 * getResources().getDisplayMetrics().density);
                empty.setText("No items in stock");
                empty.setTextColor(Color.parseColor("#9E9E9E"));
                empty.setTextSize(13f);
                empty.setPadding(dp, dp, dp, dp);
                holder.catItems.addView(empty);
            } else {
                try {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject it = items.getJSONObject(i);
                        View row = layoutInflater.inflate(R.layout.item_stock_row, holder.catItems, false);
                        String name = it.optString("itemname", "");
                        // The unit falls back to "baseunit", then to "".
                        String unit = it.optString("unit", it.optString("baseunit", ""));
                        String code = it.optString("item_id", "");
                        // Missing numbers become 0; quantity 12.5 with unit "kg" shows "12.5 kg",
                        // and price 40 shows "Rs. 40".
                        double qty = it.optDouble("quantity", 0);
                        double price = it.optDouble("itemprice", 0);
                        ((TextView) row.findViewById(R.id.itemName)).setText(name);
                        ((TextView) row.findViewById(R.id.itemMeta)).setText("Code: " + code + "  •  " + unit);
                        ((TextView) row.findViewById(R.id.itemQty)).setText(numFmt.format(qty) + " " + unit);
                        ((TextView) row.findViewById(R.id.itemPrice)).setText("Rs. " + numFmt.format(price));
                        holder.catItems.addView(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * One card per category.
         */
        @Override public int getItemCount() { return categories.size(); }
        /**
         * Caches the card's name, count and row container so binding does not search the view each
         * time.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView catName, catCount;
            LinearLayout catItems;
            ViewHolder(View v) {
                super(v);
                catName = v.findViewById(R.id.catName);
                catCount = v.findViewById(R.id.catCount);
                catItems = v.findViewById(R.id.catItems);
            }
        }
    }
}
