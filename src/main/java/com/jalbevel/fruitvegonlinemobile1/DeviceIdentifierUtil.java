package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.provider.Settings;

/**
 * Stable per-device id sent with the licence check.
 */
public class DeviceIdentifierUtil {

    public static String getSerialNumber(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
