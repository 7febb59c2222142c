package com.melvelia.basesdk.device.msr;

/**
 * 银行卡刷卡设备
 */
public abstract class MSRDevice {
}
