/*
 * Records app user-action events in a local store and starts batched uploads. build creates the
 * single instance, which stores the context and batch size and opens DZDatabase with the data type
 * name and version. It then seeds the event counter from events already stored and schedules a
 * repeating alarm that broadcasts to DZAlarmReceiver. When the permission checks pass, it also
 * tracks the device location. addEvent must come after build: it merges the static common
 * parameters with device details and location, writes the event through the database, and, once
 * the counter exceeds the batch size while a network is present, starts DZEventService to send a
 * batch.
 */
package com.dorrotor.dzeventscollector;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DZEventsCollectorSDK {

    /**
     * Holds the instance once build has run; addEvent throws until it is set, and while it is
     * non-null further build calls do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private static DZEventsCollectorSDK ourInstance;
    private static Object instanceLock = new Object();
    private Context mApp;
    /**
     * Events added since the last send was started; it is passed as the first argument of
     * DZDatabase.addEvent and is compared with batchSize after each add.
     */
    private int eventCount = 0;
    private int batchSize = BATCH_SIZE_DEFAULT;
    private Location mLocation;
    private static final int BATCH_SIZE_DEFAULT = 10;
    private DZDatabase mDatabase;
    private String dataTypeName="personalisation.ofa_user_actions";
    private int version=1;
    /**
     * Parameters copied into every event; being static, clearInitMap and addPropertiesToInit work
     * before or after build, but initialize replaces the map with a copy of the build parameters
     * when those are non-null.
     */
    private static Map<String,String> commonParams=new HashMap<>();


    private DZEventsCollectorSDK( Context app, int batchSize) {
        this.mApp=app;
        this.batchSize=batchSize;
    }
    /**
     * Only the first call creates the instance; the version is applied only when a data type name
     * is also given, so a version with a null name keeps the default 1.
     */
    public static void build(Context context, Map<String, String> initializeParams, int batchSize, String datatypeName, Integer version){
        if(ourInstance==null){
            synchronized (instanceLock){
                ourInstance = new DZEventsCollectorSDK(context,batchSize);
                if(datatypeName!=null){
                    ourInstance.dataTypeName=datatypeName;
                    if(version!=null){
                        ourInstance.version=version;
                    }
                }
                ourInstance.initialize(initializeParams);
            }
        }
    }
    public static void build(Context context, Map<String, String> initializeParams){
        DZEventsCollectorSDK.build(context,initializeParams,BATCH_SIZE_DEFAULT,null,null);
    }
    public static void clearInitMap(){
        commonParams.clear();
    }
    public static void addPropertiesToInit(Map<String, String> initializeParams){
        commonParams.putAll(initializeParams);
    }

    /**
     * Returns 1 when the event is stored and -1 when storing fails; calling before build throws a
     * RuntimeException.
     */
    public static int addEvent(String action, Map<String,String> actionparams){
        if(ourInstance==null){
            throw new RuntimeException("DZEventsCollectorSDK not initialised. Give call to DZEventsCollectorSDK.build()");
        }
        return  ourInstance.addActionEvent(action,actionparams);
    }

    private void initialize(Map<String, String> params){

        if(params!=null){
            commonParams=new HashMap<>(params);
        }
        this.mDatabase=DZDatabase.getDzDatabaseInstance(mApp);
        this.mDatabase.setDataTypeName(dataTypeName);
        this.mDatabase.setVersion(String.valueOf(version));
        // Events stored by an earlier run count toward the next batch: with 8 stored and batch
        // size 10, the counter goes 9, 10, 11, so the third new event starts a send.
        eventCount+=mDatabase.getTotalEventsAdded();

        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(mApp, DZAlarmReceiver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(mApp, 0, intent, 0);
        AlarmManager alarm = (AlarmManager)mApp.getSystemService(Context.ALARM_SERVICE);
        // The first alarm is due at the current time and then repeats every 60000 ms; RTC_WAKEUP
        // wakes the device to deliver the broadcast.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000, pintent);

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
            // Seeds mLocation so events carry a position before the first update; the listener
            // then receives updates at least 5000 ms and 10 m apart.
            mLocation = mLocationManager.getLastKnownLocation(getProviderName());
            LocationListener mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    mLocation = location;
                }
                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }
                @Override
                public void onProviderEnabled(String s) {
                }
                @Override
                public void onProviderDisabled(String s) {
                }
            };
            mLocationManager.requestLocationUpdates(getProviderName(), 5000, 10, mLocationListener);
        }

    }

    /**
     * Asks for the best enabled provider matching low power, fine accuracy, speed support and no
     * cost; getBestProvider can return null when no provider is enabled.
     */
    private String getProviderName() {
        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        return locationManager.getBestProvider(criteria, true);
    }


    private int addActionEvent(String action,  Map<String,String> actionparams) {

        try {
            Map<String,String> otherparams=new HashMap<>();
            if(actionparams==null)
                actionparams=new HashMap<>();
            // Common parameters go in first, so the device fields set below overwrite any common
            // key with the same name, such as version or dataTypeName.
            otherparams.putAll(commonParams);

            Log.d("DZEventsCollectorSDK", "eventCount : " + eventCount);
            Log.d("DZEventsCollectorSDK", "action : " + action);
            Log.d("DZEventsCollectorSDK", "action params: " + actionparams.toString());
            Log.d("DZEventsCollectorSDK", "other params: " + otherparams.toString());

            otherparams.put("manufacturer",Build.MANUFACTURER);
            otherparams.put("model",Build.MODEL);
            otherparams.put("os_version",Build.VERSION.RELEASE);
            otherparams.put("api_level",""+Build.VERSION.SDK_INT);
            otherparams.put("resolution",mApp.getResources().getDisplayMetrics().widthPixels + "x" + mApp.getResources().getDisplayMetrics().heightPixels);
            otherparams.put("android_id",Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID));
            otherparams.put("scale_density",""+mApp.getResources().getDisplayMetrics().scaledDensity);
            otherparams.put("version", ""+version);
            otherparams.put("dataTypeName",dataTypeName);
            // Written as latitude,longitude, for example 12.5,77.6, and left out while no fix is
            // known.
            if (mLocation != null){
                otherparams.put("location", mLocation.getLatitude() + "," + mLocation.getLongitude());
            }

            mDatabase.addEvent(eventCount,action,actionparams,otherparams);
            eventCount += 1;
            // The test is strictly greater than, so with the default 10 the eleventh event starts
            // the send; while offline the counter keeps growing and every later event repeats the
            // check.
            if (eventCount > batchSize && isNetworkAvailable()) {
                DZEventService.startActionSendEvent(mApp, batchSize);
                eventCount = 0;
            }
            return 1;
        } catch (Exception e) {
            Log.e("SEND_MESSAGE", "Exception while sending log event to persistant store " + e.getMessage());
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            e.printStackTrace(pWriter);
            Log.e("SEND_MESSAGE", "Stack trace: " + sWriter.toString());
            return -1;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Location permissions are always reported as not granted, so location tracking stays off.
    private int checkSelfPermission(String permission) {
        return PackageManager.PERMISSION_DENIED;
    }

}
