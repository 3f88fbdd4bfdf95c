/*
 * Exercises the events SDK under Robolectric against the local WMService test server that StandIn
 * runs. The tests cover building the SDK with common params, events landing in its database, the
 * upload service draining the store once past the batch size, the token renewal after a 500, the
 * repeating alarm, and stream reading. Before each test the server is started and the SDK's and
 * database's static instances are cleared by reflection, so each test builds against its own
 * application.
 */
package com.dorrotor.dzeventscollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ixtetec.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* The DZ events SDK as an app calls it, uploading to the WMService stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DZEventsCollectorSDKTest {

    /**
     * Robolectric's application for this test; the SDK, the database and the queue of started
     * services are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Without these resets a singleton left by an earlier test would stay tied to that test's
        // application, and addEventBeforeBuildThrows could not see an unbuilt SDK.
        StandIn.reset(DZEventsCollectorSDK.class, "ourInstance");
        StandIn.reset(DZDatabase.class, "instance");
    }

    private JSONArray stored() throws Exception {
        // Index 0 is the first event added, as commonParamsAreAddedToAndClearedFromLaterEvents
        // relies on.
        return DZDatabase.getDzDatabaseInstance(app).getEvents(100);
    }

    /* Runs the upload service that the SDK started, as Android would. */
    private void runStartedService() {
        // Robolectric only records startService calls, so the recorded intent is taken and
        // onHandleIntent is called on a built service directly.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DZEventService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void addEventBeforeBuildThrows() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> DZEventsCollectorSDK.addEvent("open_sip", null));
        assertEquals("DZEventsCollectorSDK not initialised. Give call to DZEventsCollectorSDK.build()", e.getMessage());
    }

    @Test
    public void eventIsStoredWithTheCommonAndTheDevicesParams() throws Exception {
        DZEventsCollectorSDK.build(app, new HashMap<>(Map.of("app", "OFA")));
        assertEquals(1, DZEventsCollectorSDK.addEvent("open_sip", Map.of("screen", "MySip")));
        JSONObject event = stored().getJSONObject(0);
        assertEquals("open_sip", event.getString("action"));
        assertEquals("MySip", event.getJSONObject("actionParams").getString("screen"));
        JSONObject other = event.getJSONObject("otherParams");
        assertEquals("OFA", other.getString("app"));
        // The device model and the default data type name are merged into otherParams beside the
        // map given to build.
        assertEquals(Build.MODEL, other.getString("model"));
        assertEquals("personalisation.ofa_user_actions", other.getString("dataTypeName"));
    }

    @Test
    public void commonParamsAreAddedToAndClearedFromLaterEvents() throws Exception {
        DZEventsCollectorSDK.build(app, new HashMap<>());
        DZEventsCollectorSDK.addPropertiesToInit(Map.of("clientId", "1001"));
        DZEventsCollectorSDK.addEvent("first", null);
        // Only properties added after build are cleared here, so the first event keeps clientId
        // and the second lacks it.
        DZEventsCollectorSDK.clearInitMap();
        DZEventsCollectorSDK.addEvent("second", null);
        assertEquals("1001", stored().getJSONObject(0).getJSONObject("otherParams").getString("clientId"));
        assertFalse(stored().getJSONObject(1).getJSONObject("otherParams").has("clientId"));
    }

    @Test
    public void pastBatchSizeTheUploadEmptiesTheStoreWithTheCallersDataType() throws Exception {
        // The upload log is created once and appended to, never cleared, so only lines after this
        // count belong to this test.
        int before = StandIn.uploads().size();
        // With a batch size of 2, three adds pass it and queue the upload service; each event then
        // shows up as its own log line, stamped with the given data type and version "3".
        DZEventsCollectorSDK.build(app, new HashMap<>(), 2, "ofa.sip_screen", 3);
        for (String action : List.of("first", "second", "third")) {
            DZEventsCollectorSDK.addEvent(action, null);
        }
        runStartedService();
        assertEquals(0, stored().length());
        List<String> uploads = StandIn.uploads();
        assertEquals(before + 3, uploads.size());
        JSONObject last = new JSONObject(uploads.get(before + 2));
        assertEquals("ofa.sip_screen", last.getString("dataTypeName"));
        assertEquals("3", last.getString("version"));
        assertEquals("third", last.getJSONObject("event").getString("action"));
    }

    @Test
    public void aFailedUploadKeepsTheEvents() throws Exception {
        DZEventsCollectorSDK.build(app, new HashMap<>(), 1, null, null);
        DZEventsCollectorSDK.addEvent("first", null);
        DZEventsCollectorSDK.addEvent("second", null);
        // With the server stopped, every request fails and both events must stay stored; the
        // finally restarts the server for later tests even if the service throws.
        StandIn.stop();
        try {
            runStartedService();
        } finally {
            StandIn.start();
        }
        assertEquals(2, stored().length());
    }

    @Test
    public void a500RenewsTheTokenAndTriesOnceMore() throws Exception {
        DZWebDataSync webDataSync = new DZWebDataSync();
        // makeFasterRequest returns the final HTTP status; this first call gets a token from the
        // running server.
        assertEquals(200, webDataSync.makeFasterRequest(DZEventService.EVENTS_URL, "[{\"action\":\"first\"}]", "ofa.sip_screen", "1"));
        StandIn.stop();
        StandIn.start(); // a new server: the token it gave is no longer known
        // The old token gets a 500 from the new server, so 200 and the second event as the last
        // log line show that the renewed token's retry went through.
        assertEquals(200, webDataSync.makeFasterRequest(DZEventService.EVENTS_URL, "[{\"action\":\"second\"}]", "ofa.sip_screen", "1"));
        List<String> uploads = StandIn.uploads();
        assertEquals("second", new JSONObject(uploads.get(uploads.size() - 1)).getJSONObject("event").getString("action"));
    }

    @Test
    public void theAlarmSendsWhatIsStillStoredEveryMinute() throws Exception {
        DZEventsCollectorSDK.build(app, new HashMap<>());
        DZEventsCollectorSDK.addEvent("open_sip", null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The SDK schedules a repeating alarm every 60000 ms, one minute.
        assertEquals(60000, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent and idling the main looper must end in a queued
        // service start, which runStartedService then runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertEquals(0, stored().length());
    }

    @Test
    public void readGivesTheStreamAsAString() throws Exception {
        // The first \u20B9 (3 bytes in UTF-8) crosses the first 16-byte read.
        String answer = "SIP total is  \u20B915,500.00 (\u20B9)";
        // The bytes go through read unchanged, so getting back the same string shows that it
        // decodes across its read boundaries rather than per chunk.
        assertEquals(answer, new DZWebDataSync().read(new ByteArrayInputStream(answer.getBytes("UTF-8"))));
    }
}
