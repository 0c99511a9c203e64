/*
 * Holds CounterRecords in memory grouped by platform and package, writes them to numbered files
 * under the external files directory, and uploads saved files. setRecords must supply the map
 * before add has any effect. flush appends each group to the first usable file through
 * CacheFileUtil.appendRecords and then clears the map. uploadCachedFiles moves files from one
 * decoded directory name to another, reads each one through CacheFileUtil.readRecords, deletes it
 * and sends its JSON lines.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CounterRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CacheManager implements CacheController {
	public Context context;
	/**
	 * The inner map is keyed by CacheFileUtil.buildKey; setRecords stores the reference it is
	 * given, so the caller shares this map.
	 */
	private HashMap<String, HashMap<String, BaseRecord>> cacheMap; // keyed by platform and package

	public CacheManager(Context context) {
		this.context = context;
	}

	@Override
	public final void uploadCachedFiles() {
		String sourceName = StringDecoder.decodeString("").intern();
		String targetName = StringDecoder.decodeString("").intern();
		StatsFileHelper.moveFiles(this.context, sourceName, targetName);
		File[] files = StatsFileHelper.listFiles(this.context, targetName);
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file != null) {
					List<String> records = CacheFileUtil.readRecords(file.getAbsolutePath());
					// The file is deleted once its records are in memory, so those lines are read
					// only once, whatever sendRecords then does.
					file.delete();
					sendRecords(records);
				}
			}
		}
	}

	@Override
	public final void add(BaseRecord baseRecord) {
		if (!(baseRecord instanceof CounterRecord) || cacheMap == null) {
			return;
		}
		CounterRecord counterRecord = (CounterRecord) baseRecord;
		String mergeKey = String.valueOf(counterRecord.platform) + StringDecoder.decodeString("").intern() + counterRecord.appPackage;
		String recordKey = CacheFileUtil.buildKey(counterRecord);
		HashMap<String, BaseRecord> recordsMap = this.cacheMap.get(mergeKey);
		if (recordsMap == null) {
			recordsMap = new HashMap<>();
		}
		CounterRecord counterRecord2 = (CounterRecord) recordsMap.get(recordKey);
		if (counterRecord2 != null) {
			// If stored 5 and 100 meet incoming 3 and 20, the incoming record becomes 8 and 120
			// and replaces the stored one.
			counterRecord.durationMs += counterRecord2.durationMs;
			counterRecord.timestamp += counterRecord2.timestamp;
		}
		recordsMap.put(recordKey, counterRecord);
		// The group is put back because it may be the new map created above.
		this.cacheMap.put(mergeKey, recordsMap);
	}

	@Override
	public final void setRecords(HashMap<String, HashMap<String, BaseRecord>> map) {
		this.cacheMap = map;
	}

	public void sendRecords(List<String> list) {
		StatsFileHelper.uploadRecords(this.context, list);
	}

	@Override
	public final void flush() {
		String fileName;
		String basePath;
		if (this.cacheMap != null) {
			if (this.cacheMap.size() > 0) {
				Iterator<String> it = this.cacheMap.keySet().iterator();
				while (it.hasNext()) {
					HashMap<String, BaseRecord> records = this.cacheMap.get(it.next());
					if (records != null && records.size() > 0) {
						BaseRecord[] recordArray = new BaseRecord[records.size()];
						records.values().toArray(recordArray);
						// Every record in a group shares the platform and package that formed its
						// group key, so the first record is enough to name the file.
						BaseRecord firstRecord = recordArray[0];
						int platform = firstRecord.platform;
						String appPackage = firstRecord.appPackage;
						// A non-positive platform or an empty package gives an empty file name, so
						// the candidates below are built from the directory path itself.
						if (platform <= 0 || TextUtils.isEmpty(appPackage)) {
							fileName = "";
						} else {
							StringBuilder sb = new StringBuilder();
							sb.append(platform);
							sb.append(StringDecoder.decodeString("").intern());
							sb.append(appPackage);
							fileName = sb.toString();
						}
						File externalFilesDir = this.context.getExternalFilesDir(StringDecoder.decodeString("").intern());
						if (externalFilesDir == null) {
							Logger.warn(StringDecoder.decodeString("").intern());
							basePath = null;
						} else {
							if (!externalFilesDir.exists()) {
								externalFilesDir.mkdirs();
							}
							basePath = new File(externalFilesDir, fileName).getAbsolutePath();
						}
						// pick the first usable numbered file for this platform and package
						String filePath = null;
						if (!TextUtils.isEmpty(basePath)) {
							// Tries the suffixes 0 to 19 and keeps the first that
							// StatsFileHelper.isFileUsable accepts.
							for (int index = 0; index < 20; index++) {
								String candidate = basePath + index;
								if (StatsFileHelper.isFileUsable(this.context, candidate)) {
									filePath = candidate;
									break;
								}
							}
						}
						// When no candidate is usable, this group is not written, and the clear
						// below discards it.
						if (!TextUtils.isEmpty(filePath)) {
							CacheFileUtil.appendRecords(filePath, recordArray);
						}
					}
				}
			}
			// The map is cleared even when it is already empty; later add calls keep filling this
			// same object.
			this.cacheMap.clear();
		}
	}
}
