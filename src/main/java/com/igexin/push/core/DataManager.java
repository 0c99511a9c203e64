package com.igexin.push.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.net.packet.SocketHandler;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.storage.PropertyFileStore;
import com.igexin.push.state.PushController;
import com.igexin.push.storage.DatabaseHelper;
import com.igexin.scheduler.AlarmTaskScheduler;

/** The push core's shared parts: the database helper that the stores and actions use, and the push connection's parts. */
public final class DataManager {
    public final DatabaseHelper dbHelper = new DatabaseHelper(PushConfig.appContext);

    private DataManager() {
    }

    /**
     * The push service starts (false) or the app turns push on (true: the push switch is stored on, under the key the
     * turn-off command stores it off): while the SDK is not disabled the service is ready and the sender connects when
     * it can (the counterpart of the turn-off command, which marks it not ready and disconnects).
     */
    public static void startPush(boolean turnOn) {
        if (turnOn) {
            PropertyFileStore.getInstance().putProperty(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        }
        PushConfig.serviceReady = !FileStore.isSdkDisabled(PushConfig.appContext);
        if (PushConfig.serviceReady) {
            Holder.getInstance().sender.checkAndConnect();
        }
    }

    public static final class Holder {
        private static volatile DataManager instance;

        private Holder() {
        }

        public static DataManager getInstance() {
            if (instance == null) {
                synchronized (Holder.class) {
                    if (instance == null) {
                        instance = new DataManager();
                    }
                }
            }
            return instance;
        }
    }

    // igsock: the push connection's parts
    /** Runs the socket jobs' messages on its own thread. */
    public final Handler handler;
    /** Codec chain of the push connection: messages to the bytes the socket writes and back. */
    public volatile ProtocolCodec address;
    /** Sends the packets; the scheduler hands it the messages read and the connection's events. */
    public final PushController sender = new PushController();
    public static final Store store = new Store();

    {
        HandlerThread thread = new HandlerThread(DataManager.class.getSimpleName());
        thread.start();
        handler = new SocketHandler(thread.getLooper());
        AlarmTaskScheduler.getInstance().addHandler(sender);
    }

    /** The connection's state once its socket is released. */
    public static final class Store {
        public static void reset() {
            PushConfig.connected = false;
        }

        public void flush() {
            reset();
        }
    }
}
