/*
 * Keeps the candidate server addresses for one connection mode (primary or backup), rebuilding
 * them either from a cached JSON snapshot or from SDKUrlConfig's default list, and runs one
 * ConnectChecker probe per address. The constructor restores the address list and the XfrState
 * settings. tryRefresh checks lastUpdateTime and, when the list is stale, startConnections probes
 * every checker. Probe results come back through the listener from newProbeProtocol, which
 * re-sorts XfrState's entries, publishes the first one as SDKUrlConfig.connectAddress and calls
 * scheduleSave, which runs saveCache on a background Handler thread after a delay. items is
 * guarded by itemLock, connections by connectionLock and the ordered entries by state.lock;
 * subclasses supply getMode and getProtocol.
 */
package com.igexin.push.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.state.PushController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager {
    /**
     * Prefix for every log line this class writes; getLogTag hands it to the save runnable.
     */
    private static final String logTag = StringDecoder._se_v1("").intern() + XfrManager.class.getName();
    private Handler handler;
    /**
     * Host to probe checker, kept in insertion order because reloadDefaults drops checkers from
     * the front and reuses the rest by position.
     */
    public final Map<String, ConnectChecker> connections = new LinkedHashMap();
    /**
     * Host to latest known ServerAddress; putting an address with the same host replaces the
     * earlier one.
     */
    public final Map<String, ServerAddress> items = new HashMap();
    private final Object itemLock = new Object();
    private final Object connectionLock = new Object();
    public XfrState state = new XfrState();
    /**
     * Orders entries by ascending server timeout, so the smaller timeout comes first: timeouts 120
     * and 80 give 40, placing the 80 entry ahead.
     */
    private final Comparator<Entry<String, ServerAddress>> entryComparator = new Comparator() {
        @Override
        public final int compare(Object obj, Object obj2) {
            Entry entry = (Entry) obj;
            Entry entry2 = (Entry) obj2;
            return (int) (((ServerAddress) entry.getValue()).getTimeout() - ((ServerAddress) entry2.getValue()).getTimeout());
        }

        private int compareEntries(Entry<String, ServerAddress> entry, Entry<String, ServerAddress> entry2) {
            return (int) (entry.getValue().getTimeout() - entry2.getValue().getTimeout());
        }
    };
    /**
     * Epoch milliseconds of the last cache write or probe start; loadDefaults sets it to 0 so that
     * tryRefresh treats the list as stale.
     */
    public long lastUpdateTime;

    public abstract int getMode();

    public abstract XfrProtocol getProtocol();

    /**
     * The probe listener of a network type: a probe result re-sorts the servers, is saved, and the fastest
     * reachable server becomes the one to connect to.
     */
    protected final XfrProtocol newProbeProtocol() {
        return new XfrProtocol() {
            @Override
            public void onProbeResult(XfrConfig.ProbeResult result, ServerAddress server) {
                // Every result, failed or not, goes through addItem, so the reported timeout
                // updates the ordering before a server is chosen.
                addItem(server);
                if (result == XfrConfig.ProbeResult.SUCCESS) {
                    synchronized (state.lock) {
                        // The head of entries is the best server under state's comparator, because
                        // addItem has just re-sorted it; holding state.lock keeps another sort
                        // from running between the sort and this read.
                        SDKUrlConfig.connectAddress = state.entries.get(0).getHost();
                    }
                    scheduleSave();
                }
            }
        };
    }

    /**
     * cache is the saved address snapshot and config the saved XfrState settings. Each is parsed
     * on its own, and any parse failure falls back to loadDefaults rather than throwing.
     */
    public XfrManager(String cache, String config) {
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(cache)) {
                loadDefaults();
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(cache);
                } catch (JSONException e) {
                }
                if (json == null || json.length() == 0) {
                    loadDefaults();
                } else {
                    String timeKey = StringDecoder._se_v1("").intern();
                    if (json.has(timeKey)) {
                        try {
                            this.lastUpdateTime = json.getLong(timeKey);
                        } catch (JSONException e2) {
                        }
                    }
                    // Math.abs makes a clock set backwards count as elapsed time too. If the
                    // timestamp key is missing, lastUpdateTime stays at 0, so the difference is
                    // the full current epoch time.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.cacheExpiry) {
                        loadDefaults();
                    } else {
                        String listKey = StringDecoder._se_v1("").intern();
                        JSONArray array = null;
                        if (json.has(listKey)) {
                            try {
                                array = json.getJSONArray(listKey);
                            } catch (JSONException e3) {
                            }
                        }
                        if (array == null || array.length() == 0) {
                            loadDefaults();
                        } else {
                            List matching;
                            List<String> hosts = parseHostList(array);
                            if (hosts.isEmpty()) {
                                loadDefaults();
                            } else {
                                // The cached list is accepted only if every cached host is still a
                                // default: with defaults [a,b,c] and cache [a,b], retainAll leaves
                                // [a,b] and 2 equals 2, so the cache is used; with cache [a,d],
                                // retainAll leaves [a] and 1 differs from 2, so the defaults are
                                // loaded. A cache of [a,a] also fails, because 1 differs from 2.
                                List defaultXfrList = SDKUrlConfig.getDefaultXfrList();
                                matching = new ArrayList(defaultXfrList);
                                matching.retainAll(hosts);
                                if (matching.size() != hosts.size()) {
                                    LogUtil.log(logTag + StringDecoder._se_v1("").intern());
                                    matching.clear();
                                    defaultXfrList.clear();
                                    hosts.clear();
                                    loadDefaults();
                                } else {
                                    LogUtil.log(logTag + StringDecoder._se_v1("").intern());
                                    loadItems(array);
                                }
                            }
                        }
                    }
                }
            }
            // The settings are restored whatever happened to the address list. Each field is read
            // separately, so one bad value leaves the others untouched.
            if (!TextUtils.isEmpty(config)) {
                JSONObject configJson = null;
                try {
                    configJson = new JSONObject(config);
                } catch (JSONException e4) {
                }
                if (!(configJson == null || configJson.length() == 0)) {
                    String key = StringDecoder._se_v1("").intern();
                    if (configJson.has(key)) {
                        try {
                            this.state.version = configJson.getInt(key);
                        } catch (JSONException e5) {
                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (configJson.has(key)) {
                        try {
                            this.state.timestamp = configJson.getLong(key);
                        } catch (JSONException e6) {
                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (configJson.has(key)) {
                        try {
                            this.state.retryTime = configJson.getLong(key);
                        } catch (JSONException e7) {
                        }
                    }
                    key = StringDecoder._se_v1("").intern();
                    if (configJson.has(key)) {
                        try {
                            this.state.mode = XfrState.UpdateMode.fromCode(configJson.getInt(key));
                            // A stored FAILED mode also raises the failed flag, which
                            // handleFailover later clears by moving to RECOVERED.
                            if (this.state.mode == XfrState.UpdateMode.FAILED) {
                                this.state.failed.set(true);
                            }
                        } catch (JSONException e8) {
                        }
                    }
                }
            }
            return;
        }
        // With a single configured address, neither the cache nor the settings are read.
        loadDefaults();
    }

    private static List<String> defaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Rebuilds the list from SDKUrlConfig's defaults and writes a fixed value into this mode's
     * cache slot (true is the primary slot, false the backup, as in saveCache). The slot is
     * written only when that mode's URL set is non-null.
     */
    private void loadDefaults() {
        this.lastUpdateTime = 0;
        boolean primary = isPrimaryMode();
        String key = StringDecoder._se_v1("").intern();
        if (primary) {
            if (PushConfig.primaryUrlSet != null) {
                ConfigStore.getInstance().setActionAsyncB(key, true);
            }
        } else if (PushConfig.backupUrlSet != null) {
            ConfigStore.getInstance().setActionAsyncB(key, false);
        }
        List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        List addresses = new ArrayList();
        for (String str : defaultXfrList) {
            String[] parse = UrlParser.parse(str);
            // The port is the third field returned by UrlParser.parse; a non-numeric field throws
            // NumberFormatException out of this method.
            ServerAddress serverAddress = new ServerAddress(str, Integer.parseInt(parse[2]));
            // A checker is created only when there is more than one default, so a single default
            // address has no ConnectChecker and startConnections probes nothing.
            if (defaultXfrList.size() > 1) {
                addConnection(serverAddress);
            }
            addresses.add(serverAddress);
        }
        this.state.replaceItems(addresses);
        defaultXfrList.clear();
    }

    /**
     * Each array element becomes a ServerAddress. Optional fields keep their ServerAddress
     * defaults when absent, and an element whose host is already present replaces the earlier one
     * in items.
     */
    private void loadItems(JSONArray array) {
        String freshKey = StringDecoder._se_v1("").intern();
        String timestampKey = StringDecoder._se_v1("").intern();
        String timeoutKey = StringDecoder._se_v1("").intern();
        String addressKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String errorPrefix = StringDecoder._se_v1("").intern();
        String hostKey = StringDecoder._se_v1("").intern();
        List addresses = new ArrayList();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ServerAddress serverAddress = null;
                if (json.has(hostKey)) {
                    serverAddress = new ServerAddress();
                    serverAddress.setHost(json.getString(hostKey));
                    if (json.has(portKey)) {
                        serverAddress.port = json.getInt(portKey);
                    }
                    if (json.has(addressKey)) {
                        serverAddress.address = json.getString(addressKey);
                    }
                    if (json.has(timeoutKey)) {
                        serverAddress.timeout = json.getLong(timeoutKey);
                    }
                    if (json.has(timestampKey)) {
                        serverAddress.timestamp = json.getLong(timestampKey);
                    }
                    if (json.has(freshKey)) {
                        serverAddress.fresh = json.getBoolean(freshKey);
                    }
                }
                if (serverAddress != null) {
                    this.items.put(serverAddress.getHost(), serverAddress);
                } else {
                    // This branch runs only when the host key is absent, so getString throws. The
                    // whole list is then dropped in favour of the defaults, even if earlier
                    // elements were read successfully.
                    try {
                        serverAddress = createItem(json.getString(hostKey));
                    } catch (Exception e) {
                        LogUtil.log(logTag + errorPrefix + e.toString());
                        this.items.clear();
                        loadDefaults();
                        return;
                    }
                }
                if (serverAddress != null) {
                    addConnection(serverAddress);
                    addresses.add(serverAddress);
                }
            }
            // state receives the list only after every element has been read. An error caught
            // below is only logged, so items and connections keep the elements added before it and
            // state is not replaced.
            this.state.replaceItems(addresses);
        } catch (Exception e2) {
            LogUtil.log(logTag + errorPrefix + e2.toString());
        }
    }

    /**
     * Follows the same acceptance rules as the constructor's cache branch: an empty, malformed,
     * expired or non-default snapshot leads to loadDefaults.
     */
    private void restoreFromJson(String cache) {
        boolean withinExpiry = true;
        if (TextUtils.isEmpty(cache)) {
            loadDefaults();
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(cache);
        } catch (JSONException e) {
        }
        if (json == null || json.length() == 0) {
            loadDefaults();
            return;
        }
        String timeKey = StringDecoder._se_v1("").intern();
        if (json.has(timeKey)) {
            try {
                this.lastUpdateTime = json.getLong(timeKey);
            } catch (JSONException e2) {
            }
        }
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.cacheExpiry) {
            withinExpiry = false;
        }
        if (withinExpiry) {
            String listKey = StringDecoder._se_v1("").intern();
            JSONArray array = null;
            if (json.has(listKey)) {
                try {
                    array = json.getJSONArray(listKey);
                } catch (JSONException e3) {
                }
            }
            if (array == null || array.length() == 0) {
                loadDefaults();
                return;
            }
            List<String> hosts = parseHostList(array);
            if (hosts.isEmpty()) {
                loadDefaults();
                return;
            }
            List defaultXfrList = SDKUrlConfig.getDefaultXfrList();
            List matching = new ArrayList(defaultXfrList);
            matching.retainAll(hosts);
            if (matching.size() != hosts.size()) {
                LogUtil.log(logTag + StringDecoder._se_v1("").intern());
                matching.clear();
                defaultXfrList.clear();
                hosts.clear();
                loadDefaults();
                return;
            }
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
            loadItems(array);
            return;
        }
        loadDefaults();
    }

    /**
     * Collects each element's host in order and stops silently at the first unreadable element.
     * For example, [ok, no host, ok] yields a one-item list, which then fails the size check
     * against the array's hosts.
     */
    private static List<String> parseHostList(JSONArray array) {
        List<String> hosts = new ArrayList();
        try {
            for (int i = 0; i < array.length(); i++) {
                hosts.add(array.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
        }
        return hosts;
    }

    /**
     * Restores version, timestamp, retryTime and mode from the settings JSON written by
     * saveConfig. Absent or mistyped fields keep their current values.
     */
    private void restoreConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject json = null;
            try {
                json = new JSONObject(config);
            } catch (JSONException e) {
            }
            if (json != null && json.length() != 0) {
                String key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.version = json.getInt(key);
                    } catch (JSONException e2) {
                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.timestamp = json.getLong(key);
                    } catch (JSONException e3) {
                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.retryTime = json.getLong(key);
                    } catch (JSONException e4) {
                    }
                }
                key = StringDecoder._se_v1("").intern();
                if (json.has(key)) {
                    try {
                        this.state.mode = XfrState.UpdateMode.fromCode(json.getInt(key));
                        if (this.state.mode == XfrState.UpdateMode.FAILED) {
                            this.state.failed.set(true);
                        }
                    } catch (JSONException e5) {
                    }
                }
            }
        }
    }

    /**
     * Uses the whole string as the host and takes the port from UrlParser.parse; a bad port throws
     * to the caller, which in loadItems is caught.
     */
    private static ServerAddress createItem(String str) {
        ServerAddress serverAddress = new ServerAddress();
        String[] parse = UrlParser.parse(str);
        serverAddress.setHost(str);
        serverAddress.port = Integer.parseInt(parse[2]);
        return serverAddress;
    }

    /**
     * Returns null when the host key is missing; otherwise it fills the same optional fields as
     * loadItems.
     */
    private static ServerAddress parseItem(JSONObject json) throws JSONException {
        String hostKey = StringDecoder._se_v1("").intern();
        if (!json.has(hostKey)) {
            return null;
        }
        ServerAddress serverAddress = new ServerAddress();
        serverAddress.setHost(json.getString(hostKey));
        String portKey = StringDecoder._se_v1("").intern();
        if (json.has(portKey)) {
            serverAddress.port = json.getInt(portKey);
        }
        String addressKey = StringDecoder._se_v1("").intern();
        if (json.has(addressKey)) {
            serverAddress.address = json.getString(addressKey);
        }
        String timeoutKey = StringDecoder._se_v1("").intern();
        if (json.has(timeoutKey)) {
            serverAddress.timeout = json.getLong(timeoutKey);
        }
        String timestampKey = StringDecoder._se_v1("").intern();
        if (json.has(timestampKey)) {
            serverAddress.timestamp = json.getLong(timestampKey);
        }
        String freshKey = StringDecoder._se_v1("").intern();
        if (json.has(freshKey)) {
            serverAddress.fresh = json.getBoolean(freshKey);
        }
        return serverAddress;
    }

    /**
     * Writes the same fixed value into both the primary and the backup slot.
     */
    public static void clearCache() {
        ConfigStore configStore = ConfigStore.getInstance();
        String key = StringDecoder._se_v1("").intern();
        configStore.setActionAsyncB(key, true);
        ConfigStore.getInstance().setActionAsyncB(key, false);
    }

    public static String getLogTag() {
        return logTag;
    }

    private void clearItems() {
        synchronized (this.itemLock) {
            this.items.clear();
        }
    }

    /**
     * Scans every entry with equals and returns null when no key matches, including when host is
     * null.
     */
    public final ConnectChecker getConnection(String host) {
        synchronized (this.connectionLock) {
            for (Entry<String, ConnectChecker> entry : this.connections.entrySet()) {
                if (entry.getKey().equals(host)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * The two locks are taken one after the other, never nested. cursor goes back to 0 so the next
     * selection starts at the head of the freshly sorted list.
     */
    public final void addItem(ServerAddress serverAddress) {
        synchronized (this.itemLock) {
            this.items.put(serverAddress.getHost(), serverAddress);
        }
        XfrState xfrState = this.state;
        synchronized (xfrState.lock) {
            xfrState.cursor = 0;
            Collections.sort(xfrState.entries, xfrState.comparator);
        }
    }

    /**
     * Stale means the elapsed time is at least twice cacheExpiry minus 3600. If cacheExpiry were
     * 10000, the threshold would be 16400. An elapsed time of 4000 is not stale and schedules the
     * heartbeat after |10000-4000| = 6000 ms; an elapsed time of 12000 is also not stale and
     * schedules after 2000 ms.
     */
    private boolean isStale() {
        long abs = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        long expiry = XfrConfig.cacheExpiry;
        boolean stale = true;
        if (abs >= (expiry * 2) - 3600) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + (expiry / 1000) + StringDecoder._se_v1("").intern());
            // Marking the heartbeat as started when stale stops the branch below from scheduling
            // it.
            HeartbeatTask.started.set(true);
        } else {
            stale = false;
        }
        // Not stale yet: schedule the heartbeat once for the remaining time
        if (!(stale || HeartbeatTask.started.getAndSet(true))) {
            abs = Math.abs(expiry - abs);
            HeartbeatTask.getInstance().scheduleAfter(abs, TimeUnit.MILLISECONDS);
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + abs);
        }
        return stale;
    }

    private boolean isPrimaryMode() {
        return getMode() == XfrConfig.ConnMode.PRIMARY;
    }

    private void addConnection(ServerAddress serverAddress) {
        ConnectChecker connectChecker = new ConnectChecker();
        // In BACKUP mode a checker starts out marked connected; in PRIMARY it starts unconnected.
        connectChecker.connected = getMode() == XfrConfig.ConnMode.BACKUP;
        connectChecker.setListener(getProtocol());
        connectChecker.server = serverAddress;
        synchronized (this.connectionLock) {
            // A checker already held for the same host is replaced in the map.
            this.connections.put(serverAddress.getHost(), connectChecker);
        }
    }

    /**
     * Applies the same staleness test and heartbeat scheduling as isStale, then probes only when
     * stale. startConnections stamps lastUpdateTime, so a second call soon after does not probe
     * again.
     */
    public final void tryRefresh() {
        boolean stale;
        long abs = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        long expiry = XfrConfig.cacheExpiry;
        if (abs >= (expiry * 2) - 3600) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + (expiry / 1000) + StringDecoder._se_v1("").intern());
            HeartbeatTask.started.set(true);
            stale = true;
        } else {
            stale = false;
        }
        // Not stale yet: schedule the heartbeat once for the remaining time
        if (!(stale || HeartbeatTask.started.getAndSet(true))) {
            abs = Math.abs(expiry - abs);
            HeartbeatTask.getInstance().scheduleAfter(abs, TimeUnit.MILLISECONDS);
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + abs);
        }
        if (!stale) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
            return;
        }
        LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        startConnections();
    }

    /**
     * Each checker loses its listener before abort is called, so the abort runs with no listener
     * attached; startConnections attaches one again.
     */
    public final void resetConnections() {
        synchronized (this.connectionLock) {
            for (Entry entry : this.connections.entrySet()) {
                ((ConnectChecker) entry.getValue()).setListener(null);
                ((ConnectChecker) entry.getValue()).abort();
            }
        }
    }

    /**
     * Resizes the checker set to match the default list and points the checkers at the defaults.
     * For example, 3 checkers and 2 defaults: the first checker is disconnected and removed, and
     * the other two take defaults 0 and 1. With 2 checkers and 3 defaults, both are reused and a
     * new one is made for default 2.
     */
    public final void reloadDefaults() {
        resetConnections();
        clearItems();
        List defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.connectionLock) {
            int size = this.connections.size();
            if (defaultXfrList.size() < size) {
                int size2 = size - defaultXfrList.size();
                Iterator it = this.connections.entrySet().iterator();
                for (int i = 0; i < size2 && it.hasNext(); i++) {
                    ((ConnectChecker) ((Entry) it.next()).getValue()).disconnect();
                    it.remove();
                }
            }
            List checkers = new ArrayList(this.connections.values());
            this.connections.clear();
            List addresses = new ArrayList();
            for (int i2 = 0; i2 < defaultXfrList.size(); i2++) {
                ServerAddress serverAddress = new ServerAddress();
                String str = (String) defaultXfrList.get(i2);
                String[] parse = UrlParser.parse(str);
                serverAddress.setHost(str);
                serverAddress.port = Integer.parseInt(parse[2]);
                // After trimming, checkers holds at least as many entries as defaults whenever i2
                // < size, so get(i2) stays in range; addConnection re-enters connectionLock, which
                // Java monitors allow.
                if (i2 < size) {
                    ConnectChecker connectChecker = (ConnectChecker) checkers.get(i2);
                    connectChecker.server = serverAddress;
                    this.connections.put(serverAddress.getHost(), connectChecker);
                } else {
                    addConnection(serverAddress);
                }
                addresses.add(serverAddress);
            }
            this.state.replaceItems(addresses);
        }
    }

    /**
     * Leaves only the first default address and no checkers, so later probing does nothing; an
     * empty default list makes get(0) throw.
     */
    public final void resetToPrimary() {
        resetConnections();
        clearItems();
        List defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.connectionLock) {
            for (Entry entry : this.connections.entrySet()) {
                ((ConnectChecker) entry.getValue()).disconnect();
            }
            this.connections.clear();
            List addresses = new ArrayList();
            ServerAddress serverAddress = new ServerAddress();
            String str = (String) defaultXfrList.get(0);
            String[] parse = UrlParser.parse(str);
            serverAddress.setHost(str);
            serverAddress.port = Integer.parseInt(parse[2]);
            addresses.add(serverAddress);
            this.state.replaceItems(addresses);
            addresses.clear();
        }
    }

    public final void startConnections() {
        // The timestamp is set before probing, so tryRefresh sees a fresh list while the probes
        // are still running.
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.connectionLock) {
            for (Entry entry : this.connections.entrySet()) {
                ((ConnectChecker) entry.getValue()).setListener(getProtocol());
                if (((ConnectChecker) entry.getValue()).server != null) {
                    ((ConnectChecker) entry.getValue()).server.resetCounters();
                }
                ConnectChecker checker = (ConnectChecker) entry.getValue();
                // The shared check pool is created lazily on first use
                synchronized (XfrProtocol.class) {
                    if (checker.listener != null) {
                        if (ConnectChecker.executor == null) {
                            // The pool has no core threads and no queue: it grows to at most 12
                            // threads, each dying after 60 s idle. Probes start only for checkers
                            // that have a listener.
                            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue());
                        }
                        checker.startProbeNow();
                    }
                }
            }
        }
    }

    /**
     * Writes the current time and each checker's server JSON into this mode's cache slot. The
     * array is put into json before it is filled, so its later contents are stored too.
     */
    public final synchronized void saveCache() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        synchronized (this.connectionLock) {
            try {
                json.put(StringDecoder._se_v1("").intern(), this.lastUpdateTime);
                json.put(StringDecoder._se_v1("").intern(), array);
                for (Entry entry : this.connections.entrySet()) {
                    JSONObject serverJson = ((ConnectChecker) entry.getValue()).server.toJson();
                    if (serverJson != null) {
                        array.put(serverJson);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (json.length() > 0) {
            if (isPrimaryMode()) {
                ConfigStore.getInstance().setActionAsyncB(json.toString(), true);
            } else {
                ConfigStore.getInstance().setActionAsyncB(json.toString(), false);
            }
        }
    }

    /**
     * Only a FAILED mode changes anything: it becomes RECOVERED, the data store is flushed and the
     * push connection is reset.
     */
    public final synchronized void handleFailover() {
        XfrState xfrState = this.state;
        XfrState.UpdateMode updateMode = xfrState.mode;
        LogUtil.log(XfrState.LOG_TAG + StringDecoder._se_v1("").intern() + xfrState.mode);
        if (xfrState.mode == XfrState.UpdateMode.FAILED) {
            xfrState.setMode(XfrState.UpdateMode.RECOVERED);
            DataManager.store.flush();
            PushController.resetConnection(true);
        }
    }

    /**
     * Saves are debounced: each call removes the pending save and posts a new one 5000 ms after
     * it, so calls at 0, 2 and 4 s produce a single save near 9 s.
     */
    public final void scheduleSave() {
        synchronized (XfrManager.class) {
            // The handler thread is created once, under the class lock, and lives on for later
            // saves.
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        this.handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        this.handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                XfrManager.getLogTag();
                try {
                    // Any Throwable is swallowed so a failed save cannot end the handler thread.
                    XfrManager.this.saveCache();
                } catch (Throwable th) {
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Stores the four settings fields restoreConfig reads, using setActionAsync rather than the
     * address slot's setActionAsyncB, with true for primary and false for backup.
     */
    public final synchronized void saveConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), this.state.version);
            json.put(StringDecoder._se_v1("").intern(), this.state.timestamp);
            json.put(StringDecoder._se_v1("").intern(), this.state.retryTime);
            json.put(StringDecoder._se_v1("").intern(), this.state.mode.code);
        } catch (Exception e) {
        }
        if (json.length() > 0) {
            if (isPrimaryMode()) {
                ConfigStore.getInstance().setActionAsync(json.toString(), true);
            } else {
                ConfigStore.getInstance().setActionAsync(json.toString(), false);
            }
        }
    }
}
