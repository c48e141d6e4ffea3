/*
 * Static entry points for event and screen tracking, each taking an activity plus category,
 * action, label and optional value, or a site name, and each guarded by
 * Utility.isReleaseVersion().
 */
package de.belvonia.livestream.fire_tv.utils;

import android.app.Activity;

import de.belvonia.livestream.utils.Utility;

public class TrackingUtilsTV {

    public static void trackEventWithoutValue(Activity context, String category, String action, String label) {
        if (Utility.isReleaseVersion()) {
        }
    }

    public static void trackEventWithValue(Activity context, String category, String action, String label, int value) {
        if (Utility.isReleaseVersion()) {
        }
    }

    public static void trackSite(Activity context, String siteName) {
        if (Utility.isReleaseVersion()) {
        }
    }
}
