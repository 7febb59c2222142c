/*
 * Callback interface through which Bluetooth LE scan results keyed by string, disconnection, error
 * text, notification bytes and progress messages are delivered.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

public interface BLEControllerCallback {
	public void OnBleScanComplete(HashMap<String, BluetoothDevice> list);
	public void DeviceIsDisconnected();
	public void ErrorsOccured(String error);
	public void NotificationReceived(byte[] data);
	public void ShowProgressMessage(String msg);
}
