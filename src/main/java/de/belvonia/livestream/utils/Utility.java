package de.belvonia.livestream.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.WindowManager;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sammlung kleiner Hilfsfunktionen: Senderlogos, Datums- und Dauertexte, Bildschirmmaße,
 * Netzwerkstatus und die Frage, ob eine Release-Version läuft.
 */
public class Utility {

    /**
     * Format, in dem die API Datumswerte liefert, z.B. "2016-12-17 18:30:00".
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Logo des aktuell gewählten Senders. Unbekannte Sender bekommen wie bei der Senderfarbe das
     * DRF1-Logo.
     */
    public static Drawable getChannelLogo(final Context context) {
        return context.getResources().getDrawable(getChannelLogoId(context));
    }

    /**
     * Logo des angegebenen Senders ("drf1", "tvm" oder "wwtv"); null für jeden anderen Wert.
     */
    public static Drawable getChannelLogo(final Context context, String channel) {
        final int logoId = getLogoId(channel);
        return logoId == 0 ? null : context.getResources().getDrawable(logoId);
    }

    /**
     * Ressourcen-Id des Logos des aktuell gewählten Senders, DRF1 als Vorgabe.
     */
    public static int getChannelLogoId(final Context context) {
        final int logoId = getLogoId(ChannelUtils.getChosenChannel(context));
        return logoId == 0 ? R.drawable.logo_drf : logoId;
    }

    private static int getLogoId(String channel) {
        if (ConfigConstants.DRF.equals(channel)) {
            return R.drawable.logo_drf;
        } else if (ConfigConstants.TVM.equals(channel)) {
            return R.drawable.logo_tvm;
        } else if (ConfigConstants.WWTV.equals(channel)) {
            return R.drawable.logo_wwtv;
        }
        return 0;
    }

    /**
     * Dateipfad eines ausgewählten Videos, siehe FileUtility.getPath.
     */
    public static String getPath(final Context context, final Uri uri) {
        return FileUtility.getPath(context, uri);
    }

    /**
     * Wandelt ein API-Datum in einen Anzeigetext. Ohne Uhrzeit: "17.12.2016". Mit Uhrzeit:
     * "17.12.2016, 18:30 ", mit Leerzeichen am Ende, weil die Aufrufer direkt "Uhr" anhängen.
     * Null ergibt "", ein nicht lesbarer Text wird unverändert zurückgegeben.
     */
    public static String makeDateString(String date, boolean withTime) {
        if (date == null) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat(API_DATE_FORMAT, Locale.GERMANY).parse(date);
            String pattern = withTime ? "dd.MM.yyyy, HH:mm " : "dd.MM.yyyy";
            return new SimpleDateFormat(pattern, Locale.GERMANY).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Dauer in Sekunden als Text, der an das Datum angehängt wird: 125 ergibt " | 2:05 Min",
     * 3725 ergibt " | 62:05 Min".
     */
    public static String makeDurationString(int duration) {
        return String.format(Locale.GERMANY, " | %d:%02d Min", duration / 60, duration % 60);
    }

    /**
     * Ob text den Suchbegriff enthält, ohne Beachtung der Groß-/Kleinschreibung.
     */
    public static boolean containsText(String text, String search) {
        if (text == null || search == null) {
            return false;
        }
        return text.toLowerCase(Locale.GERMANY).contains(search.toLowerCase(Locale.GERMANY));
    }

    /**
     * Crashlytics läuft nur in Release-Versionen.
     */
    public static boolean isCrashlyticsActiv() {
        return isReleaseVersion();
    }

    /**
     * True, wenn ein Netzwerk verbunden ist.
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Eine Release-Version ist eine App, die nicht als debuggable gebaut wurde. Ohne Anwendung gilt
     * sie nicht als Release, damit nichts getrackt wird.
     */
    public static boolean isReleaseVersion() {
        final Context context = App.getAppContext();
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * Höhe der Action Bar in Pixeln aus dem Theme, 0 wenn das Theme keine angibt.
     */
    public static int getActionBarHeight(final Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Höhe der Statusleiste in Pixeln, 0 wenn das System keine angibt.
     */
    public static int getStatusBarHeight(final Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getDisplayWidth(final Context context) {
        return getDisplaySize(context).x;
    }

    public static int getDisplayHeight(final Context context) {
        return getDisplaySize(context).y;
    }

    private static Point getDisplaySize(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
