// Stand-in for Google Analytics: keeps every hit it is sent, with the screen name set at the time,
// where a test can read it (getSentHits); nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** The key of the screen name in a kept hit. */
    public static final String SCREEN_NAME = "screenName";

    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile String screenName;

    Tracker() {
    }

    /**
     * The name stays set for every later hit.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (screenName != null) {
            kept.put(SCREEN_NAME, screenName);
        }
        sentHits.add(Collections.unmodifiableMap(kept));
    }

    /**
     * The hits sent so far, oldest first.
     */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }
}
