/*
 * Fetches the app configuration through the activity's REST client, parses it with Gson into
 * ConfigJson, and stores its string form under NAME_CONFIG_PARAMETER in the private "FireTv"
 * shared preferences. getConfig reads and parses that stored string again on every call, so
 * getStreamUrl only has a configuration once refreshConfig has stored one. getStreamUrl maps a
 * channel name and a LivestreamsTV quality constant to one of the configuration's URL fields.
 * Failures on both paths are reported through showToast, which posts a long toast to the UI
 * thread.
 */
package de.belvonia.livestream.fire_tv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.rest.ResponseJsonConfig;

public class ConfigReaderTV {

    /**
     * Preference key used for both the write in refreshConfig and the read in getConfig. It is not
     * final, so reassigning it moves both ends together.
     */
    public static String NAME_CONFIG_PARAMETER = "savedConfig";


    /**
     * Any exception along the fetch, for example a failed request, a null json.object or malformed
     * JSON, is caught and shown as the same connection-hint toast. A null parse result also shows
     * that toast. In both cases the previously stored configuration is left untouched.
     */
    public static void refreshConfig(final MainActivityTV activity) {

        try {

            ResponseJsonConfig json = activity.getRestClient().getConfig();
            ConfigJson config = new Gson().fromJson(json.object.toString(), ConfigJson.class);

            if (config != null) {
                SharedPreferences settings = activity.getSharedPreferences("FireTv", Context.MODE_PRIVATE);
                // commit() writes synchronously, so a getConfig call right after this line already
                // reads the new string.
                settings.edit().putString(NAME_CONFIG_PARAMETER, config.toString()).commit();
            } else {
                showToast(activity, "Konfigurations-Datei konnte nicht vom Server geladen werden. Bitte pr\u00fcfen Sie die Internetverbindung");
            }
        } catch (Exception e) {
            showToast(activity, "Konfigurations-Datei konnte nicht vom Server geladen werden. Bitte pr\u00fcfen Sie die Internetverbindung");
        }
    }

    /**
     * Returns null when parsing throws, after showing a toast. With Gson, the empty default for a
     * missing key also parses to null, and in that case no toast is shown. Callers must therefore
     * handle null.
     */
    public static ConfigJson getConfig(final MainActivityTV activity) {

        ConfigJson config = null;

        try {
            SharedPreferences settings = activity.getSharedPreferences("FireTv", Context.MODE_PRIVATE);
            final String configString = settings.getString(NAME_CONFIG_PARAMETER, "");

            config = new Gson().fromJson(configString, ConfigJson.class);
        } catch (Exception e) {
            showToast(activity, "Konfigurations-Datei konnte nicht geladen werden.");
        }


        return config;
    }

    /**
     * Returns "" when no configuration is available. The selected field itself may still be null,
     * and LivestreamsTV.getLivestreamLink replaces that null with "".
     */
    public static String getStreamUrl(MainActivityTV activity, String channel, int quality) {

        ConfigJson config = ConfigReaderTV.getConfig(activity);

        String url = "";

        if (config != null) {
            switch (channel) {
                case "drf1":
                    switch (quality) {
                        // Quality levels come from LivestreamsTV: 1 selects low, 2 medium and 3
                        // high. Any other value, such as NO_CONNECTION (-1), falls to the default
                        // branch and selects low.
                        case LivestreamsTV.BANDWITH_110:
                            url = config.drf1_stream_url_low;
                            break;
                        case LivestreamsTV.BANDWITH_440:
                            url = config.drf1_stream_url_medium;
                            break;
                        case LivestreamsTV.BANDWITH_1200:
                            url = config.drf1_stream_url_high;
                            break;
                        default:
                            url = config.drf1_stream_url_low;
                            break;
                    }
                    break;
                case "tvm":
                    switch (quality) {
                        case LivestreamsTV.BANDWITH_110:
                            url = config.tvm_stream_url_low;
                            break;
                        case LivestreamsTV.BANDWITH_440:
                            url = config.tvm_stream_url_medium;
                            break;
                        case LivestreamsTV.BANDWITH_1200:
                            url = config.tvm_stream_url_high;
                            break;
                        default:
                            url = config.tvm_stream_url_low;
                            break;
                    }
                    break;
                case "wwtv":
                    switch (quality) {
                        case LivestreamsTV.BANDWITH_110:
                            url = config.wwtv_stream_url_low;
                            break;
                        case LivestreamsTV.BANDWITH_440:
                            url = config.wwtv_stream_url_medium;
                            break;
                        case LivestreamsTV.BANDWITH_1200:
                            url = config.wwtv_stream_url_high;
                            break;
                        default:
                            url = config.wwtv_stream_url_low;
                            break;
                    }
                    break;

                // Unknown channel names fall back to the drf1 URLs. For example, "xyz" with
                // quality 2 returns drf1_stream_url_medium.
                default:
                    switch (quality) {
                        case LivestreamsTV.BANDWITH_110:
                            url = config.drf1_stream_url_low;
                            break;
                        case LivestreamsTV.BANDWITH_440:
                            url = config.drf1_stream_url_medium;
                            break;
                        case LivestreamsTV.BANDWITH_1200:
                            url = config.drf1_stream_url_high;
                            break;
                        default:
                            url = config.drf1_stream_url_low;
                            break;
                    }
            }
        }

        return url;

    }

    /**
     * Posting through runOnUiThread lets refreshConfig and getConfig report errors even when they
     * are called off the main thread, since a Toast must be shown on the UI thread.
     */
    private static void showToast(final MainActivityTV activity, final String toast) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
            }
        });
    }
}
