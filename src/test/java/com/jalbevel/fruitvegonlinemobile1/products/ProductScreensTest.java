/*
 * Exercises the product and settings screens reached from the Products header menu on the sell
 * screen. It uses ScreenTest helpers to open menu items, click, type, answer prompts, and read
 * toasts, alerts and dialogs, then checks results both on screen and in entities read back through
 * all and dao. The local helpers build a fresh sell screen, reach the default shared preferences
 * where the PIN values live, and look up a stored product by short name. Each test seeds its own
 * products through product, whose second argument reads back as the retail price (P2 as 2.0, P6 as
 * Rs.6.00).
 */
package com.jalbevel.fruitvegonlinemobile1.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.jalbevel.fruitvegonlinemobile1.AdjustProductSequence;
import com.jalbevel.fruitvegonlinemobile1.ApplicationSetting;
import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.MainMenuPopupList;
import com.jalbevel.fruitvegonlinemobile1.PinSecurity;
import com.jalbevel.fruitvegonlinemobile1.ProductMain;
import com.jalbevel.fruitvegonlinemobile1.ProductMainPriceChanging;
import com.jalbevel.fruitvegonlinemobile1.ProductSetting;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ProductScreensTest extends ScreenTest {

    /**
     * Each call builds and sets up a new sell screen, so callers that need one screen across menus
     * keep the returned instance.
     */
    private Activity sell() {
        return Robolectric.buildActivity(SellActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Uses a Product with only the short name set as the query example and returns the first
     * match, or null when nothing is stored.
     */
    private Product stored(String shortName) {
        Product p = new Product();
        p.setPrdShortName(shortName);
        List<Product> l = all(Product.class, p);
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void theHeaderMenusOfAScreenShownAgainActOnThatScreen() {
        // One sell screen is used for both menus, so the test can check that the second menu's
        // dialog belongs to it and not to the ProductMain screen opened first.
        Activity sell = sell();
        menu(sell, R.id.btnProducts, 0, ProductMain.class);
        sell.findViewById(R.id.btnSell).performClick();
        ((ListView) MainMenuPopupList.popUpView.findViewById(R.id.expandableListView)).performItemClick(null, 1, 1);
        // The dialog's context wraps its activity, so the base context is unwrapped before
        // comparing identity.
        assertSame(sell, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void productSettingAddsProductWithNewCategoryUnitAndImage() {
        ProductMain main = menu(sell(), R.id.btnProducts, 0, ProductMain.class);
        click(content(main), R.id.btnaddprdmain);
        ProductSetting ps = next(main, ProductSetting.class);
        View v = content(ps);
        // With no category stored, editing has nothing to act on, and the save that follows still
        // finds details missing.
        click(v, R.id.btneditcategory); // no category stored yet
        click(v, R.id.btnsave);
        assertEquals("Please enter every details", shadowOf(alert()).getMessage().toString());
        click(v, R.id.btnaddcategory);
        // An empty category name is refused with a toast instead of being stored.
        answer("");
        assertTrue(toast().startsWith("Category not saved!!!"));
        click(v, R.id.btnaddcategory);
        answer("Fruit");
        // Edit renames the category just added, so the spinner ends on Fruits; the unit goes from
        // Box to Boxes the same way.
        click(v, R.id.btneditcategory);
        answer("Fruits");
        click(v, R.id.btnaddbaseunit);
        answer("Box");
        click(v, R.id.btneditbaseunit);
        answer("Boxes");
        assertEquals("Fruits", ((Spinner) v.findViewById(R.id.spincategory)).getSelectedItem());
        assertEquals("Boxes", ((Spinner) v.findViewById(R.id.spinbaseunit)).getSelectedItem());

        // A category and a unit alone are not enough: the save is refused and no product is
        // stored.
        click(v, R.id.btnsave);
        assertEquals("Please enter every details", shadowOf(alert()).getMessage().toString());
        assertEquals(0, all(Product.class, new Product()).size());

        click(v, R.id.btnbrowseimage);
        Intent pick = shadowOf(ps).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric delivers the picked image URI as the activity result, and the screen copies
        // it into the image field.
        shadowOf(ps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertEquals("content://media/external/images/7", text(v, R.id.edtuploadimage));

        type(v, R.id.edtshortname, "Apple");
        type(v, R.id.edtlongname, "Red Apple");
        // A lone dot is not a number, so the save sets a field error on the price and stores
        // nothing.
        type(v, R.id.edtprice, ".");
        click(v, R.id.btnsave);
        assertEquals("Enter a number", ((EditText) v.findViewById(R.id.edtprice)).getError().toString());
        assertEquals(0, all(Product.class, new Product()).size());
        type(v, R.id.edtprice, "12.5");
        type(v, R.id.edttaxrate, "5");
        type(v, R.id.edtbase, "1");
        ((RadioButton) v.findViewById(R.id.radioButtonServer2)).setChecked(true);
        click(v, R.id.btnsave);
        Product p = stored("Apple");
        assertEquals("Fruits", p.getCategoryType().getCategoryName());
        assertEquals("Boxes", p.getBaseUnitType().getBaseUnitName());
        assertEquals("1", p.getWeightAuto());
        // As the first product saved, it gets sequence 1.
        assertEquals(1, p.getPrdseq());

        // Saving moves on to ProductMain, whose first row shows the long name and the price with
        // two decimals.
        View row = row((ListView) content(next(ps, ProductMain.class)).findViewById(R.id.lvprddisplist), 0);
        assertEquals("Red Apple", text(row, R.id.textprddisplongname));
        assertEquals("Rs.12.50", text(row, R.id.textprddispprice));
        assertEquals("Auto", text(row, R.id.textprddispweighttyp));
    }

    @Test
    public void productMainPagesSearchesExportsAndSetsWeightModeOfTheListedProducts() throws Exception {
        // Seven products fill two pages of five: page 1/2 shows 5 rows and page 2/2 the remaining
        // 2.
        for (int i = 1; i <= 7; i++) product("P" + i, i, "Veg", "Kg");
        ProductMain main = menu(sell(), R.id.btnProducts, 0, ProductMain.class);
        View v = content(main);
        ListView list = v.findViewById(R.id.lvprddisplist);
        assertEquals("1/2", text(v, R.id.textviewpage));
        assertEquals(5, list.getAdapter().getCount());
        click(v, R.id.btnnextpage);
        assertEquals("2/2", text(v, R.id.textviewpage));
        assertEquals(2, list.getAdapter().getCount());

        // A lowercase short name plus an uppercase word of the long name still finds P6 alone, so
        // the search ignores case.
        type(v, R.id.searchproduct, "p6 LONG");
        click(v, R.id.btnsearching);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("P6", text(row(list, 0), R.id.textprddispshortname));
        type(v, R.id.searchproduct, "P6"); // the suggested short name
        click(v, R.id.btnsearching);
        assertEquals("P6", text(row(list, 0), R.id.textprddispshortname));

        // Each CSV row gives the price with the Rs. prefix and the tax as a percentage, in the
        // header's column order.
        String csv = export(v, R.id.btnexportprdmain, 0, "productcsv.csv");
        assertTrue(csv.startsWith("Short Name,Long Name,Price,Tax,Base,Base Unit,Category\n"));
        assertTrue(csv.contains("\nP6,P6 long,Rs.6.00,0.00%,1,Kg,Veg\n"));

        // The weight mode changes only for the listed products, which after the search means P6
        // alone: P6 becomes "2" while P7 keeps "0", and the row now reads Manual.
        click(v, R.id.btnchangeweighttype);
        ((RadioButton) dialog().findViewById(R.id.radioButtonServer33)).setChecked(true);
        click(dialog(), R.id.btnok);
        assertEquals("2", stored("P6").getWeightAuto());
        assertEquals("0", stored("P7").getWeightAuto());
        assertEquals("Manual", text(row(list, 0), R.id.textprddispweighttyp));
    }

    @Test
    public void pinSecuritySetsThenChangesTheFourDigitPin() {
        Activity sell = sell();
        View v = content(menu(sell, R.id.btnProducts, 8, PinSecurity.class));
        // Fewer than four digits is refused with a toast, and nothing is saved.
        type(v, R.id.enterpin, "12");
        click(v, R.id.openpin);
        assertEquals("Please Enter 4 Digit PIN.", toast());
        type(v, R.id.enterpin, "1234");
        click(v, R.id.openpin);
        // A first PIN is stored under apppin, with saveapppin set to yes.
        assertEquals("1234", prefs().getString("apppin", ""));
        assertEquals("yes", prefs().getString("saveapppin", ""));

        PinSecurity pin = menu(sell, R.id.btnProducts, 8, PinSecurity.class);
        v = content(pin);
        // Once a PIN is saved, reopening the screen shows the new-PIN field, so a change now needs
        // the old PIN as well.
        assertEquals(View.VISIBLE, v.findViewById(R.id.enterpinnew).getVisibility());
        type(v, R.id.enterpin, "1111");
        type(v, R.id.enterpinnew, "4321");
        click(v, R.id.openpin);
        // The old PIN 1111 does not match the saved 1234, so the change is refused.
        assertEquals("PIN not match. Please enter correct Old PIN.", toast());
        type(v, R.id.enterpin, "1234");
        type(v, R.id.enterpinnew, "43");
        click(v, R.id.openpin);
        assertEquals("Please Enter 4 Digit New PIN.", toast());
        type(v, R.id.enterpinnew, "4321");
        click(v, R.id.openpin);
        assertEquals("4321", prefs().getString("apppin", ""));
        // After a successful change, the screen starts the sell screen.
        assertEquals(SellActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productMainEditsAndDeletesBehindThePin() {
        // commit writes synchronously, so the PIN is in place before the screen reads it.
        prefs().edit().putString("apppin", "1234").putString("saveapppin", "yes").commit();
        product("P1", 1, "Veg", "Kg");
        View v = content(menu(sell(), R.id.btnProducts, 0, ProductMain.class));
        ListView list = v.findViewById(R.id.lvprddisplist);

        // Edit first asks for the PIN in a dialog, and only a matching PIN opens the edit form.
        click(row(list, 0), R.id.buttonprddispedit);
        type(dialog(), R.id.enterpin, "0000");
        click(dialog(), R.id.openpin);
        assertEquals("PIN not match. Please enter correct Old PIN.", toast());
        type(dialog(), R.id.enterpin, "1234");
        click(dialog(), R.id.openpin);
        View edit = dialog();
        assertEquals("P1", text(edit, R.id.edtshortname));
        // Adding a category while editing selects it, so the product moves from Veg to Fruit while
        // its unit stays Kg.
        click(edit, R.id.btnaddcategory);
        answer("Fruit");
        type(edit, R.id.edtprice, "9.5");
        click(edit, R.id.btnsave);
        Product p = stored("P1");
        assertEquals(9.5, p.getPrdRetailPrice(), 0);
        assertEquals("Fruit", p.getCategoryType().getCategoryName());
        assertEquals("Kg", p.getBaseUnitType().getBaseUnitName());
        click(row(list, 0), R.id.buttonprddispedit);
        type(dialog(), R.id.enterpin, "1234");
        click(dialog(), R.id.openpin);
        ((Spinner) dialog().findViewById(R.id.spinbaseunit)).setSelection(0); // no unit
        click(dialog(), R.id.btnsave);
        assertNull(stored("P1").getBaseUnitType());

        click(row(list, 0), R.id.buttonprddispdelete);
        type(dialog(), R.id.enterpin, "1234");
        click(dialog(), R.id.openpin);
        // Delete also needs the PIN, followed by a confirm alert that names the product.
        assertEquals("Are you sure want to delete - P1 ?\n", shadowOf(alert()).getMessage().toString());
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work queued by the positive button before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, all(Product.class, new Product()).size());
    }

    @Test
    public void priceChangingSavesEveryEnteredPriceOrNoneWhenOneIsInvalid() {
        product("P1", 1, "Veg", "Kg");
        product("P2", 2, "Veg", "Kg");
        product("P3", 3, "Veg", "Kg");
        ProductMain main = menu(sell(), R.id.btnProducts, 0, ProductMain.class);
        click(content(main), R.id.btnchangeprice);
        ProductMainPriceChanging pc = next(main, ProductMainPriceChanging.class);
        View v = content(pc);
        ListView list = v.findViewById(R.id.lvprddisplist);
        assertEquals(3, list.getAdapter().getCount());
        // P2 is left blank, P1 gets 1.5 and P3 gets an invalid value.
        type(row(list, 0), R.id.edtprice, "1.5");
        type(row(list, 2), R.id.edtprice, "abc");
        click(v, R.id.linlayupdate);
        // One invalid price blocks the whole update, so P1 keeps its seeded 1.0.
        assertEquals("Invalid Price for P3", toast());
        assertEquals(1.0, stored("P1").getPrdRetailPrice(), 0);

        type(row(list, 2), R.id.edtprice, "3.25");
        click(v, R.id.linlayupdate);
        // Only edited rows count: P1 and P3 are updated, while the blank P2 keeps 2.0.
        assertEquals("2 Product Price Successful Updated.", toast());
        assertEquals(1.5, stored("P1").getPrdRetailPrice(), 0);
        assertEquals(2.0, stored("P2").getPrdRetailPrice(), 0);
        assertEquals(3.25, stored("P3").getPrdRetailPrice(), 0);
        assertEquals("Rs.3.25", text(row(list, 2), R.id.textprddispprice));

        // The search matches p2 regardless of case and narrows the list to one row; clear restores
        // all three.
        type(v, R.id.edtprdcustnamechgprc, "p2");
        click(v, R.id.btnprdsearchcustchgprc);
        assertEquals(1, list.getAdapter().getCount());
        click(v, R.id.btnprdclearnamechgprc);
        assertEquals(3, list.getAdapter().getCount());
        // Back returns by starting ProductMain.
        pc.onBackPressed();
        assertEquals(ProductMain.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adjustSequenceSwapsAProductWithItsNeighbourInTheCategory() {
        product("A", 1, "Veg", "Kg");
        product("B", 2, "Veg", "Kg");
        product("C", 3, "Fruit", "Kg");
        View v = content(menu(sell(), R.id.btnProducts, 1, AdjustProductSequence.class));
        ((Spinner) v.findViewById(R.id.spincategoryprdseq)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = v.findViewById(R.id.lvprddisplistsequence);
        assertEquals(2, list.getAdapter().getCount());
        // Selecting B in row 1 and pressing up swaps it with its neighbour, so B gets sequence 1
        // and A gets 2.
        click(row(list, 1), R.id.listrowsequence);
        click(v, R.id.btnupprdseq);
        assertEquals(1, stored("B").getPrdseq());
        assertEquals(2, stored("A").getPrdseq());
        ExtraParams ep = new ExtraParams();
        ep.setMaxrecord(10);
        Product veg = new Product();
        veg.setCategoryType(stored("A").getCategoryType());
        // Called with a Veg probe and a 10-record limit, the dao sequence service returns that
        // category's products in their new order.
        List<Product> keys = (List<Product>) dao.executeService("Product", "sequence", veg, ep);
        assertEquals("B", keys.get(0).getPrdShortName());
        assertEquals("A", keys.get(1).getPrdShortName());
    }

    @Test
    public void applicationSettingStoresStoreDetailsInvoiceNumberAndLayoutFlags() {
        product("P1", 1, "Veg", "Kg");
        Activity sell = sell();
        // Menu item 2 opens the application settings, prefilled with the stored store name.
        View v = content(menu(sell, R.id.btnProducts, 2, ApplicationSetting.class));
        assertEquals("Sample Store", text(v, R.id.edtasstorename));
        type(v, R.id.edtasstorename, "My Shop");
        ((Spinner) v.findViewById(R.id.spinascurrency)).setSelection(1);
        ((Spinner) v.findViewById(R.id.spinascountry)).setSelection(1);
        ((android.widget.CheckBox) v.findViewById(R.id.checkBoxWeightScaleLayout)).setChecked(true);
        // A blank, a negative and an eleven-digit invoice number are each refused; 99999999999 is
        // above the largest int, 2147483647.
        type(v, R.id.edtinvoiceno, "");
        click(v, R.id.btnassave);
        assertEquals("Invalid Invoice No.", toast());
        type(v, R.id.edtinvoiceno, "-5");
        click(v, R.id.btnassave);
        assertEquals("Invalid Invoice No.", toast());
        // A refused save writes nothing, so the stored store name is still the old one.
        assertEquals("Sample Store", ((AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null)).getStoreName());
        type(v, R.id.edtinvoiceno, "99999999999");
        click(v, R.id.btnassave);
        assertEquals("Invalid Invoice No.", toast());
        type(v, R.id.edtinvoiceno, "25");
        click(v, R.id.btnassave);
        assertEquals("Application Setting Successful Saved.", toast());
        AppSetting s = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null);
        assertEquals("My Shop", s.getStoreName());
        // Spinner position 1 stores $ as the currency and India as the country.
        assertEquals("$", s.getCurrency());
        assertEquals("India", s.getCountry());
        // The accepted invoice number is stored in shared preferences under PREF_INVOICE_NO.
        assertEquals(25, prefs().getInt(Apputil.PREF_INVOICE_NO, 0));

        // Reopening the screen reads the saved values back, including the weight-scale layout
        // flag.
        View again = content(menu(sell, R.id.btnProducts, 2, ApplicationSetting.class));
        assertEquals("My Shop", text(again, R.id.edtasstorename));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkBoxWeightScaleLayout)).isChecked());
        View row = row((ListView) content(menu(sell, R.id.btnProducts, 0, ProductMain.class)).findViewById(R.id.lvprddisplist), 0);
        // The new currency symbol replaces Rs. in product prices, so P1 at 1 shows $1.00.
        assertEquals("$1.00", text(row, R.id.textprddispprice));
    }
}
