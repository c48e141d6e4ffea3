/*
 * Resolves feed URLs from a channel and a theme through a two-level map built once in the static
 * block, and percent-encodes values for use in URLs. The channel keys are ConfigConstants.DRF, TVM
 * and WWTV, and each maps the Mediathek, Highlights and Aktuell titles to a URL constant.
 */
package de.belvonia.livestream.utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class UrlUtils {

    private static String URL_DRF_MEDIATHEK = "https://api-dev.media.example/clips/highlights";
    private static String URL_DRF_HIGHLIGHTS = "https://api-dev.media.example/clips/highlights";
    private static String URL_DRF_AKTUELL = "https://api-dev.media.example/clips/topical";

	public static String getUrl(String channel,String theme) {
        // Returns null when either the channel or the theme has no entry; the outer map is looked
        // up twice.
        return urlMap.get(channel) != null ? urlMap.get(channel).get(theme) : null;
	}

    public static String encode(String value) {
        // Stays empty if encoding throws, since the catch block below ignores the exception.
        String result = "";
        try {
            // URLEncoder turns spaces into '+', so they are rewritten to %20: "a b" becomes
            // "a%20b". A literal '+' in the input is already encoded as %2B, so the replace only
            // touches spaces.
            result = URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
        }
        return result;
    }

    private static String URL_TVM_MEDIATHEK = "https://api-dev.media.example/clips/highlights";
    private static String URL_TVM_HIGHLIGHTS = "https://api-dev.media.example/clips/highlights";
    private static String URL_TVM_AKTUELL = "https://api-dev.media.example/clips/topical";

    private static String URL_WWTV_MEDIATHEK = "https://api-dev.media.example/clips/highlights";
    private static String URL_WWTV_HIGHLIGHTS = "https://api-dev.media.example/clips/highlights";
    private static String URL_WWTV_AKTUELL = "https://api-dev.media.example/clips/topical";

    private static HashMap<String,HashMap<String,String>> urlMap;

    static {

        // The static block follows every URL field in textual order, so those fields are already
        // assigned when it copies them into the maps.
        urlMap = new HashMap<String,HashMap<String,String>>();

        HashMap<String,String> themeMappingDRF = new HashMap<String,String>();
        themeMappingDRF.put(ConfigConstants.TITLE_MEDIATHEK,URL_DRF_MEDIATHEK);
        themeMappingDRF.put(ConfigConstants.TITLE_HIGHLIGHTS,URL_DRF_HIGHLIGHTS);
        themeMappingDRF.put(ConfigConstants.TITLE_AKTUELL,URL_DRF_AKTUELL);
        urlMap.put(ConfigConstants.DRF, themeMappingDRF);

        HashMap<String,String> themeMappingTVM = new HashMap<String,String>();
        themeMappingTVM.put(ConfigConstants.TITLE_MEDIATHEK,URL_TVM_MEDIATHEK);
        themeMappingTVM.put(ConfigConstants.TITLE_HIGHLIGHTS,URL_TVM_HIGHLIGHTS);
        themeMappingTVM.put(ConfigConstants.TITLE_AKTUELL,URL_TVM_AKTUELL);
        urlMap.put(ConfigConstants.TVM, themeMappingTVM);

        HashMap<String,String> themeMappingWWTV = new HashMap<String,String>();
        themeMappingWWTV.put(ConfigConstants.TITLE_MEDIATHEK,URL_WWTV_MEDIATHEK);
        themeMappingWWTV.put(ConfigConstants.TITLE_HIGHLIGHTS,URL_WWTV_HIGHLIGHTS);
        themeMappingWWTV.put(ConfigConstants.TITLE_AKTUELL,URL_WWTV_AKTUELL);
        urlMap.put(ConfigConstants.WWTV, themeMappingWWTV);
    }


}
