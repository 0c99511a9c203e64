/*
 * Keeps per-record counter totals in text files and reads them back as JSON strings. Each line
 * pairs a key from buildKey (platform, appPackage, sdkVersion and count) with a value holding
 * durationMs and timestamp, joined by decoded separators. appendRecords locks a companion file,
 * loads the existing lines through readMap, adds the new values onto matching keys, and rewrites
 * the whole file through writeMap. readRecords takes the same lock, rebuilds each line into a
 * CounterRecord through parseRecord and parseCounts, and returns their JSON forms. Because both
 * public paths lock the same companion file, neither one sees the file while the other is partway
 * through.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IOUtils;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CounterRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFileUtil {
	/**
	 * Puts the four identity fields in a fixed order between decoded separators; parseRecord
	 * splits this same form back apart, and it is the key on which appendRecords and
	 * CacheManager.add merge records.
	 */
	public static String buildKey(CounterRecord counterRecord) {
		String separator = StringDecoder.decodeString("").intern();
		StringBuilder sb = new StringBuilder();
		sb.append(counterRecord.platform);
		sb.append(separator);
		sb.append(counterRecord.appPackage);
		sb.append(separator);
		sb.append(counterRecord.sdkVersion);
		sb.append(separator);
		sb.append(counterRecord.count);
		return sb.toString();
	}

	/**
	 * Gives an empty list for an empty path or a missing file; if an exception occurs partway
	 * through, the lines already parsed are still returned.
	 */
	public static List<String> readRecords(String str) {
		List<String> records = new ArrayList<>();
		if (!TextUtils.isEmpty(str) && new File(str).exists()) {
			FileLock fileLock = null;
			File lockFile = null;
			RandomAccessFile randomAccessFile = null;
			BufferedReader bufferedReader = null;
			try {
				// a separate lock file guards the record file against concurrent access
				lockFile = new File(str + StringDecoder.decodeString("").intern());
				IOUtils.ensureFileExists(lockFile);
				randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decodeString("").intern());
				// lock() blocks until no other holder has the companion file, which is the same
				// file appendRecords locks while it rewrites the record file.
				fileLock = randomAccessFile.getChannel().lock();
				bufferedReader = new BufferedReader(new FileReader(str));
				while (true) {
					String readLine = bufferedReader.readLine();
					if (readLine == null) {
						break;
					}
					// Lines with fewer than two parts or an empty key or value are skipped
					// silently.
					String[] split = readLine.split(StringDecoder.decodeString("").intern());
					if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
						CounterRecord parsedRecord = parseRecord(split[0]);
						String countsText = split[1];
						if (parsedRecord != null) {
							long[] parsedCounts = parseCounts(countsText);
							// A value that fails to parse drops the whole record, so no record is
							// emitted with missing counts.
							if (parsedCounts == null) {
								parsedRecord = null;
							} else {
								parsedRecord.durationMs = parsedCounts[0];
								parsedRecord.timestamp = parsedCounts[1];
							}
						}
						if (parsedRecord != null) {
							records.add(parsedRecord.toJsonString());
						}
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				if (fileLock != null && fileLock.isValid()) {
					try {
						fileLock.release();
					} catch (IOException e) {
						Logger.logException(e);
					}
				}
				IOUtils.closeQuietly(randomAccessFile);
				IOUtils.closeQuietly(bufferedReader);
				if (lockFile != null) {
					// The companion file is removed after the read; the next caller recreates it
					// through ensureFileExists.
					lockFile.delete();
				}
			}
			return records;
		}
		return records;
	}

	/**
	 * Deletes and rewrites the file from scratch, one key, separator and value line per entry in
	 * HashMap order; an empty path or empty map returns early and leaves any existing file
	 * unchanged.
	 */
	private static void writeMap(String str, HashMap<String, String> hashMap) {
		if (!TextUtils.isEmpty(str) && hashMap != null && hashMap.size() != 0) {
			File file = new File(str);
			if (file.exists()) {
				file.delete();
			}
			BufferedWriter bufferedWriter = null;
			try {
				bufferedWriter = new BufferedWriter(new FileWriter(file));
				for (String key : hashMap.keySet()) {
					String value = hashMap.get(key);
					bufferedWriter.write(key + StringDecoder.decodeString("").intern() + value);
					bufferedWriter.newLine();
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				IOUtils.closeQuietly(bufferedWriter);
			}
		}
	}

	/**
	 * Every non-null element is cast to CounterRecord, so any other subtype throws a
	 * ClassCastException, which the Throwable handler catches, and nothing is written for that
	 * call.
	 */
	public static void appendRecords(String str, BaseRecord[] baseRecordArr) {
		if (baseRecordArr.length > 0 && !TextUtils.isEmpty(str)) {
			FileLock fileLock = null;
			RandomAccessFile randomAccessFile = null;
			try {
				File file = new File(str + StringDecoder.decodeString("").intern());
				IOUtils.ensureFileExists(file);
				randomAccessFile = new RandomAccessFile(file, StringDecoder.decodeString("").intern());
				fileLock = randomAccessFile.getChannel().lock();
				// The map is read only after the lock is held, so the read, merge and rewrite
				// happen as one step.
				HashMap<String, String> storedMap = readMap(str);
				for (BaseRecord baseRecord : baseRecordArr) {
					if (baseRecord != null) {
						String key = buildKey((CounterRecord) baseRecord);
						long durationMs = ((CounterRecord) baseRecord).durationMs;
						long timestamp = ((CounterRecord) baseRecord).timestamp;
						// Records with durationMs of zero or less, or a negative timestamp, are
						// ignored.
						if (!TextUtils.isEmpty(key) && durationMs > 0 && timestamp >= 0) {
							String existing = storedMap.get(key);
							boolean empty = TextUtils.isEmpty(existing);
							String separator = StringDecoder.decodeString("").intern();
							if (empty) {
								StringBuilder sb = new StringBuilder();
								sb.append(durationMs);
								sb.append(separator);
								sb.append(timestamp);
								storedMap.put(key, sb.toString());
							} else {
								long[] storedCounts = parseCounts(existing);
								// A stored value that does not parse, or that holds a non-positive
								// duration or a negative timestamp, is replaced by the new values
								// instead of being summed.
								if (storedCounts == null || storedCounts[0] <= 0 || storedCounts[1] < 0) {
									StringBuilder sb2 = new StringBuilder();
									sb2.append(durationMs);
									sb2.append(separator);
									sb2.append(timestamp);
									storedMap.put(key, sb2.toString());
								} else {
									// Both fields are summed; stored 5 and 100 plus incoming 3 and
									// 20 are written back as 8 and 120.
									long totalDuration = durationMs + storedCounts[0];
									long totalTimestamp = timestamp + storedCounts[1];
									StringBuilder sb3 = new StringBuilder();
									sb3.append(totalDuration);
									sb3.append(separator);
									sb3.append(totalTimestamp);
									storedMap.put(key, sb3.toString());
								}
							}
						}
					}
				}
				writeMap(str, storedMap);
			} catch (Throwable th) {
				Logger.info(StringDecoder.decodeString("").intern());
			} finally {
				if (fileLock != null && fileLock.isValid()) {
					try {
						fileLock.release();
					} catch (IOException e) {
						Logger.logException(e);
					}
				}
				IOUtils.closeQuietly(randomAccessFile);
			}
		}
	}

	/**
	 * Returns null only when a number fails to parse; with fewer than two parts it returns {0, 0},
	 * which appendRecords overwrites and readRecords passes through as zero counts.
	 */
	private static long[] parseCounts(String str) {
		long[] counts = new long[2];
		try {
			String[] parts = str.split(StringDecoder.decodeString("").intern());
			if (parts.length >= 2) {
				counts[0] = Long.parseLong(parts[0].trim());
				counts[1] = Long.parseLong(parts[1].trim());
			}
			return counts;
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	/**
	 * Takes no lock itself and relies on appendRecords holding one; when a key appears twice, the
	 * later line wins.
	 */
	private static HashMap<String, String> readMap(String str) {
		HashMap<String, String> hashMap = new HashMap<>();
		if (!TextUtils.isEmpty(str) && new File(str).exists()) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(str));
				while (true) {
					String readLine = bufferedReader.readLine();
					if (readLine == null) {
						break;
					}
					String[] split = readLine.split(StringDecoder.decodeString("").intern());
					if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
						hashMap.put(split[0], split[1]);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				IOUtils.closeQuietly(bufferedReader);
			}
			return hashMap;
		}
		return hashMap;
	}

	/**
	 * Needs at least four non-empty fields and ignores any extra ones; an integer that fails to
	 * parse is logged, and the method returns null.
	 */
	private static CounterRecord parseRecord(String str) {
		CounterRecord counterRecord = null;
		try {
			String[] parts;
			if (TextUtils.isEmpty(str)) {
				parts = null;
			} else {
				parts = str.split(StringDecoder.decodeString("").intern());
			}
			if (parts != null && parts.length >= 4 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])
					&& !TextUtils.isEmpty(parts[2]) && !TextUtils.isEmpty(parts[3])) {
				counterRecord = new CounterRecord();
				counterRecord.platform = Integer.parseInt(parts[0]);
				counterRecord.appPackage = parts[1];
				counterRecord.sdkVersion = Integer.parseInt(parts[2]);
				counterRecord.count = Integer.parseInt(parts[3]);
			}
		} catch (Exception e) {
			Logger.info(StringDecoder.decodeString("").intern());
		}
		return counterRecord;
	}
}
