/*
 * Returns a random UUID made on the first call and stored under "id" in the device preferences.
 * The method is synchronized, so two first calls at once cannot create different ids. Clearing the
 * app's data makes a new id.
 */
package com.gj.basemodule.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in the app's preferences.
 */
public class DeviceInfoUtil {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
