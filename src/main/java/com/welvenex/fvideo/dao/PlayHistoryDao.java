/*
 * Keeps the play history in PlayHistoryTable1, one row per detail url. addPlayHistory writes or
 * overwrites an entry with a fresh timestamp. getPlayHistories returns the entries newest first as
 * Movie objects, including line and level, while the remove and clear methods delete rows.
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

public class PlayHistoryDao {

    private SQLiteDatabase db;

    public PlayHistoryDao() {
        db = AppDatabaseHelper.getDatabase();
    }

    public boolean addPlayHistory(Detail detail, String url, String line, String level) {
        ContentValues values = new ContentValues();
        values.put("title", detail.name);
        values.put("url", detail.url);
        values.put("action", detail.actor);
        values.put("link", url);
        values.put("state", detail.state);
        values.put("category", detail.category);
        values.put("line", line);
        values.put("level", level);
        values.put("time", TimeUtils.currentTimestamp());
        // replace removes any row with the same url key before inserting, so replaying a detail
        // refreshes its time and moves it to the top of the list.
        long result = db.replace("PlayHistoryTable1", null, values);
        if (result == -1){
            // This fallback updates rows by link, but the method still returns false because
            // result comes from the failed replace.
            db.update("PlayHistoryTable1", values, "link=?", new String[]{url});
        }
        return result != -1;
    }

    public List<Movie> getPlayHistories() {
        Cursor cursor = this.db.query("PlayHistoryTable1", null, null, null, null, null, "time desc");
        List<Movie> playHistories = new ArrayList<>();
        while (cursor.moveToNext()) {
            Movie movie = new Movie();
            // Indices follow the create statement: url goes to imgUrl, category to clarity, and
            // the time column at index 8 is not read.
            movie.title = cursor.getString(1);
            movie.imgUrl = cursor.getString(0);
            movie.action = cursor.getString(3);
            movie.link = cursor.getString(4);
            movie.state = cursor.getString(2);
            movie.clarity = cursor.getString(5);
            movie.line = cursor.getString(6);
            movie.level = cursor.getString(7);
            playHistories.add(movie);
        }
        cursor.close();
        return playHistories;
    }

    public boolean removePlayHistory(String link) {
        // The row count from delete is never -1, so this is true even when nothing matched.
        long result = this.db.delete("PlayHistoryTable1", "link=?", new String[]{link});
        return result != -1;
    }

    public boolean clearPlayHistories() {
        long result = this.db.delete("PlayHistoryTable1", null, null);
        return result != -1;
    }

}
