package de.belvonia.livestream.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.models.ClipJson;

/**
 * Nur für das Streaming über HTTP Live Streaming.
 * Anhand der Netzart und der (WLAN) Signalstärke wird bestimmt, in welcher Qualität der Stream abgespielt wird.
 * 
 */
public class Livestreams {

	// Auf welcher Bandbreite liegt das Videostream?
	public static final int BANDWITH_1200 = 3; // 1200k
	/**
	 * These values are passed as the quality to ConfigReader.getStreamUrl (1 low, 2 medium, 3
	 * high). Their order matters because callers compare them with <.
	 */
	public static final int BANDWITH_440 = 2; // 440k
	public static final int BANDWITH_110 = 1; // 110k
	public static final int NO_CONNECTION = -1;

	/**
	 * Ermittled des Signalstärke
	 * 
	 * @return WLAN-Signalstufe von 0 bis 9, -1 ohne Activity
	 */
	protected static int getConnectionSpeed(final Activity activity) {

		int level = -1;

		if (activity != null) {

			WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// With 10 levels the RSSI maps to 0 to 9, and getStreamQuality treats 5 to 9 as
			// strong.
			level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10);

		}

		return level;
	}

	/**
	 * Getter auf die URL für das Streaming eines Clips. Dabei werden parameter wie die Signalstärke berücksichtigt.
	 * 
	 * @param activity
	 * @param clip
	 * @return Stream-URL des Clips, leer ohne Activity
	 */
	public static String getClipLink(final Activity activity, final ClipJson clip) {

		String link = "";

		if (activity != null) {

			UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);

			int speed = getStreamQuality(activity);

			// On TV devices, after the weak-signal warning, quality is forced to high. This also
			// applies to NO_CONNECTION, since -1 < 3.
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				if (speed < BANDWITH_1200) {
					Toast.makeText(activity, "Schwaches Wifi-Signal. Es kann zu Übertragungsproblemen kommen.", Toast.LENGTH_LONG).show();
					speed = BANDWITH_1200;
				}
			}

			// Any other value, including NO_CONNECTION, selects the low stream.
			link = BANDWITH_1200 == speed ? clip.stream.high : BANDWITH_440 == speed ? clip.stream.medium : clip.stream.low;
		}

		return link;
	}

	/**
	 * Getter auf die Livestream-URL des gewählten Senders. Dabei werden parameter wie die Signalstärke berücksichtigt.
	 * 
	 * @param activity
	 * @param chosenChannel
	 * @return Livestream-URL, leer wenn keine ermittelt werden konnte
	 */
	public static String getLivestreamLink(final Activity activity, final String chosenChannel) {

		String streamUrl = "";

		if (activity != null) {

			UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);

			int speed = getStreamQuality(activity);

			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				if (speed < BANDWITH_1200) {
					Toast.makeText(activity, "Schwaches Wifi-Signal. Es kann zu Übertragungsproblemen kommen.", Toast.LENGTH_LONG).show();
					speed = BANDWITH_1200;
				}
			}		

			// The cast requires a MainActivity; any other Activity type throws ClassCastException.
			streamUrl = ConfigReader.getStreamUrl((MainActivity) activity, chosenChannel, speed);

			// Wenn kein Wert ermittlet werden konnte, bleibt String leer
			if (streamUrl == null) {
				streamUrl = new String("");
			}

		}

		return streamUrl;
	}

	/**
	 * Bestimmt die Streamqualität anhand der Netzart
	 * 
	 * @param activity
	 * @return BANDWITH_* oder NO_CONNECTION
	 */
	public static int getStreamQuality(final Activity activity) {

		// activity must not be null, because both callers check it first. Medium is kept only for
		// connected LTE; Wi-Fi replaces it, and other mobile types drop to low.
		int speed = BANDWITH_440;

		// Kontaktainer mit Daten auf die Netzarten
		ConnectivityManager networkContainer = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// für wlan
		NetworkInfo wifiInfo = networkContainer.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// für mobile
		NetworkInfo mobileInfo = networkContainer.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi wins when both Wi-Fi and mobile report connected.
		if (wifiInfo != null && wifiInfo.isConnected()) {

			// wifi connected
			if (getConnectionSpeed(activity) > 4) {
				speed = BANDWITH_1200;
			} else {
				speed = BANDWITH_440;
			}

		} else if (mobileInfo != null && mobileInfo.isConnected()) {

			// mobil internet: nur LTE behält die mittlere Qualität
			int mobileType = mobileInfo.getSubtype();

			if (TelephonyManager.NETWORK_TYPE_LTE != mobileType) {
				speed = BANDWITH_110;
			}
		} else {

			// avoid null - connection
			speed = NO_CONNECTION;
		}

		return speed;
	}
}
