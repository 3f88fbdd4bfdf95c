/*
 * Queues events as rows of a SQLite table and keeps two upload settings, dataTypeName and version,
 * in SharedPreferences. addEvent turns each event into one JSON text row. getEvents reads the rows
 * with the lowest ids, and removeEvents deletes that same count from the front, so a sender calls
 * them in that order and no other deletion may happen between the two calls. One process-wide
 * instance, built on the application context, serves every caller.
 */
package com.dorrotor.dzeventscollector;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/* The events waiting for upload, oldest first, and the dataTypeName and version they are sent with. */
public class DZDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily inside the synchronized getter, so concurrent first calls still end up
     * sharing one helper.
     */
    private static DZDatabase instance;
    private final SharedPreferences settings;

    private DZDatabase(Context context) {
        super(context, "dz_events.db", null, 1);
        settings = context.getSharedPreferences("dz_events", Context.MODE_PRIVATE);
    }

    public static synchronized DZDatabase getDzDatabaseInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton never holds on to an activity.
            instance = new DZDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order, which getEvents
        // and removeEvents both rely on.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setDataTypeName(String dataTypeName) {
        // apply writes to disk in the background, and a get right after already sees the new value
        // in memory.
        settings.edit().putString("dataTypeName", dataTypeName).apply();
    }

    public String getDataTypeName() {
        // Returns null until setDataTypeName has run at least once.
        return settings.getString("dataTypeName", null);
    }

    public void setVersion(String version) {
        settings.edit().putString("version", version).apply();
    }

    public String getVersion() {
        return settings.getString("version", null);
    }

    public int getTotalEventsAdded() {
        // Counts every row still stored, sent or not, and narrows the long count to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /**
     * Stores one row holding eventCount, action, actionParams and otherParams as JSON text, with
     * the two maps turned into nested objects of string values.
     */
    public void addEvent(int eventCount, String action, Map<String, String> actionParams, Map<String, String> otherParams) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("eventCount", eventCount);
        event.put("action", action);
        event.put("actionParams", new JSONObject(actionParams));
        event.put("otherParams", new JSONObject(otherParams));
        ContentValues values = new ContentValues();
        values.put("event", event.toString());
        getWritableDatabase().insert("events", null, values);
    }

    /* The oldest stored events, at most limit of them. */
    public JSONArray getEvents(int limit) throws JSONException {
        JSONArray events = new JSONArray();
        // Ascending id with LIMIT: with 25 rows and limit 10, this reads the ten lowest ids. A
        // limit of 0 returns no rows.
        try (Cursor cursor = getReadableDatabase().query("events", new String[]{"event"}, null, null,
                null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                events.put(new JSONObject(cursor.getString(0)));
            }
        }
        return events;
    }

    /* Removes the oldest count events: the batch that getEvents gave and the server took. */
    public void removeEvents(int count) {
        // The subquery picks the same lowest ids that getEvents read, as long as nothing was
        // deleted in between. A count larger than the row total simply empties the table.
        getWritableDatabase().execSQL("DELETE FROM events WHERE id IN (SELECT id FROM events ORDER BY id LIMIT ?)",
                new Object[]{count});
    }
}
