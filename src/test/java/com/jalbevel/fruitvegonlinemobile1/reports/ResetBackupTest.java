/*
 * Tests the Reset screen's delete buttons and the backup and restore screen. Both are reached from
 * the Products header menu of a sell screen. Each action goes through `confirmed`, which presses
 * the button, then the confirmation's button, and idles. The effects are read by opening new
 * History screens or by querying the DAO, so every check reflects the stored data at that moment.
 */
package com.jalbevel.fruitvegonlinemobile1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.CustomerReport;
import com.jalbevel.fruitvegonlinemobile1.DbBackupRestore;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.Reset;
import com.jalbevel.fruitvegonlinemobile1.SalesHistory;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Each test begins from the two products set up by ReportsTest and makes its own sales.
 */
public class ResetBackupTest extends ReportsTest {

    /** Presses the button `id` of a screen, then the confirmation's positive (or negative) button. */
    private static void confirmed(android.app.Activity screen, int id, boolean yes) {
        click(content(screen), id);
        // The confirmation is taken to be the latest AlertDialog, shown by the click above.
        alert().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a new SalesHistory each time, so the count is read from the database as it is now, not
     * from an older adapter.
     */
    private int historyRows() {
        return ((ListView) history(0, SalesHistory.class).findViewById(R.id.lvhistory)).getAdapter().getCount();
    }

    @Test
    public void resetClearsSalesCustomersBillNumberAndProductsEachAfterConfirmation() {
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple");
        Reset reset = menu(Robolectric.buildActivity(SellActivity.class).setup().get(), R.id.btnProducts, 6, Reset.class);
        // Pressing the negative button must keep the sale, so there is still one history row.
        confirmed(reset, R.id.btndeletesale, false);
        assertEquals(1, historyRows());
        confirmed(reset, R.id.btndeletesale, true);
        assertEquals(0, historyRows());
        // Deleting sales leaves the customer list alone: the customer from the deleted sale is
        // still listed.
        assertEquals(1, ((ListView) history(6, CustomerReport.class).findViewById(R.id.lvsbccustomer)).getAdapter().getCount());

        confirmed(reset, R.id.btndeletecust, true);
        assertEquals(0, ((ListView) history(6, CustomerReport.class).findViewById(R.id.lvsbccustomer)).getAdapter().getCount());

        // After the bill number is reset, the next sale starts numbering again at 1, whatever was
        // used before.
        confirmed(reset, R.id.btndeletebill, true);
        sell(R.id.btnPayCash, "Bala", "9000000002", "Apple");
        assertEquals(1, sales().get(0).getBillid());

        // Deleting products empties the sell screen's quick keys, but the Bala sale made earlier
        // is still there.
        confirmed(reset, R.id.btndeleteprd, true);
        assertEquals(0, all(Product.class, new Product()).size());
        SellActivity sell = Robolectric.buildActivity(SellActivity.class).setup().get();
        assertEquals(0, ((GridView) sell.findViewById(R.id.gridViewQuickKeys)).getAdapter().getCount());
        assertEquals(1, historyRows());
    }

    @Test
    public void backupThenRestoreBringsBackTheSavedDataAndFreshStartsEmpty() {
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple");
        DbBackupRestore screen = menu(Robolectric.buildActivity(SellActivity.class).setup().get(), R.id.btnProducts, 7, DbBackupRestore.class);
        // A backup shows the "File Save..." alert and leaves a non-empty database file in the
        // Backup folder.
        confirmed(screen, R.id.btnbackup, true);
        assertEquals("File Save...", shadowOf(alert()).getTitle().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FruitVegPOS/Backup/VegFruitPOS.db").length() > 0);

        // This sale is made after the backup, so the restore must remove it.
        sell(R.id.btnPayUpi, "Bala", "9000000002", "Tomato");
        assertEquals(2, historyRows());
        // The restore starts a new SellActivity and finishes this screen, and afterwards only the
        // Asha sale from the backup remains.
        confirmed(screen, R.id.btnrestore, true);
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SellActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(1, historyRows());
        assertEquals("Asha", sales().get(0).getCustName());

        // A new screen is built because the previous one is finishing after the restore.
        screen = Robolectric.buildActivity(DbBackupRestore.class).setup().get();
        // A fresh start also reopens the sell screen and leaves no sales and no products, while
        // the base units are still there.
        confirmed(screen, R.id.btnrestorefresh, true);
        assertEquals(SellActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, historyRows());
        assertEquals(0, all(Product.class, new Product()).size());
        assertEquals(7, all(BaseUnit.class, new BaseUnit()).size());
    }
}
