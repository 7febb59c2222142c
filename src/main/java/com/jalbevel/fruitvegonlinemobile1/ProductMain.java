/*
 * Lists the stored products a page at a time and lets the user search the current page, edit or
 * delete single products, change the weight type of the rows on screen, open the price-change
 * screen and export every product as CSV, Excel or text. onStart loads all products into the
 * static products list through DaoService, and paging() cuts the slice for pagenumber into
 * listOfProduct, which PrdDisplayListAdapter shows. The views, page counters, adapter and cont are
 * static and shared by paging(), the nested adapter and every click handler, so onCreate must
 * assign the views before onStart first calls paging(). Editing, deleting, weight and price
 * changes pass through an optional PIN check read from the default shared preferences.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Also implements ImagePickerCallback, so the ImagePickerManager created in onCreate reports the
 * chosen image back here, and onImageSelected writes it into whichever product dialog field a
 * browse button last registered.
 */
public class ProductMain extends PocketClinicalBaseActivity implements ImagePickerCallback{

	private Button btnaddprdmain,btnnextpage,btnprevpage,btnexportprdmain;
	private LinearLayout prdMain,btnchangeweighttype,btnchangeprice;
	/**
	 * These views are static so that the static paging() and the static nested adapter can reach
	 * them; each onCreate replaces them with the new activity's views.
	 */
	private static ListView lvprddisplist;
	private static Spinner spinjumptopage,spinpageperrecord;
	private static TextView textviewpage;
	/**
	 * Short names of the products on the current page, cleared and refilled by paging() and used
	 * as the search box's suggestion list.
	 */
	private static ArrayList<String> searching_pro =new ArrayList<String>();
	
	static AutoCompleteTextView searchproduct;
	Button btnsearching;
	/**
	 * The adapter that is currently on the list view. Edit, delete and weight handlers call
	 * notifyDataSetChanged on it, so any code that puts a new adapter on the list must also store
	 * it here.
	 */
	protected static PrdDisplayListAdapter adapterprdsell;
	/**
	 * Every product from the last load in onStart. Paging, search and all three exports read from
	 * this list.
	 */
	protected static List<Product>products;
	/**
	 * Set by a product dialog's browse button just before pickImage, so onImageSelected knows
	 * which field receives the path; while it is null a selected path is dropped.
	 */
	static EditText currentEdtuploadimage;
	/**
	 * The rows on screen: the current page slice from paging(), or the hits of the last search.
	 * The weight-type change is applied to exactly these products.
	 */
	protected static ArrayList<Product> listOfProduct;
	/**
	 * Always two decimals with '.' as the separator because of Locale.US, so its output parses
	 * back with Double.parseDouble on any device locale; 7.126 becomes "7.13" and 12.5 becomes
	 * "12.50".
	 */
	protected static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * pagenumber is zero-based and pagelength is the number of pages; itemperlist is the page
	 * size, starting at 5, which is also the fallback for a size of zero; rowlength mirrors
	 * products.size(). columnIndex is the cursor column ImageAdapter reads.
	 */
	protected static int pagenumber,pagelength,itemperlist=5,rowlength,columnIndex;
	/**
	 * catgry, bsunit and newProduct are scratch holders shared by the edit dialog's handlers; each
	 * add, edit or save handler assigns them before use.
	 */
	protected static Category catgry;
	protected static BaseUnit bsunit;
	protected static Product newProduct;
	protected static Cursor cursor;
	/**
	 * Filled from AppSetting in onCreate and put before every price in the list and in the
	 * exports.
	 */
	static String currencySymbol = "";
	private String TAG="ProductMain";
	/**
	 * The activity itself as a Context. It is static so the static paging() and the static nested
	 * adapter can inflate views and build dialogs with it.
	 */
	static Context cont;
	static ImagePickerManager imagePickerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Lifts StrictMode's thread checks, so the database calls and file writes made directly
		 // in the click handlers below are not reported on the main thread.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// layoutInflater and dataContainer are not declared here, so they come from
		// PocketClinicalBaseActivity; this screen's layout is placed inside that container.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		prdMain = (LinearLayout) layoutInflater.inflate(R.layout.productsmain, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		prdMain.setLayoutParams(params);
		dataContainer.addView(prdMain);
		cont=this;
		// Obtains the data service with this activity's context before any query below runs.
		DaoService.getInstance(cont);
		
		// Both arguments are this activity: the host and the ImagePickerCallback that receives the
		// outcome.
		imagePickerManager = new ImagePickerManager(this, this);

		btnaddprdmain=(Button)prdMain.findViewById(R.id.btnaddprdmain);
		btnchangeweighttype=(LinearLayout)prdMain.findViewById(R.id.btnchangeweighttype);
		btnchangeprice=(LinearLayout)prdMain.findViewById(R.id.btnchangeprice);
		lvprddisplist=(ListView)prdMain.findViewById(R.id.lvprddisplist);
		
