package com.melvelia.basesdk.device.serialport;

/**
 * 串口设备
 */
public abstract class SerialPortDevice {
}
