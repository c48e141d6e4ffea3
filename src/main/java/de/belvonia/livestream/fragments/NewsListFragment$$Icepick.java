/*
 * Saves the top news list and the news list of a NewsListFragment into a Bundle as parcelable
 * array lists and reads them back. The parent class handles the base fragment's fields.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NewsListFragment$$Icepick<T extends NewsListFragment> extends CustomBaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.NewsListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    // With a null bundle the method returns first, and both lists keep their initial empty values.
    target.topNewsList = H.getParcelableArrayList(state, "topNewsList");
    target.newsList = H.getParcelableArrayList(state, "newsList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "topNewsList", target.topNewsList);
    // The keys match the ones read in restore.
    H.putParcelableArrayList(state, "newsList", target.newsList);
  }
}
