/*
 * Stateless helpers: a connectivity check through the application context, a short toast,
 * literal-separator splitting, grouped two-decimal formatting of numeric text, and date-text
 * conversion between patterns.
 */
package com.ixtetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ixtetec.application.OFAApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) OFAApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showAToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String[] splitString(String value, String separator) {
        // Quoting makes regex characters literal: "a|b" split on "|" gives [a, b]; String.split
        // also drops trailing empty parts.
        return value.split(Pattern.quote(separator));
    }

    public static String convertValueToDecimal(String value) {
        // "15500" gives "15,500.00" where the default locale uses those marks; text that is not a
        // number throws NumberFormatException, and null throws NullPointerException.
        return new DecimalFormat("#,##0.00").format(Double.parseDouble(value));
    }

    public static String convertDateFormat(String fromPattern, String toPattern, String value) throws ParseException {
        return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
    }

    public static String getStringFromMilli(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
