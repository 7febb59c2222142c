package com.melvelia.basesdk.device.hsm;

/**
 * 底层加密设备
 */
public abstract class HSMDevice {
}
