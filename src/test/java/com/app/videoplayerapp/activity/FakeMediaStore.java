/*
 * An in-memory ContentProvider registered under the media authority, so resolver calls on
 * MediaStore uris read and write one SQLite table of video rows. install clears FileProvider's
 * static root cache and then creates the provider. add writes a zero-filled file under external
 * storage and inserts its row through the app's resolver, which lands in the same table. A uri
 * ending in digits narrows query, update and delete to that _id. call answers any method with an
 * immutable PendingIntent whose action is the method name.
 */
package com.app.videoplayerapp.activity;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Test stand-in for the "media" provider: every MediaStore uri is one table of video rows (a
 * trailing number selects a row), and a write request hands back a PendingIntent.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    static FakeMediaStore install() {
        // FileProvider caches its roots statically, and each test has other storage dirs.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The authority must be media, MediaStore's own, for EXTERNAL_CONTENT_URI to resolve to
        // this provider.
        return Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get();
    }

    /** Writes a file of the given length under external storage and adds its MediaStore row. */
    static File add(String dir, String name, String bucketId, int length, long dateSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", dir);
        v.put("_size", length);
        // Every row gets the same 61 s duration and 640x360 resolution; only the path, names, size
        // and date vary.
        v.put("duration", 61000);
        v.put("date_modified", dateSeconds);
        v.put("mime_type", "video/mp4");
        v.put("resolution", "640x360");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows live only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER,"
                + " mime_type TEXT, resolution TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // For .../video/media/12 the filter becomes _id=12 and the caller's selection is dropped;
        // a uri ending in a word keeps the selection.
        return last.matches("\\d+") ? "_id=" + last : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("video", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the uri; SQLiteDatabase.insert reports a failure as -1,
        // which is appended as it is.
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // where returns the caller's selection object itself only when the uri has no id, so this
        // reference test passes the args only then; _id=12 has no placeholders to bind.
        return db.delete("video", where(uri, selection), where(uri, selection) == selection ? args : null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("video", values, where(uri, selection), where(uri, selection) == selection ? args : null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Uses request code 0 and FLAG_IMMUTABLE; the intent's action is the name of the called
        // method.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
