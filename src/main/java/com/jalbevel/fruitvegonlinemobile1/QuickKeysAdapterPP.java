/*
 * Draws one grid button per quick key, with its name, an optional image, and the quantity and
 * total it already has in the cart PurchaseActivity.sbsidlistpp. A tap opens a dialog pre-filled
 * from the cart line or from the product. OK writes quantity, price and total into that line,
 * adding a line if none exists. It then refreshes the purchase list, the totals and this grid
 * through PurchaseActivity's static members. lineFor matches cart lines by short name, so two
 * products with the same short name find the same line.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.util.List;

/**
 * Quick keys of the purchase screen. A tap asks for the quantity and the purchase price and adds
 * the product to PurchaseActivity.sbsidlistpp, or updates its line there.
 */
class QuickKeysAdapterPP extends BaseAdapter {

	/**
	 * Names, image paths and products by grid position; they must be equally long, since getCount
	 * uses only dataQuickKeys.
	 */
	private List<String> dataQuickKeys;
	private List<String> imageQuickKeys;
	private List<Product> productslist;
	private LayoutInflater inflater;

	public QuickKeysAdapterPP(Context context, List<String> dataQuickKeys, List<String> imageQuickKeys, List<Product> productslist) {
		this.dataQuickKeys = dataQuickKeys;
		this.imageQuickKeys = imageQuickKeys;
		this.productslist = productslist;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The three lists are parallel, as in QuickKeysAdapter.
		return dataQuickKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, so every field below is set again for the new position.
		final View view = convertView != null ? convertView : inflater.inflate(R.layout.gridimagetextpurchase, parent, false);
		ImageView imgview = (ImageView) view.findViewById(R.id.imgGrid);
		LinearLayout linlaymainqk = (LinearLayout) view.findViewById(R.id.linlaymainqk);
		TextView txtqkqty = (TextView) view.findViewById(R.id.txtqkqty);
		TextView txtqkbtntotal = (TextView) view.findViewById(R.id.txtqkbtntotal);
		final Product prd = productslist.get(position);
		((TextView) view.findViewById(R.id.txtTitle)).setText(dataQuickKeys.get(position));
		try {
			// Paths of 10 characters or fewer mean "no image", as in QuickKeysAdapter.
			if (imageQuickKeys.get(position).length() > 10) {
				imgview.setVisibility(View.VISIBLE);
				// A file that cannot be read or scaled ends in the catch, which hides the image
				// instead.
				imgview.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageQuickKeys.get(position)), 180, 180, false));
			} else {
				imgview.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			imgview.setVisibility(View.GONE);
		}
		StockBeanPurchaseItemDetail line = lineFor(prd);
		// A product with no cart line shows quantity 0 and total 0 with the normal background.
		double qty = line != null ? line.getSbItemQty() : 0.0, ttl = line != null ? line.getSbItemTotalPrice() : 0.0;
		txtqkqty.setText("" + qty);
		txtqkbtntotal.setText(PurchaseActivity.formatter.format(ttl));
		linlaymainqk.setBackgroundResource(qty > 0 ? R.drawable.quickpressed : R.drawable.quicknormal);
		linlaymainqk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseDialog(prd);
			}
		});
		return view;
	}

	/** The cart line of the product (matched by short name, the last one if several), or null. */
	private static StockBeanPurchaseItemDetail lineFor(Product prd) {
		StockBeanPurchaseItemDetail line = null;
		for (StockBeanPurchaseItemDetail item : PurchaseActivity.sbsidlistpp) {
			if (item.getSbItemshortName().equalsIgnoreCase(prd.getPrdShortName())) {
				// The loop does not stop at a match, so the last matching line wins.
				line = item;
			}
		}
		return line;
	}

	/**
	 * The price is pre-filled with the line's price, or else the retail price of one unit. Both
	 * values must be numbers above 0.
	 */
	private void purchaseDialog(final Product prd) {
		final Dialog dialog = new Dialog(PurchaseActivity.cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.purchasedialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		final EditText edtqty = (EditText) dialog.findViewById(R.id.txtproductttlqty);
		final EditText edtprice = (EditText) dialog.findViewById(R.id.txtproductperprice);
		((TextView) dialog.findViewById(R.id.txtproductname)).setText(prd.getPrdShortName());
		final StockBeanPurchaseItemDetail existing = lineFor(prd);
		// A new line starts with the product's base as quantity and its retail price divided by
		// the base as unit price, e.g. retail 10 over base "2" gives 5.0.
		edtqty.setText(existing != null ? "" + existing.getSbItemQty() : prd.getBase());
		edtprice.setText("" + (existing != null ? existing.getSbItemPrice() : prd.getPrdRetailPrice() / Double.parseDouble(prd.getBase())));
		dialog.findViewById(R.id.btnpurchaseok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is no number leaves its value at 0, so it fails the check below, e.g.
				// an empty price box with quantity 3.
				double qty = 0, price = 0;
				try {
					qty = Double.parseDouble(edtqty.getText().toString().trim());
					price = Double.parseDouble(edtprice.getText().toString().trim());
				} catch (Exception e) {
				}
				if (qty <= 0 || price <= 0) {
					Toast.makeText(PurchaseActivity.cont, "Quantity and Price must be more than 0.", Toast.LENGTH_LONG).show();
					return;
				}
				// existing was looked up when the dialog opened; updating it in place keeps one
				// line per product.
				StockBeanPurchaseItemDetail item = existing;
				if (item == null) {
					item = new StockBeanPurchaseItemDetail();
					// The id is narrowed to int for the cart line.
					item.setSbItemId((int) prd.getId());
					item.setSbItemshortName(prd.getPrdShortName());
					item.setSbItemLongName(prd.getPrdLongName());
					// payBillMethod reads the category name, so it is never left null.
					item.setCategoryName(prd.getCategoryType() != null ? prd.getCategoryType().getCategoryName() : "");
					// A product without a base unit type gets an empty unit name.
					item.setSbbaseunit(prd.getBaseUnitType() != null ? prd.getBaseUnitType().getBaseUnitName() : "");
					PurchaseActivity.sbsidlistpp.add(item);
				}
				item.setSbItemQty(qty);
				item.setSbItemPrice(price);
				// For example, quantity 3 at 2.5 gives a total of 7.5.
				item.setSbItemTotalPrice(qty * price);
				dialog.dismiss();
				// The list, the totals and then this grid are redrawn, so the button shows the new
				// quantity.
				PurchaseActivity.loadListview();
				PurchaseActivity.refreshTotal();
				PurchaseActivity.quickadd.notifyDataSetChanged();
			}
		});
		dialog.findViewById(R.id.btnpurchasecancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
