/*
 * Manages per-product stock balances held in OpenStock rows. loadStock fetches all rows and shows
 * them. Each row offers adjust, wastage and a jump to its ledger, and a separate dialog adds
 * opening stock for any product. Every change goes through postStock, which moves the closing
 * balance, saves the OpenStock row, writes one Ladger row holding the before and after balances,
 * and then reloads the list. readQty accepts only positive numbers, so the direction of each
 * change is fixed by the calling operation, not by a sign.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/**
 * Local stock: one OpenStock row per product (osprid = product id, osprname = short name, as
 * PurchaseActivity looks them up). Opening stock, adjustments and wastage change osclosebal and
 * each writes one Ladger row; a row's ledger opens LadgerReportActivity.
 */
public class OpeningStockActivity extends PocketClinicalBaseActivity {

	private LinearLayout stockLayout;
	private ListView lvstockopening;
	private Context cont;
	/**
	 * Replaced by each loadStock; the adapter, the export and the lookup row limit all read it.
	 */
	private List<OpenStock> stocklist = new ArrayList<OpenStock>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		stockLayout = (LinearLayout) layoutInflater.inflate(R.layout.stockreport, null);
		stockLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dataContainer.addView(stockLayout);
		cont = this;
		DaoService.getInstance(this);

		lvstockopening = (ListView) stockLayout.findViewById(R.id.lvstockopening);
		stockLayout.findViewById(R.id.txtaddstockopening).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { addOpeningStock(); }
		});
		stockLayout.findViewById(R.id.txtexportstockopening).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				List<String[]> rows = new ArrayList<String[]>();
				for (OpenStock os : stocklist) {
					// Columns are product id, short name, unit and current balance, taken from the
					// list as last loaded.
					rows.add(new String[]{"" + os.getOsprid(), "" + os.getOsprname(), unitOf(os.getOsproductForeign()), "" + os.getOsclosebal()});
				}
				ReportUtil.export(cont, "openingstock", new String[]{"Product ID", "Product", "Unit", "Stock"}, rows);
			}
		});
		stockLayout.findViewById(R.id.btnupldstock).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Hands the stock upload to OnlineSyncManager as OP_UPLOAD_STOCK.
				new OnlineSyncManager(OpeningStockActivity.this).confirmAndRun(OnlineSyncManager.OP_UPLOAD_STOCK);
			}
		});
		loadStock();
	}

	private void loadStock() {
		// Counting first gives the row limit, so find returns every stock row.
		long count = (Long) DaoService.getInstance(cont).executeService("OpenStock", "count", new OpenStock(), null);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(count);
		stocklist = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", new OpenStock(), ep);
		// A new adapter on each load, so the list shows the refreshed rows.
		lvstockopening.setAdapter(new StockListAdapter());
	}

	static String unitOf(Product p) {
		// Gives empty text when the product or its base unit is missing, so rows without a unit
		// still show.
		return (p != null && p.getBaseUnitType() != null) ? "" + p.getBaseUnitType().getBaseUnitName() : "";
	}

	/** Parses a quantity entered in a dialog; returns -1 (and tells the user) when it is not a positive number. */
	private double readQty(EditText edt) {
		double qty = -1;
		// Empty or non-numeric text leaves qty at -1, which the check below rejects; "0" and
		// negative numbers are rejected the same way.
		try { qty = Double.parseDouble(edt.getText().toString().trim()); } catch (Exception e) { }
		if (qty <= 0)
			Toast.makeText(cont, "Please enter valid quantity.", Toast.LENGTH_LONG).show();
		return qty;
	}

	/** Changes the closing balance by plus minus minus and writes the matching ledger row. */
	private void postStock(OpenStock os, String type, double plus, double minus) {
		double open = os.getOsclosebal();
		// Example: a balance of 10 and wastage of 3 give plus 0 and minus 3, so open 10 and close
		// 7. An opening of 5 on a new row goes from 0 to 5.
		double close = open + plus - minus;
		os.setOsclosebal(close);
		// Id 0 marks a row not yet stored, as for the first opening stock of a product.
		if (os.getId() == 0)
			DaoService.getInstance(cont).executeService("OpenStock", "insert", os, null);
		else
			DaoService.getInstance(cont).executeService("OpenStock", "update", os, null);
		Ladger lgr = new Ladger();
		lgr.setLadgerDate(new Date());
		lgr.setLadgertype(type);
		lgr.setLadgerprid(os.getOsprid());
		lgr.setLadgerprname(os.getOsprname());
		// Read after the save, so it holds the id the row has at that moment.
		lgr.setDocautono(os.getId() + "");
		// The operation name serves as both the ledger type and the document number.
		lgr.setDocno(type);
		lgr.setQtyplus(plus);
		lgr.setQtyminus(minus);
		lgr.setLdopenbal(open);
		lgr.setLdclosebal(close);
		// The unit is taken from the linked product, and is null when no product is attached.
		lgr.setLbaseunitForeign(os.getOsproductForeign() != null ? os.getOsproductForeign().getBaseUnitType() : null);
		DaoService.getInstance(cont).executeService("Ladger", "insert", lgr, null);
		Toast.makeText(cont, type + " Stock Successful Saved.", Toast.LENGTH_LONG).show();
		// Reloads so the list shows the new balance.
		loadStock();
	}

	private Dialog openDialog(int layout) {
		Dialog dialog = new Dialog(cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Full width, with the height fitted to the content.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	private void addOpeningStock() {
		long count = (Long) DaoService.getInstance(cont).executeService("Product", "count", new Product(), null);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(count);
		final List<Product> products = (List<Product>) DaoService.getInstance(cont).executeService("Product", "find", new Product(), ep);
		// There is nothing to stock without products, so the dialog is not opened.
		if (products.size() <= 0) {
			Toast.makeText(cont, "There is no any Product.", Toast.LENGTH_LONG).show();
			return;
		}
		final Dialog dialog = openDialog(R.layout.addopeningstockdialog);
		final Spinner spinstockproduct = (Spinner) dialog.findViewById(R.id.spinstockproduct);
		final EditText edtqty = (EditText) dialog.findViewById(R.id.edtstockproductquantity);
		final TextView txtunit = (TextView) dialog.findViewById(R.id.txtstockproductunit);
		List<String> names = new ArrayList<String>();
		for (Product p : products)
			names.add(p.getPrdShortName());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, names);
		adapter.setDropDownViewResource(R.layout.customer_spinner);
		spinstockproduct.setAdapter(adapter);
		spinstockproduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions match because the names were added in the same order as the products.
				txtunit.setText(unitOf(products.get(position)));
			}
			@Override public void onNothingSelected(AdapterView<?> parent) { }
		});
		dialog.findViewById(R.id.btnstockprdcancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { dialog.dismiss(); }
		});
		dialog.findViewById(R.id.btnstockprdadd).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				double qty = readQty(edtqty);
				if (qty <= 0)
					return;
				// The spinner position indexes products directly, because names follow the same
				// order.
				Product p = products.get(spinstockproduct.getSelectedItemPosition());
				OpenStock os = new OpenStock();
				// The product id is narrowed to int to match osprid.
				os.setOsprid((int) p.getId());
				os.setOsprname(p.getPrdShortName());
				ExtraParams ep = new ExtraParams();
				// Existing stock rows for this product are looked up with the new row as the
				// example; the limit is the size of the last loaded list.
				ep.setMaxrecord(stocklist.size());
				List<OpenStock> found = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", os, ep);
				for (OpenStock f : found)
					if (f.getOsprid() == os.getOsprid())
						os = f;
				// Attached so that postStock can take the ledger unit from the product.
				os.setOsproductForeign(p);
				dialog.dismiss();
				postStock(os, "Opening", qty, 0);
			}
		});
	}

	private void adjustStock(final OpenStock os) {
		final Dialog dialog = openDialog(R.layout.addadjustdialog);
		((TextView) dialog.findViewById(R.id.txtproductnameadj)).setText(os.getOsprname());
		((TextView) dialog.findViewById(R.id.txtstockproductunitadj)).setText(unitOf(os.getOsproductForeign()));
		final EditText edtqty = (EditText) dialog.findViewById(R.id.textquantityadj);
		final RadioButton radioButtoncredit = (RadioButton) dialog.findViewById(R.id.radioButtoncredit);
		dialog.findViewById(R.id.btnadjustcancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { dialog.dismiss(); }
		});
		dialog.findViewById(R.id.btnadjustsave).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				double qty = readQty(edtqty);
				if (qty <= 0)
					return;
				dialog.dismiss();
				// Credit adds the quantity; any other choice subtracts it.
				if (radioButtoncredit.isChecked())
					postStock(os, "Adjust", qty, 0);
				else
					postStock(os, "Adjust", 0, qty);
			}
		});
	}

	private void wastageStock(final OpenStock os) {
		final Dialog dialog = openDialog(R.layout.addwastagedialog);
		((TextView) dialog.findViewById(R.id.txtproductnamewstg)).setText(os.getOsprname());
		((TextView) dialog.findViewById(R.id.txtstockproductunitwstg)).setText(unitOf(os.getOsproductForeign()));
		final EditText edtqty = (EditText) dialog.findViewById(R.id.txtquantitywstg);
		dialog.findViewById(R.id.btnwastagecancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { dialog.dismiss(); }
		});
		dialog.findViewById(R.id.btnwastagesave).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				double qty = readQty(edtqty);
				if (qty <= 0)
					return;
				dialog.dismiss();
				// Wastage always reduces stock.
				postStock(os, "Wastage", 0, qty);
			}
		});
	}

	class StockListAdapter extends BaseAdapter {
		@Override public int getCount() { return stocklist.size(); }
		@Override public Object getItem(int position) { return stocklist.get(position); }
		@Override public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is made each time and convertView is never reused, so the listeners
			// below always bind to this position's row.
			View v = layoutInflater.inflate(R.layout.openstockhorizontallist, null);
			final OpenStock os = stocklist.get(position);
			((TextView) v.findViewById(R.id.txtprod)).setText("" + os.getOsprname());
			((TextView) v.findViewById(R.id.txtproductbaseunit)).setText(unitOf(os.getOsproductForeign()));
			((TextView) v.findViewById(R.id.txtstock)).setText("" + os.getOsclosebal());
			v.findViewById(R.id.btnladger).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The product goes to the ledger screen through default shared preferences;
					// commit writes them before the next activity starts.
					PreferenceManager.getDefaultSharedPreferences(cont).edit()
							.putInt(Apputil.PREF_PRDID_LADGER, os.getOsprid())
							.putString(Apputil.PREF_PRDNM_LADGER, os.getOsprname()).commit();
					finish();
					startActivity(new Intent(cont, LadgerReportActivity.class));
				}
			});
			v.findViewById(R.id.btnadjust).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { adjustStock(os); }
			});
			v.findViewById(R.id.btnwastage).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { wastageStock(os); }
			});
			return v;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, SellActivity.class);
		// Brings an existing SellActivity to the front and clears screens above it, rather than
		// adding another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
