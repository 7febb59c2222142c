/*
 * Shows past sales in a list, one row per sale with its date, invoice label, totals, payment
 * method, customer and upload state, plus an upload and a print action on each row. A text filter
 * narrows the rows by customer name or mobile. It always searches the full list kept aside and
 * replaces the list that getCount and getView read. Upload posts the sale as an invoice and then
 * its PDF on a background task, marks the stored and shown sale as uploaded, and at the same time
 * posts a snapshot of all open stock. Print rebuilds a receipt dialog from the stored sale, first
 * loading a credit customer's ledger, then hands the sale to the printing code and opens a printer
 * screen.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled through ViewHolder tags, and both row actions reload the sale from the
 * database by id instead of using the list copy.
 */
class ByHistoryListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * sales is what the list currently shows and is swapped by the filter. allSales is the
     * unfiltered source the filter always searches, so clearing the filter brings every sale back.
     */
    private List<Sale> sales, allSales;
    /**
     * Used for inflating rows, database access, preferences, dialogs, toasts and starting printer
     * activities.
     */
    private Context contsale;

    public ByHistoryListAdapter(Context c, List<Sale> sales, ArrayList<Sale> allSales) {
        layoutInflater = LayoutInflater.from(c);
        this.sales = sales;
        this.allSales = allSales;
        this.contsale = c;

    }

    /**
     * The count follows the filtered list, so it changes after each publishResults.
     */
    public int getCount() {
        return sales.size();
    }

    /**
     * Rows are read directly from sales by position, not through getItem or getItemId.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Created lazily by getFilter and then reused, so every filter request goes through the same
     * instance.
     */
    private RecordFilter recordFilter;

    private class RecordFilter extends Filter {
        /**
         * Both branches adopt the result list as sales and redraw. An empty match therefore shows
         * an empty list instead of keeping the old rows.
         */
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results.count == 0) {
                System.out.println("if results.count == 0");
                sales = (List<Sale>) results.values;
                notifyDataSetChanged();
            } else {
                System.out.println("else results.count == 0");
                sales = (List<Sale>) results.values;
                notifyDataSetChanged();
            }
        }

        /**
         * A null or empty constraint returns allSales itself. Otherwise the matching sales are
         * copied into a new list in their original order.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            System.out.println("filter text====" + constraint);
            if (constraint == null || constraint.length() == 0) {
                System.out.println("---------No need for filter--------");
                results.values = allSales;
                results.count = allSales.size();
            } else {
                List<Sale> fl = new ArrayList<Sale>();
                for (Sale s : allSales) {
                    // The name test ignores case by upper-casing both sides. The mobile is tested
                    // as stored against the upper-cased text, which makes no difference for
                    // digits. For example, "ram" keeps a sale for "Ramesh", and "98" keeps any
                    // sale whose mobile contains 98.
                    if (s.getCustName().toUpperCase().contains(constraint.toString().toUpperCase())
                        || s.getCustMobile().contains(constraint.toString().toUpperCase())) {
                        fl.add(s);
                    }
                }
                results.values = fl;
                results.count = fl.size();
            }
            return results;
        }
    }

    /**
     * Lazily creates the single RecordFilter on first request.
     */
    public Filter getFilter() {
        if (recordFilter == null)
            recordFilter = new RecordFilter();
        return recordFilter;
    }

    /**
     * Inflates a row only when no recycled view is passed, and keeps its child views in a
     * ViewHolder tag. Every call then rebinds all fields and replaces both button listeners,
     * because a recycled row may still hold another sale's values and handlers.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.historylist, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.texthistorydate);
            holder.receiptText = (TextView) convertView.findViewById(R.id.texthistoryreceipt);
            holder.grandTotalText = (TextView) convertView.findViewById(R.id.texthistorygrandttl);
            holder.subTotalText = (TextView) convertView.findViewById(R.id.texthistorysubttl);
            holder.taxTotalText = (TextView) convertView.findViewById(R.id.texthistorytaxttl);
            holder.discountTotalText = (TextView) convertView.findViewById(R.id.texthistorydiscttl);
            holder.customerText = (TextView) convertView.findViewById(R.id.texthistorycust);
            holder.texthistoryupload=(TextView) convertView.findViewById(R.id.texthistoryupload);
            holder.texthistorypaymentmethod=(TextView) convertView.findViewById(R.id.texthistorypaymentmethod);
            holder.btnprint=(Button) convertView.findViewById(R.id.btnprint);
            holder.btnuploadinv=(Button) convertView.findViewById(R.id.btnuploadinv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the list currently shown, which may be the filtered one.
        Sale sale = sales.get(position);

        // Day/month/year followed by 24-hour time.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        holder.dateText.setText(df.format(sale.getPaymentDate()) + "");
        holder.receiptText.setText(Apputil.displayInvoiceId(contsale, sale));
        // The currency symbol and number formatter are static fields of SalesHistory, so they must
        // be set before this list draws any row.
        holder.grandTotalText.setText(SalesHistory.currsybl + SalesHistory.formatter.format(sale.getGrandTotal()));
        holder.subTotalText.setText(SalesHistory.currsybl + SalesHistory.formatter.format(sale.getSubTotal()));
        holder.taxTotalText.setText(SalesHistory.currsybl + SalesHistory.formatter.format(sale.getTaxTotal()));
        holder.discountTotalText.setText(SalesHistory.currsybl + SalesHistory.formatter.format(sale.getDiscountTotal()));
         holder.customerText.setText(sale.getCustName() +" "+ sale.getCustMobile());
        String pm = sale.getPaymentMethod();
        // A null or blank payment method is shown as "-".
        holder.texthistorypaymentmethod.setText(pm != null && pm.trim().length() > 0 ? pm : "-");

        // The trimmed flag decides the button while the untrimmed flag is displayed. "Yes" in any
        // case hides the upload button; anything else, including empty, shows it. Both branches
        // are needed because a recycled row may carry the other state.
        String s=sale.getUploadyesno().trim();
        holder.texthistoryupload.setText(sale.getUploadyesno());
        if(s.equalsIgnoreCase("Yes"))
        {
            holder.btnuploadinv.setVisibility(View.GONE);
        }
        else
        {
            holder.btnuploadinv.setVisibility(View.VISIBLE);
        }

        // Tries to replace the plain name and mobile with the matching customer's id, name and
        // mobile. The customer count is set as maxrecord so that find returns every customer row.
        try {
            List<Customer> customerlist = new ArrayList<Customer>();

            long count = (long) DaoService.getInstance(contsale).executeService("Customer", "count", new Customer(), null);
            ExtraParams params = new ExtraParams();
            params.setMaxrecord(count);

            List<Customer> clist = (List<Customer>) DaoService.getInstance(contsale).executeService("Customer", "find", new Customer(), params);
            for(int i=0;i<clist.size();i++)
            {
                Customer custdetails = clist.get(i);
                // Matching is by name only, ignoring case. If several customers share the name,
                // the last one in the list sets the text. With no match, the text taken from the
                // sale stays.
                if(custdetails.getCustNamenew().equalsIgnoreCase(sale.getCustName()))
                {
                    holder.customerText.setText( custdetails.getId() +" " +custdetails.getCustNamenew() +" "+ custdetails.getCustMobilenew());
                }
            }

        }catch (Exception e)
        {
            // Any failure in the lookup is only printed, and the row keeps the name and mobile
            // from the sale.
            e.printStackTrace();
        }


        holder.btnuploadinv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Upload needs both a counter id and a company name in preferences. The token may
                // be empty and is passed on as it is.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contsale);
                String counterid = preferences.getString(Apputil.CUSTID_PREF, "");
                final String companyname = preferences.getString(Apputil.COMPANYNAME_PREF, "");
                final String token = preferences.getString(Apputil.TOKEN_PREF, "");

                if (counterid.length() > 0 && companyname.length() > 0) {
                    // The row is read from sales when clicked and then reloaded by id, so the
                    // invoice is built from the stored record.
                    Sale s = sales.get(position);
                    long id = s.getId();
                    BaseEntity entity = new BaseEntity(id);
                    final Sale storedSale = (Sale) DaoService.getInstance(contsale).executeService("Sale", "get", entity, null);
                    final String paymentVal = storedSale.getPaymentMethod();
                    // A null or empty payment method is sent as "cash". For example, a stored ""
                    // becomes "cash", while "card" is sent unchanged.
                    final String paymentMethodForApi = (paymentVal == null || paymentVal.length() == 0)
                            ? "cash" : paymentVal;
                    // Shown before the task starts and dismissed only in onPostExecute, whatever
                    // the outcome.
                    final ProgressDialog progressDialog = new ProgressDialog(contsale);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            // Runs off the main thread: builds the invoice JSON, posts it with the
                            // token, and parses the reply into ids.
                            String invoiceData = InvoiceApi.buildInvoiceDataJson(contsale, storedSale, paymentMethodForApi);
                            InvoiceApi.InvoiceDataResult r = InvoiceApi.parseInvoiceDataResponse(
                                    InvoiceApi.postInvoiceData(contsale, invoiceData, token));
                            // An empty invoice id in the reply counts as failure. The stored sale
                            // is then left unchanged and still shows as not uploaded.
                            if (r.invoiceId.length() == 0) return false;

                            // The invoice id and the "Yes" flag are saved before the PDF step, so
                            // a later PDF failure does not undo the upload mark.
                            storedSale.setInvoiceId(r.invoiceId);
                            storedSale.setUploadyesno("Yes");
                            DaoService.getInstance(contsale).executeService("Sale", "update", storedSale, null);

                            // Creating and posting the PDF is best effort: an exception here is
                            // printed and the task still reports success.
                            try {
                                File pdf = InvoiceApi.createPrinterBillPdf(
                                        contsale, storedSale, paymentMethodForApi, r.invoiceId, r);
                                // Company and counter ids from the reply win. Blank ones fall back
                                // to the ids stored in preferences.
                                String cid = r.companyId.length() > 0 ? r.companyId
                                        : preferences.getString(Apputil.COMPANYID_PREF, "");
                                String cnt = r.counterId.length() > 0 ? r.counterId
                                        : preferences.getString(Apputil.CUSTID_PREF, "");
                                InvoiceApi.postInvoicePdf(contsale, pdf, r.saleId, r.invoiceId, cid, cnt, token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean ok) {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            // Only the in-memory sale bound to this row needs marking here, since
                            // the database was updated in the background. The redraw then hides
                            // its upload button.
                            if (Boolean.TRUE.equals(ok)) {
                                sale.setUploadyesno("Yes");
                                notifyDataSetChanged();
                                Toast.makeText(contsale, "Invoice uploaded successfully.",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(contsale, "Could not upload invoice. Please try again.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // execute queues the task on AsyncTask's serial executor and returns at once.
                    // The stock snapshot below is built and sent right away, without waiting for
                    // the invoice result.
                    asyncTask.execute();


                    String stockdata = "";
                    final SharedPreferences stockpreferences = PreferenceManager.getDefaultSharedPreferences(contsale);
                    String stockCounterId = stockpreferences.getString(Apputil.CUSTID_PREF, "");
                    String comname = stockpreferences.getString(Apputil.COMPANYNAME_PREF, "");
                    String comid = stockpreferences.getString(Apputil.COMPANYID_PREF, "");
                    // Stock upload also needs a company id. Without one, no stock is sent,
                    // although the invoice upload above still runs.
                    if (stockCounterId.length() > 0 && comid.length() > 0 && comname.length() > 0) {
                        // Same count-then-find pattern as the customer lookup, loading every open
                        // stock row.
                        long stockCount = (long) DaoService.getInstance(contsale).executeService("OpenStock", "count", new OpenStock(), null);
                        ExtraParams stockParams = new ExtraParams();
                        stockParams.setMaxrecord(stockCount);

                        List<OpenStock> stocks = (List<OpenStock>) DaoService.getInstance(contsale).executeService("OpenStock", "find", new OpenStock(), stockParams);

                        List items = new ArrayList();
                        for (int j = 0; j < stocks.size(); j++) {
                            OpenStock stock = stocks.get(j);
                            // Each open stock row becomes one JSON object string built by
                            // replacing the placeholders with the product's values, each quoted
                            // and escaped as a JSON string.
                            String stockItem = "{\"itemcategory\":<itmcat>,\"itemunit\":<itmbunt>,\"itemcurrentstock\":<itmcurrstock>,\"itemname\":<itmnm>,\"itemcode\":<itmcd>,\"itemlongname\":<itmlngnm>}";
                            // Every value goes through JSONObject.quote, so numbers are sent as
                            // JSON strings and quotes inside names are escaped. For example, a
                            // closing balance of 12.5 becomes "12.5" with the quotes included.
                            stockItem = stockItem.replace("<itmcat>", JSONObject.quote(stock.getOsproductForeign().getCategoryType().getCategoryName()))
                                    .replace("<itmbunt>", JSONObject.quote(stock.getOsproductForeign().getBaseUnitType().getBaseUnitName() + ""))
                                    .replace("<itmcurrstock>", JSONObject.quote(stock.getOsclosebal() + ""))
                                    .replace("<itmnm>", JSONObject.quote(stock.getOsprname() + ""))
                                    .replace("<itmcd>", JSONObject.quote(stock.getOsproductForeign().getIdprd() + ""))
                                    .replace("<itmlngnm>", JSONObject.quote(stock.getOsproductForeign().getPrdLongName() + ""));
                            // The raw list holds the finished object strings, not JSON objects.
                            items.add(stockItem);
                        }

                        // Unlike the item values, the counter id, company id and company name are
                        // inserted between the template's quotes without escaping.
                        String jsonStr = "{\"counter_id\":\"<cid>\",\"company_id\":\"<comid>\",\"company_name\":\"<comname>\",\"items\":<listitem>}";
                        // items.toString() joins the elements as "[a, b]", which reads as a JSON
                        // array. Two stock rows give "items":[{...}, {...}], and none gives
                        // "items":[].
                        stockdata = jsonStr.replace("<cid>", stockCounterId + "").replace("<comid>", comid + "").replace("<comname>", comname + "").replace("<listitem>", items.toString() + "");
                        System.out.println("stock=" + stockdata);
                        // Sent on a separate task, so it can run alongside the invoice upload.
                        uploadStock(stockdata);
                    }
                } else {
                    // Reached when the counter id or company name is missing; neither the invoice
                    // nor the stock is sent.
                    Toast.makeText(contsale, "You do not Login. Please Login first then Invoice will be Upload.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Builds the receipt from the stored sale, with print settings and app settings both
        // loaded by id 1. The same sale and settings are later passed to PrintUtil.
        holder.btnprint.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                Sale s = sales.get(position);
                SimpleDateFormat sdfprint = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                NumberFormat myformat = new DecimalFormat("#0.00");
                // Loaded once per click and captured by the print button listener below.
                PrintSettings printSettings = DaoService.dbHelper.queryById(1L, PrintSettings.class);
                long id = s.getId();

                BaseEntity entity = new BaseEntity(id);
                // Reloaded by id so the receipt lists the stored sale's product collection and
                // payment details.
                Sale sale = (Sale) DaoService.getInstance(contsale).executeService("Sale", "get", entity, null);

                new ItemDescription();
                ArrayList<ItemDescription> itemlist = new ArrayList<ItemDescription>();
                final Dialog billDialog = new Dialog(contsale);
                // A dimmed background, no title bar, and full-screen width and height.
                billDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                billDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) contsale
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.billreceipt, null);
                billDialog.setContentView(customView);
                billDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView billstorename = (TextView) customView.findViewById(R.id.billstorename);
                TextView billstoreaddress = (TextView) customView.findViewById(R.id.billstoreaddress);
                TextView billstorephone = (TextView) customView.findViewById(R.id.billstorephone);
                TextView billnumber = (TextView) customView.findViewById(R.id.billnumber);
                TextView billdatetime = (TextView) customView.findViewById(R.id.billdatetime);
                TextView billsubtotal = (TextView) customView.findViewById(R.id.billsubtotal);
                TextView billtax = (TextView) customView.findViewById(R.id.billtax);
                TextView billdiscount = (TextView) customView.findViewById(R.id.billdiscount);
                TextView billtotal = (TextView) customView.findViewById(R.id.billtotal);
                TextView billcustname = (TextView) customView.findViewById(R.id.billcustname);
                TextView billcustmobile = (TextView) customView.findViewById(R.id.billcustmobile);
                Button billbtnprint =  (Button) customView.findViewById(R.id.billbtnprint);
                Button billbtncancel =  (Button) customView.findViewById(R.id.billbtncancel);
                final LinearLayout bittemscontainer = (LinearLayout) customView.findViewById(R.id.billitemscontainer);
                final AppSetting appSetting = (AppSetting) DaoService.getInstance(contsale).executeService("AppSetting", "get", new BaseEntity(1L), null);
                billstorename.setText(appSetting.getStoreName()+"");

                String s1=appSetting.getStreet1()+" "+appSetting.getStreet2();
                String s2=appSetting.getSuburb()+" "+appSetting.getCity();
                String s3=appSetting.getPostcode()+" "+appSetting.getState();

                // The address is six settings fields joined by single spaces, in the order street
                // 1, street 2, suburb, city, postcode, state.
                String s4=s1 +" "+ s2+" "+ s3;
                billstoreaddress.setText(s4+"");
                billstorephone.setText("Contact No.: "+appSetting.getPhone());
                billnumber.setText("Invoice #: "  + sale.getBillid());
                billdatetime.setText("Date : " + sdfprint.format(sale.getPaymentDate()));
                billcustname.setText(sale.getCustName());
                billcustmobile.setText(sale.getCustMobile());
                // Amounts use two decimals with no grouping: 7.5 shows as "7.50", and 1234.567
                // shows as "1234.57".
                billsubtotal.setText("" + myformat.format(sale.getSubTotal()));
                billtax.setText("" +  myformat.format(sale.getTaxTotal()));
                billdiscount.setText("" + myformat.format(sale.getDiscountTotal()));
                billtotal.setText("" + myformat.format(sale.getGrandTotal()));
                // Cleared first so item rows are never added twice to this container.
                bittemscontainer.removeAllViews();
                LayoutInflater rowInflater = LayoutInflater.from(contsale);

                for (SaleProduct entry : sale.getSaleProductCollection()) {
                    // Inflated against the container so its layout params apply, but not attached
                    // until addView below.
                    View itemRow = rowInflater.inflate(R.layout.billlistview, bittemscontainer, false);
                    TextView txtitem = (TextView) itemRow.findViewById(R.id.billtxtitem);
                    txtitem.setText("" + entry.getItemName());
                    TextView txtqty = (TextView) itemRow.findViewById(R.id.billtxtqty);
                    txtqty.setText("" + entry.getItemQty());

                    TextView txtrate = (TextView) itemRow.findViewById(R.id.billtxtrate);
                    txtrate.setText(myformat.format(entry.getItemPrice()));
                    TextView txtvalue = (TextView) itemRow.findViewById(R.id.billtxtvalue);
                    txtvalue.setText(myformat.format(entry.getItemTtlPrice()));
                    bittemscontainer.addView(itemRow);
                }

                String paymethod = sale.getPaymentMethod();
                TextView tvPay = (TextView) customView.findViewById(R.id.billpayment);
                // The payment line is filled only if the receipt layout contains it.
                if (tvPay != null) {
                    tvPay.setText("Payment: " + InvoiceApi.rcPaymentLabel(paymethod));
                }

                final LinearLayout creditInfoBlock = (LinearLayout) customView.findViewById(R.id.layoutBillCreditInfo);
                final LinearLayout ledgerBlock = (LinearLayout) customView.findViewById(R.id.layoutBillLedger);
                final LinearLayout ledgerRows = (LinearLayout) customView.findViewById(R.id.layoutLedgerRows);
                final String custIdStr = sale.getStoreCustomerId();

                // Credit sales load the customer's recent ledger before the receipt is shown
                if ("credit".equalsIgnoreCase(paymethod)
                        && custIdStr != null && custIdStr.length() > 0) {
                    final String ledgerToken = PreferenceManager.getDefaultSharedPreferences(contsale)
                            .getString(Apputil.TOKEN_PREF, "");
                    // Not cancelable, so it stays until the ledger request returns. The receipt is
                    // shown only from onPostExecute, whether the ledger loaded or not.
                    final ProgressDialog ledgerProgressDialog =
                            new ProgressDialog(contsale);
                    ledgerProgressDialog.setMessage("Loading ledger...");
                    ledgerProgressDialog.setCancelable(false);
                    ledgerProgressDialog.show();
                    new AsyncTask<Void, Void, List<InvoiceApi.LedgerEntry>>() {
                        @Override
                        protected List<InvoiceApi.LedgerEntry> doInBackground(Void... voids) {
                            String response = InvoiceApi.fetchCustomerLedger(
                                    contsale, sale.getStoreCustomerId(), ledgerToken);
                            // Parses the response with a limit argument of 5, returning the ledger
                            // entries the dialog lists.
                            return InvoiceApi.parseCustomerLedgerListResponse(response, 5);
                        }

                        @Override
                        protected void onPostExecute(List<InvoiceApi.LedgerEntry> recent) {
                            if (ledgerProgressDialog.isShowing()) {
                                ledgerProgressDialog.dismiss();
                            }
                            // With no entries, the receipt opens without the credit and ledger
                            // blocks. The tag stays unset, so printing gets no ledger.
                            if (recent == null || recent.isEmpty()) {
                                Toast.makeText(contsale, "Could not load ledger history.",
                                        Toast.LENGTH_LONG).show();
                                billDialog.show();
                                return;
                            }

                            if (creditInfoBlock != null) {
                                TextView tvCustomer = (TextView) customView.findViewById(R.id.txtBillCreditCustomerName);
                                TextView tvPrev = (TextView) customView.findViewById(R.id.txtBillCreditPrevBal);
                                TextView tvCurr = (TextView) customView.findViewById(R.id.txtBillCreditCurrentBal);
                                tvCustomer.setText("Customer: " + sale.getCustName());
                                // InvoiceApi derives the previous and current balances from the
                                // returned entries, and formats them for display.
                                tvPrev.setText(InvoiceApi.formatLedgerBalance(InvoiceApi.ledgerPreviousBalance(recent)));
                                tvCurr.setText(InvoiceApi.formatLedgerBalance(InvoiceApi.ledgerCurrentBalance(recent)));
                                creditInfoBlock.setVisibility(View.VISIBLE);
                            }
                            if (ledgerBlock != null && ledgerRows != null) {
                                ledgerRows.removeAllViews();
                                LayoutInflater ledgerInflater = LayoutInflater.from(contsale);
                                for (InvoiceApi.LedgerEntry led : recent) {
                                    View row = ledgerInflater.inflate(R.layout.ledger_transaction_row, ledgerRows, false);
                                    TextView txtDate = (TextView) row.findViewById(R.id.txtLedgerDate);
                                    TextView txtAmt = (TextView) row.findViewById(R.id.txtLedgerAmount);
                                    TextView txtBal = (TextView) row.findViewById(R.id.txtLedgerBalance);
                                    txtDate.setText(led.transactionDate);
                                    // The amount is prefixed with "Rs." and formatted by entry
                                    // type. A non-empty transaction type goes on a second line in
                                    // parentheses.
                                    String amt = "Rs." + InvoiceApi.formatLedgerAmount(led.entryType, led.amount);
                                    if (led.transactionType.length() > 0) {
                                        amt += "\n(" + led.transactionType + ")";
                                    }
                                    txtAmt.setText(amt);
                                    boolean credit = InvoiceApi.isLedgerBalanceCredit(led.closingBalance);
                                    // The closing balance is shown unsigned with two decimals,
                                    // labelled and coloured by isLedgerBalanceCredit. For example,
                                    // 250 shows "Rs.250.00" over "(CREDIT)" in green or "(DEBIT)"
                                    // in red.
                                    txtBal.setText(String.format("Rs.%.2f\n(%s)",
                                            Math.abs(led.closingBalance), credit ? "CREDIT" : "DEBIT"));
                                    txtBal.setTextColor(credit ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
                                    ledgerRows.addView(row);
                                }
                                ledgerBlock.setVisibility(View.VISIBLE);
                            }
                            // Kept on the dialog view under the ledger block id, so the print
                            // button can pass these same entries to the printer without fetching
                            // again.
                            customView.setTag(R.id.layoutBillLedger, recent);
                            billDialog.show();
                        }
                    }.execute();
                } else {
                    billDialog.show();
                }

                billbtncancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel only closes the dialog; nothing is printed.
                        billDialog.dismiss();
                    }
                });
                billbtnprint.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        billDialog.dismiss();
                        // The tag is null for non-credit sales or when the ledger failed to load,
                        // and then null is passed as the ledger.
                        Object tag = customView.getTag(R.id.layoutBillLedger);
                        List<InvoiceApi.LedgerEntry> billLedger = tag instanceof List<?>
                                ? (List<InvoiceApi.LedgerEntry>) tag : null;
                        // Printing uses the sale reloaded on this click, not the list copy.
                        PrintUtil.print(sale, printSettings, appSetting.getStoreName(),
                                contsale, "Yes", billLedger);

                        final String printerFlag = SharedPref.getString(contsale, SharedPref.PRINTER);
                        final String printText = SharedPref.getString(contsale, SharedPref.VALUEPRINTING);
                        final String usbPrinterFlag = SharedPref.getString(contsale, SharedPref.USBPRINTER);
                        final String usbPrintText = SharedPref.getString(contsale, SharedPref.USBVALUEPRINTING);
                        // The inbuilt printer flag "1" takes precedence over the USB flag. Each
                        // printer screen opens only when its stored print text is non-empty. With
                        // neither flag set, nothing happens after PrintUtil.print.
                        if (printerFlag.equalsIgnoreCase("1")) {
                            if (!printText.isEmpty()) {
                                Intent i = new Intent(contsale, InbuiltPrinterActivity.class);
                                contsale.startActivity(i);
                            }
                        } else if(usbPrinterFlag.equalsIgnoreCase("1"))
                        {
                            UsbAdmin usbAdmin = new UsbAdmin(contsale);
                            if (!usbPrintText.isEmpty()) {
                                Intent i = new Intent(contsale, UsbPrinterActivity.class);
                                contsale.startActivity(i);
                            }
                        }


                    }
                });
            }
        });




        return convertView;
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR rather than the serial executor, so it does not wait behind the
     * invoice upload task.
     */
    protected void uploadStock(String s) {
        new UploadStockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{s});
    }

    /**
     * Holds each row's child views, found once when the row is inflated and kept as the row's tag.
     */
    static class ViewHolder {
        public TextView dateText;
        public TextView receiptText;
        public TextView grandTotalText;
        public TextView subTotalText;
        public TextView taxTotalText;
        public TextView discountTotalText;
        public TextView customerText;
        public Button btnprint;
        public Button btnuploadinv;
        public TextView texthistorypaymentmethod;
        public TextView texthistoryupload;
    }

    // Stock upload task: posts the stock snapshot as Opening Stock > Upload does.
    public class UploadStockTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            // Posts the stock JSON string. The response is returned to onPostExecute, which does
            // nothing with it, so the screen never reflects the result.
            return OnlineSyncManager.postStock(contsale, strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

}
