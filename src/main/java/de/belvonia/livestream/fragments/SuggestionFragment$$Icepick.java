/*
 * Saves and restores SuggestionFragment's clipList through a Bundle, chaining to the base
 * fragment's helper so inherited state is handled in the same pass. The helper prefixes each key
 * with its class-name string, so "clipList" cannot collide with keys from other fragments.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SuggestionFragment$$Icepick<T extends SuggestionFragment> extends CustomBaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.SuggestionFragment$$Icepick.", BUNDLERS);
  public void restore(T target, Bundle state) {
    // A null Bundle means there is nothing to restore, so clipList and the inherited fields keep
    // their current values.
    if (state == null) {
      return;
    }
    target.clipList = H.getParcelableArrayList(state, "clipList");
    super.restore(target, state);
  }
  public void save(T target, Bundle state) {
    // The base class saves first, then this class adds clipList to the same Bundle.
    super.save(target, state);
    H.putParcelableArrayList(state, "clipList", target.clipList);
  }
}
