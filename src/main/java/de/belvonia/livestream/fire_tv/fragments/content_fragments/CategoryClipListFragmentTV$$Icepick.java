/*
 * Saves and restores the @State fields of CategoryClipListFragmentTV in a Bundle, one fixed key
 * per field, through the shared helper. save runs the parent injector first and restore runs it
 * last, and restore leaves the target untouched when no Bundle was saved.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CategoryClipListFragmentTV$$Icepick<T extends CategoryClipListFragmentTV> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H
      = new Injector.Helper("de.belvonia.livestream.fire_tv.fragments.content_fragments.CategoryClipListFragmentTV$$Icepick.",
      BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means a first start, so the fields keep their initial values, such as the
    // empty clipList.
    if (state == null) {
      return;
    }
    target.group = H.getParcelable(state, "group");
    target.clipList = H.getParcelableArrayList(state, "clipList");
    target.lastLoadedChannel = H.getString(state, "lastLoadedChannel");
    target.currentPage = H.getInt(state, "currentPage");
    target.endReached = H.getBoolean(state, "endReached");
    target.mScrollState = H.getParcelable(state, "mScrollState");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "group", target.group);
    H.putParcelableArrayList(state, "clipList", target.clipList);
    H.putString(state, "lastLoadedChannel", target.lastLoadedChannel);
    H.putInt(state, "currentPage", target.currentPage);
    H.putBoolean(state, "endReached", target.endReached);
    H.putParcelable(state, "mScrollState", target.mScrollState);
  }
}
