/*
 * Stores favourited entries in CollectTable1 of the shared connection from AppDatabaseHelper.
 * addCollect writes a Detail with its link, line and a timestamp. getCollects reads the rows
 * newest first as Movie objects, and the other methods delete rows or test them by link. Every
 * call runs synchronously on the caller's thread.
 */
package com.welvenex.fvideo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {

    private SQLiteDatabase db;

    public CollectDao() {
        db = AppDatabaseHelper.getDatabase();
    }

    /**
     * Returns false when insert reports -1, for instance when detail.url already keys a row, so
     * favouriting the same detail twice fails.
     */
    public boolean addCollect(Detail detail, String url, String line) {
        ContentValues values = new ContentValues();
        values.put("title", detail.name);
        values.put("url", detail.url);
        values.put("action", detail.actor);
        values.put("link", url);
        values.put("state", detail.state);
        values.put("category", detail.category);
        values.put("line", line);
        values.put("time", TimeUtils.currentTimestamp());
        long result = db.insert("CollectTable1", null, values);
        return result != -1;
    }

    public List<Movie> getCollects() {
        // Passing null for the columns returns them in table order: url, title, state, action,
        // link, category, line, time.
        Cursor cursor = this.db.query("CollectTable1", null, null, null, null, null, "time desc");
        List<Movie> collects = new ArrayList<>();
        while (cursor.moveToNext()) {
            Movie movie = new Movie();
            // Indices follow that column order, so the stored url becomes imgUrl and category
            // becomes clarity.
            movie.title = cursor.getString(1);
            movie.imgUrl = cursor.getString(0);
            movie.action = cursor.getString(3);
            movie.link = cursor.getString(4);
            movie.state = cursor.getString(2);
            movie.clarity = cursor.getString(5);
            movie.line = cursor.getString(6);
            collects.add(movie);
        }
        cursor.close();
        return collects;
    }

    public boolean removeCollect(String link) {
        // delete returns the count of removed rows, so this is true whenever the call returns,
        // even if no row had this link.
        long result = this.db.delete("CollectTable1", "link=?", new String[]{link});
        return result != -1;
    }

    public boolean clearCollects() {
        long result = this.db.delete("CollectTable1", null, null);
        return result != -1;
    }

    /**
     * Matches the link column, which holds the url argument given to addCollect.
     */
    public boolean isCollected(String url) {
        boolean isExist = false;
        Cursor cursor = this.db.query("CollectTable1", null, "link=?", new String[]{url}, null, null, null);
        if (cursor.moveToNext()) {
            isExist = true;
            cursor.close();
        } else {
            cursor.close();
            isExist = false;
        }
        return isExist;
    }
}
