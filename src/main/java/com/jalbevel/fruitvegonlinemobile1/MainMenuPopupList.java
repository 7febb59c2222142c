/*
 * Builds the app's drop-down menus as PopupWindows listing text entries, and turns a tap on an
 * entry into starting another activity, saving a display preference, or running a counter login
 * against a web API. Each public show method inflates the same popup layout, fills the shared
 * static label list, attaches a MenuPopupListAdapter and a position-keyed click listener, and
 * leaves the finished window in the static mpopup field. None of them displays it; within this
 * class a popup is shown only by the settings menu, for its layout, style and sort sub-menus,
 * which it builds on a fresh instance. Because the popup, its view, list and labels are static,
 * each build replaces what the previous one left there.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalbevel.fruitvegonlinemobile1.stock.CurrentStockActivity;
import com.jalbevel.fruitvegonlinemobile1.stock.DailyCollectionReportActivity;
import com.jalbevel.fruitvegonlinemobile1.stock.PaymentCollectionsActivity;
import com.jalbevel.fruitvegonlinemobile1.stock.StoreCustomerListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainMenuPopupList  {

	/**
	 * Shared by every instance; the constructor and each menu builder overwrite it, and click
	 * handlers dismiss whatever popup it holds when the tap arrives.
	 */
	public static PopupWindow mpopup;
	/**
	 * Root view inflated from R.layout.popup by the most recent builder; being static, it always
	 * belongs to the last popup built.
	 */
	public static View popUpView ;
	/**
	 * Labels for the current menu; each builder clears and refills it, and a label's index must
	 * equal the switch case that handles it.
	 */
	private static ArrayList<String> mGroupCollection = new ArrayList<String>();
	/**
	 * The list inside popUpView that shows mGroupCollection and receives the item clicks.
	 */
	private static ListView mExpandableListView;
	/**
	 * Context used to inflate views, read and write preferences, show dialogs and start
	 * activities; when it has no valid window, showing a dialog throws BadTokenException, which
	 * the dialog calls below catch.
	 */
	private Context cont;
	public DisplayMetrics dm;
	protected float density;
	/**
	 * Second instance created by the settings menu to build a sub-menu; its builder overwrites the
	 * static mpopup, which the click handler then shows.
	 */
	private MainMenuPopupList menuPopupList;
	
	/**
	 * Replaces the static mpopup with an empty PopupWindow, so creating an instance drops the
	 * reference to any popup built earlier without dismissing it.
	 */
	public MainMenuPopupList(Context context) {
		this.cont = context;
		mpopup = new PopupWindow(cont);
	}
	
	/**
	 * Converts density-independent pixels to physical pixels as dp × densityDpi / 160, truncated
	 * toward zero; for example 200 dp at 480 dpi gives 600 px, and 250 dp at 213 dpi gives 250 ×
	 * 1.33125 = 332.8, returned as 332.
	 */
	public static int convertDpToPixel(int dp, Context context) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int) (dp * (metrics.densityDpi / 160f));

		return px;
	}
	
	/**
	 * Builds the sales-report menu: seven labels, each position starting one report activity after
	 * the popup is dismissed; this popup is 200 dp wide, narrower than the 250 dp used by the
	 * other menus.
	 */
	public void showpopuphistory() {

		density = cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		// The fourth argument makes the popup focusable, so it takes focus and key events such as
		// Back while open; width comes from convertDpToPixel and height wraps the list.
		mpopup = new PopupWindow(popUpView,convertDpToPixel(200,cont), LayoutParams.WRAP_CONTENT, true);

		// PopupWindow reacts to touches outside itself only when it has a background, so this
		// empty drawable together with setOutsideTouchable lets a tap outside close the menu.
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		// The static list still holds the previous menu's labels, so it is emptied first; without
		// this the new entries would be appended after the old ones and positions would no longer
		// match the switch.
		mGroupCollection.clear();

		// Position 0 here is case 0 below, so reordering or inserting a label needs the same
		// change in the switch.
		mGroupCollection.add("Sales Summary");
		mGroupCollection.add("Sales Totals By Date");
		mGroupCollection.add("Today Sales By Categories");
		mGroupCollection.add("Today Sales By Products");
		mGroupCollection.add("Sales By Categories");
		mGroupCollection.add("Sales By Products");
		mGroupCollection.add("Customer List");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		// Runs on each tap; groupPosition is the tapped row's index in mGroupCollection, and rows
		// without a case fall to default and do nothing.
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				  case 0:
					  // Closes the menu held in the static field before the next screen starts.
					  mpopup.dismiss();
					  Intent intent =new Intent(cont, SalesHistory.class);
					  // With FLAG_ACTIVITY_CLEAR_TOP, if this activity already runs in the task,
					  // the activities above it are finished; without FLAG_ACTIVITY_SINGLE_TOP
					  // that existing instance is itself recreated with the new intent.
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(intent);
					  break;
					  
				  case 1:
					  
					 mpopup.dismiss();
					 Intent salesByDate =new Intent(cont, SalesByDate.class);
					 salesByDate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 cont.startActivity(salesByDate);
					  
					  break;
					  
				  case 2:
                   
					  mpopup.dismiss();
					 Intent salesByMonth =new Intent(cont, SalesByMonth.class);
					 salesByMonth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 cont.startActivity(salesByMonth);
					  
					  break;
					  
				  case 3:
                   
					  mpopup.dismiss();
					  Intent salesByMonthPrd =new Intent(cont, SalesByMonthPrd.class);
					  salesByMonthPrd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(salesByMonthPrd);
					  
					  break;
					  
				  case 4:
	                   
					  mpopup.dismiss();
					  Intent salesByCategory =new Intent(cont, SalesByCategory.class);
					  salesByCategory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(salesByCategory);
					  break;
					  
				  case 5:
                   
					  mpopup.dismiss();
					  Intent salesByCategoryPrd =new Intent(cont, SalesByCategoryPrd.class);
					  salesByCategoryPrd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(salesByCategoryPrd);
					  break;
					  
				  case 6:
                   
					  mpopup.dismiss();
					  Intent customerReport =new Intent(cont, CustomerReport.class);
					  customerReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(customerReport);
					  break;
					  
					default:
						break;
				}

			}
		});

	}
	
	/**
	 * Builds the settings menu of fourteen labels handled by cases 0 to 13; most positions start
	 * an activity, positions 9, 10 and 12 open a second popup, and 13 opens a dialog.
	 */
	public void showpopupprd() {

		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Product Settings");
		mGroupCollection.add("Product Sequence");
		mGroupCollection.add("Application Settings");
		mGroupCollection.add("Printer Settings");
		mGroupCollection.add("Weight Scale Settings");
		mGroupCollection.add("Bluetooth Weight Scale Settings");
		mGroupCollection.add("Reset Data");
		mGroupCollection.add("BackUp/Restore/Fresh");
		mGroupCollection.add("PIN Security");
		mGroupCollection.add("Select Layout ( Left )");
		mGroupCollection.add("Select Style ( Right )");

		mGroupCollection.add("URL Setting");
		mGroupCollection.add("Sort By");
		mGroupCollection.add("Weight Scale Reading");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				  case 0:
					  mpopup.dismiss();
					  Intent intent =new Intent(cont, ProductMain.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(intent);
					  break;
					  
					  case 1:
						  
						  mpopup.dismiss();
						  Intent adjprdseq =new Intent(cont, AdjustProductSequence.class);
						  adjprdseq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(adjprdseq);
						  
						  break;
					  
					  case 2:
		                   
						  mpopup.dismiss();
						  Intent appset =new Intent(cont, ApplicationSetting.class);
						  appset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(appset);
						  break;
						  
					  case 3:
		                   
						  mpopup.dismiss();
						  Intent printerset =new Intent(cont, SetupPrinter.class);
						  printerset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(printerset);
						  break;
					  
					  case 4:
		                   
						  mpopup.dismiss();
						  Intent weighset =new Intent(cont, SetupWeightScale.class);
						  weighset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(weighset);
						  break;
					  
					  case 5:
		                   
						  mpopup.dismiss();
						  Intent bluetoothweighset =new Intent(cont, SetupBluetoothWeightScale.class);
						  bluetoothweighset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(bluetoothweighset);
						  break;
						  
					  case 6:
		                   
						  mpopup.dismiss();
						  Intent resetdata =new Intent(cont, Reset.class);
						  resetdata.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(resetdata);
						  
						  break;
						  
						  case 7:
			                   
							  mpopup.dismiss();
							  Intent backuprestore =new Intent(cont, DbBackupRestore.class);
							  backuprestore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							  cont.startActivity(backuprestore);
							  
							  break;
							  
							  
						  case 8:
				                   
								  mpopup.dismiss();
								  Intent pinsecurity =new Intent(cont, PinSecurity.class);
								  pinsecurity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								  cont.startActivity(pinsecurity);
								  
								  break;
								  
				              case 9:
				            	  
				            	  mpopup.dismiss();
				            	  // The dismiss above must come first, because the new instance's
				            	  // constructor and showLayout each overwrite the static mpopup;
				            	  // the showAsDropDown that follows then displays the layout
				            	  // sub-menu, anchored under this list with a one-pixel offset in
				            	  // x and y.
				            	  menuPopupList = new MainMenuPopupList(cont);
				            	  menuPopupList.showLayout();
				            	  mpopup.showAsDropDown(parent, 1, 1);
				            	  break;
				            	  
				            	  
				              case 10:
				            	  
				            	  mpopup.dismiss();
				            	  menuPopupList = new MainMenuPopupList(cont);
				            	  // Same sequence as case 9, with showStyle filling the sub-menu.
				            	  menuPopupList.showStyle();
				            	  mpopup.showAsDropDown(parent, 1, 1);
				            	  break;
				            	  
				              case 11:
				                   
								  mpopup.dismiss();
								  Intent urlsetting =new Intent(cont, UrlSettingActivity.class);
								  urlsetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								  cont.startActivity(urlsetting);
								  
								  break;
								  
								  
				               case 12:
									  
				            	    mpopup.dismiss();
				            	    menuPopupList = new MainMenuPopupList(cont);
				            	    // Same sequence as case 9, with showSortBy filling the
				            	    // sub-menu.
				            	    menuPopupList.showSortBy();
				            	    mpopup.showAsDropDown(parent, 1, 1);
				            	    break;
				            	    
							  case 13:
								  
				            	    mpopup.dismiss();
				            	    menuPopupList = new MainMenuPopupList(cont);
				            	    // No showAsDropDown here, because showWeightReadingUnit opens
				            	    // an AlertDialog itself; the constructor still replaces the
				            	    // static mpopup with an empty PopupWindow.
				            	    menuPopupList.showWeightReadingUnit();
				            	    break;
								 
				              
				              
					default:
						break;
				}

			}
		});

	}

	/**
	 * Lets the user pick the scale's reading unit from a single-choice dialog and stores it as "G"
	 * or "K" under WEIGHT_READING_UNIT.
	 */
	private void showWeightReadingUnit()
	{
		// A finishing activity can no longer host a new window, so the dialog is skipped.
		if (cont instanceof Activity && ((Activity) cont).isFinishing()) {
			return;
		}

		final String[] units = {
				"Gram (Superb,Master)",
				"Kilogram (Prime,Slintec)"
		};

		String current = SharedPref.getString(
				cont,
				SharedPref.WEIGHT_READING_UNIT
		);

		// "G" preselects the gram row; any other stored value, including "K" or null, preselects
		// kilogram. "G".equals is null-safe, so a missing value causes no exception.
		int selected = "G".equals(current) ? 0 : 1;

		try {
			AlertDialog.Builder adb = new AlertDialog.Builder(
					cont
			);

			adb.setTitle("Weight Scale Reading");

			// Tapping a row saves at once and closes the dialog; there is no OK button, and Cancel
			// closes it without writing anything.
			adb.setSingleChoiceItems(units, selected,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// Row 0 maps to "G" and row 1 to "K", the same codes read near the top
							// of this method.
							String value = which == 0 ? "G" : "K";

							SharedPref.setString(
									cont,
									SharedPref.WEIGHT_READING_UNIT,
									value
							);

							// CLEAR_TOP with SINGLE_TOP finishes whatever is above an existing
							// SellActivity and delivers this intent to that instance through
							// onNewIntent rather than recreating it.
							Intent intent = new Intent(cont, SellActivity.class);

							intent.addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP |
											Intent.FLAG_ACTIVITY_SINGLE_TOP
							);

							cont.startActivity(intent);
						}
					});

			adb.setNegativeButton("Cancel", null);

			adb.show();

		} catch (Exception e) {
			// Any failure building or showing the dialog is only printed, so the menu tap then has
			// no visible effect.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the two-entry sort sub-menu; the choice is stored under SharedPref.SORTBY as "A" for
	 * alphabetical or "S" for sequence, and SellActivity is brought back to the front.
	 */
	private void showSortBy()
	{
		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Sort Alphabetically (A-Z)");
		mGroupCollection.add("Sort by Sequence (Default)");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int groupPosition, long id) {

				// No default branch: a position other than 0 or 1 matches nothing and the tap is
				// ignored.
				switch (groupPosition) 
				{
				  case 0:
	                  
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.SORTBY, "A");
					  Intent intent =new Intent(cont, SellActivity.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(intent);
					  break;
					  
				  case 1:
				 
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.SORTBY, "S");
					  Intent sortBySequence =new Intent(cont, SellActivity.class);
					  sortBySequence.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(sortBySequence);
				  
					  break;
				  
				}
				
			}
				
		});
	}
	
	/**
	 * Builds the eight-entry style sub-menu; row n stores the string n + 1 under SharedPref.STYLE,
	 * so the third row saves "3", and SellActivity is then brought to the front.
	 */
	private void showStyle() 
	{
		
		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		// The stored style code comes from the case, not from this text, so renaming a label keeps
		// its code while reordering labels changes which code each row saves.
		mGroupCollection.add("Style --> 1");
		mGroupCollection.add("Style --> 2");
		mGroupCollection.add("Style --> 3");
		mGroupCollection.add("Style --> 4");
		
		mGroupCollection.add("Style --> 5");
		mGroupCollection.add("Style --> 6");
		mGroupCollection.add("Style --> 7");
		mGroupCollection.add("Style --> 8");
	
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) 
				{
				  case 0:
					  
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.STYLE, "1");
					  
					  Intent intent =new Intent(cont, SellActivity.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(intent);
					  break;
					  
				  case 1:
				 
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.STYLE, "2");
					  Intent style2 =new Intent(cont, SellActivity.class);
					  style2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(style2);
				  
					  break;
				  
				  case 2:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "3");
	                  Intent style3 =new Intent(cont, SellActivity.class);
	                  style3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style3);
				  
					  break;
					  
				  case 3:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "4");
	                  Intent style4 =new Intent(cont, SellActivity.class);
	                  style4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style4);
				  
					  break;
					  
				  case 4:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "5");
	                  Intent style5 =new Intent(cont, SellActivity.class);
	                  style5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style5);
				  
					  break;
					  
				  case 5:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "6");
	                  Intent style6 =new Intent(cont, SellActivity.class);
	                  style6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style6);
				  
					  break;
					  
				  case 6:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "7");
	                  Intent style7 =new Intent(cont, SellActivity.class);
	                  style7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style7);
				  
					  break;
					
				  case 7:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.STYLE, "8");
	                  Intent style8 =new Intent(cont, SellActivity.class);
	                  style8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(style8);
				  
					  break;
				  
					default:
						break;
				}
				
			}	
		});
	
	}
	
	/**
	 * Builds the four-entry layout sub-menu; as in showStyle, row n saves the string n + 1, here
	 * under SharedPref.LAYOUT, so the first row saves "1".
	 */
	private void showLayout() 
	{
		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Layout --> 1");
		mGroupCollection.add("Layout --> 2");
		mGroupCollection.add("Layout --> 3");
		mGroupCollection.add("Layout --> 4");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				  case 0:
					  
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.LAYOUT, "1");
					  Intent intent =new Intent(cont, SellActivity.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(intent);
					  break;
					  
				  case 1:
				 
					  mpopup.dismiss();
					  SharedPref.setString(cont, SharedPref.LAYOUT, "2");
					  
					  Intent layout2 =new Intent(cont, SellActivity.class);
					  layout2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(layout2);
				  
					  break;
				  
				  case 2:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.LAYOUT, "3");
	                  Intent layout3 =new Intent(cont, SellActivity.class);
	                  layout3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(layout3);
				  
					  break;
					  
				  case 3:
					  
	                  mpopup.dismiss();
	                  SharedPref.setString(cont, SharedPref.LAYOUT, "4");
	                  Intent layout4 =new Intent(cont, SellActivity.class);
	                  layout4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  cont.startActivity(layout4);
				  
					  break;
					  
					default:
						break;
				}
				
			}
		});
	}
	
	
	/**
	 * Builds the stock menu of four screens from the stock package, each started with CLEAR_TOP
	 * after the popup is dismissed.
	 */
	public void showStock() {

		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Current Stock");
		mGroupCollection.add("Daily Collection Report");
		mGroupCollection.add("Customer List");
		mGroupCollection.add("Payment Collections");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				  case 0:
					  mpopup.dismiss();
					  Intent intent =new Intent(cont, CurrentStockActivity.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(intent);
					  
					  break;
					  
				  case 1:
           
					  mpopup.dismiss();
					  Intent dailyCollection =new Intent(cont, DailyCollectionReportActivity.class);
					  dailyCollection.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(dailyCollection);
				  
					  break;
					  
					  case 2:
				           
						  mpopup.dismiss();
						  Intent customerList =new Intent(cont, StoreCustomerListActivity.class);
						  customerList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(customerList);
					  
						  break;
						  
					  case 3:
				           
						  mpopup.dismiss();
				
						  Intent paymentCollections =new Intent(cont, PaymentCollectionsActivity.class);
						  paymentCollections.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  cont.startActivity(paymentCollections);
					  
						  break;
				  
					default:
						break;
				}
				
			}
		});
	}
	
		/**
		 * Builds the purchase menu of six entries; position 5 starts AdjustProductSequence, the
		 * same activity as position 1 of the settings menu.
		 */
		public void showPurchase() {

		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Purchase");
		mGroupCollection.add("Opening Stock");
		mGroupCollection.add("Ladger Report");
		mGroupCollection.add("Purchase Report");
		
		mGroupCollection.add("Vendor List");
		mGroupCollection.add("Product Sequence");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				  case 0:
					  mpopup.dismiss();
					  Intent intent =new Intent(cont, PurchaseActivity.class);
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(intent);
					  break;
					  
				  case 1:
           
					  mpopup.dismiss();
					  Intent openingStock =new Intent(cont, OpeningStockActivity.class);
					  openingStock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(openingStock);
				  
					  break;
				  
				  case 2:
                   
					  mpopup.dismiss();
					  Intent ladgerReport =new Intent(cont, LadgerAllProductReport.class);
					  ladgerReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(ladgerReport);
					  
					  break;
					  
				  case 3:
                   
					  mpopup.dismiss();
					  Intent purchaseReport =new Intent(cont, PurchaseReport.class);
					  purchaseReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(purchaseReport);
					  
					  break;
					  
				  case 4:
	                   
					  mpopup.dismiss();
					  Intent vendorReport =new Intent(cont, VendorReport.class);
					  vendorReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(vendorReport);
					  break;
					  
				  case 5:
	                   
					  mpopup.dismiss();
					  Intent adjprdseq =new Intent(cont, AdjustProductSequence.class);
					  adjprdseq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  cont.startActivity(adjprdseq);
				  
					  break;
					  
					default:
						break;
				}

			}
		});

	}
	
	

	/**
	 * Shows a non-cancelable message whose single OK button just closes it; only BadTokenException
	 * is caught, so other failures propagate to the caller.
	 */
	private void showLoginResultDialog(String title, String message) {
		try {
			AlertDialog.Builder adb = new AlertDialog.Builder(cont);
			adb.setTitle(title);
			adb.setMessage(message);
			adb.setCancelable(false);
			adb.setPositiveButton("OK", null);
			adb.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the three-entry menu for the current sale, counter login and online settings; the
	 * login entry builds its own dialog and talks to the server, the others start activities.
	 */
	public void showselllogin() {

		density = (int) cont.getResources().getDisplayMetrics().density;

		mpopup = new PopupWindow(cont);

		LayoutInflater inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popUpView = inflater.inflate(R.layout.popup, null);

		mpopup = new PopupWindow(popUpView,convertDpToPixel(250,cont), LayoutParams.WRAP_CONTENT, true);

		mpopup.setBackgroundDrawable(new BitmapDrawable());
		
		mpopup.setOutsideTouchable(true);
		
		mExpandableListView = (ListView)popUpView.findViewById(R.id.expandableListView);
		
		mGroupCollection.clear();

		mGroupCollection.add("Current Sell");
		mGroupCollection.add("Login");
		mGroupCollection.add("Online Setting");
		
		MenuPopupListAdapter adapter = new MenuPopupListAdapter(cont, mGroupCollection);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {

				switch (groupPosition) {
				
				  case 0:
					  
					  mpopup.dismiss();
					  Intent sellIntent =new Intent(cont, SellActivity.class);
					  // CLEAR_TOP with SINGLE_TOP reuses an existing SellActivity through
					  // onNewIntent instead of recreating it.
					  sellIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					  cont.startActivity(sellIntent);
					  
					  break;
					  
				  case 1:
				
					  mpopup.dismiss();
					  // The dialog prefills stored credentials, and OK validates them, blanks the
					  // stored session fields, and posts the credentials on a background thread.
					  // The result either saves the returned counter session or reports the
					  // failure while the dialog stays open for another try.
					  final Dialog loginDialog = new Dialog(cont);
						loginDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						// A window feature must be requested before setContentView, so this call
						// has to stay ahead of the content being set.
						loginDialog.requestWindowFeature(

						Window.FEATURE_NO_TITLE);
						
						LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 final View loginView = layoutInflater.inflate(R.layout.logindialog, null);
						 
						 loginDialog.setContentView(loginView);
						 loginDialog.setCancelable(true);
				         // Set after setContentView so the dialog spans the screen width and wraps
				         // its height.
				         loginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						 
						 
						 // If the window token is invalid the dialog cannot appear, so the handler
						 // returns without wiring the buttons.
						 try {
				    			loginDialog.show();
				    		} catch (WindowManager.BadTokenException e) {
				    			e.printStackTrace();
				    			return;
				    		}
				    		
				    		
				    		final EditText edtusername=(EditText)loginView.findViewById(R.id.edtusername);
				    		final EditText edtpassword=(EditText)loginView.findViewById(R.id.edtpassword);
				    		final ImageButton btnTogglePassword =
								(ImageButton)loginView.findViewById(R.id.btnTogglePassword);

						// Single-element array because the anonymous listener can only capture
						// effectively final locals; the array lets the toggle state change between
						// clicks.
						final boolean[] passwordVisible = {false};

						btnTogglePassword.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								passwordVisible[0] = !passwordVisible[0];

								if (passwordVisible[0]) {

									// The visible-password variation shows the typed characters;
									// the open-eye icon marks that state.
									edtpassword.setInputType(
											InputType.TYPE_CLASS_TEXT |
													InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									);

									btnTogglePassword.setImageResource(R.drawable.ic_eye);

								} else {

									edtpassword.setInputType(
											InputType.TYPE_CLASS_TEXT |
													InputType.TYPE_TEXT_VARIATION_PASSWORD
									);

									btnTogglePassword.setImageResource(R.drawable.ic_eye_off);
								}

								// Changing the input type can move the cursor, so it is put back
								// after the last character.
								edtpassword.setSelection(edtpassword.getText().length());
							}
						});
				    		final Button btnOk = (Button) loginView.findViewById(R.id.btnloginok);
				    	    final Button btnCancel = (Button) loginView.findViewById(R.id.btnlogincancel);
				    	    
				    	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cont);
				    		// Defaults of "" leave the fields blank when nothing has been saved;
				    		// each OK press that passes validation stores an empty password, so
				    		// the next opening shows only the user name.
				    		final String fusername = sp.getString(Apputil.USERNAME_PREF, "");
				    		final String fpassword = sp.getString(Apputil.PASSWORD_PREF, "");
				    		edtusername.setText(fusername);
				    		edtpassword.setText(fpassword);
				    		
				    	    btnOk.setOnClickListener(new OnClickListener() {
				    			@Override
				    			public void onClick(View v) {

				    				// Values are trimmed, so input of only spaces counts as empty
				    				// and fails the checks below; the trimmed password is what
				    				// gets sent.
				    				final String unm = edtusername.getText().toString().trim();
				    				final String pwd = edtpassword.getText().toString().trim();

				    				if (unm.length() <= 0) {
				    				showLoginResultDialog("Login Failed",
				    				"Invalid User Name.");
				    				return;

				    					} 
				    					else if (pwd.length() <= 0) {
				    						showLoginResultDialog("Login Failed",
				                            "Invalid Password.");
				    				    return;
				    					} 

				    				// Committed synchronously before the request, so the stored
				    				// customer id, company id and company name are already blank
				    				// if the login then fails; the entered user name is kept and
				    				// the stored password is emptied.
				    				SharedPreferences settingsUrl = PreferenceManager.getDefaultSharedPreferences(cont);
				    				final Editor editUrl = settingsUrl.edit();
				    				editUrl.putString(Apputil.CUSTID_PREF, "");
				    				editUrl.putString(Apputil.COMPANYID_PREF, "");
				    				editUrl.putString(Apputil.COMPANYNAME_PREF, "");

				    				editUrl.putString(Apputil.USERNAME_PREF, unm);
				    				editUrl.putString(Apputil.PASSWORD_PREF, "");
				    				editUrl.commit();
				    				
				    				
				    				// Not indeterminate and not cancelable, so the user cannot
				    				// dismiss it; only onPostExecute closes it.
				    				final ProgressDialog progressDialog = ProgressDialog.show(cont, "Login !!!",
				         					   "Please Wait...", false, false);

							// doInBackground runs the HTTP call off the UI thread and returns the
							// response body, or "" when anything fails; onPostExecute then runs on
							// the UI thread, where the dialogs and preferences are touched.
							new AsyncTask<Void, Void, String>() {

								@Override
								protected String doInBackground(Void... params) {
									String result = "";
									HttpURLConnection conn = null;

									try {
										// The body is a JSON object with "email" set to the
										// trimmed user name and "password" set to the trimmed
										// password.
										JSONObject json = new JSONObject();
										json.put("email", unm);
										json.put("password", pwd);

										String requestBody = json.toString();
										String apiUrl = Apputil.counterLoginSessionUrl(cont);

										// Only the URL and user name are logged here; the password
										// is not written to the log.
										android.util.Log.e("LOGIN_API", "URL: " + apiUrl);
										android.util.Log.e("LOGIN_API", "request for: " + unm);

										URL url = new URL(apiUrl);
										conn = (HttpURLConnection) url.openConnection();
										// Each timeout is 60000 ms, so a stalled connect or read
										// can keep the progress dialog up for up to a minute per
										// phase.
										conn.setConnectTimeout(60000);
										conn.setReadTimeout(60000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);
										conn.setRequestProperty("Content-Type", "application/json");

										OutputStream os = conn.getOutputStream();
										os.write(requestBody.getBytes("UTF-8"));
										os.flush();
										os.close();

										// getResponseCode completes the request and waits for the
										// status line before any body is read.
										int responseCode = conn.getResponseCode();
										android.util.Log.e("LOGIN_API", "HTTP status: " + responseCode);

										InputStream is;
										// Codes 200 to 399 read the normal stream; other codes
										// read the error stream so a server's JSON error message
										// still reaches onPostExecute. getErrorStream can return
										// null, which leaves result as "".
										if (responseCode >= 200 && responseCode < 400) {
											is = conn.getInputStream();
										} else {
											is = conn.getErrorStream();
										}

										if (is != null) {
											BufferedReader br = new BufferedReader(
													new InputStreamReader(is, "UTF-8"));
											StringBuilder sb = new StringBuilder();
											String line;
											// readLine drops line breaks, so a multi-line body is
											// joined into one line; JSON parsing is unaffected.
											while ((line = br.readLine()) != null) {
												sb.append(line);
											}
											br.close();
											// Assigned only after the whole body is read, so an
											// exception part-way leaves result as "".
											result = sb.toString();
										}

									} catch (Exception e) {
										e.printStackTrace();
										android.util.Log.e("LOGIN_API", "request failed: " + e);
									} finally {
										if (conn != null) {
											// Runs in finally so the connection is released
											// whether or not the request succeeded.
											conn.disconnect();
										}
									}

									android.util.Log.e("LOGIN_API", "response length: " + result.length());

									return result;
								}

								@Override
								protected void onPostExecute(String result) {
									// Closed first so the progress dialog goes away whatever the
									// outcome.
									progressDialog.dismiss();

									boolean success = false;
									String message = "";
									JSONObject dataObj = null;

									// An empty body or one that is not JSON, such as an HTML error
									// page, leaves success false and message empty, which leads to
									// the generic failure text.
									try {
										if (result != null && result.trim().length() > 0) {
											JSONObject mainObj = new JSONObject(result.trim());
											success = mainObj.optBoolean("status", false);
											message = mainObj.optString("msg", "");
											dataObj = mainObj.optJSONObject("data");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Success needs both "status": true and a "data" object; for
									// example {"status":false,"msg":"Wrong password"} shows "Wrong
									// password" as the failure message and leaves the login dialog
									// open.
									if (success && dataObj != null) {

										// optString gives "" for any missing key, so an absent
										// field overwrites the stored value with an empty string.
										String apiCustomerId = dataObj.optString("counter_id", "");
										String apiCounterName = dataObj.optString("countername", "");
										String apiEmail = dataObj.optString("email", "");
										String apiCompanyId = dataObj.optString("company_id", "");
										String apiCompanyName = dataObj.optString("companyname", "");
										String apiStoreId = dataObj.optString("store_id", "");
										String apiStoreName = dataObj.optString("storename", "");
										String apiToken = dataObj.optString("token", "");

										SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(cont);

										Editor edit = settings.edit();
										edit.putString(Apputil.CUSTID_PREF, apiCustomerId);
										edit.putString(Apputil.COMPANYID_PREF, apiCompanyId);
										edit.putString(Apputil.COMPANYNAME_PREF, apiCompanyName);

										edit.putString(Apputil.COUNTERNAME_PREF, apiCounterName);
										// These fields get no value from the response and are
										// stored as empty strings.
										edit.putString(Apputil.MOBILENO_PREF, "");
										edit.putString(Apputil.TOKEN_PREF, apiToken);

										edit.putString(Apputil.CONTACTPERSON_PREF, "");
										edit.putString(Apputil.LOGINPASSWORD_PREF, "");
										edit.putString(Apputil.STATUS_PREF, "");

										edit.putString(Apputil.EMAIL_PREF, apiEmail);
										edit.putString(Apputil.STORENAME_PREF, apiStoreName);
										edit.putString(Apputil.STOREID_PREF, apiStoreId);

										edit.commit();

										showLoginResultDialog("Success",
												message.length() > 0 ? message : "Login Successfully.");

										// Closed only on success; on failure the dialog keeps the
										// typed credentials for another try.
										loginDialog.dismiss();

									} else {
										showLoginResultDialog(
												"Login Failed",
												message.length() > 0
														? message
														: "Sorry!! Invalid User Name or Password. Or Connection Problem.");
									}
								}

							}.execute();
				    								}
				    							 });
				    	    
				    		// Cancel only closes the dialog; preferences are written only when OK
				    		// passes validation, so cancelling leaves them unchanged.
				    		btnCancel.setOnClickListener(new OnClickListener() {
				    			
				    			@Override
				    			public void onClick(View v) {
				    				loginDialog.dismiss();
				    			}
				    		});
					  
					  break;
					  
				  case 2:
					  
					  mpopup.dismiss();
					  // Starts OnlineSettingActivity with CLEAR_TOP, like the report entries.
					  Intent setting =new Intent(cont, OnlineSettingActivity.class);
					  setting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				      cont.startActivity(setting);
					  break;
					  
					default:
						break;
				}
				
			}
		});
	}
}
