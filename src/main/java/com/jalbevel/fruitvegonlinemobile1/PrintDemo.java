/*
 * Fills a list with the phone's paired Bluetooth devices. On a tap it stores the chosen device's
 * address under Apputil.BTADDRESS_PREF, sends the "billdate" text to BluetoothPrinterManager and
 * closes. The devices list and the adapter rows are filled in the same order, so a row's position
 * picks its device.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.printer.bluetooth.BluetoothPrinterManager;

import java.util.ArrayList;

/**
 * "Shenzhen" Bluetooth printer: lists the paired devices, and prints the receipt that PrintUtil left in the
 * default preferences ("billdate") on the one chosen, which is remembered as the Bluetooth printer.
 */
public class PrintDemo extends Activity {
	/**
	 * Kept in step with the adapter rows: entry n here is row n on screen.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		ListView paired = (ListView) findViewById(R.id.paired_devices);
		TextView title = (TextView) findViewById(R.id.title_paired_devices);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter, or one switched off, nothing is listed and the title reads
		// none_paired.
		if (bt != null && bt.isEnabled()) {
			for (BluetoothDevice device : bt.getBondedDevices()) {
				devices.add(device);
				// A nameless device shows only its address; a named one shows its name, two
				// spaces, then the address.
				adapter.add((device.getName() == null ? "" : device.getName() + "  ") + device.getAddress());
			}
		}
		title.setText(devices.isEmpty() ? R.string.none_paired : R.string.select_device);
		paired.setAdapter(adapter);
		paired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit() writes synchronously, so the address is stored before printing begins.
				PreferenceManager.getDefaultSharedPreferences(PrintDemo.this).edit()
						.putString(Apputil.BTADDRESS_PREF, devices.get(position).getAddress()).commit();
				new BluetoothPrinterManager(PrintDemo.this).printBluetooth(
						PreferenceManager.getDefaultSharedPreferences(PrintDemo.this).getString("billdate", ""));
				finish();
			}
		});
	}
}
