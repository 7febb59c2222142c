package com.jalbevel.fruitvegonlinemobile1.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalbevel.fruitvegonlinemobile1.MainMenuPopupList;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Report tests start from two products, Apple (Fruits, 100/Kg, no tax) and Tomato (Vegetables, 40/Kg, 5% tax). */
public abstract class ReportsTest extends ScreenTest {

    @Before
    public void twoProducts() {
        // receipts go to a printer on this machine, never to the default address
        PrintSettings printer = (PrintSettings) dao.executeService("PrintSettings", "get", new BaseEntity(1L), null);
        printer.setPrinterIpAdress("127.0.0.1");
        dao.executeService("PrintSettings", "update", printer, null);
        product("Apple", 100, "Fruits", "Kg");
        Product tomato = product("Tomato", 40, "Vegetables", "Kg");
        tomato.setPrdTaxRate(5.0);
        dao.executeService("Product", "update", tomato, null);
    }

    /** Rings up one tap per key name on the sell screen, with a customer, and pays with the given button. */
    protected SellActivity sell(int payButton, String name, String mobile, String... keys) {
        SellActivity sell = Robolectric.buildActivity(SellActivity.class).setup().get();
        Spinner categories = sell.findViewById(R.id.spinsellcategory);
        GridView grid = sell.findViewById(R.id.gridViewQuickKeys);
        for (String key : keys) {
            View tapped = null;
            for (int c = 0; tapped == null && c < categories.getCount(); c++) {
                categories.setSelection(c);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                for (int i = 0; tapped == null && i < grid.getAdapter().getCount(); i++) {
                    View v = grid.getAdapter().getView(i, null, grid);
                    if (text(v, R.id.txtTitle).equals(key)) tapped = v;
                }
            }
            tapped.findViewById(R.id.linlaymainqk).performClick();
        }
        type(content(sell), R.id.edtsalecustname, name);
        type(content(sell), R.id.edtsalecustmobile, mobile);
        click(content(sell), R.id.btnsellpay);
        click(dialog(), payButton);
        return sell;
    }

    protected List<Sale> sales() {
        return all(Sale.class, new Sale());
    }

    /** Opens History menu entry `item` from a sell screen. */
    protected <T extends Activity> T history(int item, Class<T> screen) {
        SellActivity host = Robolectric.buildActivity(SellActivity.class).setup().get();
        return menu(host, R.id.btnHistory, item, screen);
    }

    /** The texts of the given views of row `i` of a list. */
    protected static String cells(ListView list, int i, int... ids) {
        View row = row(list, i);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(text(row, id));
        return sb.toString();
    }

    // ---- the shop's server stand-in (stubs/server/ShopServer.java), for the online jobs

    private static Process server;

    /** Starts the stand-in on a free port of 127.0.0.1 and returns its base URL. */
    protected static String startServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/ShopServer.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("ShopServer listening on ")) { }
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
        return line.substring("ShopServer listening on ".length()).trim();
    }

    protected static void stopServer() {
        server.destroy();
    }

    /** URL Setting pointed at the server, then Sell menu, Login, as the counter user. */
    protected void login(String baseUrl) {
        Activity url = Robolectric.buildActivity(com.jalbevel.fruitvegonlinemobile1.UrlSettingActivity.class).setup().get();
        ((androidx.appcompat.widget.SwitchCompat) url.findViewById(R.id.switchOffline)).setChecked(true);
        type(content(url), R.id.editBaseUrl, baseUrl);
        click(content(url), R.id.btnSaveUrl);
        url.findViewById(R.id.btnSell).performClick();
        ((ListView) MainMenuPopupList.popUpView.findViewById(R.id.expandableListView)).performItemClick(null, 1, 1);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login.getWindow().getDecorView(), R.id.edtusername, "counter1@greengrocer.test");
        type(login.getWindow().getDecorView(), R.id.edtpassword, "counter123");
        login.findViewById(R.id.btnloginok).performClick();
        waitFor(() -> com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager.isLoggedIn(url));
    }

    /** Runs the main looper until the condition holds (background calls finish on their own threads). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
