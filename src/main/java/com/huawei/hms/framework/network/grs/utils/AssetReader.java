/*
 * Reads a whole asset into a string decoded with a fixed charset, returning an empty string when
 * the name is empty or reading fails.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * read asset file.
 */
public class AssetReader {

    private static final String tag = "";

    public static String readAssetAsString(String assetName, Context context) {
        if (TextUtils.isEmpty(assetName)) {
            return "";
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            byte[] buf = new byte[8192];
            // Reads 8192-byte chunks until -1; a 20000-byte asset takes reads of 8192, 8192 and
            // 3616 bytes.
            for (int readBytes; (readBytes = is.read(buf)) != -1; ) {
                content.write(buf, 0, readBytes);
            }
            content.flush();
            return new String(content.toByteArray(), StringDecoder._se_v1("").intern());
        } catch (IOException ioe) {
            // The failure falls through to the empty-string return below.
            Logger.w(tag, StringDecoder._se_v1("").intern(), assetName);
        } finally {
            // Runs on every path, so both streams are closed even after a failed read.
            IoUtils.closeSecure(content);
            IoUtils.closeSecure(is);
        }
        return "";
    }
}
