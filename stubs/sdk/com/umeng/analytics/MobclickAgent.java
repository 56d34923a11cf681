// Stand-in for the Umeng analytics SDK (com.umeng.analytics), whose reporting service is not reachable here:
// every event the app counts is kept, in order, in a static list.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
    }

    /** The event ids counted so far. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
