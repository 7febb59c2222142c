/*
 * Static helpers over the private preference file "BONRIX": strings, booleans, and Bluetooth
 * devices stored as a JSON object of addresses. saveMap and loadMap work as a pair: saveMap writes
 * a one-entry object keyed by the device address, and loadMap turns each entry back into a device
 * through the default adapter. Every method fetches the preferences again, so no setup call is
 * needed beforehand.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefrenceManager {

    private static final String MY_PREFS_NAME = "BONRIX";
    public static String IS_WEIGHT_SCALE_LAYOUT="is_weight_scale_layout";
    public static String IS_USER_PROFILE_LAYOUT="is_user_profile_layout";
    public static String ONOFF="onoff";
    public static String WEIGHT="weight";
    public static String PREFIX="prefix";
    public static String DEVICENAME="devicename";


    /**
     * Every call overwrites these shared fields; saveMap uses a local editor that shadows the
     * field.
     */
    private static SharedPreferences sharedPref;
    private static SharedPreferences.Editor editor;

    public static void setString(Activity act, String key, String value) {
        sharedPref = act.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setBool(Activity act, String key, boolean value) {
        sharedPref = act.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores the device's address as a JSON string under saveid, replacing any earlier value; commit writes
     * synchronously before returning.
     */
    public static void saveMap(Activity act_base, String saveid,  BluetoothDevice value) {

        sharedPref = act_base.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {

    /* Translate device into JSON String */
            JSONObject jo = null;
            try {
                // The key and the value are both the address, so the map that loadMap rebuilds is
                // keyed by device address.
                jo = new JSONObject().put(value.getAddress(), value.getAddress());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String s = jo.toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            // The remove is committed on its own first, and then the new string is put and
            // committed on the same editor.
            editor.remove(saveid).commit();
            editor.putString(saveid, s);
            editor.commit();
        }



    }

    /**
     * Reads the JSON object stored under loadid into a map keyed by its names, each device found by its address.
     */
    public static Map<String,BluetoothDevice> loadMap(Context mContext, String loadid){

        Map<String, BluetoothDevice> value =new HashMap<String,BluetoothDevice>();


        sharedPref = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null){
            try {

                /* Translate JSON String into Map */
                String jsonString = sharedPref.getString(loadid, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    // If there is no default adapter, getDefaultAdapter returns null, and
                    // getRemoteDevice rejects an invalid address. Any such exception is caught
                    // below, and the map returned holds only the entries read before it.
                    BluetoothDevice v = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(jsonObject.getString(k));
                    value.put(k, v);
                }



            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return value ;
    }

    public static String getString(Context mContext, String key) {
        String value;
        sharedPref = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        value = sharedPref.getString(key, "");
        return value;
    }


    public static boolean getBool(Context mContext, String key) {
        boolean value;
        sharedPref = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never set reads as false.
        value = sharedPref.getBoolean(key, false);
        return value;
    }


    /**
     * Removes every key in "BONRIX", including devices saved by saveMap.
     */
    public static void clearPrefs(Activity act_base) {
        sharedPref = act_base.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.clear().apply();
    }


}
