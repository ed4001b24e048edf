/*
 * Stand-in for the analytics service (not reachable here): records each event with its values
 * and sends nothing.
 */
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EventTracker {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void trackEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> values) {
        events.add(eventId + " " + values);
    }

    /** The events recorded so far, each as "id" or "id {key=value, ...}". */
    public static List<String> events() {
        return events;
    }
}
