/*
 * Copies the fragment's three saved fields into and out of a Bundle so they survive the fragment
 * being recreated, and chains to the base class's saver for inherited fields. Save writes the base
 * fields first, and restore reads them last.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class DashboardClipListFragment$$Icepick<T extends DashboardClipListFragment> extends CustomBaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.DashboardClipListFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, so the inherited fields are skipped as
    // well.
    if (state == null) {
      return;
    }
    target.listType = H.getString(state, "listType");
    target.clipList = H.getParcelableArrayList(state, "clipList");
    target.lastLoadedChannel = H.getString(state, "lastLoadedChannel");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "listType", target.listType);
    H.putParcelableArrayList(state, "clipList", target.clipList);
    H.putString(state, "lastLoadedChannel", target.lastLoadedChannel);
  }

}
