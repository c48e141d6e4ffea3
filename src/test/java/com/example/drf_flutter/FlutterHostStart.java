package com.example.drf_flutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the Flutter host activity in Robolectric, as Android would, and prints what its engine
 * holds. Run: mvn -B test -Dtest=FlutterHostStart
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Flutter host activity started: " + activity.getClass().getName()
                + ", engine registrations: " + activity.getFlutterEngine().getRegistrationCount()
                + ", plugins: " + activity.getFlutterEngine().getPlugins());
    }
}
