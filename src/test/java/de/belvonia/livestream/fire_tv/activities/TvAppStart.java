package de.belvonia.livestream.fire_tv.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.belvonia.livestream.TestBackend;

/**
 * Starts the Fire TV app in Robolectric on a TV configuration, as the TV's launcher would,
 * against the in-process backend server: prints the texts on screen and saves the screen as
 * target/tv-start.png. Run: mvn -B test -Dtest=TvAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvAppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.server().baseUrl());
        MainActivityTV_ activity = Robolectric.buildActivity(MainActivityTV_.class).setup().get();
        TestBackend.settle();
        TestBackend.showScreen(activity, "tv-start.png");
    }
}
