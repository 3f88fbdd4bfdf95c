/*
 * Stores any value under a key in private preferences as its String.valueOf text, so null becomes
 * "null". apply writes it in the background.
 */
package com.ixtetec.application;

import android.content.Context;

public class OfaSharedPreferences {

    private static final String PREFERENCES_NAME = "ofa_preferences";

    public static void putObject(String key, Object value) {
        OFAApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, String.valueOf(value)).apply();
    }
}
