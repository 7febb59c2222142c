/*
 * Covers the Purchase header menu from the sell screen: vendors, purchase entry, opening stock
 * with adjustments and wastage, and the ledger, vendor and purchase reports with their CSV
 * exports. Data is either seeded directly through dao insert services or entered through the
 * screens with ScreenTest helpers. Each test then checks both the stored entities and what the
 * reports and exports show. The stock helper gives a product a starting closing balance that
 * purchases and ledger rows build on, and addVendor fills the vendor dialog the way a user would.
 */
package com.jalbevel.fruitvegonlinemobile1.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalbevel.fruitvegonlinemobile1.LadgerAllProductReport;
import com.jalbevel.fruitvegonlinemobile1.LadgerReportActivity;
import com.jalbevel.fruitvegonlinemobile1.OpeningStockActivity;
import com.jalbevel.fruitvegonlinemobile1.PurchaseActivity;
import com.jalbevel.fruitvegonlinemobile1.PurchaseReport;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.VendorReport;
import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Purchase;
import com.jalbevel.fruitvegonlinemobile1.model.PurchaseProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Vendor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.List;

public class PurchaseStockScreensTest extends ScreenTest {

    /**
     * Each call builds a new sell screen.
     */
    private Activity sell() {
        return Robolectric.buildActivity(SellActivity.class).setup().get();
    }

    /**
     * Links the stock row to its product by id, short name and reference; the closing balance is
     * the quantity that a later purchase adds to.
     */
    private OpenStock stock(Product p, double qty) {
        OpenStock os = new OpenStock();
        os.setOsprid((int) p.getId());
        os.setOsprname(p.getPrdShortName());
        os.setOsclosebal(qty);
        os.setOsproductForeign(p);
        dao.executeService("OpenStock", "insert", os, null);
        return os;
    }

    /**
     * Opens the add-vendor dialog, fills in the name and mobile, and saves; after a refused entry
     * the dialog is still open, so callers cancel it.
     */
    private void addVendor(View v, String name, String mobile) {
        click(v, R.id.btnaddvendor);
        type(dialog(), R.id.txtvendorname, name);
        type(dialog(), R.id.txtvendormobile, mobile);
        click(dialog(), R.id.btnvendorsave);
    }

    @Test
    public void vendorsAreAddedOnceThenListedAndExported() throws Exception {
        PurchaseActivity pa = menu(sell(), R.id.btnPurchase, 0, PurchaseActivity.class);
        View v = content(pa);
        // An empty name and a five-digit mobile are each refused with their own toast.
        addVendor(v, "", "9876543210");
        assertEquals("You Enter Invalid Vendor Name!!!", toast());
        click(dialog(), R.id.btnvendorcancel);
        addVendor(v, "Ram", "12345");
        assertEquals("You Enter Invalid Vendor Mobile!!!", toast());
        click(dialog(), R.id.btnvendorcancel);
        addVendor(v, "Ram", "9876543210");
        // A second vendor with the same name but a different mobile is refused, so only one vendor
        // is stored.
        addVendor(v, "Ram", "9876543211");
        assertEquals("Vendor Name already exist!!! Please change Vendor Name.", toast());
        List<Vendor> vendors = all(Vendor.class, new Vendor());
        assertEquals(1, vendors.size());
        // A vendor added without an address is stored with NA.
        assertEquals("NA", vendors.get(0).getVendaddressnew());

        View report = content(menu(pa, R.id.btnPurchase, 4, VendorReport.class));
        ListView list = report.findViewById(R.id.lvsbcvendor);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ram", text(row(list, 0), R.id.textView222));
        // The vendor CSV writes the name, mobile and address in that order.
        assertTrue(export(report, R.id.btnexportvendor, 0, "vendorcsv.csv").contains("Ram,9876543210,NA"));
    }

    @Test
    public void vendorAndPurchaseCsvQuoteTextWithACommaQuoteOrLineBreak() throws Exception {
        Vendor vendor = new Vendor();
        // The name holds a comma and the address holds quotes and a line break: the three cases
        // that need CSV quoting.
        vendor.setVendNamenew("Ram, Sons");
        vendor.setVendMobilenew("9876543210");
        vendor.setVendaddressnew("12 \"Old\" Market\nPune");
        dao.executeService("Vendor", "insert", vendor, null);
        Purchase purchase = new Purchase();
        purchase.setBillidp(77);
        purchase.setGrandTotalp(30);
        purchase.setPaymentDatep(new Date());
        purchase.setVendorForeignp(vendor);
        dao.executeService("Purchase", "insert", purchase, null);
        Activity sell = sell();

        View vendors = content(menu(sell, R.id.btnPurchase, 4, VendorReport.class));
        assertTrue(export(vendors, R.id.btnexportvendor, 0, "vendorcsv.csv")
                .endsWith("\n" + vendor.getId() + ",\"Ram, Sons\",9876543210,\"12 \"\"Old\"\" Market\nPune\"\n"));
        View purchases = content(menu(sell, R.id.btnPurchase, 3, PurchaseReport.class));
        // The purchase row ends with bill 77, total 30.0 and the quoted vendor name.
        assertTrue(export(purchases, R.id.btnexportvendor, 0, "purchasecsv.csv").endsWith(",77,30.0,\"Ram, Sons\"\n"));
    }

