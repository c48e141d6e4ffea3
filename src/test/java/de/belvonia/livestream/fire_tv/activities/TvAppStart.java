package de.belvonia.livestream.fire_tv.activities;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.belvonia.livestream.TestBackend;

/**
 * Starts the Fire TV app in Robolectric on a TV configuration, as the TV's launcher would on a new
 * install, against the in-process backend server. Once the start image's time has passed, it
 * prints the texts on screen and saves the screen, the channel chooser, as target/tv-start.png;
 * then it chooses the highlighted channel with the remote's OK key and saves the main menu with
 * the channel's news as target/tv-main.png. Run: mvn -B test -Dtest=TvAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvAppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.server().baseUrl());
        MainActivityTV_ activity = TvApp.firstStart().get();
        // the channel chooser hides the start image after 4 s
        TvApp.idle(4000);
        TestBackend.showScreen(activity, "tv-start.png");
        TvApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // the content's slide beside the menu
        TvApp.idle(1000);
        TestBackend.showScreen(activity, "tv-main.png");
    }
}
