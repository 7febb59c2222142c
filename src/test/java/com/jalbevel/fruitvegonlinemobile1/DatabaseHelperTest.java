/*
 * Checks the app's SQLite layer on a fresh install. It confirms that each entity class in
 * DatabaseHelper.classesMap has a table and that the unit and setting defaults are seeded. It also
 * checks that DaoService.executeService dispatches insert, get, find and salebydate by entity name
 * and operation string. Each test starts from ShopServerHarness.freshInstall and a DaoService
 * looked up for the application.
 */
package com.jalbevel.fruitvegonlinemobile1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalbevel.fruitvegonlinemobile1.db.Constants;
import com.jalbevel.fruitvegonlinemobile1.db.DatabaseHelper;
import com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness;
import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Vendor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DaoService dao;

    /** Both are process-wide singletons in the app; each test starts as a fresh install. */
    @Before
    public void freshInstall() throws Exception {
        ShopServerHarness.freshInstall();
        dao = DaoService.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshInstallCreatesEveryTableAndSeedsDefaults() {
        DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Adding an entity class changes this count, so the expected 16 must change with
        // classesMap.
        assertEquals(16, DatabaseHelper.classesMap.size());
        for (Class<? extends BaseEntity> c : DatabaseHelper.classesMap.values()) {
            // Looks up each class's table in sqlite_master by the name getTableName gives. The
            // class's simple name is the failure message, so a missing table names its entity.
            Cursor cur = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{helper.getTableName(c)});
            cur.moveToFirst();
            assertEquals(c.getSimpleName(), 1, cur.getInt(0));
            cur.close();
        }
        // getRecordCount returns a long, hence 7L; a fresh install must seed seven base units.
        assertEquals(7L, helper.getRecordCount(BaseUnit.class));
        // ApplicationSetting selects the stored currency and country in spinners fed by Constants
        AppSetting setting = helper.queryById(1, AppSetting.class);
        assertTrue(Arrays.asList(Constants.currency).contains(setting.getCurrency()));
        assertTrue(Arrays.asList(Constants.COUNTRIES).contains(setting.getCountry()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void insertGetFindAndSaleByDate() throws Exception {
        Vendor first = new Vendor();
        first.setVendNamenew("Fresh Farms");
        // insert is expected to set the id on the object passed in, since getId is read right
        // afterwards without a reload.
        dao.executeService("Vendor", "insert", first, null);
        Vendor second = new Vendor();
        second.setVendNamenew("Green Co");
        dao.executeService("Vendor", "insert", second, null);
        // PurchaseActivity uses the id right after the insert
        assertTrue(second.getId() > first.getId());
        // get takes a bare BaseEntity holding only the id and returns the stored Vendor.
        assertEquals("Fresh Farms", ((Vendor) dao.executeService("Vendor", "get", new BaseEntity(first.getId()), null)).getVendNamenew());

        // find: only the set fields of the example filter
        Vendor example = new Vendor();
        example.setVendNamenew("Green Co");
        ExtraParams params = new ExtraParams();
        // Caps the find at 10 rows. The same params object carries the date range later, with this
        // cap still set.
        params.setMaxrecord(10);
        List<Vendor> found = (List<Vendor>) dao.executeService("Vendor", "find", example, params);
        assertEquals(1, found.size());
        assertEquals(second.getId(), found.get(0).getId());

        // salebydate: the example's Date field becomes the extra params' range, both ends included
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Sale inRange = null;
        // The three payment times fall a minute before the range start, exactly at the start, and
        // one second past the end, so only the middle sale lies inside the range.
        for (String d : new String[]{"2024-05-09 23:59:00", "2024-05-10 00:00:00", "2024-05-11 00:00:01"}) {
            Sale sale = new Sale();
            sale.setPaymentDate(f.parse(d));
            sale.setGrandTotal(12.5);
            dao.executeService("Sale", "insert", sale, null);
            if (d.startsWith("2024-05-10")) {
                inRange = sale;
            }
        }
        SaleProduct item = new SaleProduct();
        item.setItemName("Apple");
        // Linking the item to the in-range sale is what makes it appear in that sale's item
        // collection below.
        item.setSaleForeign(inRange);
        dao.executeService("SaleProduct", "insert", item, null);
        params.setStdt(f.parse("2024-05-10 00:00:00"));
        params.setEddt(f.parse("2024-05-11 00:00:00"));
        Sale byDate = new Sale();
        // The example's own payment date is also set to the range start.
        byDate.setPaymentDate(params.getStdt());
        List<Sale> sales = (List<Sale>) dao.executeService("Sale", "salebydate", byDate, params);
        assertEquals(1, sales.size());
        assertEquals(inRange.getId(), sales.get(0).getId());
        // the receipt reads the items through the sale's lazy collection
        assertEquals("Apple", sales.get(0).getSaleProductCollection().iterator().next().getItemName());
    }
}
