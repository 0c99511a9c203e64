/*
 * Base for push-message handlers: handleIntent checks canHandle, turns the intent into a message
 * of type T with the subclass's parseMessage, filters it with shouldProcess, then picks a path
 * from getMessageType and shows a notification only when that path and shouldShowNotification both
 * allow it. Subclasses must supply parseMessage and showNotification and may override the empty
 * hooks, which run at fixed points of that flow. verifyRegistration checks a message against the
 * stored push id, then against a newly requested one, and saves that id only on a match. The other
 * helpers read intent extras, forward messages to the callback or by broadcast, and refresh
 * notifications already shown, all through the application context set once in the constructor.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushComponentManager;
import com.meizu.cloud.pushsdk.base.AppInfoHelper;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Serializer;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.model.PushRule;
import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;
import com.meizu.cloud.pushsdk.net.HttpRequests;
import com.meizu.cloud.pushsdk.net.common.HttpResponse;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationIdentity;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.manager.PlatformNotificationManager;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.TokenFormatter;

import org.json.JSONObject;

/**
 * Abstract implementation of the message handler that processes the parsed messages and manages notifications.
 */
public abstract class AbstractMessageHandler<T> implements MessageHandler {

    /**
     * Set to the application context in the constructor and read through getContext(), except in
     * dispatchMessage, which reads it directly.
     */
    private Context mContext;
    /**
     * Receives onMessageArrived from dispatchMessage; unlike the context, the constructor does not
     * null-check it.
     */
    private com.meizu.cloud.pushsdk.handler.HandlerCallback mCallback;
    // Descriptions keyed by the handler type flag, used for logging
    private SparseArray<String> mProcessorTypeNames;

