/*
 * Checks the rows of the navigation drawer in MainActivity_ under Robolectric. Each test starts
 * the app through PhoneApp against the TestBackend server, opens the drawer and taps a row by its
 * position with tapDrawerRow. It then checks the server's request log, its push registrations, the
 * views shown or the analytics hits sent. Request checks count only what a step caused: the log
 * size is taken just before the step and SearchTest.requestsSince returns what came after it.
 * Every click is followed by TestBackend.settle, so the app's background work and the main looper
 * finish before anything is asserted.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.TestBackend;

/** J14-J16: the rows of the drawer that the action bar's menu icon opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The sw720dp qualifier runs this test with the tablet layout, which is the only one that has
     * the live-TV button for tablets used further down.
     */
    @Test
    @Config(qualifiers = "sw720dp")
    public void aChannelLogoSwitchesTheChannelReloadsTheListsAndRegistersTheTokenWithIt() {
        // start(null) is a first start with the launcher's intent, so the channel chooser is on
        // screen, and its button picks a channel before the drawer is used.
        MainActivity_ activity = PhoneApp.start(null).get();
        activity.findViewById(R.id.channel_choose_fragment_drf_button).performClick();
        TestBackend.settle();

        // The server's request log only grows, so its size here marks where the requests caused by
        // the tap begin.
        int before = TestBackend.server().requests().size();
        tapDrawerRow(activity, 1); // TVM
        List<String> requests = SearchTest.requestsSince(before);
        assertTrue(requests.contains("GET /news/list?channel=tvm"));
        assertTrue(requests.contains("GET /clips/current?channel=tvm"));
        // The latest registration on the server must carry the new channel, which shows the push
        // token was registered again after the switch.
        List<BackendServer.Registration> registrations = TestBackend.server().registrations();
        assertEquals("tvm", registrations.get(registrations.size() - 1).channel);

        // The reception row's label follows the chosen channel, so it shows whether the switch
        // took effect in the drawer itself.
        assertEquals("Empfang TVM", receptionRowText(activity));
        TextView firstNews = (TextView) activity.findViewById(R.id.newslist_entry_title);
        assertEquals("Hallenbad kommt", firstNews.getText().toString());
        // the home screen shown is the one its readers find: the tablet's live-TV button opens it
        activity.findViewById(R.id.listviewpager_fragment_live_tv_button_for_tablets).performClick();
        // The sliding panel only reaches EXPANDED after its slide has run, so PhoneApp.frames
        // drives a second of frames before the state is read.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);
        PhoneApp.frames(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals("TV Mittelrhein Livestream", ((TextView) activity.findViewById(R.id.live_tv_fragment_text_title)).getText().toString());
        // Any HLS request under the new channel's path shows that the player started that
        // channel's stream rather than the old one's.
        assertTrue(SearchTest.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /media/hls/tvm/")));
    }

    @Test
    public void aChannelSwitchReloadsTheMediaLibraryAndAnOpenCategoryFromItsFirstPage() {
        // laterStart stores drf1 as the chosen channel and marks the first start as done, so the
        // app opens straight on the home screen.
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        // Tab index 2 holds the media library's category grid.
        tab(activity, 2);
        ((GridView) activity.findViewById(R.id.grid_view_categories)).performItemClick(null, 5, 0); // Regionales
        TestBackend.settle();
        // Each scroll to the end loads one more page of the open category, so two scrolls leave
        // pages 1 and 2 loaded before the switch.
        SearchTest.scrollToEnd((GridView) activity.findViewById(R.id.grid_view_singlecategories)); // pages 1 and 2
        SearchTest.scrollToEnd((GridView) activity.findViewById(R.id.grid_view_singlecategories));

        int before = TestBackend.server().requests().size();
        tapDrawerRow(activity, 1); // TVM
        // After the switch the open category keeps its id (11) but is fetched again from page 0
        // for tvm, instead of going on from the pages loaded for drf1.
        assertTrue(SearchTest.requestsSince(before).contains("GET /clips/category?channel=tvm&category_id=11&limit=10&page=0"));
        tab(activity, 2);
        GridView groups = (GridView) activity.findViewById(R.id.grid_view_categories);
        // Positions 1 and 5 of the category grid now hold tvm's groups, which shows the library
        // was rebuilt for the new channel.
        assertEquals("TVM Aktuell", ((GroupJson) groups.getItemAtPosition(1)).name);
        assertEquals("Nachrichten", ((GroupJson) groups.getItemAtPosition(5)).name);
    }

    @Test
    public void withoutNetworkAChannelLogoStillSwitchesTheChannel() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        // The backend goes offline inside try/finally, so a failing tap still leaves it online for
        // the next test.
        TestBackend.online(false);
        try {
            tapDrawerRow(activity, 2); // WWTV
        } finally {
            TestBackend.online(true);
        }
        assertEquals("Empfang WWTV", receptionRowText(activity));
    }

    @Test
    public void thePageRowsOpenTheChannelsReceptionContactImprintAndPrivacyPages() {
        MainActivity_ activity = PhoneApp.laterStart("wwtv", null).get();
        // Reception, contact and imprint pages are served from the test server under /pages/.
        String base = TestBackend.server().baseUrl() + "/pages/";
        assertEquals(base + "empfang_wwtv.html", pageOfDrawerRow(activity, 3));
        assertEquals(base + "kontakt.html", pageOfDrawerRow(activity, 4));
        assertEquals(base + "impressum.html", pageOfDrawerRow(activity, 5));
        // The privacy row loads a fixed external address rather than a page from the test server.
        assertEquals("http://www.tv-app.example/privacy/datenschutz_app.de.jsp", pageOfDrawerRow(activity, 6));
    }

    @Test
    public void offlineTheImprintIsTheBundledPage() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no network, while the
        // test server itself stays reachable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, the imprint row loads the page bundled in the app's assets instead of
        // the server's page.
        assertEquals("file:///android_asset/impressum.html", pageOfDrawerRow(activity, 5));
    }

    @Test
    public void theAnalyticsSwitchIsStoredAndNothingIsTrackedWhileItIsOff() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        // Row 7 opens the settings screen that holds the analytics switch.
        tapDrawerRow(activity, 7);
        Switch analytics = (Switch) activity.findViewById(R.id.analyticsSwitch);
        // The switch starts checked because nothing has been stored yet.
        assertTrue(analytics.isChecked());
        List<Map<String, String>> hits = activity.getDefaultTracker().getSentHits();
        // Opening the settings sends a screen hit named after the channel, so tracking is on at
        // this point.
        assertEquals("DRF1 Einstellungen", hits.get(hits.size() - 1).get(Tracker.SCREEN_NAME));

        analytics.performClick();
        // The default passed to getBoolean is true, so this only passes if the click really stored
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAnalyticsEnabled", true));
        // The hit count is taken after the switch is turned off; leaving the settings and opening
        // search must not add a hit.
        int tracked = activity.getDefaultTracker().getSentHits().size();
        activity.onBackPressed();
        TestBackend.settle();
        activity.findViewById(R.id.actionbar_item_search_icon).performClick();
        TestBackend.settle();
        assertEquals(tracked, activity.getDefaultTracker().getSentHits().size());

        activity.onBackPressed();
        TestBackend.settle();
        tapDrawerRow(activity, 7);
        analytics = (Switch) activity.findViewById(R.id.analyticsSwitch);
        // The reopened settings screen reads the stored off state rather than a default.
        assertFalse(analytics.isChecked());
        analytics.performClick();
        activity.onBackPressed();
        TestBackend.settle();
        // Turned on again, going back sends hits once more, so the count grows past the one taken
        // while it was off.
        assertTrue(activity.getDefaultTracker().getSentHits().size() > tracked);
    }

    /** The address that the web page opened by the drawer row loads; Back returns home. */
    static String pageOfDrawerRow(MainActivity_ activity, int row) {
        // Tapping the row opens the web view, and its shadow records the last URL it was asked to
        // load.
        tapDrawerRow(activity, row);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Back followed by settle returns to the home screen, so calls can be chained one row
        // after another.
        activity.onBackPressed();
        TestBackend.settle();
        return url;
    }

    /**
     * The tab strip's first child is the LinearLayout of tab views, and clicking the child at the
     * index selects that page of the pager.
     */
    static void tab(MainActivity_ activity, int index) {
        ((LinearLayout) ((PagerSlidingTabStrip) activity.findViewById(R.id.listviewpager_fragment_tabs)).getChildAt(0)).getChildAt(index).performClick();
        TestBackend.settle();
    }

    /** Opens the drawer with the action bar's menu icon and taps the row. */
    static void tapDrawerRow(MainActivity_ activity, int row) {
        // The drawer list exists only once the menu icon has opened the drawer, so the click and
        // settle must come before the lookup.
        activity.findViewById(R.id.actionbar_item_main_menu).performClick();
        TestBackend.settle();
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        // The item click is given the row's view, its position and its id, as a finger tap would;
        // child index equals position only while the list has not been scrolled.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        TestBackend.settle();
    }

    /**
     * Child 3 of the drawer list is the reception row, and its large text view holds the label
     * that names the channel.
     */
    static String receptionRowText(MainActivity_ activity) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        return ((TextView) list.getChildAt(3).findViewById(R.id.navigation_drawer_entry_text_large)).getText().toString();
    }
}
