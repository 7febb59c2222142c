/*
 * Keeps the local product catalogue in step with an online service for the company whose ids are
 * stored in shared preferences. It can reload base units, categories and products from scratch,
 * add only products not yet stored, refresh retail prices, or post all opening-stock rows as one
 * JSON body. Callers pick an operation with an OP_ code through confirmAndRun or run. Network
 * calls run on background threads, and replies are parsed and written to the database afterwards
 * on the main thread in onPostExecute or a Handler. Product loads queue image downloads on a
 * shared four-thread pool, and outcomes reach the optional SyncCallback through done or fail.
 */
package com.jalbevel.fruitvegonlinemobile1.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.CustomHttpClient;
import com.jalbevel.fruitvegonlinemobile1.DaoService;
import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the four online-catalog operations (update all products, update new
 * products, update prices, upload current stock) and reports the outcome
 * through an optional {@link SyncCallback}.
 */
public class OnlineSyncManager {

    /**
     * Operation codes shared by confirmAndRun, run and both callback methods; a value outside 1 to
     * 4 makes confirmAndRun return without a dialog and makes run do nothing.
     */
    public static final int OP_UPDATE_ALL = 1;
    public static final int OP_UPDATE_NEW = 2;
    public static final int OP_UPDATE_PRICE = 3;
    public static final int OP_UPLOAD_STOCK = 4;

    /** Notified when an operation finishes or fails. */
    public interface SyncCallback {
        /**
         * Called on the main thread, from onPostExecute or the upload Handler; for OP_UPDATE_ALL
         * it fires once the product download has been stored, whatever the base-unit and category
         * downloads did.
         */
        void onSyncComplete(int op);
        /**
         * Receives one fixed message per operation; for OP_UPDATE_ALL, errors in the table resets
         * or the product step arrive here, while base-unit and category failures only show a
         * toast.
         */
        void onSyncError(int op, String msg);
    }

    private final Activity host; // activity used for the progress dialogs
    private final Context con;   // same activity, used as context
    /**
     * Optional listener; null is allowed because done and fail check it before every call.
     */
    private final SyncCallback callback;
    /**
     * Formats with two decimals and a dot whatever the device locale, so Double.parseDouble can
     * read the text back; a reply price "3.456" becomes "3.46" and then 3.46, and "7" becomes
     * "7.00" and then 7.0.
     */
    private final NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /** Image downloads run four at a time; the queue takes a whole catalogue's images. */
    private static final Executor IMAGE_EXECUTOR = Executors.newFixedThreadPool(4);

    /**
     * Passes the activity to DaoService.getInstance before any operation runs; every later
     * database call in this class goes through getInstance(con) with that same activity.
     */
    public OnlineSyncManager(Activity host, SyncCallback callback) {
        this.host = host;
        this.con = host;
        this.callback = callback;
        DaoService.getInstance(host);
    }

    /**
     * Builds a manager without a listener, so outcomes are only shown as toasts.
     */
    public OnlineSyncManager(Activity host) {
        this(host, null);
    }

    /** True when company id, counter id and company name are all stored. */
    public static boolean isLoggedIn(Context c) {
        // Each key defaults to an empty string, so a missing key and an empty value both count as
        // logged out; within this class only confirmAndRun checks this, while run and the
        // operation methods do not.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        String comid = preferences.getString(Apputil.COMPANYID_PREF, "");
        String cid = preferences.getString(Apputil.CUSTID_PREF, "");
        String cnm = preferences.getString(Apputil.COMPANYNAME_PREF, "");
        return cid.length() > 0 && comid.length() > 0 && cnm.length() > 0;
    }

    /**
     * Reports success on whatever thread calls it; every caller in this class runs on the main
     * thread.
     */
    private void done(int op) {
        if (callback != null) callback.onSyncComplete(op);
    }

    private void fail(int op, String msg) {
        if (callback != null) callback.onSyncError(op, msg);
    }

