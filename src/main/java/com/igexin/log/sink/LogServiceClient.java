/*
 * Receives log text from the push service over a Messenger channel and feeds it into a LogSink
 * shared by the whole process. init needs a non-null user logger: it binds to the service,
 * attaches the logger to the sink and flushes the lines held so far. onServiceConnected sends a
 * what = 1 message whose replyTo points back at this handler. Replies with what = 2 carry text in
 * their data bundle, which handleMessage splits and passes to the sink. The handler is built on
 * the main looper, so those replies are handled on the main thread.
 */
package com.igexin.log.sink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.PushServiceLocator;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {
    public static final String EMPTY = "";
    private static final String EMPTY_TEXT = "";
    private Messenger replyMessenger;
    private Messenger serviceMessenger;
    /**
     * Starts as a BufferedLogSink so that lines logged before a user logger exists are kept, not
     * lost.
     */
    public LogSink sink = new BufferedLogSink();

    /**
     * INSTANCE is created when Holder is first loaded, that is, on the first getInstance call, and
     * only once for the process.
     */
    public static final class Holder {
        private static final LogServiceClient INSTANCE = new LogServiceClient();

        private Holder() {
        }

        public static LogServiceClient getInstance() {
            return INSTANCE;
        }
    }

    private LogServiceClient() {
        super(Looper.getMainLooper());
    }

    public static LogServiceClient getInstance() {
        return Holder.getInstance();
    }

    private void init(Context context, IUserLoggerInterface iUserLoggerInterface) {
        // Without a user logger, nothing is bound and the sink keeps buffering.
        if (iUserLoggerInterface == null) {
            Log.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Binding comes first; the logger is then set and the backlog flushed, so the version line
        // below goes straight to the user logger.
        bindLogService(applicationContext);
        this.sink.setUserLogger(iUserLoggerInterface);
        this.sink.flush();
        log(StringDecoder.decodeString("").intern() + PushManager.getInstance().getVersion(applicationContext));
    }

    public final void bindLogService(Context context) {
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        try {
            Intent intent = new Intent(context, PushServiceLocator.resolver.getInstance().resolve(context));
            intent.setType(StringDecoder.decodeString("").intern());
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
            // running.
            context.bindService(intent, this, 1);
        } catch (Exception e) {
            // A failed bind is only written to logcat and is not retried here.
            Log.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + e.toString());
        }
    }

    public final void log(String str) {
        if (this.sink != null) {
            this.sink.log(str);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what = 2 is handled; any other message code is ignored.
        if (message.what == 2) {
            String string = message.getData().getString(StringDecoder.decodeString("").intern());
            if (!TextUtils.isEmpty(string)) {
                // Text holding several entries is split so that each one reaches the sink as its
                // own line.
                if (string.contains(StringDecoder.decodeString("").intern())) {
                    for (String log : string.split(StringDecoder.decodeString("").intern())) {
                        this.sink.log(log);
                    }
                    return;
                }
                this.sink.log(string);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        try {
            this.serviceMessenger = new Messenger(iBinder);
            // The reply Messenger is created once and reused across reconnects.
            if (this.replyMessenger == null) {
                this.replyMessenger = new Messenger(this);
            }
            Message obtain = Message.obtain();
            obtain.replyTo = this.replyMessenger;
            // what = 1 together with replyTo tells the service where to send its what = 2 log
            // replies.
            obtain.what = 1;
            this.serviceMessenger.send(obtain);
        } catch (Exception e) {
            // A failure to reach the service is written to the sink instead of being thrown.
            log(StringDecoder.decodeString("").intern().concat(String.valueOf(e)));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the service Messenger is dropped; the reply Messenger is kept for the next
        // connection.
        this.serviceMessenger = null;
    }
}
