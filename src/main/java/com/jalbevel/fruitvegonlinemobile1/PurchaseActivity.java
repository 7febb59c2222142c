/*
 * Runs a purchase entry screen: a vendor spinner with an add-vendor dialog, a category spinner
 * with previous and next buttons, a grid of product quick keys for the chosen category, a list of
 * the items being bought, and a running total. The items live in the static list sbsidlistpp,
 * which the list adapter, refreshTotal and the pay handler all read. Static fields hold the
 * context and the views so the static helpers loadListview, viewQuickKeys, refreshQuickKeysGrid
 * and refreshTotal can reach them, which means onCreate must assign them before any helper runs.
 * Paying writes one Purchase row, then for each item updates stock, adds a ledger row and a
 * PurchaseProduct row through DaoService, and finally clears the screen. A configuration change
 * inflates the layout again and rebinds everything, while the static item list carries over.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Purchase;
import com.jalbevel.fruitvegonlinemobile1.model.PurchaseProduct;
import com.jalbevel.fruitvegonlinemobile1.model.Vendor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static view fields always point at the layout inflated most recently, because onCreate and
 * onConfigurationChanged both reassign them.
 */
public class PurchaseActivity extends PocketClinicalBaseActivity{
	private static ListView lvprdcurrentsell;
	protected Vendor vendpp;
	private static Spinner spinvendor;
	private ArrayAdapter<String> adaptervendor;
	private static Spinner spinsellcategory;
	private ArrayAdapter<String> adaptersellcategory;
	private static GridView gridViewQuickKeys;
	/**
	 * Activity context passed to most DaoService calls and to the toasts, dialogs and adapters
	 * here; assigned in onCreate before any of them are used.
	 */
	static Context cont;
	/**
	 * Vendor names as last read by loadVendor. It backs the vendor spinner and the duplicate-name
	 * check in the add-vendor dialog, so it is cleared and refilled in place rather than replaced.
	 */
	private List<String> vendname = new ArrayList<String>();
	private static TextView txttotal;
	private Button btnnextpage;
	private Button btnprevpage;
	private Button btnaddvendor;
	private OnClickListener addVendorClick;
	/**
	 * Reset to 0 when the screen is created and each time the purchase is cleared.
	 */
	public static int counter;
	private static PrdPurchaseListAdapter adapterprdsellpp;
	protected Category catgry;
	protected PurchaseProduct purchaseProduct;
	private Button btnsellpay;
	private Button btnsellclear;
	private EditText edtpurbillno;
	/**
	 * quicknames and quickimages are index-aligned copies of prdtitles and prdImagePath, rebuilt
	 * for each grid refresh.
	 */
	static List<String> quicknames = new ArrayList<String>();
	static List<String> quickimages = new ArrayList<String>();
	static QuickKeysAdapterPP quickadd;
	/**
	 * Index-aligned: entry i of prdtitles and entry i of prdImagePath describe the same product
	 * from the latest category query.
	 */
	static List<String> prdtitles = new ArrayList<String>();
	static List<String> prdImagePath = new ArrayList<String>();
	/**
	 * Result of the latest product query for the selected category, handed to the quick keys
	 * adapter together with the names and images.
	 */
	private static List<Product> products;
	/**
	 * Category name to Category object, filled by loadCategory; viewQuickKeys uses it to turn the
	 * spinner text back into a filter object. A reload puts each name again, replacing the earlier
	 * object.
	 */
	public static Map<String, Category> categoryMap = new HashMap<String, Category>();
	/**
	 * Two decimal places, always at least one integer digit: 15.5 becomes "15.50" and 0.5 becomes
	 * "0.50".
	 */
	protected static NumberFormat formatter = new DecimalFormat("#0.00");
	static List<StockBeanPurchaseItemDetail> sbsidlistpp = new ArrayList<StockBeanPurchaseItemDetail>();
	/**
	 * Scratch reference that the loops in refreshTotal and the pay handler reassign; after either
	 * loop it points at the last item visited.
	 */
	public static StockBeanPurchaseItemDetail sbsidpp = new StockBeanPurchaseItemDetail();
	/**
	 * Holds the purchase total. refreshTotal and clearSellItem replace it, and the pay handler
	 * stores its value as the grand total.
	 */
	public static StockBeanTotalPP sbtotpp = new StockBeanTotalPP();
	private LinearLayout sellLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("on create");
		// Turns off every StrictMode thread check for the main thread, so work done there, such as
		// the DaoService calls in the click handlers, raises no StrictMode violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sellLayout = (LinearLayout) layoutInflater.inflate(R.layout.purchaselandscape, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(layoutParams);
		dataContainer.addView(sellLayout);
		// Must be set before DaoService.getInstance and the loaders below, since they all take
		// cont.
		PurchaseActivity.cont = this;
		DaoService.getInstance(PurchaseActivity.cont);
		spinvendor = (Spinner)sellLayout. findViewById(R.id.spinvendor);
		btnaddvendor = (Button)sellLayout. findViewById(R.id.btnaddvendor);
		edtpurbillno = (EditText)sellLayout. findViewById(R.id.edtpurbillno);
		spinsellcategory = (Spinner)sellLayout. findViewById(R.id.spinsellcategory);
		btnprevpage = (Button)sellLayout. findViewById(R.id.btnprevpage);
		// The handler reads btnnextpage only when clicked, by which time onCreate has assigned it.
		previousCategory(btnprevpage);
		btnnextpage = (Button)sellLayout. findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);
		counter = 0;
		btnsellpay = (Button)sellLayout. findViewById(R.id.btnsellpay);
		btnsellclear = (Button)sellLayout. findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView)sellLayout. findViewById(R.id.gridViewQuickKeys);
		txttotal = (TextView)sellLayout. findViewById(R.id.txttotal);
		loadCategory(spinsellcategory);
		loadVendor(spinvendor);
		otherMethod();
		// Looked up before loadListview, because that static method sets the adapter on this view.
		lvprdcurrentsell = (ListView)sellLayout. findViewById(R.id.lvprdcurrentsell);
		loadListview();
		payBillMethod(btnsellpay);
		// Keeps the soft keyboard hidden when the screen opens, even if the bill number field
		// takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The listener is kept in addVendorClick so onConfigurationChanged can attach the same one
		// to the newly inflated button.
		btnaddvendor.setOnClickListener(addVendorClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Click by OnClickQuickKeys=========");
				final Dialog dialog = new Dialog(PurchaseActivity.cont);
				
				dialog.getWindow();
				//no header
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.addvendordialog);
				// Stretches the dialog to the full screen width while its height follows its
				// content.
				WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);     
				final EditText txtvendorname = (EditText) dialog.findViewById(R.id.txtvendorname);
				final EditText txtvendormobile= (EditText) dialog.findViewById(R.id.txtvendormobile);
				final EditText txtvendoraddress = (EditText) dialog.findViewById(R.id.txtvendoraddress);
				// Back and outside touches do not close the dialog; only a successful save or the
				// cancel button dismisses it.
				dialog.setCancelable(false);
				final Button btnvendorsave = (Button) dialog.findViewById(R.id.btnvendorsave);
				final Button btnvendorcancel = (Button) dialog.findViewById(R.id.btnvendorcancel);
				btnvendorsave.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Checks run in order and each failure returns with the dialog still open.
						// The name must be non-empty after trimming, and the mobile must be
						// exactly 10 characters, so "987654321" fails while any 10 characters,
						// digits or not, pass. A blank address is stored as "NA".
						String vendorName = txtvendorname.getText().toString().trim();
						String vendorMobile = txtvendormobile.getText().toString().trim();
						String vendorAddress = txtvendoraddress.getText().toString().trim();
						int lenth = vendorName.length();
						int lenthmob = vendorMobile.length();
						if(lenth <= 0){
							Toast.makeText(PurchaseActivity.cont, "You Enter Invalid Vendor Name!!!",Toast.LENGTH_LONG).show();
							return;
							}else{
							if(lenthmob != 10){
								Toast.makeText(PurchaseActivity.cont, "You Enter Invalid Vendor Mobile!!!",Toast.LENGTH_LONG).show();
								return;
							}else{
								int len = vendorAddress.length();
								if(len <= 0){
									vendorAddress = "NA";
								}else{}
								if(vendname.size()>0){
								// Exact, case-sensitive match against the loaded names, so "Ram"
								// and "ram" count as different vendors.
								if(vendname.contains(vendorName)){
									Toast.makeText(PurchaseActivity.cont, "Vendor Name already exist!!! Please change Vendor Name.",Toast.LENGTH_LONG).show();
									return;
								}else{
									Vendor vendor = new Vendor();
									vendor.setVendNamenew(vendorName);
									vendor.setVendMobilenew(vendorMobile);
									vendor.setVendaddressnew(vendorAddress);
									DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "insert", vendor, null );
								}
								}else{
									Vendor vendor = new Vendor();
									vendor.setVendNamenew(vendorName);
									vendor.setVendMobilenew(vendorMobile);
									vendor.setVendaddressnew(vendorAddress);
									DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "insert", vendor, null );
								}
							}
							}
						
						// Reloads from the database so the spinner and the duplicate check both
						// include the vendor just inserted.
						loadVendor(spinvendor);
						dialog.dismiss();
					}
				});
				
				btnvendorcancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			dialog.show();
			}
		});
	}
	/**
	 * Counts the vendor rows first and passes that count as the max record value to the find call,
	 * then rebuilds the name list and gives the spinner a new adapter over it.
	 */
	private void loadVendor(Spinner sopsVendor) {
		Long longCount = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "count", new Vendor(), null);
		ExtraParams queryjoin = new ExtraParams(); 
		queryjoin.setMaxrecord(longCount);
		 List<Vendor> vendornms = (List<Vendor>) DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "find", new Vendor(), queryjoin);
		
		 vendname.clear();
		for(Vendor vendor:vendornms){
			vendname.add(vendor.getVendNamenew());
		}

		// Creating adapter for spinner
		adaptervendor = new ArrayAdapter<String>(PurchaseActivity.cont, R.layout.custom_spinner_list, vendname);
		// Drop down layout style
		adaptervendor.setDropDownViewResource(R.layout.customer_spinner);
		// attaching data adapter to spinner
		sopsVendor.setAdapter(adaptervendor);
		adaptervendor.notifyDataSetChanged();

		

	}
	/**
	 * The back key finishes the activity and moves the task to the back, and returns true to
	 * consume the event. Every other key returns false without calling super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			moveTaskToBack(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Both buttons are made visible first, then previous is hidden once the selection is or
	 * becomes the first category. From position 1 it selects 0, refreshes the quick keys and hides
	 * itself; from position 0 it only hides itself.
	 */
	private void previousCategory(final Button btnpreviousCategory) {
		btnpreviousCategory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnnextpage.setVisibility(v.VISIBLE);
				btnpreviousCategory.setVisibility(v.VISIBLE);
				int prev = spinsellcategory.getSelectedItemPosition();
				if(prev <=0){
					btnpreviousCategory.setVisibility(v.INVISIBLE);
				}else{
				spinsellcategory.setSelection(prev-1);
				viewQuickKeys();
				int pos = prev - 1;
				if(pos <= 0){
					btnpreviousCategory.setVisibility(v.INVISIBLE);
				}else{
				}
			}
			}
		});
	}
	/**
	 * res is the last index. With 5 categories res is 4: from position 3 it selects 4 and hides
	 * next; from 4 it only hides next. With an empty spinner the selected position is -1 and res
	 * is -1, so next is hidden at once.
	 */
	private void nextCategory(final Button btnnextpage) {
		btnnextpage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnnextpage.setVisibility(v.VISIBLE);
				btnprevpage.setVisibility(v.VISIBLE);
				int next = spinsellcategory.getSelectedItemPosition();
				int countrecord = spinsellcategory.getCount();
				int res = countrecord-1;
				if(next >= res){
					btnnextpage.setVisibility(v.INVISIBLE);
				}else{
				spinsellcategory.setSelection(next+1);
				viewQuickKeys();
				int pos = next + 1;
				if(pos >= res){
					btnnextpage.setVisibility(v.INVISIBLE);
				}else{
				}
				}
			}
		});
	}
	/**
	 * Saves the current purchase. With no items only an alert is shown and nothing is written;
	 * otherwise one Purchase row, then per item the stock, ledger and PurchaseProduct rows, then
	 * the screen is cleared.
	 */
	private void payBillMethod(final Button sellpay) {
		sellpay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Date d;
				int sbslistcnt = sbsidlistpp.size();
				if(sbslistcnt <= 0){
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(PurchaseActivity.cont);
					builderSingle.setTitle("Sorry!!!");
					builderSingle.setMessage("There is no any Item for Sell.");
					builderSingle.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    return;
		                }
		            });
		           builderSingle.show();
				}else{
					Purchase purchase = new Purchase();
					Calendar c = Calendar.getInstance(); 
					// Formatting and parsing back drops the seconds and milliseconds, so
					// 14:37:52.120 is stored as 14:37:00.000. If parsing fails the date is null.
					SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					String datetime = dateformat.format(c.getTime());
					
					try {
						d = dateformat.parse(datetime);
					} catch (ParseException e) {
						d = null;
						e.printStackTrace();
					}
					// An empty field gives 0, "12A" gives 0 through the catch, and "0042" gives
					// 42.
					String billnopp = edtpurbillno.getText().toString().trim();
					int billnum = 0;
					int blnl = billnopp.length();
					if(blnl > 0){
					// a bill number that is not a number is stored as 0
					try{
					billnum = Integer.parseInt(billnopp);
					}catch(Exception exnum){
						billnum = 0;
					}
					}else{}
					purchase.setBillidp(billnum);
					// Takes the total that refreshTotal last computed from the item list.
					purchase.setGrandTotalp(sbtotpp.getTot());
					purchase.setPaymentDatep(d);
					// With no vendor in the spinner getSelectedItem returns null, the call below
					// throws, and the outer catch ends the payment before any row is written.
					String vendnm = spinvendor.getSelectedItem().toString();
					 // The vendor is found by name. With no match vendpp stays a new Vendor
					 // holding only the name; with an empty name it keeps its value from the
					 // previous payment, or null if there was none.
					 if(vendnm.length()>0){
						 Long longCount = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "count", new Vendor(), null);
						 ExtraParams queryjoin = new ExtraParams(); 
						 queryjoin.setMaxrecord(longCount);
					 vendpp = new Vendor();
					 vendpp.setVendNamenew(vendnm);
					 List<Vendor> vendors = (List<Vendor>) DaoService.getInstance(PurchaseActivity.cont).executeService("Vendor", "find", vendpp, queryjoin);
					 int vendorCount = vendors.size();
					 if(vendorCount >0){
					 vendpp = vendors.get(0);
					 }else{}
					 }else{}
					purchase.setVendorForeignp(vendpp);
					// Inserted before the item loop because every ledger row and PurchaseProduct
					// row refers to this purchase.
					DaoService.getInstance(PurchaseActivity.cont).executeService("Purchase", "insert", purchase,null);
					
					for(int i=0;i  < sbsidlistpp.size();i++){
					purchaseProduct = new PurchaseProduct();
					sbsidpp = sbsidlistpp.get(i);
					
					//ladger entry
					try{
						// Stock rows are looked up by item id and short name, but only rows whose
						// id equals the item id are changed. Each match adds the purchased
						// quantity to the closing balance and writes one Purchase ledger row. For
						// example, an opening balance of 12.5 plus 3 bought gives a closing
						// balance of 15.5, with qtyplus 3 and qtyminus 0. Any exception in this
						// block is shown in a toast, and the PurchaseProduct row below is still inserted.
						Long longCntOd = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("OpenStock", "count", new OpenStock(), null);
						ExtraParams extparams = new ExtraParams(); 
						extparams.setMaxrecord(longCntOd);
						OpenStock openstock = new OpenStock();
						openstock.setOsprid(sbsidpp.getSbItemId());
						openstock.setOsprname(sbsidpp.getSbItemshortName());
						List<OpenStock> osList = (List<OpenStock>) DaoService.getInstance(PurchaseActivity.cont).executeService("OpenStock", "find", openstock, extparams);
						if(osList.size() > 0){
						for (int iosl=0;iosl<osList.size();iosl++){
							OpenStock openstock1 = osList.get(iosl);
							double opn = openstock1.getOsclosebal();
							int stockItemId = openstock1.getOsprid();
							if(stockItemId == sbsidpp.getSbItemId()){
							
							 Product product = openstock1.getOsproductForeign();
							 BaseUnit baseUnit = product.getBaseUnitType();
							 
							double cl = opn + sbsidpp.getSbItemQty();
							openstock1.setOsclosebal(cl);
							DaoService.getInstance(ProductMain.cont).executeService("OpenStock", "update", openstock1, null);
							Ladger lgr = new Ladger();
							lgr.setLadgerDate(d);
							lgr.setLadgertype("Purchase");
							lgr.setLadgerprid(sbsidpp.getSbItemId());
							lgr.setLadgerprname(sbsidpp.getSbItemshortName());
							// docautono holds the purchase id as text and docno the bill number,
							// so a blank bill field gives "0".
							lgr.setDocautono(purchase.getId()+"");
							lgr.setDocno(billnum+"");
							lgr.setQtyplus(sbsidpp.getSbItemQty());
							lgr.setQtyminus(0.0);
							lgr.setLdopenbal(opn);
							lgr.setLdclosebal(cl);
							lgr.setLbaseunitForeign(baseUnit);
							DaoService.getInstance(PurchaseActivity.cont).executeService("Ladger", "insert", lgr, null);
							}else{}
						
						}
						
						}else{}
					}catch(Exception excod){
						Toast.makeText(PurchaseActivity.cont, "Stock and Ladger not updated for "+sbsidpp.getSbItemshortName()+"!!!",Toast.LENGTH_LONG).show();
					}
					
					//ladger entry ends
					
					purchaseProduct.setPpitmidd(sbsidpp.getSbItemId());
					purchaseProduct.setPitmbaseunt(sbsidpp.getSbbaseunit());
					purchaseProduct.setPitemName(sbsidpp.getSbItemshortName());
					purchaseProduct.setPitemLongName(sbsidpp.getSbItemLongName());
					purchaseProduct.setPitemQty(sbsidpp.getSbItemQty());
					purchaseProduct.setPitemPrice(sbsidpp.getSbItemPrice());
					purchaseProduct.setPitemTtlPrice(sbsidpp.getSbItemTotalPrice());
					purchaseProduct.setPurchaseForeign(purchase);
					purchaseProduct.setPvendorForeign(vendpp);
					
					// Category is found by name like the vendor. With no match catgry stays a new
					// Category holding only the name; with an empty name it keeps the value from
					// an earlier item or payment.
					String catnm = sbsidpp.getCategoryName();
					 if(catnm.length()>0){
					 Long longcatCount = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("Category", "count", new Category(), null);
					 ExtraParams qu = new ExtraParams(); 
					 qu.setMaxrecord(longcatCount);
					 catgry = new Category();
					 catgry.setCategoryName(catnm);
					 List<Category> catl = (List<Category>) DaoService.getInstance(PurchaseActivity.cont).executeService("Category", "find", catgry, qu);
					 int catg = catl.size();
					 if(catg>0){
					 catgry = catl.get(0);
					 }else{}
					 }else{}
					purchaseProduct.setPcatForeign(catgry);
					
					DaoService.getInstance(PurchaseActivity.cont).executeService("PurchaseProduct", "insert", purchaseProduct, null);
					
					}
					
					// Runs only after every item is saved; an exception outside the stock block
					// skips it, so the items stay listed and the rows already written remain.
					clearSellItem();
				}
			}catch(Exception expay){
				expay.printStackTrace();
			}
			}
		});
	}
	/**
	 * Wires the clear button and the category spinner. A selection refreshes the quick keys, then
	 * hides previous at position 0 and next at the last position, so with a single category both
	 * stay hidden.
	 */
	private void otherMethod() {
		btnsellclear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearSellItem();
				
			}
		});
		
		spinsellcategory.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				btnprevpage.setVisibility(view.VISIBLE);
				btnnextpage.setVisibility(view.VISIBLE);
				spinsellcategory.setSelection(position);
					viewQuickKeys();
					int countrecord = spinsellcategory.getCount();
					int res = countrecord - 1; 
					if(position <= 0){
						btnprevpage.setVisibility(view.INVISIBLE);
					}else{}
					if(position >= res){
						btnnextpage.setVisibility(view.INVISIBLE);
					}else{}
					
				

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Sums only positive line totals, so zero or negative lines are skipped: lines of 30.0, 0.0
	 * and 12.5 show "42.50". A new total holder is created each time.
	 */
	static void refreshTotal(){
		double cnt = 0;
		for(int i=0;i<sbsidlistpp.size();i++){
		sbsidpp = sbsidlistpp.get(i);
		double qtytotl = sbsidpp.getSbItemTotalPrice();
		if(qtytotl > 0){
			cnt = cnt + qtytotl;
		}else{}
		}
		txttotal.setText(formatter.format(cnt));
		sbtotpp = new StockBeanTotalPP();
		sbtotpp.setTot(cnt);
	}
	
	/**
	 * Empties the shared item list and resets the total, then rebuilds the list view and the grid.
	 * The grid refresh also redraws the total as 0.00, but only when a category is selected;
	 * otherwise viewQuickKeys shows its toast and the label keeps its old text.
	 */
	protected void clearSellItem() {
		sbsidlistpp.clear();
		counter = 0;
		sbtotpp = new StockBeanTotalPP();
		sbtotpp.setTot(0);
		loadListview();
		viewQuickKeys();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		// The selected positions and the bill number are read before the layout is inflated again.
		// They are restored after loadCategory and loadVendor have given the spinners fresh adapters.
		int selcat = spinsellcategory.getSelectedItemPosition();
		int selvend = spinvendor.getSelectedItemPosition();
		String billno = edtpurbillno.getText().toString();
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The new layout replaces the old one, so no view of the old one stays on screen or bound.
		dataContainer.removeView(sellLayout);
		sellLayout = (LinearLayout) layoutInflater.inflate(R.layout.purchaselandscape, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sellLayout.setLayoutParams(layoutParams);
		dataContainer.addView(sellLayout);
		spinvendor = (Spinner)sellLayout. findViewById(R.id.spinvendor);
		btnaddvendor = (Button)sellLayout. findViewById(R.id.btnaddvendor);
		// Reuses the add-vendor listener created in onCreate instead of building a new one.
		btnaddvendor.setOnClickListener(addVendorClick);
		edtpurbillno = (EditText)sellLayout. findViewById(R.id.edtpurbillno);
		edtpurbillno.setText(billno);
		spinsellcategory = (Spinner)sellLayout. findViewById(R.id.spinsellcategory);
		btnprevpage = (Button)sellLayout. findViewById(R.id.btnprevpage);
		previousCategory(btnprevpage);
		btnnextpage = (Button)sellLayout. findViewById(R.id.btnnextpage);
		nextCategory(btnnextpage);
		btnsellpay = (Button)sellLayout. findViewById(R.id.btnsellpay);
		btnsellclear = (Button)sellLayout. findViewById(R.id.btnsellclear);
		gridViewQuickKeys = (GridView)sellLayout. findViewById(R.id.gridViewQuickKeys);
		txttotal = (TextView)sellLayout. findViewById(R.id.txttotal);
		lvprdcurrentsell = (ListView)sellLayout. findViewById(R.id.lvprdcurrentsell);
		// The spinners get fresh adapters here, so the saved positions can only be restored after
		// these loads.
		loadCategory(spinsellcategory);
		loadVendor(spinvendor);
		otherMethod();
		spinsellcategory.setSelection(selcat);
		spinvendor.setSelection(selvend);
		// The static item list survives the rebuild, so the new list view shows the same items.
		loadListview();
		payBillMethod(btnsellpay);
		
		
	}
	/**
	 * Builds a new adapter over the shared item list each time and binds it; lvprdcurrentsell must
	 * already be assigned.
	 */
	static void loadListview() {
		 adapterprdsellpp = new PrdPurchaseListAdapter(PurchaseActivity.cont,sbsidlistpp);
		 lvprdcurrentsell.setAdapter(adapterprdsellpp);
		 adapterprdsellpp.notifyDataSetChanged();
		
		
	}
	
	/**
	 * Only logs; no state is saved here.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("on pause");
		
	}
	
	
	/**
	 * The four lists are cleared first, so they never hold keys from the previous category. With
	 * no category selected or an empty name only a toast is shown, and the grid keeps its old adapter. The
	 * category object comes from categoryMap, so loadCategory must have run first.
	 */
	static void viewQuickKeys()
	{
		prdtitles.clear();
		prdImagePath.clear();
		quicknames.clear();
		quickimages.clear();
		Object selected = spinsellcategory.getSelectedItem();
		// A null selection, as with an empty spinner, becomes "" and takes the toast branch.
		String catgryname = selected == null ? "" : selected.toString().trim();
		int catlen = catgryname.length();
		if(catlen <= 0){
			Toast.makeText(PurchaseActivity.cont, "Sorry!!!\n\nThere is no any Category selected.",Toast.LENGTH_LONG).show();
		}else{
		Long longCount = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("Product", "count", new Product(), null);
		ExtraParams queryjoin = new ExtraParams(); 
		queryjoin.setMaxrecord(longCount);
		Product productFilter = new Product();
		// The filter uses the Category object stored under the selected name, so only that
		// category's products are returned, up to the product row count.
		productFilter.setCategoryType(categoryMap.get(catgryname));
		products = (List<Product>) DaoService.getInstance(PurchaseActivity.cont).executeService("Product", "find", productFilter, queryjoin);
		 
		for(Product pdu:products){
			String prdimg = pdu.getPrdImage();
			// A product with an empty image path gets the "No Image" entry, which keeps
			// prdImagePath index-aligned with prdtitles.
			if(prdimg.length() > 0){
				prdImagePath.add(prdimg);
			}else{
			prdImagePath.add("No Image");
			}
			prdtitles.add(pdu.getPrdShortName());
		}
		
		refreshQuickKeysGrid();
	}
	}
	/**
	 * Copies titles and image paths pair by pair into the adapter lists, so both source lists must
	 * have the same length. It then binds a new quick keys adapter and recomputes the total. Any
	 * exception is caught and ignored, leaving the grid and the total as they were.
	 */
	private static void refreshQuickKeysGrid()
	{
		quicknames.clear();
		quickimages.clear();

		try
		{
			for(int i = 0;i < prdtitles.size();i++){

				String prdnm = prdtitles.get(i);
				String prdimg = prdImagePath.get(i);

				quickimages.add(prdimg);

				quicknames.add(prdnm);
			}
			
			quickadd = new QuickKeysAdapterPP(PurchaseActivity.cont, quicknames, quickimages,products);
			gridViewQuickKeys.setAdapter(quickadd);
			quickadd.notifyDataSetChanged();
			refreshTotal();
		}
		catch (Exception e) { }
	}
		
	/**
	 * Uses the same count-then-find pattern as loadVendor, but builds a new name list each call
	 * and records each category in categoryMap by name.
	 */
	private void loadCategory(Spinner soCategory) {
		// Spinner Drop down elements
		List<String> categorysnames = new ArrayList<String>();
		Long longCount = (Long) DaoService.getInstance(PurchaseActivity.cont).executeService("Category", "count", new Category(), null);
		ExtraParams queryjoin = new ExtraParams(); 
		queryjoin.setMaxrecord(longCount);
		 List<Category> categorys = (List<Category>) DaoService.getInstance(PurchaseActivity.cont).executeService("Category", "find", new Category(), queryjoin);
		
		for(Category cg:categorys){
			categorysnames.add(cg.getCategoryName());
			categoryMap.put(cg.getCategoryName(), cg);
		}

		// Creating adapter for spinner
		adaptersellcategory = new ArrayAdapter<String>(PurchaseActivity.cont, R.layout.custom_spinner_list, categorysnames);
		// Drop down layout style
		adaptersellcategory.setDropDownViewResource(R.layout.customer_spinner);
		// attaching data adapter to spinner
		soCategory.setAdapter(adaptersellcategory);
		adaptersellcategory.notifyDataSetChanged();
		
	}
	/**
	 * Runs the default back handling, then finishes and moves the task to the back, as the
	 * back-key branch of onKeyDown does.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		moveTaskToBack(true);
	}

}
