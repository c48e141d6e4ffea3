package de.belvonia.livestream.activities;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.belvonia.livestream.TestBackend;

/** Starts the phone/tablet app as the launcher does, against the tests' backend server. */
public final class PhoneApp {

    private PhoneApp() {
    }

    /** A later start (the channel chooser was passed before) with the given channel chosen. */
    public static ActivityController<MainActivity_> laterStart(String channel, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chosenChannel", channel).commit();
        context.getSharedPreferences("activities.MainActivity__SharedPrefs", 0).edit()
                .putBoolean("isFirstAppStart", false).commit();
        return start(intent);
    }

    /** Starts MainActivity_ with the intent (null: the launcher's) and lets its work run. */
    public static ActivityController<MainActivity_> start(Intent intent) {
        TestBackend.server();
        ActivityController<MainActivity_> controller = intent == null
                ? Robolectric.buildActivity(MainActivity_.class)
                : Robolectric.buildActivity(MainActivity_.class, intent);
        controller.setup();
        TestBackend.settle();
        return controller;
    }
}
