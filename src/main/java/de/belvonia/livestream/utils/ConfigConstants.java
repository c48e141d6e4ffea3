/*
 * Holds app-wide settings as static fields: the API base URL, channel keys, livestream URLs,
 * feature flags, list titles and sizes, and navigation labels. The channel keys are the values
 * stored as the chosen channel and matched in ConfigReader.getStreamUrl. A static block builds,
 * per channel, a map from navigation label to layout name. Fields not marked final can be changed
 * at runtime.
 */
package de.belvonia.livestream.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Konfigurationen für entsprechende Activities
 */
public class ConfigConstants {
	
	//------------------------------------------------------------------------
    
    // Server-URL der API
    public static final String BASE_URL = System.getProperty("livestream.base.url", "https://api.broadcaster.example");
 

    // Sender
    public static final String DRF = "drf1";
    /**
     * Channel keys are compared with equals and used as switch cases and map keys, so their exact
     * text matters.
     */
    public static final String WWTV = "wwtv";
    public static final String TVM = "tvm";
    
    // Livestream URL
    public static final String DRF_URL = "http://live.broadcaster.example/livestreams/channel_1/livestream.jsp";
    public static final String WWTV_URL = "http://live.broadcaster.example/livestreams/channel_2/livestream.jsp";
    public static final String TVM_URL = "http://live.broadcaster.example/livestreams/channel_3/livestream.jsp";

    // KILLSWITCH für Videos/ Sender
    public static boolean KILLSWITCH_ACTIV = true;

    // FEATURE: News ausblenden
    public static boolean REMOVE_NEWS = false;
    
    // FEATURE: Einzelsender-Modus
    public static boolean SINGLE_CHANNEL_MODUS = false;
    /**
     * Defaults to the TVM key.
     */
    public static String SINGLE_CHANNEL_NAME = TVM;
    
    // ------------------------------------------------------------------------
    
    // Überschriften in den Navigationfragments
    public static String TITLE_NEWS = "NEWS";
    public static String TITLE_MEDIATHEK = "MEDIATHEK";
    public static String TITLE_HIGHLIGHTS = "HIGHLIGHTS";
    public static String TITLE_AKTUELL = "AKTUELLES";
    public static String TITLE_REPORTER = "VIDEOREPORTER";
    
    // Werbung nach jeweils so vielen Listeneinträgen
    public static int EVERY_X_CELL_COMMERCIAL = 200000;
    
    // Standard-Listengröße
    public static int LIST_PAGE_SIZE = 10;
    
    // TV Mediathek Listen-Items
    public static int LIST_PAGE_SIZE_TV = 20;
    
    /**
     * Not final, so it can be changed at runtime.
     */
    public static int MAX_SAVED_SEARCH_PARAMS = 10;
    
    // ------------------------------------------------------------------------
    
    // Navigationsbeschriftung
    public static String EMPFANG = "Empfang";
    public static String KONTAKT = "Kontakt";
    public static String SETTINGS = "Settings";
    public static String IMPRESSUM = "Impressum";
    public static String ABOUT_DRF = "Was ist DRF1?";
    public static String ABOUT_TVM = "Was ist TVM?";
    public static String ABOUT_WWTV = "Was ist WWTV?";
    
    // ------------------------------------------------------------------------
    
    // Mapping der Item-Name und Layoutnamen pro Sender
    public static TreeMap<String, Map<String, String>> MAPPING_LISTENTRIES = new TreeMap<>();
    static {
    	// Static initializers run in the order they appear in the text, so the label fields above
    	// are already set here. If this block were moved above them, the keys would be null and
    	// TreeMap.put would throw NullPointerException. TreeMap keeps keys in string order, so the
    	// labels iterate as "Empfang", "Impressum", "Kontakt", "Settings", then the "Was ist ...?"
    	// entry, and the outer map's channels iterate as drf1, tvm, wwtv.
    	TreeMap<String, String> wwtvItemAndLayoutName = new TreeMap<>();
    	wwtvItemAndLayoutName.put(ABOUT_WWTV, "about_wwtv");
    	wwtvItemAndLayoutName.put(EMPFANG, "empfang_wwtv");
    	wwtvItemAndLayoutName.put(KONTAKT, "kontakt");
    	wwtvItemAndLayoutName.put(SETTINGS, "seeting");
    	wwtvItemAndLayoutName.put(IMPRESSUM, "impressum");
    	MAPPING_LISTENTRIES.put(WWTV, wwtvItemAndLayoutName);
    	
    	TreeMap<String, String> tvmItemAndLayoutName = new TreeMap<>();
    	tvmItemAndLayoutName.put(ABOUT_TVM, "about_tvm");
    	tvmItemAndLayoutName.put(EMPFANG, "empfang_tvm");
    	tvmItemAndLayoutName.put(KONTAKT, "kontakt");
    	tvmItemAndLayoutName.put(SETTINGS, "seeting");
    	tvmItemAndLayoutName.put(IMPRESSUM, "impressum");
    	MAPPING_LISTENTRIES.put(TVM, tvmItemAndLayoutName);
    	
    	TreeMap<String, String> drfItemAndLayoutName = new TreeMap<>();
    	drfItemAndLayoutName.put(ABOUT_DRF, "about_drf");
    	drfItemAndLayoutName.put(EMPFANG, "empfang_drf");
    	drfItemAndLayoutName.put(KONTAKT, "kontakt");
    	drfItemAndLayoutName.put(SETTINGS, "setting");
    	drfItemAndLayoutName.put(IMPRESSUM, "impressum");
    	MAPPING_LISTENTRIES.put(DRF, drfItemAndLayoutName);
    }

}
