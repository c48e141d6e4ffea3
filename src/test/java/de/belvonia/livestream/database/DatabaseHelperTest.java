/*
 * Opens the app's ORMLite helper under Robolectric and checks the cache tables. It stores a clip
 * together with its stream and reads it back through a DAO query, then checks that an upgrade
 * leaves the clip table empty. Each getHelper in a test is balanced by releaseHelper in the @After
 * method.
 */
package de.belvonia.livestream.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.StreamJson;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache database that the lists read when offline. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void release() {
        // Balances getHelper; once its uses drop to zero the manager closes the helper, so the
        // next test opens the database anew.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void hasATablePerListedModelStoresAClipWithItsStreamAndAnUpgradeStartsEmpty() throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only these eight names are counted, so the check passes only if each listed model has
        // one of these tables.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN "
                + "('clip', 'config', 'category', 'image', 'streamingurl', 'stream', 'show', 'news')", null);
        assertEquals(DatabaseConfigMaker.classesArray.length, tables.getCount());
        tables.close();

        Dao<ClipJson, String> clipDao = helper.getDao(ClipJson.class);
        ClipJson clip = new ClipJson();
        clip.id = 7;
        clip.title = "Kirmes am Sonntag";
        clip.channel = "tvm";
        clip.listType = "AKTUELLES";
        clip.stream = new StreamJson();
        clip.stream.high = "http://127.0.0.1/7/high.m3u8";
        // The clip is inserted, because no row with id 7 exists yet.
        clipDao.createOrUpdate(clip);

        // Looked up by the listtype and channel columns, the two values a list filters by.
        List<ClipJson> stored = clipDao.queryBuilder().where().eq("listtype", "AKTUELLES").and().eq("channel", "tvm").query();
        assertEquals(1, stored.size());
        assertEquals("Kirmes am Sonntag", stored.get(0).title);
        // The stream's URL comes back together with the clip.
        assertEquals("http://127.0.0.1/7/high.m3u8", stored.get(0).stream.high);

        // An upgrade from version 1 to 2 leaves the clip table empty.
        helper.onUpgrade(db, helper.getConnectionSource(), 1, 2);
        assertEquals(0, clipDao.countOf());
    }
}
