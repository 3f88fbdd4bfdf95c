/*
 * Caches two server responses in SQLite, one row each, keyed by a fixed name with the Gson JSON as
 * text. Each insert replaces the earlier row for its name, and each getter turns the JSON back
 * into the response class. One instance, built on the application context, is shared by all
 * callers.
 */
package com.ixtetec.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ixtetec.model.response.APINotForSIP.SipStpResponse;
import com.ixtetec.model.response.ProfileResponse;

import retrofit2.Response;

/* Keeps the last profile and the last SIP dashboard report, as JSON, for the offline screen. */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String TABLE = "kept_data";
    private static final String PROFILE = "profile", SIP_DASHBOARD = "sip_dashboard";
    private static DatabaseManager instance;
    private final Gson gson = new Gson();

    private DatabaseManager(Context context) {
        super(context, "ofa.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertProfileData(ProfileResponse profileResponse) {
        put(PROFILE, profileResponse);
    }

    public ProfileResponse getProfileData() {
        String json = get(PROFILE);
        // Never returns null: with nothing stored, it returns an empty ProfileResponse whose
        // fields are all null.
        return json == null ? new ProfileResponse() : gson.fromJson(json, ProfileResponse.class);
    }

    public void insertSIPDashboardData(Response<SipStpResponse> response) {
        // Stores only the body. When body() is null, Gson writes "null", and a later read gives a
        // success Response with a null body.
        put(SIP_DASHBOARD, response.body());
    }

    public Response<SipStpResponse> getSIPDashboardData() {
        String json = get(SIP_DASHBOARD);
        // Returns null if nothing is stored. Otherwise a success Response wraps the body, without
        // the HTTP headers or status code it arrived with.
        return json == null ? null : Response.success(gson.fromJson(json, SipStpResponse.class));
    }

    private void put(String name, Object data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", gson.toJson(data));
        // The name primary key makes CONFLICT_REPLACE overwrite any earlier row, so each name
        // keeps only its latest data.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String get(String name) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "name = ?",
                new String[]{name}, null, null, null)) {
            // Returns null when no row has that name.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
