package com.obrilix.sagosim.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The host's part for the phone's media store: Robolectric has no MediaStore provider, so this one
 * answers the app's queries on the images and video tables (util/MediaUtil) from the rows a test
 * adds, as the media scanner adds a row for each photo or video it finds on the phone.
 */
public class Media extends ContentProvider {

    public static final String IMAGES = "images";
    public static final String VIDEO = "video";

    private SQLiteDatabase db;

    /** Registers the provider for the media authority for the running test. */
    public static Media install() {
        return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{IMAGES, VIDEO}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _display_name TEXT, date_added INTEGER,"
                    + " _data TEXT, _size INTEGER, height INTEGER)");
        }
        return true;
    }

    /** The row the scanner keeps for a file: table IMAGES or VIDEO, dateAdded in seconds. */
    public void add(String table, File file, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("date_added", dateAdded);
        row.put("_data", file.getAbsolutePath());
        row.put("_size", file.length());
        row.put("height", 480);
        db.insert(table, null, row);
    }

    /** content://media/external/{images|video}/media */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