    /**
     * Shows a confirm dialog for the chosen operation and runs it only on
     * a positive tap.
     */
    public void confirmAndRun(final int op) {
        // The login check comes first, so no dialog appears and no callback fires when any of the
        // three stored values is empty.
        if (!isLoggedIn(con)) {
            Toast.makeText(con, "You do not Login. Please Login first then all function working.", Toast.LENGTH_LONG).show();
            return;
        }
        String title;
        String message;
        String positive;
        switch (op) {
            case OP_UPDATE_ALL:
                title = "Update All Products!!!";
                message = "Note:- If you Update all Products then all Sales Data will be clear. If you want your old Sales Data then first take a Backup of Database or Export all Sales Data.";
                positive = "Update";
                break;
            case OP_UPDATE_NEW:
                title = "Update New Products!!!";
                message = "Are you sure want to Update New Products?";
                positive = "Update";
                break;
            case OP_UPDATE_PRICE:
                title = "Update New Prices Of Products!!!";
                message = "Are you sure want to Update New Price Of Products?";
                positive = "Update";
                break;
            case OP_UPLOAD_STOCK:
                title = "Upload Current Stock!!!";
                message = "Are you sure want to upload current stock?";
                positive = "Upload";
                break;
            // Unknown codes return before a dialog is built and without calling fail.
            default:
                return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Runs inside the click handler on the main thread, which the AsyncTasks and
                // ProgressDialogs started by the operations require.
                run(op);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** Runs the chosen operation immediately, without confirmation. */
    public void run(int op) {
        // Dispatches straight to the operation without the login check or the dialog; codes other
        // than the four constants match no case and nothing happens.
        switch (op) {
            case OP_UPDATE_ALL:
                updateAllProducts();
                break;
            case OP_UPDATE_NEW:
                updateNewProductsOnly();
                break;
            case OP_UPDATE_PRICE:
                updateAllProductPrices();
                break;
            case OP_UPLOAD_STOCK:
                uploadCurrentStock();
                break;
        }
    }

    /**
     * Downloads a product image in the background; images larger than 200x200
     * are shrunk and saved under FruitVegPOS/Images.
     */
    public void downloadImagesNew(String imageName) {
        // An unset company name stays empty, which leaves an empty company segment in the image
        // URL.
        String comName = PreferenceManager.getDefaultSharedPreferences(con)
                .getString(Apputil.COMPANYNAME_PREF, "");
        String static_url = "http://images.catalog-sync.example:8083/<cmpny>/<imgnm>";
        // Placeholders are filled only after Apputil.resolveImage has processed the template, so
        // they are replaced in the string it returns.
        static_url = Apputil.resolveImage(con, static_url);
        // Both parts are percent-encoded separately, so an image named "red apple.jpg" becomes
        // "red%20apple.jpg" in the path, while the raw name is kept for the file saved later.
        String imageurl = static_url.replace("<cmpny>", Uri.encode(comName));
        imageurl = imageurl.replace("<imgnm>", Uri.encode(imageName));

        // The executor passes the URL as args[0] and the raw name as args[1] to DownloadImg; the
        // static pool is shared by every manager instance, so downloads from several operations
        // queue together.
        Log.e("TAG", "image url: " + imageurl);
        // Several image downloads run at once instead of queueing behind each other.
        new DownloadImg().executeOnExecutor(IMAGE_EXECUTOR, imageurl, imageName);
    }

    /** True when the file resolves to a location inside the given folder. */
    private static boolean isInsideFolder(File dir, File f) throws IOException {
        // Comparing canonical paths resolves "..", and the trailing separator stops a sibling
        // folder such as Images2 from passing; a name "../x.png" resolves into FruitVegPOS itself
        // and returns false. An IOException from either getCanonicalPath reaches the caller.
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }

    /** Scales a bitmap to the given height and width. */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        // Scale factors are computed per axis, so the aspect ratio is not kept: an 800x600 bitmap
        // sent to 200x200 is scaled by 0.25 horizontally and about 0.333 vertically. The argument
        // order is height, then width.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /* ======================================================================
       Menu operation 1 — Update All Products
       ====================================================================== */

    public void updateAllProducts() {
        // The three tables are emptied on the calling thread before any download starts, products
        // first.
        try {
            DaoService.getInstance(con).executeService("Product", "reset", new Product(), null);
            DaoService.getInstance(con).executeService("Category", "reset", new Category(), null);
            DaoService.getInstance(con).executeService("BaseUnit", "reset", new BaseUnit(), null);

            try {
                String root;
                // From Android 11 (API 30) the public Downloads folder is the root, and below that
                // the external storage root; DownloadProduct and DownloadImg repeat the same
                // choice, so all three agree on the images folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    root = Environment.getExternalStorageDirectory().toString();
                }
                File myDir = new File(root + "/FruitVegPOS");
                // mkdir creates one level only, so FruitVegPOS is made before Images; a false
                // return, such as for a folder that already exists, is ignored.
                boolean success = myDir.mkdir();
                String root1 = root + "/FruitVegPOS";
                myDir = new File(root1 + "/Images");
                success = myDir.mkdir();
                File file = new File(root + "/FruitVegPOS/Images");
                boolean doSave = true;
                // Reaching here means Images is still missing after the mkdir above; doSave turns
                // false only if this second attempt also fails.
                if (!file.exists()) {
                    doSave = file.mkdir();
                    System.out.println("folder create=======");
                }
                if (doSave) {
                    // Only entries directly inside Images are deleted; any exception in this block
                    // is swallowed by the inner catch, so the downloads still start.
                    String[] children = file.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(file, children[i]).delete();
                    }
                }
            } catch (Exception e1) {
                // ignore folder wipe failure
            }

            // The three tasks start in this order on the shared AsyncTask pool, so they can run
            // side by side and their completion order is not fixed; DownloadProduct looks up or
            // inserts each product's base unit and category itself.
            addBaseUnit();
            addCategory();
            addProduct();
        } catch (Exception er) {
            Log.e("TAG", "Exception: " + er);
            Toast.makeText(con, "Error to Update All Products. Please try later.", Toast.LENGTH_LONG).show();
            fail(OP_UPDATE_ALL, "Error to Update All Products.");
        }
    }

