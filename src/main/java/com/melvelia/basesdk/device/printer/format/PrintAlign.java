/*
 * Two alignment choices, left and centre, with no further fields or methods.
 */
package com.melvelia.basesdk.device.printer.format;

/**
 * 打印对齐方式
 */
public enum PrintAlign {
    FORMAT_ALIGN_LEFT,
    FORMAT_ALIGN_CENTER
}
