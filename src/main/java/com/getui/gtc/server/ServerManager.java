package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server addresses per server type: the current one is used until it fails, then the next one
 * in the list; the last confirmed one is kept and tried first after a restart.
 */
public final class ServerManager {
    private static final String PREFS = "gtc_servers";
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            List<String> list = new ArrayList<>();
            for (String server : entry.getValue()) {
                if (server != null && !server.isEmpty()) {
                    list.add(server);
                }
            }
            servers.put(entry.getKey(), list);
            current.put(entry.getKey(), 0);
        }
    }

    /** Puts the last confirmed server of each type first. */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            String confirmed = prefs.getString(entry.getKey(), null);
            List<String> list = entry.getValue();
            if (confirmed != null && list.remove(confirmed)) {
                list.add(0, confirmed);
            }
            current.put(entry.getKey(), 0);
        }
    }

    /** The server in use for the type, or null when none is known. */
    public static synchronized String getServer(String type) {
        List<String> list = servers.get(type);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = current.get(type);
        return list.get(index == null ? 0 : index);
    }

    /** Moves on from a failed server; false when it was the last one (the list starts over). */
    public static synchronized boolean switchServer(String type, String failed) {
        List<String> list = servers.get(type);
        if (list == null || list.isEmpty()) {
            return false;
        }
        int index = current.get(type);
        if (!list.get(index).equals(failed)) {
            return true;
        }
        if (index + 1 < list.size()) {
            current.put(type, index + 1);
            return true;
        }
        current.put(type, 0);
        return false;
    }

    public static synchronized void confirmServer(String type, String server) {
        SharedPreferences prefs = prefs();
        if (prefs != null && server != null) {
            prefs.edit().putString(type, server).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = GtcProvider.context();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
