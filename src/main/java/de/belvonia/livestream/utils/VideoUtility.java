package de.belvonia.livestream.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Metadaten eines ausgewählten Videos für den Videoreporter, gelesen mit dem
 * MediaMetadataRetriever.
 */
public class VideoUtility {

    public static int getVideoWidth(final Context context, final Uri uri) {
        String width = getMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        return width == null ? 0 : Integer.parseInt(width);
    }

    public static int getVideoHeight(final Context context, final Uri uri) {
        String height = getMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return height == null ? 0 : Integer.parseInt(height);
    }

    /**
     * Aufnahmedatum, wie es im Video steht (z.B. "20161217T183000.000Z"), sonst null.
     */
    public static String getVideoDate(final Context context, final Uri uri) {
        return getMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_DATE);
    }

    /**
     * Aufnahmeort als ISO-6709-Koordinaten ohne den abschließenden '/', z.B. "+48.1234+011.5678";
     * null, wenn das Video keinen Ort enthält.
     */
    public static String getVideoLocation(final Context context, final Uri uri) {
        String location = getMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_LOCATION);
        if (location != null && location.endsWith("/")) {
            location = location.substring(0, location.length() - 1);
        }
        return location;
    }

    /**
     * Dauer in Sekunden (der Retriever liefert Millisekunden).
     */
    public static long getVideoDuration(final Context context, final Uri uri) {
        String duration = getMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration == null ? 0 : Long.parseLong(duration) / 1000;
    }

    /**
     * Dateigröße in Bytes.
     */
    public static long getVideoSize(final Context context, final Uri uri) {
        return FileUtility.getFileSize(context, uri);
    }

    private static String getMetadata(final Context context, final Uri uri, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.extractMetadata(key);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }
}
