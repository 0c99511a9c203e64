/*
 * Copies a folder tree file by file and deletes one bottom-up.
 */
package com.meizu.cloud.pushsdk.notification.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes folders; a missing path is left alone.
 */
public class FileUtils {

    public static void copyDirectory(String from, String to) throws IOException {
        File source = new File(from);
        File[] children = source.listFiles();
        // listFiles returns null for a missing path or a plain file, so nothing is copied and no
        // target is made.
        if (children == null) {
            return;
        }
        File target = new File(to);
        // Makes the target with any missing parents; same-named files there are overwritten.
        target.mkdirs();
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), dest.getPath());
            } else {
                // Opened before the try, so the finally closes it even when opening the output
                // fails.
                InputStream in = new FileInputStream(child);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(dest);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }
    }

    public static void deleteDirectory(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first since File.delete fails on a non-empty folder; a plain file
                // lists null and is deleted at once.
                deleteDirectory(child.getPath());
            }
        }
        file.delete();
    }
}
