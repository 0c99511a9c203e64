/*
 * Represents an image held either as a file or as in-memory bytes, loads the file's contents
 * lazily, and detects the image type from its leading bytes. Every constructor is private, so
 * instances can only be created by code inside this class. readBytes fills data once from the
 * file, getMimeType caches the result of resolveMimeType over those bytes, and getName falls back
 * to the file's name.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaFile {
    public File file;
    private byte[] data;
    public String name;
    public String mimeType;

    private MediaFile(File file) {
        this.file = file;
    }

    private MediaFile(String path) {
        this(new File(path));
    }

    private MediaFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    private MediaFile(String name, byte[] data, String mimeType) {
        this(name, data);
        this.mimeType = mimeType;
    }

    private MediaFile(byte[] data) {
        this.data = data;
    }

    /**
     * Runs the gif, png, jpeg and bmp signature tests in that order on input of at least 10 bytes,
     * then maps the detected kind to a return string. Shorter or unmatched input falls through to
     * the final default. For example, 10 bytes starting 0x42 0x4D fail the first three tests and
     * are detected as bmp.
     */
    private static String resolveMimeType(byte[] data) {
        String bmp = StringDecoder.decodeString("").intern();
        String png = StringDecoder.decodeString("").intern();
        String gif = StringDecoder.decodeString("").intern();
        String jpeg = StringDecoder.decodeString("").intern();
        String detected = null;

        if (data != null && data.length >= 10) {
            if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
                detected = gif;
            } else if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
                detected = png;
            } else if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
                detected = jpeg;
            } else if (data[0] == 0x42 && data[1] == 0x4D) {
                detected = bmp;
            }
        }

        if (jpeg.equals(detected)) {
            return StringDecoder.decodeString("").intern();
        } else if (gif.equals(detected)) {
            return StringDecoder.decodeString("").intern();
        } else if (png.equals(detected)) {
            return StringDecoder.decodeString("").intern();
        } else if (bmp.equals(detected)) {
            return StringDecoder.decodeString("").intern();
        }
        return StringDecoder.decodeString("").intern();
    }

    private String getName() {
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    /**
     * Runs the same tests as resolveMimeType but returns null for short or unmatched input instead
     * of a default.
     */
    private static String sniffMimeType(byte[] data) {
        if (data == null || data.length < 10) {
            return null;
        }

        if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
            return StringDecoder.decodeString("").intern();
        }
        if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
            return StringDecoder.decodeString("").intern();
        }
        if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
            return StringDecoder.decodeString("").intern();
        }
        if (data[0] == 0x42 && data[1] == 0x4D) {
            return StringDecoder.decodeString("").intern();
        }
        return null;
    }

    /**
     * The value is cached after the first call. When there is neither data nor an existing file,
     * readBytes returns null, and resolveMimeType maps that to its default.
     */
    private String getMimeType() throws IOException {
        if (mimeType == null) {
            byte[] bytes = readBytes();
            mimeType = resolveMimeType(bytes);
        }
        return mimeType;
    }

    /**
     * Reads the file one byte at a time only while data is null, then returns the stored array on
     * every later call. Returns null when there are no bytes and no existing file.
     */
    public final byte[] readBytes() throws IOException {
        if (data == null && file != null && file.exists()) {
            InputStream in = null;
            ByteArrayOutputStream bos = null;
            try {
                in = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    bos.write(b);
                }
                data = bos.toByteArray();
            } finally {
                if (bos != null) {
                    bos.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
        return data;
    }
}
