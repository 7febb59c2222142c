/*
 * Edits printer settings kept in three stores, then returns to SellActivity. The IP address and
 * the print method label live in the PrintSettings row with id 1, accessed through DaoService.
 * Paper size, newline code and the added-line count are integers in the default SharedPreferences,
 * and the inbuilt and USB printer flags are "1"/"0" strings in SharedPref. onCreate wires the
 * views and spinner adapters before loadSettingsFromDatabase, which needs the method adapter to
 * find the saved label's position. The inbuilt-printer button writes its flag at once, while Save
 * writes everything else and can overwrite that flag.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.PrintSettings;

public class SetupPrinter extends PocketClinicalBaseActivity
{
	private Context cont;
	private EditText edtprintipadd,edtprintipaddline;

	private Button btnprintersettingsave,btnprintersettingcancel;

	private LinearLayout setupPrinterMain;

	private PrintSettings printSett;
	private Button inbuiltprinter;
	private Spinner spinnewlinecode;
	private Spinner spinprintsize;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Turning off all thread policy checks lets the DaoService calls and preference writes
		// made on the main thread proceed without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setupPrinterMain = (LinearLayout) layoutInflater.inflate(R.layout.setupprinter, null);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setupPrinterMain.setLayoutParams(layout);
		dataContainer.addView(setupPrinterMain);
		cont = this;
		DaoService.getInstance(this);
		edtprintipadd = (EditText) setupPrinterMain.findViewById(R.id.edtprintipadd);
		edtprintipaddline = (EditText) setupPrinterMain.findViewById(R.id.edtprintipaddline);
		spinprintmethod = (Spinner) setupPrinterMain.findViewById(R.id.spinprintmethod);
		spinprintsize = (Spinner) setupPrinterMain.findViewById(R.id.spinprintsize);
		spinnewlinecode = (Spinner) setupPrinterMain.findViewById(R.id.spinnewlinecode);
		btnprintersettingsave = (Button) setupPrinterMain.findViewById(R.id.btnprintersettingsave);
		btnSaveSetting(btnprintersettingsave);

		btnprintersettingcancel = (Button) setupPrinterMain.findViewById(R.id.btnprintersettingcancel);

		// The spinners show the label arrays declared below; those field initialisers run at
		// construction, before onCreate.
		adaptermethod = new ArrayAdapter<String>(SetupPrinter.this, R.layout.custom_spinner_list, printmethod);

		adaptermethod
				.setDropDownViewResource(R.layout.customer_spinner);
		spinprintmethod.setAdapter(adaptermethod);

		adaptersize = new ArrayAdapter<String>(SetupPrinter.this, R.layout.custom_spinner_list, printsize);
		adaptersize
				.setDropDownViewResource(R.layout.customer_spinner);
		spinprintsize.setAdapter(adaptersize);
		adapternewline = new ArrayAdapter<String>(SetupPrinter.this, R.layout.custom_spinner_list, linemethod);
		adapternewline
				.setDropDownViewResource(R.layout.customer_spinner);
		spinnewlinecode.setAdapter(adapternewline);

		inbuiltprinter = (Button) setupPrinterMain.findViewById(R.id.inbuiltprinter);

		// PRINTER "1" means an inbuilt printer is in use: the button is green with the opt-out
		// text, otherwise red with the opt-in text.
		if(SharedPref.getString(SetupPrinter.this, SharedPref.PRINTER).equalsIgnoreCase("1"))
		{
		    inbuiltprinter.setText("Click if you are not using an inbuilt printer");
			inbuiltprinter.setBackground(getResources().getDrawable(R.color.green));
		}
		else
		{
		    inbuiltprinter.setText("Click if you are using an inbuilt printer");
		    inbuiltprinter.setBackground(getResources().getDrawable(R.color.red));
		}
		inbuiltprinter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggles the flag immediately, without waiting for Save, and redraws the button
				// to match.
				if(SharedPref.getString(SetupPrinter.this, SharedPref.PRINTER).equalsIgnoreCase("1"))
				{
					SharedPref.setString(SetupPrinter.this, SharedPref.PRINTER, "0");
					inbuiltprinter.setText("Click if you are using an inbuilt printer");
					inbuiltprinter.setBackground(getResources().getDrawable(R.color.red));
				}
				else
				{
					SharedPref.setString(SetupPrinter.this, SharedPref.PRINTER, "1");
					inbuiltprinter.setText("Click if you are not using an inbuilt printer");
					inbuiltprinter.setBackground(getResources().getDrawable(R.color.green));
				}
			}
		});




		// Must come after the adapters are set, since it selects spinner items by adapter
		// position.
		loadSettingsFromDatabase();

		btnprintersettingcancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
				Intent intent = new Intent(SetupPrinter.this, SellActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
    }

	/**
	 * The print method is saved as one of these labels, so renaming an entry leaves previously
	 * saved values unmatched.
	 */
	private String[] printmethod = {"ESC/POS - Epson", "Drop To Directory", "Cloud Print",
			"Shenzhen", "HPRT Wifi", "HPRT USB", "HPRT Bluetooth", "Telpo Printer", "X Printer - USB", "MELVELIA"};
	private String[] printsize = {"2 Inch", "Other"};
	/**
	 * Escaped so the spinner shows a backslash followed by a letter; only the chosen position, 0
	 * to 2, is stored.
	 */
	private String[] linemethod = {"\\n", "\\r", "\\n\\r"};

	private ArrayAdapter<String> adaptermethod,adapternewline, adaptersize;
	private Spinner spinprintmethod;


	private void loadSettingsFromDatabase() {
		// Row id 1 supplies the IP address and the method label; a null IP is shown as empty text.
		printSett = (PrintSettings) DaoService.getInstance(cont).executeService("PrintSettings", "get", new BaseEntity(1L), null);
		edtprintipadd.setText(printSett.getPrinterIpAdress() == null ? "" : printSett.getPrinterIpAdress());
		// The saved label is looked up in adaptermethod to find its spinner position.
		spinprintmethod.setSelection(adaptermethod.getPosition(printSett.getPrintMethod()));
		SharedPreferences sharedPreferencess = PreferenceManager.getDefaultSharedPreferences(cont);

		// Missing preferences default to paper position 0, 8 added lines and newline position 0.
		int spinpaper = sharedPreferencess.getInt(Apputil.PREF_PAPER_SIZE,0);
		int edtline = sharedPreferencess.getInt(Apputil.PREF_ADDLINE,8);
		spinprintsize.setSelection(spinpaper);
		edtprintipaddline.setText(""+ edtline );

		int spinnewlinecodes = sharedPreferencess.getInt(Apputil.NEWLINE_PREF,0);

		spinnewlinecode.setSelection(spinnewlinecodes);

	}

	private void btnSaveSetting(Button btnprintersettingsave) {

		btnprintersettingsave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String edtprintipaddTxt = edtprintipadd.getText().toString().trim();
				String edtprintipaddlineTxt = edtprintipaddline.getText().toString().trim();
				String spinprintmethodTxt = spinprintmethod.getSelectedItem().toString().trim();

				// An empty or non-numeric line count is saved as 0.
				int edtprintipaddlinei=0;

				try {
					edtprintipaddlinei = Integer.parseInt(edtprintipaddlineTxt);

				} catch (Exception e) {
				}

				// Paper size and newline code are stored as spinner positions, so reordering
				// printsize or linemethod changes the meaning of saved values.
				int spinprintsizei = spinprintsize.getSelectedItemPosition();
				int spinnewlinecodei = spinnewlinecode.getSelectedItemPosition();

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cont);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt(Apputil.PREF_PAPER_SIZE, spinprintsizei);
				editor.putInt(Apputil.PREF_ADDLINE,edtprintipaddlinei);
				editor.putInt(Apputil.NEWLINE_PREF,spinnewlinecodei);
				// commit writes synchronously, so the preferences are stored before the activity
				// finishes.
				editor.commit();


				printSett.setPrinterIpAdress(edtprintipaddTxt);
				printSett.setPrintMethod(spinprintmethodTxt);
				// Choosing the Telpo method sets the inbuilt-printer flag to "1" and any other
				// method sets it to "0", replacing whatever the toggle button chose. Likewise
				// USBPRINTER is "1" only for "X Printer - USB".
				if(spinprintmethodTxt.equalsIgnoreCase("Telpo Printer"))
				SharedPref.setString(SetupPrinter.this, SharedPref.PRINTER, "1");
				else
				SharedPref.setString(SetupPrinter.this, SharedPref.PRINTER, "0");
				if(spinprintmethodTxt.equalsIgnoreCase("X Printer - USB"))
					SharedPref.setString(SetupPrinter.this, SharedPref.USBPRINTER, "1");
				else
					SharedPref.setString(SetupPrinter.this, SharedPref.USBPRINTER, "0");


				// The row from loadSettingsFromDatabase is modified and written back.
				DaoService.getInstance(cont).executeService("PrintSettings", "update", printSett, null);
				Toast.makeText(cont, "PrintSettings Successful Saved.", Toast.LENGTH_LONG).show();
				finish();
				Intent intent = new Intent(SetupPrinter.this, SellActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
            }
		});
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed already finishes the activity; SellActivity is then brought forward
		// with the same flags used by cancel and save.
		super.onBackPressed();
		this.finish();
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}
}