    /**
     * A null context is rejected with IllegalArgumentException before any field is set.
     */
    public AbstractMessageHandler(
        Context context,
        com.meizu.cloud.pushsdk.handler.HandlerCallback callback
    ) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        mContext = context.getApplicationContext();
        mCallback = callback;
        // Keys are the single-bit values 2 through 1048576 (2^1 to 2^20); SparseArray keeps keys
        // sorted, so the order of the puts below has no effect on lookups.
        mProcessorTypeNames = new SparseArray<String>();
        mProcessorTypeNames.put(2,       StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(4,       StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(16,      StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(32,      StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(8,       StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(64,      StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(128,     StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(256,     StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(512,     StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(2048,    StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(1024,    StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(4096,    StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(8192,    StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(16384,   StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(32768,   StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(65536,   StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(131072,  StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(262144,  StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(524288,  StringDecoder._se_v1("").intern());
        mProcessorTypeNames.put(1048576, StringDecoder._se_v1("").intern());
    }

    /**
     * Returns null for any unregistered type, such as 1 or 3; handleIntent then logs the text
     * "null" rather than failing.
     */
    private String getProcessorTypeName(int i) {
        return mProcessorTypeNames.get(i);
    }

    // Accepts a message once without a stored token when the package flag allows it, clearing the flag
    private boolean tryRecoverToken(String token, MessageV3 message, String platformToken) {
        String reason;

        // A non-empty stored token always returns false here, leaving the normal check to decide;
        // the per-package flag is consulted only when the stored token is empty and platformToken
        // equals the fixed constant.
        if (!TextUtils.isEmpty(token)) {
            reason = StringDecoder._se_v1("").intern();
        } else if (!StringDecoder._se_v1("").intern().equals(platformToken)) {
            reason = StringDecoder._se_v1("").intern();
        } else {
            if (AppUtils.isSkipTokenCheck(getContext(), message.getPackageName())) {
                // The flag is cleared before returning true, so the bypass works once; the next
                // message for the same package goes through the full token check.
                AppUtils.setSkipTokenCheck(getContext(), message.getPackageName(), false);
                return true;
            }
            reason = StringDecoder._se_v1("").intern();
        }

        // Each false path reaches this log with the reason chosen above.
        DebugLogger.i(StringDecoder._se_v1("").intern(), reason);
        return false;
    }

    /**
     * An empty token fails at once without calling PushRule; otherwise the token is formatted
     * together with platformToken and PushRule.matchesRule decides against the message.
     * verifyRegistration passes the value extracted from the message as platformToken here.
     */
    private boolean processTokenMessage(String separateToken, MessageV3 message, String platformToken) {
        if (TextUtils.isEmpty(separateToken)) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        String formattedSeparateToken = TokenFormatter.format(separateToken, platformToken);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + formattedSeparateToken);

        boolean pushAllowed = PushRule.matchesRule(formattedSeparateToken, message);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + pushAllowed);
        return pushAllowed;
    }

    /**
     * Makes at most two calls to requestPushId, stopping at the first non-empty result; if both
     * fail, the last result, null or empty, is returned.
     */
    private String requestPushIdWithRetry() {
        String requestedPushId = null;
        for (int attemptCount = 0; attemptCount < 2; attemptCount++) {
            requestedPushId = requestPushId();
            if (!TextUtils.isEmpty(requestedPushId)) {
                break;
            }
        }
        return requestedPushId;
    }

    /**
     * The default gives showNotification a null callback unless a subclass overrides it.
     */
    public NotificationCallback buildNotification(T message) {
        return null;
    }

    /**
     * Acts only on messages whose advertisement option names a non-empty package; a missing shower
     * or identity makes the call do nothing.
     */
    public void reportAdvertisement(Context context, MessageV3 message) {
        if (message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            NotificationShower notificationShower = PushComponentManager.getInstance(context).getNotificationShower();
            if (notificationShower != null) {
                NotificationIdentity notificationcx = NotificationIdentity.fromMessage(message);
                if (notificationcx != null) {
                    notificationShower.adjustSettings(notificationcx.getNotifyId());
                }
            }
        }
    }

    /**
     * The guard is the reverse of reportAdvertisement's: only messages without an advertisement
     * package are forwarded. Without drawable small-icon support the callback gets the message
     * directly; otherwise it is broadcast, and only if the upload package has a running process.
     */
    public void dispatchMessage(MessageV3 decodedMessage) {
        if ((decodedMessage == null || decodedMessage.getAdvertisementOption() == null || TextUtils.isEmpty(decodedMessage.getAdvertisementOption().getAdPackage()))) {
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                getMessageCallback().onMessageArrived(getContext(), MzPushMessage.fromMessageV3(decodedMessage));
            } else if (MzSystemUtils.isRunningProcess(getContext(), decodedMessage.getUploadDataPackageName())) {
                String logMessage = StringDecoder._se_v1("").intern() + decodedMessage.getUploadDataPackageName();
                com.meizu.cloud.pushinternal.DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
                Intent messageIntent = new Intent();
                // Targets that pass this check receive the message as serialized text; others
                // receive the MessageV3 object through the object overload of putExtra.
                if (MinSdkChecker.isSupportTransmitMessageValue(mContext, decodedMessage.getUploadDataPackageName())) {
                    String messageText = MessageV3Serializer.serialize(decodedMessage);
                    messageIntent.putExtra(StringDecoder._se_v1("").intern(), messageText);
                } else {
                    messageIntent.putExtra(StringDecoder._se_v1("").intern(), decodedMessage);
                }
                // A second extra with a fixed value is added before the broadcast is addressed to
                // the upload package.
                messageIntent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                Context context = getContext();
                String uploadPackageName = decodedMessage.getUploadDataPackageName();
                com.meizu.cloud.pushsdk.util.MzSystemUtils.sendMessageFromBroadcast(context, messageIntent, StringDecoder._se_v1("").intern(), uploadPackageName);
            }
        }
    }

    public abstract void showNotification(T decodedMessage, NotificationCallback notificationMessage);

    /**
     * Type 0 reads the primary switch and 1 the secondary; any other type skips both and returns
     * true, so type 2 yields true.
     */
    public boolean checkPermissionState(int type, String packageName) {
        boolean hasPermission = true;
        switch (type) {
            case 0:
                hasPermission = AppUtils.isPrimarySwitchOn(getContext(), packageName);
                break;
            case 1:
                hasPermission = AppUtils.isSecondarySwitchOn(getContext(), packageName);
                break;
        }
        String logMessage = packageName + (type == 0 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + hasPermission;
        com.meizu.cloud.pushinternal.DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
        return hasPermission;
    }

    /**
     * Order: an empty value extracted from the message fails; then the one-shot bypass; then the
     * stored id; then a newly requested id. Example: if the stored id is stale, the stored-id
     * check fails, a fresh id that matches is saved, and the next message passes on the stored id
     * without a network call.
     */
    public final boolean verifyRegistration(MessageV3 decodedMessage, String messageToken) {
        String extractedToken = PushRule.extractNotificationValue(decodedMessage);
        if (TextUtils.isEmpty(extractedToken)) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        String storedToken = AppUtils.getPushId(getContext(), decodedMessage.getPackageName());
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + storedToken);

        // messageToken is used only for this bypass; every later check uses extractedToken.
        if (tryRecoverToken(storedToken, decodedMessage, messageToken)) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }

        boolean tokenValid = processTokenMessage(storedToken, decodedMessage, extractedToken);
        if (tokenValid) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }

        String newToken = requestPushIdWithRetry();
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + newToken);

        if (processTokenMessage(newToken, decodedMessage, extractedToken)) {
            // The new id is stored only after it matches, so a failed request never overwrites the
            // stored id.
            AppUtils.putPushId(getContext(), decodedMessage.getPackageName(), newToken);
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }

        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * The default accepts everything; the second argument is the payload string from getPayload,
     * not a Context.
     */
    public boolean shouldProcess(T message, String context) {
        return true;
    }

    /**
     * The argument is parsed as JSON, and one field of it is compared with this app's package
     * name; a parse failure or missing key is logged and yields false.
     */
    public boolean isSamePackage(String packageName) {
        boolean same = false;
        try {
            JSONObject messageJson = new JSONObject(packageName);
            same = getContext().getPackageName().equals(messageJson.getString((StringDecoder._se_v1("")).intern()));
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return same;
    }


    /**
     * The response result is cast to String and wrapped in PushRuleExtra, whose desc is returned
     * as the push id; the cast assumes the result is a String.
     */
    public String requestPushId() {
        HttpResponse response = HttpRequests.newRequest(StringDecoder._se_v1("").intern()).build().execute();
        PushRule.PushRuleExtra extra = new PushRule.PushRuleExtra((String) response.getResult());
        return extra.getDesc();
    }

    /**
     * Never returns null: invalid JSON, a missing nested object, or an absent or empty key all
     * leave the result as "".
     */
    public String extractInnerValue(String message) {
        String key = (StringDecoder._se_v1("")).intern();
        String result = "";
        try {
            JSONObject messageJson = new JSONObject(message);
            JSONObject nestedMessageJson = messageJson.getJSONObject(StringDecoder._se_v1("").intern());
            if (nestedMessageJson.has(key) && !TextUtils.isEmpty(nestedMessageJson.getString(key))) {
                result = nestedMessageJson.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return result;
    }

    /**
     * Uses the same capability check as dispatchMessage to choose between the legacy path and the
     * platform manager; a non-empty notify key is preferred, otherwise the id is sent as a
     * one-element array.
     */
    public void updateIconStatus(MessageV3 message) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showLegacyNotification(message);
        } else {
            NotificationIdentity notificationcx = NotificationIdentity.fromMessage(message);
            if (notificationcx != null) {
                String logMessage = StringDecoder._se_v1("").intern() + notificationcx.getNotifyId() + StringDecoder._se_v1("").intern() + notificationcx.getNotifyKey();
                DebugLogger.e(StringDecoder._se_v1("").intern(), logMessage);
                if (!TextUtils.isEmpty(notificationcx.getNotifyKey())) {
                    PlatformNotificationManager.getInstance(getContext()).update(message.getUploadDataPackageName(), notificationcx.getNotifyKey());
                } else {
                    PlatformNotificationManager.getInstance(getContext()).update(message.getUploadDataPackageName(), new int[]{notificationcx.getNotifyId()});
                }
            }
        }
    }

    /**
     * Runs after shouldProcess has accepted the message and before the type switch.
     */
    public void onBeforeHandle(T message) {
    }

    /**
     * Types 0 and 2 can show a notification; 3 and 4 run their hook and return true but never show
     * one; 1, 5 and unknown types return false. The result is proceedWithNotification, so true
     * does not mean a notification was shown.
     */
    @Override
    public boolean handleIntent(Intent messageIntent) {
        if (!canHandle(messageIntent)) {
            return false;
        }

        boolean proceedWithNotification = false;
        boolean configurationChangeCheck = true;

        String logMessage = StringDecoder._se_v1("").intern() + getProcessorTypeName(getProcessorType());
        com.meizu.cloud.pushinternal.DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);

        // parseMessage and getPayload both read the same intent, and shouldProcess receives both
        // results.
        T parsedMessage = parseMessage(messageIntent);
        String messageContext = getPayload(messageIntent);
        if (!shouldProcess(parsedMessage, messageContext)) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + parsedMessage);

        onBeforeHandle(parsedMessage);

        switch (getMessageType(parsedMessage)) {
            case 0:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                proceedWithNotification = true;
                break;
            case 1:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                configurationChangeCheck = false;
                break;
            case 2:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                proceedWithNotification = true;
                break;
            case 3:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // Clearing configurationChangeCheck afterwards means a silent message returns true
                // without showing a notification.
                onSilentMessage(parsedMessage);
                configurationChangeCheck = false;
                proceedWithNotification = true;
                break;
            case 4:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                onMessageOpened(parsedMessage);
                configurationChangeCheck = false;
                proceedWithNotification = true;
                break;
            case 5:
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                configurationChangeCheck = false;
                break;
            default:
                configurationChangeCheck = false;
                break;
        }

        // Called for every type that gets this far, even when the type has already ruled out
        // showing.
        boolean showNotification = shouldShowNotification(parsedMessage);

        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + showNotification);

        if (proceedWithNotification && configurationChangeCheck && showNotification) {
            // buildNotification runs first, and onAfterHandle runs only when a notification was
            // actually shown.
            showNotification(parsedMessage, buildNotification(parsedMessage));

            onAfterHandle(parsedMessage);

            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return proceedWithNotification;
    }

    public com.meizu.cloud.pushsdk.handler.HandlerCallback getMessageCallback() {
        return mCallback;
    }

    public abstract T parseMessage(Intent message);

    /**
     * Same rule as updateIconStatus: a non-empty key is preferred over the id, and no identity
     * means nothing is updated.
     */
    public void showLegacyNotification(MessageV3 message) {
        NotificationIdentity notificationcx = NotificationIdentity.fromMessage(message);
        if (notificationcx != null) {
            String logMessage = StringDecoder._se_v1("").intern() + notificationcx.getNotifyKey() + StringDecoder._se_v1("").intern() + notificationcx.getNotifyId();
            DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
            if (!TextUtils.isEmpty(notificationcx.getNotifyKey())) {
                NotificationUtils.updateByKey(getContext(), message.getUploadDataPackageName(), notificationcx.getNotifyKey());
            } else {
                NotificationUtils.updateById(getContext(), message.getUploadDataPackageName(), notificationcx.getNotifyId());
            }
        }
    }

    public void onAfterHandle(T message) {
    }

    /**
     * The default 0 sends base-class handlers down the notification path.
     */
    public int getMessageType(T message) {
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Tolerates a null intent; a missing or empty extra falls back to AppInfoHelper's target
     * package and is logged at error level.
     */
    public String getPackageNameFromIntent(Intent messageIntent) {
        String targetPackageName = null;
        if (messageIntent != null) {
            targetPackageName = messageIntent.getStringExtra((StringDecoder._se_v1("")).intern());
        }
        if (TextUtils.isEmpty(targetPackageName)) {
            targetPackageName = AppInfoHelper.getTargetPackageName(getContext());
            String logMessage = StringDecoder._se_v1("").intern() + targetPackageName;
            DebugLogger.e(StringDecoder._se_v1("").intern(), logMessage);
        }
        return targetPackageName;
    }


    /**
     * Returns null when the extra is missing; unlike the package-name helpers, there is no
     * fallback.
     */
    public String getMessageId(Intent messageIntent) {
        return messageIntent.getStringExtra((StringDecoder._se_v1("")).intern());
    }

    public void onSilentMessage(T message) {
    }

    /**
     * Same as getMessageId: null when absent, with no fallback.
     */
    public String getSeqId(Intent messageIntent) {
        return messageIntent.getStringExtra((StringDecoder._se_v1("")).intern());
    }

    public void onMessageOpened(T message) {
    }

    /**
     * Falls back to this app's own package name when the extra is empty; the intent must not be
     * null.
     */
    public String getPackageNameOrDefault(Intent messageIntent) {
        String packageNameFromIntent = messageIntent.getStringExtra((StringDecoder._se_v1("")).intern());
        if (TextUtils.isEmpty(packageNameFromIntent)) {
            packageNameFromIntent = getContext().getPackageName();
        }
        return packageNameFromIntent;
    }

    public boolean shouldShowNotification(T message) {
        return true;
    }

    /**
     * The raw value is logged before the fallback, so a log showing null means the current time
     * was used.
     */
    public String getMessageTimestamp(Intent messageIntent) {
        String messageTimestamp = messageIntent.getStringExtra((StringDecoder._se_v1("")).intern());
        String logMessage = StringDecoder._se_v1("").intern() + messageTimestamp;
        DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);

        if (TextUtils.isEmpty(messageTimestamp)) {
            // Whole seconds from milliseconds by integer division, e.g. 1234567 ms gives "1234".
            messageTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
        }

        return messageTimestamp;
    }

    /**
     * Returns false when the extra is absent.
     */
    public boolean getFlagExtra(Intent messageIntent) {
        boolean hasFlag = messageIntent.getBooleanExtra((StringDecoder._se_v1("")).intern(), false);
        String logMessage = StringDecoder._se_v1("").intern() + hasFlag;
        DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
        return hasFlag;
    }

    /**
     * Returns 0 when the extra is absent.
     */
    public long getSendTime(Intent messageIntent) {
        long sendTime = messageIntent.getLongExtra((StringDecoder._se_v1("")).intern(), 0L);
        String logMessage = StringDecoder._se_v1("").intern() + sendTime;
        DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
        return sendTime;
    }

    /**
     * Returns null when absent; handleIntent passes this value straight to shouldProcess.
     */
    public String getPayload(Intent messageIntent) {
        return messageIntent.getStringExtra(StringDecoder._se_v1("").intern());
    }

}
