/*
 * Drives the sale screen end to end under Robolectric. Each test seeds products, customers, stock
 * or vendors through the shared dao and builds SellActivity, or PurchaseActivity in one test. It
 * then acts only through views (quick-key tiles, bill rows, dialogs) and checks both the on-screen
 * totals and the rows the dao stored. The public static helpers sell, tile, tap, billRow and pay
 * can be reused by other screen tests. Helpers such as content, click, answer, type, dialog,
 * alert, toast, row and all are inherited from ScreenTest. Because the bill is static, sell clears
 * it first, and several tests clear it again at the end so the next test starts empty.
 */
package com.jalbevel.fruitvegonlinemobile1.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.InbuiltPrinterActivity;
import com.jalbevel.fruitvegonlinemobile1.PurchaseActivity;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.SharedPref;
import com.jalbevel.fruitvegonlinemobile1.VerifyScreen;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;
import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.PurchaseProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Vendor;
import com.jalbevel.fruitvegonlinemobile1.SetupWeightScale;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;
import com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The sale screen's jobs (issue 4), through SellActivity, QuickKeysAdapter and PrdSellListAdapter. */
public class SellScreenTest extends ScreenTest {

    /** Starts the sale screen with an empty bill (the bill is static and outlives a screen). */
    public static View sell(ActivityController<SellActivity> c) {
        // setup() takes the activity through create, start and resume before its root view is
        // fetched, so the quick-key grid is already filled.
        View v = content(c.setup().get());
        // Without this clear, items left in the static bill by an earlier test would show up in
        // this screen's rows and totals.
        click(v, R.id.btnsellclear);
        return v;
    }

    /**
     * Builds tile i through the grid's adapter with no recycled view, rather than reading a
     * laid-out child of the grid.
     */
    public static View tile(View v, int i) {
        GridView grid = v.findViewById(R.id.gridViewQuickKeys);
        return grid.getAdapter().getView(i, null, grid);
    }

