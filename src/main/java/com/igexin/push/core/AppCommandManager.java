package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.bean.PushCacheEntry;
import com.igexin.push.core.cache.TaskStore;
import com.igexin.push.protocol2.PushMessage;

import org.json.JSONObject;

/** What the core does for the app's commands (PushMessageDispatcher.onCommand): sends its data, sets the silent time. */
public final class AppCommandManager {
    private static final AppCommandManager INSTANCE = new AppCommandManager();

    private AppCommandManager() {
    }

    public static AppCommandManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the app's data (commands 0 and 3) as the content command does: its JSON (the command, the time, the client
     * id, the app id, the data and the request id) kept in the task cache as kind 3 and sent through the sender. The
     * flags are command 3's mark (false for command 0) and its bundle's flag (true for command 0); no line shows what
     * they change, so both commands send alike.
     */
    public static void sendData(String data, String requestId, boolean secondCommand, boolean flag) {
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
            json.put(StringDecoder._se_v1("").intern(), PushConfig.clientId);
            json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
            json.put(StringDecoder._se_v1("").intern(), data);
            json.put(StringDecoder._se_v1("").intern(), requestId);
            String payload = json.toString();
            TaskStore.getInstance().addTask(new PushCacheEntry(now, payload, (byte) 3, PushConfig.loggedIn ? now : 0L));
            PushMessage packet = new PushMessage();
            packet.flags = 128;
            packet.topic = StringDecoder._se_v1("").intern();
            packet.payload = payload;
            DataManager.Holder.getInstance().sender.sendPacket(
                    StringDecoder._se_v1("").intern() + PushConfig.clientId, packet, false);
        } catch (Exception ex) {
            LogUtil.log(StringDecoder._se_v1("").intern() + ex);
        }
    }

    /** The app's silent time (command 6): no connection from the begin hour for that many hours (0 turns it off). */
    public static void setSilentTime(int beginHour, int duration) {
        SdkConfig.silentStartHour = beginHour;
        SdkConfig.silentDuration = duration;
    }
}
