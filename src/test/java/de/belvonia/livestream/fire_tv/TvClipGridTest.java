/*
 * Drives the TV activity with remote-key presses through TvApp's helpers and checks the menu
 * status, the fragments on the back stack, the request lines the test backend logged, and what the
 * grids and detail views show. The grids hold four cells a row: DOWN and UP move by four, a move
 * that would leave the grid stays put, and LEFT from the first column hands the keys back to the
 * main menu. Category grids load 20 clips a page and ask for the next page on a DOWN in the last
 * row; a shorter page ends the paging. Tests that take the backend offline or change a static
 * setting restore it in finally.
 */
package de.belvonia.livestream.fire_tv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
import static android.view.KeyEvent.KEYCODE_MENU;
import static de.belvonia.livestream.fire_tv.activities.TvApp.background;
import static de.belvonia.livestream.fire_tv.activities.TvApp.color;
import static de.belvonia.livestream.fire_tv.activities.TvApp.content;
import static de.belvonia.livestream.fire_tv.activities.TvApp.menu;
import static de.belvonia.livestream.fire_tv.activities.TvApp.press;
import static de.belvonia.livestream.fire_tv.activities.TvApp.requests;
import static de.belvonia.livestream.fire_tv.activities.TvApp.texts;
import static de.belvonia.livestream.fire_tv.activities.TvApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV_;
import de.belvonia.livestream.fire_tv.activities.TvApp;
import de.belvonia.livestream.fire_tv.fragments.ContainerFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.DetailViewFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.FullscreenFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.NewsDetailViewFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.CategoryClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.DashboardClipListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.CategoriesMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.menu_fragments.ShowsMenuFragmentTV_;
import de.belvonia.livestream.fire_tv.menu_stati.content.AbstractMenuStatus_ContentCliplist;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_CategorieList;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DashboardList;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_DetailView;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_Fullscreen;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_NewsDetailView;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_NewsList;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_CategoriesMenu;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_MainMenu;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.ConfigConstants;