    /** Taps quick key `i`. */
    public static void tap(View v, int i) {
        // Idling the main looper lets anything the click posted run before the caller asserts,
        // such as a dialog or a bill refresh.
        tile(v, i).findViewById(R.id.linlaymainqk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row i of the current-bill list, fetched through ScreenTest's row helper.
     */
    public static View billRow(View v, int i) {
        return row((ListView) v.findViewById(R.id.lvprdcurrentsell), i);
    }

    /** Pay, then the payment button `method` of the payment dialog. */
    public static void pay(View v, int method) {
        // `method` is a button id in the payment dialog, such as R.id.btnPayCash or
        // R.id.btnPayUpi.
        click(v, R.id.btnsellpay);
        click(dialog(), method);
    }

    /**
     * In these tests weightAuto "0" adds one unit per tap, "2" asks for a quantity and "1" reads
     * the scale, and priceEdit "yes" asks for a price. The update stores these fields on the
     * product the four-argument helper created.
     */
    private Product product(String name, double price, double tax, String weightAuto, String priceEdit) {
        Product p = product(name, price, "Fruit", "Kg");
        p.setPrdTaxRate(tax);
        p.setWeightAuto(weightAuto);
        p.setPrdPriceEdit(priceEdit);
        dao.executeService("Product", "update", p, null);
        return p;
    }

    @Test
    public void categoryKeysFollowSortStyleLayoutAndChangesMadeElsewhere() {
        // Banana is saved first, and the default sort shows it first even though Apple comes first
        // alphabetically.
        product("Banana", 40, "Fruit", "Kg");
        product("Apple", 100, "Fruit", "Kg");
        product("Carrot", 30, "Veg", "Kg");
        ActivityController<SellActivity> c = Robolectric.buildActivity(SellActivity.class);
        View v = sell(c);
        assertEquals("Banana", text(tile(v, 0), R.id.txtTitle));

        // Sort By, Select Style and Select Layout are menu settings; a product comes from another screen.
        SharedPref.setString(c.get(), SharedPref.SORTBY, "A");
        // The settings are written while the screen runs, so they only take effect after the pause
        // and resume below.
        SharedPref.setString(c.get(), SharedPref.STYLE, "2");
        SharedPref.setString(c.get(), SharedPref.LAYOUT, "2");
        product("Avocado", 80, "Fruit", "Kg");
        // Pausing, delivering a new intent and resuming mimics a return to the screen, which
        // rebuilds the grid with the new sort and with the product added meanwhile.
        c.pause().newIntent(new Intent(c.get(), SellActivity.class)).resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Apple", text(tile(v, 0), R.id.txtTitle));
        assertEquals("Avocado", text(tile(v, 1), R.id.txtTitle));
        // After the style and layout settings, tiles are horizontal LinearLayouts and bill rows
        // are vertical ones.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tile(v, 0)).getOrientation());
        tap(v, 0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) billRow(v, 0)).getOrientation());

        // Fruit fills the first page and Veg the next. On the last page the next-page button is
        // hidden.
        click(v, R.id.btnnextpage);
        assertEquals("Carrot", text(tile(v, 0), R.id.txtTitle));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.btnnextpage).getVisibility());
    }

    @Test
    public void itemsAreAddedEditedDiscountedRemovedAndTheBillCleared() {
        // Apple adds one unit per tap and carries 5% tax.
        product("Apple", 100, 5, "0", "no");
        // Banana asks for a quantity.
        product("Banana", 40, 0, "2", "no");
        // Mango asks for a price.
        product("Mango", 50, 0, "0", "yes");
        View v = sell(Robolectric.buildActivity(SellActivity.class));

        tap(v, 0);
        tap(v, 0);
        // Two taps on the same key merge into one row with quantity 2.0 rather than adding a
        // second row.
        assertEquals("2.0", text(billRow(v, 0), R.id.textslsqty));
        // 2 × 100 = 200, plus 5% tax of 10, gives 210.00.
        assertEquals("210.00", text(v, R.id.txttotal));
        // The answer "3" is Banana's quantity.
        tap(v, 1);
        answer("3");
        // The answer "45" is Mango's price, so its row total is 45.00.
        tap(v, 2);
        answer("45");
        assertEquals("45.00", text(billRow(v, 2), R.id.textslstotalprice));

        // Banana's quantity goes from 3 to 1 (40.00), and the Apple row then gets a fixed-amount
        // discount of 50.
        click(billRow(v, 1), R.id.linlayeditqty);
        answer("1");
        click(billRow(v, 0), R.id.buttonslsdiscbtn);
        dialog().findViewById(R.id.radiodiscamount).performClick();
        type(dialog(), R.id.editTextdisc, "50");
        click(dialog(), R.id.btnok);
        // Deleting the Mango row leaves two rows. The bill discount of 10 that follows is taken as
        // a percentage.
        click(billRow(v, 2), R.id.buttonslsdelete);
        click(v, R.id.btnselldiscount);
        type(dialog(), R.id.editTextdisc, "10");
        click(dialog(), R.id.btnok);

        assertEquals(2, ((ListView) v.findViewById(R.id.lvprdcurrentsell)).getAdapter().getCount());
        // Subtotal: Apple 200 − 50 = 150, plus Banana 40, gives 190. Tax is 5% of Apple's 150 =
        // 7.50. The bill discount is 10% of 190 = 19.00. Total: 190 + 7.50 − 19 = 178.50.
        assertEquals("190.00", text(v, R.id.txtsubtotal));
        assertEquals("7.50", text(v, R.id.txttax));
        assertEquals("19.00", text(v, R.id.txtdiscount));
        assertEquals("178.50", text(v, R.id.txttotal));

        // Clearing empties the rows and resets the totals to 0.00.
        click(v, R.id.btnsellclear);
        assertEquals(0, ((ListView) v.findViewById(R.id.lvprdcurrentsell)).getAdapter().getCount());
        assertEquals("0.00", text(v, R.id.txttotal));
    }

    @Test
    public void weightComesFromTheScaleInGramsOrIsAskedForWhenThereIsNone() throws Exception {
        // weightAuto "1": the quantity of this product comes from the scale.
        product("Cherry", 200, 0, "1", "no");
        // Sets VerifyScreen's static BLEControllerM to null before any screen is built, so nothing
        // left in it by an earlier test carries into this one.
        ReflectionHelpers.setStaticField(VerifyScreen.class, "BLEControllerM", null);
        // Port 0 lets the system pick a free port; that port number is saved as the scale's port
        // below.
        final ServerSocket scale = new ServerSocket(0);
        // the network scale is set on the Weight Scale Settings screen; a short IP is refused
        SetupWeightScale setup = Robolectric.buildActivity(SetupWeightScale.class).setup().get();
        ((EditText) setup.findViewById(R.id.edtipadd)).setText("1.2.3");
        // "1.2.3" has only three parts, so saving is refused with a toast and nothing is stored.
        setup.findViewById(R.id.btnsave).performClick();
        assertEquals("Invalid IP Address.", toast());
        ((EditText) setup.findViewById(R.id.edtipadd)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.edtport)).setText("" + scale.getLocalPort());
        setup.findViewById(R.id.btnsave).performClick();
        // The settings live in the WeightscaleSettings row with id 1.
        WeightscaleSettings ws = (WeightscaleSettings) dao.executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);
        assertEquals("127.0.0.1:" + scale.getLocalPort(), ws.getWeightip() + ":" + ws.getWeightport());
        // accept() blocks until the sale screen connects, so the scale side runs on its own
        // thread. It writes its readings once and closes. The screen is expected to show 1.25, the
        // later value 1250 divided by 1000 under the "G" reading unit.
        Thread t = new Thread(() -> {
            try (Socket s = scale.accept(); OutputStream out = s.getOutputStream()) {
                out.write("!1200#!1250#".getBytes());
            } catch (Exception ignored) {
            }
        });
        t.start();
        ActivityController<SellActivity> c = Robolectric.buildActivity(SellActivity.class);
        View v = sell(c);
        // The unit is set before the tap because the reading is taken when the key is tapped.
        SharedPref.setString(c.get(), SharedPref.WEIGHT_READING_UNIT, "G");

        tap(v, 0);
        // 1.25 × 200 per unit = 250.00 for the total.
        assertEquals("1.25", text(billRow(v, 0), R.id.textslsqty));
        assertEquals("1.25", text(v, R.id.WtDisplay));
        assertEquals("250.00", text(v, R.id.txttotal));

        // join waits for the writer to finish. Closing the server socket means the next tap finds
        // no scale, so the display shows "-----" and a dialog asks for the quantity.
        t.join();
        scale.close();
        tap(v, 0);
        assertEquals("-----", text(v, R.id.WtDisplay));
        assertEquals("Add Item Quantity", shadowOf(alert()).getTitle().toString());
    }

    @Test
    public void aBadQuantityOrAnEmptyBillIsRefused() {
        // Banana asks for a quantity on each tap.
        product("Banana", 40, 0, "2", "no");
        View v = sell(Robolectric.buildActivity(SellActivity.class));
        tap(v, 0);
        // "abc" is not a number and is refused with a toast, so no row is added and the bill stays
        // empty for the pay check.
        answer("abc");
        assertEquals("Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.", toast());

        // Paying with an empty bill only raises an alert, and no Sale row is saved.
        click(v, R.id.btnsellpay);
        assertEquals("There is no any Item for Sell.", shadowOf(alert()).getMessage().toString());
        assertEquals(0L, dao.executeService("Sale", "count", new Sale(), null));

        // A valid quantity of 2 makes the total 2 × 40 = 80.00.
        tap(v, 0);
        answer("2");
        click(billRow(v, 0), R.id.buttonslsdiscbtn);
        // A lone "." is refused as a discount, and the total stays at 80.00.
        type(dialog(), R.id.editTextdisc, ".");
        click(dialog(), R.id.btnok);
        assertEquals("You Enter Invalid Formate!!!", toast());
        assertEquals("80.00", text(v, R.id.txttotal));
        // Clears the static bill so the next test starts empty.
        click(v, R.id.btnsellclear);
    }

    @Test
    public void aKeyWithoutBaseUnitShowsItsInfoAndALongPressOnlyOpensTheEditor() {
        // With the base unit set to null, the info alert shows an empty base-unit line followed by
        // the price.
        Product apple = product("Apple", 100, 0, "0", "no");
        apple.setBaseUnitType(null);
        dao.executeService("Product", "update", apple, null);
        View v = sell(Robolectric.buildActivity(SellActivity.class));
        tile(v, 0).findViewById(R.id.btnqkinfo).performClick();
        assertTrue(shadowOf(alert()).getMessage().toString().contains("Base Unit : \nPrice : 100.0@\n"));

        // The first tap adds one unit. The later long press must not add another, so the quantity
        // stays 1.0.
        tap(v, 0);
        // a finger held on the key, then lifted
        View key = ((GridView) v.findViewById(R.id.gridViewQuickKeys)).getChildAt(0).findViewById(R.id.linlaymainqk);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The down
        // event is at time 0 and the up event at 2000 ms.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper by 2 s between down and up lets the long-press timing pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens the quantity editor for the existing row.
        assertEquals("Edit Item Quantity", shadowOf(alert()).getTitle().toString());
        assertEquals("1.0", text(billRow(v, 0), R.id.textslsqty));
        click(v, R.id.btnsellclear);
    }

    @Test
    public void aSavedCustomerIsPickedByMobileAndANewOneIsSaved() {
        product("Apple", 100, 0, "0", "no");
        Customer ravi = new Customer();
        ravi.setCustNamenew("Ravi");
        ravi.setCustMobilenew("9876543210");
        ravi.setCUSTOMERIdnew("C7");
        ravi.setCUSTOMERDiscountnew("10");
        dao.executeService("Customer", "insert", ravi, null);
        View v = sell(Robolectric.buildActivity(SellActivity.class));
        AutoCompleteTextView mobile = v.findViewById(R.id.edtsalecustmobile);

        tap(v, 0);
        // Calling the dropdown's item listener directly for position 0 stands for picking the
        // first suggestion. The null parent and view work here, so the listener does not read
        // them.
        mobile.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Ravi", text(v, R.id.edtsalecustname));
        assertEquals("90.00", text(v, R.id.txttotal));
        // After the pick, 100 less 10% = 90.00, paid by UPI.
        pay(v, R.id.btnPayUpi);

        tap(v, 0);
        // A name and mobile typed by hand, with no pick, make a new customer that is saved with
        // the sale.
        type(v, R.id.edtsalecustname, "Anil");
        type(v, R.id.edtsalecustmobile, "9000000001");
        pay(v, R.id.btnPayCash);

        // Sales come back in the order they were paid: Ravi's first, Anil's second.
        List<Sale> sales = all(Sale.class, new Sale());
        assertEquals("Ravi upi 90.0", sales.get(0).getCustName() + " " + sales.get(0).getPaymentMethod() + " " + sales.get(0).getGrandTotal());
        assertEquals("Anil 9000000001 cash", sales.get(1).getCustName() + " " + sales.get(1).getCustMobile() + " " + sales.get(1).getPaymentMethod());
        Customer example = new Customer();
        example.setCustMobilenew("9000000001");
        assertEquals("Anil", all(Customer.class, example).get(0).getCustNamenew());
        // The suggestion adapter now holds both customers, so it is refreshed after the new one is
        // saved.
        assertEquals(2, mobile.getAdapter().getCount());

        // typing a prefix leaves one row: the item at its position is the customer it shows
        ((Filterable) mobile.getAdapter()).getFilter().filter("Anil");
        // Filtering runs off the main thread, so the test polls until one row remains instead of
        // asserting at once.
        ShopServerHarness.waitFor(() -> mobile.getAdapter().getCount() == 1);
        assertEquals("Anil", ((Customer) mobile.getAdapter().getItem(0)).getCustNamenew());
    }

    @Test
    public void aSaleIsSavedWithItsItemsNextInvoiceNumberAndStockMoveThenPrinted() {
        // Apple starts with a closing stock of 10.
        Product apple = product("Apple", 100, 5, "0", "no");
        OpenStock stock = new OpenStock();
        stock.setOsprid((int) apple.getId());
        stock.setOsprname("Apple");
        stock.setOsclosebal(10);
        stock.setOsproductForeign(apple);
        dao.executeService("OpenStock", "insert", stock, null);
        ActivityController<SellActivity> c = Robolectric.buildActivity(SellActivity.class);
        View v = sell(c);
        // The invoice counter is set to 41 once the activity exists, since its context is needed,
        // so the next bill id should be 42.
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putInt(Apputil.PREF_INVOICE_NO, 41).commit();
        // Printer "1" makes the payment store the print text and start InbuiltPrinterActivity.
        SharedPref.setString(c.get(), SharedPref.PRINTER, "1");

        tap(v, 0);
        tap(v, 0);
        pay(v, R.id.btnPayCash);

        // A window from one minute before to one minute after now, with at most 10 rows, finds the
        // sale just paid.
        ExtraParams today = new ExtraParams();
        today.setMaxrecord(10);
        today.setStdt(new Date(System.currentTimeMillis() - 60000));
        today.setEddt(new Date(System.currentTimeMillis() + 60000));
        Sale example = new Sale();
        example.setPaymentDate(new Date());
        Sale sale = ((List<Sale>) dao.executeService("Sale", "salebydate", example, today)).get(0);
        // Bill id 42 is 41 + 1. The sale is stored as not uploaded.
        assertEquals("42 1 No cash", sale.getBillid() + " " + sale.getInvoiceId() + " " + sale.getUploadyesno() + " " + sale.getPaymentMethod());
        // 2 × 100 = 200, plus 5% tax of 10, gives 210.
        assertEquals("200.0 10.0 210.0", sale.getSubTotal() + " " + sale.getTaxTotal() + " " + sale.getGrandTotal());
        SaleProduct line = sale.getSaleProductCollection().iterator().next();
        assertEquals("Apple 2.0 100.0 200.0 Fruit Kg", line.getItemName() + " " + line.getItemQty() + " " + line.getItemPrice()
                + " " + line.getItemTtlPrice() + " " + line.getCategoryName() + " " + line.getBaseunitName());
        // The counter now holds the id just used, so the following sale takes 43.
        assertEquals(42, PreferenceManager.getDefaultSharedPreferences(c.get()).getInt(Apputil.PREF_INVOICE_NO, 0));
        // Stock drops from 10 to 8 by the two Apples sold.
        assertEquals(8.0, all(OpenStock.class, new OpenStock()).get(0).getOsclosebal(), 0);
        Ladger moved = all(Ladger.class, new Ladger()).get(0);
        // The ledger row records the move: 2 out, 10 before, 8 after.
        assertEquals("Sale 2.0 10.0 8.0", moved.getLadgertype() + " " + moved.getQtyminus() + " " + moved.getLdopenbal() + " " + moved.getLdclosebal());
        // A paid bill is emptied.
        assertEquals("0.00", text(v, R.id.txttotal));

        // The text to print is kept in the VALUEPRINTING preference and includes the grand total.
        assertTrue(SharedPref.getString(c.get(), SharedPref.VALUEPRINTING).contains("210.00"));
        assertEquals(InbuiltPrinterActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPurchaseKeyTakesQuantityAndPriceAndThePurchaseIsSaved() {
        // A purchase key needs no tax or weight settings, so the four-argument helper is enough.
        product("Apple", 100, "Fruit", "Kg");
        Vendor vendor = new Vendor();
        vendor.setVendNamenew("Fresh Farms");
        dao.executeService("Vendor", "insert", vendor, null);
        // The purchase screen is not passed through sell, and the looper is idled so its loading
        // finishes before the first tap.
        View v = content(Robolectric.buildActivity(PurchaseActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        // A purchase tap asks for quantity and unit price in one dialog: 5 × 60 = 300.00.
        tap(v, 0);
        type(dialog(), R.id.txtproductttlqty, "5");
        type(dialog(), R.id.txtproductperprice, "60");
        click(dialog(), R.id.btnpurchaseok);
        // The tile itself shows the quantity bought.
        assertEquals("5.0", text(tile(v, 0), R.id.txtqkqty));
        assertEquals("300.00", text(v, R.id.txttotal));
        // On this screen the same pay button id saves the purchase.
        click(v, R.id.btnsellpay);

        // The saved line links to the product's category and to the only vendor saved.
        PurchaseProduct line = all(PurchaseProduct.class, new PurchaseProduct()).get(0);
        assertEquals("Apple 5.0 60.0 300.0 Fruit Fresh Farms", line.getPitemName() + " " + line.getPitemQty() + " " + line.getPitemPrice()
                + " " + line.getPitemTtlPrice() + " " + line.getPcatForeign().getCategoryName() + " " + line.getPvendorForeign().getVendNamenew());
    }
}
