/*
 * Writes the search term, loaded clips, end-of-paging flag, grid scroll state and page index of
 * SearchListFragmentTV into a Bundle and reads them back. Keys are the field names, prefixed
 * through the helper with the string given to it. save stores the superclass state first and then
 * these fields. restore assigns these fields first and calls super last.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchListFragmentTV$$Icepick<T extends SearchListFragmentTV> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state every field keeps its current value, such as the empty clipList set in
    // the fragment's constructor.
    if (state == null) {
      return;
    }
    target.searchparam = H.getString(state, "searchparam");
    target.clipList = H.getParcelableArrayList(state, "clipList");
    target.endReached = H.getBoolean(state, "endReached");
    target.mScrollState = H.getParcelable(state, "mScrollState");
    target.currentPage = H.getInt(state, "currentPage");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "searchparam", target.searchparam);
    H.putParcelableArrayList(state, "clipList", target.clipList);
    H.putBoolean(state, "endReached", target.endReached);
    H.putParcelable(state, "mScrollState", target.mScrollState);
    H.putInt(state, "currentPage", target.currentPage);
  }
}
