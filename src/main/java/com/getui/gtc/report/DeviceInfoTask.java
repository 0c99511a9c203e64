/*
 * Keeps a growing list of device records in StatStore and uploads it as one batch. Each run
 * refreshes the switch and interval from the server map and returns early if disabled. It clears
 * the stored list when the first record is over a week old or the list holds more than 300
 * records, then appends a new record of time, client id, app key and UTC offset, and saves the
 * list. Once the interval since the last check time has passed, the whole list is sent under code
 * 301, the check time is saved and the list is cleared.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.db.LocalStore;
import com.getui.gtc.db.StatStore;
import com.getui.gtc.dim.config2.DimConfigLoader;
import com.getui.gtc.http.ServerRequest;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.net.ServerReporter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoTask implements ScheduledTask {
    /**
     * True by default, so runs go ahead without a server switch.
     */
    private boolean enabled = true;
    /**
     * The default interval is 10 seconds (10,000 ms); the server value in seconds replaces it.
     */
    private long intervalMillis = 10000;
    /**
     * The stored record list as read right after the append; this is what gets uploaded.
     */
    private String cachedData;

    public DeviceInfoTask() {
    }

    @Override
    public final void run() {
        String intervalKey = StringDecoder._se_v1("").intern();
        String switchKey = StringDecoder._se_v1("").intern();
        final Map<String, String> map = ServerRequest.requestWithCallback(null);
        if (null != map && map.size() > 0) {
            try {
                if (map.containsKey(switchKey)) {
                    enabled = Boolean.parseBoolean(map.get(switchKey));
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            try {
                if (map.containsKey(intervalKey)) {
                    intervalMillis = Long.parseLong(map.get(intervalKey)) * 1000;
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
        }

        if (!enabled) {
            GtcLog.warn(StringDecoder._se_v1("").intern());
            return;
        }

        final String records = LocalStore.getInstance().statStore.records;
        String recordSeparator = StringDecoder._se_v1("").intern();
        String datePattern = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(records)) {
            try {
                // Only the first record is dated. Records are appended at the end, so the first is
                // the oldest, and its leading field is the timestamp.
                final String[] records_batches = records.split(recordSeparator);
                String[] records_batches_lie_ = records_batches[0].split(StringDecoder._se_v1("").intern());
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat(datePattern, Locale.CHINA);
                final Date parse = dateFormat.parse(records_batches_lie_[0]);

                // stored records older than a week or too many of them are dropped
                if (System.currentTimeMillis() - parse.getTime() > 7 * 24 * 3600 * 1000 || records_batches.length > 300) {
                    // The week limit is 604,800,000 ms. A first record 8 days old (691,200,000 ms)
                    // clears the whole list, not just the old entries, and the record built below
                    // starts a fresh list.
                    LocalStore.getInstance().statStore.reset("");
                    GtcLog.debug(StringDecoder._se_v1("").intern());
                }
            } catch (Exception e) {
                // A parse failure, such as a first field that does not match the date pattern, is
                // logged, and the records are kept.
                GtcLog.warn(StringDecoder._se_v1("").intern() + e.toString());
            }
        }

        final String time = ReportScheduler.sanitize(new SimpleDateFormat(datePattern, Locale.CHINA).format(new Date()));
        String fieldSeparator = StringDecoder._se_v1("").intern();
        final String cid = ReportScheduler.sanitize(ClientIdManager.clientId);
        String appKey = ReportScheduler.sanitize(ClientIdManager.appKey);
        String offsetSeparator = StringDecoder._se_v1("").intern();
        DimConfigLoader.InstanceHolder.getInstance();
        Calendar calendar = Calendar.getInstance();
        // ZONE_OFFSET and DST_OFFSET are both in milliseconds. Their sum divided by 3,600,000
        // gives hours, so an offset of 19,800,000 ms becomes 5.5.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // UTC offset in hours
        double v = (zoneOffset + dstOffset) / (60.0 * 60 * 1000);
        NumberFormat numberFormat =
                NumberFormat.getNumberInstance();
        // Two fraction digits are enough for quarter-hour offsets such as 5.75.
        numberFormat.setMaximumFractionDigits(2);
        String value =
                time + fieldSeparator + cid + fieldSeparator + appKey + offsetSeparator +
                        ReportScheduler.sanitize(numberFormat.format(v));

        StatStore store = LocalStore.getInstance().statStore;
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(store.records)) {
                // The new record goes at the end, after the record separator, so the first record
                // stays the oldest.
                value = store.records + recordSeparator + value;
            }

            // The field is updated only when save succeeds. If save fails, the upload below uses
            // the list stored before this record.
            if (store.save(7, value)) {
                store.records = value;
            }
        }
        cachedData = LocalStore.getInstance().statStore.records;

        try {
            long curTs = System.currentTimeMillis();
            long lastCheckTs = LocalStore.getInstance().statStore.lastCheckTime;
            // With the default 10 s interval, a run 4 s after the last check returns here, leaving
            // the new record stored for a later batch.
            if (curTs - lastCheckTs < intervalMillis) return;

            ServerReporter.reportWithRetry(cachedData, 301);

            StatStore checkStore = LocalStore.getInstance().statStore;
            if (checkStore.save(6, curTs)) {
                checkStore.lastCheckTime = curTs;
            }

            // Clearing after the upload starts the next batch empty. If the send or save throws,
            // the catch skips this step, so the records stay and are sent again together with
            // later ones.
            LocalStore.getInstance().statStore.reset("");
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern();
            GtcLog.error(message + e.toString());
        }
    }
}
