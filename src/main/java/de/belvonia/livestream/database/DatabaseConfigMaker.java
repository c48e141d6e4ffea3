/*
 * Standalone program that uses OrmLite's config utility to write the table configuration for the
 * listed model classes into ormlite_config.txt, so their database mapping can be loaded from that
 * file.
 */
package de.belvonia.livestream.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.ConfigJson;
import de.belvonia.livestream.models.ImageJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.models.ShowFormatJson;
import de.belvonia.livestream.models.StreamJson;
import de.belvonia.livestream.models.StreamingUrlsJson;

public class DatabaseConfigMaker extends OrmLiteConfigUtil {

    /**
     * Every class stored through OrmLite must be listed here and main rerun, or the generated
     * config will lack its table.
     */
    public static final Class[] classesArray = new Class[] {
            ClipJson.class,
            ConfigJson.class,
            CategoryJson.class,
            ImageJson.class,
            StreamingUrlsJson.class,
            StreamJson.class,
            ShowFormatJson.class,
            NewsJson.class
    };

    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt", classesArray);
    }
}
