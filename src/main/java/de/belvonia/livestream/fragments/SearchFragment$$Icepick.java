/*
 * Copies the search screen's saved fields into a Bundle and back, so the search term, paging
 * counters, flags and loaded clips survive the fragment being recreated. Icepick.saveInstanceState
 * and Icepick.restoreInstanceState in SearchFragment reach save and restore, and each of those
 * chains to the CustomBaseFragment counterpart for the inherited fields.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class SearchFragment$$Icepick<T extends de.belvonia.livestream.fragments.SearchFragment> extends de.belvonia.livestream.fragments.CustomBaseFragment$$Icepick<T> {
  /**
   * Left empty here; it is handed to the helper, which save and restore share so both use the same
   * key prefix.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.SearchFragment$$Icepick.", BUNDLERS);
  /**
   * A null Bundle means a first creation, so the target keeps its field initializers, such as
   * firstLoad true and lastReloadPosition −1.
   */
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // Each key string must match the one used in save, or the field comes back as the helper's
    // default.
    target.firstLoad = H.getBoolean(state, "firstLoad");
    target.mPendingAutocompleteRequest = H.getBoxedBoolean(state, "mPendingAutocompleteRequest");
    target.endReached = H.getBoolean(state, "endReached");
    target.searchParam = H.getString(state, "searchParam");
    target.currentPage = H.getInt(state, "currentPage");
    target.lastScrollPosition = H.getInt(state, "lastScrollPosition");
    target.lastReloadPosition = H.getInt(state, "lastReloadPosition");
    target.mAutocompleteOldRequest = H.getString(state, "mAutocompleteOldRequest");
    target.clipList = H.getParcelableArrayList(state, "clipList");
    super.restore(target, state);
  }

  /**
   * The superclass writes first; restore reads this class's keys first and then calls the
   * superclass.
   */
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "firstLoad", target.firstLoad);
    H.putBoxedBoolean(state, "mPendingAutocompleteRequest", target.mPendingAutocompleteRequest);
    H.putBoolean(state, "endReached", target.endReached);
    H.putString(state, "searchParam", target.searchParam);
    H.putInt(state, "currentPage", target.currentPage);
    H.putInt(state, "lastScrollPosition", target.lastScrollPosition);
    H.putInt(state, "lastReloadPosition", target.lastReloadPosition);
    H.putString(state, "mAutocompleteOldRequest", target.mAutocompleteOldRequest);
    H.putParcelableArrayList(state, "clipList", target.clipList);
  }

}
