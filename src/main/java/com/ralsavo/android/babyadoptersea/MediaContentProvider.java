package com.ralsavo.android.babyadoptersea;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ralsavo.android.babyadoptersea.media";
    private UriMatcher uriMatcher;
    private static final String TAG = "MediaContentProvider";

    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //handle files directly under img/
        uriMatcher.addURI(AUTHORITY, "img/*", 1);
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri.toString().contains("..")) throw new IllegalArgumentException();
        // The literal prefix repeats AUTHORITY, so the two must be kept in step.
        if (!uri.toString().startsWith("content://com.ralsavo.android.babyadoptersea.media/img/")) {
            throw new IllegalArgumentException();
        }

        if (uriMatcher.match(uri) == 1) {
            String fileName = uri.getLastPathSegment();
            // the decoded segment may still carry an encoded path traversal
            if (fileName != null && fileName.contains("..")) throw new IllegalArgumentException();
            File privateFile =
                    new File(
                            getContext().getCacheDir(),
                            fileName);
            // The requested mode is ignored: files always open read-only, and a file that is
            // absent makes open throw FileNotFoundException.
            return ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            Log.d(TAG, "Unsupported uri: " + uri);
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
