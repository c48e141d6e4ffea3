package com.example.drf_flutter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starting the Flutter host activity configures its engine, which registers the app's plugins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersThePluginsWithItsEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, activity.getFlutterEngine().getRegistrationCount());
    }
}
