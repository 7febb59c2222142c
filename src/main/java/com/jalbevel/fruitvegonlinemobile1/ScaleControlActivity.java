/*
 * Shows live readings from a Bluetooth weight scale and edits the stored scale reading settings.
 * While the screen is in the foreground it registers itself as the callback of the shared
 * controller in VerifyScreen. That controller's events arrive off the main thread and are
 * forwarded through HandlerM to the main thread. There ProcessNotification cuts each packet down
 * to the text between '!' and '#' and splits it into weight, unit and a flag byte, and
 * UpdateLEDStatus turns the flag bits into indicator visibility and colours. The settings row with
 * id 1 fills the form at creation and is written back on save, after which the screen returns to
 * SellActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;

import java.util.HashMap;

public class ScaleControlActivity extends PocketClinicalBaseActivity implements BLEControllerCallback {
	TextView DataFileNameM;
	private static final int MSG_PROGRESS = 201;
	private static final int MSG_NOTIFICATION=101;
	private TextView WeightDisplayM;
	private TextView MuDisplayM;
	private String TAG = "ScaleControlActivity";
	private Button btncancel, btnsave;
	private Context cont;
	private WeightscaleSettings scaleSett;
	private LinearLayout scaleControlMain;
	private RadioButton radioButtonServer1, radioButtonServer2, radioButtonServer3, radioButtonServer4;
	private EditText edtreading, edtdigit;
    /**
     * Last weight and trimmed unit text shown by ProcessNotification; DeviceIsDisconnected clears
     * the display but leaves these values as they were.
     */
    String LastWeightM = "", LastMuM = "";
	View TareLEDM, ZeroLEDM, MRLEDM, BattLEDM, ACLEDM;
	TextView TareTextM, ZeroTextM, MRTextM, BattTextM, ACTextM;


    public String GetCurrentDataFileName()
	{
		return CurrentDataFileNameM;
	}

	public String CurrentDataFileNameM = "";


	/**
	 * True only between onResume and onPause; error dialogs are shown only while it is set.
	 */
	boolean ActivityIsActiveM = false;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Turning off all thread policy checks lets the DaoService reads and writes, which run on
		// the main thread in onCreate and in the save listener, proceed without StrictMode
		// penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		scaleControlMain = (LinearLayout) layoutInflater.inflate(R.layout.activity_scale_control, null);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		scaleControlMain.setLayoutParams(layout);
		// The layout is inflated detached and placed in dataContainer from the base activity, so
		// every view lookup below searches scaleControlMain.
		dataContainer.addView(scaleControlMain);
		cont = this;
		DaoService.getInstance(this);

		WeightDisplayM = (TextView) scaleControlMain.findViewById(R.id.WtDisplay);
		MuDisplayM = (TextView) scaleControlMain.findViewById(R.id.MuDisplay);

		TareLEDM = scaleControlMain.findViewById(R.id.TareLED);
		ZeroLEDM = scaleControlMain.findViewById(R.id.ZeroLED);
		MRLEDM = scaleControlMain.findViewById(R.id.MRLED);
		BattLEDM = scaleControlMain.findViewById(R.id.BATTLED);
		ACLEDM = scaleControlMain.findViewById(R.id.ACLED);

		TareTextM = (TextView) scaleControlMain.findViewById(R.id.TareText);
		ZeroTextM = (TextView) scaleControlMain.findViewById(R.id.ZeroText);
		MRTextM = (TextView) scaleControlMain.findViewById(R.id.MRText);
		BattTextM = (TextView) scaleControlMain.findViewById(R.id.BATTText);
		ACTextM = (TextView) scaleControlMain.findViewById(R.id.ACText);

		edtreading = (EditText) scaleControlMain.findViewById(R.id.edtreading);
		edtdigit = (EditText) scaleControlMain.findViewById(R.id.edtdigit);
		radioButtonServer1 = (RadioButton) scaleControlMain.findViewById(R.id.radioButtonServer1);
		radioButtonServer2 = (RadioButton) scaleControlMain.findViewById(R.id.radioButtonServer2);
		radioButtonServer3 = (RadioButton) scaleControlMain.findViewById(R.id.radioButtonServer3);
		radioButtonServer4 = (RadioButton) scaleControlMain.findViewById(R.id.radioButtonServer4);


		btnsave = (Button) scaleControlMain.findViewById(R.id.btnsave);
		// The listener reads scaleSett only when clicked, so it can be attached before
		// loadSettingsFromDatabase fills it.
		btnSaveSetting(btnsave);

		btncancel = (Button) scaleControlMain.findViewById(R.id.btncancel);

		// Must come after the edit fields and radio buttons are looked up, because it fills them.
		loadSettingsFromDatabase();

		// Cancel discards the form and brings back SellActivity; CLEAR_TOP with SINGLE_TOP reuses
		// an existing SellActivity in the task instead of stacking a new one.
		btncancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
				Intent intent = new Intent(ScaleControlActivity.this, SellActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
    }

    @Override
    public void onResume()
    {
    	ActivityIsActiveM = true;
    	super.onResume();
    	// The controller is shared between screens, so registering here and clearing in onPause
    	// sends its events only to the visible screen.
    	if (VerifyScreen.BLEControllerM != null) VerifyScreen.BLEControllerM.SetCallback(this);
    }
    @Override
    public void onPause()
    {
    	ActivityIsActiveM = false;
    	// Cleared before super.onPause so new controller events stop reaching this activity once
    	// it leaves the foreground.
    	if (VerifyScreen.BLEControllerM != null) VerifyScreen.BLEControllerM.SetCallback(null);
    	super.onPause();
    }

	/** Scale events arrive on Bluetooth threads; the views are updated on the main thread. */
	private final Handler HandlerM = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// MSG_NOTIFICATION carries the raw packet bytes and MSG_PROGRESS a string shown as a
			// short toast.
			if (msg.what == MSG_NOTIFICATION) ProcessNotification((byte[]) msg.obj);
			else if (msg.what == MSG_PROGRESS) Toast.makeText(cont, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Scan results are not used on this screen.
	 */
	public void OnBleScanComplete(HashMap<String, BluetoothDevice> list) {
	}

	/**
	 * Replaces the weight with dashes and blanks the unit; the LED indicators keep their last
	 * state.
	 */
	public void DeviceIsDisconnected() {
		HandlerM.post(new Runnable() {
			public void run() {
				UpdateWeight("-----");
				MuDisplayM.setText("");
			}
		});
	}

	public void ErrorsOccured(final String error) {
		HandlerM.post(new Runnable() {
			public void run() {
				// The flag is checked on the main thread when the post runs, so an error reported
				// just before a pause shows no dialog.
				if (ActivityIsActiveM) ShowMessage(error);
			}
		});
	}

	public void NotificationReceived(byte[] data) {
		// The same array object is handed to the main thread and parsed there later, after this
		// call has returned.
		HandlerM.obtainMessage(MSG_NOTIFICATION, data).sendToTarget();
	}

	public void ShowProgressMessage(String msg) {
		HandlerM.obtainMessage(MSG_PROGRESS, msg).sendToTarget();
	}
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }



	private void loadSettingsFromDatabase() {
		// Fetches the settings row with id 1; the lines below assume a non-null result, since null
		// would fail at getReadingcount.
		scaleSett = (WeightscaleSettings) DaoService.getInstance(cont).executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);

		edtreading.setText(""+scaleSett.getReadingcount());
		edtdigit.setText(""+scaleSett.getReadingdigit());
		// Readingformat 1, 2 and 3 select the second, third and fourth radio button; 0 or any
		// other value selects the first.
		if(scaleSett.getReadingformat() == 3)
		{
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(true);
		}
		else if(scaleSett.getReadingformat() == 2)
		{
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(true);
			radioButtonServer4.setChecked(false);
		}
		else if(scaleSett.getReadingformat() == 1)
		{
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(true);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(false);
		}
		else
		{
			radioButtonServer1.setChecked(true);
			radioButtonServer2.setChecked(false);
			radioButtonServer3.setChecked(false);
			radioButtonServer4.setChecked(false);
		}

	}

	private void btnSaveSetting(Button btnsave) {

		btnsave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String edtreadingTxt = edtreading.getText().toString().trim();
				String edtdigitTxt = edtdigit.getText().toString().trim();
				// An empty field defaults to 5 readings; text that fails to parse leaves 0, so
				// "abc" gives 0 and is rejected by the next check.
				int edtreadingi = 0;
				try {
					if(edtreadingTxt.length()>0 && edtreadingTxt!=null){
						edtreadingi = Integer.parseInt(edtreadingTxt);
					}else {
						edtreadingi = 5;
					}
				} catch (Exception e) {
				}
				// At least 3 readings are required.
				if(edtreadingi<=2){
					Toast.makeText(ScaleControlActivity.this, "Reading of weight should be more than 2.", Toast.LENGTH_LONG).show();
				return;
				}
				// An empty or unparsable digit field keeps the default 6; zero or negative values
				// are refused.
				int edtdigiti =6;
				try {
					if(edtdigitTxt.length()>0 && edtdigitTxt!=null){
						edtdigiti = Integer.parseInt(edtdigitTxt);
					}
				} catch (Exception e) {
				}

				if(edtdigiti<=0){
					Toast.makeText(ScaleControlActivity.this, "Invalid Reading Digit.", Toast.LENGTH_LONG).show();
				return;
				}
				// The position of the checked radio button becomes the stored format, the inverse
				// of the mapping in loadSettingsFromDatabase; with none checked it stays 0.
				int readingFormat=0;
				if(radioButtonServer1.isChecked())
				{
					readingFormat=0;
				}
				else if(radioButtonServer2.isChecked())
				{
					readingFormat=1;
				}
				else if(radioButtonServer3.isChecked())
				{
					readingFormat=2;
				}
				else if(radioButtonServer4.isChecked())
				{
					readingFormat=3;
				}
				// The row loaded at creation is modified and passed to update.
				scaleSett.setReadingcount(edtreadingi);
				scaleSett.setReadingdigit(edtdigiti);
				scaleSett.setReadingformat(readingFormat);
				DaoService.getInstance(cont).executeService("WeightscaleSettings", "update", scaleSett, null);
				Toast.makeText(cont, "Bluetooth Weight Scale Settings Successful Saved.", Toast.LENGTH_LONG).show();
				finish();
				Intent intent = new Intent(ScaleControlActivity.this, SellActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed already finishes the activity; SellActivity is then brought forward
		// with the same flags as the cancel and save paths.
		super.onBackPressed();
		this.finish();
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}


	/**
	 * Parses one packet of the form '!' payload '#'. Bytes outside the first such pair are
	 * ignored, and a packet without both markers, or with an empty payload, changes nothing.
	 */
	void ProcessNotification(byte [] Data)
	{

		int StartIndex=0, EndIndex=0, Length=Data.length;
		int DataLength=Data.length;
		String Weight=null;
		String Mu="";
		boolean FlagsAvailable = true;

		if(DataLength<2) return; //sanity
		//search for "!" to "#"
		for(StartIndex=0;(char)Data[StartIndex]!='!';)
		{
			if(++StartIndex>=DataLength) return;
		}
		// The '#' search starts at the '!', so an end marker must come after the start marker.
		for(EndIndex=StartIndex;(char)Data[EndIndex]!='#';)
		if(++EndIndex>=DataLength) return;

		Length = EndIndex-StartIndex;
		if (Length < 2) return; // empty payload "!#"
		// TempData holds the Length-1 bytes strictly between the markers, so TempData[Length-2] is
		// the last payload byte.
		byte [] TempData = new byte[Length-1];
		System.arraycopy(Data, StartIndex+1, TempData, 0, Length-1);
		// A last byte of 0x0F or less is taken as a flag byte; Java bytes are signed, so values of
		// 0x80 and above are negative and also pass this test.
		if(TempData[Length-2] <= 0x0F)  //flags are present
		{

			if(Length-2>=3)
			{
				// A byte above '9' at Length-5 marks a four-byte unit just before the flag;
				// otherwise everything before the flag is the weight. Example: payload "1.250 kg "
				// plus flag 0x01 is 10 bytes, so Length is 11 and TempData[6] is 'k'. The unit is
				// then bytes 5 to 8, and bytes 0 to 4 give the weight "1.250".
				if(TempData[Length-5]>0x39)
				{
					Mu = new String(TempData,Length-6,4);
					Weight =  new String(TempData,0,Length-6);
				}
				else
					Weight =  new String(TempData,0,Length-2);
			}
			else
				return;

		}
		else //no flag byte: the whole payload is the weight
		{
			Weight =  new String(TempData,0,Length-1);
			FlagsAvailable = false;
		}

		// Mu stays empty when no unit was found, which clears the unit display.
		UpdateWeight(Weight);
		MuDisplayM.setText(Mu.trim());
		LastWeightM = Weight;
		LastMuM = Mu.trim();

		// Only packets with a flag byte update the indicators; all others leave them as they were.
		if(FlagsAvailable)
			UpdateLEDStatus(TempData[Length-2]);



	}


	private void UpdateWeight(String Weight)
	{

		WeightDisplayM.setText(Weight);

	}

	/**
	 * Modal notice with a single OK button that dismisses it; only ErrorsOccured calls it.
	 */
	private void ShowMessage(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}



	/**
	 * Bit 0 is tare, bit 1 zero, bit 2 MR and bit 3 battery. Each masked value is reduced to 0 or
	 * 1 and drives both the LED view's visibility and its label colour. For example, 0x05 lights
	 * tare, MR and AC.
	 */
	private void UpdateLEDStatus(Byte FlagByte)
	{
		int Tare=0, Zero=0, MR=0, Batt=0, AC=0;
		Tare = FlagByte & 0x01;
		Zero = FlagByte & 0x02;
		MR =  (FlagByte & 0x04);
		Batt =  FlagByte & 0x08;
		AC = (FlagByte & 0x08);

		if(Tare!=0) Tare=1;
		if(Zero!=0) Zero=1;
		if(MR!=0) MR=1;
		if(Batt!=0) Batt=1;
		// AC power is on whenever the battery flag is clear
		AC = (AC!=0) ? 0 : 1;

		TareLEDM.setVisibility((Tare!=0)?View.VISIBLE:View.INVISIBLE);
		ZeroLEDM.setVisibility((Zero!=0)?View.VISIBLE:View.INVISIBLE);
		MRLEDM.setVisibility((MR!=0)?View.VISIBLE:View.INVISIBLE);
		BattLEDM.setVisibility((Batt!=0)?View.VISIBLE:View.INVISIBLE);
		ACLEDM.setVisibility((AC!=0)?View.VISIBLE:View.INVISIBLE);

		int inactiveColor = getResources().getColor(R.color.InactiveLedText);
		int activeColor = getResources().getColor(R.color.ActiveLedText);

		if(Tare!=0)
			TareTextM.setTextColor(activeColor);
		else
			TareTextM.setTextColor(inactiveColor);


		if(Zero!=0)
			ZeroTextM.setTextColor(activeColor);
		else
			ZeroTextM.setTextColor(inactiveColor);


		if(MR!=0)
			MRTextM.setTextColor(activeColor);
		else
			MRTextM.setTextColor(inactiveColor);


		if(Batt!=0)
			BattTextM.setTextColor(activeColor);
		else
			BattTextM.setTextColor(inactiveColor);


		if(AC!=0)
			ACTextM.setTextColor(activeColor);
		else
			ACTextM.setTextColor(inactiveColor);

	}
	
}
