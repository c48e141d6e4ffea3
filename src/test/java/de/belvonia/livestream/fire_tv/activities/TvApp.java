package de.belvonia.livestream.fire_tv.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.fire_tv.utils.LayoutUtilsTV;
import de.belvonia.livestream.fire_tv.utils.MenuMovementUtils;

/**
 * Starts the Fire TV app as the TV's launcher does, against the tests' backend server, and
 * presses the remote's keys.
 */
public final class TvApp {

    /** The screen's width in pixels: w960dp at xhdpi. */
    public static final int WIDTH = 1920;

    private static int requestsBefore;

    private TvApp() {
    }

    /** A start on a new install: the start image, then the channel chooser. */
    public static ActivityController<MainActivityTV_> firstStart() {
        TestBackend.server();
        newProcess();
        requestsBefore = TestBackend.server().requests().size();
        // A TV has no touch screen: its window is never in touch mode (where a grid selects nothing).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivityTV_> controller = Robolectric.buildActivity(MainActivityTV_.class).setup();
        TestBackend.settle();
        return controller;
    }

    /** A later start (the channel was chosen before): the start image, then the main menu with the news. */
    public static ActivityController<MainActivityTV_> laterStart(String channel) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chosenChannel", channel).commit();
        context.getSharedPreferences("fire_tv.activities.MainActivityTV__SharedPrefs", 0).edit()
                .putBoolean("isFirstAppStart", false).commit();
        return firstStart();
    }

    /**
     * Each start is the first of a new app process: what the app keeps in statics is set back to a
     * fresh process's values (Robolectric keeps the app's classes from test to test).
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(MenuMovementUtils.class, "lastTimeMovementDone", 0L);
        ReflectionHelpers.setStaticField(LayoutUtilsTV.class, "gridViewID", 0);
        ReflectionHelpers.setStaticField(LayoutUtilsTV.class, "highLightedEntry", 0);
        MainActivityTV.showStartScreen = true;
    }

    /**
     * Presses and releases each key as the remote sends it, at a person's pace: a key comes no
     * sooner than the app's 700 ms menu throttle allows after the last menu move (wall-clock time,
     * as the app measures it); then lets the app's work run.
     */
    public static void press(Activity activity, int... keys) {
        for (int key : keys) {
            send(activity, key);
            TestBackend.settle();
        }
    }

    /**
     * Presses the keys while the app's four background threads are busy (with other work, on a
     * slow device): the background work that the keys start runs after them.
     */
    public static void pressWhileBusy(Activity activity, int... keys) {
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            BackgroundExecutor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        for (int key : keys) {
            send(activity, key);
            shadowOf(Looper.getMainLooper()).idle();
        }
        busy.countDown();
        TestBackend.settle();
    }

    private static void send(Activity activity, int key) {
        long lastMove = ReflectionHelpers.getStaticField(MenuMovementUtils.class, "lastTimeMovementDone");
        long wait = lastMove + 710 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Lets time pass on the app's clock (the start image's, a menu slide's), then its work run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestBackend.settle();
    }

    /** The requests the server received since the app's start, without the images' (Glide's timing). */
    public static List<String> requests() {
        List<String> all = TestBackend.server().requests();
        List<String> requests = new ArrayList<>();
        for (String request : all.subList(requestsBefore, all.size())) {
            if (!request.startsWith("GET /media/img/")) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** The texts that the view and its children show, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The colour that a view's plain background shows. */
    public static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    public static int color(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /** What fills the screen: the container, the channel chooser or a detail, player or result view. */
    public static Fragment top(MainActivityTV activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fire_tv_main_activity_fragment_container);
    }

    /** The container's menu column. */
    public static Fragment menu(MainActivityTV activity) {
        return activity.getContainerFragment().getChildFragmentManager().findFragmentById(R.id.fire_tv_container_fragment_menu_container);
    }

    /** The container's content. */
    public static Fragment content(MainActivityTV activity) {
        return activity.getContainerFragment().getChildFragmentManager().findFragmentById(R.id.fire_tv_container_fragment_content_container);
    }
}