		searchproduct=(AutoCompleteTextView)prdMain.findViewById(R.id.searchproduct);
		btnsearching=(Button)prdMain.findViewById(R.id.btnsearching);
		
		
		spinpageperrecord=(Spinner)prdMain.findViewById(R.id.spinpageperrecord);
		spinjumptopage=(Spinner)prdMain.findViewById(R.id.spinjumptopage);
		btnnextpage=(Button)prdMain.findViewById(R.id.btnnextpage);
		// These helpers only attach click listeners; no page is shown until onStart runs paging().
		nextPageMethod(btnnextpage);
		btnprevpage=(Button)prdMain.findViewById(R.id.btnprevpage);
		prevPageMethod(btnprevpage);
		textviewpage=(TextView)prdMain.findViewById(R.id.textviewpage);
		btnexportprdmain=(Button)prdMain.findViewById(R.id.btnexportprdmain);
		// Attaches the export chooser that offers CSV, Excel and text.
		exportProductsCSV(btnexportprdmain);
		
		
		// Reads the AppSetting with id 1. The ""+ concatenation turns a null currency into the
		// text "null".
		AppSetting aps = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",new BaseEntity(1L), null);
		currencySymbol=""+aps.getCurrency();
		
		
		// Changing the page size returns to the first page and rebuilds everything through
		// paging(), including the initial selection the spinner reports after its adapter is set.
		spinpageperrecord.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pagenumber=0;
				paging();
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {	}
		});
		
		
		// Repeats paging()'s size and page-count math but leaves the jump spinner's own adapter
		// alone, takes pagenumber from the chosen position and shows that slice. It does not
		// refill searching_pro.
		spinjumptopage.setOnItemSelectedListener(new OnItemSelectedListener() {
		@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			listOfProduct=new ArrayList<Product>();
			String str = spinpageperrecord.getSelectedItem().toString().trim();
			
			// "All" makes the page size the product count; with no products that is 0, and the
			// check below falls back to 5.
			if(str.equalsIgnoreCase("All"))
			{
				itemperlist=products.size();
			}	
			else
			{	
				itemperlist=Integer.parseInt(str);
			}
			rowlength=products.size();
			if(itemperlist<=0)
				itemperlist=5;
			// Rounds the page count up: 12 products at 5 per page give 12/5 = 2, remainder 2, so 3
			// pages. No products give 0, which is raised to 1 so the label reads 1/1.
			pagelength = rowlength/itemperlist;
			if((rowlength%itemperlist)>0)
				pagelength++;
			if(pagelength==0)
				pagelength=1;
			
			pagenumber=spinjumptopage.getSelectedItemPosition();
			spinjumptopage.setSelection(pagenumber);
			
			// The slice runs from pagenumber*itemperlist to that plus itemperlist, capped at
			// rowlength. Page index 2 at size 5 with 12 products gives i = 10 and totalrecord = 15
			// > 12, so lt = 12 and only products 10 and 11 are shown.
			int i=(pagenumber*itemperlist);
			int lt;
			int totalrecord=i+itemperlist;
			if(totalrecord>rowlength)
				lt=rowlength;
			else
				lt=totalrecord;
			
			// The label is one-based, so page index 0 of 3 reads "1/3".
			textviewpage.setText((pagenumber+1)+"/"+pagelength);
			
			for(;i<lt;i++)
			{
				Product product = products.get(i);
				listOfProduct.add(product);
			}
			
			// A new adapter is stored in the shared field so that later edit, delete and weight
			// handlers notify the adapter that is on screen.
			adapterprdsell=new PrdDisplayListAdapter(cont,listOfProduct);
			lvprddisplist.setAdapter(adapterprdsell);
			adapterprdsell.notifyDataSetChanged();
						
		}
		@Override public void onNothingSelected(AdapterView<?> parent) {	}
		});

		
		btnaddprdmain.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// Finishing before starting ProductSetting takes this screen off the back stack,
				// so it is created again when the user returns to it.
				ProductMain.this.finish();				
				Intent intent = new Intent(cont,ProductSetting.class);
				ProductMain.this.startActivity(intent);
			}
		});
		
		
		btnchangeprice.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// The PIN check applies only when the preference saveapppin is "yes" (missing
				// means "no"). The entered text is trimmed and compared with apppin (missing means
				// empty) ignoring case. A wrong PIN shows a toast and leaves the dialog open; back
				// dismisses it because it is cancelable.
				SharedPreferences p= PreferenceManager.getDefaultSharedPreferences(ProductMain.this);
				String saveapppin=""+p.getString("saveapppin","no");
				final String appin=p.getString("apppin","");
				if(saveapppin.equals("yes"))
				{
					final Dialog pinDialog	= new Dialog(cont);
					pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					// requestWindowFeature must come before setContentView, because Android
					// rejects window features once content has been added.
					pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					View vg = inflater.inflate(R.layout.apppinopen,null);
					pinDialog.setContentView(vg);
					pinDialog.setCancelable(true);
					pinDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pinDialog.show();
					
					final EditText enterpin = (EditText) vg.findViewById(R.id.enterpin);
					Button openpin = (Button) vg.findViewById(R.id.openpin);
					openpin.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String str=enterpin.getText().toString().trim();
							if(appin.equalsIgnoreCase(str))
							{
								pinDialog.dismiss();
								// On a match this screen is finished and the price-changing screen
								// replaces it, the same way as the branch without a PIN.
								ProductMain.this.finish();
								Intent intent = new Intent(ProductMain.this,ProductMainPriceChanging.class);
								ProductMain.this.startActivity(intent);
							}
							else
								Toast.makeText(ProductMain.this,"PIN not match. Please enter correct Old PIN." ,Toast.LENGTH_LONG).show();
						}
					});
				}
				else
				{
					ProductMain.this.finish();
					Intent intent = new Intent(ProductMain.this,ProductMainPriceChanging.class);
					ProductMain.this.startActivity(intent);
				}
			}
		});
		
		
		
		// Uses the same optional PIN check as the price button, then opens the weight-type dialog.
		btnchangeweighttype.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				SharedPreferences p= PreferenceManager.getDefaultSharedPreferences(ProductMain.this);
				String saveapppin=""+p.getString("saveapppin","no");
				final String appin=p.getString("apppin","");
				if(saveapppin.equals("yes"))
				{
					final Dialog pinDialog	= new Dialog(cont);
					pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					View vg = inflater.inflate(R.layout.apppinopen,null);
					pinDialog.setContentView(vg);
					pinDialog.setCancelable(true);
					pinDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pinDialog.show();
					
					final EditText enterpin = (EditText) vg.findViewById(R.id.enterpin);
					Button openpin = (Button) vg.findViewById(R.id.openpin);
					openpin.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String str=enterpin.getText().toString().trim();
							if(appin.equalsIgnoreCase(str))
							{
								pinDialog.dismiss();
								
								methodChangeweight();
							}
							else
								Toast.makeText(ProductMain.this,"PIN not match. Please enter correct Old PIN." ,Toast.LENGTH_LONG).show();
						}
					});
				}
				else
				{
					methodChangeweight();
				}
				
				
			}
			// Shows three choices, pre-checked from the stored WEIGHT value "1", "2" or "3". OK
			// saves the choice to SharedPrefrenceManager and writes the matching weightAuto code
			// to every product in listOfProduct through DaoService.
			private void methodChangeweight() {
				final Dialog weightDialog	= new Dialog(cont);
				weightDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				weightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View vg = inflater.inflate(R.layout.changeweighttypedialog,null);
				weightDialog.setContentView(vg);
				weightDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				weightDialog.show();
				
				final RadioButton radioButtonServer11 = (RadioButton) vg.findViewById(R.id.radioButtonServer11);
				final RadioButton radioButtonServer22 = (RadioButton) vg.findViewById(R.id.radioButtonServer22);
				final RadioButton radioButtonServer33 = (RadioButton) vg.findViewById(R.id.radioButtonServer33);
				Button btnok = (Button) vg.findViewById(R.id.btnok);
				Button btncancel = (Button) vg.findViewById(R.id.btncancel);
				// Any exception while reading or comparing WEIGHT is swallowed, and the radios
				// keep the state the layout gives them.
				try{
					if(SharedPrefrenceManager.getString(ProductMain.this, SharedPrefrenceManager.WEIGHT).equalsIgnoreCase("1")){
						radioButtonServer11.setChecked(true);}
					else if(SharedPrefrenceManager.getString(ProductMain.this, SharedPrefrenceManager.WEIGHT).equalsIgnoreCase("2")){
						radioButtonServer22.setChecked(true);}
					else if(SharedPrefrenceManager.getString(ProductMain.this, SharedPrefrenceManager.WEIGHT).equalsIgnoreCase("3")){
						radioButtonServer33.setChecked(true);}
				}catch(Exception e){}
				Log.e(TAG, "Valllll   "+SharedPrefrenceManager.getString(ProductMain.this, SharedPrefrenceManager.ONOFF));

				btncancel.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						weightDialog.dismiss();				
					}
				});
				// First choice stores ONOFF "OFF", WEIGHT "1" and code "0"; second stores "ON",
				// "2" and code "1"; third stores ONOFF "1", WEIGHT "3" and code "2". With none
				// checked, ONOFF becomes "OFF", WEIGHT is left as it was and the code is "0". The
				// list shows "1" as Auto and "2" as Manual.
				btnok.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						String weightAuto="0";
						boolean server11 = radioButtonServer11.isChecked();
						boolean server22 = radioButtonServer22.isChecked();
						boolean server33 = radioButtonServer33.isChecked();
						if (server11==true) {
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.ONOFF ,"OFF");
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.WEIGHT ,"1");
						} else if (server22==true) {
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.ONOFF ,"ON");
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.WEIGHT ,"2");
							weightAuto="1";
						} else if (server33==true) {
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.ONOFF ,"1");
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.WEIGHT ,"3");
							weightAuto="2";
						}else{
							SharedPrefrenceManager.setString(ProductMain.this,SharedPrefrenceManager.ONOFF ,"OFF");
						}
						
						// Only listOfProduct is changed, which is the current page or the last
						// search result, not the whole products list. Each product is updated with
						// its own DaoService call.
						for(int i=0;i<listOfProduct.size();i++){
							Product product = listOfProduct.get(i);
							product.setWeightAuto(weightAuto);
							 DaoService.getInstance(cont).executeService("Product", "update", product, null);
						}
						weightDialog.dismiss();
						// The adapter holds the same Product objects that were just changed, so a
						// redraw shows the new weight type without a reload.
						adapterprdsell.notifyDataSetChanged();
						Toast.makeText(cont, "Product Successful Edited.", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		


		// Search keeps only products on the current page whose short name (as suggested) or long
		// name equals the text, ignoring case. An empty search box restores the normal page through paging().
		btnsearching.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				String search = searchproduct.getText().toString().trim();
				if( search.length() > 0){		
				// Clears the shared list in place. The adapter on screen was built on this same
				// list, so it loses the page until the new adapter below replaces it.
				listOfProduct.clear();
				
				// Candidates come only from the page slice: page index 1 at size 5 checks products
				// 5 through 9.
				int i = (pagenumber * itemperlist);
				int lt;
				int totalrecord = i + itemperlist;
				if (totalrecord > rowlength)
					lt = rowlength;
				else
					lt = totalrecord;

				textviewpage.setText((pagenumber + 1) + "/" + pagelength);
				for (; i < lt; i++) {
					Product product = products.get(i);
					// This is whole-string equality, so typing "app" does not match a product
					// named "apple"; picking the full suggestion does.
					if (product.getPrdShortName().equalsIgnoreCase(search) || product.getPrdLongName().equalsIgnoreCase(search)) {
						listOfProduct.add(product);
					}
				}
				adapterprdsell = new PrdDisplayListAdapter(cont, listOfProduct);
				lvprddisplist.setAdapter(adapterprdsell);
				adapterprdsell.notifyDataSetChanged();
				// The box is cleared after a search, so pressing search again with it empty runs
				// paging() and brings back the full page.
				searchproduct.setText("");
				}
				else
				{
					paging();
				}
			}
		});

	}
	
	

	
	@Override
	public void onImageSelected(String imagePath) {
		// The path is written only after a browse button has registered a field; otherwise only
		// the error and cancel callbacks give feedback.
		if (currentEdtuploadimage != null) {
			currentEdtuploadimage.setText(imagePath);
			Toast.makeText(this, "Image selected successfully", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onImageSelectionCancelled() {
		Toast.makeText(this, "Image selection cancelled", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onImageSelectionError(String errorMessage) {
		Toast.makeText(this, "Error: " + errorMessage, Toast.LENGTH_SHORT).show();
		Log.e(TAG, "Image selection error: " + errorMessage);
	}
	
	
	
	/**
	 * Attaches the export listener. It first checks that external storage is mounted and that
	 * products is not empty, then creates FruitVegPOS/ReportFolder and lets the user pick a
	 * format. CSV and Text both go through generateCsvFile, so they hold the same comma-separated
	 * content under different file names.
	 */
	private void exportProductsCSV(Button button) {

		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String sst = Environment.getExternalStorageState();
				if (sst.equals(Environment.MEDIA_MOUNTED)) {
					if (products.size() > 0) {
						final CharSequence[] items = {"CSV", "Excel", "Text"};

						final String destinationCode = Environment.getExternalStorageDirectory().toString(); 
						File sdir = new File(destinationCode + "/FruitVegPOS");
						// mkdir creates a single level and returns false when the folder already
						// exists; its result is not checked. The parent is made first so the
						// ReportFolder call below has a parent to create into.
						sdir.mkdir();
						final String destinationfolder = Environment.getExternalStorageDirectory().toString()+ "/FruitVegPOS";
						File wdir = new File(destinationfolder + "/ReportFolder");
						wdir.mkdir();

						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Select File Type");
						builder.setItems(items,new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int item) {
								switch(item){
								case 0:
									// Each format has a fixed file name, so a new export of the
									// same type writes over the last one.
									String csv = destinationfolder + "/ReportFolder/productcsv.csv";
									generateCsvFile(csv);
									break;
								case 1:
									String reportname = destinationfolder + "/ReportFolder/productexcel.xls";
									try {
										// An HPSFException is only printed, and the user then sees
										// no dialog.
										generateExcelFile(reportname);
									} catch (HPSFException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									String txt = destinationfolder + "/ReportFolder/producttxt.txt";
									generateCsvFile(txt);
									break;
								default:
									break;
								}
							}
						});
						final AlertDialog alert = builder.create();
						alert.show();

					} else {
						// With no products, nothing is created on storage and only this notice is
						// shown.
						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Sorry!!!");
						builder.setMessage("There is no any records to export!!!");
						builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(cont);
					builder.setTitle("Sorry!!!");
					builder.setMessage("External Memory card is not available for usage.");
					// The OK button has an empty handler; AlertDialog buttons dismiss the dialog
					// on their own.
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			}});
	}
	
	
	/**
	 * Exports all of products, not only the current page. It writes one header row of seven
	 * columns, then one row per product. A missing unit or category becomes an empty cell so the
	 * columns stay aligned. A price of 12.5 becomes the currency symbol plus "12.50", and a tax of
	 * 5 becomes "5.00%".
	 */
	protected void generateExcelFile(String p) throws HPSFException {
		ArrayList<ArrayList<String>> prdDisplayExportlist = new ArrayList<ArrayList<String>>();
		ArrayList<String> Columnprddisplayexport =new ArrayList<String>();

		// The product count is read once; every product is exported, whatever page or search is on
		// screen.
		int length = products.size();
		final File outputFile = new File(p);

		Columnprddisplayexport.add("Short Name");
		Columnprddisplayexport.add("Long Name");
		Columnprddisplayexport.add("Price");
		Columnprddisplayexport.add("Tax");
		Columnprddisplayexport.add("Base");
		Columnprddisplayexport.add("Base Unit");
		Columnprddisplayexport.add("Category");
		
		
		for (int j = 0; j < length; j++) {
		Product product = products.get(j);

		ArrayList<String> exportRow = new ArrayList<String>();

		exportRow.add(""+product.getPrdShortName());
		exportRow.add(""+product.getPrdLongName());
		exportRow.add(currencySymbol+formatter.format(product.getPrdRetailPrice()));
		exportRow.add(formatter.format(product.getPrdTaxRate())+"%");
		exportRow.add(""+product.getBase());
		if(product.getBaseUnitType() != null)
			exportRow.add(""+product.getBaseUnitType().getBaseUnitName());
		else
			exportRow.add("");
		
		if(product.getCategoryType() != null)
			exportRow.add(""+product.getCategoryType().getCategoryName());
		else
			exportRow.add("");

		prdDisplayExportlist.add(exportRow);
		}
		// Hands the header and rows to exportToExcel, which writes the single sheet named "Test"
		// to the given path.
		exportToExcel("Test",Columnprddisplayexport, prdDisplayExportlist,outputFile);
	}
	
	/**
	 * Builds an HSSF workbook (the binary .xls format): row 0 is the centred header, and each
	 * inner list becomes the next row with its strings in successive cells. Every cell holds text,
	 * including the formatted price and tax, so the spreadsheet does not treat them as numbers.
	 */
	private void exportToExcel(String sheetName,ArrayList<String> Columnprddisplayexport,ArrayList<ArrayList<String>> prdDisplayExportlist, final File outputFile) throws HPSFException {

		final HSSFWorkbook workbook = new HSSFWorkbook();
		final HSSFSheet sheet = workbook.createSheet(sheetName);
		final HSSFRow headerRow = sheet.createRow(0);

		final HSSFCellStyle headerDateCellStyle = workbook.createCellStyle();
		headerDateCellStyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);

		short headerColumn = 0;
		for (final String headerCellValue : Columnprddisplayexport) {
		final HSSFCell headerCell = headerRow.createCell(headerColumn++);
		headerCell.setCellStyle(headerDateCellStyle);
		headerCell.setCellValue(headerCellValue);
		}

		short rowNumber = 1;
		for (final ArrayList<String> productexceldata : prdDisplayExportlist) {

			// Data rows start at 1, directly under the header.
			final HSSFRow productvalueRow = sheet.createRow(rowNumber++);
			short productRowNumber = 0;
			final Iterator<String> cellValues = productexceldata.iterator();
			while (cellValues.hasNext()) {
				final Object cellValue = cellValues.next();
				final HSSFCell expenseValueRowCell = productvalueRow
						.createCell(productRowNumber++);
				expenseValueRowCell.setCellValue(cellValue.toString());
			}
		}
		workbook.setSheetName(0, sheetName);
		try {
			final FileOutputStream fileOut = new FileOutputStream(outputFile);
			// The workbook is written in full before the dialog is built, so Share offers a
			// finished file.
			workbook.write(fileOut);
			fileOut.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-"+"\n"+"/mnt/sdcard/FruitVegPOS/ReportFolder/productexcel.xls");
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (outputFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
						intent.setType("text/*");		
						ProductMain.this.startActivity(Intent.createChooser(intent, "Share Report via"));
					}
					dialog.dismiss();
				}
			});
			builder.show();

		} catch (IOException e) {
			// The IOException is wrapped so generateExcelFile's caller can catch it as an
			// HPSFException.
			throw new HPSFException(e.getMessage());
		}
	}



	/**
	 * Writes a header line and one line per product in products, with seven comma-separated
	 * values each. The values are written without quoting. The success dialog offers to share the
	 * file.
	 */
	protected void generateCsvFile(String fileName) {
		
		try {
			final int length = products.size();
			final File outputFile = new File(fileName);
			// FileWriter replaces any existing file at this path and uses the platform's default
			// charset.
			final FileWriter writer = new FileWriter(fileName);
			writer.append("Short Name");
			writer.append(',');
			writer.append("Long Name");
			writer.append(',');
			writer.append("Price");
			writer.append(',');
			writer.append("Tax");
			writer.append(',');
			writer.append("Base");
			writer.append(',');
			writer.append("Base Unit");
			writer.append(',');
			writer.append("Category");
			writer.append('\n');
			
			for (int j = 0; j < length; j++) {
						Product product = products.get(j);

				// ""+ writes a null name as the text "null".
				writer.append(""+product.getPrdShortName());
				writer.append(',');
				writer.append(""+product.getPrdLongName());
				writer.append(',');
				// A price of 4 becomes the currency symbol plus "4.00", and a tax of 0.5 becomes
				// "0.50%".
				writer.append(currencySymbol+formatter.format(product.getPrdRetailPrice()));
				writer.append(',');
				writer.append(formatter.format(product.getPrdTaxRate())+"%");
				writer.append(',');
				writer.append(""+product.getBase());
				writer.append(',');
				// A missing unit still writes its separator, so every data line keeps six commas
				// and seven fields; a missing category ends the line the same way.
				if(product.getBaseUnitType() != null)
				{	writer.append(""+product.getBaseUnitType().getBaseUnitName());
					writer.append(',');
				}
				else
				{	writer.append("");
					writer.append(',');
				}
				if(product.getCategoryType() != null)
				{	writer.append(""+product.getCategoryType().getCategoryName());
					writer.append('\n');
				}
				else
				{	writer.append("");
					writer.append('\n');
				}
			}
			// The writer is flushed and closed before the dialog appears, so a shared file is
			// complete.
			writer.flush();
			writer.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-"+"\n"+fileName);
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (outputFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
						intent.setType("text/*");		
						ProductMain.this.startActivity(Intent.createChooser(intent, "Share Report via"));						
					}
					dialog.dismiss();
				}
			});
			builder.show();

		} catch (IOException e) {
			// A write failure is only printed, and the success dialog is not shown.
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Ends this screen and returns to SellActivity. CLEAR_TOP with SINGLE_TOP reuses a
	 * SellActivity already in the task and clears the activities above it, instead of stacking a
	 * new one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();		
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
	}
	
	
	/**
	 * Runs each time the screen becomes visible, so products are reloaded after returning from
	 * another screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The page-size spinner must have its adapter before paging() runs, because paging() reads
		// its selected item.
		loadPageRecord(spinpageperrecord);
		loadlistproducts(lvprddisplist);
	}
	
	/**
	 * Fills the page-size spinner from R.array.pageperrecords_array. Every entry must be an
	 * integer or "All", since paging() parses any other entry with Integer.parseInt.
	 */
	private void loadPageRecord(Spinner spin) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(cont, R.array.pageperrecords_array, R.layout.custom_spinner_list);
		adapter.setDropDownViewResource(R.layout.customer_spinner);
		spin.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts the products first and passes the count as the max-record limit, so the find can
	 * return all of them into the static products list, then shows the current page.
	 */
	private void loadlistproducts(ListView lvprddisplist) {

		long maxrow = (Long) DaoService.getInstance(cont).executeService("Product", "count",
				new Product(), null);
		ExtraParams params = new ExtraParams();
		params.setMaxrecord(maxrow);

		products = (List<Product>) DaoService.getInstance(cont).executeService(
				"Product", "find", new Product(), params);

		paging();
	}
	
	
	
	/**
	 * On the last page only the page toast appears: with 3 pages, index 2 gives 2+1 == 3.
	 * Otherwise the index moves forward and paging() redraws.
	 */
	private void nextPageMethod(Button btnnextpage) {

		btnnextpage.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(pagenumber+1==pagelength)
					Toast.makeText(cont,"Page- "+(pagenumber+1)+" / "+pagelength ,Toast.LENGTH_SHORT).show();
				else
				{
					pagenumber++;
					Toast.makeText(cont,"Page- "+(pagenumber+1)+" / "+pagelength ,Toast.LENGTH_SHORT).show();
					paging();
				}
			}
		});
	}
	
	/**
	 * On the first page only the toast appears; otherwise the index moves back one and paging()
	 * redraws.
	 */
	private void prevPageMethod(Button btnprevpage) {

		btnprevpage.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(pagenumber==0)
					Toast.makeText(cont,"Page- "+(pagenumber+1)+" / "+pagelength ,Toast.LENGTH_SHORT).show();
				else
				{
					pagenumber--;
					Toast.makeText(cont,"Page- "+(pagenumber+1)+" / "+pagelength ,Toast.LENGTH_SHORT).show();
					paging();
				}
			}
		});
	}
	
	/**
	 * Shared by every list refresh. It reads the page size from the spinner, recounts the pages,
	 * rebuilds the jump-to-page spinner, and shows the slice of products for pagenumber. It is
	 * static and uses only the static views and the static cont, so onCreate must have assigned
	 * them before it first runs.
	 */
	protected static void paging() {

		// A new list is made each time, so an adapter from an earlier call keeps its old list.
		listOfProduct=new ArrayList<Product>();

		int i,lt;
		String str = spinpageperrecord.getSelectedItem().toString().trim();
		if(str.equalsIgnoreCase("All"))
			itemperlist=products.size();
		else
			itemperlist=Integer.parseInt(str);
		rowlength=products.size();

		if(itemperlist<=0)
			itemperlist=5;
		// 10 products at size 5 give exactly 2 pages with no remainder, so no extra page is added.
		pagelength = rowlength/itemperlist;
		if((rowlength%itemperlist)>0)
			pagelength++;
		if(pagelength==0)
			pagelength=1;

		// page numbers 1..pagelength for the jump-to-page spinner
		String[] pagelengarr=new String[pagelength];
		for(i=0;i<pagelength;i++)
		{
			int j=i+1;
			pagelengarr[i]=String.valueOf(j);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list,pagelengarr);
		adapter.setDropDownViewResource(R.layout.customer_spinner);
		// The jump spinner gets a new adapter with the current page count, so its choices follow
		// every change of page size or product count.
		spinjumptopage.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		spinjumptopage.setSelection(pagenumber);

		i=(pagenumber*itemperlist);
		int totalrecord=i+itemperlist;
		if(totalrecord>rowlength)
			lt=rowlength;
		else
			lt=totalrecord;

		textviewpage.setText((pagenumber+1)+"/"+pagelength);
		
		// Suggestions are refilled in the same loop as the page, so the search box only suggests
		// short names from the current page.
		searching_pro.clear();
		for(;i<lt;i++)
		{
		Product product = products.get(i);

		listOfProduct.add(product);
		searching_pro.add(product.getPrdShortName());
		}
		adapterprdsell=new PrdDisplayListAdapter(cont,listOfProduct);
		lvprddisplist.setAdapter(adapterprdsell);
		
		ArrayAdapter<String> adapterserchprd = new ArrayAdapter<String>(cont, android.R.layout.select_dialog_item,searching_pro);
		// Suggestions appear once two characters have been typed.
		searchproduct.setThreshold(2);
		searchproduct.setAdapter(adapterserchprd);

		adapterprdsell.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Shows one product per row with edit and delete buttons. It keeps the exact list it was
	 * given, so removals and edits made through that list change what it shows. getItem always
	 * returns null and getItemId always returns 0, so callers reach products only through the
	 * list.
	 */
	static class PrdDisplayListAdapter extends BaseAdapter{

		/**
		 * In practice this is listOfProduct, the same list the weight change and search work on.
		 */
		private List<Product> dataprddisp;

		public PrdDisplayListAdapter(Context cont, List<Product> products){
			this.dataprddisp=products;
		}

		@Override 	public int getCount() {
			return dataprddisp.size();
		}

		@Override 	public Object getItem(int position) {
			return null;
		}

		@Override	public long getItemId(int position) {
			return 0;
		}
		/**
		 * Caches a row's views in its tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder 
		{
			public TextView textprddispidd;
			public TextView textprddispshortname;
			public TextView textprddisplongname;
			public TextView textprddispcategory;
			public TextView textprddispprice;
			public TextView textprddispbase;
			public TextView textprddispbaseunit;
			public TextView textprddispeditprc;
			public TextView textprddispweighttyp;
			
			public Button buttonprddispedit;
			public Button buttonprddispdelete;
		}
		@Override 	public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;		
			// Views come from the static cont. A new row is inflated and gets a holder stored in
			// its tag; a recycled row takes its holder back from the tag.
			if(convertView==null)
			{
				
				LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = inflater.inflate(R.layout.prddisplaylist,null);

				holder = new ViewHolder();
				holder.textprddispidd=(TextView)convertView.findViewById(R.id.textprddispidd);
				holder.textprddispshortname=(TextView)convertView.findViewById(R.id.textprddispshortname);
				holder.textprddisplongname=(TextView)convertView.findViewById(R.id.textprddisplongname);
				holder.textprddispcategory=(TextView)convertView.findViewById(R.id.textprddispcategory);
				holder.textprddispprice=(TextView)convertView.findViewById(R.id.textprddispprice);
				holder.textprddispbase=(TextView)convertView.findViewById(R.id.textprddispbase);
				holder.textprddispbaseunit=(TextView)convertView.findViewById(R.id.textprddispbaseunit);
				holder.textprddispeditprc=(TextView)convertView.findViewById(R.id.textprddispeditprc);
				holder.textprddispweighttyp=(TextView)convertView.findViewById(R.id.textprddispweighttyp);
				holder.buttonprddispedit=(Button)convertView.findViewById(R.id.buttonprddispedit);
				holder.buttonprddispdelete=(Button)convertView.findViewById(R.id.buttonprddispdelete);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			// Final so the edit and delete listeners created below act on this row's product.
			final Product tempProduct = dataprddisp.get(position);
			holder.textprddispidd.setText(""+tempProduct.getId());
			holder.textprddispshortname.setText(""+tempProduct.getPrdShortName());
			holder.textprddisplongname.setText(""+tempProduct.getPrdLongName());
			holder.textprddispprice.setText(currencySymbol+formatter.format(tempProduct.getPrdRetailPrice()));
			holder.textprddispbase.setText(""+tempProduct.getBase());
			if(tempProduct.getCategoryType()!=null)
				holder.textprddispcategory.setText(""+tempProduct.getCategoryType().getCategoryName());
			if(tempProduct.getBaseUnitType()!=null)			
				holder.textprddispbaseunit.setText(""+tempProduct.getBaseUnitType().getBaseUnitName());
			
			final String preditpri=tempProduct.getPrdPriceEdit();
			// Only a price-edit value of "yes", in any case, shows "Yes"; anything else shows
			// "No".
			if(preditpri.equalsIgnoreCase("yes"))
				holder.textprddispeditprc.setText("Yes");
			else
				holder.textprddispeditprc.setText("No");
			
			
			final String pweighttyp=tempProduct.getWeightAuto();
			if(preditpri.equalsIgnoreCase("yes"))
				holder.textprddispeditprc.setText("Yes");
			else
				holder.textprddispeditprc.setText("No");
			
			// Weight code "2" is Manual and "1" is Auto; anything else, such as "0", is None.
			if(pweighttyp.equalsIgnoreCase("2"))
				holder.textprddispweighttyp.setText("Manual");
			else if(pweighttyp.equalsIgnoreCase("1"))
				holder.textprddispweighttyp.setText("Auto");
			else
				holder.textprddispweighttyp.setText("None");
			
			
			// A new listener is made on every bind. Its fields hold the widgets of the edit dialog
			// it opens, so two open dialogs do not share widgets.
			holder.buttonprddispedit.setOnClickListener(new View.OnClickListener() {
				
				private Dialog productDialog;
				private ArrayAdapter<String> adapterbaseunit,adaptercategory,adaptecurrency;

				private Spinner spinbaseunit,spincategory;
				private EditText edttaxrate,edtshortname,edtlongname,edtbase,edtprice,edtuploadimage;
				private CheckBox checkBoxeditprice;
				private RadioButton radioButtonServer1,radioButtonServer2,radioButtonServer3;
				private Button btnaddbaseunit,btneditbaseunit,btnaddcategory,btneditcategory,btnsave,btncancel,btnbrowseimage;
				
				
				@Override
				public void onClick(View v) {
					
					// Same optional PIN check as the screen's buttons, read from the preferences
					// through the static cont.
					SharedPreferences p= PreferenceManager.getDefaultSharedPreferences(cont);
					String saveapppin=""+p.getString("saveapppin","no");
					final String appin=p.getString("apppin","");
					if(saveapppin.equals("yes"))
					{
						final Dialog pinDialog	= new Dialog(cont);
						pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
						View vg = inflater.inflate(R.layout.apppinopen,null);
						pinDialog.setContentView(vg);
						pinDialog.setCancelable(true);
						pinDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						pinDialog.show();
						
						final EditText enterpin = (EditText) vg.findViewById(R.id.enterpin);
						Button openpin = (Button) vg.findViewById(R.id.openpin);
						openpin.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								String str=enterpin.getText().toString().trim();
								if(appin.equalsIgnoreCase(str))
								{
									pinDialog.dismiss();
									
									editProduct();
								}
								else
								{
									Toast.makeText(cont,"PIN not match. Please enter correct Old PIN." ,Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					else 
					{
						editProduct();
					}
				}
					// Builds the edit dialog, wires its buttons, then fills the spinners and the
					// fields. The spinners are loaded before loadEditProductData because it looks
					// up positions in adapterbaseunit and adaptercategory.
					private void editProduct() {
						
					productDialog	= new Dialog(cont);
					productDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					productDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					View vg = inflater.inflate(R.layout.productsetting_layout,null);
					productDialog.setContentView(vg);
					productDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					productDialog.show();
					
					spinbaseunit=(Spinner)vg.findViewById(R.id.spinbaseunit);
					spincategory=(Spinner)vg.findViewById(R.id.spincategory);
					edttaxrate=(EditText)vg.findViewById(R.id.edttaxrate);
					edtshortname=(EditText)vg.findViewById(R.id.edtshortname);
					edtlongname=(EditText)vg.findViewById(R.id.edtlongname);
					edtuploadimage=(EditText)vg.findViewById(R.id.edtuploadimage);
					radioButtonServer1=(RadioButton)vg.findViewById(R.id.radioButtonServer1);
					radioButtonServer2=(RadioButton)vg.findViewById(R.id.radioButtonServer2);
					radioButtonServer3=(RadioButton)vg.findViewById(R.id.radioButtonServer3);
					checkBoxeditprice=(CheckBox)vg.findViewById(R.id.checkBoxeditprice);
					edtprice=(EditText)vg.findViewById(R.id.edtprice);
					edtbase=(EditText)vg.findViewById(R.id.edtbase);
					btnaddbaseunit=(Button)vg.findViewById(R.id.btnaddbaseunit);
					addBaseUnit(btnaddbaseunit);
					btneditbaseunit=(Button)vg.findViewById(R.id.btneditbaseunit);
					editBaseUnit(btneditbaseunit);
					btnaddcategory=(Button)vg.findViewById(R.id.btnaddcategory);
					addCategory(btnaddcategory);
					btneditcategory=(Button)vg.findViewById(R.id.btneditcategory);
					editCategory(btneditcategory);

					btnbrowseimage=(Button)vg.findViewById(R.id.btnbrowseimage);
					chooseImageFileButton(btnbrowseimage);
					btnsave=(Button)vg.findViewById(R.id.btnsave);
					saveProduct(btnsave);
					btncancel=(Button)vg.findViewById(R.id.btncancel);

					btncancel.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							productDialog.dismiss();				
						}
					});
					
					loadBaseUnit(spinbaseunit);
					loadCategory(spincategory);
					
					loadEditProductData();		
					}
					// Registers this dialog's image field in the shared currentEdtuploadimage
					// before picking, so onImageSelected fills this dialog.
					private void chooseImageFileButton(Button button) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								currentEdtuploadimage = edtuploadimage;
								imagePickerManager.pickImage();
						}
						});
					}
						
						// Copies the product into the fields. ""+ shows a null value as "null",
						// and the price appears as a plain double, for example 12.5 rather than
						// "12.50".
						private void loadEditProductData() {
							edtshortname.setText(""+tempProduct.getPrdShortName());
							edtlongname.setText(""+tempProduct.getPrdLongName());
							edtuploadimage.setText(""+tempProduct.getPrdImage());
							edtprice.setText(""+tempProduct.getPrdRetailPrice());
							edttaxrate.setText(""+tempProduct.getPrdTaxRate());
							edtbase.setText(""+tempProduct.getBase());
							
							
							String preditpri=tempProduct.getPrdPriceEdit();
							if(preditpri.equalsIgnoreCase("yes"))
									checkBoxeditprice.setChecked(true);
							else
									checkBoxeditprice.setChecked(false);
							
							
							String pweighttyp=tempProduct.getWeightAuto();
							// Maps the weight code onto the radios: "2" checks the third, "1" the
							// second, and anything else the first. saveProduct maps them back to
							// "2", "1" and "0".
							if(pweighttyp.equalsIgnoreCase("2"))
							{
								radioButtonServer1.setChecked(false);	
								radioButtonServer2.setChecked(false);	
								radioButtonServer3.setChecked(true);
							}
							else if(pweighttyp.equalsIgnoreCase("1"))
							{
								radioButtonServer1.setChecked(false);	
								radioButtonServer2.setChecked(true);	
								radioButtonServer3.setChecked(false);
							}
							else
							{
								radioButtonServer1.setChecked(true);	
								radioButtonServer2.setChecked(false);	
								radioButtonServer3.setChecked(false);
							}
							
							
							if(tempProduct.getBaseUnitType() != null)
							{
								String baseUnitName = tempProduct.getBaseUnitType().getBaseUnitName();
								// getPosition finds the name in the list that loadBaseUnit just
								// built, by equality.
								spinbaseunit.setSelection(adapterbaseunit.getPosition(baseUnitName));
							}

							if(tempProduct.getCategoryType() != null)
							{
								String categoryName = tempProduct.getCategoryType().getCategoryName();
								spincategory.setSelection(adaptercategory.getPosition(categoryName));
							}
						}
						
						// The spinner list always starts with an empty entry, which saveProduct
						// reads as no unit, followed by the unit names in the order find returns
						// them. The new adapter is kept in a field so later lookups can find
						// positions by name.
						private void loadBaseUnit(Spinner spinbaseunit) {

							long maxrow = (Long) DaoService.getInstance(cont).executeService("BaseUnit", "count",
									new BaseUnit(),null);
							ExtraParams params = new ExtraParams();
							params.setMaxrecord(maxrow);	
							List<BaseUnit>listOfbaseunit= (List<BaseUnit>) DaoService.getInstance(cont).executeService(
									"BaseUnit", "find", new BaseUnit(), params);
							
							List<String> baseunitlist=new ArrayList<String>();
							if(!baseunitlist.contains(""))
								baseunitlist.add("");
							for (BaseUnit baseunit: listOfbaseunit) {
								baseunitlist.add(baseunit.getBaseUnitName());
							}						
							adapterbaseunit = new ArrayAdapter<String>(cont,android.R.layout.simple_dropdown_item_1line, baseunitlist);
							spinbaseunit.setAdapter(adapterbaseunit);
						}
						

						// Built like loadBaseUnit: an empty first entry meaning no category, then
						// every category name, with the adapter kept for lookups by name.
						private void loadCategory(Spinner spincategory) {
							long maxrow = (Long) DaoService.getInstance(cont).executeService("Category", "count",
									new Category(),null);
							ExtraParams params = new ExtraParams();
							params.setMaxrecord(maxrow);	
							List<Category>listOfcategory= (List<Category>) DaoService.getInstance(cont).executeService(
									"Category", "find", new Category(), params);
							
							List<String> categorylist=new ArrayList<String>();
							if(!categorylist.contains(""))
								categorylist.add("");
							for (Category category: listOfcategory) {
								categorylist.add(category.getCategoryName());
							}						
							adaptercategory = new ArrayAdapter<String>(cont,android.R.layout.simple_dropdown_item_1line, categorylist);
							spincategory.setAdapter(adaptercategory);
						}
						
						// The blank entry does nothing. Otherwise the first category with the
						// selected name is loaded into catgry, or catgry keeps only the name if
						// none is found, and the dialog sends the new name as an update of that
						// object.
						private void editCategory(Button btneditcategory) {

							btneditcategory.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {

									String selcategory = spincategory.getSelectedItem().toString().trim();
									System.out.println("prd_baseunit=="+selcategory);

									if(selcategory.length()>0)
									{
										long maxrow = (Long) DaoService.getInstance(cont).executeService("Category", "count",
												new Category(),null);
										ExtraParams params = new ExtraParams();
										params.setMaxrecord(maxrow);
										catgry = new Category();
										catgry.setCategoryName(selcategory);
										List<Category> list = (List<Category>) DaoService.getInstance(cont).executeService(
												"Category", "find", catgry, params);		
										if(list.size()>0)
										{
											catgry=list.get(0);
										}	

										AlertDialog.Builder builder = new AlertDialog.Builder(cont);

										builder.setTitle("Edit Category");
										final EditText input = new EditText(cont);
										input.setText("" + selcategory);
										input.setHint("Category Name");
										builder.setView(input);
										builder.setPositiveButton("Edit Category", new DialogInterface.OnClickListener() {
											@Override public void onClick(DialogInterface dialog, int which) {
												String category = input.getText().toString().trim();
												// A name that is empty after trimming shows a toast
												// and saves nothing.
												if (category != null && category.length() > 0) {

													catgry.setCategoryName(category);
													DaoService.getInstance(cont).executeService(
															"Category", "update", catgry, null);
													dialog.dismiss();
													// The spinner is rebuilt from the stored categories
													// and then set to the new name, so the edited entry
													// stays selected.
													loadCategory(spincategory);
													spincategory.setSelection(adaptercategory.getPosition(category));
													Toast.makeText(cont, "Category Successful Edited.", Toast.LENGTH_LONG).show();

												} else {
													dialog.dismiss();
													Toast.makeText(cont,"Category not saved!!!" + "\n--------------------- "+ "\nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
												}
											}
										});
										builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											@Override public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
										builder.show();
									}
								}
							});
						}
						
						// Same steps as editCategory for base units, using the shared bsunit
						// holder.
						private void editBaseUnit(Button button) {
							
							button.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {

									String selbaseunit = spinbaseunit.getSelectedItem().toString().trim();
									System.out.println("prd_baseunit=="+selbaseunit);

									if(selbaseunit.length()>0)
									{
										long maxrow = (Long) DaoService.getInstance(cont).executeService("BaseUnit", "count",
												new BaseUnit(),null);
										ExtraParams params = new ExtraParams();
										params.setMaxrecord(maxrow);
										bsunit = new BaseUnit();
										bsunit.setBaseUnitName(selbaseunit);
										List<BaseUnit> list = (List<BaseUnit>) DaoService.getInstance(cont).executeService(
												"BaseUnit", "find", bsunit, params);		
										if(list.size()>0)
										{
											bsunit=list.get(0);
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(cont);

										builder.setTitle("Edit BaseUnit");
										final EditText input = new EditText(cont);
										input.setText("" + selbaseunit);
										input.setHint("BaseUnit Name");
										builder.setView(input);
										builder.setPositiveButton("Edit BaseUnit", new DialogInterface.OnClickListener() {
											@Override public void onClick(DialogInterface dialog, int which) {

												String baseunit = input.getText().toString().trim();
												

												if (baseunit != null && baseunit.length() > 0) {

													bsunit.setBaseUnitName(baseunit);
													DaoService.getInstance(cont).executeService(
															"BaseUnit", "update", bsunit, null);
													dialog.dismiss();
													loadBaseUnit(spinbaseunit);
													spinbaseunit.setSelection(adapterbaseunit.getPosition(baseunit));
													Toast.makeText(cont, "BaseUnit Successful Edited.", Toast.LENGTH_LONG).show();

												} else {
													dialog.dismiss();
													Toast.makeText(cont,"BaseUnit not saved!!!" + "\n--------------------- "+ "\nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
												}
											}
										});
										builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											@Override public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
										builder.show();
									}
								}
							});
						}
						
						
						
						
						// Inserts a new unit with the typed name, then rebuilds the spinner and
						// selects it. A name that is empty after trimming is rejected with a
						// toast.
						private void addBaseUnit(Button button) {

							button.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {

									AlertDialog.Builder builder = new AlertDialog.Builder(cont);
									builder.setTitle("Add New BaseUnit");
									final EditText input = new EditText(cont);
									input.setHint("BaseUnit Name");
									builder.setView(input);
									builder.setPositiveButton("Add BaseUnit", new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {

											bsunit = new BaseUnit();
											String baseunit = input.getText().toString().trim();
											

											if (baseunit != null && baseunit.length() > 0) {
												bsunit.setBaseUnitName(baseunit);
												DaoService.getInstance(cont).executeService(
														"BaseUnit", "insert", bsunit, null);
												dialog.dismiss();
												loadBaseUnit(spinbaseunit);
												spinbaseunit.setSelection(adapterbaseunit.getPosition(baseunit));
												Toast.makeText(cont, "BaseUnit Successful Added.", Toast.LENGTH_LONG).show();

											} else {
												dialog.dismiss();
												Toast.makeText(cont,"BaseUnit not saved!!!" + "\n--------------------- "+ "\nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
											}
										}
									});
									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									builder.show();

								}
							});
						}
						
						
						// Same as addBaseUnit for categories, using the shared catgry holder.
						private void addCategory(Button button) {

							button.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {

									AlertDialog.Builder builder = new AlertDialog.Builder(cont);

									builder.setTitle("Add New Category");
									final EditText input = new EditText(cont);
									input.setHint("Category Name");
									builder.setView(input);
									builder.setPositiveButton("Add Category", new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {

											catgry = new Category();
											String category = input.getText().toString().trim();
											

											if (category != null && category.length() > 0) {
												catgry.setCategoryName(category);
												DaoService.getInstance(cont).executeService(
														"Category", "insert", catgry, null);
												dialog.dismiss();
												loadCategory(spincategory);
												spincategory.setSelection(adaptercategory.getPosition(category));
												Toast.makeText(cont, "Category Successful Added.", Toast.LENGTH_LONG).show();

											} else {
												dialog.dismiss();
												Toast.makeText(cont,"Category not saved!!!" + "\n--------------------- "+ "\nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
											}
										}
									});
									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									builder.show();

								}
							});
						}

						
						// Rebuilds the row's product from the dialog and updates it in place. A
						// blank price or tax is read as "0"; text that is not a number, such as a
						// lone ".", is marked on its field and nothing is saved.
						private void saveProduct(Button button) {

							button.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									
									newProduct = new Product();
									
									String shortname = edtshortname.getText().toString().trim();
									String longname = edtlongname.getText().toString().trim();
									String imagepath = edtuploadimage.getText().toString().trim();
									double price;
									try {
										// A blank field becomes "0". The rounding below formats
										// through the Locale.US formatter and parses back, so
										// 7.126 becomes 7.13.
										price = Double.parseDouble(edtprice.getText().toString().trim().length()>0?edtprice.getText().toString().trim():"0");
									} catch (NumberFormatException e) {
										edtprice.setError("Enter a number");
										return;
									}
									Double roundedPrice=Double.parseDouble(formatter.format(price));
									String base = edtbase.getText().toString().trim();
									double tax;
									try {
										tax = Double.parseDouble(edttaxrate.getText().toString().trim().length()>0?edttaxrate.getText().toString().trim():"0");
									} catch (NumberFormatException e) {
										edttaxrate.setError("Enter a number");
										return;
									}
									Double roundedTax=Double.parseDouble(formatter.format(tax));
									
									// A blank unit selection skips the lookup and leaves the
									// product with no unit. Otherwise the first unit with that
									// exact name is used, or a new BaseUnit carrying only the
									// name if none matches. The same holds for the category.
									bsunit = null;
									catgry = null;
									String baseunitselect = spinbaseunit.getSelectedItem().toString().trim();
									if(baseunitselect.length()>0)
									{
										long maxrow = (Long) DaoService.getInstance(cont).executeService("BaseUnit", "count",
												new BaseUnit(), null);
										ExtraParams params = new ExtraParams();
										params.setMaxrecord(maxrow);
										bsunit = new BaseUnit();
										bsunit.setBaseUnitName(baseunitselect);
										List<BaseUnit> list = (List<BaseUnit>) DaoService.getInstance(cont).executeService(
												"BaseUnit", "find", bsunit, params);		
										if(list.size()>0)
										{
											bsunit=list.get(0);
										}
									}
									String categoryselect = spincategory.getSelectedItem().toString().trim();
									if(categoryselect.length()>0)
									{
										long maxrow = (Long) DaoService.getInstance(cont).executeService("Category", "count",
												new Category(),null);
										ExtraParams params = new ExtraParams();
										params.setMaxrecord(maxrow);
										catgry = new Category();
										catgry.setCategoryName(categoryselect);
										List<Category> list = (List<Category>) DaoService.getInstance(cont).executeService(
												"Category", "find", catgry, params);		
										if(list.size()>0)
										{
											catgry=list.get(0);
										}	
									}
									
									String autowt;
									// First radio: ONOFF "OFF", code "0". Second: ONOFF "ON", code
									// "1". Third: code "2", ONOFF left as it was. None checked:
									// ONOFF "OFF", code "0". The cast works because cont is this
									// activity.
									if (radioButtonServer1.isChecked()) {
										SharedPrefrenceManager.setString((Activity) cont,SharedPrefrenceManager.ONOFF ,"OFF"); autowt="0"; }
									else if (radioButtonServer2.isChecked()) {
										SharedPrefrenceManager.setString((Activity) cont,SharedPrefrenceManager.ONOFF ,"ON"); autowt="1"; }
									else if (radioButtonServer3.isChecked()) { autowt="2"; }else{
										SharedPrefrenceManager.setString((Activity) cont,SharedPrefrenceManager.ONOFF ,"OFF"); autowt="0"; }
									
									
									
									String editprice;
									if(checkBoxeditprice.isChecked())
										editprice="yes";
									else
										editprice="no";
									
									// The single | evaluates every test. editprice, autowt and the
									// rounded values are never empty, so only the names, image
									// path and base can fail. An empty price or tax field is
									// marked only when another field has already failed, because a
									// blank number was read as 0.
									if(shortname.isEmpty() |longname.isEmpty()|imagepath.isEmpty()|editprice.isEmpty()|autowt.isEmpty()|roundedPrice.toString().isEmpty()|roundedTax.toString().isEmpty()|base.isEmpty()) {
									   if(shortname.isEmpty()) {  edtshortname.setError("Field can't be empty"); }
									   if(longname.isEmpty()) {  edtlongname.setError("Field can't be empty"); }
										if(imagepath.isEmpty())  {  edtuploadimage.setError("Field can't be empty"); }
										if(edtprice.getText().toString().isEmpty()) {  edtprice.setError("Field can't be empty"); }
										if(edttaxrate.getText().toString().isEmpty())  {  edttaxrate.setError("Field can't be empty"); }
										if(base.isEmpty())  {  edtbase.setError("Field can't be empty"); }
										   String title="Error";
										   String message="Please enter every details";
										   String posButn="OK";
										   new AlertDialog.Builder(cont).setTitle(title).setMessage(message).setNegativeButton(posButn,new DialogInterface.OnClickListener(){
										       @Override public void onClick(DialogInterface dialog, int which) {
										    	   dialog.dismiss();	} }).show();	}
									else
									{
										// The row's Product is changed in place. The same object
										// sits in listOfProduct and products, so
										// notifyDataSetChanged shows the new values without a
										// reload.
										tempProduct.setPrdShortName(shortname);
										tempProduct.setPrdLongName(longname);
										tempProduct.setPrdImage(imagepath);
										tempProduct.setPrdPriceEdit(editprice);
										tempProduct.setWeightAuto(autowt);
										tempProduct.setPrdRetailPrice(roundedPrice);
										tempProduct.setPrdTaxRate(roundedTax);
										tempProduct.setBase(base);
										tempProduct.setBaseUnitType(bsunit);  
										tempProduct.setCategoryType(catgry);
										DaoService.getInstance(cont).executeService(
												"Product", "update", tempProduct, null);
										productDialog.dismiss();
										adapterprdsell.notifyDataSetChanged();
										Toast.makeText(cont, "Product Successful Edited.", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
						
				});
				
			// After the optional PIN check, the user must confirm. Delete removes the product
			// through DaoService and then drops it from the adapter's list at the position this
			// row was bound to.
			holder.buttonprddispdelete.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					
					SharedPreferences p= PreferenceManager.getDefaultSharedPreferences(cont);
					String saveapppin=""+p.getString("saveapppin","no");
					final String appin=p.getString("apppin","");
					if(saveapppin.equals("yes"))
					{
						final Dialog pinDialog	= new Dialog(cont);
						pinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
						View vg = inflater.inflate(R.layout.apppinopen,null);
						pinDialog.setContentView(vg);
						pinDialog.setCancelable(true);
						pinDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						pinDialog.show();
						
						final EditText enterpin = (EditText) vg.findViewById(R.id.enterpin);
						Button openpin = (Button) vg.findViewById(R.id.openpin);
						openpin.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								String str=enterpin.getText().toString().trim();
								if(appin.equalsIgnoreCase(str))
								{
									pinDialog.dismiss();
									
									String prdname=tempProduct.getPrdShortName();
									
									AlertDialog.Builder builder = new AlertDialog.Builder(cont);
									builder.setTitle("Delete!!!");
									builder.setMessage("Are you sure want to delete - "+prdname + " ?" + "\n");
									builder.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											DaoService.getInstance(cont).executeService(
													"Product", "delete", tempProduct, null);
											// dataprddisp is the current page list, so products
											// still holds this product until onStart reloads it.
											dataprddisp.remove(position);
											adapterprdsell.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
									builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.show();
								}
								else
								{
									Toast.makeText(cont,"PIN not match. Please enter correct Old PIN." ,Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					else
					{
						String prdname=tempProduct.getPrdShortName();
						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Delete!!!");
						builder.setMessage("Are you sure want to delete - "+prdname + " ?" + "\n");
						builder.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								DaoService.getInstance(cont).executeService(
										"Product", "delete", tempProduct, null);
								dataprddisp.remove(position);
								adapterprdsell.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				}});
			return convertView;
		}

	    /**
	     * Shows images as 100-by-100 pixel cells, decoding each from the file path in column
	     * columnIndex of the static cursor. Its count comes straight from that cursor.
	     */
	    public class ImageAdapter extends BaseAdapter {
	        private Context context;

	        public ImageAdapter(Context localContext) {
	            context = localContext;
	        }
	        public int getCount() {
	            return cursor.getCount();
	        }
	        public Object getItem(int position) {
	            return position;
	        }
	        public long getItemId(int position) {
	            return position;
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ImageView picturesView;
	            // Only a new view gets the scale type, padding and size; a recycled view keeps
	            // them.
	            if (convertView == null) {
	                picturesView = new ImageView(context);
	                cursor.moveToPosition(position);
	                picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	                picturesView.setPadding(8, 8, 8, 8);
	                picturesView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
	            } else {
	                picturesView = (ImageView) convertView;
	            }
        	    // BitmapFactory.decodeFile returns null for a file it cannot decode, and
        	    // setImageBitmap(null) then leaves the cell empty.
        	    Bitmap bitmap=BitmapFactory.decodeFile(cursor.getString(columnIndex));
	            picturesView.setImageBitmap(bitmap);
	            return picturesView;
	        }
	      }
       }
	
	
}
