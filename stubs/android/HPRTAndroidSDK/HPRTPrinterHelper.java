// Stand-in for the HPRT printer SDK (HPRTAndroidSDK.HPRTPrinterHelper, served by no registry): only the members
// UsbActivity and WifiActivity call. It sends the text and plain ESC/POS commands over the opened port: a USB bulk-OUT
// endpoint (Android's USB API) or a TCP socket ("WiFi,<ip>,<port>"), so whatever sits on that link reads the print.
package HPRTAndroidSDK;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HPRTPrinterHelper {
    private static Context context;
    private static UsbDeviceConnection usbConnection;
    private static UsbEndpoint usbOut;
    private static Socket socket;

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerName) {
        HPRTPrinterHelper.context = context.getApplicationContext();
    }

    /** Opens the printer interface of a USB device; 0 when ready. */
    public static int PortOpen(UsbDevice device) {
        PortClose();
        if (context == null || device == null) return -1;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) continue;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection conn = manager.openDevice(device);
                    if (conn == null || !conn.claimInterface(intf, true)) return -1;
                    usbConnection = conn;
                    usbOut = ep;
                    return 0;
                }
            }
        }
        return -1;
    }

    /** Opens "WiFi,<ip>,<port>"; 0 when connected. */
    public static int PortOpen(String portSetting) {
        PortClose();
        try {
            String[] p = portSetting.split(",");
            Socket s = new Socket();
            s.connect(new InetSocketAddress(p[1].trim(), Integer.parseInt(p[2].trim())), 5000);
            socket = s;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int PortClose() {
        if (usbConnection != null) usbConnection.close();
        usbConnection = null;
        usbOut = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        socket = null;
        return 0;
    }

    public static int PrintText(String text, int alignment, int attribute, int textSize) throws Exception {
        return write(text.getBytes());
    }

    /** GS V m n: cut (m=66: feed n then partial cut). */
    public static int CutPaper(int mode, int lines) throws Exception {
        return write(new byte[]{0x1D, 0x56, (byte) mode, (byte) lines});
    }

    /** ESC p m t1 t2: pulse the cash drawer pin. */
    public static int OpenCashdrawer(int pin) throws Exception {
        return write(new byte[]{0x1B, 0x70, (byte) pin, 25, (byte) 250});
    }

    /** ESC @ */
    public static int Initialize() throws Exception {
        return write(new byte[]{0x1B, 0x40});
    }

    private static int write(byte[] data) throws Exception {
        if (socket != null) {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } else if (usbConnection != null) {
            if (usbConnection.bulkTransfer(usbOut, data, data.length, 5000) < 0) throw new IOException("USB write failed");
        } else {
            throw new IOException("Printer port is not open");
        }
        return 0;
    }
}
