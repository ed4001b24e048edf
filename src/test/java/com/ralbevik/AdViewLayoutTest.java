package com.ralbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galverix.android.ads.AdConstants;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewLayoutTest {

    private static void waitForAd(AdViewLayout layout, long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        while (layout.getChildCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheFirstSourceWithAnAdAfterRotatingPastOneWithout() throws Exception {
        AdServer server = new AdServer(0);
        AdConstants.adServerUrl = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            AdViewLayout first = new AdViewLayout(activity, "mediation_one");
            waitForAd(first, 5000);
            assertTrue(((TextView) first.getChildAt(0)).getText().toString().startsWith("Fruit Mania"));

            long started = System.currentTimeMillis();
            AdViewLayout rotated = new AdViewLayout(activity, "mediation_main");
            waitForAd(rotated, 5000);
            assertTrue(System.currentTimeMillis() - started >= 1000);
            TextView ad = (TextView) rotated.getChildAt(0);
            assertTrue(ad.getText().toString().startsWith("Fruit Mania"));
            ad.performClick();
            assertEquals(server.url() + "/click/sz-fruit", shadowOf(activity).getNextStartedActivity().getDataString());

            AdViewLayout none = new AdViewLayout(activity, "no_such_key");
            waitForAd(none, 1500);
            assertEquals(0, none.getChildCount());
        } finally {
            server.stop();
        }
    }
}
