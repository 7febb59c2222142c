/*
 * Runs one cash sale per print method offered by SetupPrinter and checks what the simulated
 * printer receives: a receipt file, a network listener, a paired Bluetooth socket, a USB
 * connection, a web view or a terminal print buffer. sale() saves the method and makes the sale,
 * and handOver() feeds the written receipt file to MyDirObserver as a closed write. started()
 * builds the screen the route launched, while drain() and waitFor() collect the bytes sent to
 * device streams. Two tests start their print screen straight from the sale without handOver, and
 * the last test makes no sale at all.
 */
package com.jalbevel.fruitvegonlinemobile1.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalbevel.fruitvegonlinemobile1.*;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;
import com.jalbevel.fruitvegonlinemobile1.sell.SellScreenTest;
import com.melvelia.basesdk_link.POSDeviceManagerImpl;

import devices.NetworkDevice;
import HPRTAndroidSDK.HPRTPrinterHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/** Issue 11: a cash sale on the sale screen printed by each print method of SetupPrinter; what the printer got. */
public class PrintRoutesTest extends ScreenTest {
    /**
     * The receipt's closing line: waitFor stops once it arrives, and several checks require it as
     * proof that the whole receipt came through.
     */
    private static final String END = "Thanks for shopping.";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Chooses the print method in SetupPrinter (printer IP 127.0.0.1), then sells two apples for cash. */
    private Activity sale(String method) {
        // The settings screen is saved before the sale, so the chosen method is in place when the
        // receipt is printed.
        View v = content(Robolectric.buildActivity(SetupPrinter.class).setup().get());
        Spinner methods = v.findViewById(R.id.spinprintmethod);
        // The method is picked by its shown label, so each string passed to sale must match an
        // adapter entry exactly.
        methods.setSelection(((ArrayAdapter<String>) methods.getAdapter()).getPosition(method));
        // The loopback address, so the network routes connect to the listeners the tests open on
        // this machine.
        type(v, R.id.edtprintipadd, "127.0.0.1");
        click(v, R.id.btnprintersettingsave);
        product("Apple", 100, "Fruit", "Kg");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Apputil.OFFLINE_MODE_PREF, true)
                .putString(Apputil.BASE_URL_PREF, "http://127.0.0.1:1").commit(); // no shop server: the upload fails at once
        View s = SellScreenTest.sell(Robolectric.buildActivity(SellActivity.class));
        SellScreenTest.tap(s, 0);
        SellScreenTest.tap(s, 0);
        SellScreenTest.pay(s, R.id.btnPayCash);
        // Returns the sale screen's activity, taken from the view's context, because started()
        // looks for what that activity launched.
        return (Activity) s.getContext();
    }

    private static File printFolder() {
        // Receipts are written under the public Downloads folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FruitVegPOS/Print");
    }

    /** The written receipt file is closed: MyDirObserver reads it and hands it to PrintUtil.doPrint. */
    private String handOver() throws Exception {
        // Takes the first file listed, so each test relies on finding its single receipt there.
        // The loop after it empties the application's queue of started activities, so the first
        // test's null check sees only what the handover starts.
        File receipt = printFolder().listFiles()[0];
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Calls onEvent by hand with CLOSE_WRITE and the file name, the way the file system
        // reports a closed write.
        new MyDirObserver(printFolder() + "/", "Yes").onEvent(FileObserver.CLOSE_WRITE, receipt.getName());
        // The sleep gives work on other threads time to finish; idling the main looper then runs
        // whatever they posted.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        return new String(Files.readAllBytes(receipt.toPath()));
    }

    private <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents for other screens are skipped and consumed. If none matches, the assertion fails
        // before any screen is built.
        while (next != null && !next.getComponent().getClassName().equals(screen.getName()))
            next = shadowOf(from).getNextStartedActivity();
        assertTrue(screen.getName() + " not started", next != null);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Reads a device-side stream on its own thread (the shadows' pipes hold only 1 KB) until the receipt's end. */
    private static ByteArrayOutputStream drain(final InputStream in) {
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                // Each byte is written under got's lock, and waitFor takes its final copy under
                // the same lock. The loop ends at end of stream or on any exception, which is
                // dropped.
                for (int b; (b = in.read()) >= 0; ) synchronized (got) { got.write(b); }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a reader blocked on a stream that never ends does not keep the JVM
        // running.
        t.setDaemon(true);
        t.start();
        return got;
    }

    private static String waitFor(ByteArrayOutputStream got) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, and returns whatever arrived even
        // without END, so a failing assert shows the partial output.
        for (int i = 0; i < 100 && !got.toString().contains(END); i++) Thread.sleep(50);
        synchronized (got) { return got.toString(); }
    }

    private static UsbDevice usbPrinter() {
        // A bulk endpoint with 64-byte packets, attached below to a printer-class interface.
        UsbEndpoint out = ReflectionHelpers.callConstructor(UsbEndpoint.class, ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK), ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 0));
        UsbInterface intf = ReflectionHelpers.callConstructor(UsbInterface.class, ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "printer"), ClassParameter.from(int.class, UsbConstants.USB_CLASS_PRINTER),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2));
        // setEndpoints and setInterfaces are called by name through reflection, attaching the
        // endpoint to the interface and the interface to the configuration.
        ReflectionHelpers.callInstanceMethod(intf, "setEndpoints", ClassParameter.from(Parcelable[].class, new Parcelable[]{out}));
        UsbConfiguration conf = ReflectionHelpers.callConstructor(UsbConfiguration.class, ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "c"), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(conf, "setInterfaces", ClassParameter.from(Parcelable[].class, new Parcelable[]{intf}));
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[]{conf});
        return device;
    }

    private UsbDevice plugUsbPrinter() {
        UsbDevice device = usbPrinter();
        // The true argument marks permission as granted for this device in the USB manager shadow.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** A paired Bluetooth printer; returns what it receives. */
    private ByteArrayOutputStream pairBluetoothPrinter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The printer is the only bonded device, so it is row 0 in any list of paired devices.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
        // The socket's output sink is drained on its own thread; the returned buffer is what the
        // tests treat as printed.
        return drain(shadowOf(socket).getOutputStreamSink());
    }

    @Test
    public void dropToDirectoryWritesTheReceiptFileAndNothingElse() throws Exception {
        Activity sell = sale("Drop To Directory");
        String receipt = handOver();
        assertTrue(receipt, receipt.contains("Receipt / Tax Invoice") && receipt.contains("Total") && receipt.contains(END));
        // This route must start no screen after the handover.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void escPosEpsonSendsTheReceiptToTheNetworkPrinterOrSaysItIsNotThere() throws Exception {
        // The listener is opened on port 9100 before the sale, at the loopback address that sale
        // sets.
        NetworkDevice printer = new NetworkDevice(9100, null);
        Activity sell = sale("ESC/POS - Epson");
        String receipt = handOver();
        started(sell, SampleCodeforEpsonComActivity.class);
        // Waits up to 5000 ms for the closing byte sequence that the asserts below expect at the
        // very end.
        String got = printer.waitFor("\u001dVB\n", 5000);
        // The output must open with the given two-byte prefix and use bare newlines, with no
        // carriage return anywhere.
        assertTrue(got, got.startsWith("\u001b@") && got.contains("Receipt / Tax Invoice") && !got.contains("\r"));
        assertTrue(got, got.endsWith(" \n\n\n\n\n\n\n\n\n\u001dVB\n"));

        // With the listener closed, the print screen is built straight from a print extra holding
        // the receipt text. The sleep lets the connection attempt fail, and idling delivers the
        // toast.
        printer.close();
        Robolectric.buildActivity(SampleCodeforEpsonComActivity.class, new Intent().putExtra("print", receipt)).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast(), toast().startsWith("Printer 127.0.0.1 not reachable"));
    }

    @Test
    public void cloudPrintHandsTheReceiptFileToAndroidPrinting() throws Exception {
        Activity sell = sale("Cloud Print");
        handOver();
        GooglePrintActivity print = started(sell, GooglePrintActivity.class);
        WebView page = print.findViewById(R.id.webview);
        // The receipt must reach the web view as data loaded with a base URL, which is checked
        // through its closing line.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(END));
    }

    @Test
    public void shenzhenPrintsOnTheBluetoothPrinterChosenFromThePairedOnes() throws Exception {
        ByteArrayOutputStream printer = pairBluetoothPrinter();
        Activity sell = sale("Shenzhen");
        handOver();
        PrintDemo demo = started(sell, PrintDemo.class);
        ListView paired = demo.findViewById(R.id.paired_devices);
        // Clicking row 0 picks the single bonded printer.
        paired.performItemClick(null, 0, 0);
        String got = waitFor(printer);
        // Unlike the network routes, lines here end with a newline followed by a carriage return.
        assertTrue(got, got.contains("Receipt / Tax Invoice") && got.contains(" \n\r"));
        // The chooser screen must finish after printing.
        assertTrue(demo.isFinishing());
    }

    @Test
    public void hprtBluetoothPrintsOnThePairedPrinter() throws Exception {
        ByteArrayOutputStream printer = pairBluetoothPrinter();
        sale("HPRT Bluetooth");
        // The printer's address is stored after the sale and before the handover, so it is in
        // place when the receipt is handed over.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Apputil.BTADDRESS_PREF, "00:11:22:33:44:55").commit();
        handOver();
        String got = waitFor(printer);
        assertTrue(got, got.contains("Receipt / Tax Invoice") && got.contains(" \n\r"));
    }

    @Test
    public void hprtWifiPrintsAtTheGivenAddressOrSaysItCannotConnect() throws Exception {
        // Built with port 0. The port it reports is typed into the screen below, because this
        // route takes the port from its form.
        NetworkDevice printer = new NetworkDevice(0, null);
        Activity sell = sale("HPRT Wifi");
        handOver();
        WifiActivity wifi = started(sell, WifiActivity.class);
        View v = content(wifi);
        // The address field comes prefilled with the one saved in SetupPrinter.
        assertEquals("127.0.0.1", text(v, R.id.edtipadd));
        type(v, R.id.edtport, "" + printer.getPort());
        click(v, R.id.btn_connect);
        assertEquals("Printer connected", text(v, R.id.txtTips));
        click(v, R.id.btn_print);
        String got = printer.waitFor(END, 5000);
        assertTrue(got, got.contains("Receipt / Tax Invoice") && !got.contains("\r"));
        // Once the listener is closed, connecting again must report failure.
        printer.close();
        click(v, R.id.btn_connect);
        assertEquals("Printer connection failed", text(v, R.id.txtTips));
    }

    @Test
    public void hprtUsbPrintsOnTheUsbPrinterOnceAllowed() throws Exception {
        UsbDevice device = plugUsbPrinter();
        Activity sell = sale("HPRT USB");
        handOver();
        UsbActivity usb = started(sell, UsbActivity.class);
        // Reads the PendingIntent the screen made for its permission request and fires it with the
        // device and a granted flag, standing in for the user's consent.
        PendingIntent asked = ReflectionHelpers.getField(usb, "mPermissionIntent");
        asked.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(content(usb), R.id.txtTips).endsWith("Printer connected"));
        // The connection is taken from a static field of the printer helper class and drained
        // before print is pressed.
        UsbDeviceConnection link = ReflectionHelpers.getStaticField(HPRTPrinterHelper.class, "usbConnection");
        ByteArrayOutputStream got = drain(shadowOf(link).getOutgoingDataStream());
        click(content(usb), R.id.btn_print);
        String printed = waitFor(got);
        assertTrue(printed, printed.contains("Receipt / Tax Invoice") && printed.contains("\u001dVB\n"));
    }

    @Test
    public void telpoPrintsTheStoredReceiptOnTheBuiltInPrinterOrSaysItIsNotThere() throws Exception {
        // No USB printer is plugged in yet and there is no handOver. The sale itself starts the
        // built-in printer screen, which toasts the failure but stays open with the receipt in its
        // text field.
        Activity sell = sale("Telpo Printer");
        InbuiltPrinterActivity noPrinter = started(sell, InbuiltPrinterActivity.class);
        assertEquals("Printing failed: printer not found", toast());
        assertTrue(!noPrinter.isFinishing() && text(content(noPrinter), R.id.print_content).contains(END));

        // Plugging in the printer and pressing print again must send the receipt and close the
        // screen.
        plugUsbPrinter();
        click(content(noPrinter), R.id.buttonPrintString);
        UsbDeviceConnection link = ReflectionHelpers.getField(ReflectionHelpers.getField(noPrinter, "usbAdmin"), "mConnection");
        byte[] got = new byte[8192];
        // A null connection gives zero bytes, so the check below fails as an assertion; one read
        // takes at most 8192 bytes.
        int n = link == null ? 0 : shadowOf(link).getOutgoingDataStream().read(got);
        assertTrue(new String(got, 0, n).contains("Receipt / Tax Invoice"));
        assertTrue(noPrinter.isFinishing());
    }

    @Test
    public void xPrinterUsbPrintsTheStoredReceipt() throws Exception {
        // Here the printer is plugged in before the sale, unlike in the built-in printer test.
        plugUsbPrinter();
        Activity sell = sale("X Printer - USB");
        UsbPrinterActivity usb = started(sell, UsbPrinterActivity.class);
        UsbDeviceConnection link = ReflectionHelpers.getField(usb.mUsbAdmin, "mConnection");
        byte[] got = new byte[8192];
        int n = shadowOf(link).getOutgoingDataStream().read(got);
        assertTrue(new String(got, 0, n).contains(END));
        assertTrue(usb.isFinishing());
    }

    @Test
    public void melveliaPrintsOnTheTerminalPrinter() throws Exception {
        // PRINTED is static, so it is cleared first and holds only this sale's output.
        POSDeviceManagerImpl.PRINTED.setLength(0);
        sale("MELVELIA");
        handOver();
        String printed = POSDeviceManagerImpl.PRINTED.toString();
        // A line of dots must come right before the receipt title.
        assertTrue(printed, printed.contains("................................\nReceipt / Tax Invoice\n") && printed.contains(END));
    }

    @Test
    public void starReportsAPrinterThatIsNotThere() {
        // No sale and no printer: the static print call alone must leave this failure status.
        DaoService.printToStar("receipt");
        assertEquals("Failed to connect to printer", DaoService.getStarPrinterStatus());
    }
}
