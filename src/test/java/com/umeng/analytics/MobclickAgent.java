// Stands in for Umeng's MobclickAgent in JVM tests only: the served class has no stack-map frames, so the JVM verifier rejects it; called members only.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** Custom events reported so far, as "eventId" or "eventId {attributes}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        events.add(eventId + " " + attributes);
    }
}
