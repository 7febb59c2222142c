/*
 * Sends a finished sale to a server, reads back ledger data, and builds a receipt PDF.
 * buildInvoiceDataJson turns a Sale and the stored counter, company and store ids into a JSON
 * body, which postInvoiceData posts. parseInvoiceDataResponse reads the reply into an
 * InvoiceDataResult: ids plus customer ledger rows. createPrinterBillPdf takes that result and
 * lays the sale and ledger out as fixed-width text lines, draws them on one PDF page and saves the
 * file; postInvoicePdf uploads such a file with the ids as multipart fields. fetchCustomerLedger
 * and parseCustomerLedgerListResponse fetch and parse a customer's ledger on their own, and all
 * methods share only the static formatters and the column width.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for the invoice_data / invoice_pdf API calls, the customer ledger
 * and the printer bill PDF.
 */
public class InvoiceApi {

    /**
     * Character width of the receipt. rcDashes, rcCenter and rcLeftRight build lines of this
     * width, the item row's column widths add up to it, and the PDF page width is derived from it,
     * so changing it resizes the page.
     */
    private static final int RC_COLUMNS = 32;

    /**
     * Two-decimal format using the device locale's symbols, for text shown to the user; for
     * example 12.5 becomes "12.50", or "12,50" under a locale whose decimal sign is a comma.
     */
    private static NumberFormat formatter = new DecimalFormat("#0.00");

