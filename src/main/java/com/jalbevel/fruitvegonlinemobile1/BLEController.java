/*
 * Keeps one Bluetooth LE connection to a scale and turns its notifications into callbacks.
 * StartScan collects bonded and advertising devices for five seconds and hands a copy of the map
 * to OnBleScanComplete, and the caller then passes a chosen device to Connect. Connect closes any
 * open GATT first. The GATT callback discovers services, enables notifications on every notifying
 * characteristic, and stores each incoming value in LastFrameM before forwarding it. SetContext
 * must be called before Initialize or Connect, because both use the stored context.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Link to the weight scale: finds Bluetooth LE scales, connects to one and passes each notification (a
 * "!weight[unit]flags#" frame) to the registered BLEControllerCallback, keeping the last one for the sell screen.
 * The chosen scale is remembered (SharedPrefrenceManager.DEVICENAME) and connected again by Initialize.
 */
public class BLEController {
	/**
	 * Milliseconds until the scan is stopped and the result delivered, so 5000 is five seconds.
	 */
	private static final long SCAN_PERIOD = 5000;
	/**
	 * Descriptor written with ENABLE_NOTIFICATION_VALUE in onServicesDiscovered; a characteristic
	 * that lacks it only gets the local notification switch.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private Context ContextM;
	private BluetoothAdapter AdapterM;
	private BluetoothGatt GattM;
	private BLEControllerCallback CallbackM;
	private final HashMap<String, BluetoothDevice> DevicesM = new HashMap<String, BluetoothDevice>();
	/**
	 * Bound to the main looper, so the delayed scan-complete callback runs on the UI thread.
	 */
	private final Handler HandlerM = new Handler(Looper.getMainLooper());
	/**
	 * Both flags are written from GATT callbacks and read by UI code, hence volatile.
	 */
	private volatile boolean ConnectedM = false;
	private volatile String LastFrameM = "";

	public void SetContext(Context ctx) {
		// Keeps the application context, not the caller's, because it is used later for
		// connectGatt and for reading preferences.
		ContextM = ctx.getApplicationContext();
	}

	public void SetCallback(BLEControllerCallback callback) {
		CallbackM = callback;
	}

	/** True when Bluetooth is there and switched on; then connects the remembered scale, if any. */
	public boolean Initialize() {
		AdapterM = BluetoothAdapter.getDefaultAdapter();
		if (AdapterM == null || !AdapterM.isEnabled()) return false;
		String address = SharedPrefrenceManager.getString(ContextM, SharedPrefrenceManager.DEVICENAME);
		// Reconnects only when no GATT is open and the stored value is a well-formed Bluetooth
		// address; otherwise it just reports that Bluetooth is on.
		if (GattM == null && BluetoothAdapter.checkBluetoothAddress(address)) Connect(AdapterM.getRemoteDevice(address));
		return true;
	}

	/** The last frame the scale sent, as text ("" before the first). */
	public String GetLastFrame() {
		return LastFrameM;
	}

	public boolean IsConnected() {
		return ConnectedM;
	}

	/** Lists paired devices and the LE devices seen within SCAN_PERIOD, keyed by address. */
	public void StartScan() {
		AdapterM = BluetoothAdapter.getDefaultAdapter();
		if (AdapterM == null || !AdapterM.isEnabled()) {
			if (CallbackM != null) CallbackM.ErrorsOccured("Bluetooth is off");
			return;
		}
		// Each scan starts from an empty map. Bonded devices go in first, and a scan result for
		// the same address replaces that entry, so each address appears once.
		DevicesM.clear();
		for (BluetoothDevice device : AdapterM.getBondedDevices()) DevicesM.put(device.getAddress(), device);
		final BluetoothLeScanner scanner = AdapterM.getBluetoothLeScanner();
		final ScanCallback scanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				DevicesM.put(result.getDevice().getAddress(), result.getDevice());
			}
		};
		if (CallbackM != null) CallbackM.ShowProgressMessage("Scanning...");
		// With no LE scanner, only bonded devices are reported, still after the full SCAN_PERIOD.
		if (scanner != null) scanner.startScan(scanCallback);
		HandlerM.postDelayed(new Runnable() {
			public void run() {
				if (scanner != null) scanner.stopScan(scanCallback);
				// A copy is passed, so a later scan that clears DevicesM does not change the map
				// the caller holds.
				if (CallbackM != null) CallbackM.OnBleScanComplete(new HashMap<String, BluetoothDevice>(DevicesM));
			}
		}, SCAN_PERIOD);
	}

	public void Connect(BluetoothDevice device) {
		// Closing the previous GATT first keeps at most one connection open through GattM.
		Disconnect();
		if (CallbackM != null) CallbackM.ShowProgressMessage("Connecting to " + device.getAddress());
		try {
			GattM = device.connectGatt(ContextM, false, Gatt);
		} catch (SecurityException e) { // Bluetooth permission not granted (yet)
			if (CallbackM != null) CallbackM.ErrorsOccured(e.getMessage());
		}
	}

	private final BluetoothGattCallback Gatt = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				ConnectedM = true;
				// The discovery result arrives in onServicesDiscovered, which turns on
				// notifications; frames flow only after that.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				ConnectedM = false;
				// Clearing the frame means the sell screen sees "" rather than a stale weight once
				// the scale drops.
				LastFrameM = "";
				if (CallbackM != null) CallbackM.DeviceIsDisconnected();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService service : gatt.getServices())
				for (BluetoothGattCharacteristic ch : service.getCharacteristics())
					if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						gatt.setCharacteristicNotification(ch, true);
						BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
						if (descriptor != null) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(descriptor);
						}
					}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
			// Decoded with the platform default charset; the raw bytes are forwarded unchanged.
			LastFrameM = new String(value);
			if (CallbackM != null) CallbackM.NotificationReceived(value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			// Older Android versions call this form without the value, so it reads the
			// characteristic's cached value and reuses the three-argument handler.
			onCharacteristicChanged(gatt, ch, ch.getValue());
		}
	};

	public void Disconnect() {
		// State is reset here rather than left to onConnectionStateChange, because the GATT is
		// closed right after.
		ConnectedM = false;
		LastFrameM = "";
		if (GattM != null) {
			GattM.disconnect();
			GattM.close();
			GattM = null;
		}
	}
}
