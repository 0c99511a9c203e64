/*
 * Keeps an integer flag and two timestamps per integer key in a database table, mirrored in three
 * sparse arrays so the getters read only memory. initCache fills the arrays from the stored rows.
 * putPrimaryTime and putTimes write a row with replace and update the arrays only when replace
 * does not return -1. Times are stored as text and parsed back to long, while the key and flag are
 * integer columns. Until initCache or a put has run for a key, its getters return 0.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logging.GtcLog;

/**
 * 时间操作
 */
public class TimeCacheTable extends AbstractTable {

    /**
     * 主要时间
     */
    private SparseArray<Long> primaryTimes = new SparseArray<Long>();

    /**
     * 第二时间
     */
    private SparseArray<Long> secondaryTimes = new SparseArray<Long>();
    /**
     * flag 标志
     */
    private SparseIntArray flags = new SparseIntArray();

    /**
     * 获取主要时间
     */
    public final long getPrimaryTime(int key) {
        Long value = primaryTimes.get(key);
        // A key that was never loaded or stored gives null from SparseArray, which is reported as
        // 0.
        return value == null ? 0L : value;
    }

    /**
     * 存入主要时间
     */
    public final void putPrimaryTime(int key, long time) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1("").intern(), key);                // 键
        // The time is written as a string, matching initCache, which reads this column with
        // getString and Long.parseLong.
        contentValues.put(StringDecoder._se_v1("").intern(), String.valueOf(time));  // 主要时间
        // The cache is changed only after the write succeeds, with -1 taken as failure, so a
        // failed write leaves the cached value as it was.
        if (replace(null, contentValues) != -1) {
            primaryTimes.put(key, time);
        }
    }

    /**
     * 存入第二时间及标志
     *
     * @param key 键
     * @param time 第二时间
     * @param flag flag 标志
     */
    public final void putTimes(int key, long time, int flag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1("").intern(), key);                                                       // 键
        contentValues.put(StringDecoder._se_v1("").intern(), String.valueOf(time));                                         // 第二时间
        contentValues.put(StringDecoder._se_v1("").intern(), flag);                                                     // flag 标志
        // The secondary time and the flag are cached together and only on a successful replace, so
        // the two arrays stay in step for this key.
        if (replace(null, contentValues) != -1) {
            secondaryTimes.put(key, time);
            flags.put(key, flag);
        }
    }

    /**
     * 获取第二个时间
     */
    public final long getSecondaryTime(int key) {
        Long value = secondaryTimes.get(key);
        return value == null ? 0L : value;
    }

    /**
     * 获取 key 对应的 flag 标志
     */
    public final int getFlag(int key) {
        // SparseIntArray.get returns 0 for a key it does not hold, so 0 covers both an unset key
        // and a stored flag of 0.
        return flags.get(key);
    }

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void initCache() {
        String flagName = StringDecoder._se_v1("").intern();                // flag 标志字段名
        String secondaryName = StringDecoder._se_v1("").intern();           // 第二个时间字段名
        String primaryName = StringDecoder._se_v1("").intern();             // 主要时间字段名
        String timerKeyName = StringDecoder._se_v1("").intern();            // 键字段名
        Cursor cursor = null;

        try {
            cursor = super.query(new String[]{timerKeyName, primaryName, secondaryName, flagName}, null, null);
            // A null cursor ends loading at once, leaving the arrays as they were.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int key = cursor.getInt(cursor.getColumnIndex(timerKeyName));
                // Each time column is parsed in its own try, so a missing or non-numeric value
                // skips only that time for this key while the other time and the flag still load.
                try {
                    long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(primaryName)));
                    primaryTimes.put(key, time);
                } catch (Exception e) {
                }
                try {
                    // The local named flag here holds the secondary time, parsed the same way as
                    // the primary one.
                    long flag = Long.parseLong(cursor.getString(cursor.getColumnIndex(secondaryName)));
                    secondaryTimes.put(key, flag);
                } catch (Exception e) {
                }
                int flag = cursor.getInt(cursor.getColumnIndex(flagName));
                flags.put(key, flag);
            }
        } catch (Exception e) {
            // Any other failure, such as a column that getColumnIndex cannot find, is only logged,
            // and the rows already cached before it stay in the arrays.
            GtcLog.warn(e);
        } finally {
            // The finally block closes the cursor after normal loading and after a logged failure
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
