package de.belvonia.livestream.utils;

import de.belvonia.livestream.models.NewsJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class NewsListUtils {

	/**
	 * Getter auf die drei neuesten Top-News
	 */
	public static ArrayList<NewsJson> getThreeNewestTopNews(ArrayList<NewsJson> news) {
		ArrayList<NewsJson> top_news = new ArrayList<NewsJson>();

		for (int i = 0; i < news.size(); i++) {
			// Null entries are skipped.
			if (news.get(i) != null && news.get(i).top_news == NewsJson.VALUE_TOPNEWS_TRUE) {
				top_news.add(news.get(i));
			}
		}
		
		// Sorted newest first, so the first three below are the newest.
		top_news = sortNewsByDate(top_news);

		if (top_news.size() > 3) {

			// Limitierte Liste
			ArrayList<NewsJson> topNewsList = new ArrayList<NewsJson>();

			/* 3 neue News anhand des Datums rauslesen */
			for (int i = 0; i < 3; i++) {
				topNewsList.add(top_news.get(i));
			}

			// Neue TopNews-Liste
			top_news = topNewsList;
		}

		return top_news;
	}

	/**
	 * Sortiert die News anhand des Datums. Neuste ganz oben.
	 */
	public static ArrayList<NewsJson> sortNewsByDate(ArrayList<NewsJson> tvNewsList) {

		// Keyed by date; news with equal release dates share a key and keep their order. A
		// missing or unparseable date gives a null key, which TreeMap rejects, so that item is
		// dropped by the catch.
		TreeMap<Date, ArrayList<NewsJson>> newsMap = new TreeMap<Date, ArrayList<NewsJson>>();

		/* Cells sortieren */
		for (int i = 0; i < tvNewsList.size(); i++) {

			try {
				Date releaseDate = makeDateFromReleaseDate(tvNewsList.get(i).release_date);
				if (!newsMap.containsKey(releaseDate)) {
					newsMap.put(releaseDate, new ArrayList<NewsJson>());
				}
				// Added in front, as the list is turned round below.
				newsMap.get(releaseDate).add(0, tvNewsList.get(i));
			} catch (Exception e) {
				// Noting to do here. don't add to list
			}
		}

		/* Combine objects into a list */
		ArrayList<NewsJson> oldNewsList = new ArrayList<NewsJson>();

		// The keys are already ascending, and the loop below reverses them to newest first.
		SortedSet<Date> keys = new TreeSet<Date>(newsMap.keySet());
		for (Date key : keys) {
			oldNewsList.addAll(newsMap.get(key));
		}

		ArrayList<NewsJson> newNewsList = new ArrayList<NewsJson>();

		for (int i = oldNewsList.size() - 1; i >= 0; i--) {
			newNewsList.add(oldNewsList.get(i));
		}

		return newNewsList;
	}

	/**
	 * Hier wird der Datum der News geparsed
	 * 
	 * @return Datum oder null, wenn es nicht gelesen werden kann
	 */
	public static Date makeDateFromReleaseDate(String release_date) {

		Date date = null;

		if (release_date != null) {
			try {
				// A new formatter is created per call because SimpleDateFormat keeps state.
				// Parsing is lenient and uses the default time zone, so out-of-range fields roll
				// over instead of failing.
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = formater.parse(release_date);

			} catch (ParseException pex) {

			} catch (Exception e) {

			}
		}
		return date;
	}
}
