package com.alritra.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's media store, as the gallery's answers need it: content://media/file/PATH lists
 * the file PATH in the DATA column.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // One row whatever the projection, selection or order: "/file/sdcard/a.png" minus the five
        // characters of "/file" gives "/sdcard/a.png".
        cursor.addRow(new Object[]{uri.getPath().substring("/file".length())});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is answered as a PNG image.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: insert gives no URI, and delete and update touch no rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
