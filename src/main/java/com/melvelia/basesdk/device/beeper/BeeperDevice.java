package com.melvelia.basesdk.device.beeper;

/**
 * 蜂鸣器设备
 */
public abstract class BeeperDevice {
}
