package com.melvelia.basesdk.device.printer;

import com.melvelia.basesdk.device.printer.format.TextFormat;

/**
 * 打印设备。printText and printDottedLines queue content; startPrint prints the queue.
 */
public abstract class PrinterDevice {

    /**
     * @param format null for the default format
     */
    public abstract void printText(TextFormat format, String text);

    public abstract void printDottedLines(TextFormat format, int lines);

    public abstract void startPrint(OnPrintTaskListener listener);

    public abstract void cancel();
}
