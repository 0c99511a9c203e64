package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CachePathResolver {
    public Context context;

    public String cacheDir;

    /**
     * Convert the file into a URI.
     *
     * @param file File
     * @param authority URI authority
     * @return URI
     */
    public Uri toCacheUri(File file, String authority) {
        String canonicalPath = canonicalPath(file);
        if (null == canonicalPath) {
            return null;
        }
        String path = encodeCachePath(canonicalPath);
        if (null == path) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(StringDecoder.decodeString("").intern());
        builder.authority(authority);
        builder.encodedPath(path);
        return builder.build();
    }

    public final String encodeCachePath(String cacheFilePath) {
        String cacheDirPath = getCacheDir();
        if (null == cacheDirPath) {
            return null;
        }
        if (!cacheFilePath.startsWith(cacheDirPath)) {
            return null;
        }
        // Obtain the index of the file name.
        int start = cacheDirPath.endsWith(StringDecoder.decodeString("").intern()) ? cacheDirPath.length() : cacheDirPath.length() + 1;
        StringBuilder builder = new StringBuilder();
        // Obtain the file directory name.
        String id = StringDecoder.decodeString("").intern();
        builder.append(Uri.encode(id));
        builder.append('/');
        builder.append(cacheFilePath.substring(start));
        return builder.toString();
    }

    /**
     * Obtain the absolute path encoded in the URI.
     *
     * @param uri URI
     * @return Absolute path encoded in the URI
     */
    public File uriToFile(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (null == encodedPath) {
            return null;
        }
        String realPath = decodeCachePath(encodedPath);
        if (null == realPath) {
            return null;
        }
        File file = new File(realPath);
        return canonicalFile(file);
    }

    /**
     * Obtain the file with the given name in the cache directory.
     *
     * @param fileName file name
     * @return Canonical file in the cache directory
     */
    public File fileInCache(String fileName) {
        String cacheDir = getCacheDir();
        if (null == cacheDir) {
            return null;
        }
        File file = new File(cacheDir, fileName);
        return canonicalFile(file);
    }

    public final String decodeCachePath(String encodedPath) {
        // Obtain the cache directory name.
        String cacheDirPath = getCacheDir();
        if (null == cacheDirPath) {
            return null;
        }
        int firstSeparator = encodedPath.indexOf('/', 1);
        if (firstSeparator < 0) {
            return null;
        }
        String first = Uri.decode(encodedPath.substring(1, firstSeparator));
        String id = StringDecoder.decodeString("").intern();
        if (!id.equals(first)) {
            return null;
        }
        String canonicalPath = canonicalPath(new File(cacheDirPath, Uri.decode(encodedPath.substring(firstSeparator + 1))));
        if (null == canonicalPath) {
            return null;
        }
        // Determine whether cacheFilePath can be reached through cacheDirPath.
        if (!canonicalPath.startsWith(cacheDirPath)) {
            return null;
        }
        return canonicalPath;
    }

    public final String getCacheDir() {
        Context appCtx = Checker.assertNonNull(this.context, StringDecoder.decodeString("").intern());
        synchronized (this) {
            if (null == this.cacheDir) {
                File dir = appCtx.getExternalCacheDir();
                if (null != dir) {
                    this.cacheDir = canonicalPath(dir);
                } else {
                    this.cacheDir = canonicalPath(appCtx.getFilesDir());
                }
            }
            return this.cacheDir;
        }
    }

    /**
     * Set application Context
     *
     * @param ctx context
     */
    public void setContext(Context ctx) {
        if (this.context == null) {
            Checker.checkNonNull(ctx, StringDecoder.decodeString("").intern());
            this.context = ctx;
        }
    }

    /**
     * Convert the file into a canonical path.
     *
     * @param file File or folder
     * @return Canonical path name of the file or folder
     */
    public static String canonicalPath(File file) {
        if (null == file) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException exp) {
            return null;
        }
    }

    public static File canonicalFile(File file) {
        if (null == file) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException exp) {
            return null;
        }
    }
}
