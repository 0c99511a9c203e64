/*
 * Formatting helpers for download progress and sizes: percentages from byte counts, locale-aware
 * percent text, sizes in megabytes through a string resource, and an empty-list check.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.Hc66c0fba;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {

    /**
     * A total of zero or below gives 0 and avoids dividing by zero; only the upper end is capped,
     * so 50 of 200 gives 25 while 250 of 200 rounds to 125 and returns 100.
     */
    public static int getPercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        int c = (int) Math.round(current / (double) total * 100);
        return Math.min(c, 100);
    }

    public static String formatPercent(int current) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        // The percent format multiplies by 100, so dividing first makes 25 print as twenty-five
        // percent in the locale's style.
        return nf.format(current / 100d);
    }

    public static String formatSize(Context context, long bytes) {
        // 字节数按MB格式化
        String fmt = Hc66c0fba._se_v1("").intern();
        if (bytes == 0) {
            return context.getString(ResourceUtils.getStringResourceId(context, fmt), Hc66c0fba._se_v1("").intern());
        } else {
            DecimalFormat df = null;
            // Thresholds are 0.1 MB (104857.6 bytes) and 0.01 MB (10485.76 bytes); 5242880 bytes
            // takes the first pattern and formats the value 5, while sizes at or below 0.01 MB,
            // negatives included, get fixed text.
            if (bytes > 102.4 * 1024) {
                df = new DecimalFormat(Hc66c0fba._se_v1("").intern());
            } else if (bytes > 10.24 * 1024) {
                df = new DecimalFormat(Hc66c0fba._se_v1("").intern());
            }
            if (df != null) {
                return context.getString(ResourceUtils.getStringResourceId(context, fmt),
                    df.format(bytes / (1024d * 1024d)));
            } else {
                return context.getString(ResourceUtils.getStringResourceId(context, fmt),
                    Hc66c0fba._se_v1("").intern());
            }
        }
    }

    public static boolean isEmpty(List<?> list) {
        return (list == null || list.size() <= 0);
    }
}
