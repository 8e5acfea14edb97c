/*
 * Records search keywords in SearchHistoryTable with a timestamp, keyed by the keyword itself.
 * Because keyWord is the primary key, addSearchKeyword returns false for a keyword already stored.
 * isSearchKeywordExists and updateSearchKeyword handle that case by refreshing the time instead.
 * getSearchHistories lists the keywords newest first.
 */
package com.welvenex.fvideo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvenex.fvideo.bean.search.SearchHistoryBean;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    private SQLiteDatabase db;

    public SearchHistoryDao() {
        db = AppDatabaseHelper.getDatabase();
    }

    public boolean addSearchKeyword(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyWord", keyword);
        values.put("time", TimeUtils.currentTimestamp());
        // A duplicate keyword violates the primary key, so insert returns -1 and this returns
        // false.
        long result = db.insert("SearchHistoryTable", null, values);
        return result != -1;
    }

    public List<SearchHistoryBean> getSearchHistories() {
        Cursor cursor = this.db.query("SearchHistoryTable", null, null, null, null, null, "time desc");
        List<SearchHistoryBean> searchHistories = new ArrayList<>();
        while (cursor.moveToNext()) {
            SearchHistoryBean historyBean = new SearchHistoryBean();
            // Column 0 is id, which add never sets, so only keyWord at index 1 and time at index 2
            // are read.
            historyBean.setKeyWord(cursor.getString(1));
            historyBean.setTime(cursor.getString(2));
            searchHistories.add(historyBean);
        }
        cursor.close();
        return searchHistories;
    }

    public boolean clearSearchHistories() {
        long result = this.db.delete("SearchHistoryTable", null, null);
        return result != -1;
    }

    public boolean isSearchKeywordExists(String keyWord) {
        boolean isExist = false;
        // The = comparison on text is exact and case-sensitive under SQLite's default collation.
        Cursor cursor = this.db.query("SearchHistoryTable", null, "keyWord=?", new String[]{keyWord}, null, null, null);
        if (cursor.moveToNext()) {
            isExist = true;
            cursor.close();
        } else {
            cursor.close();
            isExist = false;
        }
        return isExist;
    }

    public boolean updateSearchKeyword(String keyWord) {
        ContentValues values = new ContentValues();
        // Writing the same keyword back leaves the key unchanged; only the time moves, which lifts
        // the keyword to the top of getSearchHistories.
        values.put("keyWord", keyWord);
        values.put("time", TimeUtils.currentTimestamp());
        // update returns the number of rows changed, so a missing keyword gives 0 and the method
        // still returns true.
        long result = this.db.update("SearchHistoryTable", values, "keyWord=?", new String[]{keyWord});
        return result != -1;
    }

    public boolean removeSearchKeyword(String keyWord) {
        long result = this.db.delete("SearchHistoryTable", "keyWord=?", new String[]{keyWord});
        return result != -1;
    }
}
