/*
 * Read-only content provider for files of the update cache. A shared static CachePathResolver gets
 * the application context in onCreate or getLocalFile, then maps file names and content URIs to
 * files. openFile opens the resolved file read-only. Query, getType, insert, delete and update do
 * nothing and return null or 0.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CachePathResolver;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands out the downloaded update package of the cache directory, read-only.
 */
public class UpdateProvider extends ContentProvider {
    private static final CachePathResolver RESOLVER = new CachePathResolver();

    public static File getLocalFile(Context context, String fileName) {
        // Setting the context here lets a caller resolve a file without depending on the
        // provider's onCreate having run.
        RESOLVER.setContext(context.getApplicationContext());
        return RESOLVER.fileInCache(fileName);
    }

    @Override
    public boolean onCreate() {
        RESOLVER.setContext(getContext().getApplicationContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = RESOLVER.uriToFile(uri);
        // A URI the resolver cannot map to a file is reported as FileNotFoundException carrying
        // the URI text.
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode argument is ignored: the file is always opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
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
