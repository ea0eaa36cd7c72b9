package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): it keeps the page and custom events it
 * is given, in order, instead of sending them.
 */
public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();

    public static void onResume(Context context) {
        keep("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        keep("onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        keep("onEventValue " + eventId + " " + map + " " + du);
    }

    private static synchronized void keep(String event) {
        events.add(event);
    }

    /** What it was given so far. */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
