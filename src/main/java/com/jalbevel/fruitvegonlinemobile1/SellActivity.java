/*
 * Runs the sale screen: it builds the bill, totals it and saves, prints or uploads each sale.
 * onCreate inflates the portrait or landscape layout and binds its views to static fields that the
 * static methods and the adapters use. onResume reloads categories, quick keys, the bill list and
 * customers. Pay leads through paymentMethod, and creditSale for credit sales, to saveSale, which
 * stores the sale, moves stock, bumps the bill number, clears the bill and then uploads or prints.
 * Because views and context are static, cont must be the showing instance, which onCreate and
 * onResume both set.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;
import com.jalbevel.fruitvegonlinemobile1.model.Ladger;
import com.jalbevel.fruitvegonlinemobile1.model.OpenStock;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;
import com.jalbevel.fruitvegonlinemobile1.model.Product;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;
import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sale screen and root of the app. The bill lives in the static list sbsidlist, which
 * QuickKeysAdapter and PrdSellListAdapter change directly; its totals live in sbtot. Paying saves
 * one Sale with a SaleProduct row per item, takes the items off the stock, then prints the
 * receipt, after uploading the invoice when the counter is logged in.
 */
public class SellActivity extends PocketClinicalBaseActivity {
	/**
	 * Tag for the Log.e calls in readNetworkScale and httpCall.
	 */
	static final String TAG = "SellActivity";
	/**
	 * Static so the static methods and adapters can reach the DAO, toasts and dialogs; onCreate
	 * and onResume point it at the instance showing.
	 */
	static Context cont;
	/**
	 * Two decimals with at least one integer digit, for the four total fields.
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00");
	// PrdSellListAdapter keeps this very list object, so it is cleared, never replaced.
	static final List<StockBeanSellItemDetail> sbsidlist = new ArrayList<StockBeanSellItemDetail>();
	static StockBeanSellItemDetail sbsid = new StockBeanSellItemDetail();
	/**
	 * clearSellItem replaces this object rather than resetting it, so code must read the field
	 * each time instead of keeping its own reference.
	 */
	static StockBeanTotal sbtot = new StockBeanTotal();
	/**
	 * Rebuilt by viewQuickKeys every time the category or the bill is reloaded.
	 */
	static QuickKeysAdapter quickadd;
	static PrdSellListAdapter adapterprdsell;
	static TextView WeightDisplayM;
	private static ListView lvprdcurrentsell;
	private static Spinner spinsellcategory;
	private static GridView gridViewQuickKeys;
	private static TextView txttotal, txtsubtotal, txttax, txtdiscount;
	/**
	 * quicknames and quickimages are cleared in place and hold one entry per product, at the same
	 * index as the products list.
	 */
	static List<String> quicknames = new ArrayList<String>();
	static List<String> quickimages = new ArrayList<String>();
	private static List<Product> products = new ArrayList<Product>();
	/**
	 * Maps a spinner label to its Category; viewQuickKeys uses it to turn the selected text into
	 * the product filter.
	 */
	public static Map<String, Category> categoryMap = new HashMap<String, Category>();
	/**
	 * Optional sign, digits, optional dot, digits: in "ST,GS,+001.250kg" the first match is
	 * "+001.250", parsed as 1.25.
	 */
	private static final Pattern NUMBER = Pattern.compile("[-+]?\\d*\\.?\\d+");
	private LinearLayout sellLayout;
	private Button btnprevpage, btnnextpage, btnsellpay, btnsellclear, btnselldiscount;
	private EditText edtsalecustname;
	private AutoCompleteTextView edtsalecustmobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// sellportrait holds the same ids as selllandscape.
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		sellLayout = (LinearLayout) layoutInflater.inflate(portrait ? R.layout.sellportrait : R.layout.selllandscape, null);
		sellLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dataContainer.addView(sellLayout);
		SellActivity.cont = this;
		DaoService.getInstance(SellActivity.cont);
		spinsellcategory = (Spinner) sellLayout.findViewById(R.id.spinsellcategory);
		btnprevpage = (Button) sellLayout.findViewById(R.id.btnprevpage);
		btnnextpage = (Button) sellLayout.findViewById(R.id.btnnextpage);
		btnsellpay = (Button) sellLayout.findViewById(R.id.btnsellpay);
		btnsellclear = (Button) sellLayout.findViewById(R.id.btnsellclear);
		btnselldiscount = (Button) sellLayout.findViewById(R.id.btnselldiscount);
		gridViewQuickKeys = (GridView) sellLayout.findViewById(R.id.gridViewQuickKeys);
		lvprdcurrentsell = (ListView) sellLayout.findViewById(R.id.lvprdcurrentsell);
		txttotal = (TextView) sellLayout.findViewById(R.id.txttotal);
		txtsubtotal = (TextView) sellLayout.findViewById(R.id.txtsubtotal);
		txttax = (TextView) sellLayout.findViewById(R.id.txttax);
		txtdiscount = (TextView) sellLayout.findViewById(R.id.txtdiscount);
		edtsalecustname = (EditText) sellLayout.findViewById(R.id.edtsalecustname);
		edtsalecustmobile = (AutoCompleteTextView) sellLayout.findViewById(R.id.edtsalecustmobile);
		// QuickKeysAdapter reads this text as the live weight, so it is bound even when the
		// weight panel is hidden; "-----" means no weight.
		WeightDisplayM = (TextView) sellLayout.findViewById(R.id.WtDisplay);
		WeightDisplayM.setText("-----");
		// A tap reads the scale again and only updates the display; the returned weight is not
		// used here.
		WeightDisplayM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getConnectedScaleWeight();
			}
		});
		// These only attach click listeners, using the buttons just bound above.
		previousCategory(btnprevpage);
		nextCategory(btnnextpage);
		setListeners();
		// Keeps the soft keyboard closed when the screen opens, even though it has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without setIntent, getIntent() would keep returning the intent that first started the
		// activity.
		super.onNewIntent(intent);
		// Menus and other screens come back here with CLEAR_TOP|SINGLE_TOP; onResume then
		// re-reads what they may have changed.
		setIntent(intent);
	}

	/**
	 * Categories, products, customers and the Style, Layout and Sort By settings may have been
	 * changed on another screen, so all of them are read again each time the screen shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SellActivity.cont = this;
		// The position is read before loadCategory replaces the adapter, and restored only if it
		// still exists; 0 needs no restore, since a new adapter starts there.
		int selcat = spinsellcategory.getSelectedItemPosition();
		loadCategory(spinsellcategory);
		if (selcat > 0 && selcat < spinsellcategory.getCount()) {
			spinsellcategory.setSelection(selcat);
		}
		viewQuickKeys();
		loadListview();
		loadCustomers();
		sellLayout.findViewById(R.id.content_scale_control).setVisibility(SharedPrefrenceManager.getBool(this,
				SharedPrefrenceManager.IS_WEIGHT_SCALE_LAYOUT) ? View.VISIBLE : View.GONE);
		sellLayout.findViewById(R.id.linearLayoutUserProfile).setVisibility(SharedPrefrenceManager.getBool(this,
				SharedPrefrenceManager.IS_USER_PROFILE_LAYOUT) ? View.VISIBLE : View.GONE);
	}

	private void previousCategory(final Button btnpreviousCategory) {
		btnpreviousCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back always leaves a category after the current one, so next is shown
				// again.
				btnnextpage.setVisibility(View.VISIBLE);
				int prev = spinsellcategory.getSelectedItemPosition();
				// Also covers -1, the position when the spinner has nothing selected.
				if (prev <= 0) {
					btnpreviousCategory.setVisibility(View.INVISIBLE);
				} else {
					spinsellcategory.setSelection(prev - 1);
					viewQuickKeys();
					// Hides prev once the first category is reached, so it is not tapped again
					// with nothing before it.
					if (prev - 1 <= 0) {
						btnpreviousCategory.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	private void nextCategory(final Button btnnextpage) {
		btnnextpage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnprevpage.setVisibility(View.VISIBLE);
				int next = spinsellcategory.getSelectedItemPosition();
				// Index of the last category; with an empty spinner it is -1, and next (also -1)
				// hides the button.
				int res = spinsellcategory.getCount() - 1;
				if (next >= res) {
					btnnextpage.setVisibility(View.INVISIBLE);
				} else {
					spinsellcategory.setSelection(next + 1);
					viewQuickKeys();
					if (next + 1 >= res) {
						btnnextpage.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	private void setListeners() {
		spinsellcategory.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				viewQuickKeys();
				// Keeps both arrows in step when the category is chosen straight from the spinner
				// instead of with the arrows.
				btnprevpage.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
				btnnextpage.setVisibility(position >= spinsellcategory.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btnsellclear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSellItem();
			}
		});
		btnselldiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				billDiscount();
			}
		});
		btnsellpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no items only an alert is shown, and nothing is saved.
				if (sbsidlist.size() <= 0) {
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(SellActivity.cont);
					builderSingle.setTitle("Sorry!!!");
					builderSingle.setMessage("There is no any Item for Sell.");
					builderSingle.setPositiveButton("Ok", null);
					builderSingle.show();
				} else {
					paymentMethod();
				}
			}
		});
		// A saved customer picked from the list fills name and mobile, and brings its discount.
		edtsalecustmobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The customer comes from the adapter's static dataList at the clicked position.
				Customer customer = AutoCompleteProfessionalAdapter.dataList.get(position);
				edtsalecustmobile.setText(customer.getCustMobilenew(), false);
				edtsalecustname.setText(customer.getCustNamenew());
				try {
					// A value that does not parse throws and is ignored, leaving the bill discount
					// as it was; "5" becomes a 5 % discount on the sub total.
					double disc = Double.parseDouble(customer.getCUSTOMERDiscountnew());
					if (disc > 0) {
						sbtot.setDisctype("P");
						sbtot.setDisc(disc);
						refreshTotal();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void loadCategory(Spinner soCategory) {
		List<String> categorysnames = new ArrayList<String>();
		// Counting first and passing the count as maxrecord makes find return every category
		// instead of a limited page.
		Long longCount = (Long) DaoService.getInstance(cont).executeService("Category", "count", new Category(), null);
		ExtraParams params = new ExtraParams();
		params.setMaxrecord(longCount);
		List<Category> categorys = (List<Category>) DaoService.getInstance(cont).executeService("Category", "find", new Category(), params);
		for (Category cg : categorys) {
			categorysnames.add(cg.getCategoryName());
			// Adds each category under its name, replacing any entry with the same name, without
			// clearing earlier ones.
			categoryMap.put(cg.getCategoryName(), cg);
		}
		ArrayAdapter<String> adaptersellcategory = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, categorysnames);
		adaptersellcategory.setDropDownViewResource(R.layout.customer_spinner);
		soCategory.setAdapter(adaptersellcategory);
	}

	private void loadCustomers() {
		Long count = (Long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
		ExtraParams params = new ExtraParams();
		params.setMaxrecord(count);
		// Same count-then-find pattern, so all customers are offered.
		List<Customer> customers = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find", new Customer(), params);
		edtsalecustmobile.setAdapter(new AutoCompleteProfessionalAdapter(this, R.layout.row_ac_professional, new ArrayList<Customer>(customers)));
		// Suggestions start after the first typed character.
		edtsalecustmobile.setThreshold(1);
	}

	/**
	 * Sub total and tax are the sums of the lines. The bill discount is a percent of the sub
	 * total when disctype is "P" (cut to two decimals, as line tax is), else a flat amount, and
	 * the total is sub total + tax - discount. It runs on every quick-key bind, so it only
	 * computes and sets text.
	 */
	static void refreshTotal() {
		double sub = 0, tax = 0;
		for (StockBeanSellItemDetail item : sbsidlist) {
			sub = sub + item.getSbItemTotalPrice();
			tax = tax + item.getSbItemTaxTotal();
		}
		// Example: sub total 123.45 at 10 % gives floor(1234.5) / 100 = 12.34; with type "A" the
		// stored value is taken off as it is.
		double disctot = sbtot.getDisctype().equals("P") ? Math.floor(sub * sbtot.getDisc()) / 100 : sbtot.getDisc();
		sbtot.setSubtot(sub);
		sbtot.setTaxtot(tax);
		sbtot.setDisctot(disctot);
		// With a flat discount larger than sub total plus tax, this total goes below zero; nothing
		// here caps it.
		sbtot.setTot(sub + tax - disctot);
		txtsubtotal.setText(formatter.format(sub));
		txttax.setText(formatter.format(tax));
		txtdiscount.setText(formatter.format(disctot));
		txttotal.setText(formatter.format(sbtot.getTot()));
	}

	/**
	 * A new adapter is made each time because PrdSellListAdapter reads the Layout setting only
	 * when it inflates a row.
	 */
	static void loadListview() {
		// The adapter wraps sbsidlist itself, so changes made through it show up here without
		// copying.
		adapterprdsell = new PrdSellListAdapter(cont, sbsidlist);
		lvprdcurrentsell.setAdapter(adapterprdsell);
	}

	/**
	 * Builds the keys of the selected category, ordered by name when Sort By is "A" and by the
	 * product sequence otherwise. The adapter is always replaced, even by an empty one, because
	 * the adapters call quickadd after every change of the bill.
	 */
	static void viewQuickKeys() {
		quicknames.clear();
		quickimages.clear();
		products = new ArrayList<Product>();
		// getSelectedItem is null when the spinner has no categories, and that case falls into the
		// toast branch.
		Object selected = spinsellcategory.getSelectedItem();
		String catgryname = selected == null ? "" : selected.toString().trim();
		if (catgryname.length() <= 0) {
			Toast.makeText(cont, "Sorry!!!\n\nThere is no any Category selected.", Toast.LENGTH_LONG).show();
		} else {
			// The product count sets maxrecord so the category filter can return all of its
			// products.
			Long longCount = (Long) DaoService.getInstance(cont).executeService("Product", "count", new Product(), null);
			ExtraParams params = new ExtraParams();
			params.setMaxrecord(longCount);
			Product productFilter = new Product();
			// Filters products by the Category object looked up by the selected name.
			productFilter.setCategoryType(categoryMap.get(catgryname));
			// The Sort By setting picks the DAO action: "sortname" for "A", "sequence" for
			// anything else.
			String action = SharedPref.getString(cont, SharedPref.SORTBY).equalsIgnoreCase("A") ? "sortname" : "sequence";
			products = (List<Product>) DaoService.getInstance(cont).executeService("Product", action, productFilter, params);
			for (Product pdu : products) {
				String prdimg = pdu.getPrdImage();
				// A path of 10 characters or fewer shows no image in QuickKeysAdapter.
				quickimages.add(prdimg != null && prdimg.length() > 0 ? prdimg : "No Image");
				quicknames.add(pdu.getPrdShortName());
			}
		}
		// Built even for an empty category so quickadd always points to a live adapter over the
		// current lists.
		quickadd = new QuickKeysAdapter(cont, quicknames, quickimages, products);
		gridViewQuickKeys.setAdapter(quickadd);
		// Totals are recomputed here, so any call that reloads keys also refreshes the totals.
		refreshTotal();
	}

	/**
	 * The weight of the connected scale: the last frame of the Bluetooth scale when one is
	 * connected, else a reading of the network scale set in SetupWeightScale (WeightscaleSettings
	 * row 1), whose frames end with '#' or a line break; the last of up to readingcount readings is
	 * kept. The first number of a frame is the weight. With the Gram setting ("G") the reading is
	 * in grams and is turned into kilograms. The weight is shown in WeightDisplayM; with no reading
	 * it returns 0, so the caller asks for the quantity instead.
	 */
	static double getConnectedScaleWeight() {
		double wgt;
		// A connected Bluetooth scale takes priority; the network scale is read only when there is
		// none.
		if (VerifyScreen.BLEControllerM != null && VerifyScreen.BLEControllerM.IsConnected()) {
			Matcher m = NUMBER.matcher(VerifyScreen.BLEControllerM.GetLastFrame());
			// The first number found in the last frame is the weight; a frame with no number gives
			// 0.
			wgt = m.find() ? Double.parseDouble(m.group()) : 0;
		} else {
			wgt = readNetworkScale();
		}
		if (SharedPref.getString(cont, SharedPref.WEIGHT_READING_UNIT).equalsIgnoreCase("G")) {
			// Example: a reading of 1250 with the "G" setting becomes 1.25.
			wgt = wgt / 1000;
		}
		// Zero or a negative reading shows "-----", the same text the screen starts with.
		WeightDisplayM.setText(wgt > 0 ? "" + wgt : "-----");
		return wgt;
	}

	private static double readNetworkScale() {
		double wgt = 0;
		// Created outside the try so that the finally block can close it whatever fails.
		Socket socket = new Socket();
		try {
			WeightscaleSettings ws = (WeightscaleSettings) DaoService.getInstance(cont).executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);
			// Uses a 2 s connect timeout; a port that is not a number throws and is caught below,
			// giving 0.
			socket.connect(new InetSocketAddress(ws.getWeightip().trim(), Integer.parseInt(ws.getWeightport().trim())), 2000);
			// Any read waiting longer than 2 s throws, and the weight parsed up to then is
			// returned.
			socket.setSoTimeout(2000);
			InputStream in = socket.getInputStream();
			StringBuilder frame = new StringBuilder();
			int c, count = 0;
			// Stops after readingcount frames that held a number, or at end of stream; with count
			// 3 and "1.20#1.25#1.25#" the result is 1.25.
			while (count < ws.getReadingcount() && (c = in.read()) != -1) {
				// A "\r\n" pair yields an empty frame, which has no number and so is not counted
				// as a reading.
				if (c == '#' || c == '\n' || c == '\r') {
					Matcher m = NUMBER.matcher(frame);
					if (m.find()) {
						wgt = Double.parseDouble(m.group());
						count++;
					}
					frame.setLength(0);
				} else {
					// Each byte is taken as one character, which is enough for the digits, signs
					// and dots the pattern looks for.
					frame.append((char) c);
				}
			}
		} catch (Exception e) {
			// Failures are only logged; the method still returns the last weight it parsed, or 0.
			Log.e(TAG, "scale reading failed " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		return wgt;
	}

	protected void clearSellItem() {
		sbsidlist.clear();
		// A new StockBeanTotal also drops the bill discount and its type.
		sbtot = new StockBeanTotal();
		edtsalecustname.setText("");
		edtsalecustmobile.setText("", false);
		loadListview();
		// viewQuickKeys ends with refreshTotal, which sets the totals back to zero for the emptied
		// bill.
		viewQuickKeys();
	}

	private void billDiscount() {
		final Dialog dialog = new Dialog(cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.discountdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		final RadioButton radiodiscpercent = (RadioButton) dialog.findViewById(R.id.radiodiscpercent);
		final EditText editTextdisc = (EditText) dialog.findViewById(R.id.editTextdisc);
		dialog.findViewById(R.id.btnok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				double disc;
				try {
					// An empty or non-numeric entry throws here, shows the toast and keeps the
					// dialog open.
					disc = Double.parseDouble(editTextdisc.getText().toString().trim());
				} catch (Exception e) {
					Toast.makeText(cont, "You Enter Invalid Formate!!!", Toast.LENGTH_LONG).show();
					return;
				}
				// Only percent discounts are capped at 100; a flat amount is taken as entered.
				if (radiodiscpercent.isChecked() && disc > 100) {
					Toast.makeText(cont, "Discount can not be > 100 %.", Toast.LENGTH_LONG).show();
					return;
				}
				// "P" marks a percent and "A" a flat amount, as refreshTotal reads them.
				sbtot.setDisctype(radiodiscpercent.isChecked() ? "P" : "A");
				sbtot.setDisc(disc);
				refreshTotal();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btncancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void paymentMethod() {
		final Dialog dialog = new Dialog(cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_payment_method);
		// One listener for all four buttons; Cancel matches no branch, so it only closes the
		// dialog.
		OnClickListener pay = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before saving, and a credit sale opens its own dialog
				// afterwards.
				dialog.dismiss();
				if (v.getId() == R.id.btnPayCash) {
					saveSale("cash", "");
				} else if (v.getId() == R.id.btnPayUpi) {
					saveSale("upi", "");
				} else if (v.getId() == R.id.btnPayCredit) {
					creditSale();
				}
			}
		};
		dialog.findViewById(R.id.btnPayCash).setOnClickListener(pay);
		dialog.findViewById(R.id.btnPayUpi).setOnClickListener(pay);
		dialog.findViewById(R.id.btnPayCredit).setOnClickListener(pay);
		dialog.findViewById(R.id.btnPayCancel).setOnClickListener(pay);
		dialog.show();
	}

	/**
	 * A credit sale needs a customer registered on the shop's server: the mobile is looked up
	 * there, an unknown one can be registered and is then looked up again, and the sale is saved
	 * with the found store customer id.
	 */
	private void creditSale() {
		final Dialog dialog = new Dialog(cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_credit_sale_verification);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		final EditText edtMobile = (EditText) dialog.findViewById(R.id.edtCreditSaleMobile);
		final View layoutFound = dialog.findViewById(R.id.layoutCustomerFound);
		final View layoutNotRegistered = dialog.findViewById(R.id.layoutCustomerNotRegistered);
		final TextView txtFoundName = (TextView) dialog.findViewById(R.id.txtCustomerFoundName);
		final TextView txtFoundBalance = (TextView) dialog.findViewById(R.id.txtCustomerFoundBalance);
		final TextView txtNotRegistered = (TextView) dialog.findViewById(R.id.txtCustomerNotRegistered);
		final EditText edtName = (EditText) dialog.findViewById(R.id.edtCreditSaleCustName);
		final EditText edtEmail = (EditText) dialog.findViewById(R.id.edtCreditSaleEmail);
		final EditText edtNfc = (EditText) dialog.findViewById(R.id.edtCreditSaleNfcTag);
		final EditText edtOpening = (EditText) dialog.findViewById(R.id.edtCreditSaleOpeningBal);
		final RadioButton radioOpeningDebit = (RadioButton) dialog.findViewById(R.id.radioOpeningDebit);
		final Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirmCreditSale);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
		// An empty token means httpCall sends no Authorization header.
		final String token = prefs.getString(Apputil.TOKEN_PREF, "");
		// found customer: store customer id, name, mobile
		final String[] found = new String[3];
		// Starts from the mobile typed on the sale screen, which can be changed before verifying.
		edtMobile.setText(edtsalecustmobile.getText().toString().trim());
		// Confirm stays off until a verify finds a customer, so a credit sale cannot be saved
		// without one.
		btnConfirm.setEnabled(false);
		final OnClickListener verify = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobile = edtMobile.getText().toString().trim();
				if (mobile.length() == 0) {
					Toast.makeText(cont, "Please enter a mobile number.", Toast.LENGTH_LONG).show();
					return;
				}
				// The URL template's <mob>, <cid> and <sid> are replaced by the mobile and the
				// saved company and store ids.
				final String url = Apputil.findCustomerByMobileUrl(cont).replace("<mob>", mobile)
						.replace("<cid>", prefs.getString(Apputil.COMPANYID_PREF, ""))
						.replace("<sid>", prefs.getString(Apputil.STOREID_PREF, ""));
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... voids) {
						return httpCall(url, token, null);
					}

					@Override
					protected void onPostExecute(String response) {
						// httpCall returns "" on failure, and that is reported as a server error.
						if (response.trim().length() == 0) {
							Toast.makeText(cont, "Server error. Please try again.", Toast.LENGTH_LONG).show();
							return;
						}
						JSONObject customer = null;
						try {
							JSONObject root = new JSONObject(response.trim());
							JSONArray list = root.optJSONArray("data");
							// The "data" value may be an array, whose first element is used, or a
							// single object; a false or missing status discards it.
							customer = list != null ? list.optJSONObject(0) : root.optJSONObject("data");
							if (!root.optBoolean("status", false)) {
								customer = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A failed verify turns Confirm off again, even after an earlier success.
						btnConfirm.setEnabled(customer != null);
						layoutFound.setVisibility(customer != null ? View.VISIBLE : View.GONE);
						layoutNotRegistered.setVisibility(customer != null ? View.GONE : View.VISIBLE);
						if (customer == null) {
							txtNotRegistered.setText("Customer " + mobile + " is not registered.");
						} else {
							// Missing keys give empty strings, so found[0] can be "" if the reply
							// has no store_customer_id.
							found[0] = customer.optString("store_customer_id", "");
							found[1] = customer.optString("customer_name", "");
							found[2] = mobile;
							txtFoundName.setText(found[1]);
							txtFoundBalance.setText(InvoiceApi.formatLedgerBalance(customer.optDouble("current_balance", 0d)));
						}
					}
				}.execute();
			}
		};
		dialog.findViewById(R.id.btnVerifyCustomer).setOnClickListener(verify);
		dialog.findViewById(R.id.btnRegisterVerifyDues).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String name = edtName.getText().toString().trim();
				// Name is the only field checked here; the others are sent as typed.
				if (name.length() == 0) {
					Toast.makeText(cont, "Please enter the customer name.", Toast.LENGTH_LONG).show();
					return;
				}
				String opening = edtOpening.getText().toString().trim();
				final JSONObject body = new JSONObject();
				try {
					body.put("company_id", prefs.getString(Apputil.COMPANYID_PREF, ""));
					body.put("store_id", prefs.getString(Apputil.STOREID_PREF, ""));
					body.put("counter_id", prefs.getString(Apputil.CUSTID_PREF, ""));
					body.put("customer_name", name);
					body.put("mobile_no", edtMobile.getText().toString().trim());
					body.put("email_address", edtEmail.getText().toString().trim());
					body.put("rfid_nfc_code", edtNfc.getText().toString().trim());
					// An empty opening balance is sent as "0.00".
					body.put("opening_amount", opening.length() > 0 ? opening : "0.00");
					// The radio button chooses whether the opening balance is sent as DEBIT or
					// CREDIT.
					body.put("opening_type", radioOpeningDebit.isChecked() ? "DEBIT" : "CREDIT");
				} catch (Exception e) {
					e.printStackTrace();
				}
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... voids) {
						// A non-null body makes httpCall POST it as JSON.
						return httpCall(Apputil.insertStoreCustomerUrl(cont), token, body.toString());
					}

					@Override
					protected void onPostExecute(String response) {
						boolean success = false;
						String message = "";
						try {
							// An empty or non-JSON reply throws, leaving success false and the
							// message empty.
							JSONObject resObj = new JSONObject(response.trim());
							success = resObj.optBoolean("status", false);
							// Takes "message" first, then "msg", then nothing, to show the
							// server's own text.
							message = resObj.optString("message", resObj.optString("msg", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(cont, message.length() > 0 ? message
								: (success ? "Customer registered." : "Registration failed."), Toast.LENGTH_LONG).show();
						if (success) {
							// On success the same verify handler runs again, reading the mobile
							// field once more to fetch the new customer.
							verify.onClick(v);
						}
					}
				}.execute();
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The found name and mobile go into the sale fields so saveSale stores them and
				// saveCustomer can add the mobile.
				dialog.dismiss();
				edtsalecustname.setText(found[1]);
				edtsalecustmobile.setText(found[2], false);
				saveSale("credit", found[0]);
			}
		});
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// Both buttons only close the dialog; the bill stays as it is.
		dialog.findViewById(R.id.btnCreditSaleCancel).setOnClickListener(close);
		dialog.findViewById(R.id.btnCreditSaleClose).setOnClickListener(close);
		dialog.show();
	}

	/**
	 * GET, or POST of a JSON body, with the counter's Bearer token. Returns the body, or "" on
	 * failure.
	 */
	static String httpCall(String endpoint, String token, String body) {
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();
		try {
			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			// Connect and read each wait up to 60 s, which is why callers run this inside
			// AsyncTask.
			conn.setConnectTimeout(1000 * 60);
			conn.setReadTimeout(1000 * 60);
			if (token != null && token.length() > 0) {
				conn.setRequestProperty("Authorization", "Bearer " + token);
			}
			// No body means a plain GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// For codes of 400 and up the error body is read and returned as well, so callers may
			// get error JSON rather than "".
			InputStream in = (code >= 200 && code < 400) ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				// readLine drops line breaks, so a multi-line body comes back as one joined
				// string.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
			}
		} catch (Exception e) {
			// Only logged; whatever was read before the failure is returned, and a failure before
			// reading gives "".
			Log.e(TAG, endpoint + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * The bill number is the one after Apputil.PREF_INVOICE_NO (set in Application Setting), and
	 * the local invoice id the one after the last sale's. The sale is read back by id before it
	 * is printed or uploaded, because its product collection is only filled on reading.
	 */
	private void saveSale(String pm, String storeCustomerId) {
		String custname = edtsalecustname.getText().toString().trim();
		String custmobile = edtsalecustmobile.getText().toString().trim();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
		// The stored value is the last bill number used; it is written back only after every item
		// is saved.
		int billno = prefs.getInt(Apputil.PREF_INVOICE_NO, 0) + 1;
		Date d = new Date();
		Sale sale = new Sale();
		sale.setBillid(billno);
		sale.setInvoiceId("" + DaoService.dbHelper.getNextLocalInvoiceIdNumber());
		// A yyyyMMddHHmmss timestamp plus ".txt", taken from the same moment as the payment date.
		sale.setInvoiceName(new SimpleDateFormat("yyyyMMddHHmmss").format(d) + ".txt");
		sale.setPaymentDate(d);
		sale.setCustName(custname);
		sale.setCustMobile(custmobile);
		sale.setSubTotal(sbtot.getSubtot());
		sale.setTaxTotal(sbtot.getTaxtot());
		sale.setDiscountTotal(sbtot.getDisctot());
		sale.setGrandTotal(sbtot.getTot());
		sale.setPaymentMethod(pm);
		sale.setStoreCustomerId(storeCustomerId);
		// Stays "No" until uploadSale gets an invoice id back.
		sale.setUploadyesno("No");
		// sale.getId() is read after this insert for the ledger rows and the read-back below.
		DaoService.getInstance(cont).executeService("Sale", "insert", sale, null);
		for (StockBeanSellItemDetail item : sbsidlist) {
			SaleProduct saleProduct = new SaleProduct();
			saleProduct.setItemName(item.getSbItemshortName());
			saleProduct.setItemQty(item.getSbItemQty());
			saleProduct.setItemPrice(item.getSbItemPrice());
			saleProduct.setItemTtlPrice(item.getSbItemTotalPrice());
			saleProduct.setItemTaxTotal(item.getSbItemTaxTotal());
			saleProduct.setItemCodenm(item.getItemcode());
			saleProduct.setCategoryName(item.getCategoryName());
			saleProduct.setBaseunitName(item.getBaseunitName());
			// Ties each item row to the sale just inserted.
			saleProduct.setSaleForeign(sale);
			DaoService.getInstance(cont).executeService("SaleProduct", "insert", saleProduct, null);
			// Stock moves item by item; any failure inside moveStock is caught there, so saving
			// goes on.
			moveStock(item, sale, d);
		}
		// commit() writes the new bill number at once, before printing or uploading starts.
		prefs.edit().putInt(Apputil.PREF_INVOICE_NO, billno).commit();
		saveCustomer(custname, custmobile);
		// Read before clearSellItem empties the bill and the customer fields.
		Sale saved = (Sale) DaoService.getInstance(cont).executeService("Sale", "get", new BaseEntity(sale.getId()), null);
		clearSellItem();
		loadCustomers();
		Toast.makeText(cont, "Sale saved. Invoice #: " + billno, Toast.LENGTH_LONG).show();
		// When logged in, the receipt is printed only after the upload finishes, in uploadSale's
		// onPostExecute.
		if (OnlineSyncManager.isLoggedIn(cont)) {
			uploadSale(saved, pm);
		} else {
			printSale(saved, null);
		}
	}

	/**
	 * The sold quantity is taken off the product's stock row, the way PurchaseActivity adds a
	 * purchase to it, with a "Sale" ledger row. A product without a stock row is sold without one.
	 */
	private void moveStock(StockBeanSellItemDetail item, Sale sale, Date d) {
		try {
			// The count sets maxrecord so the id/name filter below can return every matching stock
			// row.
			Long longCntOd = (Long) DaoService.getInstance(cont).executeService("OpenStock", "count", new OpenStock(), null);
			ExtraParams extparams = new ExtraParams();
			extparams.setMaxrecord(longCntOd);
			OpenStock openstock = new OpenStock();
			openstock.setOsprid(item.getSbItemprid());
			openstock.setOsprname(item.getSbItemshortName());
			List<OpenStock> osList = (List<OpenStock>) DaoService.getInstance(cont).executeService("OpenStock", "find", openstock, extparams);
			for (OpenStock stockRow : osList) {
				// The filter may return rows of other products, so only rows with the same product
				// id are changed.
				if (stockRow.getOsprid() != item.getSbItemprid()) {
					continue;
				}
				double opn = stockRow.getOsclosebal();
				// Example: a closing balance of 10 and a sold quantity of 2.5 leave 7.5; the
				// balance can go negative.
				double cl = opn - item.getSbItemQty();
				stockRow.setOsclosebal(cl);
				DaoService.getInstance(cont).executeService("OpenStock", "update", stockRow, null);
				Ladger lgr = new Ladger();
				lgr.setLadgerDate(d);
				lgr.setLadgertype("Sale");
				lgr.setLadgerprid(item.getSbItemprid());
				lgr.setLadgerprname(item.getSbItemshortName());
				lgr.setDocautono(sale.getId() + "");
				lgr.setDocno(sale.getBillid() + "");
				// A sale only takes away, so qtyplus is 0 and qtyminus is the sold quantity.
				lgr.setQtyplus(0.0);
				lgr.setQtyminus(item.getSbItemQty());
				lgr.setLdopenbal(opn);
				lgr.setLdclosebal(cl);
				lgr.setLbaseunitForeign(stockRow.getOsproductForeign().getBaseUnitType());
				DaoService.getInstance(cont).executeService("Ladger", "insert", lgr, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A customer entered with a mobile not saved yet is saved, so the mobile list offers it next
	 * time and the history can match the sale's customer name.
	 */
	private void saveCustomer(String custname, String custmobile) {
		// An empty mobile is never saved, whatever name was typed.
		if (custmobile.length() <= 0) {
			return;
		}
		Customer customer = new Customer();
		customer.setCustMobilenew(custmobile);
		Long count = (Long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
		ExtraParams params = new ExtraParams();
		params.setMaxrecord(count);
		// The filter holds only the mobile, so any saved customer with that number stops a new
		// insert.
		List<Customer> same = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find", customer, params);
		if (same.size() > 0) {
			return;
		}
		customer.setCustNamenew(custname);
		// A new customer gets empty id, area and pin code, discount "0" and upload flag "No".
		customer.setCUSTOMERIdnew("");
		customer.setCUSTOMERDiscountnew("0");
		customer.setAreaNew("");
		customer.setPincodeNew("");
		customer.setCustupldNew("No");
		DaoService.getInstance(cont).executeService("Customer", "insert", customer, null);
	}

	/**
	 * Upload as in ByHistoryListAdapter: the invoice data, then its PDF. The receipt is printed
	 * afterwards, with the customer's ledger from the reply for a credit sale.
	 */
	private void uploadSale(final Sale sale, final String pm) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cont);
		final String token = preferences.getString(Apputil.TOKEN_PREF, "");
		final Context ctx = this;
		new AsyncTask<Void, Void, InvoiceApi.InvoiceDataResult>() {
			@Override
			protected InvoiceApi.InvoiceDataResult doInBackground(Void... voids) {
				InvoiceApi.InvoiceDataResult r = InvoiceApi.parseInvoiceDataResponse(
						InvoiceApi.postInvoiceData(ctx, InvoiceApi.buildInvoiceDataJson(ctx, sale, pm), token));
				// With no invoice id nothing is changed locally and null is returned, which shows
				// the failure toast.
				if (r.invoiceId.length() == 0) return null;
				// The server's invoice id replaces the local one, and the sale is marked uploaded.
				sale.setInvoiceId(r.invoiceId);
				sale.setUploadyesno("Yes");
				DaoService.getInstance(ctx).executeService("Sale", "update", sale, null);
				// A failure making or sending the PDF is only printed; the data upload still
				// counts as done.
				try {
					File pdf = InvoiceApi.createPrinterBillPdf(ctx, sale, pm, r.invoiceId, r);
					// Ids from the reply win; empty ones fall back to the saved company and
					// counter ids.
					String cid = r.companyId.length() > 0 ? r.companyId : preferences.getString(Apputil.COMPANYID_PREF, "");
					String cnt = r.counterId.length() > 0 ? r.counterId : preferences.getString(Apputil.CUSTID_PREF, "");
					InvoiceApi.postInvoicePdf(ctx, pdf, r.saleId, r.invoiceId, cid, cnt, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return r;
			}

			@Override
			protected void onPostExecute(InvoiceApi.InvoiceDataResult r) {
				Toast.makeText(ctx, r != null ? "Invoice uploaded successfully."
						: "Could not upload invoice. Please try again.", Toast.LENGTH_LONG).show();
				// The receipt is printed whether or not the upload worked, with the ledger only
				// after a successful upload.
				printSale(sale, r != null ? r.ledgerEntries : null);
			}
		}.execute();
	}

	/**
	 * Prints as the history's print button does, then opens the printer screen chosen in the
	 * printer settings.
	 */
	private void printSale(Sale sale, List<InvoiceApi.LedgerEntry> ledger) {
		// Print settings come from row 1, read straight from the helper.
		PrintSettings printSettings = DaoService.dbHelper.queryById(1L, PrintSettings.class);
		AppSetting appSetting = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1L), null);
		PrintUtil.print(sale, printSettings, appSetting.getStoreName(), this, "Yes", ledger);
		// The inbuilt printer setting is checked first; the USB printer is tried only when it is
		// not "1".
		if (SharedPref.getString(this, SharedPref.PRINTER).equalsIgnoreCase("1")) {
			// The printer screen opens only when there is a value to print for it.
			if (!SharedPref.getString(this, SharedPref.VALUEPRINTING).isEmpty()) {
				startActivity(new Intent(this, InbuiltPrinterActivity.class));
			}
		} else if (SharedPref.getString(this, SharedPref.USBPRINTER).equalsIgnoreCase("1")) {
			if (!SharedPref.getString(this, SharedPref.USBVALUEPRINTING).isEmpty()) {
				startActivity(new Intent(this, UsbPrinterActivity.class));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The sale screen is the root: back leaves the app and keeps the bill.
		moveTaskToBack(true);
	}
}
