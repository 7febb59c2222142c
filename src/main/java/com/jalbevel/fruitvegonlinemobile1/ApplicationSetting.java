/*
 * Shows and edits the store's settings: name, contact, address, currency, country, the next
 * invoice number and two layout flags. onCreate builds the form, fills the currency and country
 * spinners from Constants, then loads the settings record with id 1 through DaoService, plus the
 * invoice number and flags from shared preferences. Saving writes the flags, validates and stores
 * the invoice number, then copies the form into the loaded AppSetting and updates it. Cancel and
 * back both return to SellActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.db.Constants;
import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;

public class ApplicationSetting extends PocketClinicalBaseActivity {

	private LinearLayout appSetting;
	private EditText edtasstorename, edtascontactname, edtasphone,
			edtasstreet1, edtasstreet2, edtassuburb, edtaspostcode, edtascity,
			edtasstate, edtinvoiceno;
	private Spinner spinascurrency, spinascountry;
	private Button btnascancel, btnassave;
	private Context cont;
	private CheckBox checkBoxWeightScaleLayout,checkBoxUserInfoLayout;
	private ArrayAdapter<String> adaptercurrency, adaptercountry;

	private AppSetting appSett;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits all operations on the main thread, since the DaoService get and update calls
		// here run directly from onCreate and from the save button handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);

		// layoutInflater and dataContainer come from PocketClinicalBaseActivity; the inflated form
		// is added to that container at full width and height.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appSetting = (LinearLayout) layoutInflater.inflate(
				R.layout.applicationsetting_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		appSetting.setLayoutParams(layoutParams);
		dataContainer.addView(appSetting);

		cont = this;
		DaoService.getInstance(this);

		spinascurrency = (Spinner) appSetting.findViewById(R.id.spinascurrency);
		spinascountry = (Spinner) appSetting.findViewById(R.id.spinascountry);
		edtasstorename = (EditText) appSetting.findViewById(R.id.edtasstorename);
		edtascontactname = (EditText) appSetting
				.findViewById(R.id.edtascontactname);
		edtinvoiceno = (EditText) appSetting.findViewById(R.id.edtinvoiceno);
		edtasphone = (EditText) appSetting.findViewById(R.id.edtasphone);
		edtasstreet1 = (EditText) appSetting.findViewById(R.id.edtasstreet1);
		edtasstreet2 = (EditText) appSetting.findViewById(R.id.edtasstreet2);
		edtassuburb = (EditText) appSetting.findViewById(R.id.edtassuburb);
		edtaspostcode = (EditText) appSetting.findViewById(R.id.edtaspostcode);
		edtascity = (EditText) appSetting.findViewById(R.id.edtascity);
		edtasstate = (EditText) appSetting.findViewById(R.id.edtasstate);
		btnassave = (Button) appSetting.findViewById(R.id.btnassave);
		
		checkBoxWeightScaleLayout=(CheckBox)appSetting.findViewById(R.id.checkBoxWeightScaleLayout);
		checkBoxUserInfoLayout=(CheckBox)appSetting.findViewById(R.id.checkBoxUserInfoLayout);
		
		// Only attaches the save listener. The listener uses appSett, which is loaded further down
		// in onCreate, so the load has run before any tap can reach it.
		btnSettingSave(btnassave);

		btnascancel = (Button) appSetting.findViewById(R.id.btnascancel);

		// Spinner entries come from the Constants arrays, and the stored currency and country are
		// later matched against them by exact string.
		adaptercurrency = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, Constants.currency);
		adaptercurrency
				.setDropDownViewResource(R.layout.customer_spinner);
		spinascurrency.setAdapter(adaptercurrency);


		adaptercountry = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, Constants.COUNTRIES);
		adaptercountry
				.setDropDownViewResource(R.layout.customer_spinner);
		spinascountry.setAdapter(adaptercountry);

		// This must follow both setAdapter calls, because the load selects spinner items through
		// each adapter's getPosition.
		loadApplicationDataFromDB();

		btnascancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(cont, SellActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	// load the application settings from the DB into the form
	private void loadApplicationDataFromDB() {

		// The settings are read as the single record with id 1, and the returned object is kept in
		// appSett so that saving later updates this same object.
		BaseEntity baseClass = new BaseEntity(1L);

		appSett = (AppSetting) DaoService.getInstance(cont).executeService(
				"AppSetting", "get", baseClass, null);

		edtasstorename.setText("" + appSett.getStoreName());

		// ArrayAdapter.getPosition returns -1 when the stored value is not one of the listed
		// currencies; the country lookup below works the same way.
		spinascurrency.setSelection(adaptercurrency.getPosition(appSett
				.getCurrency()));

		edtascontactname.setText("" + appSett.getContactName());
		edtasphone.setText("" + appSett.getPhone());
		edtasstreet1.setText("" + appSett.getStreet1());
		edtasstreet2.setText("" + appSett.getStreet2());
		edtassuburb.setText("" + appSett.getSuburb());
		edtascity.setText("" + appSett.getCity());
		edtaspostcode.setText("" + appSett.getPostcode());
		edtasstate.setText("" + appSett.getState());

		spinascountry.setSelection(adaptercountry.getPosition(appSett
				.getCountry()));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cont);

		// The invoice number lives in default shared preferences, not in AppSetting; 0 is shown
		// when none has been saved yet.
		int recno = prefs.getInt(Apputil.PREF_INVOICE_NO, 0);
		edtinvoiceno.setText("" + recno);

		// Both checkbox states come from SharedPrefrenceManager flags, which are also kept outside
		// AppSetting.
		checkBoxUserInfoLayout.setChecked(SharedPrefrenceManager.getBool(this, SharedPrefrenceManager.IS_USER_PROFILE_LAYOUT));
		checkBoxWeightScaleLayout.setChecked(SharedPrefrenceManager.getBool(this, SharedPrefrenceManager.IS_WEIGHT_SCALE_LAYOUT));
	}

	private void btnSettingSave(Button btnassave) {

		btnassave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String storename = edtasstorename.getText().toString().trim();
				// Both spinners are read as their displayed text, which is what gets saved and
				// later matched again by getPosition.
				String currency = spinascurrency.getSelectedItem().toString().trim();
				
				String contactname = edtascontactname.getText().toString().trim();
				String phone = edtasphone.getText().toString().trim();
				String street1 = edtasstreet1.getText().toString().trim();
				String street2 = edtasstreet2.getText().toString().trim();
				String suburb = edtassuburb.getText().toString().trim();
				String city = edtascity.getText().toString().trim();
				String postcode = edtaspostcode.getText().toString().trim();
				String state = edtasstate.getText().toString().trim();
				String country = spinascountry.getSelectedItem().toString().trim();

				String recptno = edtinvoiceno.getText().toString().trim();
				System.out.println("recptno==" + recptno);
				// Blank input, including input of spaces only since the text is trimmed, is
				// rejected before anything is written.
				if (recptno.length() <= 0) {
					Toast.makeText(cont, "Invalid Invoice No.",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				// The flags are stored before the number is parsed, so they stay saved even when
				// the invalid-number check below returns; any exception thrown while storing them
				// is ignored.
				try {
					SharedPrefrenceManager.setBool(ApplicationSetting.this,
							SharedPrefrenceManager.IS_WEIGHT_SCALE_LAYOUT,
							checkBoxWeightScaleLayout.isChecked());
					SharedPrefrenceManager.setBool(ApplicationSetting.this,
							SharedPrefrenceManager.IS_USER_PROFILE_LAYOUT,
							checkBoxUserInfoLayout.isChecked());
					
				} catch (Exception e) {
					
				}
				// Non-numeric input such as "12a", or a number beyond int range, sets recnoint
				// to -1, which the check below rejects.
				int recnoint=0;
				try{
					recnoint=Integer.parseInt(recptno);
					System.out.println("try recnoint=="+recnoint);
				}catch(Exception e){
					recnoint=-1;
					System.out.println("exception recnoint=="+recnoint);
				}
				System.out.println("recnoint=="+recnoint);
				
				// Negative input such as "-5" parses but is rejected here as well; 0 and larger
				// values are accepted.
				if(recnoint<0){
					Toast.makeText(cont, "Invalid Invoice No.",Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(Apputil.PREF_INVOICE_NO, recnoint);
				// commit writes the preference synchronously, before the settings record is
				// updated.
				editor.commit();
				
				System.out.println("sett PREF_INVOICE_NO=="+recnoint);	

				// The form values are copied onto the appSett loaded with id 1, so the update call
				// receives that same object.
				appSett.setStoreName(storename);
				appSett.setCurrency(currency);
				appSett.setContactName(contactname);
				appSett.setPhone(phone);
				appSett.setStreet1(street1);
				appSett.setStreet2(street2);
				appSett.setSuburb(suburb);
				appSett.setCity(city);
				appSett.setPostcode(postcode);
				appSett.setState(state);
				appSett.setCountry(country);
				

				DaoService.getInstance(cont).executeService("AppSetting",
						"update", appSett, null);
				Toast.makeText(cont, "Application Setting Successful Saved.",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same navigation as the cancel button, after this activity has been finished.
		finish();
		Intent intent = new Intent(cont, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