    private void addBaseUnit() {
        // THREAD_POOL_EXECUTOR lets this task run beside the others instead of on the default
        // serial executor; no parameters are passed.
        DownloadBaseUnit downloadBaseUnit = new DownloadBaseUnit();
        downloadBaseUnit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void addCategory() {
        DownloadCategory downloadCategory = new DownloadCategory();
        downloadCategory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void addProduct() {
        DownloadProduct downloadProduct = new DownloadProduct();
        downloadProduct.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Fetches the company's base units and inserts one BaseUnit row per entry; it never calls done
     * or fail.
     */
    public class DownloadBaseUnit extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed, so the task must be created on the
         * main thread while the activity exists.
         */
        private ProgressDialog progressDialog = new ProgressDialog(host);
        /**
         * Holds the reply body; it stays empty when the request throws, which onPostExecute treats
         * as nothing to store.
         */
        String line = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                String static_url = "https://api.catalog-sync.example/companybaseunit?company_id=<cid>";
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
                String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
                static_url = Apputil.resolve(con, static_url);
                // The template is first passed through Apputil.resolve, then every <cid> is
                // replaced by the stored company id; an unset id leaves company_id= with no value.
                String requestUrl = static_url.replaceAll("<cid>", companyId);
                Log.e("TAG", "base unit parameter:  " + requestUrl);
                // Exceptions from the request are swallowed, so a network error ends the same way
                // as an empty reply.
                line = CustomHttpClient.executeHttpGet(requestUrl);
            } catch (Exception e) {
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so it closes on both the success path and the
            // empty-reply path; an empty reply shows no toast.
            progressDialog.dismiss();
            System.out.println("Line===>" + result);
            if (result != null && !result.equals("")) {

                try {
                    // Parses the field line, which holds the same text as result; the reply must
                    // be a JSON array of objects that each carry a base_unit string.
                    JSONArray jsonArry = new JSONArray(line);

                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject json = jsonArry.getJSONObject(i);
                        // Each trimmed name is inserted without looking for an existing row with
                        // the same name.
                        String unitName = json.getString("base_unit").trim();

                        BaseUnit baseUnit = new BaseUnit();
                        baseUnit.setBaseUnitName(unitName);

                        DaoService.getInstance(con).executeService("BaseUnit", "insert", baseUnit, null);
                    }
                    Toast.makeText(con, "Base Unit Successfully Added.", Toast.LENGTH_LONG).show();

                } catch (Exception er) {
                    Log.e("TAG", "Exception Baseunit:  " + er);
                    er.printStackTrace();
                    Toast.makeText(con, "Error to Update Base Unit. Please try later.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Follows the same flow as DownloadBaseUnit against the category endpoint, reading
     * categoryname from each entry; it also never calls done or fail.
     */
    public class DownloadCategory extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(host);
        String line = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                String static_url = "https://api.catalog-sync.example/viewallcategory?company_id=<cid>";
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
                String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
                static_url = Apputil.resolve(con, static_url);
                // The URL is built the same way as the base-unit request: resolve first, then
                // replace <cid> with the stored company id.
                String requestUrl = static_url.replaceAll("<cid>", companyId);
                Log.e("CATEGORY_SYNC", "Category api     " + requestUrl);
                line = CustomHttpClient.executeHttpGet(requestUrl);
            } catch (Exception e) {
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            System.out.println("Line===>" + result);
            // An empty reply closes the dialog silently.
            if (result != null && !result.equals("")) {

                try {
                    JSONArray jsonArry = new JSONArray(line);

                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject json = jsonArry.getJSONObject(i);
                        // A missing categoryname makes getString throw, which ends the loop and
                        // keeps the rows stored so far.
                        String cat = json.getString("categoryname").trim();

                        Category category = new Category();
                        category.setCategoryName(cat);

                        DaoService.getInstance(con).executeService("Category", "insert", category, null);
                    }
                    Toast.makeText(con, "Category Successfully Added.", Toast.LENGTH_LONG).show();

                } catch (Exception er) {
                    er.printStackTrace();
                    Toast.makeText(con, "Error to Update Category. Please try later.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches all company items, inserts a Product per item with a matching base unit and
     * category, and queues each item's image; it is the only OP_UPDATE_ALL step that calls done or
     * fail.
     */
    public class DownloadProduct extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(host);
        String line = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait\nUpdating Products and Images");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                String static_url = "https://api.catalog-sync.example/viewcompanyitems?company_id=<cid>";
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
                String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
                static_url = Apputil.resolve(con, static_url);
                String requestUrl = static_url.replaceAll("<cid>", companyId);
                Log.e("TAG", "product parameter: " + requestUrl);
                line = CustomHttpClient.executeHttpGet(requestUrl);
            } catch (Exception e) {
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            // The image folders are made again here because this task runs independently of the
            // wipe in updateAllProducts; Folder ends with a slash so it can be joined directly
            // with the image name.
            String root;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            } else {
                root = Environment.getExternalStorageDirectory().toString();
            }
            File myDir = new File(root + "/FruitVegPOS");
            boolean success = myDir.mkdir();
            String root1 = root + "/FruitVegPOS";
            myDir = new File(root1 + "/Images");
            success = myDir.mkdir();
            String Folder = root + "/FruitVegPOS/Images/";

            System.out.println("Line===>" + result);
            if (result != null && !result.equals("")) {

                try {
                    // Expects an array of groups, each holding an items field that is read as text
                    // and parsed again as a JSON array of item objects.
                    JSONArray jsonArry = new JSONArray(line);

                    for (int i = 0; i < jsonArry.length(); i++) {

                        JSONObject json = jsonArry.getJSONObject(i);
                        String itemsval = json.getString("items").trim();
                        JSONArray items = new JSONArray(itemsval);

                        for (int j = 0; j < items.length(); j++) {
                            JSONObject item = items.getJSONObject(j);
                            // Every listed key must be present in each item; otherwise getString
                            // throws and the outer catch ends the whole load, keeping the products
                            // inserted so far.
                            String itemname = item.getString("itemname").trim();
                            String longname = item.getString("longname").trim();
                            String itemimage = item.getString("itemimage").trim();
                            String itemprice = item.getString("itemprice").trim();
                            String itemtaxrate = item.getString("itemtaxrate").trim();

                            String baseqty = item.getString("baseqty").trim();

                            String cat = item.getString("categoryname").trim();

                            String itmcd = item.getString("itemcode").trim();
                            String pre_bunit = item.getString("baseunit").trim();
                            String priceedit = item.getString("priceedit").trim();
                            String weightauto = item.getString("weightauto").trim();
                            String seqid = item.getString("seqid").trim();

                            BaseUnit baseUnit = null;
                            if (pre_bunit.length() > 0) {
                                // The current BaseUnit row count is passed as the max-record limit
                                // so the find by name can return every match; the first match is
                                // reused, and a new row is inserted only when none exists.
                                long count = (Long) DaoService.getInstance(con).executeService("BaseUnit", "count", new BaseUnit(), null);
                                ExtraParams params = new ExtraParams();
                                params.setMaxrecord(count);

                                BaseUnit exampleEntity = new BaseUnit();
                                exampleEntity.setBaseUnitName(pre_bunit);
                                List<BaseUnit> tempbntlist = (List<BaseUnit>) DaoService.getInstance(con).executeService("BaseUnit", "find", exampleEntity, params);
                                if (tempbntlist.size() > 0) {
                                    baseUnit = tempbntlist.get(0);
                                } else {
                                    baseUnit = new BaseUnit();
                                    baseUnit.setBaseUnitName(pre_bunit);
                                    DaoService.getInstance(con).executeService("BaseUnit", "insert", baseUnit, null);
                                }
                            } else {
                                // An empty base-unit name skips the lookup and always inserts a
                                // new row with an empty name for this product.
                                baseUnit = new BaseUnit();
                                baseUnit.setBaseUnitName(pre_bunit);
                                DaoService.getInstance(con).executeService("BaseUnit", "insert", baseUnit, null);
                            }

                            Category category = null;
                            if (cat.length() > 0) {
                                // The category lookup follows the same count, find and
                                // reuse-or-insert steps as the base unit, including a fresh
                                // empty-named row when categoryname is empty.
                                long count1 = (Long) DaoService.getInstance(con).executeService("Category", "count", new Category(), null);

                                ExtraParams params1 = new ExtraParams();
                                params1.setMaxrecord(count1);

                                Category category1 = new Category();
                                category1.setCategoryName(cat);

                                List<Category> temp_list_cat = (List<Category>) DaoService.getInstance(con).executeService("Category", "find", category1, params1);
                                if (temp_list_cat.size() > 0) {
                                    category = temp_list_cat.get(0);
                                } else {
                                    category = new Category();
                                    category.setCategoryName(cat);

                                    DaoService.getInstance(con).executeService("Category", "insert", category, null);
                                }
                            } else {
                                category = new Category();
                                category.setCategoryName(cat);

                                DaoService.getInstance(con).executeService("Category", "insert", category, null);
                            }

                            double rate_val = 0.0;
                            double tax_rt_val = 0.0;
                            try {
                                // A price that is not a number leaves 0.0; otherwise it is rounded
                                // to two decimals through formatter, so "12.5" becomes "12.50" and
                                // then 12.5.
                                double valrt = Double.parseDouble(itemprice);
                                rate_val = Double.parseDouble(formatter.format(valrt));
                            } catch (Exception er) {
                            }
                            try {
                                // The tax rate gets the same two-decimal rounding and the same 0.0
                                // fallback.
                                double valrt1 = Double.parseDouble(itemtaxrate);
                                tax_rt_val = Double.parseDouble(formatter.format(valrt1));
                            } catch (Exception er) {
                            }

                            // The count is read again for every item, so it grows as products are
                            // inserted; with 5 rows stored, the fallback id is 6.
                            long countpd = (Long) DaoService.getInstance(con).executeService("Product", "count", new Product(), null);
                            int prdid = (int) (1 + countpd);

                            int seqval = prdid;
                            try {
                                // seqid and itemcode fall back to that id when they are not
                                // integers; itemcode "A12" with 5 stored products gives id 6,
                                // while "0012" gives 12.
                                seqval = Integer.parseInt(seqid);
                            } catch (Exception er) {
                            }
                            int itmcdval = prdid;
                            try {
                                itmcdval = Integer.parseInt(itmcd);
                            } catch (Exception er) {
                            }

                            Product product = new Product();
                            product.setPrdseq(seqval);
                            product.setIdprd(itmcdval);
                            product.setPrdShortName(itemname);
                            product.setPrdLongName(longname);
                            // The stored image path joins the images folder with the raw name,
                            // which is the same file DownloadImg writes.
                            product.setPrdImage(Folder + itemimage);
                            product.setPrdPriceEdit(priceedit);
                            product.setWeightAuto(weightauto);
                            product.setPrdRetailPrice(rate_val);
                            product.setPrdTaxRate(tax_rt_val);

                            product.setBase(baseqty);

                            product.setBaseUnitType(baseUnit);
                            product.setCategoryType(category);

                            DaoService.getInstance(con).executeService("Product", "insert", product, null);

                            System.out.println("itemname==" + itemname);

                            // The image download is queued after the product row is stored, so a
                            // failed image leaves the product in place.
                            downloadImagesNew(itemimage);

                        }
                    }
                    // The dialog closes and done fires once, after all groups are stored; images
                    // may still be downloading at that point.
                    progressDialog.dismiss();
                    Toast.makeText(con, "Products Successfully Added.", Toast.LENGTH_LONG).show();
                    done(OP_UPDATE_ALL);
                } catch (Exception er) {
                    progressDialog.dismiss();
                    er.printStackTrace();
                    Toast.makeText(con, "Error to Update Products. Please try later.", Toast.LENGTH_LONG).show();
                    fail(OP_UPDATE_ALL, "Error to Update Products.");
                }
            } else {
                progressDialog.dismiss();
                // the request failed or the reply was empty
                Toast.makeText(con, "Error to Update Products. Please try later.", Toast.LENGTH_LONG).show();
                fail(OP_UPDATE_ALL, "Error to Update Products.");

            }
        }
    }

    /**
     * Downloads one image on a pool thread and writes it to the images folder in onPostExecute on
     * the main thread; it reports nothing to the callback.
     */
    public class DownloadImg extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set in doInBackground from args[1] and read in onPostExecute as the file name.
         */
        String imageName = "";

        protected Bitmap doInBackground(String... args) {
            try {
                imageName = args[1];
                System.out.println(imageName + "==in download==" + args[0]);
                URL aURL = new URL(args[0]);
                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream gives null when the body is not an image, which onPostExecute
                // treats like a failed download and skips.
                Bitmap bm = BitmapFactory.decodeStream(is);
                return bm;

            } catch (IOException e) {
                System.out.println("image call error");
                e.printStackTrace();
                return null;
            }

        }

        protected void onPostExecute(Bitmap r) {
            // A null result from a failed or undecodable download means no file is written.
            if (r != null) {
                try {
                    int bmwidth = r.getWidth();
                    int bmheight = r.getHeight();

                    // Both sides must exceed 200: a 400x300 image becomes 200x200, while a 300x150
                    // image is saved at its own size.
                    if (bmwidth > 200 && bmheight > 200) {
                        r = getResizedBitmap(r, 200, 200);
                    }

                    String root;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                    } else {
                        root = Environment.getExternalStorageDirectory().toString();
                    }
                    File myDir = new File(root + "/FruitVegPOS/Images");
                    Log.e("TAG", "folder path===" + myDir);
                    File file = new File(myDir, imageName);
                    // A name that resolves outside Images is logged, and nothing is written.
                    if (!isInsideFolder(myDir, file)) {
                        System.out.println("image name outside images folder: " + imageName);
                        return;
                    }
                    try {

                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // The check is case-sensitive and matches anywhere in the name, so
                            // "pear.jpg" is saved as JPEG while "pear.JPG" and "pear.jpeg" are
                            // saved as PNG, all at quality 100.
                            if (imageName.contains(".jpg")) {
                                r.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } else {
                                r.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                        } catch (Exception e) {
                            // If compressing throws, JPEG is written to the same stream as a
                            // fallback.
                            System.out.println("error compress image");
                            r.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        // Flush and close run only when compressing returned; an exception before
                        // them is printed by the catch below.
                        out.flush();
                        out.close();
                    } catch (Exception sr) {
                        System.out.println("file output stream errooroooooooooo");
                        sr.printStackTrace();
                    }

                } catch (Exception ex) {
                    System.out.println("error main create folder=====");
                    ex.printStackTrace();
                }
            }

        }
    }

    /* ======================================================================
       Menu operation 2 — Update New Products Only
       ====================================================================== */

    public void updateNewProductsOnly() {
        // Starts the check for products not yet stored; nothing is deleted.
        updateNewProduct upprd = new updateNewProduct();
        upprd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Adds only items whose code, or whose name when the code is not numeric, is not already
     * stored, and reports how many were added.
     */
    public class updateNewProduct extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(host);
        String line = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait\nUpdating New Products and Images");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {

                // Uses the same item endpoint as the full load, so the reply has the same grouped
                // shape.
                String static_url = "https://api.catalog-sync.example/viewcompanyitems?company_id=<cid>";
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
                String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
                static_url = Apputil.resolve(con, static_url);
                String requestUrl = static_url.replaceAll("<cid>", companyId);
                System.out.println(requestUrl);
                line = CustomHttpClient.executeHttpGet(requestUrl);

            } catch (Exception e) {
            }

            return line;

        }

        @Override
        protected void onPostExecute(String result) {

            // The image folders are made because new items queue image downloads into them; Folder
            // feeds the stored image path.
            String root;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            } else {
                root = Environment.getExternalStorageDirectory().toString();
            }
            File myDir = new File(root + "/FruitVegPOS");
            boolean success = myDir.mkdir();
            String root1 = root + "/FruitVegPOS";
            myDir = new File(root1 + "/Images");
            success = myDir.mkdir();
            String Folder = root + "/FruitVegPOS/Images/";

            System.out.println("Line===>" + result);
            if (result != null && !result.equals("")) {

                try {

                    int newprddcount = 0;
                    // All stored products are read once, with the row count as the max-record
                    // limit; count also serves as the base for new fallback ids.
                    long count = (Long) DaoService.getInstance(con).executeService("Product", "count", new Product(), null);

                    ExtraParams params = new ExtraParams();
                    params.setMaxrecord(count);

                    List<Product> listProduct_old = (List<Product>) DaoService.getInstance(con).executeService("Product", "find", new Product(), params);

                    JSONArray jsonArry_main = new JSONArray(line);
                    for (int i = 0; i < jsonArry_main.length(); i++) {

                        JSONObject json_main = jsonArry_main.getJSONObject(i);
                        String itemsval = json_main.getString("items").trim();
                        JSONArray jsonArry = new JSONArray(itemsval);

                        for (int j = 0; j < jsonArry.length(); j++) {
                            JSONObject json = jsonArry.getJSONObject(j);
                            String itmcd = json.getString("itemcode").trim();

                            // Matching compares the stored numeric id with the itemcode read as a
                            // number, so a code sent as "0012" equals a stored 12. A code that is
                            // not a number was stored under a fallback id, so it is matched by the
                            // item's short name.
                            String itmkey = null;
                            try {
                                // itmkey stays null when the code is not an integer, which
                                // switches the match below to the name.
                                itmkey = "" + Integer.parseInt(itmcd);
                            } catch (Exception er) {
                            }
                            int indexval = -1;
                            System.out.println("online itmcd==" + itmcd);
                            for (int k = 0; k < listProduct_old.size(); k++) {
                                Product existing = listProduct_old.get(k);

                                String dbitmcd = "" + existing.getIdprd();

                                // The scan stops at the first match; a match means the item is
                                // skipped entirely, and no field of the stored product changes.
                                if (itmkey != null ? dbitmcd.equals(itmkey) : json.getString("itemname").trim().equalsIgnoreCase(existing.getPrdShortName())) {
                                    System.out.println("exist already==" + dbitmcd);
                                    indexval = k;
                                    break;
                                }
                            }
                            if (indexval == -1) {
                                System.out.println("new itemcode=" + itmcd);

                                // Reached only for items with no match; the rest of this block
                                // mirrors DownloadProduct.
                                String itemname = json.getString("itemname").trim();
                                String longname = json.getString("longname").trim();
                                String itemimage = json.getString("itemimage").trim();
                                String itemprice = json.getString("itemprice").trim();
                                String itemtaxrate = json.getString("itemtaxrate").trim();

                                String baseqty = json.getString("baseqty").trim();

                                String cat = json.getString("categoryname").trim();
                                String pre_bunit = json.getString("baseunit").trim();
                                String priceedit = json.getString("priceedit").trim();
                                String weightauto = json.getString("weightauto").trim();
                                String seqid = json.getString("seqid").trim();

                                BaseUnit baseUnit = null;
                                if (pre_bunit.length() > 0) {
                                    long count1 = (Long) DaoService.getInstance(con).executeService("BaseUnit", "count", new BaseUnit(), null);
                                    ExtraParams params1 = new ExtraParams();
                                    params1.setMaxrecord(count1);

                                    BaseUnit exampleEntity = new BaseUnit();
                                    exampleEntity.setBaseUnitName(pre_bunit);
                                    List<BaseUnit> tempbntlist = (List<BaseUnit>) DaoService.getInstance(con).executeService("BaseUnit", "find", exampleEntity, params1);
                                    if (tempbntlist.size() > 0) {
                                        baseUnit = tempbntlist.get(0);
                                    } else {
                                        baseUnit = new BaseUnit();
                                        baseUnit.setBaseUnitName(pre_bunit);
                                        DaoService.getInstance(con).executeService("BaseUnit", "insert", baseUnit, null);
                                    }
                                } else {
                                    baseUnit = new BaseUnit();
                                    baseUnit.setBaseUnitName(pre_bunit);
                                    DaoService.getInstance(con).executeService("BaseUnit", "insert", baseUnit, null);
                                }

                                Category category = null;
                                if (cat.length() > 0) {
                                    Long count1 = (Long) DaoService.getInstance(con).executeService("Category", "count", new Category(), null);

                                    ExtraParams params1 = new ExtraParams();
                                    params1.setMaxrecord(count1);

                                    Category category1 = new Category();
                                    category1.setCategoryName(cat);

                                    List<Category> temp_list_cat = (List<Category>) DaoService.getInstance(con).executeService("Category", "find", category1, params1);
                                    if (temp_list_cat.size() > 0) {
                                        category = temp_list_cat.get(0);
                                    } else {
                                        category = new Category();
                                        category.setCategoryName(cat);
                                        DaoService.getInstance(con).executeService("Category", "insert", category, null);
                                    }
                                } else {
                                    category = new Category();
                                    category.setCategoryName(cat);
                                    DaoService.getInstance(con).executeService("Category", "insert", category, null);
                                }

                                double rate_val = 0.0;
                                double tax_rt_val = 0.0;
                                try {
                                    double valrt = Double.parseDouble(itemprice);
                                    rate_val = Double.parseDouble(formatter.format(valrt));
                                } catch (Exception er) {
                                }
                                try {
                                    double valrt1 = Double.parseDouble(itemtaxrate);
                                    tax_rt_val = Double.parseDouble(formatter.format(valrt1));
                                } catch (Exception er) {
                                }

                                // next id continues from the product count read before the loop
                                count = count + 1;
                                // With 10 products stored, the first new item lacking a numeric
                                // code or seqid falls back to 11, and the next to 12.
                                int prdid = (int) count;

                                int seqval = prdid;
                                try {
                                    seqval = Integer.parseInt(seqid);
                                } catch (Exception er) {
                                }
                                int itmcdval = prdid;
                                try {
                                    itmcdval = Integer.parseInt(itmcd);
                                } catch (Exception er) {
                                }

                                Product product = new Product();
                                product.setPrdseq(seqval);
                                product.setIdprd(itmcdval);
                                product.setPrdShortName(itemname);
                                product.setPrdLongName(longname);
                                product.setPrdImage(Folder + itemimage);
                                product.setPrdPriceEdit(priceedit);
                                product.setWeightAuto(weightauto);
                                product.setPrdRetailPrice(rate_val);
                                product.setPrdTaxRate(tax_rt_val);

                                product.setBase(baseqty);

                                product.setBaseUnitType(baseUnit);
                                product.setCategoryType(category);

                                DaoService.getInstance(con).executeService("Product", "insert", product, null);
                                // Adding the new product to the in-memory list makes a later
                                // duplicate of the same code or name in this reply count as
                                // existing.
                                listProduct_old.add(product); // add to old list
                                newprddcount = newprddcount + 1;

                                downloadImagesNew(itemimage);
                            }
                        }
                    }
                    progressDialog.dismiss();
                    // Zero new items still counts as success and calls done.
                    if (newprddcount == 0) {
                        Toast.makeText(con, "No Any New Products Available.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(con, newprddcount + " New Products Successfully Added.", Toast.LENGTH_LONG).show();
                    }
                    done(OP_UPDATE_NEW);

                } catch (Exception er) {
                    progressDialog.dismiss();
                    er.printStackTrace();
                    Toast.makeText(con, "Error to Update Products. Please try later.", Toast.LENGTH_LONG).show();
                    fail(OP_UPDATE_NEW, "Error to Update Products.");
                }
            } else {
                progressDialog.dismiss();
                // the request failed or the reply was empty
                Toast.makeText(con, "Error to Update Products. Please try later.", Toast.LENGTH_LONG).show();
                fail(OP_UPDATE_NEW, "Error to Update Products.");
            }
        }
    }

    /* ======================================================================
       Menu operation 3 — Update All Product Prices
       ====================================================================== */

    public void updateAllProductPrices() {
        updateNewProductPrice upprc = new updateNewProductPrice();
        upprc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Updates the retail price of stored products matched on both item code and short name; other
     * fields are unchanged, and no product is added.
     */
    public class updateNewProductPrice extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(host);
        String line = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait\nUpdating Price");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                String static_url = "https://api.catalog-sync.example/itemwithprice?company_id=<cid>";
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
                String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
                static_url = Apputil.resolve(con, static_url);
                String requestUrl = static_url.replaceAll("<cid>", companyId);
                Log.e("TAG", "parameter price  " + requestUrl);
                line = CustomHttpClient.executeHttpGet(requestUrl);
                System.out.println("Line===>" + line);
            } catch (Exception e) {
                // Unlike the other tasks, an exception here returns an empty string explicitly,
                // which onPostExecute treats as a failed request.
                String noresult = ""; // for no result
                System.out.println("Line===>" + e.getMessage());
                return noresult;
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("")) {

                try {

                    // All stored products are loaded once, with the row count as the max-record
                    // limit.
                    long count = (Long) DaoService.getInstance(con).executeService("Product", "count", new Product(), null);
                    ExtraParams params = new ExtraParams();
                    params.setMaxrecord(count);

                    List<Product> listProduct_old = (List<Product>) DaoService.getInstance(con).executeService("Product", "find", new Product(), params);

                    // The price reply is a flat JSON array of item objects, not grouped like the
                    // item endpoint.
                    JSONArray jsonArry = new JSONArray(line);

                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject json = jsonArry.getJSONObject(i);
                        String itmcd = json.getString("itemcode").trim();
                        String itmnm = json.getString("itemname").trim();

                        for (int k = 0; k < listProduct_old.size(); k++) {
                            Product product = listProduct_old.get(k);
                            String dbitmcd = "" + product.getIdprd();
                            String dbitmnm = "" + product.getPrdShortName();
                            // Both values are compared as text ignoring case, so itemcode "0012"
                            // does not match a stored id 12, whose text is "12"; a match also
                            // needs the short name.
                            if (dbitmcd.equalsIgnoreCase(itmcd) && dbitmnm.equalsIgnoreCase(itmnm)) {
                                try {

                                    String itemprice = json.getString("itemprice").trim();

                                    double rate_val = 0.0;
                                    try {
                                        // A price that does not parse is stored as 0.0, because
                                        // the update still runs with the default.
                                        double valrt = Double.parseDouble(itemprice);
                                        rate_val = Double.parseDouble(formatter.format(valrt));
                                    } catch (Exception er) {
                                    }

                                    product.setPrdRetailPrice(rate_val);

                                    DaoService.getInstance(con).executeService("Product", "update", product, null);
                                } catch (Exception er) {
                                    // An error on one product is printed, and the loop continues
                                    // with the next reply item.
                                    er.printStackTrace();
                                }
                                // Only the first stored product matching an item is updated.
                                break;
                            }

                        }
                    }
                    // Success is reported even when no product matched.
                    progressDialog.dismiss();
                    Toast.makeText(con, "New Price Successfully Changed.", Toast.LENGTH_LONG).show();
                    done(OP_UPDATE_PRICE);

                } catch (Exception er) {
                    progressDialog.dismiss();
                    er.printStackTrace();
                    Toast.makeText(con, "Error to Update Price. Please try later.", Toast.LENGTH_LONG).show();
                    fail(OP_UPDATE_PRICE, "Error to Update Price.");
                }
            } else {
                progressDialog.dismiss();
                // the request failed or the reply was empty
                Toast.makeText(con, "Error to Update Price. Please try later.", Toast.LENGTH_LONG).show();
                fail(OP_UPDATE_PRICE, "Error to Update Price.");

            }

        }
    }

    /* ======================================================================
       Menu operation 4 — Upload Current Stock
       ====================================================================== */

    public void uploadCurrentStock() {
        // Reads the three stored identifiers, which are empty when unset; they go into the outer
        // JSON object.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
        String companyId = preferences.getString(Apputil.COMPANYID_PREF, "");
        String counter_id = preferences.getString(Apputil.CUSTID_PREF, "");
        String company_name = preferences.getString(Apputil.COMPANYNAME_PREF, "");

        try {
            // Loads every OpenStock row, using its count as the max-record limit; this and the
            // JSON building run on the calling thread.
            long count = (Long) DaoService.getInstance(con).executeService("OpenStock", "count", new OpenStock(), null);

            ExtraParams extraParams = new ExtraParams();
            extraParams.setMaxrecord(count);

            List<OpenStock> list = (List<OpenStock>) DaoService.getInstance(con).executeService("OpenStock", "find", new OpenStock(), extraParams);

            List<String> listdata = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                OpenStock p = list.get(i);

                // Each row becomes one JSON object by filling the placeholders in this template,
                // and every field, including the stock figure, ends up as a JSON string.
                String data = "{\"itemcategory\":\"<itmcat>\",\"itemunit\":\"<itmbunt>\",\"itemcurrentstock\":\"<itmcurrstock>\",\"itemname\":\"<itmnm>\",\"itemcode\":\"<itmcd>\",\"itemlongname\":\"<itmlngnm>\"}";
                // Category, unit, code and long name come from the row's linked product; the
                // current stock comes from its closing balance.
                String itmcat = p.getOsproductForeign().getCategoryType().getCategoryName();
                String itmbunt = "" + p.getOsproductForeign().getBaseUnitType().getBaseUnitName();
                String itmcurrstock = "" + p.getOsclosebal();
                String itmnm = "" + p.getOsprname();
                String itmcd = "" + p.getOsproductForeign().getIdprd();
                String itmlngnm = "" + p.getOsproductForeign().getPrdLongName();

                data = data.replace("<itmcat>", itmcat);
                data = data.replace("<itmbunt>", itmbunt);
                data = data.replace("<itmcurrstock>", itmcurrstock);
                data = data.replace("<itmnm>", itmnm);
                data = data.replace("<itmcd>", itmcd);
                data = data.replace("<itmlngnm>", itmlngnm);

                listdata.add(data);
            }

            // ArrayList.toString joins the objects with ", " inside brackets, which forms a JSON
            // array: two rows give [{...}, {...}], and no rows give [].
            String jsonindata = "{\"counter_id\":\"<cid>\",\"company_id\":\"<comid>\",\"company_name\":\"<comname>\",\"items\":<listitem>}";
            jsonindata = jsonindata.replace("<cid>", "" + counter_id);
            jsonindata = jsonindata.replace("<comid>", "" + companyId);
            jsonindata = jsonindata.replace("<comname>", "" + company_name);
            jsonindata = jsonindata.replace("<listitem>", "" + listdata.toString());

            System.out.println("stock=" + jsonindata);

            // The dialog is shown on the calling thread before the upload thread starts and is
            // dismissed in the handler.
            final ProgressDialog progressDialog = new ProgressDialog(host);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

            /* A background thread posts the stock JSON to counterwiseinventory,
               then signals a Handler so the toast runs on the UI thread. */
            final String sendbody = jsonindata;
            new Thread() {
                // Written by the upload thread and read by the handler after the message arrives,
                // which orders the two accesses.
                String resp = "";

                // Handler() binds to the looper of the thread that creates it; this initializer
                // runs while the anonymous Thread is constructed in uploadCurrentStock, so
                // handleMessage runs on that caller's thread, the main thread when started from
                // the dialog.
                private Handler messageHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // 2 is the only code sent; the bundle is not read.
                        if (msg.what == 2) {
                            progressDialog.dismiss();

                            System.out.println("resp==" + resp);
                            // This shows the first line of the server reply; a request that
                            // failed or returned a status other than 200 leaves resp empty.
                            if (resp.length() == 0) {
                                Toast.makeText(con, "Error to Upload Current Stock. Please try later.", Toast.LENGTH_LONG).show();
                                fail(OP_UPLOAD_STOCK, "Error to Upload Current Stock.");
                                return;
                            }
                            // A non-empty reply line becomes the toast text and counts as success
                            // whatever it says.
                            Toast.makeText(con, "" + resp, Toast.LENGTH_LONG).show();
                            done(OP_UPLOAD_STOCK);

                        }
                    }
                };

                @Override
                public void run() {
                    // The network post runs off the main thread; afterwards one message signals
                    // the handler.
                    resp = postStock(con, sendbody);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "done"); // passing string
                    msg.setData(bundle); // copy String bundle to Message
                    messageHandler.sendMessage(msg);

                }
            }.start();

        } catch (Exception er) {
            // Errors caught here come from reading stock rows or building the body, before the
            // dialog is shown, so there is nothing to dismiss.
            Toast.makeText(con, "Error to Upload Current Stock. Please try later.", Toast.LENGTH_LONG).show();
            fail(OP_UPLOAD_STOCK, "Error to Upload Current Stock.");
        }
    }

    /** Posts the stock JSON to counterwiseinventory; returns the first line of the reply, or "" when it failed. */
    public static String postStock(Context con, String sendbody) {
        // Static and free of UI calls, so it can run on the upload thread; con is only used to
        // resolve the URL.
        String resp = "";
        try {
            String urlval = "https://api.catalog-sync.example/counterwiseinventory";
            urlval = Apputil.resolve(con, urlval);
            URL url = new URL(urlval);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait up to 60 seconds (60 * 1000 ms) before throwing,
            // which ends in an empty result.
            connection.setReadTimeout(60 * 1000);
            connection.setConnectTimeout(60 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");

            OutputStream os = connection.getOutputStream();
            // The body is written as UTF-8, and the writer is closed before the status is
            // requested, which sends the request.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(sendbody);
            writer.flush();
            writer.close();
            os.close();
            int responseCode = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, gives an empty result.
            if (responseCode == HttpURLConnection.HTTP_OK) { // connection ok
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                // only the first line of the response is used
                StringBuffer response = new StringBuffer("");
                // A reply "Stock saved\nok" yields "Stock saved"; a 200 reply with an empty body
                // yields "", which the caller also treats as failure.
                String inputLine = in.readLine();
                if (inputLine != null) {
                    response.append(inputLine);
                }
                in.close();
                resp = response.toString();
            } else {
                resp = "";
            }
        } catch (Exception er) {
            // Any exception, from building the URL to reading the reply, also gives an empty
            // string, so callers cannot tell the causes apart.
            resp = "";
            er.printStackTrace();
        }
        return resp;
    }
}
