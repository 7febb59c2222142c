package com.melvelia.basesdk.device.led;

/**
 * 灯光设备
 */
public abstract class LedDevice {
}
