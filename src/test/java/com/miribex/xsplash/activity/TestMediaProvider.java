package com.miribex.xsplash.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

/** A MediaStore images table in memory, holding the rows a test inserts. */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        // Columns are named with the MediaStore constants, so projections written against
        // MediaStore resolve here.
        db.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DATA + " TEXT, "
                + Media.DATE_TAKEN + " INTEGER, " + Media.BUCKET_ID + " TEXT, " + Media.BUCKET_DISPLAY_NAME
                + " TEXT, " + Media.ORIENTATION + " INTEGER, " + Media.SIZE + " INTEGER, " + Media.DATE_ADDED
                + " INTEGER, " + Media.DATE_MODIFIED + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored; every query reads the same table.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that -1 then ends up as the returned
        // id.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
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
