/*
 * Lists and exports the sales of a date range. onCreate inflates the history layout, reads the
 * currency symbol and sets up the date fields, the search box and the update and export buttons.
 * It then clicks update once so the list is filled on opening. Update fetches the sales between
 * the two dates, sorts them newest first into salelist and builds a new ByHistoryListAdapter. The
 * search text is passed to that adapter's filter, and export writes one row per sale in salelist.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sales Summary: the sales of a date range, newest first, searchable by customer; each row
 * re-prints its receipt or uploads its invoice (ByHistoryListAdapter).
 */
public class SalesHistory extends PocketClinicalBaseActivity{
	static NumberFormat formatter = new DecimalFormat ("#0.00");
	/**
	 * Static and set in onCreate; export puts it in front of every amount.
	 */
	static String currsybl="";
	private Context cont;
	private LinearLayout history;
	private EditText edtdatefromhistory,edtdatetohistory,searchItemText;
	private ListView lvhistory;
	/**
	 * Replaced on each update; export reads whatever list the last update left here.
	 */
	protected ArrayList<Sale> salelist = new ArrayList<Sale>();
	/**
	 * Stays null until the first update, which is why the search watcher checks it.
	 */
	protected ByHistoryListAdapter adapterhistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		history = (LinearLayout) layoutInflater.inflate(R.layout.history, null);
		history.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		dataContainer.addView(history);
		cont = this;
		DaoService dao = DaoService.getInstance(this);
		AppSetting appSetting = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsybl = appSetting.getCurrency()+"";

		edtdatefromhistory = (EditText) history.findViewById(R.id.edtdatefromhistory);
		edtdatetohistory = (EditText) history.findViewById(R.id.edtdatetohistory);
		ReportUtil.dateField(edtdatefromhistory);
		ReportUtil.dateField(edtdatetohistory);
		lvhistory = (ListView) history.findViewById(R.id.lvhistory);
		searchItemText = (EditText) history.findViewById(R.id.searchItemText);
		searchItemText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				// Filtering happens after every edit of the search box, using the adapter's own
				// filter.
				if (adapterhistory != null) adapterhistory.getFilter().filter(s.toString());
			}
		});

		Button btnupdthistory = (Button) history.findViewById(R.id.btnupdthistory);
		btnupdthistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<Sale> list = ReportUtil.salesBetween(cont, edtdatefromhistory, edtdatetohistory);
				// A null result keeps the previous list and adapter.
				if (list == null) return;
				salelist = new ArrayList<Sale>(list);
				Collections.sort(salelist, new Comparator<Sale>() {
					public int compare(Sale a, Sale b) {
						// Compares b with a, so the newest payment date comes first.
						return b.getPaymentDate().compareTo(a.getPaymentDate());
					}
				});
				// The adapter gets a copy and salelist itself, two separate list objects.
				adapterhistory = new ByHistoryListAdapter(cont, new ArrayList<Sale>(salelist), salelist);
				lvhistory.setAdapter(adapterhistory);
				// A new adapter starts unfiltered, so any search text already typed is applied
				// again.
				if (searchItemText.length() > 0) adapterhistory.getFilter().filter(searchItemText.getText().toString());
			}
		});

		((Button) history.findViewById(R.id.btnexporthistory)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Day/month/year with 24-hour time, for the first export column.
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				List<String[]> rows = new ArrayList<String[]>();
				for (Sale s : salelist) {
					// The cells follow the order of the headers passed to export below.
					rows.add(new String[]{df.format(s.getPaymentDate()), Apputil.displayInvoiceId(cont, s),
							s.getCustName(), s.getCustMobile(), s.getPaymentMethod(),
							currsybl + formatter.format(s.getSubTotal()), currsybl + formatter.format(s.getTaxTotal()),
							currsybl + formatter.format(s.getDiscountTotal()), currsybl + formatter.format(s.getGrandTotal()),
							s.getUploadyesno()});
				}
				ReportUtil.export(cont, "saleshistory", new String[]{"Date", "Invoice", "Customer", "Mobile", "Payment",
						"Sub Total", "Tax", "Discount", "Grand Total", "Uploaded"}, rows);
			}
		});

		ReportUtil.orientationToggle(this, (ImageButton) history.findViewById(R.id.reportview));
		// Runs the update handler once at opening, after all listeners are set, so the list shows
		// the default date range at once.
		btnupdthistory.performClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
