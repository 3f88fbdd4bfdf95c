/*
 * Drives the SIP dashboard fragment through MainActivity against the sample data of the local
 * WMService test server, comparing the visible texts in order. Each test starts the server, clears
 * DatabaseManager's singleton and opens the screen through AppLauncher, waiting for the load;
 * shown drops the time-stamped load line so the expected lists stay fixed. Helpers pick rows in
 * the filter and sort dialogs, tap client rows with touch events, cut the network through the
 * shadow ConnectivityManager and trigger reloads. The tests cover opening online and offline, pull
 * to refresh, status and client filters, sorting, server failures and maintenance.
 */
package com.ixtetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.AppLauncher;
import com.ixtetec.R;
import com.ixtetec.StandIn;
import com.ixtetec.activity.AppMaintenance;
import com.ixtetec.activity.MainActivity;
import com.ixtetec.manager.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/* The My SIP screen, from MainActivity, against the WMService stand-in and its sample data. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMySipTest {

    /**
     * Each scheme row shows as one text: scheme, amount, frequency, day of the period, start and
     * end date, and status; a daily row shows "-" for the day.
     */
    private static final String AXIS = "Axis Bluechip Fund | ₹5,000.00 | Monthly | 05 | 05 Jan 2019 - 01 Jan 2099 | Active",
            HDFC = "HDFC Top 100 Fund | ₹2,500.00 | Monthly | 10 | 10 Mar 2018 - 31 Dec 2098 | Active",
            CANARA = "Canara Robeco Equity | ₹4,000.00 | Quarterly | 15 | 15 May 2020 - 15 May 2097 | Active",
            MIRAE = "Mirae Asset Large Cap | ₹3,000.00 | Daily | - | 01 Apr 2021 - 31 Mar 2099 | Active",
            PARAG = "Parag Parikh Flexi Cap | ₹1,000.00 | Monthly | 01 | 01 Oct 2022 - 30 Sep 2099 | Active",
            UTI = "UTI Nifty Index | ₹1,500.00 | Monthly | 03 | 03 Jan 2020 - 03 Jan 2099 | Active",
            DSP = "DSP Midcap Fund | ₹1,000.00 | Monthly | 18 | 18 Mar 2022 - 18 Mar 2099 | Active";
    /**
     * Default screen for client 1001: count 5 and total ₹15,500.00 from the active rows, 3 + 1 + 1
     * = 5, and the member totals 11,500 + 3,000 + 1,000 = 15,500.
     */
    private static final List<String> ACTIVE_SCREEN = List.of("Active SIP", "All Client", "Sort", "5",
            "₹15,500.00", "Ravi Kumar(Family Head)", "₹11,500.00", AXIS, HDFC, CANARA,
            "Sita Kumar", "₹3,000.00", MIRAE,
            "Arjun Kumar", "₹1,000.00", PARAG);

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The singleton would still hold the previous test's context; clearing it ties the
        // database to this test's application.
        StandIn.reset(DatabaseManager.class, "instance");
    }

    private static MainActivity open(int contactId) throws InterruptedException {
        // The same number is passed as partyId and as contactId, so a single id selects a client
        // in the sample data.
        MainActivity activity = AppLauncher.start(contactId, contactId);
        AppLauncher.waitForScreen(activity);
        return activity;
    }

    /* What the screen shows but the load time. */
    private static List<String> shown(Activity activity) {
        // Idling first lets posted view updates reach the views before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = AppLauncher.texts(activity.findViewById(android.R.id.content));
        // This line holds the current time, so it is left out of fixed comparisons.
        texts.removeIf(text -> text.startsWith("Data Loaded as on "));
        return texts;
    }

    private static void pick(Activity activity, int buttonId, int rowId) {
        activity.findViewById(buttonId).performClick();
        // The row is looked up in whichever dialog the button click showed last.
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
    }

    private static void tapClient(Activity activity, int position) {
        activity.findViewById(R.id.all_client_btn).performClick();
        // Idling lets the dialog's list lay out its rows, so getChildAt finds the row at that
        // on-screen position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.member_name_list);
        View row = list.getChildAt(position);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at one point just inside the row, in the list's own coordinates,
            // tap it as a finger would.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getX() + 1, row.getY() + 1, 0));
        }
    }

    private static void setNetworkOff() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is what Utils.isNetworkAvailable reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void assertReloadsToActiveSipsOfAllClients(MainActivity activity, Runnable reload) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.below_text)).setText("");
        reload.run();
        AppLauncher.waitForScreen(activity);
        // After a reload the screen is back on Active SIP and All Client, whatever filter or
        // client was picked before.
        assertEquals(ACTIVE_SCREEN, shown(activity));
    }

    @Test
    public void opensOnlineWithEachMembersActiveSipsAndKeepsTheReport() throws Exception {
        ActivityController<MainActivity> screen = AppLauncher.launch(1001, 1001);
        MainActivity activity = screen.get();
        AppLauncher.waitForScreen(activity);
        String loaded = ((TextView) activity.findViewById(R.id.below_text)).getText().toString();
        // The load line must end in a date and a 12-hour time with AM or PM.
        assertTrue(loaded, loaded.matches("Data Loaded as on \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals(ACTIVE_SCREEN, shown(activity));
        /* Left and come back to. */
        screen.pause().stop().restart().start().resume();
        assertEquals(ACTIVE_SCREEN, shown(activity));
        screen.destroy();
        // After destroy, the report loaded online is still in the database and can be read back
        // through DatabaseManager.
        assertEquals("Ravi Kumar", DatabaseManager.getInstance(activity).getSIPDashboardData().body()
                .getResponseObject().getClient().getInvestorName());
        /* Ceased dates still to come or null, and a report with no family list. */
        assertEquals(List.of("Active SIP", "All Client", "Sort", "3", "₹4,500.00", "Meena Rao(Family Head)",
                "₹2,000.00",
                "Tata Digital India | ₹2,000.00 | Monthly | 08 | 08 Jun 2021 - 08 Jun 2099 | Active",
                "Anil Rao", "₹2,500.00", UTI, DSP), shown(open(1004)));
        // For 1004 the count is 1 + 2 = 3 and the total 2,000 + 2,500 = 4,500; the report for 1005
        // has no family list, so the All Client button is not shown.
        assertEquals(List.of("Active SIP", "Sort", "2", "₹2,500.00", "Anil Rao", "₹2,500.00", UTI, DSP),
                shown(open(1005)));
    }

    @Test
    public void opensOfflineWithTheReportKeptByTheLastOnlineLoad() throws Exception {
        open(1001);
        setNetworkOff();
        // With the network cut, a new activity must show the same texts from the report kept by
        // the online load just before.
        assertEquals(ACTIVE_SCREEN, shown(AppLauncher.start(1001, 1001)));
    }

    @Test
    public void opensOfflineEmptyWhenNothingIsKept() {
        setNetworkOff();
        // With nothing kept and no network, only the filter and sort labels show, with no count,
        // total or rows.
        assertEquals(List.of("Active SIP", "Sort"), shown(AppLauncher.start(1001, 1001)));
    }

    @Test
    public void pullToRefreshReloadsAndOfflineSaysSo() throws Exception {
        MainActivity activity = open(1001);
        // Expired and the second client are picked first, so the reload can be seen to reset both
        // choices.
        pick(activity, R.id.active_sip_btn, R.id.expired_sipLinear);
        tapClient(activity, 1);
        // The refresh listener sits in SwipeRefreshLayout's private mListener field; reading it
        // lets the test call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener)
                listener.get(activity.findViewById(R.id.swipRefreshIdSipDash));
        assertReloadsToActiveSipsOfAllClients(activity, refresh::onRefresh);
        ShadowToast.reset();
        // Client 9999 has no record in the sample data.
        MainActivity unknown = open(9999);
        SwipeRefreshLayout layout = unknown.findViewById(R.id.swipRefreshIdSipDash);
        layout.setRefreshing(true);
        // Toasts from opening 9999 are cleared so that the one checked below comes from the
        // refresh.
        ShadowToast.reset();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppLauncher.waitForScreen(unknown);
        assertEquals("No Record found.", ShadowToast.getTextOfLatestToast());
        // A refresh that finds no record must stop the spinner and leave the load line empty.
        assertFalse(layout.isRefreshing());
        assertEquals("", ((TextView) unknown.findViewById(R.id.below_text)).getText().toString());
        setNetworkOff();
        // The first activity's listener is reused; with no network it toasts instead of loading.
        refresh.onRefresh();
        assertEquals("Internet is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filtersByStatusWithCountAndTotal() throws Exception {
        MainActivity activity = open(1001);
        pick(activity, R.id.active_sip_btn, R.id.all_sipLinear);
        // All statuses give 5 + 2 + 2 = 9 rows and 14,000 + 5,000 + 1,500 = 20,500, and each
        // member's total now counts the expired and ceased rows too.
        assertEquals(List.of("All SIP", "All Client", "Sort", "9", "₹20,500.00",
                "Ravi Kumar(Family Head)", "₹14,000.00", AXIS, HDFC, CANARA,
                "SBI Small Cap Fund | ₹1,000.00 | Monthly | 20 | 20 Feb 2017 - 31 Jan 2020 | Expired",
                "ICICI Value Discovery | ₹1,500.00 | Monthly | 10 | 10 Jul 2019 - 30 Jun 2099 | Ceased",
                "Sita Kumar", "₹5,000.00", MIRAE,
                "Kotak Flexicap Fund | ₹2,000.00 | Monthly | 25 | 25 Sep 2019 - 25 Sep 2099 | Ceased",
                "Arjun Kumar", "₹1,500.00", PARAG,
                "Nippon India Gold | ₹500.00 | Monthly | 12 | 12 Aug 2016 - 31 Aug 2021 | Expired"), shown(activity));
        pick(activity, R.id.active_sip_btn, R.id.expired_sipLinear);
        // Only the first five texts are checked: expired gives two rows, 1,000 + 500 = 1,500;
        // ceased gives two, 1,500 + 2,000 = 3,500.
        assertEquals(List.of("Expired SIP", "All Client", "Sort", "2", "₹1,500.00"), shown(activity).subList(0, 5));
        pick(activity, R.id.active_sip_btn, R.id.ceased_sipLinear);
        assertEquals(List.of("Ceased SIP", "All Client", "Sort", "2", "₹3,500.00"), shown(activity).subList(0, 5));
        pick(activity, R.id.active_sip_btn, R.id.active_sipLinear);
        assertEquals(ACTIVE_SCREEN, shown(activity));
    }

    @Test
    public void filtersByClientOnlyWhenThereIsFamily() throws Exception {
        MainActivity activity = open(1001);
        tapClient(activity, 1);
        // Picking the second client narrows everything to that member: count 1, with the total
        // equal to its single active row, and that member's name on the client button.
        assertEquals(List.of("Active SIP", "Sita Kumar", "Sort", "1", "₹3,000.00", "Sita Kumar", "₹3,000.00",
                MIRAE), shown(activity));
        pick(activity, R.id.all_client_btn, R.id.all_clientLinear);
        assertEquals(ACTIVE_SCREEN, shown(activity));
        // Client 1002 has no family list, so only that member shows and there is no All Client
        // button.
        assertEquals(List.of("Active SIP", "Sort", "1", "₹3,000.00", "Sita Kumar", "₹3,000.00", MIRAE),
                shown(open(1002)));
    }

    private static void assertSorted(Activity activity, int rowId, String... schemes) {
        pick(activity, R.id.sorting_button, rowId);
        List<String> rows = new ArrayList<>(List.of(schemes));
        rows.addAll(List.of("Sita Kumar", "₹3,000.00", MIRAE, "Arjun Kumar", "₹1,000.00", PARAG));
        // Texts 7 to 15 are compared: the first member's three active rows, then the other two
        // members, whose single rows cannot change place.
        assertEquals(rows, shown(activity).subList(7, 16));
    }

    @Test
    public void sortsByAmountSchemeNameAndEndDateEachWay() throws Exception {
        MainActivity activity = open(1001);
        // Each row picked twice reverses the order: the first pick lists the largest or latest
        // first, so amounts run 5,000, 4,000, 2,500, scheme names run from H to A and end dates
        // latest first, and the second pick reverses each.
        assertSorted(activity, R.id.sipAmountLinear, AXIS, CANARA, HDFC);
        assertSorted(activity, R.id.sipAmountLinear, HDFC, CANARA, AXIS);
        assertSorted(activity, R.id.clientNameLinear, HDFC, CANARA, AXIS);
        assertSorted(activity, R.id.clientNameLinear, AXIS, CANARA, HDFC);
        assertSorted(activity, R.id.sipCountLinear, AXIS, HDFC, CANARA);
        assertSorted(activity, R.id.sipCountLinear, CANARA, HDFC, AXIS);
    }

    private static MainActivity openAt(String baseUrl, int contactId) throws InterruptedException {
        // ApiManager's next getApiInstance call sees the changed property and builds a new
        // Retrofit client for this URL.
        System.setProperty("wm.base.url", baseUrl);
        // Clearing toasts first means the assertion reads only this open's toast.
        ShadowToast.reset();
        return open(contactId);
    }

    private static void assertMaintenance(MainActivity activity) {
        assertEquals(AppMaintenance.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAnswersOpenMaintenanceOrSaySo() throws Exception {
        String wmService = System.getProperty("wm.base.url");
        openAt(wmService, 9999);
        assertEquals("No Record found.", ShadowToast.getTextOfLatestToast());
        // A free port with nothing listening refuses the connection, which gives the load-failure
        // toast.
        openAt(StandIn.url(StandIn.freePort()), 1001);
        assertEquals("Unable to load the dashboard. Please try again.", ShadowToast.getTextOfLatestToast());
        /* No answer after the screen was left: the server goes away only then. */
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket listens but never answers, so the request stays pending while the
            // fragment is removed; the socket closes only after that, and the failure reaches a
            // fragment no longer on screen.
            System.setProperty("wm.base.url", StandIn.url(silent.getLocalPort()));
            FragmentManager left = AppLauncher.start(1001, 1001).getSupportFragmentManager();
            left.beginTransaction().remove(left.findFragmentById(R.id.container)).commitNow();
        }
        // About 1 s of sleep and looper idling lets the failed call's callback run on the main
        // thread; the test only needs it not to throw.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A wrong path on the running server must open the maintenance screen, not a toast.
        assertMaintenance(openAt(wmService.replace("/WMService/", "/Missing/"), 1001));
        int port = StandIn.freePort();
        // A second server started in maintenance mode on its own port must also lead to the
        // maintenance screen; it is destroyed even if the assertion fails.
        Process maintenance = StandIn.run(port, true);
        try {
            assertMaintenance(openAt(StandIn.url(port), 1001));
        } finally {
            maintenance.destroy();
        }
    }

    @Test
    public void shownAgainReloads() throws Exception {
        MainActivity activity = open(1001);
        pick(activity, R.id.active_sip_btn, R.id.expired_sipLinear);
        // Setting the user-visible hint again must reload the screen just as a refresh does.
        assertReloadsToActiveSipsOfAllClients(activity, () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container).setUserVisibleHint(true));
    }
}
