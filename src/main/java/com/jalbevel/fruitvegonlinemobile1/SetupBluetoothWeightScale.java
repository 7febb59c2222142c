/*
 * Lets the user pick a Bluetooth device from a scan, connects to it and opens
 * ScaleControlActivity. It adds its layout to the base activity's dataContainer and shows the last
 * stored device address. It registers itself as the callback of the shared
 * VerifyScreen.BLEControllerM, creating the controller if none exists yet. The scan button checks
 * runtime permissions first, and onRequestPermissionsResult resumes the scan once they are
 * granted. OnBleScanComplete fills `devices` and the adapter rows in the same order, so a tapped
 * row's position picks its device.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "Bluetooth Weight Scale Settings": finds Bluetooth scales, remembers the chosen one, connects to it through
 * VerifyScreen.BLEControllerM and then opens the scale screen with the live weight and reading settings.
 */
public class SetupBluetoothWeightScale extends PocketClinicalBaseActivity implements BLEControllerCallback {
	private LinearLayout setupScaleMain;
	private TextView previousconnection, pickDeviceMsg;
	private ListView deviceslist;
	private Button button_scan;
	private Context cont;
	/**
	 * Kept parallel to the adapter's rows: index i here is the device shown in row i.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setupScaleMain = (LinearLayout) layoutInflater.inflate(R.layout.activity_setup_bluetooth_weight_scale, null);
		setupScaleMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dataContainer.addView(setupScaleMain);
		cont = this;

		previousconnection = (TextView) setupScaleMain.findViewById(R.id.previousconnection);
		pickDeviceMsg = (TextView) setupScaleMain.findViewById(R.id.pickDeviceMsg);
		deviceslist = (ListView) setupScaleMain.findViewById(R.id.deviceslist);
		button_scan = (Button) setupScaleMain.findViewById(R.id.button_scan);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		deviceslist.setAdapter(adapter);
		previousconnection.setText(SharedPrefrenceManager.getString(this, SharedPrefrenceManager.DEVICENAME));

		// The controller is static and shared, so it is built and given a context only once. The
		// callback is re-registered on every onCreate so that scan results reach this instance.
		if (VerifyScreen.BLEControllerM == null) {
			VerifyScreen.BLEControllerM = new BLEController();
			VerifyScreen.BLEControllerM.SetContext(this);
		}
		VerifyScreen.BLEControllerM.SetCallback(this);

		button_scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan();
			}
		});
		deviceslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is valid because OnBleScanComplete adds rows in the order of
				// `devices`.
				BluetoothDevice device = devices.get(position);
				// The MAC address, not the friendly name, is stored under DEVICENAME, so
				// previousconnection shows an address on the next visit.
				SharedPrefrenceManager.setString(SetupBluetoothWeightScale.this, SharedPrefrenceManager.DEVICENAME, device.getAddress());
				VerifyScreen.BLEControllerM.Connect(device);
				// Finishing first keeps this picker off the back stack once ScaleControlActivity
				// is open.
				finish();
				startActivity(new Intent(cont, ScaleControlActivity.class));
			}
		});
	}

	private void scan() {
		// API 31 and above need BLUETOOTH_SCAN, and CONNECT is asked for in the same prompt. Older
		// versions need fine location to scan. Either branch returns, and the scan resumes from
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 31 && checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
			return;
		}
		if (Build.VERSION.SDK_INT < 31 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			return;
		}
		VerifyScreen.BLEControllerM.StartScan();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked: BLUETOOTH_SCAN on API 31 and above, fine location
		// below. An empty array, as from a cancelled prompt, shows the denied message.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			VerifyScreen.BLEControllerM.StartScan();
		else
			pickDeviceMsg.setText(R.string.bluetooth_permission_denied);
	}

	/**
	 * The HashMap gives no defined order, so rows may appear in any order. Each call replaces the
	 * whole list rather than appending.
	 */
	public void OnBleScanComplete(HashMap<String, BluetoothDevice> list) {
		devices.clear();
		devices.addAll(list.values());
		adapter.clear();
		for (BluetoothDevice device : devices)
			adapter.add((device.getName() == null ? "" : device.getName() + "  ") + device.getAddress());
		pickDeviceMsg.setText(devices.isEmpty() ? getString(R.string.none_found) : getString(R.string.select_device));
	}

	/**
	 * This screen only needs scan results, so disconnects are ignored here.
	 */
	public void DeviceIsDisconnected() {
	}

	public void ErrorsOccured(final String error) {
		// Posted to the UI thread because the controller's callback thread is not known, and views
		// may only change on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				pickDeviceMsg.setText(error);
			}
		});
	}

	/**
	 * Scale data is not read on this screen.
	 */
	public void NotificationReceived(byte[] data) {
	}

	public void ShowProgressMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				pickDeviceMsg.setText(msg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		Intent intent = new Intent(this, SellActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing SellActivity in the task and drops the
		// activities above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
