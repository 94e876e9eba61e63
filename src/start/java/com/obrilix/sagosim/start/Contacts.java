package com.obrilix.sagosim.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * The host's part for the phone's address book: Robolectric has no ContactsContract provider, so
 * this one answers the app's queries (util/ContactsUtils) from the rows a test puts in. One table
 * of phone rows (contact_id, display_name, data1 = number); contacts are the contact_ids that
 * have rows. The contacts app's own screens (insert, edit) are the test's part: add and edit.
 * A test may make one number's name lookups off the main thread wait (slow), as a busy phone's would.
 * It counts the cursors it has handed out that are not closed yet (open), as a phone's StrictMode would see them leak.
 */
public class Contacts extends ContentProvider {

    private SQLiteDatabase db;
    private long nextId = 1;
    /** While set, lookups of this number off the main thread wait. */
    public volatile String slow;
    /** The cursors handed out and not closed yet. */
    public final AtomicInteger open = new AtomicInteger();

    /** Registers the provider for com.android.contacts for the running test. */
    public static Contacts install() {
        return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
        return true;
    }

    /** A new contact with its numbers; returns its id. */
    public long add(String name, String... numbers) {
        long id = nextId++;
        edit(id, name, numbers);
        return id;
    }

    /** What the contacts app's editor does: the contact's name and numbers are replaced. */
    public void edit(long id, String name, String... numbers) {
        db.delete("data", "contact_id=?", new String[]{String.valueOf(id)});
        for (String number : numbers) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("display_name", name);
            row.put("data1", number);
            db.insert("data", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = answer(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        open.incrementAndGet();
        AtomicBoolean closed = new AtomicBoolean();
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                if (closed.compareAndSet(false, true)) {
                    open.decrementAndGet();
                }
                super.close();
            }
        };
    }

    private Cursor answer(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() <= 2 && path.get(0).equals("contacts")) {   // all, or the one a picker returns
            boolean one = path.size() == 2;
            return db.rawQuery("SELECT contact_id AS _id, MIN(display_name) AS display_name, 1 AS has_phone_number"
                    + " FROM data" + (one ? " WHERE contact_id=?" : "") + " GROUP BY contact_id ORDER BY contact_id",
                    one ? new String[]{path.get(1)} : null);
        }
        if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
            while (slow != null && Looper.myLooper() != Looper.getMainLooper() && Arrays.toString(selectionArgs).contains(slow)) {
                LockSupport.parkNanos(10_000_000L);
            }
            return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (path.size() == 4 && path.get(0).equals("data") && path.get(2).equals("filter")) {
            return db.query("data", projection, "replace(data1, ' ', '')=?",
                    new String[]{path.get(3).replace(" ", "")}, null, null, null);
        }
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo")) {
            // every contact has a 1 px photo: Robolectric's BitmapFactory throws on the null stream
            // that a contact without one gives, where Android returns null
            MatrixCursor photo = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
            photo.addRow(new Object[]{Base64.getDecoder().decode(PHOTO)});
            return photo;
        }
        return null;
    }

    private static final String PHOTO =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return uri.getPathSegments().equals(java.util.Collections.singletonList("data"))
                ? db.delete("data", selection, selectionArgs) : 0;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
