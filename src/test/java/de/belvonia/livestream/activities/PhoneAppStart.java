package de.belvonia.livestream.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.belvonia.livestream.TestBackend;

/**
 * Starts the phone/tablet app in Robolectric as Android would, against the in-process backend
 * server: prints the texts on screen and saves the screen as target/phone-start.png.
 * Run: mvn -B test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.server().baseUrl());
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestBackend.settle();
        TestBackend.showScreen(activity, "phone-start.png");
    }
}
