/*
 * Opens the app's single SQLite database, named TT_VIDEO, at schema version 7 and shares one
 * writable connection with the DAOs. getDatabase creates the helper from InitApp.appContext on
 * first use, so that context must be set beforehand. Both accessors are synchronized, so
 * concurrent first calls still produce one helper and one connection. onCreate builds all three
 * tables, and onUpgrade adds two of them for older files.
 */
package com.welvenex.fvideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvenex.fvideo.InitApp;
import lib.log.core.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every DAO instance reuses this connection, and it is never closed here.
     */
    private static SQLiteDatabase database;
    private static AppDatabaseHelper instance;

    private AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (null == database) {
            database = getInstance().getWritableDatabase();
        }
        return database;
    }

    private static synchronized AppDatabaseHelper getInstance() {
        if (null == instance) {
            // Raising the version makes SQLiteOpenHelper run onUpgrade on the next open of an
            // existing file.
            instance = new AppDatabaseHelper(InitApp.appContext, "TT_VIDEO", null, 7);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order in these statements fixes the cursor indices the DAOs read by position.
        db.execSQL("create table if not exists SearchHistoryTable(id text auto_increment, keyWord text primary key, time text) ");
        db.execSQL("create table if not exists PlayHistoryTable1(url text primary key, title text, state text, action text, link text, category text, line text, level text, time text) ");
        db.execSQL("create table if not exists CollectTable1(url text primary key, title text, state text, action text, link text, category text, line text, time text) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log("old" + oldVersion);
        // Databases from before version 7 get the play history and collect tables created
        if (oldVersion <= 6) {
            db.execSQL("create table if not exists PlayHistoryTable1(url text primary key, title text, state text, action text, link text, category text, line text, level text, time text) ");
            db.execSQL("create table if not exists CollectTable1(url text primary key, title text, state text, action text, link text, category text, line text, time text) ");

        }
    }

}
