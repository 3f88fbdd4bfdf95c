package com.ixtetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/*
 * The app's start, with Robolectric as its host: launches MainActivity for the client named by the
 * system properties partyId and contactId, waits for the screen to load and prints its texts.
 * Its name keeps it out of a plain test run: mvn test -Dtest=AppLauncher -DpartyId=N -DcontactId=N
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Each id defaults to 0 when its property is missing or is not an integer.
        Activity activity = start(Integer.getInteger("partyId", 0), Integer.getInteger("contactId", 0));
        waitForScreen(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // If loading started another screen, such as AppMaintenance, that screen is built and its
        // texts are printed instead.
        if (started != null) {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        }
        for (String text : texts(activity.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
        // The latest toast is printed after the screen's texts.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
    }

    /* Launches MainActivity as its users do. */
    public static MainActivity start(int partyId, int contactId) {
        // The load may still be in flight after resume; see waitForScreen.
        return launch(partyId, contactId).get();
    }

    /* The same launch, with the controller that leaves and comes back to the activity. */
    public static ActivityController<MainActivity> launch(int partyId, int contactId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("partyId", partyId).putExtra("contactId", contactId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /* Waits, at most 10 s, for the screen to load: the load time shown, a toast or another screen started. */
    public static void waitForScreen(Activity activity) throws InterruptedException {
        TextView belowText = activity.findViewById(R.id.below_text);
        // Up to 100 rounds of 100 ms. Each round sleeps in real time for the network thread, then
        // advances the paused main looper by the same amount.
        for (int i = 0; i < 100 && belowText.length() == 0 && ShadowToast.getLatestToast() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more idle runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /* Each visible text under the view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view and everything under it add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A view's own text comes before its children's, depth first, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
