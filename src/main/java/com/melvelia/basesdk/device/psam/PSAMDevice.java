package com.melvelia.basesdk.device.psam;

/**
 * PSAM卡设备
 */
public abstract class PSAMDevice {
}
