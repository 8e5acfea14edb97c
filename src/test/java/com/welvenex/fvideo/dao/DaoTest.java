/*
 * Runs the search history, favourite and play history DAOs against the app's SQLite database under
 * Robolectric. The first test covers search keywords: newest-first order, rejection of duplicates,
 * removal and clearing. The second writes a Detail as a favourite and as a play history entry, and
 * reads each back as a Movie. The third creates the database file at schema version 5 and checks
 * that the app's helper keeps its search rows and can store favourites and history afterwards.
 * Each test clears the tables it counts, so rows left by other tests do not change the expected
 * sizes.
 */
package com.welvenex.fvideo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.TestSupport;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.search.SearchHistoryBean;
import com.welvenex.fvideo.database.AppDatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void searchHistoryListsNewestFirstDeletesOneAndClears() throws Exception {
        SearchHistoryDao dao = new SearchHistoryDao();
        dao.clearSearchHistories();
        assertTrue(dao.addSearchKeyword("old"));
        // The sleep makes the second keyword's stored time at least one second later, so the
        // newest-first order is not a tie.
        Thread.sleep(1100); // times are whole seconds
        assertTrue(dao.addSearchKeyword("new"));
        // Adding a keyword that is already stored returns false, and the list below still holds
        // two rows.
        assertFalse(dao.addSearchKeyword("new"));

        List<SearchHistoryBean> list = dao.getSearchHistories();
        assertEquals(2, list.size());
        assertEquals("new", list.get(0).getKeyWord());
        assertEquals("old", list.get(1).getKeyWord());

        // Removing one keyword leaves the other, so the size drops from 2 to 1.
        dao.removeSearchKeyword("new");
        assertFalse(dao.isSearchKeywordExists("new"));
        assertEquals(1, dao.getSearchHistories().size());

        dao.clearSearchHistories();
        assertTrue(dao.getSearchHistories().isEmpty());
    }

    @Test
    public void favouritesAndPlayHistoryStoreReadBackAndRemove() {
        Detail detail = new Detail();
        detail.name = "Film";
        detail.url = "http://m.kkkkwo.com/img/film.jpg";
        detail.state = "HD";
        String page = "http://m.kkkkwo.com/movie/film/";

        CollectDao collects = new CollectDao();
        collects.clearCollects();
        // The detail's name becomes the Movie title and the page URL its link; the same URL is the
        // key that isCollected and removeCollect look up.
        assertTrue(collects.addCollect(detail, page, "線路1"));
        assertTrue(collects.isCollected(page));
        Movie collected = collects.getCollects().get(0);
        assertEquals("Film", collected.title);
        assertEquals(page, collected.link);
        collects.removeCollect(page);
        assertFalse(collects.isCollected(page));

        PlayHistoryDao history = new PlayHistoryDao();
        history.clearPlayHistories();
        // The episode label passed last comes back as the Movie's level field.
        assertTrue(history.addPlayHistory(detail, page, "線路1", "第1集"));
        Movie played = history.getPlayHistories().get(0);
        assertEquals("Film", played.title);
        assertEquals("第1集", played.level);
        history.removePlayHistory(page);
        assertTrue(history.getPlayHistories().isEmpty());
    }

    @Test
    public void upgradeFromVersionFiveKeepsSearchesAndAddsHistoryAndFavourites() throws Exception {
        // Clearing the helper's static database and instance fields makes the DAOs below open the
        // file again after the version-5 helper has written it.
        TestSupport.resetStatic(AppDatabaseHelper.class, "database", "instance");
        // A plain helper at version 5 creates the file with only the search table, which is the
        // shape the app's helper has to upgrade from.
        SQLiteDatabase old = new SQLiteOpenHelper(InitApp.appContext, "TT_VIDEO", null, 5) {
            @Override public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table SearchHistoryTable(id text auto_increment, keyWord text primary key, time text)");
            }

            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        old.execSQL("insert into SearchHistoryTable(keyWord, time) values (?, ?)", new Object[]{"kept", "1"});
        // Closing releases the file before the app's helper opens it at its own version.
        old.close();

        // Finding "kept" shows the old rows survive the upgrade, and the two successful adds below
        // show the favourite and play history tables exist.
        assertTrue(new SearchHistoryDao().isSearchKeywordExists("kept"));
        Detail detail = new Detail();
        detail.name = "Film";
        assertTrue(new CollectDao().addCollect(detail, "http://m.kkkkwo.com/movie/film/", "線路1"));
        assertTrue(new PlayHistoryDao().addPlayHistory(detail, "http://m.kkkkwo.com/movie/film/", "線路1", "第1集"));
    }
}
