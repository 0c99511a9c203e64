/*
 * Downloads a config item's detail URL to a local file, guarded by a per-item rate check.
 * checkRateLimit reads and rewrites a stored count and window start in LocalStore on every call,
 * and download makes no request when the check reports a block.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.LocalStore;
import com.getui.gtc.entity.ConfigSet.ConfigItem;

import java.io.File;

public final class FileDownloader {

    public static void download(ConfigItem configItem, String destinationPath) throws Exception {
        if (checkRateLimit(configItem)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        Request request = new Request.Builder().url(configItem.detailUrl)
                .method(StringDecoder._se_v1("").intern()).build();
        Response response = HttpClientHolder.client.newCall(request).execute();
        // A missing body fails before anything is written at destinationPath.
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        response.body().file(new File(destinationPath));
    }

    /**
     * Returns true to block. Starting from count 0, each call within an hour of the window start
     * adds one and is allowed, so ten downloads pass. The eleventh call sees 10, stores -1 and
     * blocks. Blocked calls keep blocking until more than an hour has passed since the block. The
     * call that then resets count to 0 still returns true, and the next call is allowed. A window
     * older than an hour also resets to 0 and allows.
     */
    private static boolean checkRateLimit(ConfigItem configItem) {
        int count = LocalStore.getInstance().itemRecords.getFlag(configItem.itemId);
        long firstTimestamp = LocalStore.getInstance().itemRecords.getSecondaryTime(configItem.itemId);
        long currentTimestamp = System.currentTimeMillis();
        boolean shouldStop = true;

        if (count >= 10) {
            // We've hit the hard limit, block until the time threshold passes
            firstTimestamp = currentTimestamp;
            count = -1;
        } else {
            long timeDiff = currentTimestamp - firstTimestamp;

            if (count < 0) {
                // Count is negative, meaning we're waiting for the threshold time to pass
                if (timeDiff > 60 * 60 * 1000) {
                    // Time threshold passed, reset everything
                    firstTimestamp = currentTimestamp;
                    count = 0;
                }
            } else {
                if (timeDiff > 60 * 60 * 1000) {
                    // Time threshold passed, reset and allow
                    firstTimestamp = currentTimestamp;
                    count = 0;
                    shouldStop = false;
                } else {
                    // Within the time threshold, count this attempt
                    count++;
                    shouldStop = false;
                }
            }
        }

        LocalStore.getInstance().itemRecords.putTimes(configItem.itemId, firstTimestamp, count);
        return shouldStop;
    }
}