    @Test
    public void purchaseSavesPurchaseItemsStockAndLedgerAndIsReported() throws Exception {
        Product p1 = product("P1", 20, "Veg", "Kg");
        stock(p1, 5);
        Vendor vendor = new Vendor();
        vendor.setVendNamenew("Ram");
        dao.executeService("Vendor", "insert", vendor, null);
        PurchaseActivity pa = menu(sell(), R.id.btnPurchase, 0, PurchaseActivity.class);
        View v = content(pa);
        click(v, R.id.btnsellpay);
        // Paying with an empty item list only shows an alert, and no purchase is stored.
        assertEquals("There is no any Item for Sell.", shadowOf(alert()).getMessage().toString());
        assertEquals(0, all(Purchase.class, new Purchase()).size());

        GridView keys = v.findViewById(R.id.gridViewQuickKeys);
        // Quick key 0 is the only product, P1; its dialog takes 3 units at 10 each.
        click(keys.getAdapter().getView(0, null, keys), R.id.linlaymainqk);
        type(dialog(), R.id.txtproductttlqty, "3");
        type(dialog(), R.id.txtproductperprice, "10");
        click(dialog(), R.id.btnpurchaseok);
        type(v, R.id.edtpurbillno, "77");
        click(v, R.id.btnsellpay);

        // The grand total is 3 × 10 = 30.0, and with one vendor stored the purchase refers to Ram.
        Purchase purchase = all(Purchase.class, new Purchase()).get(0);
        assertEquals(77, purchase.getBillidp());
        assertEquals(30.0, purchase.getGrandTotalp(), 0);
        assertEquals("Ram", purchase.getVendorForeignp().getVendNamenew());
        PurchaseProduct item = all(PurchaseProduct.class, new PurchaseProduct()).get(0);
        assertEquals(3.0, item.getPitemQty(), 0);
        assertEquals("Veg", item.getPcatForeign().getCategoryName());
        // Stock goes from the 5 seeded by stock to 5 + 3 = 8, and a Purchase ledger row records
        // that move under bill 77.
        assertEquals(8.0, all(OpenStock.class, new OpenStock()).get(0).getOsclosebal(), 0);
        Ladger l = all(Ladger.class, new Ladger()).get(0);
        assertEquals("Purchase", l.getLadgertype());
        assertEquals("77", l.getDocno());
        assertEquals(5.0, l.getLdopenbal(), 0);
        assertEquals(8.0, l.getLdclosebal(), 0);

        View report = content(menu(pa, R.id.btnPurchase, 3, PurchaseReport.class));
        ListView list = report.findViewById(R.id.lvsbcvendor);
        View row = row(list, 0);
        assertEquals("77", text(row, R.id.textView222));
        // The row's detail button lists the purchased items in a dialog.
        click(row, R.id.btnprevprd);
        ListView items = dialog().findViewById(R.id.lvsbcpurdetail);
        assertEquals("P1", text(row(items, 0), R.id.textView222));
        assertTrue(export(report, R.id.btnexportvendor, 0, "purchasecsv.csv").contains("77"));
    }

