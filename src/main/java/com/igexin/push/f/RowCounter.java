/*
 * Counts the rows of one table of the push database through DatabaseHelper.query with no filter
 * and no ordering. Any failure is logged and gives 0, and a cursor that was opened is always
 * closed.
 */
package com.igexin.push.f;

import android.database.Cursor;

import apkmanager.stringen.v1.Hc66c0fba;

import com.igexin.log.LogUtil;
import com.igexin.push.core.DataManager;

public final class RowCounter {
    private static final String a_4 = "";

    public static int countRows() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = DataManager.Holder.getInstance().dbHelper.query(Hc66c0fba._se_v1("").intern(), (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable t) {
            LogUtil.logMessage(Hc66c0fba._se_v1("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