/** The Fire TV's news and clip grids, the clip detail and the full-screen player (J4, J6-J10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvClipGridTest {

    /**
     * A request line as the backend logs it: method, path and query.
     */
    private static final String HIGHLIGHTS = "GET /clips/highlights?channel=drf1";

    @Test
    public void newsGridOpensANewsItemWithItsFullTextAndItsClip() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // the three newest top news first, then the others, newest first
        assertEquals(Arrays.asList("Stadtrat beschließt Haushalt", "Großübung der Feuerwehr", "FC Donau gewinnt das Derby",
                "B25 nur einspurig befahrbar", "Stadtfest lockt Tausende", "Hochwasser an der Wörnitz", "Blutspende im Rathaus"),
                newsTitles(grid(a)));

        // The first RIGHT moves from the main menu into the news grid. The next RIGHT moves to the
        // second item, which CENTER opens on top of the container.
        press(a, KEYCODE_DPAD_RIGHT);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_NewsList);
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof NewsDetailViewFragmentTV_);
        // Two entries: the container and the news detail.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_NewsDetailView);
        List<String> shown = texts(top(a).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Großübung der Feuerwehr", "11.06.2024, 16:05 ",
                "Autor: Lisa Berger", "Bildrechte: Foto: DRF1", "Weiterlesen", "Clip ansehen")));

        // the text is longer than 8 lines: "more" is chosen and shows all of it
        press(a, KEYCODE_DPAD_CENTER);
        View fullText = a.findViewById(R.id.news_details_full_text_scroll);
        assertEquals(View.VISIBLE, fullText.getVisibility());
        assertTrue(texts(fullText).get(0).endsWith("ein Bericht geht an den Landkreis."));
        press(a, KEYCODE_BACK);
        assertEquals(View.GONE, fullText.getVisibility());

        // RIGHT moves from "Weiterlesen" to the clip button, which then has the channel's color as
        // background; CENTER loads the detail of the news item's clip, 1002.
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals(color(a, R.color.color_drf), background(a.findViewById(R.id.clip_button)));
        press(a, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        assertTrue(requests().contains("GET /clips/detail?clip_id=1002"));
        assertTrue(texts(top(a).getView()).contains("Feuerwehr: Feuerwehr übt den Ernstfall"));

        // The first BACK leaves the clip detail and the second the news detail, and the main menu
        // has the keys again.
        press(a, KEYCODE_BACK, KEYCODE_BACK);
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
    }

    @Test
    public void newsGridWithCommercialsShowsEveryNewsItem() {
        TestBackend.server(); // before the app's settings are read
        int every = ConfigConstants.EVERY_X_CELL_COMMERCIAL;
        // A static setting, so it is restored in finally for the tests that follow.
        ConfigConstants.EVERY_X_CELL_COMMERCIAL = 5;
        try {
            MainActivityTV_ a = TvApp.laterStart("drf1").get();
            // seven news items and the commercial in row 5
            GridView grid = grid(a);
            // Seven news items plus one commercial make 8 cells.
            assertEquals(8, grid.getCount());
            assertEquals("Commercial", grid.getChildAt(5).getTag());
            assertTrue(texts(grid.getChildAt(6)).contains("Hochwasser an der Wörnitz"));
            // Position 6 maps past the commercial to the sixth news item, so adapter positions and
            // shown cells agree.
            assertEquals("Hochwasser an der Wörnitz", ((NewsJson) grid.getItemAtPosition(6)).title);
            assertTrue(texts(grid.getChildAt(7)).contains("Blutspende im Rathaus"));
        } finally {
            ConfigConstants.EVERY_X_CELL_COMMERCIAL = every;
        }
    }

    @Test
    public void highlightsAndCurrentClipsLoadAndOpenTheChosenClip() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // DOWN moves to the highlights entry and CENTER opens them in the content area.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(requests().contains(HIGHLIGHTS));
        assertTrue(content(a) instanceof DashboardClipListFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_DashboardList);
        List<String> shown = texts(content(a).getView());
        assertEquals("HIGHLIGHTS", shown.get(0));
        assertTrue(shown.containsAll(Arrays.asList("Bildung: Grundschule bekommt neuen Anbau", "11.06.2024 | 20:45 Min")));
        // 8 highlight clips.
        assertEquals(8, grid(a).getCount());

        // After CENTER the grid has the keys at 0: RIGHT goes to 1, and DOWN one row of four
        // further, to 5.
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals(5, grid(a).getSelectedItemPosition());
        press(a, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        // Position 5 is clip 1025.
        assertTrue(requests().contains("GET /clips/detail?clip_id=1025"));
        assertTrue(texts(top(a).getView()).contains("Handball: Handballerinnen steigen auf"));

        // BACK closes the detail; DOWN and CENTER then open the current clips from the main menu.
        press(a, KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(requests().contains("GET /clips/current?channel=drf1"));
        shown = texts(content(a).getView());
        assertEquals("AKTUELLES", shown.get(0));
        assertTrue(shown.contains("Fußball: Live: Pokalfinale im Donau-Stadion"));
        // 34 current clips.
        assertEquals(34, grid(a).getCount());

        // the rows that scroll into view show their own clips' titles (a reused row took the one it showed before)
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        // Two DOWNs scroll the grid by two rows of four, so position 8 is the first one on screen.
        GridView grid = grid(a);
        assertEquals(8, grid.getFirstVisiblePosition());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i shows position 8 + i. Its title must be a prefix of the clip's topic and
            // title once "..." is removed, because long titles are cut.
            ClipJson clip = (ClipJson) grid.getItemAtPosition(8 + i);
            String title = ((TextView) grid.getChildAt(i).findViewById(R.id.clip_title)).getText().toString();
            assertTrue(title, (clip.topic + ": " + clip.title).startsWith(title.replace("...", "")));
        }
    }

    @Test
    public void aCurrentClipWithoutCategoryIsListedWithoutOne() {
        // The second channel; DOWN, DOWN and CENTER open its current clips.
        MainActivityTV_ a = TvApp.laterStart("wwtv").get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(content(a) instanceof DashboardClipListFragmentTV_);
        // clip 3013, the oldest, has no category name
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        GridView grid = grid(a);
        // RIGHT and three DOWNs bring the row with position 12 on screen; that position is clip
        // 3013.
        assertEquals(3013, ((ClipJson) grid.getItemAtPosition(12)).id);
        // The children are only the cells on screen, so the child index is the position minus the
        // first visible one.
        View row = grid.getChildAt(12 - grid.getFirstVisiblePosition());
        // A missing category name shows as empty text.
        assertEquals("", ((TextView) row.findViewById(R.id.clip_category)).getText().toString());
    }

    @Test
    public void categoryGridLoadsTheChosenCategoryAndItsNextPageAtItsEnd() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // Three DOWNs reach the categories entry, and RIGHT opens their menu; its first category,
        // id 11, loads beside it at once.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertTrue(menu(a) instanceof CategoriesMenuFragmentTV_);
        assertEquals(2, a.getContainerFragment().getChildFragmentManager().getBackStackEntryCount());
        assertEquals(Arrays.asList("KATEGORIEN", "REGIONALES", "SPORT", "KULTUR"), texts(menu(a).getView()));
        assertTrue(requests().containsAll(Arrays.asList("GET /category/list?channel=drf1",
                "GET /clips/category?channel=drf1&category_id=11&limit=20&page=0")));
        assertEquals("Regionales", texts(content(a).getView()).get(0));

        // OK shows the category beside the menu; RIGHT moves into its grid
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // CENTER loads category 12, but the keys stay in the menu.
        assertTrue(requests().contains("GET /clips/category?channel=drf1&category_id=12&limit=20&page=0"));
        assertEquals("Sport", texts(content(a).getView()).get(0));
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_CategoriesMenu);
        // UP returns to the first category, and RIGHT moves into its grid, which shows the 20
        // clips of page 0.
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_CategorieList);
        assertEquals("Regionales", texts(content(a).getView()).get(0));
        assertEquals(20, grid(a).getCount());

        // the fifth DOWN is pressed on the last row: the next page is appended, the cursor stays shown
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertTrue(requests().contains("GET /clips/category?channel=drf1&category_id=11&limit=20&page=1"));
        // 20 clips plus the 3 of page 1 make 23; the selection stays at 16, and only that cell is
        // highlighted.
        assertEquals(23, grid(a).getCount());
        assertEquals(16, grid(a).getSelectedItemPosition());
        assertEquals(Arrays.asList(16), highlighted(a));

        // DOWN from 16 reaches 20, the first clip of page 1, which is clip 1012.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        assertTrue(requests().contains("GET /clips/detail?clip_id=1012"));
        assertTrue(texts(top(a).getView()).contains("Soziales: Tafel sucht Helfer"));
    }

    @Test
    public void categoryPagesThatCannotComeAreAskedForAgainAndAnEmptyCategorySaysSo() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // This time the second RIGHT moves into the grid of category 11.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        TestBackend.online(false);
        try {
            // Four DOWNs reach the last row; the fifth asks for page 1, which fails while offline.
            press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        } finally {
            TestBackend.online(true);
        }
        // Nothing was appended.
        assertEquals(20, grid(a).getCount());
        // Back online, one more DOWN in the last row asks for page 1 anew and appends its 3 clips.
        press(a, KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("GET /clips/category?channel=drf1&category_id=11&limit=20&page=1"), TestBackend.server().requests());
        assertEquals(23, grid(a).getCount());

        TestBackend.online(false);
        try {
            // MENU gives the keys back to the categories menu; DOWN and CENTER choose the second
            // category, which fails offline and shows its status message instead of clips.
            press(a, KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            assertEquals("Sport", texts(content(a).getView()).get(0));
            assertTrue(showsStatusMessage(content(a).getView()));
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void leavingACategoryWhileItsNextPageWaitsForTheBusyAppKeepsItRunning() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        // Four DOWNs reach the last row, at 16.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        // DOWN in the last row asks for the next page; another category replaces this one before a thread is free to ask for it
        TvApp.pressWhileBusy(a, KEYCODE_DPAD_DOWN, KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // The category chosen later is the one shown.
        assertEquals("Sport", texts(content(a).getView()).get(0));
    }

    @Test
    public void listsThatCannotComeShowTheirStatusMessage() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        TestBackend.online(false);
        try {
            // Offline, each list shows its status message: the highlights, the current clips, the
            // categories menu and the shows menu.
            press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            assertTrue(content(a) instanceof DashboardClipListFragmentTV_);
            assertTrue(showsStatusMessage(content(a).getView()));
            press(a, KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            assertEquals("AKTUELLES", texts(content(a).getView()).get(0));
            assertTrue(showsStatusMessage(content(a).getView()));

            press(a, KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
            assertTrue(menu(a) instanceof CategoriesMenuFragmentTV_);
            assertTrue(showsStatusMessage(menu(a).getView()));
            press(a, KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
            assertTrue(menu(a) instanceof ShowsMenuFragmentTV_);
            assertTrue(showsStatusMessage(menu(a).getView()));
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void showFormatGridLoadsTheChosenShowFormat() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // Four DOWNs reach the shows entry, and RIGHT opens their menu and loads the first
        // format's clips, 18 of them on one page.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertTrue(menu(a) instanceof ShowsMenuFragmentTV_);
        assertEquals(Arrays.asList("SENDUNGEN", "DRF1 Journal", "Anpfiff", "Im Gespräch"), texts(menu(a).getView()));
        assertTrue(requests().containsAll(Arrays.asList("GET /show-format/list?channel=drf1",
                "GET /clips/show-format?channel=drf1&show_format_id=1&limit=20&page=0")));
        assertEquals("DRF1 Journal", texts(content(a).getView()).get(0));
        assertEquals(18, grid(a).getCount());

        // Unlike a category, the next format is loaded by RIGHT, which also moves into its grid;
        // that grid's status is the same class as a category grid's.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertTrue(requests().contains("GET /clips/show-format?channel=drf1&show_format_id=2&limit=20&page=0"));
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_CategorieList);
        List<String> shown = texts(content(a).getView());
        assertEquals("Anpfiff", shown.get(0));
        assertTrue(shown.contains("Fußball: Live: Pokalfinale im Donau-Stadion"));
        assertEquals(6, grid(a).getCount());
    }

    @Test
    public void showMenuFollowsTheCursorWhenItScrolls() {
        MainActivityTV_ a = TvApp.laterStart("wwtv").get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        GridView shows = (GridView) menu(a).getView().findViewById(R.id.grid_view_menu);
        // twelve show formats: the last ones are below the screen's edge
        assertEquals(12, shows.getCount());
        for (int i = 0; i < 11; i++) {
            press(a, KEYCODE_DPAD_DOWN);
        }
        assertEquals(11, shows.getSelectedItemPosition());
        assertTrue(shows.getFirstVisiblePosition() > 0);
        // UP moves back by one, to 10.
        press(a, KEYCODE_DPAD_UP);
        assertEquals(10, shows.getSelectedItemPosition());
    }

    @Test
    public void clipDetailShowsItsCompleteDetailsAndOpensASuggestion() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // DOWN and CENTER open the highlights; the second CENTER opens the selected clip, 1005, on
        // top.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_DetailView);
        assertTrue(requests().contains("GET /clips/detail?clip_id=1005"));
        assertTrue(texts(top(a).getView()).containsAll(Arrays.asList("Bildung: Grundschule bekommt neuen Anbau",
                "Gäste: Rektorin Maria Schmid", "Abspielen", "Mehr Details")));
        RecyclerView suggestions = (RecyclerView) a.findViewById(R.id.horizontalList);
        // Ten suggestions in the row below the detail.
        assertEquals(10, suggestions.getAdapter().getItemCount());

        // RIGHT moves from "Abspielen" to "Mehr Details", which CENTER opens; BACK closes only
        // that frame.
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        View complete = a.findViewById(R.id.fire_tv_detailview_complete_details_frame);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertTrue(texts(complete).containsAll(Arrays.asList("Regie: Sabine Ott", "Kamera: Tim Reiter")));
        press(a, KEYCODE_BACK);
        assertEquals(View.GONE, complete.getVisibility());

        // LEFT goes back to the play button, DOWN into the suggestions and RIGHT to the second
        // one, clip 1007. CENTER opens it on top of the first detail, which makes three stack
        // entries.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(3, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(requests().contains("GET /clips/detail?clip_id=1007"));
        assertTrue(texts(top(a).getView()).contains("Verkehr: Bahnhof wird barrierefrei"));

        // BACK returns to the first detail, and BACK again to the main menu.
        press(a, KEYCODE_BACK);
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(texts(top(a).getView()).contains("Bildung: Grundschule bekommt neuen Anbau"));
        press(a, KEYCODE_BACK);
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
    }

    @Test
    public void suggestionRowHighlightsTheChosenSuggestionAsItScrolls() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // The last DOWN moves into the suggestion row at 0.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN);
        // ten suggestions, four and a half on screen
        for (int i = 1; i < 10; i++) {
            press(a, KEYCODE_DPAD_RIGHT);
            assertEquals(Arrays.asList(i), highlightedSuggestions(a));
        }
        for (int i = 8; i >= 0; i--) {
            press(a, KEYCODE_DPAD_LEFT);
            assertEquals(Arrays.asList(i), highlightedSuggestions(a));
        }
    }

    @Test
    public void fullScreenPlaysSeeksPausesAndPlaysTheFirstSuggestionAtTheEnd() {
        ActivityController<MainActivityTV_> app = TvApp.laterStart("drf1");
        MainActivityTV_ a = app.get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        // CENTER on "Abspielen" opens the full-screen player as the third stack entry.
        press(a, KEYCODE_DPAD_CENTER);
        // Waits for the stream fetch to finish before the player is checked.
        TestBackend.waitFor(() -> playerReady(a));
        assertTrue(top(a) instanceof FullscreenFragmentTV_);
        assertEquals(3, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_Fullscreen);
        assertTrue(requests().contains("GET /media/hls/drf1/clip-1005.m3u8"));
        SimpleExoPlayer player = ReflectionHelpers.getField(top(a), "mPlayer");
        assertEquals(ExoPlayer.STATE_READY, player.getPlaybackState());
        // The stream is 30000 ms long.
        assertEquals(30000, player.getDuration());

        // RIGHT and LEFT seek to points 10 s apart: 20000, then 10000.
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals(20000, player.getCurrentPosition());
        press(a, KEYCODE_DPAD_LEFT);
        assertEquals(10000, player.getCurrentPosition());
        // MEDIA_PLAY_PAUSE toggles playback; while paused, the overlay offers "Abspielen".
        press(a, KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.getPlayWhenReady());
        assertTrue(texts(top(a).getView()).contains("Abspielen"));
        press(a, KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.getPlayWhenReady());

        // 8 s or less before the end, forward goes to the end: the first suggestion follows
        press(a, KEYCODE_MEDIA_FAST_FORWARD, KEYCODE_MEDIA_FAST_FORWARD);
        // The first suggestion, clip 1011, is fetched as stream and as detail, and its title heads
        // the overlay.
        TestBackend.waitFor(() -> playerReady(a));
        assertTrue(requests().containsAll(Arrays.asList("GET /media/hls/drf1/high.m3u8?clip=1011",
                "GET /clips/detail?clip_id=1011")));
        assertTrue(texts(top(a).getView()).get(0).startsWith("Traditionsbäckerei feiert 100 Jahre"));

        // Home and back: the clip plays again
        app.pause().resume();
        TestBackend.waitFor(() -> playerReady(a));
        // After the resume the stream of 1011 was fetched a second time, so it was loaded anew.
        assertEquals(2, requests().stream().filter(r -> r.equals("GET /media/hls/drf1/high.m3u8?clip=1011")).count());

        // BACK leaves full screen for the detail view.
        press(a, KEYCODE_BACK);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_DetailView);
    }

    @Test
    public void fullScreenWithoutNetworkKeepsTheClipAndOffersToGiveUp() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        TestBackend.online(false);
        try {
            // Offline, the player fails and a dialog comes up, while the fragment keeps its clip.
            press(a, KEYCODE_DPAD_CENTER);
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(top(a) instanceof FullscreenFragmentTV_);
            assertEquals("Grundschule bekommt neuen Anbau", ((ClipJson) ReflectionHelpers.getField(top(a), "clip")).title);
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void aClipThatTheServerLacksKeepsWhatItsNewsItemGaveAndItsMissingStreamGivesWayToTheMenu() {
        MainActivityTV_ a = TvApp.laterStart("wwtv").get();
        // the oldest news item names clip 3099, which the server doesn't know and whose stream is missing
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // The news detail names the clip.
        assertTrue(texts(top(a).getView()).contains("Mainbrücke wird saniert"));
        // CENTER opens clip 3099; its detail keeps the title the news item gave, headed by its
        // topic.
        press(a, KEYCODE_DPAD_CENTER);
        assertTrue(top(a) instanceof DetailViewFragmentTV_);
        assertTrue(requests().contains("GET /clips/detail?clip_id=3099"));
        assertTrue(texts(top(a).getView()).contains("Verkehr: Mainbrücke wird ab Herbst saniert"));

        // no suggestions came: RIGHT in their empty row stays there
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        // The stream is asked for twice before the dialog shows; the clip is still the one from
        // the news item.
        assertTrue(top(a) instanceof FullscreenFragmentTV_);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Mainbrücke wird ab Herbst saniert", ((ClipJson) ReflectionHelpers.getField(top(a), "clip")).title);
        assertEquals(2, requests().stream().filter(r -> r.equals("GET /media/hls/wwtv/clip-3099.m3u8")).count());
        // each failed player was let go
        assertNull(ReflectionHelpers.getField(top(a), "mPlayer"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button gives up; 600 ms of main-looper time let the return to the menu
        // finish.
        TvApp.idle(600);
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        // A translation of 0 means the menu has slid fully in.
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);
    }

    @Test
    public void gridMovesStayInsideTheGridAndLeftOfTheFirstColumnOpensTheMenu() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // The highlights grid's status is kept, so the test can check later that the keys stay
        // with it.
        AbstractMenuStatus_ContentCliplist grid = (AbstractMenuStatus_ContentCliplist) a.getCurrentMenuStatus();
        // 8 highlights: two full rows
        press(a, KEYCODE_DPAD_UP);
        // UP in the first row stays at 0.
        assertEquals(0, grid.getSelectedEntry());
        // The second DOWN from 4 would go to 8, past the end, so the selection stays at 4.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(4, grid.getSelectedEntry());
        // RIGHT stops at the end of the row, at 7.
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals(7, grid.getSelectedEntry());
        // UP goes to 3 and LEFT to 2, and the grid's own selection follows.
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT);
        assertEquals(2, grid.getSelectedEntry());
        assertEquals(2, grid(a).getSelectedItemPosition());
        // Two more LEFTs reach column 0 while the status stays the same; the third LEFT opens the
        // main menu, slid in.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT);
        assertTrue(a.getCurrentMenuStatus() == grid);
        press(a, KEYCODE_DPAD_LEFT);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);

        // 23 clips of a category after its second page: the last row holds 20-22
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        // The new category grid's status replaces the one kept before.
        grid = (AbstractMenuStatus_ContentCliplist) a.getCurrentMenuStatus();
        // Four DOWNs reach 16, and the fifth loads page 1.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(23, grid(a).getCount());
        // Three RIGHTs go to 19; the DOWN would go to 23, past the end, so it stays.
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals(19, grid.getSelectedEntry());
        // LEFT goes to 18 and DOWN to 22, in the short last row.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertEquals(22, grid.getSelectedEntry());
        // the short last page ended the paging
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        // Neither DOWN nor RIGHT moves on from the last clip, and no page 2 was asked for.
        assertEquals(22, grid.getSelectedEntry());
        assertFalse(requests().contains("GET /clips/category?channel=drf1&category_id=11&limit=20&page=2"));
    }

    /** The list shows its status message (no entries) and no longer its loading text. */
    private static boolean showsStatusMessage(View list) {
        // Both must hold: the status layout is shown and the reload text is gone.
        return list.findViewById(R.id.status_message_layout).getVisibility() == View.VISIBLE
                && list.findViewById(R.id.reload_text).getVisibility() == View.GONE;
    }

    /** The player's fetch of the stream (on its own thread) has come back. */
    private static boolean playerReady(MainActivityTV_ a) {
        // Null while the fragment has no player, as after a failure.
        SimpleExoPlayer player = ReflectionHelpers.getField(top(a), "mPlayer");
        return player != null && player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    private static GridView grid(MainActivityTV_ a) {
        return (GridView) a.findViewById(R.id.grid_view);
    }

    /**
     * Reads the adapter's items, not the cells, so news items off screen count too.
     */
    private static List<String> newsTitles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((NewsJson) grid.getItemAtPosition(i)).title);
        }
        return titles;
    }

    /** The suggestions (adapter positions) whose card shows the channel's bar under the picture. */
    private static List<Integer> highlightedSuggestions(MainActivityTV_ a) {
        RecyclerView suggestions = (RecyclerView) a.findViewById(R.id.horizontalList);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            if (suggestions.getChildAt(i).findViewById(R.id.tv_suggestionlist_entry_blue_bar).getVisibility() == View.VISIBLE) {
                // getChildAdapterPosition maps a reused card back to the index of the suggestion
                // it now shows.
                positions.add(suggestions.getChildAdapterPosition(suggestions.getChildAt(i)));
            }
        }
        return positions;
    }

    /** The grid positions whose cell is drawn highlighted (the channel's bar under the picture). */
    private static List<Integer> highlighted(MainActivityTV_ a) {
        GridView grid = grid(a);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (background(grid.getChildAt(i).findViewById(R.id.tv_suggestionlist_entry_blue_bar)) == color(a, R.color.color_drf)) {
                // The children are only the cells on screen, so the position is the first visible
                // one plus the child index.
                positions.add(grid.getFirstVisiblePosition() + i);
            }
        }
        return positions;
    }
}
