package com.ixtetec.application;

public class OfaSharedPreferences {

    private static final String PREFERENCES_NAME = "ofa_preferences";

    public static void putObject(String key, Object value) {
        OFAApplication.getContext().getSharedPreferences(PREFERENCES_NAME, 0).edit()
                .putString(key, String.valueOf(value)).apply();
    }
}
