/*
 * Persists arbitrary objects per string id in one table. saveEntry serialises, encrypts and
 * Base64-encodes the object, then writes a row with the id, the save time and the text. getEntry
 * reverses those steps for the first matching row. Text too long for the column goes to a cache
 * file named by a digest of the id, with a placeholder value left in the row. Both methods log
 * errors: saveEntry then returns false and getEntry returns null.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hc66c0fba;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.DimEntry;
import com.getui.gtc.dim.device2.DeviceUtils;
import com.getui.gtc.dim.device2.DimLog;

import java.io.File;

public class DimTable extends AbstractTable {
    @Override
    public String getTableName() {
        return Hc66c0fba._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return Hc66c0fba._se_v1("").intern();
    }

    /**
     * Returns true only when replace gives a row id other than -1; a failure in serialising,
     * encrypting, writing the file or the insert yields false.
     */
    public final boolean saveEntry(String id, Object object) {
        long ret;

        try {
            byte[] ser = DeviceUtils.serialize(object);
            byte[] enc = SecureCryptTools.getInstance().encrypt(ser);
            String content = Base64.encodeToString(enc, Base64.DEFAULT);

            // Oversized content goes to a cache file; the column keeps a placeholder value
            if (content.length() > 2087152L) {
                // This file name must be built the same way as in getEntry, or stored content can
                // no longer be found.
                File file = new File(GtcProvider.context().getCacheDir(),
                        CryptTools.digestToHexString(Hc66c0fba._se_v1("").intern(), (id + Hc66c0fba._se_v1("").intern()).getBytes()));
                DeviceUtils.writeBytesToFile(content.getBytes(), file);
                // The placeholder is set only after the file write succeeds; if the write throws,
                // no row is written.
                content = Hc66c0fba._se_v1("").intern();
            }

            ContentValues values = new ContentValues();
            values.put(Hc66c0fba._se_v1("").intern(), id);
            values.put(Hc66c0fba._se_v1("").intern(), System.currentTimeMillis());
            values.put(Hc66c0fba._se_v1("").intern(), content);

            // A null column hack is passed; replace returns -1 on failure, which becomes false
            // below.
            ret = replace(null, values);
        } catch (Throwable t) {
            DimLog.warn(t);
            return false;
        }

        return ret != -1;
    }

    /**
     * Returns the deserialised object with its stored time, or null when no row matches or any
     * step fails.
     */
    public final DimEntry getEntry(String id) {
        String columnFileKey = Hc66c0fba._se_v1("").intern();
        String columnTime = Hc66c0fba._se_v1("").intern();

        Cursor cursor = null;
        Object entity = null;
        long time = 0;
        DimEntry entry = null;

        try {
            String[] columns = {columnTime, columnFileKey};

            String selection = Hc66c0fba._se_v1("").intern();
            String[] selectionArgs = {String.valueOf(id)};

            cursor = getReadableDatabase().query(Hc66c0fba._se_v1("").intern(), columns, selection,
                    selectionArgs, null, null, null
            );

            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(columnFileKey));
                time = cursor.getLong(cursor.getColumnIndex(columnTime));
                // Closed as soon as the values are read; finally closes it again on every path.
                cursor.close();

                // A placeholder value means the content was stored in a cache file
                if (!TextUtils.isEmpty(content) && content.equals(Hc66c0fba._se_v1("").intern())) {
                    File file = new File(GtcProvider.context().getCacheDir(),
                            CryptTools.digestToHexString(Hc66c0fba._se_v1("").intern(), (id + Hc66c0fba._se_v1("").intern()).getBytes()));
                    // If the cache file is missing, the placeholder itself goes on to decoding
                    // below; any exception there ends with null.
                    if (file.exists()) {
                        content = new String(DeviceUtils.readFileBytes(file));
                    }
                }

                // Undoes saveEntry in reverse order: Base64 decode, decrypt, then deserialise.
                byte[] bytes = Base64.decode(content, Base64.DEFAULT);
                byte[] plainBytes = SecureCryptTools.getInstance().decrypt(bytes);
                entity = DeviceUtils.deserialize(plainBytes);

                entry = new DimEntry(entity, time);
            }

        } catch (Throwable t) {
            DimLog.warn(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }
}
