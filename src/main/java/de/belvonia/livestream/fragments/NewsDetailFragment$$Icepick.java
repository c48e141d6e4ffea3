/*
 * Copies the news field of a NewsDetailFragment into a Bundle and back under keys that carry the
 * helper's prefix, and leaves the base fragment's fields to the parent class.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailFragment$$Icepick<T extends NewsDetailFragment> extends CustomBaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.NewsDetailFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    // A null bundle returns before this line, so news keeps the value it already had.
    target.news = H.getParcelable(state, "news");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // The key "news" here must match the one read in restore, or the saved item is not found.
    H.putParcelable(state, "news", target.news);
  }
}
