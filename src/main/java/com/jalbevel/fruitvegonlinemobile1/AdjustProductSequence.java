/*
 * Lets the user reorder products by their stored sequence number. The activity inflates its layout
 * into the inherited dataContainer, fills a category spinner, and shows the products of the chosen
 * category through PrdDisplayListAdapterSeq, which draws the shared products list and highlights
 * the row at selectedPos. Tapping a row sets selectedPos. The up and down buttons then swap the
 * selected product's prdseq with its neighbour's, save both through DaoService, and move the
 * product within the list. Choosing a category reloads the list from DaoService and resets the
 * selection to the first row.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustProductSequence extends PocketClinicalBaseActivity {

	private Spinner spincategoryprdseq;
	private ImageButton btnupprdseq, btndownprdseq;
	private ListView lvprddisplistsequence;

	private LinearLayout prdSequence;

	private List<Product> products = new ArrayList<Product>();

	private Map<String, Category> categoryMap = new HashMap<String, Category>();
	private PrdDisplayListAdapterSeq adapterprdseq;

	private Context contprdseq;
	private int selectedPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits all operations on the main thread, since every DaoService call in this activity
		// runs directly from onCreate or from UI click and selection handlers.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);

		// layoutInflater and dataContainer are not declared here and come from
		// PocketClinicalBaseActivity; the screen's own layout is added to that container at full
		// width and height.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prdSequence = (LinearLayout) layoutInflater.inflate(
				R.layout.prdsequencelayout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		prdSequence.setLayoutParams(layoutParams);
		dataContainer.addView(prdSequence);

		contprdseq = this;
		DaoService.getInstance(this);

		btnupprdseq = (ImageButton) prdSequence.findViewById(R.id.btnupprdseq);
		btndownprdseq = (ImageButton) prdSequence
				.findViewById(R.id.btndownprdseq);

		spincategoryprdseq = (Spinner) prdSequence
				.findViewById(R.id.spincategoryprdseq);

		lvprddisplistsequence = (ListView) prdSequence
				.findViewById(R.id.lvprddisplistsequence);

		// The adapter starts on the still-empty products list, and loadProducts later swaps in the
		// loaded list through setData.
		adapterprdseq = new PrdDisplayListAdapterSeq(contprdseq, products);

		lvprddisplistsequence.setAdapter(adapterprdseq);
		// Categories load first so categoryMap is filled before any named category is looked up;
		// the initial load uses "All", which needs no lookup.
		loadCategory();
		loadProducts("All");

		spincategoryprdseq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {

				// The spinner items are plain category name strings, so the selected text is the
				// key for categoryMap; each selection reloads from the database and moves the
				// highlight back to row 0.
				loadProducts(parentView.getItemAtPosition(position)
						.toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		btnupprdseq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveUp();

			}
		});

		btndownprdseq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveDown();

			}
		});
	}

	/**
	 * Binds each Product to a recycled row view and paints the selected row, reading selectedPos
	 * from the enclosing activity rather than keeping its own selection.
	 */
	public class PrdDisplayListAdapterSeq extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Product> dataprddisp;

		public PrdDisplayListAdapterSeq(Context context,
				List<Product> dataprddisp) {
			this.dataprddisp = dataprddisp;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setData(List<Product> dataprddisp) {
			this.dataprddisp = dataprddisp;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataprddisp.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds the row's child views in the view's tag so that a recycled row skips the
		 * findViewById lookups.
		 */
		public class ViewHolder {

			public LinearLayout listrowsequence;
			public TextView textprddispidd, textprddispshortname,
					textprddisplongname, textprddispcategory, textprddispprice,
					textprddispbaseunit, textprddispiddseq;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vv = convertView;

			final ViewHolder holder;
			if (vv == null) {
				vv = inflater.inflate(R.layout.prddisplaylistsequence, null);

				holder = new ViewHolder();

				holder.listrowsequence = (LinearLayout) vv
						.findViewById(R.id.listrowsequence);

				holder.textprddispidd = (TextView) vv
						.findViewById(R.id.textprddispidd);
				holder.textprddispshortname = (TextView) vv
						.findViewById(R.id.textprddispshortname);
				holder.textprddisplongname = (TextView) vv
						.findViewById(R.id.textprddisplongname);
				holder.textprddispcategory = (TextView) vv
						.findViewById(R.id.textprddispcategory);
				holder.textprddispprice = (TextView) vv
						.findViewById(R.id.textprddispprice);
				holder.textprddispbaseunit = (TextView) vv
						.findViewById(R.id.textprddispbaseunit);
				holder.textprddispiddseq = (TextView) vv
						.findViewById(R.id.textprddispiddseq);
				vv.setTag(holder);
			} else {
				holder = (ViewHolder) vv.getTag();
			}

			Product _prod = dataprddisp.get(position);

			holder.textprddispiddseq.setText("" + _prod.getPrdseq());
			holder.textprddispidd.setText("" + _prod.getId());
			holder.textprddispshortname.setText("" + _prod.getPrdShortName());
			holder.textprddisplongname.setText("" + _prod.getPrdLongName());
			// The price text is the shared currency symbol from ProductMain followed by the retail
			// price run through ProductMain's shared formatter.
			holder.textprddispprice.setText(ProductMain.currencySymbol
					+ ProductMain.formatter.format(_prod.getPrdRetailPrice()));

			if (_prod.getCategoryType() != null)
				holder.textprddispcategory.setText(""
						+ _prod.getCategoryType().getCategoryName());
			if (_prod.getBaseUnitType() != null)
				holder.textprddispbaseunit.setText(""
						+ _prod.getBaseUnitType().getBaseUnitName());

			// The listener captures this bind's position. It highlights the tapped row at once,
			// then notifyDataSetChanged rebinds every visible row so the previously highlighted
			// one turns white.
			holder.listrowsequence.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vv) {
					selectedPos = position;
					holder.listrowsequence.setBackgroundColor(Color
							.parseColor("#E3F2FD"));
					notifyDataSetChanged();
					System.out.println("selectedPos=" + selectedPos);
				}
			});
			// The else branch is required because a recycled view may still carry the highlight
			// colour from the position it showed before.
			if (selectedPos == position) {

				holder.listrowsequence.setBackgroundColor(Color
						.parseColor("#E3F2FD"));

			} else {

				holder.listrowsequence.setBackgroundColor(Color.WHITE);

			}
			return vv;
		}
	}

	// fill the category spinner and the name-to-category map
	private void loadCategory() {
		// The row count is fetched first and passed as maxrecord, so the find call is asked for as
		// many categories as exist.
		long maxrecord = (Long) DaoService.getInstance(contprdseq)
				.executeService("Category", "count", new Category(), null);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(maxrecord);
		@SuppressWarnings("unchecked")
		List<Category> categoryList = (List<Category>) DaoService.getInstance(
				contprdseq).executeService("Category", "find", new Category(),
				ep);

		List<String> categorylist = null;
		categorylist = new ArrayList<String>();

		// "All" is always entry 0 and gets no map entry, so loadProducts never looks it up.
		categorylist.add("All");

		for (Category category : categoryList) {
			categorylist.add(category.getCategoryName());

			// Names key the map, so two categories with the same name both appear in the spinner
			// while the map keeps only the last one.
			categoryMap.put(category.getCategoryName(), category);
		}
		ArrayAdapter<String> adaptercategory = new ArrayAdapter<String>(
				contprdseq, R.layout.spinner_item_modern, categorylist);
		adaptercategory.setDropDownViewResource(R.layout.spinner_dropdown_modern);
		spincategoryprdseq.setAdapter(adaptercategory);

	}

	// load the products of the chosen category in sequence order into the list
	private void loadProducts(String catname) {

		long maxrecord = (Long) DaoService.getInstance(contprdseq)
				.executeService("Product", "count", new Product(), null);
		ExtraParams ep = new ExtraParams();
		ep.setMaxrecord(maxrecord);

		Product _prod = new Product();
		// A null, "All" in any case, or unknown name leaves the probe Product without a category;
		// a known name, e.g. "Fruit", sets that Category on the probe before the "sequence" query.
		if (catname != null && !catname.equalsIgnoreCase("All")) {

			Category category = categoryMap.get(catname);
			if (category != null) {
				_prod.setCategoryType(category);
			}
		}

		products = (List<Product>) DaoService.getInstance(contprdseq)
				.executeService("Product", "sequence", _prod, ep);
		// Reloading resets the selection to the first row, so a later move acts on index 0 until
		// the user taps another row.
		selectedPos = 0;
		// products was reassigned, so the adapter must be given the new list object. Later moves
		// then mutate the same list the adapter draws.
		adapterprdseq.setData(products);
	}

	/**
	 * Swaps the selected product with the one below. For selectedPos 2 holding prdseq 5 and the
	 * next row holding 6, the lower row becomes 5 and the selected one 6; both are saved, the
	 * selected item moves from index 2 to 3, and selectedPos becomes 3 so the highlight follows
	 * it. On the last row, or an empty list where size minus one is -1, nothing happens.
	 */
	private void moveDown() {
		System.out.println("down selectedPos1=" + selectedPos);
		if (selectedPos < products.size() - 1) {

			Product product = products.get(selectedPos + 1);
			product.setPrdseq(product.getPrdseq() - 1);

			DaoService.getInstance(contprdseq).executeService("Product",
					"update", product, null);

			Product selectedProduct = products.get(selectedPos);
			selectedProduct.setPrdseq(selectedProduct.getPrdseq() + 1);

			DaoService.getInstance(contprdseq).executeService("Product",
					"update", selectedProduct, null);

			// Removing first shifts the neighbour into selectedPos, so inserting at the
			// incremented index places the selected item right after it.
			products.remove(selectedPos);
			products.add(++selectedPos, selectedProduct);
			adapterprdseq.notifyDataSetChanged();
			System.out.println("down selectedPos2=" + selectedPos);
		}

	}

	/**
	 * Mirror of moveDown: for selectedPos 3 holding prdseq 6 and the row above holding 5, the
	 * upper row becomes 6 and the selected one 5; both are saved and the item moves to index 2.
	 * Row 0 and an empty list are left unchanged.
	 */
	private void moveUp() {
		if (selectedPos > 0) {

			Product product = products.get(selectedPos - 1);
			product.setPrdseq(product.getPrdseq() + 1);

			DaoService.getInstance(contprdseq).executeService("Product",
					"update", product, null);

			Product selectedProduct = products.get(selectedPos);
			selectedProduct.setPrdseq(selectedProduct.getPrdseq() - 1);

			DaoService.getInstance(contprdseq).executeService("Product",
					"update", selectedProduct, null);

			// Removing at selectedPos does not shift the item above, so reinserting at the
			// decremented index puts the selected item just before it.
			products.remove(selectedPos);
			products.add(--selectedPos, selectedProduct);
			adapterprdseq.notifyDataSetChanged();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// CLEAR_TOP with SINGLE_TOP reuses a SellActivity already in the task and clears the
		// activities above it instead of stacking a new copy.
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

}
