package de.belvonia.livestream.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belvonia.livestream.R;

/**
 * ChannelUtils implementiert ein paar wichtige Funktionen, die den ausgewählten Sender betreffen. Über getChosenChannel()/ setChosenChannel() kann der aktuelle Sender abgefragt bzw. gespeichert werden. Über getChannelName/getChannelColor kann man den entsprechenden Namen bzw die Sinnfarbe zum Sender erhalten.
 * 
 */
public class ChannelUtils {

	/**
	 * Preference key. Renaming it leaves stored selections unread, so every user falls back to
	 * DRF.
	 */
	private static String CHOSEN_CHANNEL = "chosenChannel";
	
	/**
	 * Senderwechsel; unbekannte Sender werden als DRF1 gespeichert.
	 */
	public static void setChosenChannel(final Context activity, String channel) {
		// Calling equals on the constants also handles a null channel, which is stored as DRF like
		// any unknown value.
		if(ConfigConstants.DRF.equals(channel) 
			|| ConfigConstants.TVM.equals(channel)
			|| ConfigConstants.WWTV.equals(channel)) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			// commit writes synchronously, so a getChosenChannel call right after sees the new
			// value.
			sharedPref.edit().putString(CHOSEN_CHANNEL, channel).commit();
		} else {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			sharedPref.edit().putString(CHOSEN_CHANNEL, ConfigConstants.DRF).commit();
		}
	}
	
	/**
	 * Abfragen, welcher Sender ausgewählt wurde.
	 */
	public static String getChosenChannel(final Context activity) {
		// Stays null only when no Context is given. Otherwise DRF is the default.
		String channel = null;
		
		if (activity != null) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			channel = sharedPref.getString(CHOSEN_CHANNEL, ConfigConstants.DRF);
		}
		return channel;
	}
	
	/**
	 * Anzeigename des ausgewählten Senders.
	 */
	public static String getChannelName(final Context activity) {
		String channelName = "DRF1";
		
			final String shortChannel = getChosenChannel(activity);
			
			if(ConfigConstants.DRF.equals(shortChannel)) {
				channelName = "DRF1";
			} else if(ConfigConstants.WWTV.equals(shortChannel)) {
				channelName = "WWTV";
			} else if(ConfigConstants.TVM.equals(shortChannel)) {
				channelName = "TV Mittelrhein";
			} else {
				channelName = "DRF1";
			}
		
		return channelName;
	}
	
	/**
	 * Getter auf die Senderfarbe des aktuell ausgewählten Senders
	 * 
	 * @return Integer für die Senderfarbe
	 */
	public static int getChannelColor(final Context activity) {
		
		// Returns a color resource id, not a color value, so it must be resolved before drawing.
		// Unknown channels keep the DRF color.
		int color = R.color.color_drf;
		
		final String shortChannel = getChosenChannel(activity);
		
		if(ConfigConstants.DRF.equals(shortChannel)) {
			color = R.color.color_drf;
		} else if(ConfigConstants.WWTV.equals(shortChannel)) {
			color = R.color.color_wwtv;
		} else if(ConfigConstants.TVM.equals(shortChannel)) {
			color = R.color.color_tvm;
		}
		
		return color;
	}
}
