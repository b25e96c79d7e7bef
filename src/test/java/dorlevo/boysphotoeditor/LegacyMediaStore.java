/*
 * Accepts every media store insert by appending a new row id to the given uri, returns an empty
 * cursor for every query, and does nothing on delete, update or type. install() must run before
 * the code under test registers a picture, so that its resolver calls reach this provider.
 */
package dorlevo.boysphotoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Host stand-in for a device's media store as this app (written for SDK 28 and before) meets it:
 * a new picture is registered with its file path (_data). Robolectric's own media store refuses
 * _data, as SDK 29 and later do.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Insert count; the first insert gets id 1 and ids never repeat.
     */
    private long rows;

    public static void install() {
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are dropped, so a later query finds no row.
        return ContentUris.withAppendedId(uri, ++rows);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns.DATA} : projection);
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
