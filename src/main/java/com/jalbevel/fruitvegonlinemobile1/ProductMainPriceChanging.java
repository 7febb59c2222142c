/*
 * Lists every stored product with its retail price and an edit box, collects what the user types
 * into newPrices, and saves the parsed prices through DaoService. products holds the full load and
 * listOfProduct holds the rows shown. After a load or a clear they are the same list object, and a
 * search replaces listOfProduct with a new filtered list. newPrices survives searches and clears,
 * so typed prices outlive filtering. Only loadProducts empties it, and that runs at start and
 * after each successful update.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bulk price edit, opened from ProductMain's change price button. Every product is listed with its
 * retail price and a field for the new one; the list can be narrowed by product id or name, and
 * update saves every product whose new price was entered.
 */
public class ProductMainPriceChanging extends PocketClinicalBaseActivity {

	private LinearLayout priceLayout;
	private EditText edtprdidchgprc, edtprdcustnamechgprc;
	private ListView lvprddisplist;
	private Context cont;
	private List<Product> products = new ArrayList<Product>();
	private List<Product> listOfProduct = new ArrayList<Product>();
	/**
	 * Raw text per product, blank included; parsing waits for the update button.
	 */
	private Map<Product, String> newPrices = new HashMap<Product, String>();
	private String currsymbl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode checks on this thread, so the DaoService calls made on the UI
		// thread here are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		priceLayout = (LinearLayout) layoutInflater.inflate(R.layout.productspriceeditlist, null);
		priceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dataContainer.addView(priceLayout);
		cont = this;
		DaoService.getInstance(this);

		AppSetting aps = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1L), null);
		// Prefixed to every price shown in the list.
		currsymbl = "" + aps.getCurrency();

		edtprdidchgprc = (EditText) priceLayout.findViewById(R.id.edtprdidchgprc);
		edtprdcustnamechgprc = (EditText) priceLayout.findViewById(R.id.edtprdcustnamechgprc);
		lvprddisplist = (ListView) priceLayout.findViewById(R.id.lvprddisplist);

		// Search keeps the products whose id equals the id field and whose long or short name
		// contains the name field; an empty field matches all.
		priceLayout.findViewById(R.id.btnprdsearchcustchgprc).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String id = edtprdidchgprc.getText().toString().trim();
				String name = edtprdcustnamechgprc.getText().toString().trim().toLowerCase();
				// A fresh list is built so that products, which listOfProduct may be, is never
				// changed by filtering.
				listOfProduct = new ArrayList<Product>();
				// The id is compared as text, so it must match exactly; the name is lower-cased on
				// both sides, e.g. "APP" keeps a product named "Apple".
				for (Product p : products)
					if ((id.length() == 0 || id.equals("" + p.getId()))
							&& (("" + p.getPrdLongName()).toLowerCase().contains(name) || ("" + p.getPrdShortName()).toLowerCase().contains(name)))
						listOfProduct.add(p);
				showList();
			}
		});
		priceLayout.findViewById(R.id.btnprdclearnamechgprc).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				edtprdidchgprc.setText("");
				edtprdcustnamechgprc.setText("");
				// Points back at the full list; newPrices is kept, so prices typed before the
				// clear reappear.
				listOfProduct = products;
				showList();
			}
		});
		priceLayout.findViewById(R.id.linlayupdate).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { updatePrices(); }
		});
		loadProducts();
	}

	private void loadProducts() {
		// The product count is passed as the maximum, so find returns as many rows as there are
		// products.
		long maxrow = (Long) DaoService.getInstance(cont).executeService("Product", "count", new Product(), null);
		ExtraParams params = new ExtraParams();
		params.setMaxrecord(maxrow);
		products = (List<Product>) DaoService.getInstance(cont).executeService("Product", "find", new Product(), params);
		listOfProduct = products;
		// Entries from the previous list are dropped with each load.
		newPrices.clear();
		showList();
	}

	private void showList() {
		// A new adapter redraws all rows from listOfProduct.
		lvprddisplist.setAdapter(new PriceListAdapter());
	}

	/** A blank new price leaves the product as it is; text that is no number stops the whole update. */
	private void updatePrices() {
		// Filled completely before any save, so a bad entry stops the update before any product is
		// written.
		Map<Product, Double> prices = new HashMap<Product, Double>();
		for (Map.Entry<Product, String> e : newPrices.entrySet()) {
			String s = e.getValue().trim();
			if (s.length() == 0)
				continue;
			try {
				// The number is formatted with ProductMain.formatter and parsed back, so the
				// stored price has the form the list displays; a failure of either parse lands in
				// the catch.
				prices.put(e.getKey(), Double.parseDouble(ProductMain.formatter.format(Double.parseDouble(s))));
			} catch (NumberFormatException ex) {
				Toast.makeText(cont, "Invalid Price for " + e.getKey().getPrdShortName(), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Also reached when every typed box was emptied again.
		if (prices.isEmpty()) {
			Toast.makeText(cont, "Please enter new price.", Toast.LENGTH_LONG).show();
			return;
		}
		for (Map.Entry<Product, Double> e : prices.entrySet()) {
			e.getKey().setPrdRetailPrice(e.getValue());
			DaoService.getInstance(cont).executeService("Product", "update", e.getKey(), null);
		}
		Toast.makeText(cont, prices.size() + " Product Price Successful Updated.", Toast.LENGTH_LONG).show();
		// Reloading shows the saved prices and empties newPrices and the edit boxes.
		loadProducts();
	}

	class PriceListAdapter extends BaseAdapter {
		@Override public int getCount() { return listOfProduct.size(); }
		@Override public Object getItem(int position) { return listOfProduct.get(position); }
		@Override public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated anew and never recycled, so each EditText carries one watcher
			// bound to its own product.
			View v = layoutInflater.inflate(R.layout.prddisplayprcchglist, null);
			final Product p = listOfProduct.get(position);
			((TextView) v.findViewById(R.id.textprddispidd)).setText("" + p.getId());
			((TextView) v.findViewById(R.id.textprddispshortname)).setText("" + p.getPrdShortName());
			((TextView) v.findViewById(R.id.textprddisplongname)).setText("" + p.getPrdLongName());
			((TextView) v.findViewById(R.id.textprddispprice)).setText(currsymbl + ProductMain.formatter.format(p.getPrdRetailPrice()));
			EditText edtprice = (EditText) v.findViewById(R.id.edtprice);
			// The saved text is put back before the watcher is added, so restoring it does not
			// write into newPrices again.
			if (newPrices.containsKey(p))
				edtprice.setText(newPrices.get(p));
			edtprice.addTextChangedListener(new TextWatcher() {
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
				// Every change, clearing included, replaces the product's entry; a blank entry is
				// skipped on update.
				@Override public void afterTextChanged(Editable s) { newPrices.put(p, s.toString()); }
			});
			return v;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The back key reopens ProductMain as a new activity.
		startActivity(new Intent(this, ProductMain.class));
	}
}
