/*
 * Static helpers that store and read string values in the private preference file
 * "FRUITANDVEGCLOUD", with the public key names that callers pass in. Each call fetches the
 * preferences again and keeps them in static fields that all calls share.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static final String MY_PREFS_NAME = "FRUITANDVEGCLOUD";
    public static String VALUEPRINTING="valueprinting";
    public static String STYLE="style";
    public static String LAYOUT="layout";
    public static String USBVALUEPRINTING="usbvalueprinting";
    public static String USBPRINTER="usbprinter";
    public static String BLUETOOTH="bluetooth";
    public static String PRINTER="printer";
    public static String WEIGHT_READING_UNIT="weightreadingunit";
    public static String SORTBY="sortby";


    private static SharedPreferences sharedPref;
    private static SharedPreferences.Editor editor;

    public static void setString(Context applicationContext, String key, String value) {
        sharedPref = applicationContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putString(key, value);
        // apply queues the write to disk in the background and returns at once.
        editor.apply();
    }

    public static String getString(Context mContext, String key) {
        String value;
        sharedPref = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never set reads as "".
        value = sharedPref.getString(key, "");
        return value;
    }

    /**
     * Removes every key in this file only; the "BONRIX" file used by SharedPrefrenceManager is
     * left as it is.
     */
    public static void clearPrefs(Activity act_base) {
        sharedPref = act_base.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.clear().apply();
    }

}
