/*
 * Robolectric tests that start the phone app on a channel against the in-process backend server,
 * switch the home pager's tabs, and check what each page lists and opens. The helpers `tab`,
 * `tabs`, `grid` and `text` read the `activity` field, so each test assigns it from
 * `PhoneApp.laterStart` before calling them, and assigns it again after a restart. To check what
 * an action asked of the server, a test takes the size of `server.requests()` before the action
 * and reads only the sublist after it. Tests that switch the backend offline or change the static
 * `ConfigConstants.EVERY_X_CELL_COMMERCIAL` set them back in `finally`, because both outlive the
 * test.
 */
package de.belvonia.livestream.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.activities.MainActivity_;
import de.belvonia.livestream.activities.PhoneApp;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.ConfigConstants;

/** The home screen's pager and what its pages open: news, current clips, the media library. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Shared backend whose request log is read as strings such as "GET /news/list?channel=drf1".
     */
    private final BackendServer server = TestBackend.server();
    /**
     * Set by each test; every helper below reads it, so it must be assigned before any of them is
     * called.
     */
    private MainActivity_ activity;

    @Test
    public void theTabsWithTheLiveStripAndTheLastTabIsKept() {
        activity = PhoneApp.laterStart("drf1", null).get();
        // The tab strip's first child is a LinearLayout with one TextView per tab, in pager order.
        LinearLayout tabs = tabs();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("NEWS", "AKTUELLES", "MEDIATHEK", "VIDEOREPORTER"), titles);
        // A panel height above zero means the live strip is showing at the bottom.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.container_fragment_sliding_layout);
        assertTrue(panel.getPanelHeight() > 0);

        // Index 3 is VIDEOREPORTER, going by the titles just asserted.
        tab(3);
        assertTrue(activity.findViewById(R.id.video_reporter_fragment_load_video_button).isShown());
        assertEquals(0, panel.getPanelHeight()); // the reporter page hides the live strip

        // Index 1 is AKTUELLES. Opening its first clip and going back must leave the pager on that
        // same page, not on the first.
        tab(1);
        assertTrue(panel.getPanelHeight() > 0);
        grid(R.id.grid_view_dashboardlist).performItemClick(null, 0, 0);
        TestBackend.settle();
        activity.onBackPressed();
        TestBackend.settle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theNewsShowTheThreeNewestTopNewsFirstThenByDateAndAreCached() throws Exception {
        // Read before the start so that only the requests of this start are searched.
        int before = server.requests().size();
        activity = PhoneApp.laterStart("drf1", null).get();

        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /news/list?channel=drf1"));
        // 101, 102, 104 and 106 are top news; 106 is the fourth, so it goes by its date
        assertEquals(List.of(101, 102, 104, 103, 105, 106, 107), ids(grid(R.id.grid_view_news_list)));
        // Child 0 is the first row on screen, news 101, the first of the order asserted above.
        View first = grid(R.id.grid_view_news_list).getChildAt(0);
        assertEquals("Stadtrat", text(first, R.id.newslist_entry_title));
        assertEquals("Stadtrat beschließt Haushalt", text(first, R.id.newlist_entry_teaser_text));
        // All seven news of drf1 are stored in the local database. The offline test depends on
        // this store.
        assertEquals(7, activity.getDatabaseHelper().getDao(NewsJson.class).queryForEq("channel", "drf1").size());

        // 205 and 206 came out at the same minute: both are listed
        activity = PhoneApp.laterStart("tvm", null).get();
        assertEquals(List.of(201, 204, 202, 203, 206, 205), ids(grid(R.id.grid_view_news_list)));
    }

    @Test
    public void offlineTheNewsAndTheCurrentClipsShowWhatWasLoadedBefore() {
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(1);
        GridView clips = grid(R.id.grid_view_dashboardlist);
        TestBackend.online(false);
        try {
            // The grid sits inside a SwipeRefreshLayout. Its listener is taken by reflection from
            // the field `mListener` and called, as a pull-down gesture would.
            SwipeRefreshLayout pull = (SwipeRefreshLayout) clips.getParent();
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            TestBackend.settle();
            // After the failed refresh the loading notice must be hidden again, and the 34 clips
            // already loaded must stay.
            assertEquals(View.GONE, waitNotice(clips));
            assertEquals(34, clips.getCount());

            // A restart while offline must still show the news in the same order, from what was
            // stored before.
            activity = PhoneApp.laterStart("drf1", null).get();
            assertEquals(List.of(101, 102, 104, 103, 105, 106, 107), ids(grid(R.id.grid_view_news_list)));
        } finally {
            // Runs even when an assertion fails, so later tests get an online backend.
            TestBackend.online(true);
        }
    }

    @Test
    public void commercialRowsStandBetweenTheEntriesAndHideNone() {
        // Static and global. With 5, every fifth position becomes an empty commercial row: the 7
        // news take positions 0-4 and 6-7, and position 5 returns a null item.
        ConfigConstants.EVERY_X_CELL_COMMERCIAL = 5;
        try {
            activity = PhoneApp.laterStart("drf1", null).get();
            GridView news = grid(R.id.grid_view_news_list);
            assertEquals(8, news.getCount()); // row 5 is a commercial
            assertEquals(null, news.getItemAtPosition(5));
            // Position 6 holds news 106, the sixth in the usual order. The commercial row pushes
            // entries down but replaces none.
            assertEquals(106, ((NewsJson) news.getItemAtPosition(6)).id);
            // The row is built through the adapter because position 7 may be outside what the grid
            // has laid out.
            assertEquals("Gesundheit", text(news.getAdapter().getView(7, null, news), R.id.newslist_entry_title));

            tab(1);
            GridView clips = grid(R.id.grid_view_dashboardlist);
            // 34 clips and commercials at 5, 10, 15, 20, 25, 30, 35 and 40: 34 + 8 = 42.
            assertEquals(42, clips.getCount()); // 34 clips and the commercials at 5, 10, ... 40
            // Ten scrolls of 300 px down, then ten back up, so rows are recycled and rebound.
            for (int i = 0; i < 20; i++) { // a swipe down the list and back: rows leave and come again
                clips.scrollListBy(i < 10 ? 300 : -300);
            }
            TestBackend.settle();
            // Position 41 is the last clip, 1031. Recycled rows must not have shifted the mapping
            // between positions and items.
            assertEquals(1031, ((ClipJson) clips.getItemAtPosition(41)).id);
            // Position 6 is the first clip after the commercial at 5.
            clips.performItemClick(null, 6, 0);
            TestBackend.settle();
            assertEquals("Grundschule bekommt neuen Anbau", text(activity, R.id.detail_fragment_text_title));
            GridView suggestions = (GridView) activity.findViewById(R.id.container_fragment_detail_list).findViewById(R.id.grid_view_suggestions);
            // 12 suggestion rows but only 10 clips: `ids` skips non-clip items, so 2 rows are
            // commercials.
            assertEquals(12, suggestions.getCount());
            assertEquals(10, ids(suggestions).size());
        } finally {
            // Resets the static value so later tests in the same JVM count lists without
            // commercial rows, as they expect.
            ConfigConstants.EVERY_X_CELL_COMMERCIAL = 200000;
        }
    }

    @Test
    public void aClipWithoutCategoryIsListedWithoutOne() {
        // Channel wwtv has a clip without a category as the last current clip.
        activity = PhoneApp.laterStart("wwtv", null).get();
        tab(1);
        GridView clips = grid(R.id.grid_view_dashboardlist);
        // Built through the adapter because the last row is not necessarily laid out.
        View last = clips.getAdapter().getView(clips.getCount() - 1, null, clips);
        assertEquals("Freizeit: Radtour entlang der Lahn", text(last, R.id.clip_title));
        // A missing category must show as an empty text.
        assertEquals("", text(last, R.id.clip_category));
        // The live panel's grid of current clips must show the missing category the same way.
        GridView live = (GridView) activity.findViewById(R.id.container_fragment_live_tv_stream_list).findViewById(R.id.grid_view_suggestions);
        assertEquals("", text(live.getAdapter().getView(live.getCount() - 1, null, live), R.id.clip_category));
    }

    @Test
    public void aNewsItemShowsItsTextsItsLinkAndItsClip() {
        activity = PhoneApp.laterStart("drf1", null).get();
        grid(R.id.grid_view_news_list).performItemClick(null, 0, 0);
        TestBackend.settle();

        assertEquals("Stadtrat beschließt Haushalt", text(activity, R.id.news_details_title));
        // The expected text includes the trailing space.
        assertEquals("12.06.2024, 17:00 ", text(activity, R.id.news_details_date));
        assertEquals("Redaktion", text(activity, R.id.news_details_author));
        assertTrue(text(activity, R.id.news_details_text).startsWith("Der Stadtrat hat am Dienstagabend"));
        View image = activity.findViewById(R.id.news_details_image);
        assertTrue(image.isShown());
        // Height must be 9/16 of the width, with a tolerance of 1 px for integer rounding.
        assertEquals(image.getWidth() * 9 / 16, image.getHeight(), 1);
        activity.findViewById(R.id.news_details_link).performClick();
        // Robolectric records started intents rather than launching them, so this reads the
        // browser intent the link produced.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/pages/news.html?id=101", browser.getDataString());

        assertEquals("Clip ansehen", text(activity, R.id.news_details_clip));
        // From here on, only the requests of the clip button are searched, to see that clip 1003
        // is loaded.
        int before = server.requests().size();
        activity.findViewById(R.id.news_details_clip).performClick();
        TestBackend.settle();
        assertEquals("Stadtrat beschließt Haushalt", text(activity, R.id.detail_fragment_text_title));
        assertEquals("07.06.2024", text(activity, R.id.detail_fragment_text_date));
        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /clips/detail?clip_id=1003"));
    }

    @Test
    public void aNewsItemLeftRightAwayLeavesTheNewsShown() {
        activity = PhoneApp.laterStart("drf1", null).get();
        grid(R.id.grid_view_news_list).performItemClick(null, 0, 0);
        // Attaches the detail fragment now, so that Back comes after it is attached but before the
        // backend's answer fills it in.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed(); // before the detail is filled in
        TestBackend.settle();

        // Back must return to the news grid and not leave an empty page.
        assertTrue(grid(R.id.grid_view_news_list).isShown());
    }

    @Test
    public void theCurrentClipsOfTheChannelNewestFirst() {
        int before = server.requests().size();
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(1);

        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /clips/current?channel=drf1"));
        GridView clips = grid(R.id.grid_view_dashboardlist);
        assertEquals(34, clips.getCount());
        View first = clips.getChildAt(0);
        // Child 0 is the newest clip.
        assertEquals("SPORT", text(first, R.id.clip_category));
        assertEquals("Fußball: Live: Pokalfinale im Donau-Stadion", text(first, R.id.clip_title));
        // The first row shows a broadcast time. The second row, built through the adapter, shows
        // date and duration instead.
        assertEquals("Ausstrahlung : 13.06.2024, 19:30 Uhr", text(first, R.id.clip_date));
        assertEquals("12.06.2024 | 24:27 Min", text(clips.getAdapter().getView(1, null, clips), R.id.clip_date));
    }

    @Test
    public void theMediaLibraryShowsTheShowFormatsThenTheCategoriesOfTheChannel() {
        // Opening the media library must request both the show formats and the categories of the
        // channel.
        int before = server.requests().size();
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(2);

        List<String> got = server.requests().subList(before, server.requests().size());
        assertTrue(got.contains("GET /show-format/list?channel=drf1"));
        assertTrue(got.contains("GET /category/list?channel=drf1"));
        GridView groups = grid(R.id.grid_view_categories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getCount(); i++) {
            GroupJson group = (GroupJson) groups.getItemAtPosition(i);
            // Null items are section headers, recorded as "-". Positions 0 and 4 are headers, so
            // the show formats sit at 1-3 and the categories at 5-7.
            names.add(group == null ? "-" : group.name);
        }
        assertEquals(List.of("-", "DRF1 Journal", "Anpfiff", "Im Gespräch", "-", "Regionales", "Sport", "Kultur"), names);
        // The header row at position 0 carries the title of the show-format section.
        assertEquals("Sendeformate", text(groups.getChildAt(0), R.id.header));
        assertEquals("DRF1 Journal", text(groups.getChildAt(1), R.id.category_name));
    }

    @Test
    public void aCategoryShowsItsClipsByDayAndLoadsTheNextPageAtTheEnd() {
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(2);
        int before = server.requests().size();
        // Position 5 is the first category, going by the list asserted in the previous test.
        grid(R.id.grid_view_categories).performItemClick(null, 5, 0); // Regionales, 23 clips
        TestBackend.settle();

        assertEquals("MEDIATHEK / REGIONALES", text(activity, R.id.breadcrumb));
        GridView clips = grid(R.id.grid_view_singlecategories);
        // Child 0 is a day header and child 1 the first clip under it.
        assertEquals("12.06.2024", text(clips.getChildAt(0), R.id.header));
        assertEquals("Wirtschaft: Traditionsbäckerei feiert 100 Jahre", text(clips.getChildAt(1), R.id.clip_title));
        // The first page brings 10 clips.
        assertEquals(10, ids(clips).size());
        // Three scrolls to the end. The request list below shows only pages 0-2, so the third
        // scroll requests no page 3 once page 2 has brought 3 clips: 10 + 10 + 3 = 23.
        for (int page = 1; page <= 3; page++) {
            scrollToTheEnd(clips);
        }
        assertEquals(List.of("GET /clips/category?channel=drf1&category_id=11&limit=10&page=0",
                "GET /clips/category?channel=drf1&category_id=11&limit=10&page=1",
                "GET /clips/category?channel=drf1&category_id=11&limit=10&page=2"),
                server.requests().subList(before, server.requests().size()).stream().filter(r -> r.startsWith("GET /clips/")).toList());
        assertEquals(23, ids(clips).size());
        // one header a day (an item of its own), above that day's clips
        List<String> days = new ArrayList<>();
        for (int i = 0; i < clips.getCount(); i++) {
            ClipJson clip = (ClipJson) clips.getItemAtPosition(i);
            // A null item is a header. Its day is read from the next item, the first clip of that
            // day.
            if (clip == null) {
                days.add(((ClipJson) clips.getItemAtPosition(i + 1)).date.substring(0, 10));
            } else {
                // Each clip must belong to the day of the last header above it.
                assertEquals(days.get(days.size() - 1), clip.date.substring(0, 10));
            }
        }
        // No day may have two headers.
        assertEquals(days.size(), days.stream().distinct().count());
    }

    @Test
    public void aCategoryThatCannotBeLoadedEndsTheWaitAndSaysSo() {
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(2);
        TestBackend.online(false);
        try {
            // Position 5 is Regionales, opened while offline.
            grid(R.id.grid_view_categories).performItemClick(null, 5, 0);
            TestBackend.settle();
            GridView clips = grid(R.id.grid_view_singlecategories);
            // The loading notice must end, and the status message must be shown in its place.
            assertEquals(View.GONE, waitNotice(clips));
            assertTrue(((View) clips.getParent().getParent()).findViewById(R.id.status_message_layout).isShown());
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void aShowFormatLoadsItsOwnClips() {
        activity = PhoneApp.laterStart("drf1", null).get();
        tab(2);
        int before = server.requests().size();
        // Position 2 is Anpfiff, a show format, so the show-format endpoint with id 2 must be
        // used, not the category endpoint.
        grid(R.id.grid_view_categories).performItemClick(null, 2, 0); // Anpfiff, 6 clips

        TestBackend.settle();
        assertEquals("MEDIATHEK / ANPFIFF", text(activity, R.id.breadcrumb));
        assertTrue(server.requests().subList(before, server.requests().size())
                .contains("GET /clips/show-format?channel=drf1&show_format_id=2&limit=10&page=0"));
        assertEquals(6, ids(grid(R.id.grid_view_singlecategories)).size());
    }

    /** A scroll that shows the grid's last cell, as a swipe to the end would. */
    private void scrollToTheEnd(GridView grid) {
        // Selecting the last position makes the grid lay out the last cell.
        grid.setSelection(grid.getCount() - 1);
        TestBackend.settle();
        // after a layout that scrolled, the view system tells the tree's scroll listeners
        ReflectionHelpers.callInstanceMethod(grid.getViewTreeObserver(), "dispatchOnScrollChanged");
        TestBackend.settle();
    }

    /** The visibility of the "loading" notice above the grid. */
    private static int waitNotice(GridView grid) {
        // The grid's grandparent holds the notice, because the grid sits inside the
        // SwipeRefreshLayout.
        return ((View) grid.getParent().getParent()).findViewById(R.id.reload_text).getVisibility();
    }

    private void tab(int index) {
        // Clicking a tab switches the pager. The settle that follows lets the page load before the
        // test reads it.
        tabs().getChildAt(index).performClick();
        TestBackend.settle();
    }

    private LinearLayout tabs() {
        return (LinearLayout) ((PagerSlidingTabStrip) activity.findViewById(R.id.listviewpager_fragment_tabs)).getChildAt(0);
    }

    private GridView grid(int id) {
        return (GridView) activity.findViewById(id);
    }

    /**
     * Keeps only news and clip items, so null rows (commercials and headers) are not counted.
     */
    private static List<Integer> ids(GridView grid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof NewsJson) {
                ids.add(((NewsJson) item).id);
            } else if (item instanceof ClipJson) {
                ids.add(((ClipJson) item).id);
            }
        }
        return ids;
    }

    private static String text(MainActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
