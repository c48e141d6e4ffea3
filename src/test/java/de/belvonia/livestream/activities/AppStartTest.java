/*
 * Robolectric tests that drive the main activity against the shared in-process backend and check
 * the stored configuration, the minimum-version block, the first-start channel choice, and Back
 * and Up navigation. The server and its data are shared per sandbox, so tests that change the
 * served configuration restore min_version in a finally block. Request checks look only at log
 * entries added after an index recorded before the start.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.utils.ConfigReader;

/** The app's start: the configuration, the kill switch, the first start's channel choice, Back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The first call starts the backend and sets the app's URL properties, before any activity
     * reads them.
     */
    private final BackendServer server = TestBackend.server();

    @Test
    public void everyStartLoadsTheConfigurationAndStoresIt() {
        // The request log keeps growing across tests; only entries after this index belong to this
        // start.
        int before = server.requests().size();
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();

        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /config/load"));
        ConfigJson stored = ConfigReader.getConfig(activity);
        // The stream URL carries this server's base URL, which shows that the stored configuration
        // came from this backend.
        assertEquals(server.baseUrl() + "/media/hls/drf1/high.m3u8", stored.drf1_stream_url_high);
        assertEquals("3.19", stored.min_version);
        assertEquals(52428800, stored.max_upload_size);
        // With min_version 3.19 the installed app passes the check, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aStoredMinimumVersionAboveTheInstalledOneBlocksTheApp() {
        // The test relies on config() handing out the object the server answers with, so this edit
        // changes later /config/load responses.
        JsonObject config = server.config();
        config.addProperty("min_version", "3.20");
        try {
            // the first start stores the raised minimum, the next one reads it
            PhoneApp.laterStart("drf1", null);
            MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("App bitte updaten.", shadowOf(dialog).getTitle());
            assertEquals(config.get("version_message").getAsString(), shadowOf(dialog).getMessage());
            // The update dialog cannot be dismissed with Back.
            assertFalse(shadowOf(dialog).isCancelable());
            // A blocked start puts no fragment in the main container.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container));
        } finally {
            config.addProperty("min_version", "3.19");
        }
    }

    @Test
    public void versionsRankPartByPartSo319IsAbove32() {
        JsonObject config = server.config();
        // Compared part by part, 3 equals 3 and then 19 beats 2, so 3.2 lies below an installed
        // version that passes 3.19; a plain text comparison would rank "3.2" above "3.19".
        config.addProperty("min_version", "3.2");
        try {
            // As in the test above, the first start stores the changed minimum and the second one
            // reads it.
            PhoneApp.laterStart("drf1", null);
            MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();

            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container));
        } finally {
            config.addProperty("min_version", "3.19");
        }
    }

    @Test
    public void theFirstStartOffersTheChannelsAndTheChosenOneOpensItsHomeScreen() {
        int before = server.requests().size();
        // This start shows the channel choice screen, which is why the tvm button can be found.
        MainActivity_ activity = PhoneApp.start(null).get();
        LinearLayout tvm = (LinearLayout) activity.findViewById(R.id.channel_choose_fragment_tvm_button);
        assertEquals("TV Mittelrhein", ((TextView) tvm.getChildAt(0)).getText().toString());

        tvm.performClick();
        // The choice sets off background work (the registration and the news load) that must
        // finish before the checks.
        TestBackend.settle();

        assertEquals("tvm", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("chosenChannel", null));
        // The newest registration is the last one in the list, and it must carry the chosen
        // channel.
        BackendServer.Registration registration = server.registrations().get(server.registrations().size() - 1);
        assertEquals("tvm", registration.channel);
        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /news/list?channel=tvm"));
        assertEquals("TV Mittelrhein Livestream", ((TextView) activity.findViewById(R.id.live_tv_fragment_text_title)).getText().toString());
        // the current clips of tvm, twelve in the data
        assertEquals(12, ((GridView) activity.findViewById(R.id.grid_view_dashboardlist)).getCount());

        // one home screen: Back on it asks to leave
        activity.onBackPressed();
        TestBackend.settle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit);
        assertEquals("Wirklich verlassen?", shadowOf(exit).getTitle());
    }

    /**
     * Back is checked layer by layer: first the open drawer, then the expanded panel, then the
     * detail screen, and finally the root.
     */
    @Test
    public void backClosesTheDrawerCollapsesThePanelLeavesTheDetailAndAtTheRootAsksToLeave() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.navigation_drawer_layout);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);

        shadowOf(activity).clickMenuItem(R.id.actionbar_item_main_menu);
        // The drawer and the panel animate, so the animation must run before their state can be
        // read.
        PhoneApp.frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        activity.onBackPressed();
        PhoneApp.frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // A tap on the live TV banner expands the sliding panel.
        activity.findViewById(R.id.container_fragment_live_tv_banner).performClick();
        PhoneApp.frames(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        activity.onBackPressed();
        PhoneApp.frames(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // Clicks the second tab (index 1 in the strip's first child) before a clip is opened from
        // the grid.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.listviewpager_fragment_tabs);
        ((LinearLayout) tabs.getChildAt(0)).getChildAt(1).performClick();
        TestBackend.settle();
        GridView clips = (GridView) activity.findViewById(R.id.grid_view_dashboardlist);
        // Position 0 opens the first clip's detail screen.
        clips.performItemClick(null, 0, 0);
        TestBackend.settle();
        assertTrue(activity.findViewById(R.id.detail_fragment_text_title).isShown());
        shadowOf(activity).clickMenuItem(android.R.id.home); // Up
        TestBackend.settle();
        // Up removed the detail view from the hierarchy and asked nothing.
        assertNull(activity.findViewById(R.id.detail_fragment_text_title));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity).clickMenuItem(android.R.id.home); // Up at the root does not ask
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only Back at the root asks to leave.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wirklich verlassen?", shadowOf(dialog).getTitle());
        assertEquals("Wollen Sie die Example TV App wirklich verlassen?", shadowOf(dialog).getMessage());
        // "Ja" would end the process (System.exit): only "Nein" is pressed
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestBackend.settle();
        assertFalse(dialog.isShowing());
        // After "Nein" the dialog closes and the home screen's pager stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
    }
}
