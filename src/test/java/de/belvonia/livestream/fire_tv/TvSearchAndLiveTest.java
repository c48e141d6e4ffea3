/*
 * Robolectric tests that drive the Fire TV app only through remote keys, using the TvApp helpers.
 * Each test starts the app as a later start for a channel, presses keys, and then checks several
 * things: views, the current menu status, preferences, toasts, and the requests that TestBackend's
 * server logged since that start. The search tests walk the letter keyboard, the suggestion grid
 * and the paged result grid. The live TV tests check the player's stream requests, play and pause,
 * the menu slide and the retry dialog. TestBackend's online switch outlives a test, so the offline
 * test restores it in a finally block.
 */
package de.belvonia.livestream.fire_tv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
import static android.view.KeyEvent.KEYCODE_MENU;
import static de.belvonia.livestream.fire_tv.activities.TvApp.WIDTH;
import static de.belvonia.livestream.fire_tv.activities.TvApp.content;
import static de.belvonia.livestream.fire_tv.activities.TvApp.idle;
import static de.belvonia.livestream.fire_tv.activities.TvApp.press;
import static de.belvonia.livestream.fire_tv.activities.TvApp.requests;
import static de.belvonia.livestream.fire_tv.activities.TvApp.texts;
import static de.belvonia.livestream.fire_tv.activities.TvApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV_;
import de.belvonia.livestream.fire_tv.activities.TvApp;
import de.belvonia.livestream.fire_tv.fragments.ContainerFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV_;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.LiveTvFragmentTV_;
import de.belvonia.livestream.fire_tv.menu_stati.content.AbstractMenuStatus_ContentCliplist;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_LiveTV;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_Search;
import de.belvonia.livestream.fire_tv.menu_stati.content.MenuStatus_SearchResult;
import de.belvonia.livestream.fire_tv.menu_stati.menu.MenuStatus_MainMenu;

