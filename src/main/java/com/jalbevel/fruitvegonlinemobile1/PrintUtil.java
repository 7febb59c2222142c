/*
 * Builds fixed-width plain-text receipts for a Sale and hands them to one of several printer
 * routes. print and printPreview lay out the header, item rows, totals and footer with
 * PrintfFormat patterns whose widths come from the paper-size preference (32 or 45 columns). print
 * then stores the text in shared preferences or writes it to a file, while printPreview can send
 * it straight to the Epson activity. doPrint later dispatches already-built text by the vendor
 * name that the last print or printPreview call left in the static printerVendor. The static cont
 * is shared state: getHeader1PF, getTotalLinePF, doPrint and both device printers read it, so
 * print or printPreview has to run first.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.printer.bluetooth.BluetoothPrinterManager;
import com.melvelia.basesdk.POSDeviceManager;
import com.melvelia.basesdk.device.printer.OnPrintTaskListener;
import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.printer.format.PrintAlign;
import com.melvelia.basesdk.device.printer.format.TextFormat;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtil {
    /**
     * Every money value on the receipt goes through this pattern: at least one integer digit and
     * exactly two decimals, so 3.5 prints as "3.50" and 12 as "12.00".
     */
    private static NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Used for the "Date:" line, which is stamped with the moment the receipt is built, not a date
     * stored on the sale.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
    /**
     * The last Context passed to print or printPreview; the pattern builders, doPrint and the
     * printer helpers all read it, so it stays null until one of those two has run.
     */
    private static Context cont;
    static final String tag = "PrintUtil";

    /**
     * Filled from PrintSettings by print and printPreview, with a fixed fallback when reading the
     * settings throws.
     */
    static String printerIPAddress = "";
    /**
     * Set by print and printPreview; doPrint compares it case-insensitively against the known
     * route names to pick a printer.
     */
    static String printerVendor = "";

    public PrintUtil() {
    }

    /**
     * Same receipt without ledger entries, so the credit-balance and ledger-history blocks are
     * left out.
     */
    public static void print(Sale sale, PrintSettings printSettings,
                             String str, Context cont, String path) {
        print(sale, printSettings, str, cont, path, null);
    }

    /**
     * Builds the receipt top to bottom into one StringBuilder, each line ended by "\n\r", then
     * stores or writes it; nothing is printed here.
     */
    public static void print(Sale sale, PrintSettings printSettings,
                             String str, Context cont, String path,
                             List<InvoiceApi.LedgerEntry> ledgerEntries) {
        // Must come before getHeader1PF and getTotalLinePF, which read the paper-size preference
        // through this static Context.
        PrintUtil.cont = cont;

        int lineMax = 0;

        Pattern stripPattern = null;

        // The settings row with id 1 supplies the address and phone, used only when the licence
        // flag is true.
        AppSetting appSetting = DaoService.dbHelper.queryById(1l,
                AppSetting.class);
        StringBuilder builder = new StringBuilder(200);

        // 0 (also the default) gives 32-column paper; any other stored value gives 45 columns.
        int pPaperSize = PreferenceManager.getDefaultSharedPreferences(cont).getInt(
                Apputil.PREF_PAPER_SIZE, 0);
        // If printSettings or its print method is null the call throws, and the vendor falls back
        // to the Epson route.
        try {
            printerVendor = printSettings.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            // Falls back only when reading the settings throws, for example when printSettings is
            // null.
            printerIPAddress = printSettings.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        if (pPaperSize == 0) {
            lineMax = 32;
        } else {
            lineMax = 45;
        }

        PrintfFormat printfheader1 = getHeader1PF(printSettings);

        // Cuts text into chunks of at most lineMax characters, so a 70-character shop name at 32
        // columns becomes 32, 32 and 6 characters; '.' does not match line breaks, so an embedded
        // break also starts a new chunk and the break itself is dropped.
        stripPattern = Pattern.compile(".{1," + lineMax + "}");

        // True prints the caller's heading text and the shop address; false prints the fixed demo
        // banner instead.
        boolean isTrial = PreferenceManager.getDefaultSharedPreferences(cont)
                .getBoolean(Apputil.PREF_LICENCE1, false);
        if (isTrial) {
            ArrayList<String> match = new ArrayList<String>();
            Matcher mc = stripPattern.matcher(str);
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                // The header pattern pads each chunk to the full width and cuts anything longer.
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }
            // Parts are joined with single spaces, so empty parts leave double spaces, and the
            // joined text is wrapped at the column limit even in mid-word.
            String address = appSetting.getStreet1() + " "
                    + appSetting.getStreet2() + " "
                    + appSetting.getSuburb() + " "
                    + appSetting.getCity() + " "
                    + appSetting.getPostcode() + " "
                    + appSetting.getState() + " "
                    + appSetting.getCountry();
            match = new ArrayList<String>();
            mc = stripPattern.matcher(address);
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }
            // Only printed when a phone number is set; it has no line ending of its own, the
            // "\n\r" appended after the branch closes it.
            if (appSetting.getPhone().length() > 0) {
                builder.append(printfheader1.sprintf("Phone: "
                        + appSetting.getPhone()));
            }
        } else {
            ArrayList<String> match = new ArrayList<String>();
            Matcher mc = stripPattern.matcher("Mobile POS Software - DEMO VERSION");
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }

            match = new ArrayList<String>();
            mc = stripPattern.matcher("To Purchase License Contact - 01234567890");
            while (mc.find()) {
                match.add(mc.group());
            }

            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }

            // This branch also ends without a trailing line break, which the shared "\n\r" below
            // supplies.
            builder.append(printfheader1.sprintf("*** www.receipt-software.example ***"));
            builder.append("\n\r");
            builder.append(printfheader1.sprintf("*** www.mobile-billing.example ***"));
        }
        builder.append("\n\r");
        // The rule is always 32 dashes; on 45-column paper the header format pads it with spaces.
        // printMelveliaReceipt recognises separators by "---", so keep at least three dashes.
        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");
        // printMelveliaReceipt picks fonts by matching literal labels: this one, "Invoice #:",
        // "Date:", "Sub Total", "Tax", "Discount", "Total" and "Thanks for shopping". Renaming any
        // of them changes how that printer styles the line.
        builder.append(printfheader1.sprintf("Receipt / Tax Invoice"));
        builder.append("\n\r");
        // The number shown comes from Apputil.displayInvoiceId, whereas printPreview prints the
        // raw bill id.
        builder.append(printfheader1.sprintf("Invoice #: "
                + Apputil.displayInvoiceId(cont, sale)));
        builder.append("\n\r");
        builder.append(printfheader1.sprintf("Date: " + format.format(new Date())));
        builder.append("\n\r");
        // The customer line, name plus mobile, appears only when a name is present.
        if (sale.getCustName().length() > 0) {
            builder.append(printfheader1.sprintf(sale.getCustName() + "  "
                    + sale.getCustMobile()));
            builder.append("\n\r");
        }
        builder.append(printfheader1.sprintf("--------------------------------"));
        builder.append("\n\r");
        PrintfFormat itemPf;

        // Narrow paper puts the item name on its own line with Qty, Rate and Value beneath it;
        // wide paper fits all four on one row.
        if (pPaperSize == 0) {
            builder.append(printfheader1.sprintf("Item"));
            builder.append("\n\r");
            itemPf = getLineItemPF(printSettings);
            // Three right-aligned 10-character columns (floor of 32 times 0.33), so each row is 30
            // characters, two short of the width.
            builder.append(itemPf.sprintf(new Object[]{"Qty", "Rate",
                    "Value"}));
            builder.append("\n\r");
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");

            for (SaleProduct product : sale.getSaleProductCollection()) {
                builder.append(printfheader1
                        .sprintf(product.getItemName()));
                builder.append("\n\r");

                // Quantity is turned into text by plain concatenation, so it keeps its own numeric
                // form, while rate and value use the two-decimal pattern.
                builder.append(itemPf.sprintf(new Object[]{
                        product.getItemQty() + "",
                        formatter.format(product.getItemPrice()),
                        formatter.format(product.getItemTtlPrice())}));
                builder.append("\n\r");
            }
        } else {
            // Columns of 18, 9, 9 and 9 characters, totalling the full 45 width; see
            // getLineItemPF1.
            itemPf = getLineItemPF1(printSettings);
            builder.append(itemPf.sprintf(new Object[]{"Item", "Qty",
                    "Rate", "Value"}));
            builder.append("\n\r");
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");

            for (SaleProduct product : sale.getSaleProductCollection()) {
                // Item names longer than 18 characters are cut to fit the first column.
                builder.append(itemPf.sprintf(new Object[]{product
                        .getItemName(), product.getItemQty() + "",
                        formatter.format(product.getItemPrice()),
                        formatter.format(product.getItemTtlPrice())}));
                builder.append("\n\r");
            }
        }

        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");

        // The first argument of every total row is an empty string that only pads the left margin,
        // so the label and amount sit to the right.
        PrintfFormat totalPf = getTotalLinePF(printSettings);
        builder.append(totalPf.sprintf(new Object[]{"", "Sub Total",
                formatter.format(sale.getSubTotal())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Tax",
                formatter.format(sale.getTaxTotal())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Discount",
                formatter.format(sale.getDiscountTotal())}));
        builder.append("\n\r");

        // This row shows a text label from InvoiceApi.rcPaymentLabel in the amount column instead
        // of a number.
        builder.append(totalPf.sprintf(new Object[]{"", "Payment",
                InvoiceApi.rcPaymentLabel(sale.getPaymentMethod())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Total",
                formatter.format(sale.getGrandTotal())}));
        builder.append("\n\r");

        // The balance block is printed only for a payment method of "credit" (any case) and only
        // when ledger entries were passed.
        if ("credit".equalsIgnoreCase(sale.getPaymentMethod()) && ledgerEntries != null && !ledgerEntries.isEmpty()) {
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");
            int plw = lineMax;
            // Label column gets 40% of the width and the value the rest: 12 and 20 on 32-column
            // paper, 18 and 27 on 45.
            int plCol1 = (int) Math.floor(plw * 0.4);
            int plCol2 = plw - plCol1;
            PrintfFormat plPf = new PrintfFormat("%-"
                    + plCol1 + "." + plCol1 + "s%"
                    + plCol2 + "." + plCol2 + "s");

            builder.append(plPf.sprintf(new Object[]{"Customer:",
                    sale.getCustName()}));
            builder.append("\n\r");

            builder.append(plPf.sprintf(new Object[]{"Prev Bal:",
                    InvoiceApi.formatLedgerBalance(InvoiceApi.ledgerPreviousBalance(ledgerEntries))}));
            builder.append("\n\r");

            builder.append(plPf.sprintf(new Object[]{"Current Bal:",
                    InvoiceApi.formatLedgerBalance(InvoiceApi.ledgerCurrentBalance(ledgerEntries))}));
            builder.append("\n\r");
        }

        // Unlike the balance block, the history appears for any payment method whenever entries
        // are supplied.
        if (ledgerEntries != null && !ledgerEntries.isEmpty()) {
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");
            builder.append(printfheader1.sprintf("Ledger History"));
            builder.append("\n\r");
            for (InvoiceApi.LedgerEntry entry : ledgerEntries) {
                // Each entry takes three lines: its date, then the type with its signed amount,
                // then the closing balance.
                builder.append(printfheader1.sprintf(entry.transactionDate));
                builder.append("\n\r");
                builder.append(totalPf.sprintf(new Object[]{"",
                        entry.transactionType,
                        InvoiceApi.formatLedgerAmount(entry.entryType, entry.amount)}));
                builder.append("\n\r");
                boolean balCr = InvoiceApi.isLedgerBalanceCredit(entry.closingBalance);
                // The balance is printed unsigned, so -150.5 shows as "150.50", and the CR or DR
                // suffix from isLedgerBalanceCredit carries the direction.
                builder.append(totalPf.sprintf(new Object[]{"", "Balance",
                        formatter.format(Math.abs(entry.closingBalance)) + (balCr ? " (CR)" : " (DR)")}));
                builder.append("\n\r");
            }
        }

        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");

        builder.append(printfheader1.sprintf("Thanks for shopping."));
        builder.append("\n\r");
        Log.i(tag, builder.toString());
        // Ethernet is checked first, so if both flags are "1" the text goes only to the Ethernet
        // key; with neither flag it is written to a file named after the invoice under path.
        String EthernetPrinterFlag = SharedPref.getString(cont, SharedPref.PRINTER);
        String UsbPrinterFlag = SharedPref.getString(cont, SharedPref.USBPRINTER);
        if (EthernetPrinterFlag.equalsIgnoreCase("1")) {
            SharedPref.setString(cont, SharedPref.VALUEPRINTING, builder.toString());
        } else if (UsbPrinterFlag.equalsIgnoreCase("1")) {
            SharedPref.setString(cont, SharedPref.USBVALUEPRINTING, builder.toString());
        } else {
            DaoService.writeFile(builder.toString(), sale.getInvoiceName(), path);
        }
    }


    /**
     * Same layout as print but with no payment row or ledger blocks, an address broken over three
     * lines, the raw bill id, and an unconditional customer and phone line; the text is only sent
     * on when the vendor is the Epson route.
     */
    public static void printPreview(Sale sale, PrintSettings printSettings,
                                    String str, Context cont) {
        PrintUtil.cont = cont;

        int lineMax = 0;

        Pattern stripPattern = null;

        AppSetting appSetting = DaoService.dbHelper.queryById(1l,
                AppSetting.class);
        StringBuilder builder = new StringBuilder(200);

        try {
            printerVendor = printSettings.getPrintMethod().toString();
        } catch (Exception e) {
            printerVendor = "ESC/POS - Epson";
        }
        try {
            printerIPAddress = printSettings.getPrinterIpAdress();
        } catch (Exception e) {
            printerIPAddress = "192.168.1.111";
        }
        int pPaperSize = PreferenceManager.getDefaultSharedPreferences(cont).getInt(
                Apputil.PREF_PAPER_SIZE, 0);
        if (pPaperSize == 0) {
            lineMax = 32;
        } else {
            lineMax = 45;
        }

        PrintfFormat printfheader1 = getHeader1PF(printSettings);

        stripPattern = Pattern.compile(".{1," + lineMax + "}");

        boolean isTrial = PreferenceManager.getDefaultSharedPreferences(cont)
                .getBoolean(Apputil.PREF_LICENCE1, false);
        if (isTrial) {
            ArrayList<String> match = new ArrayList<String>();
            Matcher mc = stripPattern.matcher(str);
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }
            // The embedded "\n\r" breaks make stripPattern produce separate chunks, so the address
            // prints as street and suburb, city and postcode, then state and country.
            String address = appSetting.getStreet1() + " "
                    + appSetting.getStreet2() + " "
                    + appSetting.getSuburb() + "\n\r"
                    + appSetting.getCity() + " "
                    + appSetting.getPostcode() + "\n\r"
                    + appSetting.getState() + " "
                    + appSetting.getCountry();
            match = new ArrayList<String>();
            mc = stripPattern.matcher(address);
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }
            // Printed even when no phone is set, giving a bare "Phone: " line.
            builder.append(printfheader1.sprintf("Phone: "
                    + appSetting.getPhone()));
        } else {
            ArrayList<String> match = new ArrayList<String>();
            Matcher mc = stripPattern.matcher("Mobile POS Software - DEMO VERSION");
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }

            match = new ArrayList<String>();
            mc = stripPattern.matcher("To Purchase License Contact - 01234567890");
            while (mc.find()) {
                match.add(mc.group());
            }
            for (int i = 0; i < match.size(); i++) {
                builder.append(printfheader1.sprintf(match.get(i)));
                builder.append("\n\r");
            }

            builder.append(printfheader1.sprintf("*** www.receipt-software.example ***"));
            builder.append("\n\r");
            builder.append(printfheader1.sprintf("*** www.mobile-billing.example ***"));
        }
        builder.append("\n\r");
        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");
        builder.append(printfheader1.sprintf("Receipt / Tax Invoice"));
        builder.append("\n\r");
        builder.append(printfheader1.sprintf("Invoice #: " + sale.getBillid()));
        builder.append("\n\r");
        builder.append(printfheader1.sprintf("Date: " + format.format(new Date())));
        builder.append("\n\r");
        // Printed even with an empty name, leaving two spaces before the mobile number.
        builder.append(printfheader1.sprintf(sale.getCustName()
                + "  " + sale.getCustMobile()));
        builder.append("\n\r");
        builder.append(printfheader1.sprintf("--------------------------------"));
        builder.append("\n\r");
        PrintfFormat itemPf;

        if (pPaperSize == 0) {
            builder.append(printfheader1.sprintf("Item"));
            builder.append("\n\r");
            itemPf = getLineItemPF(printSettings);
            builder.append(itemPf.sprintf(new Object[]{"Qty", "Rate",
                    "Value"}));
            builder.append("\n\r");
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");

            for (SaleProduct product : sale.getSaleProductCollection()) {
                builder.append(printfheader1
                        .sprintf(product.getItemName()));
                builder.append("\n\r");

                builder.append(itemPf.sprintf(new Object[]{
                        product.getItemQty() + "",
                        formatter.format(product.getItemPrice()),
                        formatter.format(product.getItemTtlPrice())}));
                builder.append("\n\r");
            }
        } else {
            itemPf = getLineItemPF1(printSettings);
            builder.append(itemPf.sprintf(new Object[]{"Item", "Qty",
                    "Rate", "Value"}));
            builder.append("\n\r");
            builder.append(printfheader1
                    .sprintf("--------------------------------"));
            builder.append("\n\r");

            for (SaleProduct product : sale.getSaleProductCollection()) {
                builder.append(itemPf.sprintf(new Object[]{product
                        .getItemName(), product.getItemQty() + "",
                        formatter.format(product.getItemPrice()),
                        formatter.format(product.getItemTtlPrice())}));
                builder.append("\n\r");
            }
        }

        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");

        PrintfFormat totalPf = getTotalLinePF(printSettings);
        builder.append(totalPf.sprintf(new Object[]{"", "Sub Total",
                formatter.format(sale.getSubTotal())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Tax",
                formatter.format(sale.getTaxTotal())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Discount",
                formatter.format(sale.getDiscountTotal())}));
        builder.append("\n\r");

        builder.append(totalPf.sprintf(new Object[]{"", "Total",
                formatter.format(sale.getGrandTotal())}));
        builder.append("\n\r");

        builder.append(printfheader1
                .sprintf("--------------------------------"));
        builder.append("\n\r");

        builder.append(printfheader1.sprintf("Thanks for shopping."));
        builder.append("\n\r");
        Log.i(tag, builder.toString());
        Log.e("TAG", "printerVendor  " + printerVendor);
        // Any other vendor leaves the built text only in the log; no printer route is started
        // here.
        if (printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
            System.out.println("#############enter to print esc/pos------------------------");
            // No new-task flag is set, so the stored Context needs to be able to start an activity
            // this way, such as an Activity.
            Intent intent = new Intent(PrintUtil.cont, SampleCodeforEpsonComActivity.class);
            intent.putExtra("print", builder.toString());
            PrintUtil.cont.startActivity(intent);
        }
    }


    /**
     * Ignores printSettings and always lays out 45 columns: col1 = floor(18.0) = 18, col3 =
     * floor(9.9) = 9, col2 = ceil(7.2) = 8, then 45 % 4 = 1 raises col2 to 9, giving
     * "%-18.18s%9.9s%9.9s%9.9s", exactly 45 characters.
     */
    public static PrintfFormat getLineItemPF1(PrintSettings printSettings) {
        int charWeight;
        charWeight = 45 % 4;

        int w = 45;
        int col1 = (int) Math.floor(w * 0.4);
        int col3 = (int) Math.floor(w * 0.22);
        int col2 = (int) Math.ceil(w * 0.16);
        if (charWeight == 0 || charWeight == 1 || charWeight == 2) {
            col2 = col2 + 1;
        }
        StringBuilder lineFormat = new StringBuilder(100).append("%-").append(col1)
                .append(".").append(col1).append("s%").append(col2).append(".")
                .append(col2).append("s%").append(col3).append(".").append(col3)
                .append("s%").append(col3).append(".").append(col3).append("s");
        return new PrintfFormat(lineFormat.toString());
    }

    /**
     * Ignores printSettings and always builds "%10.10s%10.10s%10.10s": three right-aligned columns
     * of floor(32 times 0.33) = 10 characters, 30 in total.
     */
    public static PrintfFormat getLineItemPF(PrintSettings printSettings) {
        int charWeight;
        charWeight = 32 % 3;

        int w = 32;
        int col = (int) Math.floor(w * 0.33);
        StringBuilder lineFormat = new StringBuilder(100).append("%").append(col)
                .append(".").append(col).append("s%").append(col).append(".")
                .append(col).append("s%").append(col).append(".")
                .append(col).append("s");
        return new PrintfFormat(lineFormat.toString());
    }

    /**
     * Needs cont already set, since the paper size is read through it. The pattern's order is col1
     * left-aligned, col3 left-aligned, then col2 right-aligned: 32 columns give
     * "%-6.6s%-13.13s%12.12s" (31 characters), 45 columns give "%-18.18s%-14.14s%13.13s" (45
     * characters).
     */
    public static PrintfFormat getTotalLinePF(PrintSettings printSettings) {

        int pPaperSize = PreferenceManager.getDefaultSharedPreferences(cont).getInt(
                Apputil.PREF_PAPER_SIZE, 0);
        int w = 0;
        int col1, col2, col3;
        StringBuilder lineFormat = new StringBuilder(100);
        if (pPaperSize == 0) {
            w = 32;
            col1 = (int) Math.floor(w * 0.2);
            col3 = (int) Math.ceil(w * 0.4);
            col2 = col3 - 1;
            lineFormat.append("%-").append(col1).append(".").append(col1)
                    .append("s%-").append(col3).append(".").append(col3)
                    .append("s%").append(col2).append(".").append(col2)
                    .append("s");
        } else {
            w = 45;
            col1 = (int) Math.floor(w * 0.4);
            col3 = (int) Math.ceil(w * 0.30);
            col2 = col3 - 1;
            lineFormat.append("%-").append(col1).append(".").append(col1)
                    .append("s%-").append(col3).append(".").append(col3)
                    .append("s%").append(col2).append(".").append(col2)
                    .append("s");
        }
        return new PrintfFormat(lineFormat.toString());
    }

    /**
     * Yields "%-32.32s" or "%-45.45s": left-aligned text padded to the full width, with anything
     * longer cut off, so every header line has the same length.
     */
    public static PrintfFormat getHeader1PF(PrintSettings printSettings) {
        int w;
        int pPaperSize = PreferenceManager.getDefaultSharedPreferences(cont).getInt(
                Apputil.PREF_PAPER_SIZE, 0);
        if (pPaperSize == 0) {
            w = 32;
        } else {
            w = 45;
        }
        StringBuilder lineFormat = new StringBuilder(100).append("%-").append(w)
                .append(".").append(w).append("s");
        return new PrintfFormat(lineFormat.toString());
    }

    /**
     * Two 22-character columns, floor(45 times 0.5), the first left- and the second right-aligned,
     * 44 characters in total whatever the paper size.
     */
    public static PrintfFormat getTenderDetailPF(PrintSettings printSettings) {
        int w = 45;
        int col1, col3;
        col1 = col3 = (int) Math.floor(w * 0.5);
        StringBuilder lineFormat = new StringBuilder(100).append("%-").append(col1)
                .append(".").append(col1).append("s%").append(col3).append(".")
                .append(col3).append("s");
        return new PrintfFormat(lineFormat.toString());
    }

    /**
     * str is the receipt text; filepath is the file opened by the file-based route and path is its
     * title. A printYesNo of "No" in any case skips printing. An empty or unmatched vendor also
     * prints nothing.
     */
    public static void doPrint(String str, String filepath, String path,
                               String printYesNo) {
        Log.e("TAG", "data :  " + str);
        Log.e("TAG", "filelocation :  " + filepath);
        Log.e("TAG", "path :  " + path);
        Log.e("TAG", "prtysno2 :  " + printYesNo);

        Log.e("TAG", "printerVendor :  " + printerVendor);

        // The comparison ignores case, so "NO" and "no" also skip printing.
        if (printYesNo.equalsIgnoreCase("No")) {
        } else {
            if ((printerVendor != null) && (!printerVendor.equals(""))) {
                System.out.println("printerVendor=" + printerVendor);
                if (printerVendor.equalsIgnoreCase("Cloud Print")) {

                    File f = new File(filepath);
                    Intent intent = new Intent(cont, GooglePrintActivity.class);
                    intent.setDataAndType(Uri.fromFile(f),
                            "text/*");
                    intent.putExtra("title", path);
                    cont.startActivity(intent);
                } else if (printerVendor.equalsIgnoreCase("ESC/POS - Epson")) {
                    Log.e("TAG", "\n\nprinterVendor                "
                            + printerVendor);
                    System.out.println("#############enter to print esc/pos------------------------");
                    Intent intent = new Intent(cont, SampleCodeforEpsonComActivity.class);
                    intent.putExtra("print", str);
                    cont.startActivity(intent);
                } else if (printerVendor.equalsIgnoreCase("Shenzhen")) {
                    System.out.println("shenzan enter if");

                    // The Shenzhen route passes the text through the default preferences under
                    // "billdate" instead of an intent extra; commit() writes it synchronously
                    // before PrintDemo starts.
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(cont).edit();
                    editor.putString("billdate", str);
                    editor.commit();
                    Intent intent = new Intent(cont, PrintDemo.class);
                    cont.startActivity(intent);
                } else if (printerVendor.equalsIgnoreCase("HPRT Wifi")) {
                    System.out.println("#############enter to print HPRT Wifi------------------------");
                    Intent intent = new Intent(cont, WifiActivity.class);
                    intent.putExtra("print", str);
                    cont.startActivity(intent);
                } else if (printerVendor.equalsIgnoreCase("HPRT USB")) {
                    System.out.println("#############enter to print HPRT USB------------------------");
                    Intent intent = new Intent(cont, UsbActivity.class);
                    intent.putExtra("print", str);
                    cont.startActivity(intent);
                } else if (printerVendor.equalsIgnoreCase("HPRT Bluetooth")) {
                    // Bluetooth prints directly from here through BluetoothPrinterManager instead
                    // of through an activity.
                    printBtData(str);
                } else if (printerVendor.equalsIgnoreCase("MELVELIA")) {
                    printMelveliaReceipt(str);
                }
            }
        }
    }

    /**
     * Prints on the built-in MELVELIA device by splitting the receipt into lines and choosing a
     * TextFormat for each from its text: dashes become a dotted rule, the known labels get the
     * bold formats, lines before the receipt title use the store format, and the rest use the
     * normal format. A failure anywhere is logged and shown as a toast, not thrown.
     */
    private static void printMelveliaReceipt(String receiptText) {
        try {
            // The device comes from the SDK's singleton manager; an exception here lands in the
            // catch below.
            PrinterDevice printerDevice = POSDeviceManager.getInstance().getPrinterDevice();

            // Bold, large format for the receipt title and closing line
            TextFormat headerFormat = new TextFormat();
            headerFormat.setAlign(PrintAlign.FORMAT_ALIGN_CENTER);
            headerFormat.setFontSize(40);
            headerFormat.setBold(true);

            // Store name format - centered and large
            TextFormat storeFormat = new TextFormat();
            storeFormat.setAlign(PrintAlign.FORMAT_ALIGN_CENTER);
            storeFormat.setFontSize(32);

            // Title format (invoice number, date and totals)
            TextFormat titleFormat = new TextFormat();
            titleFormat.setAlign(PrintAlign.FORMAT_ALIGN_CENTER);
            titleFormat.setFontSize(32);
            titleFormat.setBold(true);

            // Format for normal text
            TextFormat normalFormat = new TextFormat();
            normalFormat.setAlign(PrintAlign.FORMAT_ALIGN_LEFT);
            normalFormat.setFontSize(24);

            // Format for item lines
            TextFormat smallFormat = new TextFormat();
            smallFormat.setAlign(PrintAlign.FORMAT_ALIGN_LEFT);
            // Same settings as the normal format, so item lines look like plain text.
            smallFormat.setFontSize(24);

            // Parse the receipt text and print line by line

            String[] lines = receiptText.split("\n");

            // Once the title is printed, unmatched lines stop using the large store format.
            boolean isFirstHeader = true; // True until the receipt title line has been printed
            // Becomes true only on a "---" line that also contains "Item" or "Qty", and false
            // again on one containing "Sub Total".
            boolean isItemLine = false; // Track if we're in the items section

            for (String line : lines) {
                // Receipt lines end in "\n\r", so after splitting on "\n" each following line
                // starts with '\r'; trim removes it along with the padding added by the format
                // patterns.
                String trimmedLine = line.trim();
                // Blank lines are kept as paper feed so the spacing between sections survives.
                if (trimmedLine.isEmpty()) {
                    printerDevice.printText(null, "\n");
                    continue;
                }

                // Tested before every label, so a separator never picks up a label's style; each
                // separator row becomes one device dotted line whatever its length.
                if (trimmedLine.contains("---")) {
                    printerDevice.printDottedLines(null, 1);

                    if (trimmedLine.contains("Item") || trimmedLine.contains("Qty")) {
                        isItemLine = true;
                    }
                    if (trimmedLine.contains("Sub Total")) {
                        isItemLine = false;
                    }

                } else if (trimmedLine.contains("Receipt / Tax Invoice") || trimmedLine.contains("Tax Invoice")) {

                    printerDevice.printText(headerFormat, trimmedLine + "\n");

                    // Lines that match no label after this point use normalFormat or smallFormat;
                    // before it they use storeFormat.
                    isFirstHeader = false;
                } else if (trimmedLine.contains("Invoice #:") || trimmedLine.contains("Date:")) {

                    // Matching is by substring, so any line containing "Date:" gets this style,
                    // not just the date row.
                    printerDevice.printText(titleFormat, trimmedLine + "\n");

                } else if (trimmedLine.contains("Thanks for shopping")) {

                    printerDevice.printText(headerFormat, trimmedLine + "\n");

                } else if (trimmedLine.contains("Sub Total") || trimmedLine.contains("Tax") ||
                        trimmedLine.contains("Discount") || trimmedLine.contains("Total")) {

                    // Also matches any other line that happens to contain "Tax", "Discount" or
                    // "Total", such as a ledger type or an item name; the "Payment" and balance
                    // rows match none and fall through to the later branches.
                    printerDevice.printText(titleFormat, trimmedLine + "\n");

                } else if (isFirstHeader) {


                    printerDevice.printText(storeFormat, trimmedLine + "\n");

                } else if (isItemLine) {

                    printerDevice.printText(smallFormat, trimmedLine + "\n");
                } else {
                    // Everything else (address, content)

                    printerDevice.printText(normalFormat, trimmedLine + "\n");
                }
            }

            // Four blank lines feed the paper past the last printed line.
            printerDevice.printText(null, "\n\n\n\n");

            // All lines are passed to the device before startPrint; the outcome arrives as a code
            // in the listener, where 0 counts as success.
            printerDevice.startPrint(new OnPrintTaskListener() {
                @Override
                public void onPrintResult(int i) {
                    if (i == 0) {
                        Log.i(tag, "MELVELIA printer success");
                        // cancel is called on the device only after a successful job.
                        printerDevice.cancel();
                    } else {
                        Log.e(tag, "MELVELIA printer failed with code: " + i);
                        // Any non-zero code is reported to the user through the stored Context,
                        // including the raw code.
                        Toast.makeText(cont, "Print failed: " + i, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Errors are only logged and shown as a toast; the caller of doPrint gets no signal
            // that printing failed.
            Log.e(tag, "Error printing with MELVELIA: " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(cont, "Print error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new BluetoothPrinterManager on the stored Context for each call and sends the
     * receipt text unchanged.
     */
    public static void printBtData(String str) {
        BluetoothPrinterManager printerManager = new BluetoothPrinterManager(cont);
        printerManager.printBluetooth(str);
    }
}
