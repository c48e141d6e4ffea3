/*
 * Saves the fragment's @State stream URL into a Bundle and reads it back on restore. Both
 * directions chain to the base fragment's state holder, so inherited state travels in the same
 * bundle. Restoring from a null bundle returns at once and leaves the target unchanged.
 */
package de.belvonia.livestream.fragments;

public class LiveTVFragment$$Icepick<T extends de.belvonia.livestream.fragments.LiveTVFragment> extends de.belvonia.livestream.fragments.CustomBaseFragment$$Icepick<T> {
  private static final java.util.Map<java.lang.String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap<>();
  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("de.belvonia.livestream.fragments.LiveTVFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, android.os.Bundle state) {
    if (state == null) {
      return;
    }
    // The value is read before the base class restores its own fields; save runs in the reverse
    // order, with the base first.
    target.mStreamURL = H.getString(state, "mStreamURL");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    super.save(target, state);
    H.putString(state, "mStreamURL", target.mStreamURL);
  }

}
