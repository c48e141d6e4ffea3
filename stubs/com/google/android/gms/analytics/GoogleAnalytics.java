// Stand-in for Google Analytics: makes the trackers that keep the hits they are sent; nothing is
// sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * @param configResId the tracker's settings (an xml resource); none is needed to keep hits
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
