/*
 * Collects alternating key and value arguments into an insertion-ordered map of strings, and hands
 * it with the event id to the tracker when run.
 */
package com.privivia.helper;

import com.privivia.render.GameActivity;

import analytics.EventTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records one analytics event with its values, in the order given.
 */
class EventTask implements Runnable {
    private final String eventId;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    EventTask(String eventId, Object... keysAndValues) {
        this.eventId = eventId;
        // An odd last argument has no partner and is skipped: ("a", 1, "b") records only a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    @Override
    public void run() {
        EventTracker.trackEvent(GameActivity.instance, eventId, values);
    }
}
