/*
 * Builds the reset screen and wires each of its four buttons to wireOperation with a title, a
 * question and the DaoService tables to empty. Each button first shows a ReportUtil confirmation,
 * and only its Reset button runs the job. The job sends "reset" for each table in order or, when
 * none are named, sets the invoice number preference to 0.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;

/**
 * Reset Data screen: each button clears one kind of data after a confirmation.
 */
public class Reset extends PocketClinicalBaseActivity {
	private LinearLayout resetLayout;
	private Context con;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode checks on this thread, so the DaoService work on the UI
		// thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resetLayout = (LinearLayout) layoutInflater.inflate(R.layout.resetlay, null);
		resetLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// con is this activity, used as the context for the dialog, the toasts and DaoService.
		con = Reset.this;
		DaoService.getInstance(this);
		dataContainer.addView(resetLayout);

		wireOperation(resetLayout.findViewById(R.id.btndeletesale), "Clear Sales!!!",
				"Are you sure want to clear all Sales Data?", new String[]{"SaleProduct", "Sale"});
		// Stock and its ledger belong to the products, and the categories group them.
		wireOperation(resetLayout.findViewById(R.id.btndeleteprd), "Clear Products!!!",
				"Are you sure want to clear all Products with their Categories and Stock?",
				new String[]{"Product", "Category", "OpenStock", "Ladger"});
		wireOperation(resetLayout.findViewById(R.id.btndeletecust), "Clear Customers!!!",
				"Are you sure want to clear all Customers?", new String[]{"Customer"});
		// An empty table list is what marks the bill-number reset in wireOperation.
		wireOperation(resetLayout.findViewById(R.id.btndeletebill), "Reset Bill No.!!!",
				"Are you sure want to reset the Bill Number?", new String[0]);
	}

	/**
	 * After the confirmation each named table is emptied; the bill button (no tables) sets the
	 * invoice number back to 0.
	 */
	private void wireOperation(View button, final String title, final String message, final String[] tables) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportUtil.confirm(con, title, message, "Reset", new Runnable() {
					public void run() {
						for (String table : tables) {
							// Tables are emptied in the listed order, e.g. SaleProduct before
							// Sale.
							DaoService.getInstance(con).executeService(table, "reset", new BaseEntity(), null);
						}
						if (tables.length == 0) {
							// commit() stores 0 synchronously, before the success toast.
							PreferenceManager.getDefaultSharedPreferences(con).edit()
									.putInt(Apputil.PREF_INVOICE_NO, 0).commit();
						}
						Toast.makeText(con, "Reset Successfully.", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intmain = new Intent(Reset.this, SellActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to a running SellActivity, closing screens above it,
		// instead of stacking a new one.
		intmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intmain);
	}
}
