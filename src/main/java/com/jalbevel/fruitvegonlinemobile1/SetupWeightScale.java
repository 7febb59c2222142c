/*
 * Screen for editing the weight scale settings, which are kept as the record with id 1 and read
 * and written through DaoService. onCreate builds the form inside the inherited dataContainer,
 * binds the fields, attaches the save handler and then loads the record into scaleSett. The save
 * handler checks the input, writes the values back into that same scaleSett object and sends it to
 * the "update" service. Save, cancel and back all end by finishing this screen and bringing up
 * SellActivity with the same clear-top and single-top flags.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;

public class SetupWeightScale extends PocketClinicalBaseActivity {
	private LinearLayout weightSettingMain;
	private EditText edtipadd,edtport,edtreading,edtdigit;
	private RadioButton  radioButtonServer1,radioButtonServer2,radioButtonServer3,radioButtonServer4;
	private Button btnsave,btncancel;
	private Context cont;
	private WeightscaleSettings scaleSett;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Allows every operation on the main thread, which is where this class makes its
		// DaoService calls.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());

		// layoutInflater and dataContainer come from PocketClinicalBaseActivity. The form is
		// inflated with no parent and then added to that container instead of being set as the
		// content view.
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		weightSettingMain = (LinearLayout) layoutInflater.inflate(R.layout.weightsetting_layout, null);

		weightSettingMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		dataContainer.addView(weightSettingMain);
		
		cont = this;
		// The returned instance is discarded here; later calls get it again through
		// getInstance(cont).
		DaoService.getInstance(this);

		edtipadd = (EditText) weightSettingMain.findViewById(R.id.edtipadd);
		edtport = (EditText) weightSettingMain.findViewById(R.id.edtport);
		edtreading = (EditText) weightSettingMain.findViewById(R.id.edtreading);
		edtdigit = (EditText) weightSettingMain.findViewById(R.id.edtdigit);
		radioButtonServer1 = (RadioButton) weightSettingMain.findViewById(R.id.radioButtonServer1);
		radioButtonServer2 = (RadioButton) weightSettingMain.findViewById(R.id.radioButtonServer2);
		radioButtonServer3 = (RadioButton) weightSettingMain.findViewById(R.id.radioButtonServer3);
		radioButtonServer4 = (RadioButton) weightSettingMain.findViewById(R.id.radioButtonServer4);
		btnsave = (Button) weightSettingMain.findViewById(R.id.btnsave);
		// The save handler reads scaleSett, which loadSettingsFromDatabase fills below; no click
		// can arrive before onCreate returns.
		btnSaveSetting(btnsave);
		btncancel = (Button)weightSettingMain.findViewById(R.id.btncancel);
		
		loadSettingsFromDatabase();
		
		// Cancel writes nothing. FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP
		// reuses a SellActivity that is already in the task and removes any activities above it.
		btncancel.setOnClickListener(new View.OnClickListener() {

         @Override
				public void onClick(View view) {
            finish();
             Intent intent = new Intent(SetupWeightScale.this, SellActivity.class);
             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
             startActivity(intent);

				}
			});
		
		
	}
	
	/**
	 * Fetches entity 1 from the "get" service and keeps it in scaleSett, which the save handler
	 * later changes and resubmits. Concatenating with "" turns a null ip or port into the text
	 * "null".
	 */
	private void loadSettingsFromDatabase() {
		scaleSett=(WeightscaleSettings)DaoService.getInstance(cont).executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);

		String ip = scaleSett.getWeightip();
		String port = scaleSett.getWeightport();
		int reading = scaleSett.getReadingcount();
		int digit = scaleSett.getReadingdigit();
		int format = scaleSett.getReadingformat();

        edtipadd.setText(""+ip);
        edtport.setText(""+port);
        edtreading.setText(""+reading);
        edtdigit.setText(""+digit);

		// Maps the stored format to exactly one checked button: 3 to the fourth, 2 to the third, 1
		// to the second, and any other value, including 0 or out-of-range numbers, to the first.
		// This is the inverse of the mapping the save handler uses.
		if(format == 3){
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(true);
		}else if(format == 2){
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(true);
			radioButtonServer4.setChecked(false);
		}else if(format == 1){
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(true);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(false);
		}else{
			radioButtonServer1.setChecked(true);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(false);
		}
	}
	/**
	 * Each click checks the fields in order: ip, port, reading count, then digit. The first
	 * failure shows a toast and leaves the screen open with nothing saved.
	 */
	private void btnSaveSetting(Button save) {
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String ip = edtipadd.getText().toString().trim();
				String port = edtport.getText().toString().trim();
				String read = edtreading.getText().toString().trim();
				String digit = edtdigit.getText().toString().trim();

				// These defaults apply when a field is empty. An empty reading field gives 5, an
				// empty digit field gives 6, and readformat stays 0 if no radio button is checked.
				int readcount=5,readdigit=6,readformat=0;

				if(ip.length()<=5){
					Toast.makeText(SetupWeightScale.this, "Invalid IP Address.", Toast.LENGTH_LONG).show();
				}else if(port.length()<=0){
					Toast.makeText(SetupWeightScale.this, "Invalid Port.", Toast.LENGTH_LONG).show();
				}else{

					// Text that is not a number sets readcount to 0, so it then fails the check
					// below. For example, "abc" gives 0 and a toast, while an empty field keeps 5
					// and passes.
					try {
						if(read.length()>0 && read!=null){
							readcount = Integer.parseInt(read);
						}
					}catch(Exception e){
						readcount = 0;
					}
					if(readcount<=2){
						Toast.makeText(SetupWeightScale.this, "Reading of weight should be more than 2.", Toast.LENGTH_LONG).show();
					}else{

						// Unlike the reading field, a digit that is not a number is ignored and
						// the default stays. For example, "x" saves 6.
						try {
							if(digit.length()>0 && digit!=null){
								readdigit = Integer.parseInt(digit);
							}
						}catch(Exception e){

						}
						if(readdigit<=0){
							Toast.makeText(SetupWeightScale.this, "Invalid Reading Digit.", Toast.LENGTH_LONG).show();
						}else{

							// Radio buttons one to four map to formats 0 to 3, matching
							// loadSettingsFromDatabase.
							if(radioButtonServer1.isChecked()){
								readformat = 0;
							}else if(radioButtonServer2.isChecked()){
								readformat = 1;
							}else if(radioButtonServer3.isChecked()){
								readformat = 2;
							}else if(radioButtonServer4.isChecked()){
								readformat = 3;
							}
							
							scaleSett.setWeightip(ip);
							scaleSett.setWeightport(port);
							scaleSett.setReadingcount(readcount);
							scaleSett.setReadingdigit(readdigit);
							scaleSett.setReadingformat(readformat);


							// Persists the changed record 1, then leaves for SellActivity in the
							// same way as cancel.
							DaoService.getInstance(cont).executeService("WeightscaleSettings", "update", scaleSett, null);
							Toast.makeText(cont, "Weight Scale Settings Successful Saved.", Toast.LENGTH_LONG).show();
                             finish();
                            Intent intent = new Intent(SetupWeightScale.this, SellActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

						}

					}

				}


			}
		});
	}
	/**
	 * Back also returns to SellActivity with the same flags and saves nothing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

		Intent intent = new Intent(SetupWeightScale.this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);


	}

}
