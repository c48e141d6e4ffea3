/*
 * Copies the six @State fields of SingleCategoryFragment into a Bundle and back, through an
 * Icepick Injector.Helper whose key prefix is this class's qualified name. save writes the
 * superclass's state first and then these fields. restore reads these fields and then hands the
 * bundle to the superclass.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SingleCategoryFragment$$Icepick<T extends de.belvonia.livestream.fragments.SingleCategoryFragment> extends de.belvonia.livestream.fragments.CustomBaseFragment$$Icepick<T> {
  /**
   * No custom bundlers are added to this map, so every field goes through the helper's plain
   * Bundle getters and putters.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.SingleCategoryFragment$$Icepick.", BUNDLERS);

  public void restore(T target, Bundle state) {
    // A null bundle returns before super.restore, so inherited fields are left as they are too.
    if (state == null) {
      return;
    }
    target.clipList = H.getParcelableArrayList(state, "clipList");
    target.scrollPosition = H.getInt(state, "scrollPosition");
    target.endReached = H.getBoolean(state, "endReached");
    target.currentPage = H.getInt(state, "currentPage");
    target.lastReloadPosition = H.getInt(state, "lastReloadPosition");
    target.lastLoadedChannel = H.getString(state, "lastLoadedChannel");
    super.restore(target, state);
  }

  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "clipList", target.clipList);
    H.putInt(state, "scrollPosition", target.scrollPosition);
    H.putBoolean(state, "endReached", target.endReached);
    H.putInt(state, "currentPage", target.currentPage);
    H.putInt(state, "lastReloadPosition", target.lastReloadPosition);
    H.putString(state, "lastLoadedChannel", target.lastLoadedChannel);
  }
}
