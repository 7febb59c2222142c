/*
 * Tests the History report screens against two sales made before each test. Asha pays cash for two
 * Apple taps: 2 × 100 = Rs.200 with no tax. Bala pays by UPI for two Tomato taps: 2 × 40 = Rs.80,
 * plus 5% tax of Rs.4, which makes Rs.84. So the day's totals are Rs.280 before tax, Rs.4 tax and
 * Rs.284 in all. Each test opens a screen through a History menu entry, compares its list rows,
 * joined by `cells`, and reads exported files back through `export`.
 */
package com.jalbevel.fruitvegonlinemobile1.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.CustomerReport;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SalesByCategory;
import com.jalbevel.fruitvegonlinemobile1.SalesByCategoryPrd;
import com.jalbevel.fruitvegonlinemobile1.SalesByDate;
import com.jalbevel.fruitvegonlinemobile1.SalesByMonth;
import com.jalbevel.fruitvegonlinemobile1.SalesByMonthPrd;
import com.jalbevel.fruitvegonlinemobile1.SalesHistory;
import com.jalbevel.fruitvegonlinemobile1.SharedPrefrenceManager;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every test sees the same two sales and, from ReportsTest, the same two products.
 */
public class SalesReportsTest extends ReportsTest {
    /**
     * JUnit makes a new instance for each test, so this is the date on the day the test runs. It
     * is formatted with the default locale, like the date report rows.
     */
    private final String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /** A cash sale of 2 Kg Apple to Asha, then a UPI sale of 2 Kg Tomato (5% tax) to Bala. */
    @Before
    public void twoSales() throws Exception {
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple", "Apple");
        // The short pause puts the UPI sale at a later time than the cash sale, so it comes first
        // in the newest-first history.
        Thread.sleep(10);
        sell(R.id.btnPayUpi, "Bala", "9000000002", "Tomato", "Tomato");
    }

    @Test
    public void historyListsTheSalesNewestFirstSearchesByCustomerAndExports() throws Exception {
        SalesHistory screen = history(0, SalesHistory.class);
        ListView list = screen.findViewById(R.id.lvhistory);
        int[] ids = {R.id.texthistorycust, R.id.texthistorypaymentmethod, R.id.texthistorysubttl, R.id.texthistorytaxttl,
                R.id.texthistorygrandttl, R.id.texthistoryupload};
        assertEquals(2, list.getAdapter().getCount());
        // `replaceFirst` removes a leading number and its space from the customer cell, so the
        // check ignores that number.
        assertEquals("Bala 9000000002|upi|Rs.80.00|Rs.4.00|Rs.84.00|No", cells(list, 0, ids).replaceFirst("^\\d+ ", ""));
        assertEquals("Asha 9000000001|cash|Rs.200.00|Rs.0.00|Rs.200.00|No", cells(list, 1, ids).replaceFirst("^\\d+ ", ""));

        // The search is typed in lower case yet finds "Asha", so matching ignores case. The idle
        // lets the filter run before the count is read.
        type(content(screen), R.id.searchItemText, "asha");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("cash", cells(list, 0, R.id.texthistorypaymentmethod));

        String csv = export(content(screen), R.id.btnexporthistory, 0, "saleshistorycsv.csv");
        String[] lines = csv.split("\n");
        assertEquals("Date,Invoice,Customer,Mobile,Payment,Sub Total,Tax,Discount,Grand Total,Uploaded", lines[0]);
        // One header and two sales make three lines. `split` drops the trailing empty string that
        // a final newline would otherwise leave.
        assertEquals(3, lines.length);
        // `indexOf(",_2,") + 3` skips ",_2" and keeps the comma after it, so the comparison starts
        // at the customer field and leaves out the date and invoice fields before it.
        assertEquals(",Bala,9000000002,upi,Rs.80.00,Rs.4.00,Rs.0.00,Rs.84.00,No", lines[1].substring(lines[1].indexOf(",_2,") + 3));
    }

