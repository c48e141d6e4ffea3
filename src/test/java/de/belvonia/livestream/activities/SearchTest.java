/*
 * Checks the search screen opened from the action bar: suggestions while typing, searching with
 * the keyboard's Done key, hits grouped under day headers, loading the next page on scroll, the
 * empty notice, offline behaviour and the list of recent terms. The helpers type, search and
 * scrollToEnd drive the widgets and end with TestBackend.settle. type also moves the main looper
 * on by 120 ms, so the delayed suggestion request fires. Results are read from the backend's
 * request log (requestsSince, searches) and from the adapters of the grid and the suggestion list
 * (hits, headers, foundIn, rows). DrawerTest reuses requestsSince and scrollToEnd.
 */
package de.belvonia.livestream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.belvonia.livestream.R;
import de.belvonia.livestream.TestBackend;
import de.belvonia.livestream.models.ClipJson;

/** J13: the search screen, opened by the action bar's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void suggestsWhileTypingShowsHitsByDayWithWhereFoundPagesAndKeepsTheTerms() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        activity.findViewById(R.id.actionbar_item_search_icon).performClick();
        TestBackend.settle();
        EditText field = (EditText) activity.findViewById(R.id.action_bar_search_field_edittext);
        // The search field sits in a container that becomes visible when the search screen opens,
        // so its visibility shows the search bar is up.
        assertEquals(View.VISIBLE, ((View) field.getParent()).getVisibility());

        int before = TestBackend.server().requests().size();
        type(field, "Feuer");
        assertTrue(requestsSince(before).contains("GET /search/suggestion-list?search=Feuer"));
        // The suggestion rows are compared in the order the server sent them.
        assertEquals(List.of("Feuerwehr", "Feuerwehrfest", "Feuerwerk", "Jugendfeuerwehr"), rows(activity));

        // a tapped suggestion becomes the term and is searched: 6 hits on 4 days, newest first
        ((ListView) activity.findViewById(R.id.search_fragment_autocomplete_list)).getChildAt(0).performClick();
        TestBackend.settle();
        assertEquals("Feuerwehr", field.getText().toString());
        // A search always asks for page 0 with a limit of 10.
        assertTrue(requestsSince(before).contains("GET /search/list?search=Feuerwehr&page=0&limit=10"));
        GridView grid = (GridView) activity.findViewById(R.id.grid_view_search);
        // Day headers are the non-clip cells that have a header view, listed in grid order.
        assertEquals(List.of("09.06.2024", "08.06.2024", "05.06.2024", "03.06.2024"), headers(grid));
        assertEquals(6, hits(grid).size());
        assertEquals("Unwetter sorgt für volle Keller", hits(grid).get(0).title);
        // foundIn takes a grid position, not a hit index, so header and filler cells count in the
        // position.
        assertEquals("Gefunden in: Beschreibung, Schlagwörter", foundIn(grid, 1));

        // a second term with more than a page of hits: the end of the grid loads the next page
        before = TestBackend.server().requests().size();
        search(field, "neue");
        // Only the first page is requested until the grid is scrolled.
        assertEquals(List.of("GET /search/list?search=neue&page=0&limit=10"), searches(requestsSince(before)));
        List<Map<String, String>> tracked = activity.getDefaultTracker().getSentHits();
        // Each search sends an analytics hit whose label is the term.
        assertEquals("neue", tracked.get(tracked.size() - 1).get(HitBuilders.LABEL));
        assertEquals(10, hits(grid).size());
        assertEquals("Gefunden in: Titel", foundIn(grid, 1));
        scrollToEnd(grid);
        assertEquals(List.of("GET /search/list?search=neue&page=0&limit=10", "GET /search/list?search=neue&page=1&limit=10"),
                searches(requestsSince(before)));
        // Scrolling to the end requested page 1, adding 5 hits to the 10 of page 0.
        assertEquals(15, hits(grid).size());

        // and so does the end of the next term's grid, though it is shorter than the last one
        before = TestBackend.server().requests().size();
        search(field, "ein");
        // Paging restarts with the new term, so scrolling its grid asks for its own page 1.
        scrollToEnd(grid);
        assertEquals(List.of("GET /search/list?search=ein&page=0&limit=10", "GET /search/list?search=ein&page=1&limit=10"),
                searches(requestsSince(before)));

        // an emptied field lists the recent terms, newest first
        field.setText("");
        TestBackend.settle();
        assertEquals(List.of("ein", "neue", "Feuerwehr"), rows(activity));
    }

    @Test
    public void aTermWithoutHitsShowsTheEmptyNoticeAndAnEmptyFieldSearchesNothing() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        activity.findViewById(R.id.actionbar_item_search_icon).performClick();
        TestBackend.settle();
        EditText field = (EditText) activity.findViewById(R.id.action_bar_search_field_edittext);
        GridView grid = (GridView) activity.findViewById(R.id.grid_view_search);

        search(field, "Feuerwehr");
        // The second search replaces the grid's hits, so a term with no hits leaves it empty.
        search(field, "Zeppelin");
        assertEquals(0, hits(grid).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_message_layout).getVisibility());
        // The notice is the first child of the status message layout.
        assertEquals("Keine Einträge vorhanden.", ((TextView) ((ViewGroup) activity.findViewById(R.id.status_message_layout)).getChildAt(0)).getText().toString());

        int before = TestBackend.server().requests().size();
        search(field, "");
        // An empty term sends no list request at all.
        assertEquals(List.of(), searches(requestsSince(before)));
        search(field, "Wetter");
        field.setText("");
        TestBackend.settle();
        // The empty search did not enter the recent terms; only the three real terms are listed,
        // newest first.
        assertEquals(List.of("Wetter", "Zeppelin", "Feuerwehr"), rows(activity));
    }

    @Test
    public void offlineASearchEndsItsWaitAndOnceOnlineTheSuggestionsComeAgain() {
        MainActivity_ activity = PhoneApp.laterStart("drf1", null).get();
        activity.findViewById(R.id.actionbar_item_search_icon).performClick();
        TestBackend.settle();
        EditText field = (EditText) activity.findViewById(R.id.action_bar_search_field_edittext);
        View screen = activity.findViewById(R.id.search_fragment_rootlayout);
        // The backend goes offline inside try/finally, so later steps and tests get it back even
        // if an assertion fails.
        TestBackend.online(false);
        try {
            search(field, "Feuerwehr"); // its suggestions and its hits fail
            // The reload text is gone while the status message shows, so the screen stopped
            // waiting after the failed requests.
            assertEquals(View.GONE, screen.findViewById(R.id.reload_text).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.status_message_layout).getVisibility());
        } finally {
            TestBackend.online(true);
        }
        type(field, "Feuerwerk");
        // Back online, typing fetches suggestions again; this one term has a single suggestion.
        assertEquals(List.of("Feuerwerk"), rows(activity));
    }

    /** Types the text and lets the 120 ms pause that starts a suggestion request pass. */
    static void type(EditText field, String text) {
        // setText fires the field's text listeners, which schedule the suggestion request.
        field.setText(text);
        // Advancing the main looper by 120 ms runs the delayed suggestion request, which would
        // otherwise stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        TestBackend.settle();
    }

    /** Scrolls the grid to its last cell; the window's next draw tells the scroll listeners. */
    static void scrollToEnd(GridView grid) {
        // Selecting the last adapter position moves the grid to its end; an empty adapter would
        // give position -1.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        TestBackend.settle();
        // dispatchOnScrollChanged is not public, so it is called by reflection to tell the scroll
        // listeners, since the window never draws under Robolectric.
        ReflectionHelpers.callInstanceMethod(grid.getViewTreeObserver(), "dispatchOnScrollChanged");
        TestBackend.settle();
    }

    /** Types the term and ends it with the keyboard's Done key. */
    static void search(EditText field, String term) {
        type(field, term);
        // Done is the action that starts a search; typing alone only fetches suggestions.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestBackend.settle();
    }

    static List<String> requestsSince(int index) {
        List<String> all = TestBackend.server().requests();
        // The result is a copy of the requests after the index, so later requests from the server
        // do not change it.
        return new ArrayList<>(all.subList(index, all.size()));
    }

    static List<String> searches(List<String> requests) {
        List<String> searches = new ArrayList<>();
        for (String request : requests) {
            // Suggestion requests are left out; only the hit-list requests are kept.
            if (request.startsWith("GET /search/list")) {
                searches.add(request);
            }
        }
        return searches;
    }

    /** The rows of the suggestion / recent-search list while it is shown. */
    static List<String> rows(MainActivity_ activity) {
        List<String> rows = new ArrayList<>();
        // A hidden suggestion frame gives an empty list, so a hidden list compares equal to no
        // rows.
        if (activity.findViewById(R.id.search_fragment_autocomplete_frame).getVisibility() == View.VISIBLE) {
            ListView list = (ListView) activity.findViewById(R.id.search_fragment_autocomplete_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is its adapter item as a string, read from the adapter and not from the
                // drawn views.
                rows.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        }
        return rows;
    }

    static List<String> headers(GridView grid) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells that are not ClipJson are either day headers or fillers.
            if (!(grid.getAdapter().getItem(i) instanceof ClipJson)) {
                // getView with a null convertView builds a new cell, so positions that are not on
                // screen can be read too.
                TextView header = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.header);
                if (header != null) { // not a filler cell
                    headers.add(header.getText().toString());
                }
            }
        }
        return headers;
    }

    static List<ClipJson> hits(GridView grid) {
        List<ClipJson> hits = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Hits are collected in adapter order, with headers and fillers skipped.
            if (grid.getAdapter().getItem(i) instanceof ClipJson) {
                hits.add((ClipJson) grid.getAdapter().getItem(i));
            }
        }
        return hits;
    }

    /** The "found in" line of the hit at the given grid position, as the grid draws it. */
    static String foundIn(GridView grid, int position) {
        // The cell is built fresh from the adapter, so the text is the one the grid would draw at
        // that position.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.cliplist_entry_search_found)).getText().toString();
    }
}
