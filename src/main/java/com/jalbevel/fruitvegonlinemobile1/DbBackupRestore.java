/*
 * Runs three database operations from one screen, each behind a confirmation. Operation 1 copies
 * the SQLite file to a fixed path on external storage, 2 replaces every table's rows with those
 * from that copy, and 3 drops and recreates all tables. wireOperation ties each button to perform
 * through ReportUtil.confirm, and any exception is shown as a toast. All work runs on the UI
 * thread, which the permissive StrictMode policy allows. After a restore or a fresh start the task
 * is cleared and SellActivity opens anew; a backup stays on this screen.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.j256.ormlite.table.TableUtils;
import com.jalbevel.fruitvegonlinemobile1.db.DatabaseHelper;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BackUp/Restore/Fresh screen: copies the database to FruitVegPOS/Backup, puts that copy's rows
 * back, or starts again from an empty database, each after a confirmation.
 */
public class DbBackupRestore extends PocketClinicalBaseActivity {
	private LinearLayout backupLayout;
	private Context con;
	/**
	 * The one path used both to write and to read a backup, so each new backup overwrites the
	 * previous one.
	 */
	private File backupFile = new File(Environment.getExternalStorageDirectory() + "/FruitVegPOS/Backup/VegFruitPOS.db");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backupLayout = (LinearLayout) layoutInflater.inflate(R.layout.dbbackup, null);
		backupLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		con = DbBackupRestore.this;
		DaoService.getInstance(this);
		dataContainer.addView(backupLayout);

		wireOperation(R.id.btnbackup, "BackUp Database!!!", "Are you sure want to take a Backup of Database?", 1);
		wireOperation(R.id.btnrestore, "Restore Database!!!",
				"Note:- All present data will be replaced by the Backup data. Are you sure want to Restore?", 2);
		wireOperation(R.id.btnrestorefresh, "Fresh Database!!!",
				"Note:- All data will be clear. If you want your old data then first take a Backup of Database.", 3);
	}

	private void wireOperation(int button, String title, String message, final int operation) {
		backupLayout.findViewById(button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportUtil.confirm(con, title, message, "Ok", new Runnable() {
					public void run() {
						try {
							perform(operation);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(con, "Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}

	private void perform(int operation) throws Exception {
		// Uses the same open database as the rest of the app, so restore and reset act on the live
		// connection instead of swapping files.
		SQLiteDatabase db = DaoService.dbHelper.getWritableDatabase();
		if (operation == 1) {
			// A checkpoint first puts any write-ahead log into the file that is copied.
			Cursor checkpoint = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			// rawQuery runs its statement only when the cursor is first moved, so this step is
			// what actually performs the checkpoint.
			checkpoint.moveToFirst();
			checkpoint.close();
			backupFile.getParentFile().mkdirs();
			InputStream in = new FileInputStream(db.getPath());
			OutputStream out = new FileOutputStream(backupFile);
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			ReportUtil.saved(con, backupFile);
			return;
		}
		if (operation == 2) {
			if (!backupFile.exists()) {
				ReportUtil.message(con, "No Backup found at " + backupFile.getPath());
				return;
			}
			// Attached before the transaction starts, because SQLite will not attach a database
			// inside one.
			db.execSQL("ATTACH DATABASE ? AS bk", new Object[]{backupFile.getPath()});
			db.beginTransaction();
			try {
				// Skips SQLite's own tables and Android's android_metadata, so only application
				// tables are copied.
				Cursor tables = db.rawQuery("SELECT name FROM bk.sqlite_master WHERE type = 'table'"
						+ " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
				while (tables.moveToNext()) {
					String table = "`" + tables.getString(0) + "`";
					db.execSQL("DELETE FROM main." + table);
					// Rows are copied by position, so each backup table must have the same columns
					// in the same order as its table in main. A table missing from main makes the
					// statement fail, and the whole restore rolls back.
					db.execSQL("INSERT INTO main." + table + " SELECT * FROM bk." + table);
				}
				tables.close();
				db.setTransactionSuccessful();
			} finally {
				// Without setTransactionSuccessful, ending the transaction rolls back every delete
				// and insert.
				db.endTransaction();
				// Detached after the transaction ends, because SQLite refuses to detach while one
				// is open.
				db.execSQL("DETACH DATABASE bk");
			}
		} else {
			// Every table is dropped and made again with the first-install defaults.
			for (Class<? extends BaseEntity> table : DatabaseHelper.classesMap.values()) {
				// The true flag ignores errors, so a table that is already missing does not stop
				// the reset.
				TableUtils.dropTable(DaoService.dbHelper.getConnectionSource(), table, true);
			}
			DaoService.dbHelper.onCreate(db, DaoService.dbHelper.getConnectionSource());
		}
		Toast.makeText(con, "Done. The application opens again.", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(con, SellActivity.class);
		// Clearing the task drops every screen that still holds data loaded before the change.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intmain = new Intent(DbBackupRestore.this, SellActivity.class);
		// Reuses an existing SellActivity instance and removes screens above it instead of
		// stacking a new one.
		intmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intmain);
	}
}
