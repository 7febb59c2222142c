package com.melvelia.basesdk.device.icc;

/**
 * IC卡设备
 */
public abstract class ICCCardDevice {
}
