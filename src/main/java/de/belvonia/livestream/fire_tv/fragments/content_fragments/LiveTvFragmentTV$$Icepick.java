/*
 * Saves and restores the LiveTvFragmentTV stream URL in an Android Bundle. The superclass state is
 * saved before the URL and restored after it, and a null bundle leaves the target untouched.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import icepick.Bundler;
import icepick.Injector;

public class LiveTvFragmentTV$$Icepick<T extends LiveTvFragmentTV> extends Injector.Object<T> {
  private static final java.util.Map<java.lang.String, Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fire_tv.fragments.content_fragments.LiveTvFragmentTV$$Icepick.", BUNDLERS);

  @Override public void restore(T target, android.os.Bundle state) {
    if (state == null) {
      return;
    }
    // The URL is read from the bundle before the superclass injector restores its own fields.
    target.mVideoUrl = H.getString(state, "mVideoUrl");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    super.save(target, state);
    H.putString(state, "mVideoUrl", target.mVideoUrl);
  }
}
