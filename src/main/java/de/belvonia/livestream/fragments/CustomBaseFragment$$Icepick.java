/*
 * Saves and restores the base fragment's scroll state in an instance-state bundle, chaining to the
 * superclass injector.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * Persists mScrollState under a key prefixed with this class name.
 */
public class CustomBaseFragment$$Icepick<T extends de.belvonia.livestream.fragments.CustomBaseFragment>
        extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS =
      new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H =
      new Injector.Helper("de.belvonia.livestream.fragments.CustomBaseFragment$$Icepick.",
          BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle restores nothing and leaves the field as it was.
    if (state == null) {
      return;
    }
    // The field is read before the superclass restores its own fields, while save writes it after
    // the superclass.
    target.mScrollState = H.getParcelable(state, "mScrollState");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "mScrollState", target.mScrollState);
  }
}
