/*
 * getInstance should give back one shared POSDeviceManagerImpl, whose printer collects printed
 * text in the static PRINTED buffer and reports code 0 to the startPrint callback. A one-element
 * array holds the code because a lambda can only write to an effectively final local, and the
 * check after startPrint passes only if the callback has already run by then.
 */
package com.melvelia.basesdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.printer.format.PrintAlign;
import com.melvelia.basesdk.device.printer.format.TextFormat;
import com.melvelia.basesdk_link.POSDeviceManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POSDeviceManagerTest {

    @Test
    public void getInstanceLoadsTheTerminalManagerWhosePrinterPrints() {
        POSDeviceManager manager = POSDeviceManager.getInstance();
        assertTrue(manager instanceof POSDeviceManagerImpl);
        assertSame(manager, POSDeviceManager.getInstance());

        PrinterDevice printer = manager.getPrinterDevice();
        TextFormat format = new TextFormat();
        format.setAlign(PrintAlign.FORMAT_ALIGN_CENTER);
        printer.printText(format, "Tax Invoice\n");
        int[] result = {-1};
        printer.startPrint(code -> result[0] = code);
        assertTrue(result[0] == 0 && POSDeviceManagerImpl.PRINTED.toString().contains("Tax Invoice\n"));
    }
}
