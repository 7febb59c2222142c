package com.melvelia.basesdk.device.scanner;

/**
 * 扫码设备
 */
public abstract class ScannerDevice {
}
