package de.belvonia.livestream.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.adapters.ListViewPagerAdapter;
import de.belvonia.livestream.fragments.ListViewPagerFragment;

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
        newProcess();
        ActivityController<MainActivity_> controller = intent == null
                ? Robolectric.buildActivity(MainActivity_.class)
                : Robolectric.buildActivity(MainActivity_.class, intent);
        controller.setup();
        TestBackend.settle();
        return controller;
    }

    /**
     * Each start is the first of a new app process, as after the exit dialog's System.exit: the
     * state that the app keeps in statics for the process's life is set back to what a fresh
     * process has. Robolectric keeps the app's classes (and their statics) from test to test and
     * gives each test new files, so the cached database helper would point at a closed database.
     */
    static void newProcess() {
        ListViewPagerFragment.lastPageSelectedIndex = 0;
        ListViewPagerFragment.manualSetPage = false;
        Context context = RuntimeEnvironment.getApplication();
        Fragment[] pages = ListViewPagerAdapter.frags;
        for (int i = 0; i < pages.length; i++) {
            // what Android does for a fragment after process death: the same class, the same arguments
            pages[i] = Fragment.instantiate(context, pages[i].getClass().getName(), pages[i].getArguments());
        }
        if (ReflectionHelpers.getStaticField(MainActivity.class, "databaseHelper") != null) {
            ReflectionHelpers.setStaticField(MainActivity.class, "databaseHelper", null);
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Shows frames for a second, as a screen would: each frame lets the view go on with its slide
     * (the live-TV panel, the drawer), which Robolectric draws no frames for.
     */
    public static void frames(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
        TestBackend.settle();
    }
}
