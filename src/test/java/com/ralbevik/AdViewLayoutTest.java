/*
 * Checks how an AdViewLayout fills itself from the ad server for three keys: at once for one key,
 * only after at least a second for another, and never for an unknown one.
 */
package com.ralbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;


import adserver.WithAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewLayoutTest extends WithAdServer {

    @Test
    public void showsTheFirstSourceWithAnAdAfterRotatingPastOneWithout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewLayout first = new AdViewLayout(activity, "mediation_one");
        waitFor(() -> first.getChildCount() > 0);
        assertTrue(((TextView) first.getChildAt(0)).getText().toString().startsWith("Fruit Mania"));

        long started = System.currentTimeMillis();
        AdViewLayout rotated = new AdViewLayout(activity, "mediation_main");
        waitFor(() -> rotated.getChildCount() > 0);
        assertTrue(System.currentTimeMillis() - started >= 1000);
        TextView ad = (TextView) rotated.getChildAt(0);
        assertTrue(ad.getText().toString().startsWith("Fruit Mania"));
        ad.performClick();
        // The click must start an activity whose data is the server's click URL for that ad.
        assertEquals(server.url() + "/click/sz-fruit", shadowOf(activity).getNextStartedActivity().getDataString());

        AdViewLayout none = new AdViewLayout(activity, "no_such_key");
        // An absent child can't be waited for, so the test sleeps past a second and drains the
        // main looper before checking that nothing was added.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, none.getChildCount());
    }
}
