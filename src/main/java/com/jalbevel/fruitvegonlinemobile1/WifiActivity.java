/*
 * Connects to an HPRT printer over WiFi and prints one receipt. The text is prepared once from the
 * "print" extra by SampleCodeforEpsonComActivity.forPrinter. Connect builds a "WiFi,ip,port"
 * descriptor for PortOpen, where 0 means success. Print sends the text, cut, cash-drawer and
 * initialise commands, then closes the screen. onDestroy closes the port.
 */
package com.jalbevel.fruitvegonlinemobile1;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * "HPRT Wifi": opens the HPRT printer at the given IP (default: the printer IP setting) and port, then prints
 * the receipt (extra "print") as UsbActivity does over USB: text, cut, cash drawer, initialise.
 */
public class WifiActivity extends Activity {
	private EditText edtipadd, edtport;
	private TextView txtTips;
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts StrictMode checks so the SDK's socket calls can run inside click handlers on the
		// main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		setContentView(R.layout.wifi_main);
		edtipadd = (EditText) findViewById(R.id.edtipadd);
		edtport = (EditText) findViewById(R.id.edtport);
		txtTips = (TextView) findViewById(R.id.txtTips);
		edtipadd.setText(PrintUtil.printerIPAddress);
		edtport.setText(R.string.activity_wifi_port);
		// Built once, so every Print press sends the same text.
		data = SampleCodeforEpsonComActivity.forPrinter(this, getIntent().getStringExtra("print"));

		((Button) findViewById(R.id.btn_connect)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ip = edtipadd.getText().toString().trim();
				// Only an empty IP is rejected here. A bad address or port shows up as a non-zero
				// PortOpen result.
				if (ip.length() == 0) {
					txtTips.setText(R.string.activity_wifi_noIP);
				} else if (HPRTPrinterHelper.PortOpen("WiFi," + ip + "," + edtport.getText().toString().trim()) != 0) {
					txtTips.setText(R.string.activity_main_connecterr);
				} else {
					txtTips.setText(R.string.activity_main_connected);
				}
			}
		});
		((Button) findViewById(R.id.btn_print)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The steps run in a fixed order. If any call throws, the later ones and
					// finish() are skipped and the message is appended to the tips.
					HPRTPrinterHelper.PrintText(data, 0, 0, 0);
					HPRTPrinterHelper.CutPaper(66, 10);
					HPRTPrinterHelper.OpenCashdrawer(1);
					HPRTPrinterHelper.Initialize();
					finish();
				} catch (Exception ex) {
					txtTips.setText(txtTips.getText().toString() + "\n" + ex.getMessage());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whether or not a port was ever opened.
		HPRTPrinterHelper.PortClose();
	}
}
