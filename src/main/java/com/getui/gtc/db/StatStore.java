/*
 * Writes status values as rows of an integer key and a string value, and reads them back into
 * public fields. save replaces the row for a key and reports success when replace does not return
 * -1. reset stores the pending records and changes the field only after the write succeeds.
 * initCache loads every row, maps the known keys to fields and skips all others.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.logging.GtcLog;

/**
 * The status table's rows, one value per key, kept in fields: 4 remote id, 6 last check time,
 * 7 pending records, 9 local id, 15 last app info time.
 */
public class StatStore extends StatusTable {
    private static final String KEY = "id";
    private static final String VALUE = "value";

    public String remoteId;
    public String localId;
    public String records;
    public long lastCheckTime;
    public long lastAppInfoTime;

    public final boolean save(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        return replace(null, values) != -1;
    }

    public final boolean save(int key, long value) {
        // Longs are stored as decimal text, so initCache parses them back with Long.parseLong.
        return save(key, String.valueOf(value));
    }

    /** Replaces the pending records. */
    public final void reset(String value) {
        if (save(7, value)) {
            records = value;
        }
    }

    @Override
    public void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{KEY, VALUE}, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(1);
                switch (cursor.getInt(0)) {
                    case 4:
                        remoteId = value;
                        break;
                    case 6:
                        // A value that is not a number throws NumberFormatException, which is
                        // caught below, so none of the rows after it are loaded.
                        lastCheckTime = Long.parseLong(value);
                        break;
                    case 7:
                        records = value;
                        break;
                    case 9:
                        localId = value;
                        break;
                    case 15:
                        lastAppInfoTime = Long.parseLong(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        } finally {
            // Closing in finally releases the cursor even when parsing fails part way.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
