/*
 * Loads the platform's implementation of this abstract device manager at run time and hands
 * callers one shared instance of it. getInstance finds the application context through the hidden
 * ActivityThread class by reflection, loads the jar at LOAD_JAR_PATH with a DexClassLoader, builds
 * DEFAULT_IMPL_CLASSNAME and keeps it in sInstance, but only if it extends this class. Callers
 * then reach each peripheral through the abstract getters, which only the loaded subclass
 * supplies. Any failure leaves sInstance null, so getInstance returns null and the next call tries
 * the whole load again; callers must check for null.
 */
package com.melvelia.basesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.melvelia.basesdk.device.beeper.BeeperDevice;
import com.melvelia.basesdk.device.emv.EMVDevice;
import com.melvelia.basesdk.device.hsm.HSMDevice;
import com.melvelia.basesdk.device.icc.ICCCardDevice;
import com.melvelia.basesdk.device.led.LedDevice;
import com.melvelia.basesdk.device.msr.MSRDevice;
import com.melvelia.basesdk.device.picc.PICCCardDevice;
import com.melvelia.basesdk.device.pinpad.PINPadDevice;
import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.psam.PSAMDevice;
import com.melvelia.basesdk.device.scanner.ScannerDevice;
import com.melvelia.basesdk.device.serialport.SerialPortDevice;
import com.melvelia.basesdk.device.terminal.TerminalDevice;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * pos外设管理类
 */
public abstract class POSDeviceManager {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object; it is
     * only ever written inside the lock on this class.
     */
    private static volatile POSDeviceManager sInstance;

    private static final String DEFAULT_IMPL_CLASSNAME = "com.melvelia.basesdk_link.POSDeviceManagerImpl";
    private static final String LOAD_JAR_PATH = "/data/basesdk/basesdkimpl.jar";

    /**
     * 反射获取ActivityThread
     *
     * @return ActivityThread
     */
    private static Object getActivityThread() {
        Object activityThread = null;
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so the invoke below passes null as the receiver;
            // any reflection failure is logged and this method returns null.
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            activityThread = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("basesdk", "error to get currentActivityThread");
        }
        return activityThread;
    }

    /**
     * 通过ActivityThread获取Application
     *
     * @return Application
     */
    private static Context getCurrentApplicationContext() {
        Object activityThread = getActivityThread();
        Object application = null;
        try {
            // If getActivityThread returned null, this line throws NullPointerException, which the
            // catch below swallows, so the method returns null.
            Method getApplicationMethod = activityThread.getClass().getMethod("getApplication");
            application = getApplicationMethod.invoke(activityThread);
            if (application != null && application instanceof Application) {
                return ((Application) application).getApplicationContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取manager实例
     *
     */
    public static POSDeviceManager getInstance() {
        // Double-checked locking: once sInstance is set, calls return it without taking the lock.
        if (sInstance == null) {
            synchronized (POSDeviceManager.class) {
                // Another thread may have loaded it while this one waited for the lock.
                if (sInstance != null) return sInstance;

                Object instance = null;
                try {
                    Context context = getCurrentApplicationContext();
                    // Returning here caches nothing, so a later call after the application exists
                    // can still succeed.
                    if (context == null) {
                        return null;
                    }
                    // The directory receives the optimized dex output of the jar.
                    File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);
                    // The parent loader is this class's own loader, so the loaded class resolves
                    // POSDeviceManager and the device types to the same classes as the caller;
                    // with another parent the instanceof test below would fail. The null argument
                    // gives no native library path.
                    DexClassLoader dexClassLoader = new DexClassLoader(LOAD_JAR_PATH, dexOutputDir.getAbsolutePath(), null, POSDeviceManager.class.getClassLoader());
                    // newInstance needs an accessible no-argument constructor in the loaded class;
                    // a missing class or failed construction lands in the catch below.
                    instance = dexClassLoader.loadClass(DEFAULT_IMPL_CLASSNAME).newInstance();
                    // A loaded class that does not extend POSDeviceManager is dropped silently and
                    // getInstance returns null.
                    if (instance instanceof POSDeviceManager) {
                        sInstance = (POSDeviceManager) instance;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("POSDeviceManager", "can not find com.melvelia.basesdk_link.POSDeviceManagerImpl form System ClassPath");
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取银行卡刷卡设备
     *
     */
    public abstract MSRDevice getMsrDevice();

    /**
     * 获取IC卡设备
     *
     */
    public abstract ICCCardDevice getICCCardDevice();

    /**
     * 获取PSAM卡设备
     *
     */
    public abstract PSAMDevice getPSAMDevice();

    /**
     * 获取非接卡设备
     *
     */
    public abstract PICCCardDevice getPICCCardDevice();

    /**
     * 获取PINPAD设备
     *
     */
    public abstract PINPadDevice getPINPadDevice();

    /**
     * 获取打印设备
     *
     */
    public abstract PrinterDevice getPrinterDevice();

    /**
     * 获取串口设备
     *
     */
    public abstract SerialPortDevice getSerialPortDevice();

    /**
     * 获取扫码设备
     *
     */
    public abstract ScannerDevice getScannerDevice();

    /**
     * 获取EMV流程支持设备
     *
     */
    public abstract EMVDevice getEmvDevice();

    /**
     * 获取蜂鸣器设备
     *
     */
    public abstract BeeperDevice getBeeperDevice();

    /**
     * 获取灯光设备
     *
     */
    public abstract LedDevice getLedDevice();

    /**
     * 获取底层加密设备
     *
     */
    public abstract HSMDevice getHSMDevice();

    /**
     * 获取终端基本信息
     *
     */
    public abstract TerminalDevice getTerminalDevice();
}
