/*
 * Keeps one process-wide application context, which other classes read through the static
 * context(). The context is set when the system creates this provider, which on Android happens
 * before Application.onCreate. Every data method returns null or 0, so the provider serves as the
 * startup hook and the holder of the shared context.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Holds the application context for the whole module; the provider sets it when the app starts.
 */
public class GtcProvider extends ContentProvider {
    /**
     * Volatile so that a context set on the main thread is seen by worker threads that read it
     * later.
     */
    private static volatile Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Prefers the application context so that no Activity or Service is held, and falls
            // back to the given context when that is null.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /**
     * External storage root, or the app's files dir when there is none.
     */
    public static String getSdcardPath() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        // Gives an empty string when neither the external root nor a files dir is available, for
        // example before any context has been set.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
