/*
 * Builds the custom player view in a bare activity with a real SimpleExoPlayer set to play, gives
 * it clip infos and a fullscreen listener, and checks what showControls displays and that its
 * buttons act. find() walks the view tree depth first and returns the first TextView whose text
 * equals the given string, so the buttons are located by their labels. Main-looper time is
 * advanced by hand to show that the controls hide once their timeout has run out.
 */
package de.belvonia.livestream.classes.exoplayerCustomisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import de.belvonia.livestream.models.ClipJson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player overlay that the TV remote and the phone's fullscreen button work through. */
@RunWith(RobolectricTestRunner.class)
public class MySimpleExoPlayerViewTest {

    @Test
    public void showControlsShowsClipInfosAndButtonsForItsTimeAndTheButtonsPauseAndGoFullscreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySimpleExoPlayerView view = new MySimpleExoPlayerView(activity, null);
        activity.setContentView(view);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(activity, null, null);
        // Set to play before the player is attached, so the toggle starts labelled "Pause".
        player.setPlayWhenReady(true);
        view.setPlayer(player);
        // A one-element array lets the anonymous listener store the clicked view for the later
        // check.
        final View[] fullscreenClicks = new View[1];
        view.setFullscreenOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenClicks[0] = v;
            }
        });
        ClipJson clip = new ClipJson();
        clip.title = "Kirmes am Sonntag";
        // The date loses its time and is shown as day.month.year; the duration of 125 s becomes
        // "2:05 Min".
        clip.date = "2016-12-17 18:30:00";
        clip.duration = 125;
        view.setClipInfos(clip);

        // Shows the controls for 3000 ms.
        view.showControls(3000);
        TextView infos = find(view, "Kirmes am Sonntag\n17.12.2016 | 2:05 Min");
        TextView playPause = find(view, "Pause");
        assertTrue(infos.isShown());

        // The toggle pauses the player and switches its label to "Abspielen".
        playPause.performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals("Abspielen", playPause.getText().toString());
        TextView fullscreen = find(view, "Vollbild");
        fullscreen.performClick();
        // The listener must receive the fullscreen button itself as its view.
        assertSame(fullscreen, fullscreenClicks[0]);

        // Advancing 3000 ms of main-looper time runs the hide timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(playPause.isShown());
    }

    /**
     * Depth-first search; returns null when no TextView has exactly this text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
