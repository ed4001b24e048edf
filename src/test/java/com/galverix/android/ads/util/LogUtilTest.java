/*
 * Checks that the static log in LogUtil records lines only while the ad manager's log mode is on
 * and notifies its listener on each change, while clearing empties it and notifies even with log
 * mode off.
 */
package com.galverix.android.ads.util;

import static org.junit.Assert.assertEquals;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.listener.LogUtilChangeListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    /**
     * Counts listener calls; each recorded line and each clear adds one.
     */
    private int changes;

    /**
     * The log, its listener and the log mode are static, so they are reset after each test to keep
     * state from reaching the next one.
     */
    @After
    public void tearDown() {
        AdManager.setLogMode(false);
        LogUtil.setListener(null);
        LogUtil.clearLog();
    }

    @Test
    public void recordsOnlyInLogModeAndClearingAlwaysNotifies() {
        LogUtil.setListener(new LogUtilChangeListener() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        AdManager.setLogMode(false);
        LogUtil.addLog("dropped");
        LogUtil.addErrorLog("dropped too");
        assertEquals("", LogUtil.getSb().toString());
        assertEquals(0, changes);

        AdManager.setLogMode(true);
        LogUtil.addLog("first");
        LogUtil.addErrorLog("second");
        // Each entry, plain or error, ends with a newline and keeps call order.
        assertEquals("first\nsecond\n", LogUtil.getSb().toString());
        assertEquals(2, changes);

        AdManager.setLogMode(false);
        LogUtil.clearLog();
        assertEquals("", LogUtil.getSb().toString());
        assertEquals(3, changes);
    }
}
