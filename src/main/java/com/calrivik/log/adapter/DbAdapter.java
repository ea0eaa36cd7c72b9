package com.calrivik.log.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 待上报事件的本地存储（SQLite），数据库以包名命名
 */
public class DbAdapter {

    private static final String TABLE_EVENTS = "events";
    private static final String KEY_ID = "_id";
    private static final String KEY_DATA = "data";
    private static final String KEY_CREATED_AT = "created_at";

    private static DbAdapter instance;

    private final SQLiteOpenHelper mDb;

    private DbAdapter(Context context, String dbName) {
        // Application context, so the singleton keeps no Activity alive. Version 1 with an empty
        // onUpgrade: a schema change needs a version bump and upgrade code, or old installs keep
        // the old table.
        mDb = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_DATA + " TEXT NOT NULL, " + KEY_CREATED_AT + " INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbAdapter getInstance(Context context, String packageName) {
        if (instance == null) {
            // Only the first call's context and package name count; later calls share this
            // database.
            instance = new DbAdapter(context, packageName + "_ga.db");
        }
        return instance;
    }

    /**
     * 存入一条事件，返回队列中的事件数
     */
    public synchronized long addJSON(String json) {
        SQLiteDatabase db = mDb.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATA, json);
        values.put(KEY_CREATED_AT, System.currentTimeMillis());
        // insert returns -1 on failure instead of throwing, and the count is taken anyway.
        db.insert(TABLE_EVENTS, null, values);
        // Counted after the insert, so the first event gives 1.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_EVENTS, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * 按存入顺序取出至多 limit 条事件：id -> 事件json
     */
    public synchronized LinkedHashMap<Long, String> getEvents(int limit) {
        LinkedHashMap<Long, String> events = new LinkedHashMap<>();
        // The autoincrement id follows insert order, and the LinkedHashMap keeps it. In SQLite a
        // negative limit means no limit.
        try (Cursor cursor = mDb.getReadableDatabase().rawQuery("SELECT " + KEY_ID + ", " + KEY_DATA + " FROM "
                + TABLE_EVENTS + " ORDER BY " + KEY_ID + " LIMIT ?", new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return events;
    }

    public synchronized void deleteEvents(List<Long> ids) {
        SQLiteDatabase db = mDb.getWritableDatabase();
        // One transaction, so all deletes land together or none do, with a single commit.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(TABLE_EVENTS, KEY_ID + " = ?", new String[]{String.valueOf(id)});
            }
            // Without this, endTransaction rolls back every delete.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteAllEvents() {
        // A null where clause deletes every row. The table stays, and AUTOINCREMENT ids keep
        // rising.
        mDb.getWritableDatabase().delete(TABLE_EVENTS, null, null);
    }
}
