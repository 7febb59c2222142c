package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * "ESC/POS - Epson": sends the receipt (extra "print") to the network printer at the printer IP setting, on the
 * raw printing port 9100: ESC @, the text, the extra lines, then a cut. Shows an error when the printer cannot be
 * reached.
 */
public class SampleCodeforEpsonComActivity extends Activity {
	static final int PRINTER_PORT = 9100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String data = forPrinter(this, getIntent().getStringExtra("print"));
		final String ip = PrintUtil.printerIPAddress;
		new Thread() {
			public void run() {
				String result = null;
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(ip, PRINTER_PORT), 5000);
					OutputStream out = socket.getOutputStream();
					out.write(new byte[]{0x1B, 0x40});
					out.write(data.getBytes());
					out.write(new byte[]{0x1D, 0x56, 66, 10});
					out.flush();
				} catch (Exception e) {
					result = "Printer " + ip + " not reachable: " + e.getMessage();
				}
				final String error = result;
				runOnUiThread(new Runnable() {
					public void run() {
						if (error != null) Toast.makeText(SampleCodeforEpsonComActivity.this, error, Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
		}.start();
	}

	/** Line ends per the newline setting and the extra lines of the printer settings, as UsbActivity does. */
	static String forPrinter(Context context, String data) {
		if (data == null) data = "";
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		int newlineset = sharedPref.getInt(Apputil.NEWLINE_PREF, 0);
		int no_line = sharedPref.getInt(Apputil.PREF_ADDLINE, 8);
		String lineEnd = newlineset == 1 ? "\r" : newlineset == 2 ? "\n\r" : "\n";
		data = data.replace("\n\r", lineEnd);
		for (int i = 0; i < no_line; i++) {
			data = data + lineEnd;
		}
		return data;
	}
}
