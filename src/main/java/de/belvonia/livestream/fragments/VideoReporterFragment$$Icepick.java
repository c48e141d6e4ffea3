/*
 * Copies the fragment's selected video URI into a Bundle as a Parcelable and reads it back for
 * Icepick, with both directions also passing through the superclass injector. restore returns at
 * once when there is no saved Bundle, which leaves the field as it was.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class VideoReporterFragment$$Icepick<T extends de.belvonia.livestream.fragments.VideoReporterFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.VideoReporterFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mVideoURI = H.getParcelable(state, "mVideoURI");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "mVideoURI", target.mVideoURI);
  }

}
