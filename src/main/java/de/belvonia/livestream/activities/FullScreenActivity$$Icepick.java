/*
 * Writes the four @State fields of FullScreenActivity into a Bundle and reads them back through
 * Icepick's helper when the activity saves and restores its state.
 */
package de.belvonia.livestream.activities;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FullScreenActivity$$Icepick<T extends FullScreenActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.activities.FullScreenActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the target keeps its current field values.
    if (state == null) return;
    target.mUrl = H.getString(state, "mUrl");
    target.position = H.getLong(state, "position");
    target.isPlaying = H.getBoolean(state, "isPlaying");
    target.isLocalVideo = H.getBoolean(state, "isLocalVideo");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // Each key here must match the one read in restore, or that field comes back as its default
    // value.
    H.putString(state, "mUrl", target.mUrl);
    H.putLong(state, "position", target.position);
    H.putBoolean(state, "isPlaying", target.isPlaying);
    H.putBoolean(state, "isLocalVideo", target.isLocalVideo);
  }
}
