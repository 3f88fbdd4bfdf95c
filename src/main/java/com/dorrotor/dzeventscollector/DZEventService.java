/*
 * Runs on IntentService's worker thread. It reads the oldest batch from DZDatabase and posts it as
 * a JSON array to the events URL with the stored dataTypeName and version. On a 200 it deletes
 * that batch and reads the next, stopping at an empty table or any other result. Any exception
 * ends the run and is only logged.
 */
package com.dorrotor.dzeventscollector;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;

/* Sends the stored events, batchSize at a time; a batch the server did not take stays for the next try. */
public class DZEventService extends IntentService {

    private static final String EXTRA_BATCH_SIZE = "batchSize";
    static final String EVENTS_URL = DZWebDataSync.BASE_URL + "dzevents/saveEvents";

    public DZEventService() {
        super("DZEventService");
    }

    public static void startActionSendEvent(Context context, int batchSize) {
        Intent intent = new Intent(context, DZEventService.class);
        intent.putExtra(EXTRA_BATCH_SIZE, batchSize);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without the extra the size is 0, getEvents(0) returns nothing, and no request is made.
        int batchSize = intent.getIntExtra(EXTRA_BATCH_SIZE, 0);
        DZDatabase database = DZDatabase.getDzDatabaseInstance(this);
        DZWebDataSync webDataSync = new DZWebDataSync();
        try {
            JSONArray batch = database.getEvents(batchSize);
            while (batch.length() > 0 && webDataSync.makeFasterRequest(EVENTS_URL, batch.toString(),
                    database.getDataTypeName(), database.getVersion()) == 200) {
                // Removes batch.length() rather than batchSize, because the last batch can be
                // shorter.
                database.removeEvents(batch.length());
                batch = database.getEvents(batchSize);
            }
        } catch (Exception e) {
            Log.e("DZEventService", "Exception while sending stored events " + e.getMessage());
        }
    }
}
