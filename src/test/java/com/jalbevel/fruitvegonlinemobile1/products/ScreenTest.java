/*
 * Base for the Robolectric screen tests. Before each test it resets the install through the server
 * harness, takes the DAO and marks external storage as mounted so exports and backups can write
 * files. The UI helpers drive screens by view id. `menu` taps a header popup entry and hands off
 * to `next`, which starts whatever activity was requested. The click-style helpers idle the main
 * looper so posted work has run before a test checks anything. The data helpers read and insert
 * entities through the DAO's services, which are named by strings.
 */
package com.jalbevel.fruitvegonlinemobile1.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.DaoService;
import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.MainMenuPopupList;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Shared steps of the products/purchase screen tests: a fresh install, the header menus, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Set again before every test, after the reset, and used by subclasses both to insert fixtures
     * and to query stored records.
     */
    protected DaoService dao;

    @Before
    public void freshInstall() throws Exception {
        ShopServerHarness.freshInstall();
        dao = DaoService.getInstance(RuntimeEnvironment.getApplication());
        // Report exports and database backups are written under the external storage directory,
        // and the tests read them back from there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Taps a header button of screen `from`, then entry `item` of its popup, and starts the screen it opens. */
    protected <T extends Activity> T menu(Activity from, int headerButton, int item, Class<T> expected) {
        // The click shows the header popup; its list is then reached through the static `mpopup`
        // field, so this depends on the click having just set it.
        from.findViewById(headerButton).performClick();
        ListView list = MainMenuPopupList.mpopup.getContentView().findViewById(R.id.expandableListView);
        // Position and id are both `item`; the row view is null because the handler is expected to
        // work from the position.
        list.performItemClick(null, item, item);
        return next(from, expected);
    }

    /** Starts the screen that `from` started last, after checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the most recently started intent off the queue. If nothing was started, the intent
        // is null and the check below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent so its extras reach it, and `setup()` carries
        // it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Idling after the click runs the handlers and async results the click posted, so callers can
     * assert right away.
     */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not idle the looper; a caller that needs a text watcher to react idles on its own, as
     * the history search test does.
     */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    /**
     * Returns the decor view of the most recently shown dialog of any kind, so lookups by id reach
     * views in the dialog's layout.
     */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /**
     * Only AlertDialogs are tracked here, so this can differ from `dialog()` when a plain dialog
     * was shown later.
     */
    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the EditText of the latest AlertDialog and presses its positive button. */
    protected static void answer(String value) {
        // This assumes the alert's custom view is the EditText itself, not a layout that contains
        // it.
        AlertDialog a = alert();
        ((EditText) shadowOf(a).getView()).setText(value);
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no toast has been shown since the last reset.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row `i` of a list view, drawn by its adapter. */
    protected static View row(ListView list, int i) {
        // With a null convert view the adapter inflates a new row each time, so each call shows
        // the adapter's current data. Polling loops depend on this to see changes.
        return list.getAdapter().getView(i, null, list);
    }

    /** Picks the export format `item` (0 CSV, 1 Excel, 2 Text) and returns the written report file's text. */
    protected static String export(View root, int button, int item, String file) throws Exception {
        // The first click opens the format chooser, and picking an item writes the file and shows
        // a "File Save..." alert, which is checked before the file is read.
        click(root, button);
        shadowOf(alert()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("File Save...", shadowOf(alert()).getTitle().toString());
        // ISO-8859-1 maps each byte to one character, so the text reads back with no decoding
        // errors whatever the bytes are.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "FruitVegPOS/ReportFolder/" + file).toPath()), "ISO-8859-1");
    }

    /**
     * The service returns an untyped result, so the cast to a typed list is unchecked.
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseEntity> List<T> all(Class<T> c, T example) {
        // Up to 1000 records are fetched. The example entity is the find argument: callers pass a
        // bare entity to list rows, or one with a name set to look a row up.
        ExtraParams ep = new ExtraParams();
        ep.setMaxrecord(1000);
        return (List<T>) dao.executeService(c.getSimpleName(), "find", example, ep);
    }

    /**
     * Makes a sellable product. The category is reused when one with this name exists and inserted
     * otherwise, while the base unit must already exist.
     */
    protected Product product(String name, double price, String category, String unit) {
        Category cat = new Category();
        cat.setCategoryName(category);
        List<Category> cats = all(Category.class, cat);
        if (cats.isEmpty()) dao.executeService("Category", "insert", cat, null);
        else cat = cats.get(0);
        BaseUnit bu = new BaseUnit();
        bu.setBaseUnitName(unit);
        Product p = new Product();
        p.setPrdShortName(name);
        p.setPrdLongName(name + " long");
        p.setPrdImage("img.png");
        p.setPrdPriceEdit("no");
        p.setWeightAuto("0");
        p.setPrdRetailPrice(price);
        p.setPrdTaxRate(0.0);
        p.setBase("1");
        p.setCategoryType(cat);
        // `get(0)` throws if no base unit has this name, so only unit names that are already
        // stored can be used.
        p.setBaseUnitType(all(BaseUnit.class, bu).get(0));
        // The sequence follows the current product count, so with no products stored the first
        // product gets 1 and the second gets 2.
        p.setPrdseq(all(Product.class, new Product()).size() + 1);
        dao.executeService("Product", "insert", p, null);
        // The inserted object is returned so callers can change it and update it, as ReportsTest
        // does to set Tomato's tax.
        return p;
    }
}
