package de.belvonia.livestream.utils;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recent-search list that both search screens show before anything is typed. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionUtilsTest {

    @Test
    public void keepsTermsNewestFirstMovesARepeatToTheFrontAndDropsTheOldestAtTheCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertArrayEquals(new String[0], SearchSuggestionUtils.getLastSearches(activity));

        SearchSuggestionUtils.setLastSearches(activity, "Fussball");
        SearchSuggestionUtils.setLastSearches(activity, "fussball");
        assertArrayEquals(new String[] {"Fussball"}, SearchSuggestionUtils.getLastSearches(activity));

        SearchSuggestionUtils.setLastSearches(activity, "Wetter");
        SearchSuggestionUtils.setLastSearches(activity, "Kirmes");
        SearchSuggestionUtils.setLastSearches(activity, "WETTER");
        assertArrayEquals(new String[] {"WETTER", "Kirmes", "Fussball"},
                SearchSuggestionUtils.getLastSearches(activity));

        for (int i = 1; i <= 8; i++) {
            SearchSuggestionUtils.setLastSearches(activity, "t" + i);
        }
        String[] last = SearchSuggestionUtils.getLastSearches(activity);
        assertArrayEquals(new String[] {"t8", "t7", "t6", "t5", "t4", "t3", "t2", "t1", "WETTER", "Kirmes"}, last);
    }
}
