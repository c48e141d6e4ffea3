/*
 * Keeps a short history of search terms as one ';'-joined string in the default SharedPreferences,
 * with the oldest entry first. setLastSearches appends a new term, moves a case-insensitive repeat
 * to the end, and drops the oldest entry once ConfigConstants.MAX_SAVED_SEARCH_PARAMS is reached.
 * getLastSearches splits the string and returns the entries newest first. Because the separator is
 * a plain ';', a term that contains ';' is stored and read back as several entries.
 */
package de.belvonia.livestream.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SearchSuggestionUtils
{
    private static String LAST_SEARCHES = "last_searches";
    private static String SEPERATOR = ";";

    /**
     * Returns an empty array, never null, for a null activity or an empty history.
     */
    public static String[] getLastSearches(Activity activity)
    {
        String lastSearches[];
        if(activity != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String searches = prefs.getString(LAST_SEARCHES, "");

            // Example: "a;b;c" splits into [a, b, c], and the loop copies it back to front, giving
            // [c, b, a].
            if(searches.indexOf(SEPERATOR) >= 0)
            {
                String[] parts = searches.split(SEPERATOR);
                lastSearches = new String[parts.length];

                for(int idxParts = 0, idxReverse = parts.length-1; idxParts < parts.length && idxReverse >= 0; idxParts++, idxReverse--)
                {
                    lastSearches[idxReverse] = parts[idxParts];
                }
            }
            else
            {
                // No separator means the history holds zero or one term; a single term becomes a
                // one-element array.
                if(searches.length() > 0)
                {
                    lastSearches = new String[1];
                    lastSearches[0] = searches;
                }
                else
                {
                    lastSearches = new String[0];
                }
            }
        }
        else
        {
            lastSearches = new String[0];
        }

        return lastSearches;
    }

    public static void setLastSearches(Activity activity, String searchParam)
    {
        // Uses the default preferences file, not the one PreferenceUtils writes to.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String searches = prefs.getString(LAST_SEARCHES, "");

        // First term ever stored: it is saved alone, without a separator.
        if(searches.length() == 0)
        {
            searches += searchParam;
            prefs.edit().putString(LAST_SEARCHES, searches).commit();
        }
        else
        {
            if (searches.indexOf(SEPERATOR) < 0)
            {
                // If the single stored term matches case-insensitively, the history is left
                // unchanged and keeps the old casing.
                if (!searches.toLowerCase().equals(searchParam.toLowerCase()))
                {
                    searches += SEPERATOR + searchParam;
                    prefs.edit().putString(LAST_SEARCHES, searches).commit();
                }
            }
            else
            {
                String[] parts = searches.split(SEPERATOR);
                int foundIdx = -1;
                for(int idx = 0; idx < parts.length; idx++)
                {
                    // The loop does not stop early, so with repeated matches the last index wins.
                    if(parts[idx].toLowerCase().equals(searchParam.toLowerCase()))
                        foundIdx = idx;
                }

                // Moves the match to the end: entries before it stay in place, entries after it
                // shift left by one, and the freed last slot takes searchParam in its new casing.
                // Example: "a;b;c" with "B" becomes "a;c;B".
                if(foundIdx >= 0)
                {
                    String newParts[] = new String[parts.length];

                    for(int idx = 0; idx < parts.length; idx++)
                    {
                        if( idx < foundIdx)
                        {
                            newParts[idx] = parts[idx];
                        }
                        else if( idx > foundIdx)
                        {
                            newParts[idx - 1] = parts[idx];
                        }
                    }

                    newParts[newParts.length - 1] = searchParam;

                    searches = "";
                    for(int idx = 0; idx < newParts.length - 1; idx++)
                    {
                        searches += newParts[idx] + SEPERATOR;
                    }
                    searches += newParts[newParts.length - 1];

                    prefs.edit().putString(LAST_SEARCHES, searches).commit();
                }
                else
                {
                    // Below the limit the term is simply appended. At the limit the oldest entry
                    // at index 0 is dropped and the remaining entries shift left.
                    if(parts.length < ConfigConstants.MAX_SAVED_SEARCH_PARAMS)
                    {
                        searches += SEPERATOR + searchParam;
                        prefs.edit().putString(LAST_SEARCHES, searches).commit();
                    }
                    else
                    {
                        String newParts[] = new String[parts.length];

                        for(int idx = 1; idx < parts.length; idx++)
                        {
                            newParts[idx -1] = parts[idx];
                        }

                        newParts[9] = searchParam;

                        // Rebuilds the joined string with a separator between entries and none
                        // after the last one.
                        searches = "";
                        for(int idx = 0; idx < newParts.length - 1; idx++)
                        {
                            searches += newParts[idx] + SEPERATOR;
                        }
                        searches += newParts[newParts.length - 1];

                        prefs.edit().putString(LAST_SEARCHES, searches).commit();
                    }
                }
            }
        }
    }
}
