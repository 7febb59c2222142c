package com.melvelia.basesdk.device.picc;

/**
 * 非接卡设备
 */
public abstract class PICCCardDevice {
}