    @Test
    public void openingStockAdjustmentsAndWastageAreStockedLedgeredAndReported() throws Exception {
        Product p1 = product("P1", 20, "Veg", "Kg");
        Activity sell = sell();
        OpeningStockActivity os = menu(sell, R.id.btnPurchase, 1, OpeningStockActivity.class);
        View v = content(os);
        click(v, R.id.txtaddstockopening);
        // The dialog shows the product's unit, Kg.
        assertEquals("Kg", text(dialog(), R.id.txtstockproductunit));
        click(dialog(), R.id.btnstockprdadd);
        // Adding with no quantity is refused with a toast.
        assertEquals("Please enter valid quantity.", toast());
        type(dialog(), R.id.edtstockproductquantity, "10");
        click(dialog(), R.id.btnstockprdadd);
        ListView list = v.findViewById(R.id.lvstockopening);
        assertEquals("10.0", text(row(list, 0), R.id.txtstock));

        click(row(list, 0), R.id.btnadjust);
        RadioButton debit = dialog().findViewById(R.id.radioButtondebit);
        // The debit option must be laid out with a real width, not collapsed, before it is
        // clicked.
        assertTrue(debit.getWidth() > 0);
        debit.performClick();
        type(dialog(), R.id.textquantityadj, "2");
        click(dialog(), R.id.btnadjustsave);
        click(row(list, 0), R.id.btnwastage);
        type(dialog(), R.id.txtquantitywstg, "1");
        // 10 opening, minus a debit adjustment of 2, minus wastage of 1, leaves 7.0.
        click(dialog(), R.id.btnwastagesave);
        OpenStock stock = all(OpenStock.class, new OpenStock()).get(0);
        assertEquals((int) p1.getId(), stock.getOsprid());
        assertEquals(7.0, stock.getOsclosebal(), 0);
        assertTrue(export(v, R.id.txtexportstockopening, 0, "openingstockcsv.csv").contains("\n" + p1.getId() + ",P1,Kg,7.0\n"));
        // Without a login, the upload only shows the login toast.
        click(v, R.id.btnupldstock);
        assertEquals("You do not Login. Please Login first then all function working.", toast());

        click(row(list, 0), R.id.btnladger);
        View ledger = content(next(os, LadgerReportActivity.class));
        ListView rows = ledger.findViewById(R.id.lvsbcladger);
        // Three ledger rows: the opening, the 2.0 adjustment, and the wastage closing at 7.0.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Opening", text(row(rows, 0), R.id.textView222));
        assertEquals("2.0", text(row(rows, 1), R.id.textView555));
        assertEquals("7.0", text(row(rows, 2), R.id.textView888));
        assertTrue(export(ledger, R.id.btnexportladger, 0, "ladgercsv.csv").contains("Wastage"));

        Ladger old = new Ladger();
        // A ledger entry dated three days back for another product must not reach today's report,
        // which keeps the count at 1.
        old.setLadgerDate(new Date(System.currentTimeMillis() - 3 * 86400000L));
        old.setLadgerprid(99);
        old.setLadgerprname("Old");
        old.setQtyplus(4);
        dao.executeService("Ladger", "insert", old, null);
        View day = content(menu(sell, R.id.btnPurchase, 2, LadgerAllProductReport.class));
        ListView daily = day.findViewById(R.id.lvsbcladger);
        assertEquals(1, daily.getAdapter().getCount());
        // Today's P1 row: opening 0.0, in 10.0, out 3.0 (2 adjusted plus 1 wasted), closing 7.0,
        // in the order of the ids below.
        String[] expected = {"P1", "0.0", "10.0", "3.0", "7.0", "Kg"};
        int[] ids = {R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555, R.id.textView666};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(row(daily, 0), ids[i]));
        assertTrue(export(day, R.id.btnexportladgerdate, 0, "ladgerbydatecsv.csv").contains("\nP1,0.0,10.0,3.0,7.0,Kg\n"));
    }

    @Test
    public void clearOnAPurchaseScreenWithoutCategoriesSaysSo() {
        View v = content(menu(sell(), R.id.btnPurchase, 0, PurchaseActivity.class));
        click(v, R.id.btnsellclear);
        // With no category stored, clear only reports that none is selected.
        assertEquals("Sorry!!!\n\nThere is no any Category selected.", toast());
    }

    @Test
    public void turningThePurchaseScreenShowsOnePurchaseLayoutThatKeepsVendorBillAndItems() throws Exception {
        product("P1", 20, "Veg", "Kg");
        // Two vendors are stored, so choosing position 1, Shyam, differs from the default first
        // one.
        for (String name : new String[]{"Ram", "Shyam"}) {
            Vendor vendor = new Vendor();
            vendor.setVendNamenew(name);
            dao.executeService("Vendor", "insert", vendor, null);
        }
        PurchaseActivity pa = menu(sell(), R.id.btnPurchase, 0, PurchaseActivity.class);
        View v = content(pa);
        ((Spinner) v.findViewById(R.id.spinvendor)).setSelection(1);
        type(v, R.id.edtpurbillno, "77");
        GridView keys = v.findViewById(R.id.gridViewQuickKeys);
        click(keys.getAdapter().getView(0, null, keys), R.id.linlaymainqk);
        type(dialog(), R.id.txtproductttlqty, "3");
        type(dialog(), R.id.txtproductperprice, "10");
        click(dialog(), R.id.btnpurchaseok);

        // Calls the configuration handler directly with a copy of the current configuration;
        // afterwards dataContainer must hold one child, not a second purchase layout beside the
        // first.
        pa.onConfigurationChanged(new Configuration(pa.getResources().getConfiguration()));
        assertEquals(1, ((ViewGroup) pa.findViewById(R.id.dataContainer)).getChildCount());
        Spinner vendors = v.findViewById(R.id.spinvendor);
        // The vendor choice, bill number and the one entered item all survive the change.
        assertEquals("Shyam", vendors.getSelectedItem());
        assertEquals("77", text(v, R.id.edtpurbillno));
        ListView list = v.findViewById(R.id.lvprdcurrentsell);
        assertEquals(1, list.getAdapter().getCount());

        // Paying after the change saves the kept bill number and vendor.
        click(v, R.id.btnsellpay);
        Purchase purchase = all(Purchase.class, new Purchase()).get(0);
        assertEquals(77, purchase.getBillidp());
        assertEquals("Shyam", purchase.getVendorForeignp().getVendNamenew());
        // A vendor added after the change reaches the same spinner read above, which now has three
        // entries.
        addVendor(v, "Mohan", "9876543212");
        assertEquals(3, vendors.getCount());
    }
}
