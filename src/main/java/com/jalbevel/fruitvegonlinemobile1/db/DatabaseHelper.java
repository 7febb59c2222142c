/*
 * Manages the app's SQLite database through OrmLite as one shared helper. It creates a table for
 * each entity class in a fixed list, fills in default settings and units when the database is
 * first created, and adds columns to the sale table on upgrade. Callers get the instance from
 * getHelper and then use the generic create, query, update and delete methods; each of these gets
 * its DAO through getDaoEx, a per-class cache that close empties. The find-style queries use
 * reflection to turn the set fields of a probe entity into LIKE conditions joined by AND. Most
 * methods rethrow OrmLite's checked SQLException as Android's unchecked one, keeping only the
 * message.
 */
package com.jalbevel.fruitvegonlinemobile1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalbevel.fruitvegonlinemobile1.ExtraParams;
import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.Area;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;
import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Pincode;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Purchase;
import com.jalbevel.fruitvegonlinemobile1.model.PurchaseProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Vendor;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends OrmLite's SQLite open helper, so the methods below build on the inherited
 * connectionSource field and getDao. The constructor is private, so instances come only from
 * getHelper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * SQLiteOpenHelper opens the file with this name. Changing the name makes the app open a
     * different, empty database, which then goes through onCreate.
     */
    private static final String DATABASE_NAME = "VegFruitPOS.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A higher value here runs
     * onUpgrade with the stored value as oldVersion, so each schema change needs both a bump here
     * and a matching block in onUpgrade.
     */
    private static final int DATABASE_VERSION = 5;

    private Context myContext;

    /**
     * Static and public, so every caller sees the same name-to-class lookup. The constructor fills
     * it, keyed by simple class name, for example "Product" maps to Product.class.
     */
    public static final Map<String, Class<? extends BaseEntity>> classesMap = new HashMap<String, Class<? extends BaseEntity>>();
    /**
     * createTables and deleteTables walk this array in order, and classesMap is filled from it. An
     * entity left out of it gets no table on first creation.
     */
    private final Class<? extends BaseEntity>[] classes = new Class[]{Product.class, Category.class, BaseUnit.class, Sale.class, SaleProduct.class, AppSetting.class, PrintSettings.class, WeightscaleSettings.class, Customer.class, Vendor.class, Purchase.class, PurchaseProduct.class, OpenStock.class, Ladger.class, Area.class, Pincode.class};
    /**
     * Lazily filled cache of one DAO per entity class. getDaoEx adds to it and close empties it.
     */
    private final Map<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>> daos = new HashMap<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>>();
    /**
     * Cache of annotation-derived table configs per class, filled by getTableConfig and emptied by
     * close.
     */
    private final Map<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>> tableConfigs = new HashMap<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>>();

    /**
     * Holds the single instance together with the context it was first built with.
     */
    private static DatabaseHelper helper = null;

    /**
     * Synchronized, so concurrent first calls build only one helper. Any context passed after the
     * first is ignored.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
        // Registers each entity under its simple name. Two classes with the same simple name would
        // overwrite each other's entry.
        for (int i = 0; i < classes.length; i++) {
            Log.i(TAG, "name-0;" + classes[i].getSimpleName());
            classesMap.put(classes[i].getSimpleName(), classes[i]);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // SQLiteOpenHelper calls onCreate only when the database has no schema yet. Tables must
        // exist before dumpDefaultData inserts into them, which is why they are created first.
        createTables(database, connectionSource);
        dumpDefaultData();
        Log.e(TAG, "createTables Successfull done....");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only the sale table is changed here. Each block is guarded by the old version, so an
        // upgrade runs every block it has not yet had. For example, 2 → 5 adds payment_method and
        // invoice_id, backfills invoice_id, then adds store_customer_id, while 4 → 5 runs only the
        // last block.
        Log.e(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        if (oldVersion < 3) {
            addColumnIfMissing(db, "sale", "payment_method", "VARCHAR DEFAULT ''");
            addColumnIfMissing(db, "sale", "invoice_id", "VARCHAR DEFAULT ''");
            try {
                // Sales without an invoice id get the text 'legacy'. getNextLocalInvoiceIdNumber
                // cannot parse that text, so if the newest sale with an id is such a row,
                // numbering restarts at 1. A failure here is only logged and the upgrade goes on.
                db.execSQL("UPDATE `sale` SET `invoice_id` = 'legacy' WHERE `invoice_id` IS NULL OR `invoice_id` = ''");
            } catch (Exception e) {
                Log.e(TAG, "legacy invoice_id backfill: " + e.getMessage());
            }
        }
        if (oldVersion < 5) {
            addColumnIfMissing(db, "sale", "store_customer_id", "VARCHAR DEFAULT ''");
        }
    }

    /**
     * SQLite's ALTER TABLE ADD COLUMN has no IF NOT EXISTS form, so this tries the statement and
     * treats any exception as a logged no-op. One such exception is the duplicate-column error
     * when the column already exists. Table and column names are spliced into the SQL inside
     * backticks, and the shown callers pass only string literals.
     */
    private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String columnDef) {
        try {
            db.execSQL("ALTER TABLE `" + table + "` ADD COLUMN `" + column + "` " + columnDef);
            Log.e(TAG, "Added column " + column + " to " + table);
        } catch (Exception e) {
            Log.e(TAG, "addColumnIfMissing(" + column + "): " + e.getMessage());
        }
    }

    @Override
    public void close() {
        // The parent closes the connection first. Then both caches are emptied, so DAOs and
        // configs tied to the closed source are built again on next use. The static helper field
        // stays set, so getHelper keeps returning this instance.
        super.close();
        daos.clear();
        tableConfigs.clear();
    }

    @SuppressWarnings({"unchecked"})
    public <T extends BaseEntity> Dao<T, Long> getDaoEx(Class<T> clazz) {
        Dao<T, Long> dao;
        if (daos.containsKey(clazz)) {
            dao = (Dao<T, Long>) daos.get(clazz);
        } else {
            try {
                dao = getDao(clazz);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
            daos.put(clazz, dao);
        }
        return dao;
    }

    @SuppressWarnings({"unchecked"})
    public <T extends BaseEntity> DatabaseTableConfig<T> getTableConfig(Class<T> clazz) {
        DatabaseTableConfig<T> config;
        if (tableConfigs.containsKey(clazz)) {
            config = (DatabaseTableConfig<T>) tableConfigs.get(clazz);
        } else {
            try {
                config = DatabaseTableConfig.fromClass(getConnectionSource().getDatabaseType(), clazz);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage());
            }
            tableConfigs.put(clazz, config);
        }
        return config;
    }

    public <T extends BaseEntity> String getTableName(Class<T> clazz) {
        final DatabaseTableConfig<T> config = getTableConfig(clazz);
        return config.getTableName();
    }

    /**
     * Lists column names in field order from the cached config. With foreignOnly true it keeps
     * only foreign-key fields; with false it keeps every field. Field types are resolved against a
     * new SqliteAndroidDatabaseType, not the connection's own type. A class with no matching
     * fields yields an empty array.
     */
    public <T extends BaseEntity> String[] getColumnNames(Class<T> clazz, boolean foreignOnly) {
        final List<String> columns = new ArrayList<String>();
        try {
            final DatabaseTableConfig<T> config = getTableConfig(clazz);
            final FieldType[] fieldTypes = config.getFieldTypes(new SqliteAndroidDatabaseType());
            for (FieldType fieldType : fieldTypes) {
                if (!foreignOnly || fieldType.isForeign()) {
                    columns.add(fieldType.getColumnName());
                }
            }
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
        return columns.toArray(new String[0]);
    }

    /**
     * Looks up one row by primary key. OrmLite returns null when no row matches.
     */
    public <T extends BaseEntity> T queryById(long id, Class<T> clazz) {
        try {
            return getDaoEx(clazz).queryForId(id);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked"})
    public <T extends BaseEntity> long create(BaseEntity entity, Class<T> clazz) {
        try {
            if (getDaoEx(clazz).create((T) clazz.cast(entity)) == 1) {
                return entity.getId();
            }
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
        return -1;
    }

    @SuppressWarnings({"unchecked"})
    public <T extends BaseEntity> void update(BaseEntity entity, Class<T> clazz) throws IllegalArgumentException, IllegalAccessException, SQLException {
        getDaoEx(clazz).update((T) clazz.cast(entity));
    }

    public <T extends BaseEntity> void deleteById(long id, Class<T> clazz) {
        try {
            getDaoEx(clazz).deleteById(id);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Removes every row whose id is in the collection, in a single DAO call.
     */
    public <T extends BaseEntity> void deleteIds(Collection<Long> ids, Class<T> clazz) {

        try {
            getDaoEx(clazz).deleteIds(ids);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }

    }

    /**
     * Query by example. The set, annotated fields of a probe entity become LIKE conditions on
     * clazz's table, joined by AND and paged by offset and limit. The probe may be of another
     * class; only fields whose names also exist on clazz take part.
     */
    public <T extends BaseEntity> List<? extends BaseEntity> find(BaseEntity fields,
                                                                  Class<T> clazz, long offset, long limit) {

        try {
            QueryBuilder<T, Long> queryBuilder = getDaoEx(clazz)
                    .queryBuilder().offset(offset).limit(limit);
            Where<T, Long> where = queryBuilder.where();
            try {
                // Records whether a condition has been added yet, so the first one goes in without
                // a leading and().
                boolean firstIgnored = false;
                // getDeclaredFields covers only the probe's own class, so fields inherited from a
                // superclass never filter.
                for (Field field : fields.getClass().getDeclaredFields()) {
                    if (field.getAnnotation(DatabaseField.class) instanceof DatabaseField) {
                        final String valueColumn = field.getName();
                        // setAccessible allows private fields to be read. Without it field.get
                        // would throw IllegalAccessException and end the loop through the catch
                        // below.
                        field.setAccessible(true);
                        Object value = field.get(fields);
                        // A value passes when it is non-null and, for String fields, non-empty.
                        // The next two checks then drop "" and any value whose text is "0" or
                        // "0.0", so a numeric zero, an unset primitive or the string "0" never
                        // becomes a filter. Example: a probe whose only non-empty String holds
                        // "App%" and whose numbers are all 0 gives a single LIKE clause.
                        if (value != null && (String.class == field.getType() ? !((String) value).isEmpty() : value != null)) {
                            if (!value.equals(""))
                                if (!value.toString().equalsIgnoreCase("0") && !value.toString().equalsIgnoreCase("0.0")) {
                                    // Pairs the probe field with clazz's own declared fields by
                                    // name, ignoring case.
                                    for (Field loadfield : clazz.getDeclaredFields()) {
                                        if (loadfield.getName().equalsIgnoreCase(valueColumn)) {
                                            Annotation loadfieldannotation = loadfield.getAnnotation(DatabaseField.class);
                                            // LIKE with a value that has no % or _ acts as an
                                            // equality test, which in SQLite ignores ASCII case.
                                            // Callers include % themselves when they want partial
                                            // matches.
                                            if (loadfieldannotation instanceof DatabaseField) {
                                                // The column name comes from the columnName
                                                // attribute of the annotation on clazz's field, not
                                                // from the Java field name.
                                                DatabaseField loadfieldtable = (DatabaseField) loadfieldannotation;
                                                // Every condition after the first is joined with
                                                // and(), so all filters must hold at once; this
                                                // method has no OR path.
                                                if (firstIgnored) {
                                                    where = where.and();
                                                }
                                                where.like(loadfieldtable.columnName(), value);
                                                firstIgnored = true;
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection or builder failure inside the loop is only printed. The query
                // still runs with the conditions added before the failure.
                e.printStackTrace();
            }
            // always add one more condition so that the logic is consistent
            if (where.toString().equals("") || where.toString().toLowerCase().indexOf("empty") >= 0) {
                where = where.gt("id", "-1");
            }
            // Prepared after the fallback above. A Where with no clauses reports itself as empty
            // in toString, and the id > -1 clause then matches every row, so an all-empty probe
            // returns the whole table within offset and limit.
            final PreparedQuery<T> sql = where.prepare();
            Log.d(TAG, "query find:" + sql.getStatement());
            // Runs through the cached DAO. The offset skips that many matching rows, and at most
            // limit rows come back.
            return getDaoEx(clazz).query(sql);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Filters the same way as find, but orders rows by the seqid column ascending. SQL applies the
     * order before offset and limit, so paging walks the sequence in order. A class without a
     * seqid column makes the query fail.
     */
    public <T extends BaseEntity> List<? extends BaseEntity> findsequence(BaseEntity fields,
                                                                          Class<T> clazz, long offset, long limit) {

        try {
            QueryBuilder<T, Long> queryBuilder = getDaoEx(clazz)
                    .queryBuilder().offset(offset).limit(limit);
            queryBuilder.orderBy("seqid", true);
            Where<T, Long> where = queryBuilder.where();
            try {
                boolean firstIgnored = false;
                for (Field field : fields.getClass().getDeclaredFields()) {
                    if (field.getAnnotation(DatabaseField.class) instanceof DatabaseField) {
                        final String valueColumn = field.getName();
                        field.setAccessible(true);
                        Object value = field.get(fields);
                        if (value != null && (String.class == field.getType() ? !((String) value).isEmpty() : value != null)) {
                            if (!value.equals(""))
                                if (!value.toString().equalsIgnoreCase("0") && !value.toString().equalsIgnoreCase("0.0")) {
                                    for (Field loadfield : clazz.getDeclaredFields()) {
                                        if (loadfield.getName().equalsIgnoreCase(valueColumn)) {
                                            Annotation loadfieldannotation = loadfield.getAnnotation(DatabaseField.class);
                                            if (loadfieldannotation instanceof DatabaseField) {
                                                DatabaseField loadfieldtable = (DatabaseField) loadfieldannotation;
                                                if (firstIgnored) {
                                                    where = where.and();
                                                }
                                                where.like(loadfieldtable.columnName(), value);
                                                firstIgnored = true;
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // always add one more condition so that the logic is consistent
            if (where.toString().equals("") || where.toString().toLowerCase().indexOf("empty") >= 0) {
                where = where.gt("id", "-1");
            }
            final PreparedQuery<T> sql = where.prepare();
            Log.d(TAG, "query find:" + sql.getStatement());
            return getDaoEx(clazz).query(sql);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }


    /**
     * Filters like find and orders by the prdShortName column in SQL. It then sorts the fetched
     * rows again in memory by the prdShortName field, ignoring case.
     */
    public <T extends BaseEntity> List<? extends BaseEntity> findsortbyname(BaseEntity fields,
                                                                            Class<T> clazz, long offset, long limit) {

        try {
            QueryBuilder<T, Long> queryBuilder = getDaoEx(clazz)
                    .queryBuilder().offset(offset).limit(limit);
            queryBuilder.orderBy("prdShortName", true);
            Where<T, Long> where = queryBuilder.where();
            try {
                boolean firstIgnored = false;
                for (Field field : fields.getClass().getDeclaredFields()) {
                    if (field.getAnnotation(DatabaseField.class) instanceof DatabaseField) {
                        final String valueColumn = field.getName();
                        field.setAccessible(true);
                        Object value = field.get(fields);
                        if (value != null && (String.class == field.getType() ? !((String) value).isEmpty() : value != null)) {
                            if (!value.equals(""))
                                if (!value.toString().equalsIgnoreCase("0") && !value.toString().equalsIgnoreCase("0.0")) {
                                    for (Field loadfield : clazz.getDeclaredFields()) {
                                        if (loadfield.getName().equalsIgnoreCase(valueColumn)) {
                                            Annotation loadfieldannotation = loadfield.getAnnotation(DatabaseField.class);
                                            if (loadfieldannotation instanceof DatabaseField) {
                                                DatabaseField loadfieldtable = (DatabaseField) loadfieldannotation;
                                                if (firstIgnored) {
                                                    where = where.and();
                                                }
                                                where.like(loadfieldtable.columnName(), value);
                                                firstIgnored = true;
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // always add one more condition so that the logic is consistent
            if (where.toString().equals("") || where.toString().toLowerCase().indexOf("empty") >= 0) {
                where = where.gt("id", "-1");
            }
            final PreparedQuery<T> sql = where.prepare();
            Log.d(TAG, "query find:" + sql.getStatement());
            // Only this page, after offset and limit, is sorted again. Rows outside it keep their
            // SQL position.
            List<T> list = getDaoEx(clazz).query(sql);

            try {
                // Looks the field up on clazz itself. If the field is absent, getDeclaredField
                // throws, the catch below prints the error, and the list is returned in SQL order.
                final Field field = clazz.getDeclaredField("prdShortName");
                field.setAccessible(true);
                Comparator<T> comparator = new Comparator<T>() {
                    @Override
                    public int compare(final T object1, final T object2) {
                        try {
                            // String.valueOf turns a null name into the text "null", so such rows
                            // sort as if they had that name. A reflection failure compares as
                            // equal, and since Collections.sort is stable, that pair keeps its SQL
                            // order.
                            return String.valueOf(field.get(object1)).compareToIgnoreCase(String.valueOf(field.get(object2)));
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                };
                Collections.sort(list, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Loads every row of the table, with no paging.
     */
    public <T extends BaseEntity> List<? extends BaseEntity> getAll(Class<T> clazz) {
        try {
            return getDaoEx(clazz).queryForAll();
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Counts the rows through the DAO without loading them.
     */
    public <T extends BaseEntity> long getRecordCount(Class<T> clazz) {
        try {
            return getDaoEx(clazz).countOf();
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * A sale is pending when uploaded is NULL or anything other than exactly "Yes". The separate
     * isNull test is needed because SQL <> never matches NULL, so ne alone would skip rows never
     * marked. The comparison is case-sensitive, so a value of "yes" still counts as pending.
     */
    public List<Sale> getPendingSales() {
        try {
            return getDaoEx(Sale.class).queryBuilder().where()
                    .isNull("uploaded").or().ne("uploaded", "Yes").query();
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Derives the next invoice number from the newest sale by id that has a non-empty invoice_id,
     * not from the largest invoice value. Examples: " 41 " is trimmed, parsed and gives 42;
     * "legacy" or any other non-integer text gives 1; no such row gives 1.
     */
    public int getNextLocalInvoiceIdNumber() {
        try {
            QueryBuilder<Sale, Long> qb = getDaoEx(Sale.class).queryBuilder();
            qb.orderBy("id", false).limit(1L);
            // NULL and empty invoice ids are left out, so unnumbered recent sales do not hide an
            // earlier row that has an id.
            qb.where().isNotNull("invoice_id").and().ne("invoice_id", "");
            List<Sale> result = qb.query();
            if (result == null || result.isEmpty()) {
                return 1;
            }
            String invoiceId = result.get(0).getInvoiceId();
            if (invoiceId == null || invoiceId.trim().length() == 0) {
                return 1;
            }
            try {
                // A stored value of 2147483647 would wrap to Integer.MIN_VALUE when 1 is added.
                return Integer.parseInt(invoiceId.trim()) + 1;
            } catch (NumberFormatException e) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Creates one table per entry of classes, in array order. A failure stops the loop and
     * surfaces as an unchecked SQLException from createTable.
     */
    private void createTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (Class<? extends BaseEntity> clazz : classes) {
            createTable(clazz, connectionSource);
        }
    }

    private void deleteTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (Class<? extends BaseEntity> clazz : classes) {
            dropTable(clazz, connectionSource);
        }
    }

    private void createTable(Class<? extends BaseEntity> clazz, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, clazz);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * ignoreErrors is false, so dropping a table that does not exist raises an error, which is
     * rethrown unchecked.
     */
    private void dropTable(Class<? extends BaseEntity> clazz, ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, clazz, false);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Dropping and then creating removes every row of the entity and rebuilds its table from the
     * current annotations. Both helpers already wrap their errors as unchecked, so the declared
     * SQLException is never actually thrown from here.
     */
    public void resetTables(Class<? extends BaseEntity> clazz) throws SQLException {
        dropTable(clazz, connectionSource);
        createTable(clazz, connectionSource);
    }

    /**
     * Deletes all rows but keeps the table. Unlike resetTables, this lets the checked SQLException
     * reach the caller.
     */
    public void clearTables(Class<? extends BaseEntity> clazz) throws SQLException {
        TableUtils.clearTable(connectionSource, clazz);
    }


    /**
     * Filters like find, except that a clazz field of type Date is not matched by its value. Once
     * the probe's date field is set, the column must lie between the start and end dates in
     * extraParams, and BETWEEN includes both ends. Example: a probe with any date set and a range
     * of the first to the last day of a month gives date BETWEEN those values, ANDed with the
     * other LIKE clauses.
     */
    public <T extends BaseEntity> List<? extends BaseEntity> salebydate(BaseEntity fields,
                                                                        Class<T> clazz, long offset, long limit, ExtraParams extraParams) {

        try {
            QueryBuilder<T, Long> queryBuilder = getDaoEx(clazz)
                    .queryBuilder().offset(offset).limit(limit);
            Where<T, Long> where = queryBuilder.where();
            try {
                boolean firstIgnored = false;
                for (Field field : fields.getClass().getDeclaredFields()) {
                    if (field.getAnnotation(DatabaseField.class) instanceof DatabaseField) {
                        final String valueColumn = field.getName();
                        field.setAccessible(true);
                        Object value = field.get(fields);
                        if (value != null && (String.class == field.getType() ? !((String) value).isEmpty() : value != null)) {
                            if (!value.equals(""))
                                if (!value.toString().equalsIgnoreCase("0") && !value.toString().equalsIgnoreCase("0.0")) {
                                    for (Field loadfield : clazz.getDeclaredFields()) {
                                        if (loadfield.getName().equalsIgnoreCase(valueColumn)) {
                                            Annotation loadfieldannotation = loadfield.getAnnotation(DatabaseField.class);
                                            if (loadfieldannotation instanceof DatabaseField) {
                                                DatabaseField loadfieldtable = (DatabaseField) loadfieldannotation;
                                                if (firstIgnored) {
                                                    where = where.and();
                                                }
                                                // date columns are matched by the requested range, not by value
                                                if (loadfield.getType() == Date.class) {
                                                    // The probe's own date only turns the range check
                                                    // on; its value is ignored. If extraParams is null
                                                    // this line throws, the catch below prints the
                                                    // error, and no further conditions are added.
                                                    Date d1 = extraParams.getStdt();
                                                    Date d2 = extraParams.getEddt();
                                                    System.out.println("low=" + d1 + " & high=" + d2);
                                                    where.between(loadfieldtable.columnName(), d1, d2);
                                                } else {
                                                    where.like(loadfieldtable.columnName(), value);
                                                }
                                                firstIgnored = true;
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // always add one more condition so that the logic is consistent
            if (where.toString().equals("") || where.toString().toLowerCase().indexOf("empty") >= 0) {
                where = where.gt("id", "-1");
            }
            final PreparedQuery<T> sql = where.prepare();
            Log.d(TAG, "query status salebydate:" + sql.getStatement());
            return getDaoEx(clazz).query(sql);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.getMessage());
        }
    }


    /**
     * Fills in one print-settings row, one weighing-scale row, seven base units and one
     * placeholder store profile, in that order. The first SQLException stops the remaining
     * inserts, keeps the rows already inserted and is only logged, so onCreate still completes.
     */
    private void dumpDefaultData() {
        try {
            Log.i(TAG, "Dumping started....");


            final PrintSettings printerDetails = new PrintSettings();
            printerDetails.setPrinterIpAdress("192.168.1.111");
            printerDetails.setPrintMethod("ESC/POS - Epson");
            getDaoEx(PrintSettings.class).create(printerDetails);

            final WeightscaleSettings weightscaleSettings = new WeightscaleSettings();
            weightscaleSettings.setWeightip("192.168.1.117");
            weightscaleSettings.setWeightport("20109");
            weightscaleSettings.setReadingcount(5);

            weightscaleSettings.setReadingdigit(6);
            weightscaleSettings.setReadingformat(0);
            getDaoEx(WeightscaleSettings.class).create(weightscaleSettings);


            // Units are inserted as Qty, gm, Kg, Ltr, Small, Med, Large. A new object is built for
            // each unit, so every create call inserts a row from its own fields.
            BaseUnit baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Qty");
            getDaoEx(BaseUnit.class).create(baseUnit);

            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("gm");
            getDaoEx(BaseUnit.class).create(baseUnit);

            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Kg");
            getDaoEx(BaseUnit.class).create(baseUnit);


            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Ltr");
            getDaoEx(BaseUnit.class).create(baseUnit);

            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Small");
            getDaoEx(BaseUnit.class).create(baseUnit);

            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Med");
            getDaoEx(BaseUnit.class).create(baseUnit);

            baseUnit = new BaseUnit();
            baseUnit.setBaseUnitName("Large");
            getDaoEx(BaseUnit.class).create(baseUnit);

            // Placeholder store profile. The currency text "Rs." and the sample address fields are
            // stored as plain strings.
            final AppSetting appSetting = new AppSetting();
            appSetting.setStoreName("Sample Store");
            appSetting.setCurrency("Rs.");

            appSetting.setContactName("Store Owner");
            appSetting.setPhone("0000000000");

            appSetting.setStreet1("Market Plaza");
            appSetting.setStreet2("Main Road");
            appSetting.setSuburb("Central");
            appSetting.setPostcode("000000");
            appSetting.setCity("Sample City");
            appSetting.setState("Sample State");
            appSetting.setCountry("Sample Country");

            getDaoEx(AppSetting.class).create(appSetting);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

}
