/*
 * Loads the app configuration from the server through the activity's RestClient and stores it in
 * the local database with ORMLite. Later reads take it from the database, not the network.
 * refreshConfig must have stored a row before getConfig or getStreamUrl can return anything other
 * than null or an empty string. Errors are only logged, never thrown, so callers see failure only
 * as a null config or an empty URL.
 */
package de.belvonia.livestream.utils;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.database.DatabaseHelper;
import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.rest.ResponseJsonConfig;

import java.util.ArrayList;

/**
 * 
 * Es werden Konfigurationen geladen, entweder vom Server oder aus der Datenbank.
 * 
 */
public class ConfigReader {

	/* Laden der Konfigurationen vom Server, erstellen des Objekte oder updaten von Daten */
	public static void refreshConfig(final MainActivity activity) {
		try {
			// The server call runs synchronously on the calling thread; any exception, including a
			// null response.object, is caught by the outer catch.
			ResponseJsonConfig response = activity.getRestClient().getConfig();

			// The response object is turned back into text with toString() and then parsed by Gson
			// into a ConfigJson; Gson returns null for empty input.
			ConfigJson configJson = new Gson().fromJson(response.object.toString(), ConfigJson.class);

			if (configJson == null) {
				Log.i("Log", "Konfigurations-Datei konnte nicht vom Server geladen werden 1.");
			}

			// save into db
			if (configJson != null) {

				try {
					DatabaseHelper dbHelper = activity.getDatabaseHelper();
					Dao<ConfigJson, Integer> configDao = dbHelper.getDao(ConfigJson.class);

					// createOrUpdate inserts the row, or updates it when a row with the same id
					// already exists, so repeated refreshes do not add duplicates for that id.
					configDao.createOrUpdate(configJson);

				} catch (Exception e) {
					Log.i("Log", "Konfigurations-Datei konnte nicht gespeichert werde.");
				}
			}
		} catch (Exception e) {
			Log.i("Log", "Konfigurations-Datei konnte nicht vom Server geladen werden 2.");
		}
	}

	
	/* Laden der Konfiguration aus der Datenbank */
	public static ConfigJson getConfig(MainActivity activity) {
		ConfigJson configJson = null;

		try {
			DatabaseHelper dbHelper = activity.getDatabaseHelper();

			Dao<ConfigJson, Integer> configDao = dbHelper.getDao(ConfigJson.class);

			QueryBuilder<ConfigJson, Integer> queryBuilder = configDao.queryBuilder();			
			PreparedQuery<ConfigJson> psq = queryBuilder.prepare();

			// All rows are read without a filter.
			ArrayList<ConfigJson> results = new ArrayList<ConfigJson>(configDao.query(psq));

			// A config is returned only when exactly one row exists; zero rows or more than one
			// both give null, and so does any database exception.
			if(results.size() == 1) {
				configJson = results.get(0);	
			}

		} catch (Exception e) {
			Log.i("Log", "Konfigurations-Datei konnte nicht geladen werden.");

		}

		return configJson;
	}

	/* Aktuelle URL des Streams muss je nach Sender und Qualität abgerufen werden können, dies geschieht über diesen Funktion */
	public static String getStreamUrl(MainActivity activity, final String channel, int quality) {

		// Stays empty when no stored config exists.
		String url = "";

		ConfigJson configJson = getConfig(activity);
		
		if (configJson != null) {

			// The channel must not be null, since a switch on a null String throws
			// NullPointerException. Unknown channel keys fall back to the drf1 URLs, and any
			// quality outside the three bandwidth constants, such as NO_CONNECTION, falls back to
			// low. For example, ("wwtv", 2) gives wwtv_stream_url_medium.
			switch (channel) {
			case ConfigConstants.DRF:
				switch (quality) {
				// low
				case Livestreams.BANDWITH_110:
					url = configJson.drf1_stream_url_low;
					break;
				// medium
				case Livestreams.BANDWITH_440:
					url = configJson.drf1_stream_url_medium;
					break;
				// high
				case Livestreams.BANDWITH_1200:
					url = configJson.drf1_stream_url_high;
					break;
				default:
					url = configJson.drf1_stream_url_low;
					break;
				}
				break;

			case ConfigConstants.WWTV:
				switch (quality) {
				// low
				case Livestreams.BANDWITH_110:
					url = configJson.wwtv_stream_url_low;
					break;
				// medium
				case Livestreams.BANDWITH_440:
					url = configJson.wwtv_stream_url_medium;
					break;
				// high
				case Livestreams.BANDWITH_1200:
					url = configJson.wwtv_stream_url_high;
					break;
				default:
					url = configJson.wwtv_stream_url_low;
					break;
				}
				break;

			case ConfigConstants.TVM:
				switch (quality) {
				// low
				case Livestreams.BANDWITH_110:
					url = configJson.tvm_stream_url_low;
					break;
				// medium
				case Livestreams.BANDWITH_440:
					url = configJson.tvm_stream_url_medium;
					break;
				// high
				case Livestreams.BANDWITH_1200:
					url = configJson.tvm_stream_url_high;
					break;
				default:
					url = configJson.tvm_stream_url_low;
					break;
				}
				break;
				
			default:
				switch (quality) {
				// low
				case Livestreams.BANDWITH_110:
					url = configJson.drf1_stream_url_low;
					break;
				// medium
				case Livestreams.BANDWITH_440:
					url = configJson.drf1_stream_url_medium;
					break;
				// high
				case Livestreams.BANDWITH_1200:
					url = configJson.drf1_stream_url_high;
					break;
				default:
					url = configJson.drf1_stream_url_low;
					break;
				}
				break;				
			}
				

		}

		// The stored field is returned as is, so it can be null when the saved config has no value
		// for it.
		return url;
	}

	private static void showToast(final MainActivity activity, final String text) {
		// runOnUiThread runs the Runnable at once when called on the UI thread, and otherwise
		// posts it there, so the Toast is always shown from the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

}