/** The Fire TV's search with the letter keyboard, and its live TV (J5, J11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvSearchAndLiveTest {

    /**
     * Compared whole through ShadowToast.showedToast, so these must match the app's toast texts
     * exactly.
     */
    private static final String WEAK_WIFI = "Schwaches Wifi-Signal. Es kann zu \u00dcbertragungsproblemen kommen.";
    private static final String RECONNECTING = "Verbindung verloren. Es wird versucht die Verbindung wieder herzustellen.";

    @Test
    public void searchTypesATermPicksASuggestionAndPagesThroughTheResults() {
        // laterStart stores "drf1" as the chosen channel and skips the first-start flow, so the
        // app opens on the main menu; requests() counts from this start.
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        View overlay = a.findViewById(R.id.search_root_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_Search);
        // Nothing is stored under last_searches in this test yet, so the suggestion grid starts
        // empty.
        assertEquals(0, suggestions(a).getCount());

        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("E"), highlightedLetters(a, R.id.search_letter_list_part_one));
        press(a, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        press(a, KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 9; i++) {
            press(a, KEYCODE_DPAD_LEFT);
        }
        assertEquals(Arrays.asList("N"), highlightedLetters(a, R.id.search_letter_list_part_two));
        press(a, KEYCODE_DPAD_CENTER);
        assertEquals("EIN", ((TextView) a.findViewById(R.id.fire_tv_search_param)).getText().toString());
        // The third letter is the first to send a suggestion request; the next test shows that two
        // letters send none.
        assertTrue(requests().contains("GET /search/suggestion-list?search=EIN"));
        assertEquals(Arrays.asList("Ein", "Einweihung", "Fußballverein", "Gemeinderat", "Verein", "Weinfest"), items(suggestions(a)));

        // Picks "Ein", the grid's first entry; choosing it closes the overlay and starts the
        // search.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, overlay.getVisibility());
        // The chosen term is kept in last_searches; the later tests seed this preference directly,
        // with several terms joined by ';'.
        assertEquals("Ein", PreferenceManager.getDefaultSharedPreferences(a).getString("last_searches", null));
        assertTrue(top(a) instanceof SearchListFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_SearchResult);
        // The first page asks for entries 0 to 19; the backend has 26 results for "Ein", so page 1
        // adds 6.
        assertTrue(requests().contains("GET /search/list?search=Ein&page=0&limit=20"));
        assertEquals("Suchergebnisse für \"Ein\"", texts(top(a).getView()).get(0));
        assertEquals(20, results(a).getCount());

        // the fifth DOWN is pressed on the last row
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertTrue(requests().contains("GET /search/list?search=Ein&page=1&limit=20"));
        assertEquals(26, results(a).getCount());

        // BACK returns to the container's main menu; RIGHT reopens search, where the stored last
        // search is now the only suggestion.
        press(a, KEYCODE_BACK);
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals(Collections.singletonList("Ein"), items(suggestions(a)));
    }

    @Test
    public void searchAsksForSuggestionsFromThreeLettersOnAndTheLastKeysEditTheTerm() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        // The keys type B and then A, which is fewer than three letters, so no suggestion request
        // may follow.
        press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertEquals("BA", term(a));
        assertFalse(requests().toString().contains("suggestion-list"));
        // Row two, where eight RIGHTs reach U; CENTER makes "BAU", the first term long enough to
        // ask for suggestions.
        press(a, KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 8; i++) {
            press(a, KEYCODE_DPAD_RIGHT);
        }
        press(a, KEYCODE_DPAD_CENTER);
        assertTrue(requests().contains("GET /search/suggestion-list?search=BAU"));
        assertEquals(Arrays.asList("Bau", "Baustelle", "Obstbau", "Straßenbau"), items(suggestions(a)));

        // row three ends with the space and the delete key; LEFT from the row's start wraps to its end
        press(a, KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 9; i++) {
            press(a, KEYCODE_DPAD_LEFT);
        }
        assertEquals(Arrays.asList("\u2190"), highlightedLetters(a, R.id.search_letter_list_part_three));
        // The delete key drops U, and with only two letters the suggestions are cleared rather
        // than asked for again.
        press(a, KEYCODE_DPAD_CENTER);
        assertEquals("BA", term(a));
        assertEquals(0, suggestions(a).getCount());
        // with no suggestions DOWN stays on the keyboard
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("B", term(a));
        // LEFT from the delete key lands on the space key, so the term becomes "B" plus a space.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertEquals("B ", term(a));
        // Counts the occurrences of "suggestion-list" in the joined request list; for example, one
        // occurrence splits the string into two pieces, so 2 − 1 = 1. Shrinking and regrowing the
        // term must not ask again.
        assertEquals(1, requests().toString().split("suggestion-list").length - 1);

        press(a, KEYCODE_BACK);
        assertEquals(View.GONE, a.findViewById(R.id.search_root_layout).getVisibility());
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
    }

    @Test
    public void searchResultMovesStayInsideTheResults() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // A stored last search lets three DOWNs reach "Ein" in the suggestion grid without typing.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("last_searches", "Ein").commit();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_CENTER);
        // The selected entry is read from the menu status, which keeps its own index beside the
        // GridView's selection.
        AbstractMenuStatus_ContentCliplist grid = (AbstractMenuStatus_ContentCliplist) a.getCurrentMenuStatus();
        // 26 results after the second page: the last row holds 24 and 25. RIGHT in the first page's
        // last row asks for the second page (the move to 17 doesn't wait for it)
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals(26, results(a).getCount());
        // The grid has four columns, so 17 goes DOWN to 21, then RIGHT twice to 23. DOWN would
        // reach 27, which doesn't exist, so the selection stays on 23.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals(23, grid.getSelectedEntry());
        // 23 goes LEFT twice to 21, then DOWN to 25. RIGHT past the last result stays on 25, and
        // the GridView's own selection agrees.
        press(a, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals(25, grid.getSelectedEntry());
        assertEquals(25, results(a).getSelectedItemPosition());
        // Moves inside the last row of the second page must not ask for a third page.
        assertFalse(requests().contains("GET /search/list?search=Ein&page=2&limit=20"));
    }

    @Test
    public void searchWithoutNetworkSaysSoAndShowsNoResults() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("last_searches", "Ein").commit();
        // Every request fails from here on; the finally block switches the backend back on for the
        // tests that follow.
        TestBackend.online(false);
        try {
            press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
            // The keys type B, A and then A again; reaching three letters asks for suggestions,
            // and the failed request shows a toast.
            press(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER,
                    KEYCODE_DPAD_CENTER);
            assertEquals("BAA", term(a));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GET AUTOCOMPLETE EXCEPTION"));

            // the last search is offered without the server; its results can't come
            press(a, KEYCODE_BACK, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            assertTrue(top(a) instanceof SearchListFragmentTV_);
            // The result fragment shows its status message, but not the reload text.
            assertEquals(View.VISIBLE, top(a).getView().findViewById(R.id.status_message_layout).getVisibility());
            assertEquals(View.GONE, top(a).getView().findViewById(R.id.reload_text).getVisibility());
        } finally {
            TestBackend.online(true);
        }
    }

    @Test
    public void leavingTheResultsWhileTheirNextPageWaitsForTheBusyAppKeepsItRunning() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("last_searches", "Ein").commit();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_CENTER);
        // Four DOWNs from entry 0 reach 16, in the first page's last row.
        press(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        // DOWN in the last row asks for the next page; BACK leaves the results before a thread is free to ask for it
        TvApp.pressWhileBusy(a, KEYCODE_DPAD_DOWN, KEYCODE_BACK);
        // The late page request must neither crash the app nor bring the results back after BACK.
        assertTrue(top(a) instanceof ContainerFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
    }

    @Test
    public void lastSearchesFollowTheCursorUpAfterTheyScrolled() {
        MainActivityTV_ a = TvApp.laterStart("drf1").get();
        // Eight stored searches, one more than fit on screen, so the list has to scroll.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("last_searches", "Bau;Ein;Fest;Kirmes;Lesung;Markt;Verein;Wahl")
                .commit();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        // DOWN in the list selects 100 ms after the key; the eighth entry is below the screen's edge
        for (int i = 0; i < 7; i++) {
            press(a, KEYCODE_DPAD_DOWN);
            idle(100);
        }
        // Seven DOWNs from entry 0 reach entry 7, and the list has scrolled to show it.
        assertEquals(7, suggestions(a).getSelectedItemPosition());
        assertTrue(suggestions(a).getFirstVisiblePosition() > 0);
        press(a, KEYCODE_DPAD_UP);
        // After scrolling, UP still moves the selection by one, rather than jumping to a visible
        // row.
        assertEquals(6, suggestions(a).getSelectedItemPosition());
    }

    @Test
    public void liveTvPlaysTheChosenChannelsStreamPausesAndGivesWayToTheMenu() {
        // "tvm" is the channel whose saved config names the live stream tvm/high.m3u8.
        MainActivityTV_ a = TvApp.laterStart("tvm").get();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        // 600 ms on the app's clock lets the menu slide finish before the translations are
        // checked.
        idle(600);
        assertTrue(content(a) instanceof LiveTvFragmentTV_);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_LiveTV);
        // Live TV slides the menu out by a fifth of the screen: 1920 × 0.2 = 384 px, so the menu
        // sits at −384 and the content at 0.
        assertEquals(-(int) (WIDTH * 0.2), a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_content_container).getTranslationX(), 0);
        // The player is only reachable through the fragment's private mPlayer field.
        SimpleExoPlayer player = ReflectionHelpers.getField(content(a), "mPlayer");
        TestBackend.waitFor(() -> player.getPlaybackState() == SimpleExoPlayer.STATE_READY);
        // The playlist is fetched once, with no retry and no second quality.
        assertEquals(Collections.singletonList("GET /media/hls/tvm/high.m3u8"), streamRequests());
        // Robolectric's device has no Wi-Fi connection: the app warns, and nothing else
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(WEAK_WIFI));

        // Play/pause toggles playWhenReady, and does not stop or release the player.
        press(a, KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.getPlayWhenReady());
        press(a, KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.getPlayWhenReady());

        press(a, KEYCODE_MENU);
        idle(600);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);
        // The menu returns to 0, and the content moves right by the same 384 px.
        assertEquals((int) (WIDTH * 0.2), a.findViewById(R.id.fire_tv_container_fragment_content_container).getTranslationX(), 0);
    }

    @Test
    public void failingLiveStreamIsTriedOnceMoreThenTheDialogOffersToGiveUp() {
        MainActivityTV_ a = TvApp.laterStart("tvm").get();
        // the kept config names a stream that the server doesn't have
        SharedPreferences kept = a.getSharedPreferences("FireTv", 0);
        // If no config is kept, the empty default leaves nothing to replace; otherwise the live
        // stream's path now points to a playlist the server lacks.
        kept.edit().putString("savedConfig", kept.getString("savedConfig", "").replace("tvm/high.m3u8", "tvm/gone.m3u8")).commit();
        press(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        // The dialog appears only after both attempts fail, which takes real time, hence the wait
        // instead of idle.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Exactly two requests: the first attempt and one retry, with the reconnecting toast shown
        // in between.
        assertEquals(Arrays.asList("GET /media/hls/tvm/gone.m3u8", "GET /media/hls/tvm/gone.m3u8"), streamRequests());
        assertTrue(ShadowToast.showedToast(RECONNECTING));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Fehler beim Abspielen!",
                "Erneut verbinden", "Abbrechen")));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(600);
        assertTrue(a.getCurrentMenuStatus() instanceof MenuStatus_MainMenu);
        assertEquals(0, a.findViewById(R.id.fire_tv_container_fragment_menu_container).getTranslationX(), 0);
    }

    /**
     * Keeps only the HLS stream requests from requests(), which already starts at the app's start
     * and leaves out image requests.
     */
    private static List<String> streamRequests() {
        List<String> streams = new ArrayList<>();
        for (String request : requests()) {
            if (request.startsWith("GET /media/hls/")) {
                streams.add(request);
            }
        }
        return streams;
    }

    /**
     * The search term as the overlay shows it, including a trailing space.
     */
    private static String term(MainActivityTV_ a) {
        return ((TextView) a.findViewById(R.id.fire_tv_search_param)).getText().toString();
    }

    /**
     * Holds the suggestions while a term is typed, and the stored last searches otherwise.
     */
    private static GridView suggestions(MainActivityTV_ a) {
        return (GridView) a.findViewById(R.id.grid_view_search);
    }

    /**
     * The search result grid, which grows as pages arrive.
     */
    private static GridView results(MainActivityTV_ a) {
        return (GridView) a.findViewById(R.id.grid_view);
    }

    /**
     * Each entry is cast to String, because both grids hold plain terms or titles as their items.
     */
    private static List<String> items(GridView grid) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            items.add((String) grid.getItemAtPosition(i));
        }
        return items;
    }

    /** The letters of a keyboard row that are drawn in the channel's colour (the cursor). */
    private static List<String> highlightedLetters(MainActivityTV_ a, int row) {
        // Compares each key's text colour with color_drf, so this only finds the cursor in tests
        // started on "drf1".
        ViewGroup letters = (ViewGroup) a.findViewById(row);
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView letter = (TextView) letters.getChildAt(i);
            if (letter.getCurrentTextColor() == a.getResources().getColor(R.color.color_drf)) {
                highlighted.add(letter.getText().toString());
            }
        }
        return highlighted;
    }
}