    /** The same, with a decimal point whatever the device's locale, for the amounts sent to the server. */
    private static NumberFormat dataFormatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Build the JSON body for the invoice_data POST from the sale and the
     * stored counter/company/store ids.
     */
    public static String buildInvoiceDataJson(Context context, Sale sale, String paymentMethod) {
        // Missing ids read as empty strings and are sent that way rather than left out.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String counterId = sp.getString(Apputil.CUSTID_PREF, "");
        String companyId = sp.getString(Apputil.COMPANYID_PREF, "");
        String storeId = sp.getString(Apputil.STOREID_PREF, "");

        // Any failure while building the JSON returns "{}" instead of throwing, so callers always
        // get a JSON object string.
        try {
            JSONObject root = new JSONObject();
            root.put("counter_id", counterId);
            root.put("company_id", companyId);
            root.put("store_id", storeId);
            // Appending "" turns a null name or mobile into the text "null" rather than dropping
            // the key.
            root.put("whatsappcustomername", sale.getCustName() + "");
            root.put("whatsappmobileNumber", sale.getCustMobile() + "");
            // Amounts go out as strings with a point decimal, for example 1234.5 as "1234.50".
            root.put("sub_total", dataFormatter.format(sale.getSubTotal()));
            root.put("tax_total", dataFormatter.format(sale.getTaxTotal()));
            root.put("grandtotal", dataFormatter.format(sale.getGrandTotal()));
            root.put("discounttotal", dataFormatter.format(sale.getDiscountTotal()));
            // The discount type is always sent as "Flat".
            root.put("discounttype", "Flat");
            // Defaults to "cash" when no payment method is given.
            root.put("payment_method", paymentMethod != null && paymentMethod.length() > 0 ? paymentMethod : "cash");
            String custId = sale.getStoreCustomerId();
            // A null id is sent as "" so the key is always present in the body.
            root.put("store_customer_id", custId == null ? "" : custId);

            JSONArray items = new JSONArray();
            for (SaleProduct product : sale.getSaleProductCollection()) {
                JSONObject item = new JSONObject();
                item.put("itemcategory", product.getCategoryName() + "");
                item.put("itemunit", product.getBaseunitName() + "");
                // Both "total" and "itemtotal" carry the item's total price.
                item.put("total", dataFormatter.format(product.getItemTtlPrice()));
                item.put("item_id", product.getItemCodenm() + "");
                item.put("itemname", product.getItemName() + "");
                item.put("itemprice", dataFormatter.format(product.getItemPrice()));
                // Quantity is plain string concatenation, not run through a formatter, so it keeps
                // Java's default number text.
                item.put("itemquantity", product.getItemQty() + "");
                item.put("itemtotal", dataFormatter.format(product.getItemTtlPrice()));
                items.put(item);
            }
            root.put("items", items);

            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * POST invoice_data as JSON, with an optional Bearer token. Returns the
     * response body, or "" on failure.
     */
    public static String postInvoiceData(Context context, String invoiceDataJson, String token) {
        String response = "";
        HttpURLConnection connection = null;
        try {
            String endpoint = Apputil.invoiceDataUrl(context);
            Log.e("INVOICE_API", "DATA URL: " + endpoint);
            Log.e("INVOICE_API", "invoice_data: " + invoiceDataJson);
            URL url = new URL(endpoint);
            connection = (HttpURLConnection) url.openConnection();
            // Both connect and read time out after 60 seconds, and the resulting exception is
            // caught below.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The Authorization header is added only for a non-empty token.
            if (token != null && token.length() > 0) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }

            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the status.
            OutputStream os = connection.getOutputStream();
            os.write(invoiceDataJson.getBytes("UTF-8"));
            os.flush();
            os.close();

            int code = connection.getResponseCode();
            Log.e("INVOICE_API", "DATA HTTP status: " + code);

            InputStream in;
            // Statuses 200 to 399 read the normal stream and all others read the error stream, so
            // an error body is returned like a success body, and the caller cannot tell them apart
            // from the return value.
            if (code >= 200 && code < 400) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }
            // getErrorStream can be null when there is no body; the response then stays "".
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder out = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body comes back joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                reader.close();
                response = out.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("INVOICE_API", "data request failed: " + e);
        } finally {
            // The connection is released on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
        Log.e("INVOICE_API", "DATA Response: " + response);
        return response;
    }

    /** One row of a customer's ledger. */
    public static class LedgerEntry {
        public String transactionDate = "";
        public String entryType = "";
        /** Human label derived from the raw transaction `type` (e.g. "Sale", "Opening", "Payment Collect"). */
        public String transactionType = "";
        /**
         * Defaults to 0 when the JSON value is missing or not a number.
         */
        public double amount = 0;
        /**
         * Its sign decides CR or DR: negative is credit (see isLedgerBalanceCredit).
         */
        public double closingBalance = 0;
        public String remark = "";
        /**
         * Empty when the JSON value is null or missing.
         */
        public String saleId = "";
        public String paymentCollectionId = "";
    }

    /**
     * Map the API's raw transaction `type` to a friendly label.
     * e.g. "opening" → "Opening", "sale" → "Sale", "payment_collected" → "Payment Collect".
     */
    public static String formatLedgerType(String type) {
        // A null type gives an empty label.
        if (type == null) return "";
        // Normalises before matching, so "Payment_Collected " and "payment collect" both become
        // "Payment Collect".
        String t = type.trim().toLowerCase().replace("_", "").replace(" ", "");
        if (t.equals("sale")) return "Sale";
        if (t.equals("opening")) return "Opening";
        if (t.equals("adjustment")) return "Adjustment";
        if (t.equals("paymentcollected") || t.equals("paymentcollect")) return "Payment Collect";
        // Unknown types are returned trimmed, unchanged otherwise.
        return type.trim();
    }

    /**
     * Label for a ledger balance: negative balances are CREDIT, all others DEBIT.
     */
    public static String ledgerBalanceLabel(double balance) {
        // For example -50 gives "CREDIT", while 0 and 75 give "DEBIT".
        return isLedgerBalanceCredit(balance) ? "CREDIT" : "DEBIT";
    }

    /**
     * Formats the amount with the locale formatter and keeps its sign. The suffix is " (CR)" for
     * entryType CREDIT in any case, " (DR)" for any other non-empty type, and none for a null or
     * empty type; for example ("debit", 250) gives "250.00 (DR)".
     */
    public static String formatLedgerAmount(String entryType, double amount) {
        String suffix = "";
        if (entryType != null && entryType.length() > 0) {
            suffix = entryType.equalsIgnoreCase("CREDIT") ? " (CR)" : " (DR)";
        }
        return formatter.format(amount) + suffix;
    }

    /**
     * Treats the entry at index 0 as current and returns its closing balance; a null or empty list
     * gives 0.
     */
    public static double ledgerCurrentBalance(List<LedgerEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        return entries.get(0).closingBalance;
    }

    /**
     * Uses the entry at index 1, so a list with a single entry reports a previous balance of 0.
     */
    public static double ledgerPreviousBalance(List<LedgerEntry> entries) {
        if (entries == null || entries.size() < 2) {
            return 0;
        }
        return entries.get(1).closingBalance;
    }

    /**
     * Prints the magnitude and marks direction by sign: -120.5 gives "120.50 (CR)" and 0 gives
     * "0.00 (DR)".
     */
    public static String formatLedgerBalance(double balance) {
        String suffix = isLedgerBalanceCredit(balance) ? " (CR)" : " (DR)";
        return formatter.format(Math.abs(balance)) + suffix;
    }

    /** Parsed result of the invoice_data POST. */
    public static class InvoiceDataResult {
        /**
         * All fields start empty, so callers can read them without null checks even when parsing
         * fails.
         */
        public String invoiceId = "";
        public String saleId = "";
        public String companyId = "";
        public String counterId = "";
        public List<LedgerEntry> ledgerEntries = new ArrayList<LedgerEntry>();
    }

    public static InvoiceDataResult parseInvoiceDataResponse(String body) {
        InvoiceDataResult result = new InvoiceDataResult();
        // A null or blank body yields the empty result.
        if (body == null || body.trim().length() == 0) {
            return result;
        }
        try {
            String trimmed = body.trim();
            JSONObject root = null;
            // For an array only its first object is read, and an empty array leaves root null. A
            // body starting with neither bracket also leaves root null, giving an empty result.
            if (trimmed.startsWith("[")) {
                JSONArray arr = new JSONArray(trimmed);
                if (arr.length() > 0) {
                    root = arr.getJSONObject(0);
                }
            } else if (trimmed.startsWith("{")) {
                root = new JSONObject(trimmed);
            }
            if (root != null) {
                // Ids are trimmed, and missing ones become "".
                result.invoiceId = root.optString("invoice_id", "").trim();
                result.saleId = root.optString("sale_id", "").trim();
                result.companyId = root.optString("company_id", "").trim();
                result.counterId = root.optString("counter_id", "").trim();
                JSONArray ledger = root.optJSONArray("customer_ledger");
                if (ledger != null) {
                    for (int i = 0; i < ledger.length(); i++) {
                        JSONObject entry = ledger.optJSONObject(i);
                        // Array items that are not objects are skipped.
                        if (entry == null) continue;
                        LedgerEntry le = new LedgerEntry();
                        le.transactionDate = entry.optString("transaction_date", "");
                        le.entryType = entry.optString("entry_type", "");
                        le.transactionType = formatLedgerType(entry.optString("type", ""));
                        le.amount = entry.optDouble("amount", 0);
                        le.closingBalance = entry.optDouble("closing_balance", 0);
                        le.remark = entry.optString("remark", "");
                        // The isNull check stores a JSON null id as "" rather than as text.
                        le.saleId = entry.isNull("sale_id") ? "" : entry.optString("sale_id", "");
                        le.paymentCollectionId = entry.isNull("payment_collection_id") ? "" : entry.optString("payment_collection_id", "");
                        result.ledgerEntries.add(le);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * GET the store customer's ledger list (the "<scid>" placeholder in the
     * URL is replaced by the store customer id). Returns the response body,
     * or "" on failure.
     */
    public static String fetchCustomerLedger(Context context, String storeCustomerId, String token) {
        String response = "";
        HttpURLConnection connection = null;
        try {
            // A null storeCustomerId makes replace throw; that is caught below and "" is returned.
            String endpoint = Apputil.storeCustomerLedgerListUrl(context).replace("<scid>", storeCustomerId);
            Log.e("INVOICE_API", "LEDGER LIST URL: " + endpoint);
            URL url = new URL(endpoint);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            if (token != null && token.length() > 0) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            int code = connection.getResponseCode();
            Log.e("INVOICE_API", "LEDGER LIST HTTP status: " + code);
            // Same status split as postInvoiceData: error bodies are returned too.
            InputStream in = (code >= 200 && code < 400) ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                reader.close();
                response = out.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("INVOICE_API", "ledger list request failed: " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        Log.e("INVOICE_API", "LEDGER LIST Response: " + response);
        return response;
    }

    /**
     * Parse the ledger list response into LedgerEntry rows, capped to
     * {@code limit}. Returns an empty list unless the response has
     * {@code "status": true}.
     */
    public static List<LedgerEntry> parseCustomerLedgerListResponse(String body, int limit) {
        List<LedgerEntry> entries = new ArrayList<LedgerEntry>();
        if (body == null || body.trim().length() == 0) {
            return entries;
        }
        try {
            // A body that is not a JSON object throws, which is caught, giving an empty list.
            JSONObject root = new JSONObject(body.trim());
            // A missing or false "status" returns the empty list even if "data" is present.
            if (root.optBoolean("status", false)) {
                JSONArray data = root.optJSONArray("data");
                if (data != null) {
                    // At most limit rows are read; for example limit 5 with 12 rows keeps the
                    // first 5, and a limit of zero or less gives none. Skipped non-object items
                    // still use up slots.
                    int max = Math.min(limit, data.length());
                    for (int i = 0; i < max; i++) {
                        JSONObject entry = data.optJSONObject(i);
                        if (entry == null) continue;
                        LedgerEntry le = new LedgerEntry();
                        le.transactionDate = entry.optString("transaction_date", "");
                        le.entryType = entry.optString("entry_type", "");
                        le.transactionType = formatLedgerType(entry.optString("type", ""));
                        le.amount = entry.optDouble("amount", 0);
                        le.closingBalance = entry.optDouble("closing_balance", 0);
                        le.remark = entry.optString("remark", "");
                        le.saleId = entry.isNull("sale_id") ? "" : entry.optString("sale_id", "");
                        le.paymentCollectionId = entry.isNull("payment_collection_id") ? "" : entry.optString("payment_collection_id", "");
                        entries.add(le);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Format the ledger entries as plain text. Returns null when the result
     * has no ledger entries.
     */
    public static String formatLedgerSummary(InvoiceDataResult result) {
        if (result == null || result.ledgerEntries.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Recent Ledger Transactions:");
        for (LedgerEntry e : result.ledgerEntries) {
            // The direction text follows the entry type, not the sign of the balance. For example
            // a CREDIT row of 200 with closing -350 reads "Rs. 200.00 (CREDIT)  Bal: Rs. 350.00
            // (Store Owes Customer)".
            String direction = e.entryType.equalsIgnoreCase("CREDIT") ? "Store Owes Customer" : "Owed to Store";
            sb.append("\n").append(e.transactionDate)
                    .append(" [").append(e.transactionType).append("]")
                    .append(" — Rs. ").append(formatter.format(e.amount))
                    .append(" (").append(e.entryType).append(")")
                    .append("  Bal: Rs. ").append(formatter.format(Math.abs(e.closingBalance)))
                    .append(" (").append(direction).append(")");
        }
        return sb.toString();
    }

    /**
     * POST invoice_pdf as multipart/form-data. Returns the response body,
     * or "" on failure.
     */
    public static String postInvoicePdf(Context context, File pdfFile, String saleId,
                                        String invoiceId, String companyId, String counterId,
                                        String token) {
        String response = "";
        HttpURLConnection connection = null;
        // The boundary includes the current time in milliseconds and separates every part of the
        // body.
        String boundary = "----FruitVegBoundary" + System.currentTimeMillis();
        String lineEnd = "\r\n";
        try {
            Log.e("INVOICE_API", "PDF URL: " + Apputil.invoicePdfUploadUrl(context));
            Log.e("INVOICE_API", "pdf: " + (pdfFile == null ? "null" : pdfFile.getAbsolutePath() + " (exists=" + pdfFile.exists() + ")"));
            Log.e("INVOICE_API", "sale_id=" + saleId + " invoice_id=" + invoiceId + " company_id=" + companyId + " counter_id=" + counterId);
            URL url = new URL(Apputil.invoicePdfUploadUrl(context));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (token != null && token.length() > 0) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

            // PDF file field
            if (pdfFile != null && pdfFile.exists()) {
                dos.writeBytes("--" + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"invoice_pdf_file\"; filename=\"" + pdfFile.getName() + "\"" + lineEnd);
                dos.writeBytes("Content-Type: application/pdf" + lineEnd);
                dos.writeBytes(lineEnd);

                // Copies the file in 4 KB chunks, and try-with-resources closes the file stream
                // even if the copy fails.
                try (FileInputStream fis = new FileInputStream(pdfFile)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = fis.read(buffer)) != -1) {
                        dos.write(buffer, 0, read);
                    }
                }
                // The CRLF ends the file bytes before the next boundary line.
                dos.writeBytes(lineEnd);
            }

            // Text fields
            writeFormField(dos, boundary, lineEnd, "sale_id", saleId);
            writeFormField(dos, boundary, lineEnd, "invoice_id", invoiceId);
            writeFormField(dos, boundary, lineEnd, "company_id", companyId);
            writeFormField(dos, boundary, lineEnd, "counter_id", counterId);

            // The closing boundary with a trailing "--" ends the body, so it must come after every
            // part.
            dos.writeBytes("--" + boundary + "--" + lineEnd);
            dos.flush();
            dos.close();

            // Statuses 200 to 399 read the normal stream, all others the error stream.
            int code = connection.getResponseCode();
            Log.e("INVOICE_API", "PDF HTTP status: " + code);
            InputStream in = (code >= 200 && code < 400) ? connection.getInputStream()
                            : connection.getErrorStream();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                reader.close();
                response = out.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("INVOICE_API", "pdf upload failed: " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        Log.e("INVOICE_API", "PDF Response: " + response);
        return response;
    }

    /**
     * Writes one text part. Headers go through writeBytes, which keeps only the low byte of each
     * char, while the value is UTF-8 encoded and a null value is sent as empty.
     */
    private static void writeFormField(DataOutputStream dos, String boundary, String lineEnd,
                                       String name, String value) throws Exception {
        dos.writeBytes("--" + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd);
        dos.writeBytes(lineEnd);
        dos.write((value == null ? "" : value).getBytes("UTF-8"));
        dos.writeBytes(lineEnd);
    }

    /**
     * Returns the sale's invoice name without a trailing ".txt", used as the
     * base name of the saved bill file.
     */
    private static String invoiceBaseName(Sale sale) {
        // A null name gives "", which makes the bill file name just ".pdf".
        String name = sale.getInvoiceName();
        if (name == null) return "";
        // The match ignores case, so "INV-12.TXT" becomes "INV-12".
        if (name.toLowerCase().endsWith(".txt")) {
            return name.substring(0, name.length() - ".txt".length());
        }
        return name;
    }

    /**
     * Builds the receipt as fixed-width text lines (RC_COLUMNS characters
     * wide), draws them onto a single PdfDocument page and saves it under
     * FruitVegPOS/Bill.
     */
    public static File createPrinterBillPdf(Context context, Sale sale, String paymentMethod,
                                             String orderNo, InvoiceDataResult apiResult)
            throws Exception {
        // Loads the settings row with id 1; if it is null the defaults above stay: currency "Rs.",
        // no store name, no address.
        final AppSetting appSetting = (AppSetting) DaoService.getInstance(context).executeService("AppSetting",
                "get", new BaseEntity(1L), null);
        String currency = "Rs.";
        String storeName = "";
        String storeAddr = "";
        if (appSetting != null) {
            if (appSetting.getCurrency() != null && appSetting.getCurrency().length() > 0) {
                currency = appSetting.getCurrency();
            }
            // Appending "" prints a null store name as "null".
            storeName = appSetting.getStoreName() + "";
            // Null street parts become "" and the join is trimmed, so a lone street1 leaves no
            // trailing space.
            storeAddr = (Objects.toString(appSetting.getStreet1(), "") + " " + Objects.toString(appSetting.getStreet2(), "")).trim();
            // No street address on file: fall back to the city.
            if (storeAddr.length() == 0) {
                storeAddr = Objects.toString(appSetting.getCity(), "").trim();
            }
        }
        String dateStr = new SimpleDateFormat("dd/MM/yyyy").format(sale.getPaymentDate());

        List<String> lines = new ArrayList<String>();
        lines.add(rcCenter(storeName));
        if (storeAddr.length() > 0) {
            lines.add(rcCenter(storeAddr));
        }
        lines.add(" ");
        lines.add(rcLeftRight("Order: " + orderNo, dateStr));
        lines.add(rcDashes());

        // The column widths 16 + 7 + 9 add up to RC_COLUMNS.
        lines.add(rcPadRight("Item", 16) + rcPadLeft("Wt(kg)", 7) + rcPadLeft("Total", 9));
        lines.add(rcDashes());

        NumberFormat wfmt = new DecimalFormat("#0.000");
        for (SaleProduct product : sale.getSaleProductCollection()) {
            String name = product.getItemName() + "";
            // The name is cut to 15 characters so that at least one space remains before the
            // weight column.
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            // Weight uses three decimals, for example 1.5 becomes "1.500".
            String qty = wfmt.format(product.getItemQty());
            // The currency is part of the 9-wide column; a longer value is cut from the right, so
            // "Rs.1250.00" (10 characters) prints as "Rs.1250.0".
            String amt = currency + formatter.format(product.getItemTtlPrice());
            lines.add(rcPadRight(name, 16) + rcPadLeft(qty, 7) + rcPadLeft(amt, 9));
        }

        lines.add(rcDashes());
        lines.add(rcLeftRight("Subtotal:", currency + formatter.format(sale.getSubTotal())));
        // Tax and discount lines appear only when positive.
        if (sale.getTaxTotal() > 0) {
            lines.add(rcLeftRight("Tax:", currency + formatter.format(sale.getTaxTotal())));
        }
        if (sale.getDiscountTotal() > 0) {
            lines.add(rcLeftRight("Discount:", currency + formatter.format(sale.getDiscountTotal())));
        }
        lines.add(rcLeftRight("Payment:", rcPaymentLabel(paymentMethod)));
        lines.add(rcLeftRight("Total:", currency + formatter.format(sale.getGrandTotal())));

        // Credit sales with ledger data also show the customer's previous and current balance.
        if ("credit".equalsIgnoreCase(paymentMethod)
                && apiResult != null && !apiResult.ledgerEntries.isEmpty()) {
            lines.add(rcDashes());
            lines.add(rcLeftRight("Customer:", (sale.getCustName() + "")));
            lines.add(rcLeftRight("Prev Bal:", formatLedgerBalance(ledgerPreviousBalance(apiResult.ledgerEntries))));
            lines.add(rcLeftRight("Current Bal:", formatLedgerBalance(ledgerCurrentBalance(apiResult.ledgerEntries))));
        }

        // Ledger history is printed for any payment method whenever entries exist, not only for
        // credit sales.
        if (apiResult != null && !apiResult.ledgerEntries.isEmpty()) {
            lines.add(rcDashes());
            lines.add(rcCenter("Ledger History"));
            for (LedgerEntry e : apiResult.ledgerEntries) {
                // The date line is added raw, without padding or cutting.
                lines.add(e.transactionDate);
                lines.add(rcLeftRight(e.transactionType, formatLedgerAmount(e.entryType, e.amount)));
                boolean bc = isLedgerBalanceCredit(e.closingBalance);
                lines.add(rcLeftRight("Balance", formatter.format(Math.abs(e.closingBalance))
                        + (bc ? " (CR)" : " (DR)")));
            }
        }

        lines.add(" ");
        lines.add(rcCenter("Thank you for the order"));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(22f);

        // With a monospace typeface every character is as wide as "0", so the page is 32
        // characters wide plus a 12-unit margin on each side.
        float charW = paint.measureText("0");
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is the font's ascent-to-descent span plus 4 units of spacing.
        float lineH = (fm.descent - fm.ascent) + 4f;

        int pageW = (int) Math.ceil(charW * RC_COLUMNS) + 24;
        // Page height grows with the line count, plus 28 units of vertical padding.
        int pageH = (int) Math.ceil(lines.size() * lineH) + 28;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(pageW, pageH, 1).create();
        PdfDocument.Page page = document.startPage(info);
        Canvas canvas = page.getCanvas();
        canvas.drawColor(Color.WHITE);
        float y = 14 - fm.ascent;
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), 12, y, paint);
            y += lineH;
        }
        document.finishPage(page);

        String root;
        // Android R and later save under the public Downloads folder; older versions save under
        // the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString();
        } else {
            root = Environment.getExternalStorageDirectory().toString();
        }
        File file = new File(root + "/FruitVegPOS/Bill");
        // If the folder cannot be made, opening the output stream throws and the exception reaches
        // the caller after the document is closed.
        file.mkdirs();
        String fileName = invoiceBaseName(sale) + ".pdf";
        // A bill with the same invoice name overwrites the earlier file.
        File pdfFile = new File(file, fileName);
        // The page must be finished before the document is written, and the document is closed
        // only after writing, or after the file could not be written.
        try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
            document.writeTo(fos);
            fos.flush();
        } finally {
            document.close();
        }
        return pdfFile;
    }

    // ---- Fixed-width (RC_COLUMNS) receipt text helpers ----

    public static String rcPaymentLabel(String paymentMethod) {
        // A null method prints "Cash"; "upi" and "cash" are matched ignoring case, and any other
        // value prints as given, for example "credit".
        if (paymentMethod == null) return "Cash";
        if (paymentMethod.equalsIgnoreCase("upi")) return "UPI";
        if (paymentMethod.equalsIgnoreCase("cash")) return "Cash";
        return paymentMethod;
    }

    /**
     * Builds a rule exactly RC_COLUMNS dashes long.
     */
    private static String rcDashes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < RC_COLUMNS; i++) {
            sb.append('-');
        }
        return sb.toString();
    }

    /**
     * Centres text in RC_COLUMNS, with any odd leftover space on the right; "Ledger History" (14
     * characters) gets 9 spaces on each side. Longer text is cut to the width.
     */
    private static String rcCenter(String text) {
        if (text == null) text = "";
        if (text.length() >= RC_COLUMNS) {
            return text.substring(0, RC_COLUMNS);
        }
        int pad = (RC_COLUMNS - text.length()) / 2;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pad; i++) sb.append(' ');
        sb.append(text);
        while (sb.length() < RC_COLUMNS) sb.append(' ');
        return sb.toString();
    }

    /**
     * Pushes right to the line end; "Subtotal:" (9) and "Rs.45.00" (8) get a gap of 15. The gap is
     * at least 1, and an overlong result is cut to RC_COLUMNS, losing the end of the right text.
     */
    private static String rcLeftRight(String left, String right) {
        if (left == null) left = "";
        if (right == null) right = "";
        int gap = RC_COLUMNS - left.length() - right.length();
        if (gap < 1) gap = 1;
        StringBuilder sb = new StringBuilder(left);
        for (int i = 0; i < gap; i++) sb.append(' ');
        sb.append(right);
        if (sb.length() > RC_COLUMNS) {
            return sb.substring(0, RC_COLUMNS);
        }
        return sb.toString();
    }

    /**
     * Pads with trailing spaces to width, or cuts to the first width characters.
     */
    private static String rcPadRight(String text, int width) {
        if (text == null) text = "";
        if (text.length() >= width) {
            return text.substring(0, width);
        }
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < width) sb.append(' ');
        return sb.toString();
    }

    /**
     * Pads with leading spaces to width, or cuts to the first width characters, so long numbers
     * lose their last digits.
     */
    private static String rcPadLeft(String text, int width) {
        if (text == null) text = "";
        if (text.length() >= width) {
            return text.substring(0, width);
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < (width - text.length())) sb.append(' ');
        sb.append(text);
        return sb.toString();
    }

    /**
     * Negative is credit and zero or positive is debit; the balance labels, formatLedgerBalance
     * and the receipt's ledger history all rely on this rule.
     */
    public static boolean isLedgerBalanceCredit(double balance) {
        return balance < 0;
    }

}