    @Test
    public void anEmptyRangeAndARangeWithoutSalesHaveNoRowsToExport() {
        SalesByDate byDate = history(1, SalesByDate.class);
        // The from date falls after the to date, so the range is empty.
        type(content(byDate), R.id.edtdatefromday, "2 Jan, 2020");
        type(content(byDate), R.id.edtdatetoday, "1 Jan, 2020");
        click(content(byDate), R.id.btnupdtday);
        assertEquals(0, ((ListView) byDate.findViewById(R.id.lvsalesbydatedisplist)).getAdapter().getCount());
        click(content(byDate), R.id.btnexportsalesbydate);
        // Exporting with no rows shows this message instead of writing a file.
        assertEquals("There is no any records to export!!!", shadowOf(alert()).getMessage().toString());

        SalesHistory screen = history(0, SalesHistory.class);
        // A range in the past with no sales gives the same empty list and the same export message.
        type(content(screen), R.id.edtdatefromhistory, "1 Jan, 2020");
        type(content(screen), R.id.edtdatetohistory, "31 Jan, 2020");
        click(content(screen), R.id.btnupdthistory);
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvhistory)).getAdapter().getCount());
        click(content(screen), R.id.btnexporthistory);
        assertEquals("There is no any records to export!!!", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void salesByDateTotalsTodayByPaymentMethod() throws Exception {
        SalesByDate screen = history(1, SalesByDate.class);
        ListView list = screen.findViewById(R.id.lvsalesbydatedisplist);
        // Worked totals: cash is Rs.200 over 1 sale, UPI Rs.84 over 1, credit Rs.0 over 0. Sub
        // totals 200 + 80 = Rs.280, tax Rs.4, total Rs.284 over 2 sales.
        assertEquals(today + "|Rs.200.00|1|Rs.84.00|1|Rs.0.00|0|Rs.280.00|Rs.4.00|Rs.284.00|2", cells(list, 0, R.id.textsalesbydate,
                R.id.textsalesbydatecash, R.id.textsalesbydatecashcnt, R.id.textsalesbydateupi, R.id.textsalesbydateupicnt,
                R.id.textsalesbydatecredit, R.id.textsalesbydatecreditcnt, R.id.textsalesbydatereceipt, R.id.textsalesbydatetax,
                R.id.textsalesbydatetotal, R.id.textsalesbydatetotalcnt));
        String csv = export(content(screen), R.id.btnexportsalesbydate, 0, "salestotalbydatecsv.csv");
        // The CSV row carries one more column than the screen, a final Rs.0.00.
        assertEquals(today + ",Rs.200.00,1,Rs.84.00,1,Rs.0.00,0,Rs.280.00,Rs.4.00,Rs.284.00,2,Rs.0.00", csv.split("\n")[1]);
    }

    @Test
    public void salesByDateAddsUpAndExportsADaysSalesWhereCommaIsTheDecimalSeparator() throws Exception {
        Locale locale = Locale.getDefault();
        // With German defaults the comma is the decimal separator, yet the amounts must still show
        // a dot and the CSV must keep one field per comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            SalesByDate screen = history(1, SalesByDate.class);
            ListView list = screen.findViewById(R.id.lvsalesbydatedisplist);
            assertEquals("Rs.284.00|2", cells(list, 0, R.id.textsalesbydatetotal, R.id.textsalesbydatetotalcnt));
            String csv = export(content(screen), R.id.btnexportsalesbydate, 0, "salestotalbydatecsv.csv");
            assertEquals(today + ",Rs.200.00,1,Rs.84.00,1,Rs.0.00,0,Rs.280.00,Rs.4.00,Rs.284.00,2,Rs.0.00", csv.split("\n")[1]);
        } finally {
            // The default locale is restored in `finally` so the tests that follow run with their
            // usual locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void todaySalesByCategoryWithSwitchableSubAndTaxColumns() throws Exception {
        // History entry 2 is today's sales by category. The ids are read in this order: name, sub
        // total, tax, discount, grand total.
        SalesByMonth screen = history(2, SalesByMonth.class);
        ListView list = screen.findViewById(R.id.lvcategory);
        int[] ids = {R.id.textView111, R.id.textView333, R.id.textView444, R.id.textView222, R.id.textView555};
        assertEquals("Fruits|Rs.200.00|Rs.0.00|Rs.0.00|Rs.200.00", cells(list, 0, ids));
        assertEquals("Vegetables|Rs.80.00|Rs.4.00|Rs.0.00|Rs.84.00", cells(list, 1, ids));
        // The sub total column starts hidden, in the rows and in the header, until its checkbox is
        // ticked. The tax header stays hidden.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.textView333).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textviewsubttl).getVisibility());
        ((CheckBox) screen.findViewById(R.id.checkboxsub)).setChecked(true);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.textView333).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textviewsubttl).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textviewtaxttl).getVisibility());

        // Format 2 writes a text file, and it holds every column no matter which ones are shown on
        // screen.
        String txt = export(content(screen), R.id.btnexporttodaysalesbycat, 2, "todaysalesbycategorytxt.txt");
        assertEquals("Category,Sub Total,Tax Total,Discount Total,Grand Total\nFruits,Rs.200.00,Rs.0.00,Rs.0.00,Rs.200.00\n"
                + "Vegetables,Rs.80.00,Rs.4.00,Rs.0.00,Rs.84.00\n", txt);
    }

    @Test
    public void aSaleOfMixedTaxRatesKeepsEachLinesOwnTax() {
        // A third sale of one Apple and one Tomato adds Rs.100 to Fruits, making 300, and Rs.40
        // plus Rs.2 tax to Vegetables. Vegetables then has tax 4 + 2 = Rs.6 and a total of 84 + 42
        // = Rs.126.
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple", "Tomato");
        ListView list = history(2, SalesByMonth.class).findViewById(R.id.lvcategory);
        int[] ids = {R.id.textView111, R.id.textView444, R.id.textView555};
        assertEquals("Fruits|Rs.0.00|Rs.300.00", cells(list, 0, ids));
        assertEquals("Vegetables|Rs.6.00|Rs.126.00", cells(list, 1, ids));
    }

    @Test
    public void todaySalesByProductExportsToExcel() throws Exception {
        SalesByMonthPrd screen = history(3, SalesByMonthPrd.class);
        ListView list = screen.findViewById(R.id.lvtodaysales);
        int[] ids = {R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555, R.id.textView666};
        // Quantities are shown with three decimals, so two taps show as 2.000.
        assertEquals("Apple|Kg|2.000|Rs.200.00|Rs.0.00|Rs.200.00", cells(list, 0, ids));
        assertEquals("Tomato|Kg|2.000|Rs.80.00|Rs.4.00|Rs.84.00", cells(list, 1, ids));

        // Format 1 writes an .xls workbook, which is opened with POI. Row 0 is the header and row
        // 2 is Tomato, the second product.
        export(content(screen), R.id.btnexporttodaysalesbyprd, 1, "todaysalesbyproductexcel.xls");
        File xls = new File(android.os.Environment.getExternalStorageDirectory(), "FruitVegPOS/ReportFolder/todaysalesbyproductexcel.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            assertEquals("Quantity", wb.getSheetAt(0).getRow(0).getCell(2).getStringCellValue());
            assertEquals("Tomato", wb.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
            assertEquals("Rs.84.00", wb.getSheetAt(0).getRow(2).getCell(5).getStringCellValue());
        }
    }

    @Test
    public void salesByCategoryAndByProductOfADateRange() throws Exception {
        // The same "d MMM, yyyy" English format as the dates typed into the range fields, so the
        // range can be extended to today.
        String day = new SimpleDateFormat("d MMM, yyyy", Locale.ENGLISH).format(new Date());
        SalesByCategory cats = history(4, SalesByCategory.class);
        ListView list = cats.findViewById(R.id.lvsbccategory);
        // The default range already shows both categories. A range in January 2020 shows none, and
        // widening it to today brings them back.
        assertEquals(2, list.getAdapter().getCount());
        type(content(cats), R.id.edtsbcdatefromday, "1 Jan, 2020");
        type(content(cats), R.id.edtsbcdatetoday, "2 Jan, 2020");
        click(content(cats), R.id.btnsbcrefresh);
        assertEquals(0, list.getAdapter().getCount());
        type(content(cats), R.id.edtsbcdatetoday, day);
        click(content(cats), R.id.btnsbcrefresh);
        assertEquals("Vegetables|Rs.84.00", cells(list, 1, R.id.textView111, R.id.textView555));
        assertEquals("Category,Sub Total,Tax Total,Discount Total,Grand Total\nFruits,Rs.200.00,Rs.0.00,Rs.0.00,Rs.200.00\n"
                + "Vegetables,Rs.80.00,Rs.4.00,Rs.0.00,Rs.84.00\n", export(content(cats), R.id.btnexportsalesbycategory, 0, "salesbycategorycsv.csv"));

        // History entry 5 lists sales by product over its default range, which includes both of
        // today's sales.
        SalesByCategoryPrd prds = history(5, SalesByCategoryPrd.class);
        ListView prdList = prds.findViewById(R.id.lvsbcsaleslist);
        assertEquals("Apple|2.000|Rs.200.00", cells(prdList, 0, R.id.textView111, R.id.textView333, R.id.textView666));
        assertEquals("Product,Unit,Quantity,Sub Total,Tax Total,Grand Total\nApple,Kg,2.000,Rs.200.00,Rs.0.00,Rs.200.00\n"
                + "Tomato,Kg,2.000,Rs.80.00,Rs.4.00,Rs.84.00\n", export(content(prds), R.id.btnexportsalesbyprd, 0, "salesbyproductcsv.csv"));
    }

    @Test
    public void customerListShowsTheSellersCustomersExportsEditsAndSetsThePrefix() throws Exception {
        CustomerReport screen = history(6, CustomerReport.class);
        ListView list = screen.findViewById(R.id.lvsbccustomer);
        assertEquals("Asha|9000000001|No", cells(list, 0, R.id.textView222, R.id.textView333, R.id.textView888));
        // Customers are numbered by insertion, Asha 1 and Bala 2, and the area and pincode fields
        // are empty.
        assertEquals("Customer ID,Customer Name,Customer Mobile No,Area,Pincode\n1,Asha,9000000001,,\n2,Bala,9000000002,,\n",
                export(content(screen), R.id.btnexportcustomer, 0, "customercsv.csv"));

        // Editing Bala's row sets area and discount. The list shows the discount with a " %"
        // suffix, and the stored second customer holds the new area.
        row(list, 1).findViewById(R.id.btn_edit).performClick();
        type(dialog(), R.id.edtuserArea, "Market Road");
        type(dialog(), R.id.edtuserDiscount, "5");
        click(dialog(), R.id.btnloginok);
        assertEquals("Bala|Market Road|5 %", cells(list, 1, R.id.textView222, R.id.textView444, R.id.textView666));
        assertEquals("Market Road", all(Customer.class, new Customer()).get(1).getAreaNew());

        // Tapping the id header opens a prefix dialog, and OK stores the prefix in the shared
        // preferences.
        click(content(screen), R.id.tv_cid);
        type(dialog(), R.id.editTextdisc, "SHOP00");
        click(dialog(), R.id.btnok);
        assertEquals("SHOP00", SharedPrefrenceManager.getString(screen, SharedPrefrenceManager.PREFIX));
    }
}
