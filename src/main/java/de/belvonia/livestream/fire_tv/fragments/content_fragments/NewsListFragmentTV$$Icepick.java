/*
 * Saves and restores the NewsListFragmentTV lists of news items, the last loaded channel and the
 * grid scroll state in an Android Bundle. Saving writes the superclass state first and these four
 * fields after it. Restoring reads the four fields before delegating to the superclass, and it
 * returns at once when the bundle is null.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import icepick.Bundler;
import icepick.Injector;

public class NewsListFragmentTV$$Icepick<T extends NewsListFragmentTV> extends Injector.Object<T> {
  private static final java.util.Map<java.lang.String, Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fire_tv.fragments.content_fragments.NewsListFragmentTV$$Icepick.", BUNDLERS);

  @Override public void restore(T target, android.os.Bundle state) {
    if (state == null) {
      return;
    }
    // Each value is read and assigned back to the target field under the same key that save writes
    // it with.
    target.topNewsList = H.getParcelableArrayList(state, "topNewsList");
    target.newsList = H.getParcelableArrayList(state, "newsList");
    target.lastLoadedChannel = H.getString(state, "lastLoadedChannel");
    target.mScrollState = H.getParcelable(state, "mScrollState");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    // The superclass injector writes its fields first, before this class adds its own keys.
    super.save(target, state);
    H.putParcelableArrayList(state, "topNewsList", target.topNewsList);
    H.putParcelableArrayList(state, "newsList", target.newsList);
    H.putString(state, "lastLoadedChannel", target.lastLoadedChannel);
    H.putParcelable(state, "mScrollState", target.mScrollState);
  }
}
