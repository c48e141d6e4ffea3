/*
 * Stores three values in one private SharedPreferences file: a chosen channel string, a fullscreen
 * video position and a fullscreen playing flag. Each public accessor pairs a fixed key with a
 * typed private helper. Every helper reopens the file through getPreferences, so no state is kept
 * between calls. Reads fall back to the typed defaults below when a key is absent, and writes
 * commit synchronously and return whether the commit succeeded.
 */
package de.belvonia.livestream.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils
{
    /**
     * File name passed to getSharedPreferences; changing it points every read at a new, empty
     * file, so all values would fall back to their defaults.
     */
    public static String SHAREDPREFSNAME = "DRF TV Preferences";

    /**
     * Each key must be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException on a type mismatch.
     */
    public static String CHOSEN_CHANNEL = "channelChoice";
    public static String VIDEOPOSITION_FULLSCREEN = "videoPositionFullScreen";
    public static String VIDEOISPLAYING_FULLSCREEN = "videoIsPlayingFullScreen";

    /**
     * Values returned for missing keys: a channel never chosen reads as an empty string, a
     * position as 0 and the playing flag as false.
     */
    private static String defValueString = "";
    private static int defValueInt = -1;
    private static int defValueLong = 0;
    private static float defValueFloat = Float.NaN;
    private static boolean defValueBoolean = false;

    public static String getChosenChannel(Activity activity)
    {
        return getString(activity, CHOSEN_CHANNEL);
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public static long getVideoPositionFullScreen(Activity activity) { return getLong(activity, VIDEOPOSITION_FULLSCREEN); }

    public static boolean getVideoFullscreenIsPlaying(Activity activity) { return getBoolean(activity, VIDEOISPLAYING_FULLSCREEN); }

    public static boolean setChosenChannel(Activity activity, String channel)
    {
        return setString(activity, CHOSEN_CHANNEL, channel);
    }

    public static boolean setVideoPositionFullscreen(Activity activity, long tPos) { return setLong(activity, VIDEOPOSITION_FULLSCREEN, tPos); }

    public static boolean setVideoIsPlayingFullscreen(Activity activity, boolean isPlaying) { return setBoolean(activity, VIDEOISPLAYING_FULLSCREEN, isPlaying);}

    /**
     * MODE_PRIVATE restricts the file to this app; the file is requested again on every call.
     */
    private static SharedPreferences getPreferences(Activity activity)
    {
        return activity.getSharedPreferences(SHAREDPREFSNAME, Context.MODE_PRIVATE);
    }

    private static String getString(Activity activity, String key)
    {
        return getPreferences(activity).getString(key, defValueString);
    }

    private static int getInt(Activity activity, String key)
    {
        return getPreferences(activity).getInt(key, defValueInt);
    }

    private static long getLong(Activity activity, String key)
    {
        return getPreferences(activity).getLong(key, defValueLong);
    }

    private static double getFloat(Activity activity, String key)
    {
        return getPreferences(activity).getFloat(key, defValueFloat);
    }

    private static boolean getBoolean(Activity activity, String key)
    {
        return getPreferences(activity).getBoolean(key, defValueBoolean);
    }

    private static boolean setString(Activity activity, String key, String value)
    {
        // commit() writes on the calling thread and returns false if the write failed, which the
        // public setters pass on to their callers.
        return getPreferences(activity).edit().putString(key, value).commit();
    }

    private static boolean setInt(Activity activity, String key, int value)
    {
        return getPreferences(activity).edit().putInt(key, value).commit();
    }

    private static boolean setLong(Activity activity, String key, long value)
    {
        return getPreferences(activity).edit().putLong(key, value).commit();
    }

    private static boolean setFloat(Activity activity, String key, float value)
    {
        return getPreferences(activity).edit().putFloat(key, value).commit();
    }

    private static boolean setBoolean(Activity activity, String key, boolean value)
    {
        return getPreferences(activity).edit().putBoolean(key, value).commit();
    }
}
