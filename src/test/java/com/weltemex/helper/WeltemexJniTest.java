/*
 * Checks that WeltemexJni answers from its arguments and earlier calls: an absolute path is
 * accepted and a relative one refused, test() reports the path and sign code set, and getAID
 * repeats for the same arguments but changes with another value or a new sign code.
 */
package com.weltemex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeltemexJniTest {

    @Test
    public void eachCallAnswersFromItsArgumentsAndWhatWasSetBefore() {
        assertTrue(WeltemexJni.nativeSetPaths("/sdcard/icefruit"));
        assertFalse(WeltemexJni.nativeSetPaths("relative/path"));
        String signed = WeltemexJni.nativeSetGameSignCode("sign-a");
        assertEquals("path=/sdcard/icefruit;sign=sign-a", WeltemexJni.test());

        String aid = WeltemexJni.getAID("ck", "cv");
        assertEquals(aid, WeltemexJni.getAID("ck", "cv"));
        assertNotEquals(aid, WeltemexJni.getAID("ck", "other"));
        assertNotEquals(WeltemexJni.getGAID("ck"), WeltemexJni.getAFID("ck", ""));

        assertNotEquals(signed, WeltemexJni.nativeSetGameSignCode("sign-b"));
        assertNotEquals(aid, WeltemexJni.getAID("ck", "cv"));
    }
}
