/*
 * Chooses a stream quality level from the current network state and Wi-Fi signal strength, then
 * asks ConfigReaderTV for the matching URL. getStreamQuality yields one of the BANDWITH constants
 * or NO_CONNECTION. getLivestreamLink adjusts that level and passes it to getStreamUrl.
 */
package de.belvonia.livestream.fire_tv.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;

public class LivestreamsTV {

    /**
     * Maps the Wi-Fi RSSI onto levels 0 to 9. Returns -1 only when the activity is null.
     */
    protected static int getConnectionSpeed(Activity context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10);
        }
        return -1;
    }

    public static String getLivestreamLink(Activity context, String stream) {
        String link = "";

        if (context != null) {
            int quality = getStreamQuality(context);
            // Every level below the highest, including NO_CONNECTION, is raised to BANDWITH_1200,
            // and a weak-signal toast is shown. The toast is built directly, so this method must
            // run on the UI thread.
            if (quality < BANDWITH_1200) {
                quality = BANDWITH_1200; // only allow highest quality.
                Toast.makeText(context, "Schwaches Wifi-Signal. Es kann zu \u00dcbertragungsproblemen kommen.",
                        Toast.LENGTH_LONG).show();
            }

            // The cast requires the activity to be a MainActivityTV; any other Activity throws
            // ClassCastException here.
            link = ConfigReaderTV.getStreamUrl((MainActivityTV) context, stream, quality);

            // A null URL field from the configuration becomes "", so callers always receive a
            // non-null string.
            if (link == null) {
                link = new String("");
            }
        }
        return link;

    }

    public static final int BANDWITH_110 = 1;
    public static final int BANDWITH_440 = 2;
    public static final int BANDWITH_1200 = 3;

    public static int getStreamQuality(Activity c) {
        int qualityLevel;
        int mobileNetworkType;

        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            // Wifi panel should be medium quality
            qualityLevel = BANDWITH_440;

            // Signal levels 5 to 9 on the 0 to 9 scale from getConnectionSpeed choose high
            // quality. Levels 0 to 4 keep medium.
            if (getConnectionSpeed(c) > 4) {
                qualityLevel = BANDWITH_1200;
            }

        } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {

            mobileNetworkType = mobileNetworkInfo.getSubtype();
            if (TelephonyManager.NETWORK_TYPE_LTE == mobileNetworkType) {
                // Mobile network panel should be medium quality
                qualityLevel = BANDWITH_440;
            } else {
                // Mobile network panel should be low quality
                qualityLevel = BANDWITH_110;
            }
        } else {
            qualityLevel = NO_CONNECTION;
        }
        return qualityLevel;
    }

    public static final int NO_CONNECTION = -1;
}
