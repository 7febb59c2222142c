/*
 * Looks through attached USB devices for a printer-class interface, asks for permission if needed,
 * then opens and claims it and keeps the connection and its bulk OUT endpoint. sendCommand writes
 * raw bytes to that endpoint and returns false until Openusb has succeeded. When permission is
 * missing, Openusb only fires the request and returns. It must be called again after the user
 * grants access.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Link to an "X Printer" on USB: the first attached device with a printer-class interface, written to
 * through its bulk-OUT endpoint.
 */
public class UsbAdmin {
	private static final String ACTION_USB_PERMISSION = "com.jalbevel.fruitvegonlinemobile1.USB_PERMISSION";
	private Context context;
	private UsbManager mUsbManager;
	private UsbDeviceConnection mConnection;
	private UsbEndpoint mEndpointOut;

	public UsbAdmin(Context context) {
		this.context = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/** Opens the printer, asking for the user's permission first when it is not granted yet. */
	public void Openusb() {
		// An open link skips re-enumeration and keeps the current device.
		if (GetUsbStatus()) return;
		for (UsbDevice device : mUsbManager.getDeviceList().values()) {
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				UsbInterface intf = device.getInterface(i);
				if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) continue;
				if (!mUsbManager.hasPermission(device)) {
					// The answer comes asynchronously through the ACTION_USB_PERMISSION broadcast.
					// The explicit package stops other apps from receiving it.
					mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
							new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
					// Returns at the first printer found without permission, so later devices are
					// not tried on this call.
					return;
				}
				for (int e = 0; e < intf.getEndpointCount(); e++) {
					UsbEndpoint ep = intf.getEndpoint(e);
					if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
						UsbDeviceConnection conn = mUsbManager.openDevice(device);
						// force=true detaches any kernel driver holding the interface. If opening
						// or claiming fails, the search goes on to the next endpoint and device.
						if (conn != null && conn.claimInterface(intf, true)) {
							mConnection = conn;
							mEndpointOut = ep;
							return;
						}
					}
				}
			}
		}
	}

	public boolean GetUsbStatus() {
		return mConnection != null && mEndpointOut != null;
	}

	public boolean sendCommand(byte[] data) {
		if (!GetUsbStatus()) return false;
		// Blocks up to 5000 ms. bulkTransfer returns the bytes sent or a negative value on
		// failure, so a zero-length write still counts as success.
		return mConnection.bulkTransfer(mEndpointOut, data, data.length, 5000) >= 0;
	}
}
