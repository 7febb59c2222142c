/*
 * Drives the Online Setting screen against a separately started local shop server and checks what
 * its catalogue and stock jobs leave in the local database and on the Current Stock screen. Before
 * each test, `logIn` resets the database singletons, points the app at the server and logs the
 * counter in. Each job is then started by `run`, which taps a row, confirms and waits for the
 * job's closing toast. `product` finds a stored product by its code. Some tests repoint the app at
 * a second local HTTP server or at a closed port to shape what the app receives. `stopServer`
 * kills the server process and restores the default locale, because a test switches it.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.shownRow;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.DaoService;
import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.OnlineSettingActivity;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SalesHistory;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.VerifyScreen;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.stock.CurrentStockActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Online Setting screen: update all products, new products only, prices, and the stock uploads (its own, and the one after
 * an invoice upload) read back by Current Stock; the verify screen's sync before selling. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {
    /**
     * A new server process is started for each test and killed after it, so one test's uploads are
     * never seen by the next.
     */
    private ShopServerHarness server;
    private OnlineSettingActivity screen;
    private DaoService dao;
    /**
     * Captured when the test instance is built, before any test body runs, so `stopServer` can
     * undo a test's switch to `Locale.GERMANY`.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void logIn() throws Exception {
        // `loggedIn` clears the app's database singletons before logging in, so each test begins
        // with an empty local catalogue.
        server = ShopServerHarness.start();
        screen = server.loggedIn();
        // Taken only after the reset inside `loggedIn`, so this is the fresh instance that the
        // screen's jobs also write through.
        dao = DaoService.getInstance(screen);
    }

    @After
    public void stopServer() {
        server.stop();
        // Without this, the German locale would stay in effect for later tests that run in the
        // same JVM.
        Locale.setDefault(locale);
    }

    /** Taps a row of the screen and confirms, then waits for the toast that ends the job. */
    private void run(int row, String endToast) {
        // The row only opens a confirmation dialog; the job starts when its positive button is
        // clicked, and the newest alert dialog is taken to be that confirmation.
        screen.findViewById(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // `waitFor` pumps the main looper until the toast appears, failing after 30 seconds,
        // because the job's network call finishes on another thread.
        waitFor(() -> ShadowToast.showedToast(endToast));
    }

    @SuppressWarnings("unchecked")
    private Product product(int code) {
        // The product count is passed as the find's record limit, and the results are then scanned
        // for a matching code. The method returns null when no product has that code, for example
        // one deleted by a test.
        long count = (Long) dao.executeService("Product", "count", new Product(), null);
        ExtraParams all = new ExtraParams();
        all.setMaxrecord(count);
        for (Product p : (List<Product>) dao.executeService("Product", "find", new Product(), all))
            if (p.getIdprd() == code) return p;
        return null;
    }

    @Test
    public void updateAllProductsStoresTheCatalogueWithUnitsCategoriesAndImages() {
        // The new default only reaches code that reads the locale after this point, which is why
        // the screen is rebuilt on the next line.
        Locale.setDefault(Locale.GERMANY); // a comma decimal separator
        // Replaces the screen created by `logIn`; the login made there still holds, since this
        // screen's update succeeds.
        screen = Robolectric.buildActivity(OnlineSettingActivity.class).setup().get();
        run(R.id.linlayprdreset, "Products Successfully Added.");

        // Four products are what the server's catalogue holds. Tomato has code 3, with price 30
        // and tax 5 once the amounts are parsed under the German locale.
        assertEquals(4L, dao.executeService("Product", "count", new Product(), null));
        Product tomato = product(3);
        assertEquals("Fresh Tomato", tomato.getPrdLongName());
        assertEquals(30.0, tomato.getPrdRetailPrice(), 0);
        assertEquals(5.0, tomato.getPrdTaxRate(), 0);
        assertEquals("Kg", tomato.getBaseUnitType().getBaseUnitName());
        assertEquals("Vegetables", tomato.getCategoryType().getCategoryName());
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FruitVegPOS/Images/cabbage.jpg");
        // The end toast can arrive while image files are still being written, so the test waits
        // for one downloaded file before checking the stored image path.
        waitFor(image::exists);
        assertTrue(tomato.getPrdImage().endsWith("/FruitVegPOS/Images/tomato.png"));
    }

    @Test
    public void newProductsOnlyAddsWhatIsMissing() {
        run(R.id.linlayprdreset, "Products Successfully Added.");
        // Removing code 2 leaves exactly one server item missing, which the next job should report
        // as a count of 1.
        dao.executeService("Product", "delete", product(2), null);

        // The toast text carries the number of products added, here 1.
        run(R.id.linlaysalesreset, "1 New Products Successfully Added.");

        assertEquals(4L, dao.executeService("Product", "count", new Product(), null));
        assertEquals("Banana", product(2).getPrdShortName());
    }

    @Test
    public void newProductsOnlyKnowsItemsWhoseCodeIsZeroPaddedOrNotANumber() throws Exception {
        // The two item codes are "0012" (zero-padded) and "A7" (not a number), and both must be
        // matched against what is already stored.
        byte[] items = ("[{\"items\": [" + item("0012", "Mango") + "," + item("A7", "Lemon") + "]}]").getBytes("UTF-8");
        // Port 0 lets the OS pick a free port, read back through `getAddress` below.
        HttpServer catalogue = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to this path gets the same two items, so the full update and the
        // new-products job see the same catalogue.
        catalogue.createContext("/viewcompanyitems", ex -> {
            ex.sendResponseHeaders(200, items.length);
            ex.getResponseBody().write(items);
            ex.close();
        });
        catalogue.start();
        ShopServerHarness.pointAppAt("http://127.0.0.1:" + catalogue.getAddress().getPort());
        // The first full update stores both items, giving a local catalogue of 2.
        run(R.id.linlayprdreset, "Products Successfully Added.");

        // If either code were not recognised as already present, it would be added again and this
        // toast would not appear.
        run(R.id.linlaysalesreset, "No Any New Products Available.");
        catalogue.stop(0);
        // Still 2, so no duplicate was stored.
        assertEquals(2L, dao.executeService("Product", "count", new Product(), null));
    }

    private static String item(String code, String name) {
        // Every value is a JSON string, including the price and tax rate, and both `seqid` and
        // `itemimage` are left empty.
        return "{\"itemcode\": \"" + code + "\", \"seqid\": \"\", \"itemname\": \"" + name + "\", \"longname\": \"" + name
                + "\", \"itemimage\": \"\", \"itemprice\": \"10\", \"itemtaxrate\": \"0\", \"baseqty\": \"1\", "
                + "\"categoryname\": \"Fruits\", \"baseunit\": \"Kg\", \"priceedit\": \"No\", \"weightauto\": \"No\"}";
    }

    @Test
    public void aCatalogueOrStockRequestThatFailsIsReportedAsAnError() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening, so the app's
        // request to it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        ShopServerHarness.pointAppAt("http://127.0.0.1:" + closedPort);

        // Both jobs run against the same unreachable server, and each must end with its own error
        // toast rather than hang.
        run(R.id.linlayprdreset, "Error to Update Products. Please try later.");
        run(R.id.linlayuploadstock, "Error to Upload Current Stock. Please try later.");
    }

    @Test
    public void updatePricesPutsBackTheServerPrice() {
        run(R.id.linlayprdreset, "Products Successfully Added.");
        Product apple = product(1);
        // Changes the local price from the server's 120 to 1.0, so that only a price update can
        // bring 120 back.
        apple.setPrdRetailPrice(1.0);
        dao.executeService("Product", "update", apple, null);

        run(R.id.linlaycatreset, "New Price Successfully Changed.");

        // The server's price for Apple (code 1) is 120, and it overwrites the local 1.0.
        assertEquals(120.0, product(1).getPrdRetailPrice(), 0);
    }

    @Test
    public void theVerifyScreenOffersALoggedInCounterTheSyncBeforeSelling() {
        VerifyScreen verify = Robolectric.buildActivity(VerifyScreen.class).setup().get();
        // On a fresh install with the counter logged in, this button brings up a dialog whose
        // options include a sync.
        verify.findViewById(R.id.btnLogindemo).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.optSyncNew).performClick();

        // The verify screen finishes once the sync is done, so this wait also covers the catalogue
        // download.
        waitFor(verify::isFinishing);
        assertEquals(4L, dao.executeService("Product", "count", new Product(), null));
        GridView keys = Robolectric.buildActivity(SellActivity.class).setup().get().findViewById(R.id.gridViewQuickKeys);
        // Two quick keys, the products of the first category, show that the synced catalogue
        // reaches the sell screen.
        assertEquals(2, keys.getAdapter().getCount()); // the first category's, Fruits
    }

    /** The synced catalogue, with 10.5 Kg of Apple in local stock. */
    private void appleInStock() {
        run(R.id.linlayprdreset, "Products Successfully Added.");
        // Apple's stock row is tied to product code 1 and has a closing balance of 10.5, which
        // Current Stock is expected to show as "10.5 Kg".
        OpenStock stock = new OpenStock();
        stock.setOsproductForeign(product(1));
        stock.setOsprname("Apple");
        stock.setOsclosebal(10.5);
        dao.executeService("OpenStock", "insert", stock, null);
    }

    /** The first item of the first category that Current Stock shows: its name and quantity. */
    private String firstItemOfCurrentStock() {
        CurrentStockActivity current = Robolectric.buildActivity(CurrentStockActivity.class).setup().get();
        TextView summary = current.findViewById(R.id.stockSummary);
        // The summary is filled in only after the screen has loaded its data, so an empty text
        // means it is still loading.
        waitFor(() -> summary.getText().length() > 0);
        // The expected counts match the four synced products in their two categories.
        assertEquals("2 categories  •  4 items", summary.getText().toString());
        // `shownRow` binds position 0 through the screen's own adapter, so the row holds the same
        // views the screen would draw.
        View fruits = shownRow((RecyclerView) current.findViewById(R.id.stockContainer), 0);
        View item = ((LinearLayout) fruits.findViewById(R.id.catItems)).getChildAt(0);
        return ((TextView) item.findViewById(R.id.itemName)).getText() + " " + ((TextView) item.findViewById(R.id.itemQty)).getText();
    }

    @Test
    public void uploadedStockIsWhatCurrentStockShows() {
        appleInStock();

        // The toast reports the number of stock items uploaded (1, the Apple row) and the
        // counter's name.
        run(R.id.linlayuploadstock, "Stock uploaded successfully for 1 items of counter C1.");

        // Current Stock shows the uploaded 10.5 Kg of Apple, which ties the upload to what the
        // screen displays.
        assertEquals("Apple 10.5 Kg", firstItemOfCurrentStock());
    }

    @Test
    public void anInvoiceUploadFromHistorySendsTheStockToo() {
        appleInStock();
        // A cash sale with upload flag "No" gives the history list a row whose upload button can
        // be tapped.
        Sale sale = new Sale();
        sale.setPaymentDate(new Date());
        sale.setPaymentMethod("cash");
        sale.setUploadyesno("No");
        dao.executeService("Sale", "insert", sale, null);
        ListView history = Robolectric.buildActivity(SalesHistory.class).setup().get().findViewById(R.id.lvhistory);
        // Runs async tasks on the calling thread, so both the invoice upload and the stock upload
        // it triggers have finished when `performClick` returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the uploads end before the tap returns

        // The row is built from the history adapter at position 0, which is the sale inserted
        // above.
        history.getAdapter().getView(0, null, history).findViewById(R.id.btnuploadinv).performClick();

        assertEquals("Apple 10.5 Kg", firstItemOfCurrentStock());
    }
}
