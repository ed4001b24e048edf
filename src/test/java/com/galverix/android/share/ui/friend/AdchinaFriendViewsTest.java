/*
 * Tests two friend-list widgets by calling their touch and focus handlers directly on views laid
 * out to fixed sizes: a clearable text field whose right compound drawable is the clear icon, and
 * a letter side bar that reports the touched letter to a listener and a tip view. The helpers
 * build single-pointer events at a point and force measure and layout, so touch coordinates map to
 * known places without a drawn window.
 */
package com.galverix.android.share.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdchinaFriendViewsTest {

    /**
     * Down time and event time are both now; only action and position matter to these views.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Exact measure specs give the view the stated size before layout.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void clearIconShowsWhileFocusedWithTextAndATapOnItEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdchinaFriendClearEditText field = new AdchinaFriendClearEditText(activity);
        activity.setContentView(field);
        layout(field, 400, 80);
        // Index 2 of the compound drawables is the right one, where the clear icon goes; it is
        // absent while the field is empty.
        assertNull(field.getCompoundDrawables()[2]);
        // Text set on a field without focus must not show the icon.
        AdchinaFriendClearEditText unfocused = new AdchinaFriendClearEditText(activity);
        unfocused.setText("set in code");
        assertNull(unfocused.getCompoundDrawables()[2]);

        field.requestFocus();
        field.setText("hello");
        assertNotNull(field.getCompoundDrawables()[2]);

        // onFocusChange is also called directly, so the icon is checked to hide and show again
        // whatever focus dispatch does.
        field.clearFocus();
        field.onFocusChange(field, false);
        assertNull(field.getCompoundDrawables()[2]);
        field.onFocusChange(field, true);
        assertNotNull(field.getCompoundDrawables()[2]);

        // a tap away from the icon keeps the text
        field.onTouchEvent(event(MotionEvent.ACTION_UP, 10, 40));
        assertEquals("hello", field.getText().toString());

        // the drawn icon's left edge
        int iconLeft = 400 - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width();
        // With width 400 the icon starts at 400 minus the right padding minus the icon width, so a
        // tap 2 px past that edge lands on the icon, clears the text and hides the icon with it.
        field.onTouchEvent(event(MotionEvent.ACTION_UP, iconLeft + 2, 40));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void sideBarReportsTheTouchedLetterOnceAndClearsOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdchinaFriendSideBar bar = new AdchinaFriendSideBar(activity);
        TextView tip = new TextView(activity);
        final List<String> letters = new ArrayList<String>();
        bar.setTipView(tip);
        bar.setLetterListener(new LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }
        });
        // In a bar 540 high, a press at 270 maps to N, the move to 275 stays on N and is not
        // reported again, 539 gives the last letter #, and 600 lies below the bar and reports
        // nothing, so the list holds N and # once each.
        layout(bar, 40, 540);

        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 270));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 275));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 539));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 600));
        assertEquals("[N, #]", letters.toString());
        assertEquals("#", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Release hides the tip, and a fresh press on # reports it again even though it was the
        // last letter reported.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 600));
        assertEquals(View.INVISIBLE, tip.getVisibility());
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 539));
        assertEquals("[N, #, #]", letters.toString());
        // CANCEL reports nothing and keeps the tip hidden, even at a position over another letter.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 20, 10));
        assertEquals("[N, #, #]", letters.toString());
        assertEquals(View.INVISIBLE, tip.getVisibility());
    }
}
