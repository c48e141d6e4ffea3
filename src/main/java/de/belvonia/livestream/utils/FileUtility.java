package de.belvonia.livestream.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Pfad und Größe einer ausgewählten Datei. content://-Uris werden über den ContentResolver
 * abgefragt, file://-Uris direkt über die Datei.
 */
public class FileUtility {

    /**
     * Dateipfad zur Uri; null, wenn der Anbieter keinen Pfad kennt.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * Größe in Bytes; die Spalte SIZE des Anbieters, sonst die Länge der Datei unter getPath.
     */
    public static long getFileSize(final Context context, final Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String size = queryColumn(context, uri, OpenableColumns.SIZE);
            if (size != null) {
                return Long.parseLong(size);
            }
        }
        String path = getPath(context, uri);
        return path == null ? 0 : new File(path).length();
    }

    private static String queryColumn(final Context context, final Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A provider without this column gives no value; the caller falls back.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
