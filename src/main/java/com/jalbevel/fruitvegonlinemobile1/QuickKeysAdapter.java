/*
 * Binds a grid of quick-key tiles and turns taps on them into entries of SellActivity.sbsidlist.
 * Position n pairs the label at dataQuickKeys[n] with productslist[n] and the image path at
 * imageQuickKeys[n], so the three lists must stay index-aligned. getView draws prices from the
 * Product, then overlays quantity, unit price and total from any list entry whose short name
 * matches. OnClickQuickKeys chooses between a price prompt, a quantity prompt, a scale reading or
 * a fixed increment, then updates the matching entry or appends a new StockBeanSellItemDetail. All
 * of this runs through SellActivity's static members (sbsidlist, the sbsid cursor, refreshTotal,
 * loadListview and quickadd), and each change ends by asking quickadd to rebind so the tiles
 * redraw from the list.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.io.File;
import java.util.List;

/**
 * The fields qty and ttl are a single pair shared by every tile and every listener this adapter
 * creates, not per-tile state; getView, the clear button and the long-press editor each overwrite
 * them.
 */
class QuickKeysAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Tile labels. Their count is the adapter count, and each text is also the name
	 * OnClickQuickKeys compares against list entries.
	 */
	private List<String> dataQuickKeys;
	/**
	 * File paths of tile images, read at the same position as the labels; a path of 10 characters
	 * or fewer means the tile shows no image.
	 */
	private List<String> imageQuickKeys;
	/**
	 * Products read at the same position as the labels, so this list needs at least as many
	 * entries as dataQuickKeys.
	 */
	private List<Product> productslist;
	/**
	 * Working quantity shared across all tiles. getView resets it to 0.0 on every bind, so it only
	 * carries a value between a long-press save or a clear and the next bind.
	 */
	private double qty = 0.0;
	/**
	 * Working total shared like qty; after a bind it holds 0 or the matched entry's total, and
	 * after a long-press save it holds the edited total.
	 */
	private double ttl = 0.0;
	private double priceff = 0.0;
	private int[] img =  new int [] {R.drawable.noimages};
	/**
	 * Keeps the three lists by reference rather than copying them, and fetches the inflater from
	 * the given context before any tile can be built.
	 */
	public QuickKeysAdapter(Context context, List<String> dataQuickKeys, List<String> imageQuickKeys, List<Product> productslist) {
		this.context = context;
		this.dataQuickKeys = dataQuickKeys;
		this.imageQuickKeys = imageQuickKeys;
		this.productslist = productslist;
		// inflater must be set here because getView uses it on the first bind; the field itself is
		// declared further down the class.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Debug output of both list sizes; productslist must be at least as long as dataQuickKeys
		// for every tile to bind.
		System.out.println("productslist=="+productslist.size());
		System.out.println("dataQuickKeys=="+dataQuickKeys.size());
	}
	@Override
	public int getCount() {
		// The count comes from the labels alone. If productslist or imageQuickKeys is shorter,
		// getView throws IndexOutOfBoundsException at the positions they lack.
		return dataQuickKeys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; tiles read their data straight from the lists in
		// getView instead.
		return null;
	}
	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell tiles apart.
		return 0;
	}
	/**
	 * Set once in the constructor and reused for every tile inflation.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Builds or reuses a tile, rewrites every label, the image and the background from the Product
	 * at position and any matching entry in SellActivity.sbsidlist, and attaches fresh listeners.
	 * Because the listeners are replaced on each bind, a recycled tile never keeps handlers from
	 * its previous position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String stylename ="";
		final ViewHolder holder;
		
		final View view ;

		// The style setting is read only when a new tile is inflated. A recycled convertView keeps
		// the layout it was built with, so a style change applies to newly created tiles only.
		if(convertView == null) {

			// Reads the style through SellActivity.cont rather than the adapter's own context.
			stylename =SharedPref.getString(SellActivity.cont, SharedPref.STYLE);
			
				// Style codes map to layouts one place off: null, empty, "1" and any unknown value
				// give gridimagetext7, "2" gives gridimagetext1 and so on up to "7" giving
				// gridimagetext6, and "8" gives gridimagetext. A stored "3", for example, inflates
				// gridimagetext2. Every layout must define all the ids looked up below, since
				// findViewById returns null for a missing one.
				if(stylename == null || stylename.length() == 0 || stylename.equalsIgnoreCase("1")) {
					view = inflater.inflate(R.layout.gridimagetext7, parent, false);
				}
				else if(stylename.equalsIgnoreCase("2")) {
					view = inflater.inflate(R.layout.gridimagetext1, parent, false);
				}
				else if(stylename.equalsIgnoreCase("3")) {
					view = inflater.inflate(R.layout.gridimagetext2, parent, false);
				} 
				else if(stylename.equalsIgnoreCase("4")) {
					view = inflater.inflate(R.layout.gridimagetext3, parent, false);
				} 
				else if(stylename.equalsIgnoreCase("5")) {
					view = inflater.inflate(R.layout.gridimagetext4, parent, false);
				} 
				else if(stylename.equalsIgnoreCase("6")) {
					view = inflater.inflate(R.layout.gridimagetext5, parent, false);
				} 
				else if(stylename.equalsIgnoreCase("7")) {
					view = inflater.inflate(R.layout.gridimagetext6, parent, false);
				}
				else if(stylename.equalsIgnoreCase("8")) {
					view = inflater.inflate(R.layout.gridimagetext, parent, false);
				}
				else {
					view = inflater.inflate(R.layout.gridimagetext7, parent, false);
				}

			// Caches each view lookup once per inflated tile; the holder rides on the view's tag
			// so recycled tiles skip findViewById.
			holder = new ViewHolder();
			holder.imgview = (ImageView) view.findViewById(R.id.imgGrid);
			holder.linlaimage = (LinearLayout) view.findViewById(R.id.linlaimage);
			holder.linlaymainqk=(LinearLayout)view.findViewById(R.id.linlaymainqk);
			holder.txtview = (TextView) view.findViewById(R.id.txtTitle);
			holder.txtqkprice = (TextView) view.findViewById(R.id.txtqkprice);
			holder.txtqkbase = (TextView) view.findViewById(R.id.txtqkbase);
			holder.txtqkbaseunit = (TextView) view.findViewById(R.id.txtqkbaseunit);
			holder.txtqkqty = (TextView) view.findViewById(R.id.txtqkqty);
			holder.textx = (TextView) view.findViewById(R.id.textx);
			holder.txtqkprdprice = (TextView) view.findViewById(R.id.txtqkprdprice);
			holder.txtqkequal = (TextView) view.findViewById(R.id.txtqkequal);
			holder.txtqkbtntotal = (TextView) view.findViewById(R.id.txtqkbtntotal);
			holder.btnqkcleare = (Button) view.findViewById(R.id.btnqkcleare);
			holder.btnqkinfo = (Button) view.findViewById(R.id.btnqkinfo);
			view.setTag(holder);
		} 
		else {  
			// A recycled tile keeps its holder, but its texts still show the previous product,
			// which is why every label below is rewritten.
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Product and label are read at the same index, so both lists must be in the same order.
		final Product prd = productslist.get(position);
		
		final String name = dataQuickKeys.get(position);
		
		// Starts with the product's own retail price as the pack price; a matching list entry
		// below replaces it.
		holder.txtqkprice.setText(""+SellActivity.formatter.format(prd.getPrdRetailPrice()));
		// Shows the raw base string, the quantity the retail price is quoted for; the unit price
		// below divides by it.
		holder.txtqkbase.setText(""+prd.getBase());
		// The unit label is only written when a base unit type exists; otherwise it keeps whatever
		// text the layout or an earlier bind left in it.
		if(prd.getBaseUnitType() != null) {
			holder.txtqkbaseunit.setText(" "+prd.getBaseUnitType().getBaseUnitName());
		}
		
		try {
			
			// Paths longer than 10 characters are treated as image files; anything shorter,
			// including an empty string, hides the image.
			if(imageQuickKeys.get(position).length()>10)
			{
				holder.imgview.setVisibility(View.VISIBLE);
				File f=new File(imageQuickKeys.get(position));
				// decodeFile returns null for a file it cannot read or decode, and scaling null
				// throws, which the catch below turns into a hidden image. The bitmap is scaled to
				// 180 by 180 pixels without filtering, whatever the source aspect ratio.
				Bitmap bmp=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageQuickKeys.get(position)),180,180,false);
				holder.imgview.setImageBitmap(bmp);

			}
			else
			{
				holder.imgview.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Logs and hides the image so a bad file does not stop the rest of the tile from
			// binding.
			Log.e(SellActivity.TAG, "imageQuickKeys Exception  "+e);
			holder.imgview.setVisibility(View.GONE);
		}
		
		holder.txtview.setText(name);
		
		// Resets the shared quantity for this bind, so every tile starts at zero until a matching
		// entry says otherwise.
		qty = 0.0;
		// Unit price is retail price over base: a retail price of 50 with base "5" gives 10 per
		// unit. base must parse as a number, or this throws NumberFormatException out of getView.
		double unitPrice = prd.getPrdRetailPrice() / Double.parseDouble(prd.getBase());
		
		holder.txtqkprdprice.setText(""+SellActivity.formatter.format(unitPrice));
		holder.txtqkqty.setText(""+qty);
		
		// Always 0 here because qty was just reset; the tile shows a zero total unless a list
		// entry overrides it.
		ttl = qty * unitPrice;
		
		holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));

		// Overlays the tile with list data. For each entry whose short name matches the product's,
		// ignoring case, the pack price becomes entry price times base, the unit price becomes the
		// entry price, and quantity and total come from the entry. With an entry price of 12, base
		// "5" and quantity 2.5 the tile shows 60, 12, 2.5 and 30. The loop does not stop at a
		// match, so the last matching entry wins.
		if (SellActivity.sbsidlist.size() > 0) {
			
			for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
				
				// SellActivity.sbsid doubles as the loop cursor, so after this loop it refers to
				// the last entry of the list; any other code reading sbsid sees that value.
				SellActivity.sbsid = SellActivity.sbsidlist.get(i);

				if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(prd.getPrdShortName())) {
					
					double packPrice = (SellActivity.sbsid.getSbItemPrice() * Double.parseDouble(prd.getBase()));
					
					holder.txtqkprice.setText(""+SellActivity.formatter.format(packPrice));
					
					double priceunit = (SellActivity.sbsid.getSbItemPrice());
					
					holder.txtqkprdprice.setText(""+SellActivity.formatter.format(priceunit));
					holder.txtqkqty.setText(""+SellActivity.sbsid.getSbItemQty());
					
					// ttl is the shared field; after this bind it holds the matched entry's total.
					ttl = SellActivity.sbsid.getSbItemQty() * priceunit;
					holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));
					
					
					// Marks the tile as selected for a positive quantity; the background is set
					// again from the quantity label near the end of getView, and that later choice
					// decides the final look.
					if(SellActivity.sbsid.getSbItemQty() > 0) {
						holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
					}
					
				}
			}

		}
	
		// SellActivity.refreshTotal runs on every bind, so scrolling the grid triggers it once per
		// tile drawn.
		SellActivity.refreshTotal();
		
		// Shows a read-only dialog with the product's id, names, category, unit, price, price-edit
		// flag and weight type; it changes no list state.
		holder.btnqkinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				String prdDetail = "Product ID : " + prd.getIdprd();

				prdDetail += "\n" + "Short Name : "+ prd.getPrdShortName();
				
				prdDetail += "\n" + "Long Name : "+ prd.getPrdLongName();
				
				// A product may have no category or base unit; those lines then show no name.
				prdDetail += "\n" + "Category : "+(prd.getCategoryType() != null ? prd.getCategoryType().getCategoryName() : "");
				
				String unitName = prd.getBaseUnitType() != null ? prd.getBaseUnitType().getBaseUnitName() : "";
				prdDetail += "\n" + "Base Unit : "+unitName;
				
				// Prints the retail price's toString with the unit name after "@", for example
				// "50.0@kg" for a retail price of 50 and unit kg; an empty unit leaves "50.0@".
				prdDetail += "\n" + "Price : "+prd.getPrdRetailPrice().toString()+"@"+unitName;
				
				// Only the text "yes", in any case, shows YES; any other value shows NO. The same
				// test in OnClickQuickKeys.onClick decides whether a tap asks for a price.
				String priceedit=prd.getPrdPriceEdit().toString();
				if(priceedit.equalsIgnoreCase("yes"))
				{
					prdDetail += "\n" + "Price Editable"+" : "+"YES";

				}
				else
				{
					prdDetail += "\n" + "Price Editable"+" : "+"NO";

				}
				String weightbase = prd.getWeightAuto().toString();
				System.out.println("weight="+weightbase);
				
				// Weight codes are "1" for Auto and "2" for Manual, anything else None; the same
				// codes select the branches of methodwithpriceedit and methodwithoutpriceedit.
				if(weightbase.equalsIgnoreCase("1")) {
					prdDetail += "\n" + "Weight Type : Auto";
				} 
				else if(weightbase.equalsIgnoreCase("2")) {
					prdDetail += "\n" + "Weight Type : Manual";
				}
				else {
					prdDetail += "\n" + "Weight Type : None";
				}
	
				// Dialogs are built on SellActivity.cont, which must be a live activity context
				// when show() is called.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SellActivity.cont);

				alertDialogBuilder.setTitle("Product Info");

				alertDialogBuilder.setMessage(""+prdDetail);

				alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
	
				alertDialogBuilder.show();
				
			}
			
		});

		// Clears this product: resets the shared qty and ttl, resets the tile's labels and
		// background, removes list entries whose short name matches, then reloads SellActivity's
		// list and asks quickadd to rebind.
		holder.btnqkcleare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						
				// Matches on the product's short name, the same key getView uses for its overlay.
				String shorName = prd.getPrdShortName();
				
				holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
				
				qty = 0.0;
				ttl = 0.0;
				holder.txtqkqty.setText(""+qty);
				// The total is written unformatted, so the tile shows "0.0" until the next bind
				// formats it.
				holder.txtqkbtntotal.setText(""+ttl);
				
				for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
				
					SellActivity.sbsid = SellActivity.sbsidlist.get(i);
					
					if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(shorName)) {
						// refreshTotal runs after each removal so the total reflects the shorter
						// list straight away.
						SellActivity.sbsidlist.remove(i);
						SellActivity.refreshTotal();
					}
				
				}
				
				// loadListview redraws SellActivity's own list; notifyDataSetChanged on quickadd
				// then triggers getView for the visible tiles, which redraw from the updated list.
				SellActivity.loadListview();
				
				SellActivity.quickadd.notifyDataSetChanged();
				
			}
		});
		// Edits the quantity of a tile that already has one. The current quantity comes from the
		// tile's label rather than from qty, because the shared field is reset by every other
		// tile's bind.
		holder.linlaymainqk.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				System.out.println("click edit key========");
				String text_qty = holder.txtqkqty.getText().toString().trim();
				
				// The label was last written from a numeric value by getView or a listener, so it
				// parses as a double; a zero quantity skips the editor.
				double qty_Current = Double.parseDouble(text_qty);
				
				if(qty_Current > 0) {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
					alert.setTitle("Edit Item Quantity");
						
					// A plain EditText is the whole dialog content; the input type below restricts
					// it to unsigned decimal numbers.
					final EditText input = new EditText(SellActivity.cont);
					alert.setView(input);

					input.setSelectAllOnFocus(true);

					input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					// Prefilled with the current quantity and selected on focus, so typing
					// replaces it.
					input.setText(""+text_qty);
					
					alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int whichButton) {
						
						 String qtykey = input.getText().toString().trim();
							
							// An empty field only shows a toast; the standard AlertDialog button
							// still closes the dialog.
							if (qtykey.length() > 0) {
								
								try {
									// Writes the shared qty. If parsing fails, a toast appears and
									// qty keeps the value it last held, which then decides the
									// check below.
									qty = Double.parseDouble(qtykey);
								} catch (Exception e) {
									Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
								}

								// Zero or negative quantities are refused; the toast points to the
								// clear button instead.
								if (qty > 0 ) {								
								
									String shorName = prd.getPrdShortName();
									
									holder.txtqkqty.setText(""+qty);
									
									// Starts from the unit price computed at bind time and takes a
									// matching entry's price instead, so a line sold at an edited
									// price keeps that price. With a bind-time price of 10 and an
									// entry priced 12, amt becomes 12.
									double amt = unitPrice;
				
									for (int i = 0; i < SellActivity.sbsidlist
											.size(); i++) {
										SellActivity.sbsid = SellActivity.sbsidlist
												.get(i);
										if (SellActivity.sbsid
												.getSbItemshortName().equalsIgnoreCase(
														shorName)) {
											amt = SellActivity.sbsid
													.getSbItemPrice();
										}
		
									}
		
									
									// With qty 3 and amt 12, ttl is 36.
									ttl = qty * amt;
								
									double prodtax = prd.getPrdTaxRate();
									// Tax is the total times the rate in percent, rounded down to
									// whole hundredths: a total of 36 at rate 5 gives floor(180) /
									// 100 = 1.8, and a total of 10.55 at rate 5 gives floor(52.75)
									// / 100 = 0.52.
									double itmtxamt = (Math.floor((ttl * prodtax)) / 100);
		
									holder.txtqkbtntotal.setText(""+SellActivity.formatter.format(ttl));
									
									if(qty > 0) {
										holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
									}
		
									// Writes quantity, total and tax to every matching entry; each
									// entry's price and tax rate stay as they were, and nothing is
									// added when no entry matches.
									for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
										SellActivity.sbsid = SellActivity.sbsidlist.get(i);
										if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(shorName)) {
											SellActivity.sbsid.setSbItemQty(qty);
											SellActivity.sbsid.setSbItemTotalPrice(ttl);
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
										}
			
									}
			
									// Total first, then SellActivity's list, then a rebind, so the
									// redrawn tiles read the updated entry.
									SellActivity.refreshTotal();
			
									SellActivity.loadListview();
									
									SellActivity.quickadd.notifyDataSetChanged();									
								
								}
								else 
								{
									Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();								
								}
								
							} else {
								Toast.makeText(SellActivity.cont,"Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
							}
							
						}
					});

					alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.
									dialog.dismiss();
								}
							});
					alert.show();
				
				}
				// A long press that opened the editor is consumed, so no tap follows on release.
				return qty_Current > 0;
			}
		});
		// Decides the final background from the quantity now on the label, overriding the earlier
		// choice; text that does not parse counts as zero and gives the normal background.
		String shownQtyText = holder.txtqkqty.getText().toString().trim();
		
		double shownQty = 0.0;
		
		try {
			shownQty = Double.parseDouble(shownQtyText);
		} catch (Exception e) {
			
		}
		
		if(shownQty > 0) {
			holder.linlaymainqk.setBackgroundResource(R.drawable.quickpressed);
		}
		else {
			holder.linlaymainqk.setBackgroundResource(R.drawable.quicknormal);
		}
		
		// The image area and the whole tile each get their own listener with the same arguments,
		// so a tap on either runs the same add logic.
		holder.linlaimage.setOnClickListener(new OnClickQuickKeys(name,holder.linlaymainqk,holder.txtqkqty,holder.txtqkbtntotal,qty,prd));
		holder.linlaymainqk.setOnClickListener(new OnClickQuickKeys(name,holder.linlaymainqk,holder.txtqkqty,holder.txtqkbtntotal,qty,prd));

		return view;
	}

	/**
	 * One instance per tile area per bind, holding that tile's label, views and product. onClick
	 * picks a route by the price-edit flag; each route ends by setting the tile's quantity and
	 * total labels and writing a StockBeanSellItemDetail into SellActivity.sbsidlist.
	 */
	class OnClickQuickKeys implements View.OnClickListener {

		/**
		 * The tile label. Entries are found by comparing it to their short name ignoring case,
		 * while new entries store the product's short name, so a tap finds its earlier entry only
		 * when the two agree.
		 */
		private String btnname = "";
		/**
		 * The tile's own views, written directly so the tile updates before the rebind redraws it.
		 */
		private LinearLayout linlaymainqk2;
		private TextView txtqkqty2,txtqkbtntotal2;
		/**
		 * Quantity being applied; set from a dialog, the scale, the weight display or the label
		 * plus base before the entry is written.
		 */
		private double qty2 = 0.0;
		/**
		 * price2 is the unit price charged and pricemain the reference unit price stored with
		 * setPricemain; they differ only when a price was typed into the price prompt.
		 */
		private double price2 = 0.0,pricemain = 0.0;
		private Product prd2 = null;
		/**
		 * qty is the adapter's qty at bind time, which is always 0.0 after the reset in getView.
		 * The current quantity is read back from the label when needed.
		 */
		public OnClickQuickKeys(String name,LinearLayout linlaymainqk,
				TextView txtqkqty, TextView txtqkbtntotal, Double qty, Product prd) {

			btnname = name;
			linlaymainqk2 = linlaymainqk;
			txtqkqty2 = txtqkqty;
			txtqkbtntotal2 = txtqkbtntotal;
			qty2 = qty;
			prd2 = prd;

		}

		@Override
		public void onClick(View v) {
			System.out.println(SellActivity.TAG +"  Click by OnClickQuickKeys=========");
			String prcedt=prd2.getPrdPriceEdit();
			Log.e(SellActivity.TAG,"prcedt=="+prcedt+",name=="+prd2.getPrdShortName());
			///////////////////////////////// price eidt starts////////////////
			if(prcedt.equalsIgnoreCase("yes"))
			{
				Log.e("BONRIX","if 1\n\n");
				// Defaults both prices to retail over base; a matching entry replaces them with
				// its own price.
				price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
				pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
				
				int matches =0;
				if (SellActivity.sbsidlist.size() > 0) {
					for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
						SellActivity.sbsid = SellActivity.sbsidlist.get(i);
						if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
							price2 =(SellActivity.sbsid.getSbItemPrice());
							pricemain =(SellActivity.sbsid.getSbItemPrice());
							// matches counts matching cart lines. Any match skips the price prompt
							// and keeps the price the line was sold at.
							matches++;
						}
					}
				}
				// With an existing entry the tap goes straight to methodwithpriceedit at the
				// entry's price; an entry priced 8 for a product listed at 10 per unit is added to
				// again at 8.
				if (matches > 0)
				{
					Log.e("BONRIX","yesno > 0   \n\n");
					methodwithpriceedit(price2,pricemain);
				}
				else
				{
					Log.e("BONRIX","yesno < 0   \n\n");

					price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
					pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));

					// First tap on a price-editable product: ask for the unit price before adding
					// it.
					AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
					alert.setTitle("Add Item Price");
						
					final EditText input = new EditText(SellActivity.cont);
					alert.setView(input);

					input.setSelectAllOnFocus(true);

					input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					// Prefilled with the listed unit price, "10.0" for retail 50 over base "5".
					input.setText(""+price2);
					
					alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						
							// qtykey holds the typed price here; an empty field does nothing and
							// the dialog closes.
							String qtykey = input.getText().toString().trim();
							
							if (qtykey.length() > 0) {
								
								double qtynew = 0.0;
								try {
									qtynew = Double.parseDouble(qtykey);
								} catch (Exception e) {
									Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
								}
							
								// A positive price becomes price2 while pricemain keeps the listed
								// unit price, so typing 8 for a product listed at 10 passes 8 and
								// 10 on.
								if (qtynew > 0) {
									
									price2 = qtynew;
									methodwithpriceedit(price2,pricemain);
								}
								else 
								{
									// A zero, negative or unparsable price adds nothing;
									// unparsable text shows two toasts, since qtynew stays 0 after
									// the parse fails.
									Toast.makeText(SellActivity.cont, "Price can not be 0.",Toast.LENGTH_LONG).show();
									return;
								}
								
							} 
							

							dialog.dismiss();
						}
					});

					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
					});
					alert.show();
					
				}
				
			
			}
			else
			{
				Log.e(SellActivity.TAG,"onclick else    \n\n");
				methodwithoutpriceedit();
			}
					
		}
		
		/**
		 * Adds or updates the product's entry at unit price price22, storing pricemain22 as its
		 * reference price. The weight code picks how the quantity is obtained: "2" asks for it,
		 * "1" reads the scale and falls back to asking, and anything else adds one base amount to
		 * the tile's current quantity.
		 */
		private void methodwithpriceedit(final double price22,final double pricemain22) {
			String weightMode = prd2.getWeightAuto();
			System.out.println(weightMode+"=="+price22);
			Log.e("Bonrix","                      \n\n\nmethodwithpriceedit");

			if(weightMode.equalsIgnoreCase("2")) {
				
				Log.e("Bonrix","                      \n\n\nmethodwithpriceedit\nif");
				// The suggested quantity is the current label plus one base amount: a label of 2.0
				// and base "5" prefill 7.0. Label and base must parse, or this throws before the
				// dialog opens.
				qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim()) + Double.parseDouble(prd2.getBase());
				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);

				alert.setTitle("Add Item Quantity");

				final EditText input = new EditText(SellActivity.cont);
				alert.setView(input);

				input.setSelectAllOnFocus(true);

				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(""+qty2);

				alert.setPositiveButton("Add",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							
								String qtykey = input.getText().toString().trim();
								
								double qtynew = 0.0;
								if (qtykey.length() > 0) {
									
									try {
										qtynew = Double.parseDouble(qtykey);
									} catch (Exception e) {
										Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
									}
									// Only a positive quantity is applied; an unparsable entry
									// leaves qtynew at 0 and so shows both toasts.
									if (qtynew > 0) {
										
										// The typed quantity replaces the tile's quantity rather
										// than adding to it.
										qty2 = qtynew;
										
										linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
										// price22 is copied into the field so later reads of
										// price2 match what was charged.
										price2 = price22;
				
										// For quantity 7 at price 8 the total is 56, and at rate 5
										// the tax is floor(280) / 100 = 2.8.
										double ttlnw = qty2 * price2;
										double prodtax = prd2.getPrdTaxRate();
										double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
										
										txtqkqty2.setText(""+qty2);
										txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));

										// Updates the first entry matching btnname and returns at
										// once; that return also skips the refreshTotal call below
										// on this path.
										if (SellActivity.sbsidlist.size() > 0) {

											for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
													
												SellActivity.sbsid = SellActivity.sbsidlist.get(i);
												if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
													SellActivity.sbsid.setSbItemQty(qty2);
													SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
													// Updating overwrites the entry's price and
													// reference price with the ones passed in, but keeps
													// its stored tax rate.
													SellActivity.sbsid.setSbItemPrice(price2);
													SellActivity.sbsid.setPricemain(pricemain22);
													SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
													SellActivity.loadListview();
													SellActivity.quickadd.notifyDataSetChanged();
													return;
												}
											}

											// No entry matched: a new one is built from the
											// product and appended. The search above left sbsid on
											// the last entry, and it now points at the new object
											// instead.
											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											// The product id is narrowed to int for the entry.
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											// The item code is the product's idprd as text.
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											// Category and unit names are only copied when the
											// product has them; otherwise they are left unset on
											// the new entry.
											if (prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain22);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											// The tax rate is stored only when an entry is
											// created; later updates write a new tax amount but
											// keep this rate.
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											// sbsid keeps referring to the entry just added until
											// the next loop moves the cursor.
											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
											
											SellActivity.quickadd.notifyDataSetChanged();

										} else {

											// Empty list: the same entry is built without
											// searching first.
											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											if (prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain22);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
										}

										// Reached only when a new entry was created, since the
										// update path returned earlier.
										SellActivity.refreshTotal();

										SellActivity.quickadd.notifyDataSetChanged();

										dialog.dismiss();
									}
									else 
									{
										// Zero, negative or unparsable quantities leave the list
										// untouched.
										Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();
									}
									
								} else {
									Toast.makeText(SellActivity.cont,"Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
								dialog.dismiss();
							}
						});
				alert.show();
		
		}///////////////////// if end //////////////
			
			else if(weightMode.equalsIgnoreCase("1")) { ////// auto if starts ///////
						Log.e("Bonrix","                      \n\n\nmethodwithpriceedit\nelse if");
						// Asks SellActivity for the current scale weight; any positive reading
						// becomes the quantity outright, replacing what the tile showed rather
						// than adding to it.
						double wgt=SellActivity.getConnectedScaleWeight();
						if(wgt>0)
						{
							linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
							qty2 = wgt;
							price2 = price22;
	
							// A weight of 1.25 at price 8 gives a total of 10, and at rate 5 the
							// tax is floor(50) / 100 = 0.5.
							double ttlnw = qty2 * price2;
							double prodtax = prd2.getPrdTaxRate();
							double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
							
							txtqkqty2.setText(""+qty2);
							txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));
				
							// Same update-or-append logic as the manual route; an update returns
							// without calling refreshTotal.
							if (SellActivity.sbsidlist.size() > 0) {
								
								for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
									
									SellActivity.sbsid = SellActivity.sbsidlist.get(i);
									if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
										
										SellActivity.sbsid.setSbItemQty(qty2);
										SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
										SellActivity.sbsid.setSbItemPrice(price2);
										SellActivity.sbsid.setPricemain(pricemain22);
										SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
				
										SellActivity.loadListview();
										
										SellActivity.quickadd.notifyDataSetChanged();
										
										return;
								
									}
								}
				
								SellActivity.sbsid = new StockBeanSellItemDetail();
				
								SellActivity.sbsid.setSbItemQty(qty2);
								SellActivity.sbsid.setSbItemprid((int) prd2.getId());
								SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
								SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
								SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
									
								if (prd2.getCategoryType() != null) {
									SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
								}
									
								if (prd2.getBaseUnitType() != null) {
									SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
								}
				
								SellActivity.sbsid.setSbItemPrice(price2);
								SellActivity.sbsid.setPricemain(pricemain22);
								SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
								SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
								SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
				
								SellActivity.sbsidlist.add(SellActivity.sbsid);
								
								SellActivity.loadListview();
								
								SellActivity.quickadd.notifyDataSetChanged();
				
							} else {
				
								SellActivity.sbsid = new StockBeanSellItemDetail();
				
								SellActivity.sbsid.setSbItemQty(qty2);
								SellActivity.sbsid.setSbItemprid((int) prd2.getId());
								SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
								SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
								SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
								
								if (prd2.getCategoryType() != null) {
									SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
								}
								
								if (prd2.getBaseUnitType() != null) {
									SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
								}
				
								SellActivity.sbsid.setSbItemPrice(price2);
								SellActivity.sbsid.setPricemain(pricemain22);
								SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
								SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
								SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
				
								SellActivity.sbsidlist.add(SellActivity.sbsid);
				
								SellActivity.loadListview();
							}
				
							SellActivity.refreshTotal();
				
							SellActivity.quickadd.notifyDataSetChanged();
			
							
						}
						else 
						{
							// A zero or negative reading falls back to the quantity dialog with
							// the same two prices.
							manuallyaddweight(price22,pricemain22);
						}
				
				
			}//////// auto if end //////////////
			
			else {
				/////// else if not auto and manual ////////
				
				linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);

				// Any other weight code adds one base amount per tap without a dialog: a label of
				// 5.0 and base "5" give 10.0.
				qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim())+ Double.parseDouble(prd2.getBase());
				price2 = price22;
				double ttlnw = qty2 * price2;
				double prodtax = prd2.getPrdTaxRate();
				double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);

				txtqkqty2.setText(""+qty2);
				txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));

				if (SellActivity.sbsidlist.size() > 0) {
					for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
						SellActivity.sbsid = SellActivity.sbsidlist.get(i);
						// On this route an existing entry keeps its price and reference price;
						// only quantity, total and tax change.
						if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
							SellActivity.sbsid.setSbItemQty(qty2);
							SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
							SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
							SellActivity.loadListview();
							SellActivity.quickadd.notifyDataSetChanged();
							return;
						}
					}

					SellActivity.sbsid = new StockBeanSellItemDetail();

					SellActivity.sbsid.setSbItemQty(qty2);
					SellActivity.sbsid.setSbItemprid((int) prd2.getId());
					SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
					SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
					SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
					if (prd2.getCategoryType() != null) {
						SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					if (prd2.getBaseUnitType() != null) {
						SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
					}

					SellActivity.sbsid.setSbItemPrice(price2);
					SellActivity.sbsid.setPricemain(pricemain22);
					SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
					SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
					SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

					SellActivity.sbsidlist.add(SellActivity.sbsid);

					SellActivity.loadListview();
					
					SellActivity.quickadd.notifyDataSetChanged();

				} else {

					SellActivity.sbsid = new StockBeanSellItemDetail();

					SellActivity.sbsid.setSbItemQty(qty2);
					SellActivity.sbsid.setSbItemprid((int) prd2.getId());
					SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
					SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
					SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
					
					if (prd2.getCategoryType() != null) {
						SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
					}
					
					if (prd2.getBaseUnitType() != null) {
						SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
					}

					SellActivity.sbsid.setSbItemPrice(price2);
					SellActivity.sbsid.setPricemain(pricemain22);
					SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
					SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
					SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

					SellActivity.sbsidlist.add(SellActivity.sbsid);

					SellActivity.loadListview();
				}

				SellActivity.refreshTotal();

				SellActivity.quickadd.notifyDataSetChanged();
				
			}
			
		}
		/**
		 * Routes by weight code like methodwithpriceedit, but the price is always the listed unit
		 * price, retail over base. Its last route can also take the quantity from SellActivity's
		 * weight display.
		 */
		private void methodwithoutpriceedit() {
			String weightMode = prd2.getWeightAuto();
			Log.e(SellActivity.TAG,"serverpos   "+weightMode);
			// Manual weight: suggest the label plus one base amount and ask for the quantity.
			if(weightMode.equalsIgnoreCase("2")) {
				qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim())+ Double.parseDouble(prd2.getBase());
				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);

				alert.setTitle("Add Item Quantity");

				final EditText input = new EditText(SellActivity.cont);
				alert.setView(input);

				input.setSelectAllOnFocus(true);

				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(""+qty2);

				alert.setPositiveButton("Add",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
							
								String qtykey = input.getText().toString().trim();
								
								double qtynew = 0.0;
								if (qtykey.length() > 0) {
									
									try {
										qtynew = Double.parseDouble(qtykey);
									} catch (Exception e) {
										Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
									}
									if (qtynew > 0) {
										
										qty2 = qtynew;
										
										linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
										// Price and reference price are both the listed unit
										// price, so a product whose price cannot be edited always
										// sells at retail over base.
										price2 = (prd2
												.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
										pricemain = (prd2
												.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
				
										double ttlnw = qty2 * price2;
										double prodtax = prd2.getPrdTaxRate();
										double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
										
										txtqkqty2.setText(""+qty2);
										txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));

										// Update the first matching entry, including its price, or
										// append a new one; as elsewhere, the update path returns
										// before refreshTotal.
										if (SellActivity.sbsidlist.size() > 0) {

											for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
													
												SellActivity.sbsid = SellActivity.sbsidlist.get(i);
												if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
													SellActivity.sbsid.setSbItemQty(qty2);
													SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
													SellActivity.sbsid.setSbItemPrice(price2);
													SellActivity.sbsid.setPricemain(pricemain);
													SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
													SellActivity.loadListview();
													SellActivity.quickadd.notifyDataSetChanged();
													return;
												}
											}

											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											if (prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
											
											SellActivity.quickadd.notifyDataSetChanged();

										} else {

											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											if (prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
										}

										SellActivity.refreshTotal();

										SellActivity.quickadd.notifyDataSetChanged();

										dialog.dismiss();
									}
									else 
									{
										Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();
									}
									
									
								} else {
									Toast.makeText(SellActivity.cont,"Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
								dialog.dismiss();
							}
						});
				alert.show();
		
		}
			
			else if(weightMode.equalsIgnoreCase("1")) 
			{
				
				// Scale route: a positive reading is the quantity; anything else opens the
				// quantity dialog at the listed price.
				double  wgt=SellActivity.getConnectedScaleWeight();
				if(wgt>0)
				{
					linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
					qty2 = wgt;
					price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
					pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
			
					// For a reading of 0.5 with retail 50 over base "5" the total is 5, and at
					// rate 5 the tax is floor(25) / 100 = 0.25.
					double ttlnw = qty2 * price2;
					double prodtax = prd2.getPrdTaxRate();
					double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
					
					txtqkqty2.setText(""+qty2);
					txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));
		
					if (SellActivity.sbsidlist.size() > 0) {
						
						for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
								
							SellActivity.sbsid = SellActivity.sbsidlist.get(i);
							if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
								SellActivity.sbsid.setSbItemQty(qty2);
								SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
								SellActivity.sbsid.setSbItemPrice(price2);
								SellActivity.sbsid.setPricemain(pricemain);
								SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
		
								SellActivity.loadListview();
								
								SellActivity.quickadd.notifyDataSetChanged();
								return;
						
							}
						}
		
						SellActivity.sbsid = new StockBeanSellItemDetail();
		
						SellActivity.sbsid.setSbItemQty(qty2);
						SellActivity.sbsid.setSbItemprid((int) prd2.getId());
						SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
						SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
						SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
							
						if (prd2.getCategoryType() != null) {
							SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
							
						if (prd2.getBaseUnitType() != null) {
							SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
						}
		
						SellActivity.sbsid.setSbItemPrice(price2);
						SellActivity.sbsid.setPricemain(pricemain);
						SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
						SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
						SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
		
						SellActivity.sbsidlist.add(SellActivity.sbsid);
						
						SellActivity.loadListview();
						
						SellActivity.quickadd.notifyDataSetChanged();
		
					} else {
		
						SellActivity.sbsid = new StockBeanSellItemDetail();
		
						SellActivity.sbsid.setSbItemQty(qty2);
						SellActivity.sbsid.setSbItemprid((int) prd2.getId());
						SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
						SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
						SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
						
						if (prd2.getCategoryType() != null) {
							SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						
						if (prd2.getBaseUnitType() != null) {
							SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
						}
		
						SellActivity.sbsid.setSbItemPrice(price2);
						SellActivity.sbsid.setPricemain(pricemain);
						SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
						SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
						SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
		
						SellActivity.sbsidlist.add(SellActivity.sbsid);
		
						SellActivity.loadListview();
					}
		
					SellActivity.refreshTotal();
		
					SellActivity.quickadd.notifyDataSetChanged();
	
					
				}
				else 
				{
					// Passes the listed prices on; manuallyaddweight uses them as given because
					// they are positive whenever retail price and base are.
					price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
					pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
					manuallyaddweight(price2,pricemain);
				}
		
			}
			else
			{
				Log.e(SellActivity.TAG,"target    \n\n");
				// Other weight codes check the ONOFF preference; "ON", in any case, means
				// quantities come from SellActivity.WeightDisplayM when it shows a value.
				String onOff = SharedPrefrenceManager.getString(SellActivity.cont, SharedPrefrenceManager.ONOFF);
					
				Log.e(SellActivity.TAG, "tempBlue1    "+onOff);
				
				if(onOff.equalsIgnoreCase("ON"))
				{
					String wgt = SellActivity.WeightDisplayM.getText().toString().trim();
					boolean noWeight =wgt.equalsIgnoreCase("-----");
					// An empty display or the placeholder "-----" means there is no reading, so
					// the user is asked for a quantity.
					if(wgt.equalsIgnoreCase("") | noWeight) {
						
						// The suggested quantity is the label plus one base amount, as on the
						// manual route.
						qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim())+ Double.parseDouble(prd2.getBase());
						AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);
		
						alert.setTitle("Add Item Quantity");
		
						final EditText input = new EditText(SellActivity.cont);
						alert.setView(input);
		
						input.setSelectAllOnFocus(true);
		
						input.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						input.setText(""+qty2);
		
						alert.setPositiveButton("Add",
								new DialogInterface.OnClickListener() {
		
									public void onClick(DialogInterface dialog,
											int whichButton) {
									
										String qtykey = input.getText().toString().trim();
										
										double qtynew = 0.0;
										if (qtykey.length() > 0) {
											
											try {
												qtynew = Double.parseDouble(qtykey);
											} catch (Exception e) {
												Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
											}
											if (qtynew > 0) {
												
												qty2 = qtynew;
												
												linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
												// Both prices come from the product, so the typed
												// quantity is charged at retail over base.
												price2 = (prd2
														.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
												pricemain = (prd2
														.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
						
												double ttlnw = qty2 * price2;
												double prodtax = prd2.getPrdTaxRate();
												double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
												
												txtqkqty2.setText(""+qty2);
												txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));
		
												// Update-or-append; the update path rewrites price
												// and reference price and returns before
												// refreshTotal.
												if (SellActivity.sbsidlist.size() > 0) {
		
													for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
															
														SellActivity.sbsid = SellActivity.sbsidlist.get(i);
														if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
															SellActivity.sbsid.setSbItemQty(qty2);
															SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
															SellActivity.sbsid.setSbItemPrice(price2);
															SellActivity.sbsid.setPricemain(pricemain);
															SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
															SellActivity.loadListview();
															SellActivity.quickadd.notifyDataSetChanged();
															return;
														}
													}
		
													SellActivity.sbsid = new StockBeanSellItemDetail();
		
													SellActivity.sbsid.setSbItemQty(qty2);
													SellActivity.sbsid.setSbItemprid((int) prd2.getId());
													SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
													SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
													SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
													
													if (prd2.getCategoryType() != null) {
														SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
													}
													
													if (prd2.getBaseUnitType() != null) {
														SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
													}
		
													SellActivity.sbsid.setSbItemPrice(price2);
													SellActivity.sbsid.setPricemain(pricemain);
													SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
													SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
													SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
		
													SellActivity.sbsidlist.add(SellActivity.sbsid);
		
													SellActivity.loadListview();
													
													SellActivity.quickadd.notifyDataSetChanged();
		
												} else {
		
													SellActivity.sbsid = new StockBeanSellItemDetail();
		
													SellActivity.sbsid.setSbItemQty(qty2);
													SellActivity.sbsid.setSbItemprid((int) prd2.getId());
													SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
													SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
													SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
													
													if (prd2.getCategoryType() != null) {
														SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
													}
													
													if (prd2.getBaseUnitType() != null) {
														SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
													}
		
													SellActivity.sbsid.setSbItemPrice(price2);
													SellActivity.sbsid.setPricemain(pricemain);
													SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
													SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
													SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
		
													SellActivity.sbsidlist.add(SellActivity.sbsid);
		
													SellActivity.loadListview();
												}
		
												SellActivity.refreshTotal();
		
												SellActivity.quickadd.notifyDataSetChanged();
		
												dialog.dismiss();
											}
											else 
											{
												Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();
											}
											
											
										} else {
											Toast.makeText(SellActivity.cont,"Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
										}
									}
								});
		
						alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Canceled.
										dialog.dismiss();
									}
								});
						alert.show();
						
					}/////////////if empty end /////////
					else 
					{
						// A shown reading replaces the quantity outright: display text "0.850"
						// gives 0.85. The display must hold a plain number here, because any other
						// text besides the placeholder throws NumberFormatException out of the
						// tap.
						qty2 = Double.parseDouble(SellActivity.WeightDisplayM.getText().toString().trim());
						price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
						pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
				
						double ttlnw = qty2 * price2;
						double prodtax = prd2.getPrdTaxRate();
						double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
						
						txtqkqty2.setText(""+qty2);
						txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));
			
						// Update-or-append as on the other routes; an update also rewrites price
						// and reference price and returns before refreshTotal.
						if (SellActivity.sbsidlist.size() > 0) {
							for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
								SellActivity.sbsid = SellActivity.sbsidlist.get(i);
								if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
									SellActivity.sbsid.setSbItemQty(qty2);
									SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
									SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
									SellActivity.sbsid.setSbItemPrice(price2);
									SellActivity.sbsid.setPricemain(pricemain);
									SellActivity.loadListview();
									SellActivity.quickadd.notifyDataSetChanged();
									return;
								}
							}
			
							SellActivity.sbsid = new StockBeanSellItemDetail();
			
							SellActivity.sbsid.setSbItemQty(qty2);
							SellActivity.sbsid.setSbItemprid((int) prd2.getId());
							SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
							SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
							SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
							if (prd2.getCategoryType() != null) {
								SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							if (prd2.getBaseUnitType() != null) {
								SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
							}
	
							SellActivity.sbsid.setSbItemPrice(price2);
							SellActivity.sbsid.setPricemain(pricemain);
							SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
							SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
							SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
	
							SellActivity.sbsidlist.add(SellActivity.sbsid);
	
							SellActivity.loadListview();
							
							SellActivity.quickadd.notifyDataSetChanged();
	
						} else {
	
							SellActivity.sbsid = new StockBeanSellItemDetail();
	
							SellActivity.sbsid.setSbItemQty(qty2);
							SellActivity.sbsid.setSbItemprid((int) prd2.getId());
							SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
							SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
							SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
							
							if (prd2.getCategoryType() != null) {
								SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
							}
							
							if (prd2.getBaseUnitType() != null) {
								SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
							}
	
							SellActivity.sbsid.setSbItemPrice(price2);
							SellActivity.sbsid.setPricemain(pricemain);
							SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
							SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
							SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
	
							SellActivity.sbsidlist.add(SellActivity.sbsid);
	
							SellActivity.loadListview();
						}
	
						SellActivity.refreshTotal();
	
						SellActivity.quickadd.notifyDataSetChanged();
						
					}
					
					
				}/// if on end ////
				else
				{
					// Switch not "ON": add one base amount per tap, as the last route of
					// methodwithpriceedit does, but at the listed price.
					linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
	
					// A label of 2.0 and base "5" give 7.0 with no dialog.
					qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim())+ Double.parseDouble(prd2.getBase());
					price2 = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
					pricemain = (prd2.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
		
					double ttlnw = qty2 * price2;
					double prodtax = prd2.getPrdTaxRate();
					double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
					
					txtqkqty2.setText(""+qty2);
		 			txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));
	
					// An update here rewrites the price, so an earlier entry for this product
					// moves back to the listed unit price.
					if (SellActivity.sbsidlist.size() > 0) {
						
						for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
							
							SellActivity.sbsid = SellActivity.sbsidlist.get(i);
							
							if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
								
								SellActivity.sbsid.setSbItemQty(qty2);
								SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
								SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
								
								SellActivity.sbsid.setSbItemPrice(price2);
								SellActivity.sbsid.setPricemain(pricemain);
								
								SellActivity.loadListview();
								SellActivity.quickadd.notifyDataSetChanged();

								return;
								
							}
							
						}
	
						
	
						SellActivity.sbsid = new StockBeanSellItemDetail();
	
						SellActivity.sbsid.setSbItemQty(qty2);
						SellActivity.sbsid.setSbItemprid((int) prd2.getId());
						SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
						SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
						SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
						
						if (prd2.getCategoryType() != null) {
							SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						
						if (prd2.getBaseUnitType() != null) {
							SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
						}
	
						SellActivity.sbsid.setSbItemPrice(price2);
						SellActivity.sbsid.setPricemain(pricemain);
						SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
						SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
						SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
	
						SellActivity.sbsidlist.add(SellActivity.sbsid);
	
						SellActivity.loadListview();
						
						SellActivity.quickadd.notifyDataSetChanged();
	
					} else {
	
						SellActivity.sbsid = new StockBeanSellItemDetail();
	
						SellActivity.sbsid.setSbItemQty(qty2);
						SellActivity.sbsid.setSbItemprid((int) prd2.getId());
						SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
						SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
						SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
						
						if (prd2.getCategoryType() != null) {
							SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
						}
						
						if (prd2.getBaseUnitType() != null) {
							SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
						}
	
						SellActivity.sbsid.setSbItemPrice(price2);
						SellActivity.sbsid.setPricemain(pricemain);
						SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
						SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
						SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
	
						SellActivity.sbsidlist.add(SellActivity.sbsid);
	
						SellActivity.loadListview();
					}
	
					SellActivity.refreshTotal();
	
					SellActivity.quickadd.notifyDataSetChanged();
					
				}// else end ////
				
				
			}//////// auto else end /////
			
		}

		/**
		 * Asks for a quantity, then adds or updates the entry, using price22 and pricemain22 when
		 * price22 is positive and the listed unit price otherwise.
		 */
		private void manuallyaddweight(final double price22,final double pricemain22) {
			// Builds the suggested quantity with fallbacks: label plus base, else base alone, else
			// 1.0. A label of 2.0 and base "0.5" suggest 2.5; a base that does not parse suggests
			// 1.0.
			try {
				
				qty2 = Double.parseDouble(txtqkqty2.getText().toString().trim())
						+ Double.parseDouble(prd2.getBase());
				} catch (Exception e) {

					try {
						qty2 = Double.parseDouble(prd2.getBase());
					} catch (Exception e1) {

						qty2 = 1.0;
					}

				}

				AlertDialog.Builder alert = new AlertDialog.Builder(SellActivity.cont);

				alert.setTitle("Add Item Quantity");

				final EditText input = new EditText(SellActivity.cont);
				alert.setView(input);

				input.setSelectAllOnFocus(true);

				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(""+qty2);

				alert.setPositiveButton("Add",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								String qtykey = input.getText().toString().trim();
								
								double qtynew = 0.0;
								if (qtykey.length() > 0) {
									
									try {
										qtynew = Double.parseDouble(qtykey);
									} catch (Exception e) {
										Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
									}
									if (qtynew > 0) {
										
										qty2 = qtynew;
										
										linlaymainqk2.setBackgroundResource(R.drawable.quickpressed);
										// A positive price22 is used as given along with
										// pricemain22; zero or below switches both to retail over
										// base.
										if(price22 <= 0) {
											price2 = (prd2
												.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
										
										pricemain = (prd2
												.getPrdRetailPrice() / Double.parseDouble(prd2.getBase()));
										}
										else 
										{
											price2 = price22;
											pricemain = pricemain22;
										}
				
										// Quantity 2.5 at price 10 gives a total of 25, and at
										// rate 5 the tax is floor(125) / 100 = 1.25.
										double ttlnw = qty2 * price2;
										double prodtax = prd2.getPrdTaxRate();
										double itmtxamt = (Math.floor((ttlnw * prodtax)) / 100);
										
										txtqkqty2.setText(""+qty2);
										txtqkbtntotal2.setText(""+SellActivity.formatter.format(ttlnw));

										// Update-or-append; as on every other add route, the
										// update path returns before refreshTotal.
										if (SellActivity.sbsidlist.size() > 0) {

											for (int i = 0; i < SellActivity.sbsidlist.size(); i++) {
													
												SellActivity.sbsid = SellActivity.sbsidlist.get(i);
												if (SellActivity.sbsid.getSbItemshortName().equalsIgnoreCase(btnname)) {
													SellActivity.sbsid.setSbItemQty(qty2);
													SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
													SellActivity.sbsid.setSbItemPrice(price2);
													SellActivity.sbsid.setPricemain(pricemain);
													SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);
													SellActivity.loadListview();
													SellActivity.quickadd.notifyDataSetChanged();
													return;
												}
											}

											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											if(prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
											
											SellActivity.quickadd.notifyDataSetChanged();

										} else {

											SellActivity.sbsid = new StockBeanSellItemDetail();

											SellActivity.sbsid.setSbItemQty(qty2);
											SellActivity.sbsid.setSbItemprid((int) prd2.getId());
											SellActivity.sbsid.setSbItemshortName(prd2.getPrdShortName());
											SellActivity.sbsid.setSbItemLongName(prd2.getPrdLongName());
											SellActivity.sbsid.setItemcode(""+prd2.getIdprd());
											
											if (prd2.getCategoryType() != null) {
												SellActivity.sbsid.setCategoryName(prd2.getCategoryType().getCategoryName());
											}
											
											if (prd2.getBaseUnitType() != null) {
												SellActivity.sbsid.setBaseunitName(prd2.getBaseUnitType().getBaseUnitName());
											}

											SellActivity.sbsid.setSbItemPrice(price2);
											SellActivity.sbsid.setPricemain(pricemain);
											SellActivity.sbsid.setSbItemTotalPrice(ttlnw);
											SellActivity.sbsid.setSbItemTax(prd2.getPrdTaxRate());
											SellActivity.sbsid.setSbItemTaxTotal(itmtxamt);

											SellActivity.sbsidlist.add(SellActivity.sbsid);

											SellActivity.loadListview();
										}

										SellActivity.refreshTotal();

										SellActivity.quickadd.notifyDataSetChanged();

										dialog.dismiss();
									}
									else 
									{
										Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();
									}
									
									
								} else {
									Toast.makeText(SellActivity.cont,"Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
								dialog.dismiss();
							}
						});
				alert.show();
		}
	}

	/**
	 * Holds the views of one tile so a recycled tile needs no fresh lookups. txtview and imgview
	 * are private, yet getView reads them, which Java allows because the holder is nested in the
	 * adapter.
	 */
	public static class ViewHolder {
		private TextView txtview;
		public TextView txtqkprice, txtqkbase, txtqkbaseunit, txtqkqty, textx, txtqkprdprice, txtqkequal,
				txtqkbtntotal;
		public Button btnqkinfo, btnqkcleare;
		public LinearLayout linlaymainqk, linlaimage;
		private ImageView imgview;
	}

}
