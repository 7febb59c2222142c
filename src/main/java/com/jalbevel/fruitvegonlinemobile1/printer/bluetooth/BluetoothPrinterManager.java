package com.jalbevel.fruitvegonlinemobile1.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.R;

import java.io.OutputStream;
import java.util.UUID;

/**
 * "HPRT Bluetooth" printing: sends the receipt text over the serial port profile to the printer whose address
 * is kept in Apputil.BTADDRESS_PREF, or else to the first paired printer, which is then remembered.
 */
public class BluetoothPrinterManager {
	private static final String TAG = "BluetoothPrinterManager";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Context context;

	public BluetoothPrinterManager(Context context) {
		this.context = context;
	}

	/** Prints on a thread of its own; when no paired printer is there or the link fails, says so in a toast. */
	public void printBluetooth(final String text) {
		new Thread() {
			public void run() {
				if (!send(text)) new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context.getApplicationContext(), R.string.operation_fail, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}

	private boolean send(String text) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			Log.e(TAG, "Bluetooth is off");
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String address = prefs.getString(Apputil.BTADDRESS_PREF, "");
		BluetoothDevice printer = null;
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (address.length() > 0 ? device.getAddress().equals(address)
					: device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
				printer = device;
				break;
			}
		}
		if (printer == null) {
			Log.e(TAG, "No paired Bluetooth printer");
			return false;
		}
		prefs.edit().putString(Apputil.BTADDRESS_PREF, printer.getAddress()).commit();
		BluetoothSocket socket = null;
		try {
			adapter.cancelDiscovery();
			socket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(text.getBytes());
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Bluetooth print failed: " + e.getMessage());
			return false;
		} finally {
			try {
				if (socket != null) socket.close();
			} catch (Exception e) {
			}
		}
	}
}
