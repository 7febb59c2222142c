package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * "Telpo Printer": prints the receipt PrintUtil stored (SharedPref.VALUEPRINTING) on the device's built-in
 * printer, reached as a USB printer, then closes. When the printer does not answer the text stays on screen
 * with a button to try again.
 */
public class InbuiltPrinterActivity extends Activity {
	private UsbAdmin usbAdmin;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbuilt_printer);
		text = SharedPref.getString(this, SharedPref.VALUEPRINTING);
		((TextView) findViewById(R.id.print_content)).setText(text);
		usbAdmin = new UsbAdmin(this);
		findViewById(R.id.buttonPrintString).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				print();
			}
		});
		print();
	}

	private void print() {
		if (text == null || text.length() == 0) {
			Toast.makeText(this, getString(R.string.empty), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		usbAdmin.Openusb();
		if (usbAdmin.GetUsbStatus() && usbAdmin.sendCommand((text + "\n\n\n").getBytes())) {
			finish();
		} else {
			Toast.makeText(this, getString(R.string.operation_fail), Toast.LENGTH_LONG).show();
		}
	}
}
