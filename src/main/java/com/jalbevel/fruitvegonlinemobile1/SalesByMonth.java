/*
 * Builds a per-category sales report for today, and its subclasses reuse it for other groupings
 * and date ranges. onCreate inflates the layout named by ids[0] into dataContainer and reads the
 * currency symbol from AppSetting row 1. It then wires the export button and, where the layout has
 * them, the sub/tax checkboxes and the date fields, and finally calls load(). load() groups every
 * SaleProduct of the fetched sales under key() into the parallel lists names and units and the
 * rows of prc, which showList() and rows() read by the same index. Subclasses set only ids and
 * fileName in instance initializers, which run at construction before onCreate, and may override
 * key(), showList(), head() and rows().
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Today's sales by category. The same screen, with its own layout, ids and grouping, serves
 * SalesByMonthPrd (by product), SalesByCategory and SalesByCategoryPrd (a chosen date range, for
 * layouts holding edtsbcdatefromday, edtsbcdatetoday and btnsbcrefresh).
 */
public class SalesByMonth extends PocketClinicalBaseActivity{
	/**
	 * Two decimals with at least one integer digit, so 0.5 prints as "0.50" and 3.456 as "3.46".
	 */
	static NumberFormat formatter = new DecimalFormat ("#0.00");
	/**
	 * Static, so it is shared by every report screen; onCreate sets it, and amount() puts it in
	 * front of each formatted value.
	 */
	static String currsymbol="";
	// Column headers of the sub total and tax columns, shown and hidden by CategoryListAdapter.
	static TextView textviewsubttl,textviewtaxttl;
	// Layout, list, export button, sub and tax checkboxes and their headers (0 where a layout has none).
	protected int[] ids = {R.layout.salesbymonth, R.id.lvcategory, R.id.btnexporttodaysalesbycat,
			R.id.checkboxsub, R.id.checkboxtax, R.id.textviewsubttl, R.id.textviewtaxttl};
	/**
	 * The name handed to ReportUtil.export for the exported file; each subclass replaces it in its
	 * initializer.
	 */
	protected String fileName = "todaysalesbycategory";
	protected Context cont;
	protected LinearLayout report;
	protected ListView listview;
	protected CheckBox cbsub, cbtax;
	/**
	 * These stay null when the layout has no date fields, and that null is what makes load()
	 * report today instead of a chosen range.
	 */
	protected EditText edtfrom, edtto;
	// One row per category (or product): its name, unit and amounts, each item's own tax, and each
	// sale's discount shared out over its items by their part of its sub total.
	protected List<String> names = new ArrayList<String>();
	protected List<String> units = new ArrayList<String>();
	/**
	 * Row i belongs to names.get(i) and units.get(i); the columns are indexed 0 to 4 as noted, and
	 * load() replaces the whole array.
	 */
	protected double[][] prc = new double[0][5]; // sub, tax, discount, grand, quantity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the DAO reads in onCreate and load() run on the main thread without a StrictMode
		// penalty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout parameters are set by hand on the next line
		// before the view is added to dataContainer.
		report = (LinearLayout) layoutInflater.inflate(ids[0], null);
		report.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		dataContainer.addView(report);
		cont = this;
		DaoService dao = DaoService.getInstance(this);
		// Settings row 1 holds the currency; appending "" turns whatever getCurrency() returns
		// into a String.
		AppSetting appSetting = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null);
		currsymbol = appSetting.getCurrency()+"";

		listview = (ListView) report.findViewById(ids[1]);
		report.findViewById(ids[2]).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// head() and rows() are overridable, so the exported columns follow the subclass
				// in use and the totals from the last load().
				ReportUtil.export(cont, fileName, head(), rows());
			}
		});
		// A 0 here means the layout has no checkboxes, so cbsub and cbtax stay null; the base
		// showList() reads both, so such a subclass must override showList().
		if (ids[3] != 0) {
			cbsub = (CheckBox) report.findViewById(ids[3]);
			cbtax = (CheckBox) report.findViewById(ids[4]);
			// These are static, so each report screen that has checkboxes overwrites the headers
			// that CategoryListAdapter shows and hides.
			textviewsubttl = (TextView) report.findViewById(ids[5]);
			textviewtaxttl = (TextView) report.findViewById(ids[6]);
			// One listener serves both checkboxes; a toggle only rebuilds the adapter from the
			// current names and prc, without reading the sales again.
			CompoundButton.OnCheckedChangeListener redraw = new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					showList();
				}
			};
			cbsub.setOnCheckedChangeListener(redraw);
			cbtax.setOnCheckedChangeListener(redraw);
		}
		// findViewById returns null when the layout has no such view, which is how range layouts
		// are told apart from today's layouts.
		edtfrom = (EditText) report.findViewById(R.id.edtsbcdatefromday);
		edtto = (EditText) report.findViewById(R.id.edtsbcdatetoday);
		if (edtfrom != null) {
			ReportUtil.dateField(edtfrom);
			ReportUtil.dateField(edtto);
			report.findViewById(R.id.btnsbcrefresh).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					load();
				}
			});
		}

		ReportUtil.orientationToggle(this, (ImageButton) report.findViewById(R.id.reportview));
		// The first load runs only after every listener and field is set, because showList() needs
		// listview and, in the base class, both checkboxes.
		load();
	}

	/** Reads the sales of today, or of the chosen range, and totals their items by key(). */
	protected void load() {
		List<Sale> sales;
		if (edtfrom != null) {
			sales = ReportUtil.salesBetween(cont, edtfrom, edtto);
			// A null result leaves the lists, and what is shown, as they were.
			if (sales == null) return;
		} else {
			// Today runs from 00:00:00.000 to 23:59:59.000, found by adding one day to midnight
			// and then taking away one second.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date from = cal.getTime();
			cal.add(Calendar.DATE, 1);
			cal.add(Calendar.SECOND, -1);
			sales = ReportUtil.salesBetween(cont, from, cal.getTime());
		}
		// New lists rather than cleared ones, so a failed range read above never reaches this
		// point and leaves the old rows whole.
		names = new ArrayList<String>();
		units = new ArrayList<String>();
		List<double[]> sums = new ArrayList<double[]>();
		for (Sale sl : sales) {
			for (SaleProduct sp : sl.getSaleProductCollection()) {
				String key = key(sp);
				// A linear search, so rows keep the order in which each key first appears among
				// the sales.
				int k = names.indexOf(key);
				if (k < 0) {
					names.add(key);
					// The unit of a row is that of the first item found under its key; later items
					// do not change it.
					units.add(sp.getBaseunitName());
					sums.add(new double[5]);
					k = names.size() - 1;
				}
				// Example: sub total 200, discount 20, item price 50 gives share 0.25 and discount
				// 5, so the grand column gains 50 + tax - 5; a sale with sub total 0 adds no
				// discount.
				double share = sl.getSubTotal() != 0 ? sp.getItemTtlPrice() / sl.getSubTotal() : 0;
				double discount = sl.getDiscountTotal() * share;
				double[] sum = sums.get(k);
				sum[0] += sp.getItemTtlPrice();
				sum[1] += sp.getItemTaxTotal();
				sum[2] += discount;
				sum[3] += sp.getItemTtlPrice() + sp.getItemTaxTotal() - discount;
				sum[4] += sp.getItemQty();
			}
		}
		// Turns the rows collected for each key into the indexed array that showList() and rows()
		// read.
		prc = sums.toArray(new double[0][]);
		showList();
	}

	/**
	 * Category name is the grouping key here; SalesByMonthPrd groups by item name instead.
	 */
	protected String key(SaleProduct sp) {
		return sp.getCategoryName();
	}

	protected void showList() {
		// A new adapter on each call, with the checkbox states at this moment, so toggles and
		// reloads redraw the list.
		listview.setAdapter(new CategoryListAdapter(cont, names, prc, cbsub.isChecked(), cbtax.isChecked()));
	}

	protected String[] head() {
		// Five columns, in the same order as the cells built in rows().
		return new String[]{"Category", "Sub Total", "Tax Total", "Discount Total", "Grand Total"};
	}

	protected List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(new String[]{names.get(i), amount(prc[i][0]), amount(prc[i][1]), amount(prc[i][2]), amount(prc[i][3])});
		}
		return rows;
	}

	static String amount(double value) {
		return currsymbol + formatter.format(value);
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
