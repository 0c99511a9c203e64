/*
 * Loads settings from a server request and writes them into DimManager as string values. Building
 * the single instance, reached through InstanceHolder, sends the request. It then applies the map
 * that requestWithCallback returns straight away, and applies any map that onResponse later
 * delivers with the same rules. applyConfig reads up to five decoded keys from that map. Two hold
 * separated lists of durations in seconds that are stored in milliseconds, one holds a list of
 * plain integer counts, and two hold values copied through unchanged. A list entry may name a
 * target, which expandKeys turns into up to three dimension keys.
 */
package com.getui.gtc.dim.config2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.http.HttpCallback;
import com.getui.gtc.http.ServerRequest;
import com.getui.gtc.logging.GtcLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {
    /**
     * Both the returned map and the callback's map go through applyConfig, so a response that
     * arrives later is applied again after the first pass.
     */
    private DimConfigLoader() {
        // The returned map is applied before the constructor finishes; if it is null or empty,
        // applyConfig's guard makes this call do nothing.
        applyConfig(ServerRequest.requestWithCallback(new HttpCallback() {
            // Errors are dropped with no logging or retry, so the settings stay as the earlier
            // applyConfig call left them.
            @Override
            public final void onError(String s) {
            }

            // The status map is never consulted; only the result map is applied, on whatever
            // thread the HTTP library calls back on.
            @Override
            public final void onResponse(Map<String, String> pStatusMap, Map<String, String> result) {
                applyConfig(result);
            }
        }));
    }

    /**
     * The byte parameter is never read; this overload only delegates to the private constructor,
     * which sends the request.
     */
    public DimConfigLoader(byte ignored) {
        this();
    }

    // Maps a configured name to the dimension keys it stands for; unknown names give an empty list.
    private static List<String> expandKeys(String pStr) {
        // Keys added by some cases go in first, and the shared key chosen in the second switch is
        // appended last.
        List<String> res = new ArrayList<>();
        // The value -1 means no name matched; it reaches the second switch's default and the empty
        // list is returned.
        int index = -1;
        // Dispatch is by hash first, then equals confirms the exact name, so two names sharing a
        // hash cannot be confused; a null name throws NullPointerException here.
        switch (pStr.hashCode()) {
            case -2067590209:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (pStr.equals(StringDecoder._se_v1("").intern())) {
                    index = 24;
                }
                break;
            default:
                break;
        }

        String key;
        // Indexes 4, 5 and 8 yield two keys, 9, 10 and 14 yield three, and every other matched
        // index yields one; for example, index 9 adds two keys and then appends key, giving a list
        // of size three.
        switch (index) {
            case 0:
                key = StringDecoder._se_v1("").intern();
                break;
            case 1:
                key = StringDecoder._se_v1("").intern();
                break;
            case 2:
                key = StringDecoder._se_v1("").intern();
                break;
            case 3:
                key = StringDecoder._se_v1("").intern();
                break;
            case 4:
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 5:
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 6:
                key = StringDecoder._se_v1("").intern();
                break;
            case 7:
                key = StringDecoder._se_v1("").intern();
                break;
            case 8:
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 9:
                res.add(StringDecoder._se_v1("").intern());
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 10:
                res.add(StringDecoder._se_v1("").intern());
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 11:
                key = StringDecoder._se_v1("").intern();
                break;
            case 12:
                key = StringDecoder._se_v1("").intern();
                break;
            case 13:
                key = StringDecoder._se_v1("").intern();
                break;
            case 14:
                res.add(StringDecoder._se_v1("").intern());
                res.add(StringDecoder._se_v1("").intern());
                key = StringDecoder._se_v1("").intern();
                break;
            case 15:
                key = StringDecoder._se_v1("").intern();
                break;
            case 16:
                key = StringDecoder._se_v1("").intern();
                break;
            case 17:
                key = StringDecoder._se_v1("").intern();
                break;
            case 18:
                key = StringDecoder._se_v1("").intern();
                break;
            case 19:
                key = StringDecoder._se_v1("").intern();
                break;
            case 20:
                key = StringDecoder._se_v1("").intern();
                break;
            case 21:
                key = StringDecoder._se_v1("").intern();
                break;
            case 22:
                key = StringDecoder._se_v1("").intern();
                break;
            case 23:
                key = StringDecoder._se_v1("").intern();
                break;
            case 24:
                key = StringDecoder._se_v1("").intern();
                break;
            // Only index -1 gets here, and it returns before key is read, which keeps key
            // definitely assigned at the add below.
            default:
                return res;
        }

        // The list is fresh on each call, so callers may iterate it without sharing state between
        // calls.
        res.add(key);

        return res;
    }

    public static void applyConfig(Map<String, String> result) {
        // Names and separators are decoded again on every call; t1 and t2 are targets written by
        // the last two sections, while t3 to t6 and t8 are the keys read from the result map.
        final String t1 = StringDecoder._se_v1("").intern();
        final String t2 = StringDecoder._se_v1("").intern();
        final String t3 = StringDecoder._se_v1("").intern();
        final String t4 = StringDecoder._se_v1("").intern();
        final String t5 = StringDecoder._se_v1("").intern();
        final String t6 = StringDecoder._se_v1("").intern();
        final String t8 = StringDecoder._se_v1("").intern();
        final String entrySeparator = StringDecoder._se_v1("").intern();
        final String pairSeparator = StringDecoder._se_v1("").intern();

        // A null or empty map leaves every setting unchanged.
        if (result != null && result.size() > 0) {
            // Each section has its own try, so a bad value in one section is logged and the later
            // sections still run. Inside a section, the first failing entry stops the rest of that
            // section's entries, while entries already set stay set.
            try {
                if (result.containsKey(t8)) {
                    String intervals = result.get(t8);

                    // String.split drops trailing empty strings, but an empty entry in the middle
                    // reaches parseLong and throws, ending this section.
                    for (String interval : intervals.split(entrySeparator)) {
                        // t7 is decoded per entry and is the first argument of every set call
                        // here; it is also the key when an entry names no target.
                        String t7 = StringDecoder._se_v1("").intern();
                        if (interval.contains(pairSeparator)) {
                            // parts[0] is the target name and parts[1] the number; anything after
                            // a second separator is ignored, and a missing number throws
                            // ArrayIndexOutOfBoundsException, which the catch below logs.
                            String[] parts = interval.split(pairSeparator);
                            List<String> keys = expandKeys(parts[0]);
                            long seconds = Long.parseLong(parts[1]);

                            // An unknown target gives an empty list, so that entry sets nothing,
                            // yet its number was still parsed and can still throw.
                            for (String k : keys) {
                                // Seconds become milliseconds, e.g. 30 gives the string 30000; the
                                // multiplication wraps without error for inputs beyond
                                // Long.MAX_VALUE / 1000.
                                String v = String.valueOf(seconds * 1000L);
                                DimManager.getInstance().set(t7, k, v);
                            }
                        } else {
                            // A bare number with no separator applies to t7 itself instead of to
                            // expanded keys.
                            long seconds = Long.parseLong(interval);
                            String v = String.valueOf(seconds * 1000L);
                            DimManager.getInstance().set(t7, t7, v);
                        }
                    }
                }
            } catch (Throwable t) {
                // Logging here and moving on means a malformed t8 list never blocks the t6, t5, t4
                // or t3 sections.
                GtcLog.warn(t);
            }

            // Same parsing and seconds-to-milliseconds conversion as the previous section, applied
            // to the t6 list.
            try {
                if (result.containsKey(t6)) {
                    String intervals = result.get(t6);

                    for (String interval : intervals.split(entrySeparator)) {
                        // Decoded per entry, as in the section above, and used both as the first
                        // set argument and as the default key.
                        String t7 = StringDecoder._se_v1("").intern();
                        if (interval.contains(pairSeparator)) {
                            String[] parts = interval.split(pairSeparator);
                            List<String> keys = expandKeys(parts[0]);
                            long seconds = Long.parseLong(parts[1]);

                            for (String k : keys) {
                                String v = String.valueOf(seconds * 1000L);
                                DimManager.getInstance().set(t7, k, v);
                            }
                        } else {
                            long seconds = Long.parseLong(interval);
                            String v = String.valueOf(seconds * 1000L);
                            DimManager.getInstance().set(t7, t7, v);
                        }
                    }
                }
            } catch (Throwable t) {
                GtcLog.warn(t);
            }

            try {
                if (result.containsKey(t5)) {
                    String intervals = result.get(t5);

                    for (String interval : intervals.split(entrySeparator)) {
                        String t7 = StringDecoder._se_v1("").intern();
                        if (interval.contains(pairSeparator)) {
                            String[] parts = interval.split(pairSeparator);
                            List<String> keys = expandKeys(parts[0]);
                            // This list holds counts stored as given, with no unit conversion;
                            // e.g. 5 stays 5, and values outside int range make parseInt throw.
                            int count = Integer.parseInt(parts[1]);

                            for (String k : keys) {
                                String v = String.valueOf(count);
                                DimManager.getInstance().set(t7, k, v);
                            }
                        } else {
                            // A bare count is applied to t7 itself, mirroring the duration
                            // sections.
                            int count = Integer.parseInt(interval);
                            String v = String.valueOf(count);
                            DimManager.getInstance().set(t7, t7, v);
                        }
                    }
                }
            } catch (Throwable t) {
                GtcLog.warn(t);
            }

            // The t4 value is copied unparsed into t2, so no number format is required.
            try {
                if (result.containsKey(t4)) {
                    String group = result.get(t4);
                    DimManager.getInstance().set(t2, t2, group);
                }
            } catch (Throwable t) {
                GtcLog.warn(t);
            }

            // The t3 value likewise goes unparsed into t1, and runs last of the five sections.
            try {
                if (result.containsKey(t3)) {
                    String group = result.get(t3);
                    DimManager.getInstance().set(t1, t1, group);
                }
            } catch (Throwable t) {
                GtcLog.warn(t);
            }
        }
    }

    /**
     * The instance is created when InstanceHolder is first initialized, which the JVM does once
     * per class loader, so the server request is sent only on the first getInstance call.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader((byte) 0);

        /**
         * Returns the same object every time; all the loading work already ran in its constructor.
         */
        public static DimConfigLoader getInstance() {
            return instance;
        }
    }
}
