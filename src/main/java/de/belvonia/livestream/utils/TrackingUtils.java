/*
 * Sends analytics events and screen views through the Google Analytics tracker held by
 * MainActivity. Each of the three methods applies the same gate: a release build, the
 * isAnalyticsEnabled preference in the default shared preferences, and an activity that is a
 * MainActivity. If any of these fails, the call returns without sending.
 */
package de.belvonia.livestream.utils;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.belvonia.livestream.activities.MainActivity;

public class TrackingUtils {

    public static void trackEventWithValue(Activity activity,String category, String action, String label, int value) {
        // Reads the app's default preferences, where an unset key counts as enabled; a null
        // activity reads nothing.
        boolean isAnalyticsEnabled = activity != null && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAnalyticsEnabled", true);

        // The instanceof test also rejects null, and the cast below relies on it to reach
        // getDefaultTracker on MainActivity.
        if (Utility.isReleaseVersion() && isAnalyticsEnabled && activity != null && activity instanceof MainActivity) {
            Tracker mTracker = ((MainActivity) activity).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

    public static void trackEventWithoutValue(Activity activity,String category, String action, String label) {

        // Same gate as trackEventWithValue; the event is built without a value.
        boolean isAnalyticsEnabled = activity != null && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAnalyticsEnabled", true);

        if (Utility.isReleaseVersion() && isAnalyticsEnabled && activity != null && activity instanceof MainActivity) {
            Tracker mTracker = ((MainActivity) activity).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void trackSite(Activity activity,String siteName) {

        boolean isAnalyticsEnabled = activity != null && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAnalyticsEnabled", true);

        if (Utility.isReleaseVersion() && isAnalyticsEnabled && activity != null && activity instanceof MainActivity) {

            Tracker mTracker = ((MainActivity) activity).getDefaultTracker();
            // The screen name is set on the shared tracker itself, so it stays attached to later
            // hits sent through that tracker until another trackSite call replaces it.
            mTracker.setScreenName(siteName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }



}
