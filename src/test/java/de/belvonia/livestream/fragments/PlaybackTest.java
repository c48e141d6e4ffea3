/*
 * Robolectric tests of the players: a clip's detail player, the live stream panel on phone and
 * tablet, the choice of stream quality by network, the error dialog of a failing live stream, and
 * the handover to full screen and back. Clips are opened through `openCurrentClip`, which goes
 * through the AKTUELLES tab. The live fragment is found through `liveTV`. Players are awaited with
 * `TestBackend.waitFor` until the ExoPlayer state is READY. Requests are checked by slicing
 * `server.requests()` at a size taken before the action. The test that changes the server's stream
 * config sets it back in `finally`.
 */
package de.belvonia.livestream.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.activities.FullScreenActivity_;
import de.belvonia.livestream.activities.MainActivity_;
import de.belvonia.livestream.activities.PhoneApp;
import de.belvonia.livestream.utils.Livestreams;

/** The players: a clip's detail, the live stream (phone and tablet), full screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final BackendServer server = TestBackend.server();
    private MainActivity_ activity;

    @Test
    public void aClipShowsItsRefreshedDetailsAndSuggestionsAndPlaysItsStream() {
        activity = PhoneApp.laterStart("drf1", null).get();
        // Index 1 of the current clips is clip 1011, of the category Regionales.
        VideoClipDetailFragment detail = openCurrentClip(1); // 1011, Regionales

        assertTrue(server.requests().contains("GET /clips/detail?clip_id=1011"));
        assertEquals("Traditionsbäckerei feiert 100 Jahre", text(R.id.detail_fragment_text_title));
        assertEquals("REGIONALES", text(R.id.detail_fragment_category_title));
        assertEquals(" | 24:27 Min", text(R.id.detail_fragment_text_duration));
        // the suggestions of the detail answer: the channel's clips of the same category first
        GridView suggestions = (GridView) activity.findViewById(R.id.container_fragment_detail_list).findViewById(R.id.grid_view_suggestions);
        assertEquals(10, suggestions.getCount());
        assertEquals("Verkehr: Bahnhof wird barrierefrei", ((TextView) suggestions.getChildAt(0).findViewById(R.id.clip_title)).getText().toString());

        // Taken right before the play click, so the first request after it is the stream's
        // playlist.
        int before = server.requests().size();
        activity.findViewById(R.id.detail_fragment_play_button_icon).performClick();
        // Polls until ExoPlayer reports READY, that is, the playlist was loaded.
        TestBackend.waitFor(() -> detail.player.getPlaybackState() == ExoPlayer.STATE_READY);
        assertTrue(detail.player.getPlayWhenReady());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_fragment_video_thumbnail).getVisibility());
        String stream = server.requests().get(before);
        // Any of the three qualities is accepted, because the choice follows the network, as
        // tested below.
        assertTrue(stream, stream.matches("GET /media/hls/drf1/(low|medium|high)\\.m3u8\\?clip=1011"));
    }

    @Test
    public void aClipLeftRightAfterItsStartPlaysOnOnReturn() {
        ActivityController<MainActivity_> app = PhoneApp.laterStart("drf1", null);
        activity = app.get();
        VideoClipDetailFragment detail = openCurrentClip(1);
        activity.findViewById(R.id.detail_fragment_play_button_icon).performClick();
        // Pausing and resuming right after the play click, before anything has played, must not
        // lose the request to play.
        app.pause().resume(); // still at 0:00
        TestBackend.settle();

        // Checks for null first, so a missing player fails the assertion instead of throwing.
        assertTrue(detail.player != null && detail.player.getPlayWhenReady());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_fragment_video_thumbnail).getVisibility());
    }

    @Test
    public void onAPhoneTheLivePanelPlaysTheChannelsStreamAndPausesWhenClosed() {
        activity = PhoneApp.laterStart("tvm", null).get();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);
        int before = server.requests().size();

        // Clicking the live banner expands the sliding panel. `frames` lets the panel's animation
        // run to its end.
        activity.findViewById(R.id.container_fragment_live_tv_banner).performClick();
        PhoneApp.frames(panel);

        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals("TV Mittelrhein Livestream", text(R.id.live_tv_fragment_text_title));
        LiveTVFragment live = liveTV();
        TestBackend.waitFor(() -> live.mPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        assertTrue(live.mPlayer.getPlayWhenReady());
        String url = live.mPlayer.getMediaSource().getUri().toString();
        // The live URL has no clip parameter, unlike a clip's stream.
        assertTrue(url, url.matches(server.baseUrl() + "/media/hls/tvm/(low|medium|high)\\.m3u8"));
        // The path of the URL, without the server base, must have been requested since the banner
        // click.
        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET " + url.substring(server.baseUrl().length())));
        // the current clips of the channel under the player
        GridView clips = (GridView) activity.findViewById(R.id.container_fragment_live_tv_stream_list).findViewById(R.id.grid_view_suggestions);
        assertEquals(12, clips.getCount());

        // Back collapses the panel. The player stays but stops playing.
        activity.onBackPressed();
        PhoneApp.frames(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(live.mPlayer.getPlayWhenReady());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void onATabletTheLiveButtonOpensTheLiveStream() {
        activity = PhoneApp.laterStart("wwtv", null).get();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);
        assertEquals(0, panel.getPanelHeight()); // no live strip on a tablet
        View button = activity.findViewById(R.id.listviewpager_fragment_live_tv_button_for_tablets);
        assertTrue(button.isShown());

        button.performClick();
        PhoneApp.frames(panel);

        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals("WWTV Livestream", text(R.id.live_tv_fragment_text_title));
        LiveTVFragment live = liveTV();
        TestBackend.waitFor(() -> live.mPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        assertTrue(live.mPlayer.getMediaSource().getUri().toString().startsWith(server.baseUrl() + "/media/hls/wwtv/"));
    }

    @Test
    public void theStreamQualityFollowsTheNetwork() {
        activity = PhoneApp.laterStart("drf1", null).get();
        String base = server.baseUrl() + "/media/hls/drf1/";

        // Each call replaces the info of both network types, so only the given type counts as
        // connected.
        network(ConnectivityManager.TYPE_WIFI, 0, 1f); // signal level 9 of 0-9
        assertEquals(base + "high.m3u8", Livestreams.getLivestreamLink(activity, "drf1"));
        network(ConnectivityManager.TYPE_WIFI, 0, 0.5f); // level 4
        assertEquals(base + "medium.m3u8", Livestreams.getLivestreamLink(activity, "drf1"));
        // LTE gives medium even at full signal, and UMTS gives low.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 1f);
        assertEquals(base + "medium.m3u8", Livestreams.getLivestreamLink(activity, "drf1"));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 1f);
        assertEquals(base + "low.m3u8", Livestreams.getLivestreamLink(activity, "drf1"));
        // -1 matches neither type, so both are disconnected and the lowest quality is used.
        network(-1, 0, 1f);
        assertEquals(base + "low.m3u8", Livestreams.getLivestreamLink(activity, "drf1"));
    }

    @Test
    public void aFailingLiveStreamShowsTheErrorAndIsTriedAgainOnResume() {
        // All three qualities point at an offline playlist, so the stream fails whichever quality
        // the network picks.
        JsonObject config = server.config();
        String[] qualities = {"low", "medium", "high"};
        for (String quality : qualities) {
            config.addProperty("tvm_stream_url_" + quality, "{base}/media/hls/tvm/offline.m3u8");
        }
        try {
            ActivityController<MainActivity_> app = PhoneApp.laterStart("tvm", null);
            activity = app.get();
            SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);
            activity.findViewById(R.id.container_fragment_live_tv_banner).performClick();
            PhoneApp.frames(panel);
            // The error dialog appears asynchronously once the player fails.
            TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Fehler beim Abspielen!", shadowOf(dialog).getTitle());
            // The loading spinner must be hidden once the error is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.live_tv_fragment_loading_spinner).getVisibility());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestBackend.settle();

            int before = server.requests().size();
            // A resume must try the stream again: it must request the playlist anew and show a new
            // dialog, different from the dismissed one.
            app.pause().resume();
            TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /media/hls/tvm/offline.m3u8"));
            assertEquals("Fehler beim Abspielen!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            for (String quality : qualities) {
                // Restores each quality to its own playlist, for later tests sharing this server.
                config.addProperty("tvm_stream_url_" + quality, "{base}/media/hls/tvm/" + quality + ".m3u8");
            }
        }
    }

    @Test
    public void fullScreenTakesOverThePlayerAndBackHandsPositionAndStateBack() {
        ActivityController<MainActivity_> app = PhoneApp.laterStart("drf1", null);
        activity = app.get();
        VideoClipDetailFragment detail = openCurrentClip(1);
        activity.findViewById(R.id.detail_fragment_play_button_icon).performClick();
        TestBackend.waitFor(() -> detail.player.getPlaybackState() == ExoPlayer.STATE_READY);
        // Moves the position to 30 s so the handover can be checked by value.
        detail.player.seekTo(30000); // as if it had played 30 s
        String stream = detail.player.getMediaSource().getUri().toString();

        // The full-screen button is found by its text inside the player view.
        button(activity.findViewById(R.id.detail_fragment_video_view), "Vollbild").performClick();
        // The intent must carry the stream URL, the position and the playing state.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(stream, intent.getStringExtra("VideoUrl"));
        assertEquals(30000L, intent.getLongExtra("VideoPosition", 0));
        assertTrue(intent.getBooleanExtra("VideoIsPlaying", false));

        // Follows the lifecycle order of an activity switch: first pause the old one, then create
        // and show the new one, and only then stop the old one.
        app.pause();
        ActivityController<FullScreenActivity_> fullScreen = Robolectric.buildActivity(FullScreenActivity_.class, intent).setup();
        app.stop();
        TestBackend.settle();
        // Full screen must request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fullScreen.get().getRequestedOrientation());
        View player = fullScreen.get().findViewById(R.id.fullscreen_video_view);
        assertTrue(player.isShown());
        assertTrue(server.requests().contains("GET " + stream.substring(server.baseUrl().length())));

        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // shows the controls
        button(player, "Pause").performClick(); // paused in full screen
        button(player, "Vollbild").performClick(); // leaves full screen like Back
        assertTrue(fullScreen.get().isFinishing());
        // The way back in the same order: the full screen pauses, the main activity comes back,
        // then the full screen stops and is destroyed.
        fullScreen.pause();
        app.restart().resume();
        fullScreen.stop().destroy();
        TestBackend.settle();

        // The position set before full screen comes back unchanged.
        assertEquals(30000L, detail.player.getCurrentPosition());
        // Paused in full screen, so paused again in the detail.
        assertFalse(detail.player.getPlayWhenReady());
        assertEquals(stream, detail.player.getMediaSource().getUri().toString());
    }

    /** Opens the clip at the index of the current clips' grid (AKTUELLES). */
    private VideoClipDetailFragment openCurrentClip(int index) {
        // The tab strip's first child holds the tabs; index 1 is AKTUELLES.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) activity.findViewById(R.id.listviewpager_fragment_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        TestBackend.settle();
        ((GridView) activity.findViewById(R.id.grid_view_dashboardlist)).performItemClick(null, index, 0);
        TestBackend.settle();
        // The detail replaces the content of the main fragment container.
        return (VideoClipDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    private LiveTVFragment liveTV() {
        ContainerFragment container = (ContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
        // The live fragment is a child of the ContainerFragment, found by its tag.
        return (LiveTVFragment) container.getChildFragmentManager().findFragmentByTag("LiveTVFragment");
    }

    /** The device's network: a connected network of the type (-1: none) and the Wi-Fi signal. */
    private void network(int type, int subtype, float signal) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile info are written on every call, so no connection from an earlier
        // call remains. The subtype is only of use for mobile.
        for (int each : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean connected = each == type;
            shadowOf(connectivity).setNetworkInfo(each, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, each, subtype,
                    connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // The Wi-Fi signal is set even for mobile or no network; there the test results show it
        // has no effect.
        ShadowWifiManager.setSignalLevelInPercent(signal);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree. It returns the first Button with exactly this text, or
     * null if there is none.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
