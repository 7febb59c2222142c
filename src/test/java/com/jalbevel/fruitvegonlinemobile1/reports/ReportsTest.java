package com.jalbevel.fruitvegonlinemobile1.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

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
}
