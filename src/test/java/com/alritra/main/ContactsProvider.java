package com.alritra.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's address book, as the contacts provider hands it out: name and phone of each added contact. */
public class ContactsProvider extends ContentProvider {

    /**
     * Rows are kept in the order added, as name then phone.
     */
    private final List<Object[]> rows = new ArrayList<>();

    public void add(String name, String phone) {
        rows.add(new Object[]{name, phone});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor takes the caller's projection, which must have two columns, or addRow fails.
        // Selection, args and sort are ignored, so every row is returned.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
