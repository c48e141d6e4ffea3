/*
 * Copies the @State fields of a CategoriesListFragment into and out of a Bundle, chaining to the
 * base-fragment helper so its fields travel too. save writes the parent's fields first and then
 * this class's four keys, and restore reads the four keys back before handing over to the parent.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

public class CategoriesListFragment$$Icepick<T extends de.belvonia.livestream.fragments.CategoriesListFragment> extends de.belvonia.livestream.fragments.CustomBaseFragment$$Icepick<T> {
  private static final java.util.Map<java.lang.String, Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, Bundler<?>>();
  /**
   * Every key name here is passed with this class-name prefix, which keeps it apart from keys the
   * parent helper writes into the same Bundle.
   */
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.CategoriesListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved bundle, as on a first start, the fields keep their initial values.
    if (state == null) {
      return;
    }
    target.categoryList = H.getParcelableArrayList(state, "categoryList");
    target.countShowFormates = H.getInt(state, "countShowFormates");
    target.countCategories = H.getInt(state, "countCategories");
    target.lastLoadedChannel = H.getString(state, "lastLoadedChannel");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "categoryList", target.categoryList);
    H.putInt(state, "countShowFormates", target.countShowFormates);
    H.putInt(state, "countCategories", target.countCategories);
    H.putString(state, "lastLoadedChannel", target.lastLoadedChannel);
  }
}
