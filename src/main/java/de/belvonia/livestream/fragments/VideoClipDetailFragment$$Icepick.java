/*
 * Saves and restores the fragment's clip, stream URL, play flag and playback position in a Bundle.
 * Each key gets the class-qualified prefix held by the helper H. Restore reads this class's fields
 * before handing off to the parent, while save writes the parent's fields first.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class VideoClipDetailFragment$$Icepick<T extends VideoClipDetailFragment> extends CustomBaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("de.belvonia.livestream.fragments.VideoClipDetailFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, no field is touched and the parent's restore is skipped, so the fields
    // keep their initial values.
    if (state == null) {
      return;
    }
    target.clip = H.getParcelable(state, "clip");
    target.mStreamURL = H.getString(state, "mStreamURL");
    target.isPlaying = H.getBoolean(state, "isPlaying");
    target.time = H.getLong(state, "time");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "clip", target.clip);
    H.putString(state, "mStreamURL", target.mStreamURL);
    H.putBoolean(state, "isPlaying", target.isPlaying);
    H.putLong(state, "time", target.time);
  }
}
