/*
 * Builds a one-day stock summary from ledger rows. The chosen day (today at start, or the date
 * picker's) becomes a range from midnight to 23:59:59. All Ladger rows in that range are fetched
 * through DaoService "salebydate", and loadLadger folds them per product into opening, total in,
 * total out and closing. The resulting string rows feed both the list and the export button, so
 * export always sends what was last loaded.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.model.Ladger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ledger of all products for one day: one row per product with the opening balance of its first
 * movement that day, the day's total in and out, and the closing balance of its last movement.
 */
public class LadgerAllProductReport extends PocketClinicalBaseActivity {

	private LinearLayout ladgerLayout;
	private EditText edtladgerprddate;
	private ListView lvsbcladger;
	private Context cont;
	private Calendar day = Calendar.getInstance();
	/**
	 * Formats the date shown in the field; the range itself comes from the Calendar, not from
	 * parsing this text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	private List<String[]> rows = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ladgerLayout = (LinearLayout) layoutInflater.inflate(R.layout.ladgerprddatereport, null);
		ladgerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dataContainer.addView(ladgerLayout);
		cont = this;
		DaoService.getInstance(this);

		edtladgerprddate = (EditText) ladgerLayout.findViewById(R.id.edtladgerprddate);
		lvsbcladger = (ListView) ladgerLayout.findViewById(R.id.lvsbcladger);
		edtladgerprddate.setText(sdf.format(day.getTime()));
		edtladgerprddate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				new DatePickerDialog(cont, new DatePickerDialog.OnDateSetListener() {
					@Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based like Calendar's, so they pass straight
						// through; any time of day left in day is reset by loadLadger.
						day.set(year, month, dayOfMonth);
						edtladgerprddate.setText(sdf.format(day.getTime()));
						loadLadger();
					}
				}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		ladgerLayout.findViewById(R.id.btnladrefreshdate).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { loadLadger(); }
		});
		ladgerLayout.findViewById(R.id.btnexportladgerdate).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ReportUtil.export(cont, "ladgerbydate",
						new String[]{"Product", "Opening", "Qty +", "Qty -", "Closing", "Unit"}, rows);
			}
		});
		loadLadger();
	}

	private void loadLadger() {
		// The total row count serves as the row limit, so no row of the day is cut off.
		long count = (Long) DaoService.getInstance(cont).executeService("Ladger", "count", new Ladger(), null);
		Calendar from = (Calendar) day.clone();
		from.set(Calendar.HOUR_OF_DAY, 0); from.set(Calendar.MINUTE, 0); from.set(Calendar.SECOND, 0); from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		// Milliseconds stay 0 from the clone, so the range ends at 23:59:59.000.
		to.set(Calendar.HOUR_OF_DAY, 23); to.set(Calendar.MINUTE, 59); to.set(Calendar.SECOND, 59);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(count);
		ep.setStdt(from.getTime());
		ep.setEddt(to.getTime());
		Ladger example = new Ladger();
		example.setLadgerDate(from.getTime());
		List<Ladger> list = (List<Ladger>) DaoService.getInstance(cont).executeService("Ladger", "salebydate", example, ep);

		// Insertion order keeps products in the order they first appear in the fetched rows.
		Map<Integer, double[]> byProduct = new LinkedHashMap<Integer, double[]>();
		Map<Integer, Ladger> lastRow = new LinkedHashMap<Integer, Ladger>();
		for (Ladger l : list) {
			double[] t = byProduct.get(l.getLadgerprid());
			if (t == null)
				byProduct.put(l.getLadgerprid(), t = new double[]{l.getLdopenbal(), 0, 0, 0});
			t[1] += l.getQtyplus();
			t[2] += l.getQtyminus();
			// Overwritten on every row, so the last row's closing balance stands. Example: product
			// 7 with rows open 10, +5, close 15 and then open 15, -3, close 12 gives opening 10,
			// in 5, out 3, closing 12.
			t[3] = l.getLdclosebal();
			// The last row is kept for the name and unit columns.
			lastRow.put(l.getLadgerprid(), l);
		}
		// A fresh list, so the export handler picks up this load's rows.
		rows = new ArrayList<String[]>();
		for (Map.Entry<Integer, double[]> e : byProduct.entrySet()) {
			Ladger l = lastRow.get(e.getKey());
			double[] t = e.getValue();
			// Numbers become text with Java's default double formatting, for example 10.0.
			rows.add(new String[]{"" + l.getLadgerprname(), "" + t[0], "" + t[1], "" + t[2], "" + t[3],
					l.getLbaseunitForeign() != null ? "" + l.getLbaseunitForeign().getBaseUnitName() : ""});
		}
		lvsbcladger.setAdapter(ReportUtil.rowsAdapter(cont, R.layout.ladgerprddatehorizontallist, rows));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
