// Stand-in for the POS terminal's own implementation of the SDK (com.melvelia.basesdk_link.POSDeviceManagerImpl, which a
// terminal installs and POSDeviceManager loads): a device that can't be had. Only its printer is real: it records
// what it prints in PRINTED so that a run or a test can read it; the other devices are absent (null).
package com.melvelia.basesdk_link;

import com.melvelia.basesdk.POSDeviceManager;
import com.melvelia.basesdk.device.beeper.BeeperDevice;
import com.melvelia.basesdk.device.emv.EMVDevice;
import com.melvelia.basesdk.device.hsm.HSMDevice;
import com.melvelia.basesdk.device.icc.ICCCardDevice;
import com.melvelia.basesdk.device.led.LedDevice;
import com.melvelia.basesdk.device.msr.MSRDevice;
import com.melvelia.basesdk.device.picc.PICCCardDevice;
import com.melvelia.basesdk.device.pinpad.PINPadDevice;
import com.melvelia.basesdk.device.printer.OnPrintTaskListener;
import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.printer.format.TextFormat;
import com.melvelia.basesdk.device.psam.PSAMDevice;
import com.melvelia.basesdk.device.scanner.ScannerDevice;
import com.melvelia.basesdk.device.serialport.SerialPortDevice;
import com.melvelia.basesdk.device.terminal.TerminalDevice;

/**
 * Stand-in for the MELVELIA terminal's own implementation (the class POSDeviceManager loads from
 * /data/basesdk/basesdkimpl.jar, or from the class path through the loader's parent). It plays
 * only the printer: every finished print job's text is appended to {@link #PRINTED}. The other
 * devices are absent (null).
 */
public class POSDeviceManagerImpl extends POSDeviceManager {

    public static final StringBuilder PRINTED = new StringBuilder();

    private final PrinterDevice printer = new PrinterDevice() {
        private final StringBuilder queue = new StringBuilder();

        @Override
        public void printText(TextFormat format, String text) {
            queue.append(text);
        }

        @Override
        public void printDottedLines(TextFormat format, int lines) {
            for (int i = 0; i < lines; i++) queue.append("................................\n");
        }

        @Override
        public void startPrint(OnPrintTaskListener listener) {
            PRINTED.append(queue);
            queue.setLength(0);
            listener.onPrintResult(0);
        }

        @Override
        public void cancel() {
            queue.setLength(0);
        }
    };

    @Override
    public PrinterDevice getPrinterDevice() {
        return printer;
    }

    @Override
    public MSRDevice getMsrDevice() {
        return null;
    }

    @Override
    public ICCCardDevice getICCCardDevice() {
        return null;
    }

    @Override
    public PSAMDevice getPSAMDevice() {
        return null;
    }

    @Override
    public PICCCardDevice getPICCCardDevice() {
        return null;
    }

    @Override
    public PINPadDevice getPINPadDevice() {
        return null;
    }

    @Override
    public SerialPortDevice getSerialPortDevice() {
        return null;
    }

    @Override
    public ScannerDevice getScannerDevice() {
        return null;
    }

    @Override
    public EMVDevice getEmvDevice() {
        return null;
    }

    @Override
    public BeeperDevice getBeeperDevice() {
        return null;
    }

    @Override
    public LedDevice getLedDevice() {
        return null;
    }

    @Override
    public HSMDevice getHSMDevice() {
        return null;
    }

    @Override
    public TerminalDevice getTerminalDevice() {
        return null;
    }
}
