/*
 * Base for push command handlers that act on a received notification command. It holds the message
 * callback set through setCallback and offers two checks to subclasses. verifySignature decides
 * whether a message body matches a Base64 signature under a public key. checkNotifyState turns the
 * app's notification settings into a status code. Both read the handler's inherited context.
 */
package com.vivo.push.command2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.LogUtil;

import java.security.PublicKey;

public abstract class BaseActionHandler extends BaseCommandHandler {
    /**
     * Stays null until setCallback is called; nothing in this class reads it.
     */
    public PushMessageCallback callback;

    public BaseActionHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Checks run in a fixed order: when PushClient has verification switched off it returns true
     * whatever the inputs are. After that, a null key, empty content or empty signature each
     * return false before any decoding. The content is encoded with a named charset and the
     * signature is Base64-decoded with NO_WRAP. Any exception from either step or from
     * ConfigUtil.verify is logged and gives false.
     */
    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failurePrefix = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        if (!PushClient.getInstance().isVerifyEnabled()) {
            LogUtil.debug(tag, StringDecoder.decodeString("").intern());
            return true;
        } else if (publicKey == null) {
            LogUtil.debug(tag, StringDecoder.decodeString("").intern());
            return false;
        } else if (TextUtils.isEmpty(content)) {
            LogUtil.debug(tag, StringDecoder.decodeString("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            LogUtil.debug(tag, StringDecoder.decodeString("").intern());
            return false;
        } else {
            try {
                // Logs only the content's hash code next to the signature, not the content.
                LogUtil.debug(tag, content.hashCode() + StringDecoder.decodeString("").intern() + signature);
                if (ConfigUtil.verify(content.getBytes(StringDecoder.decodeString("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP))) {
                    LogUtil.debug(tag, StringDecoder.decodeString("").intern());
                    return true;
                }
                // A failed verification is written both to the debug log and, through
                // logInContext, against the handler's context, each time with the full content.
                LogUtil.debug(tag, failurePrefix + content);
                LogUtil.logInContext(this.context, failurePrefix + content);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(tag, StringDecoder.decodeString("").intern());
                return false;
            }
        }
    }

    /**
     * Returns 2104 when notifications are off for the whole app. It returns 2121 when, on Android
     * O or later, the named channel exists and has importance NONE. Otherwise it returns 0.
     */
    public final int checkNotifyState() {
        int sdk = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decodeString("").intern());
        // A null NotificationManager counts as enabled and skips the channel check, so the result
        // is 0.
        if (notificationManager == null || notificationManager.areNotificationsEnabled()) {
            if (sdk >= Build.VERSION_CODES.O && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decodeString("").intern());
                    // A channel that does not exist falls through to 0; only an existing channel
                    // set to IMPORTANCE_NONE gives 2121.
                    if (!(notificationChannel == null || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE)) {
                        return 2121;
                    }
                } catch (Exception e) {
                    // A failed channel lookup is only logged, and the method still returns 0.
                    LogUtil.warn(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                }
            }
            return 0;
        }
        return 2104;
    }
}
