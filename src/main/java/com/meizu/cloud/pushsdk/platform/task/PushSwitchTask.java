/*
 * Changes or queries one push switch for a package and reports the resulting switch state.
 * `executeRequest` calls `applySwitch`, which compares the requested state with the local
 * `AppUtils` state for the resolved package. If they already match, it fills the status from local
 * values and sends nothing; otherwise it updates local state and returns a `PushRequestFactory`
 * request. A response carrying the ok code clears this instance's cache entry for the package and
 * type, and its switch values are written back locally. Callers set `type`, `enabled` and `pushId`
 * before `execute`. Switch broadcasts follow when `needSend` is set and `sentFlag` is not.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.RequestError;
import com.meizu.cloud.pushsdk.network.response.RequestResult;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchTask extends PlatformTask {

    private String pushId;
    /**
     * Selects the branch in `applySwitch`, `sendSwitchMessages` and `createFallbackStatus`: 0 is
     * the notification switch, 1 the through switch, 2 the factory's query request, 3 both
     * switches; any other value makes `applySwitch` return null.
     */
    private int type = 0;
    /**
     * Target state for types 0, 1 and 3; the type 2 branch of `applySwitch` never reads it.
     */
    private boolean enabled;
    // 缓存操作状态
    private final Map<String, Boolean> cache = new HashMap<>();

    /**
     * `pushId` stays null here until `setPushId` is called, so `checkParams` fails until then.
     */
    public PushSwitchTask(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context,null,null,null,pushRequestFactory,executorService);
    }

    /**
     * `needSend` decides whether `executeRequest` ends by broadcasting the switch state.
     */
    public PushSwitchTask(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService, boolean needSend) {
        this(context, pushRequestFactory, executorService);
        this.needSend = needSend;
    }

    public PushSwitchTask(Context context, String str, String str2, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        super(context, str, str2, pushRequestFactory, executorService);
    }

    public PushSwitchTask(Context context, String str, String str2, String str3, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context, str, str2, pushRequestFactory, executorService);
        this.pushId = str3;
    }

    /**
     * Returns null when no request is needed and fills the status from local values. Before
     * acting, it marks the cache entry true, so a request that never gets an ok response makes the
     * next call for the same package and type send again. Example: type 0, `enabled` true, local
     * notification false: the entry becomes true, local notification becomes true, and the break
     * reaches the overseas request built with type 0.
     */
    private RequestResult<String> applySwitch(PushSwitchStatus pushSwitchStatus) {
        switch(this.type){
            case 0:
                pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
                // `readCache` is true for a package and type this instance has never handled, so
                // the first call always sends even when local state already matches.
                if (isNotificationEnabled() != this.enabled || readCache()) {
                    cacheState(true);
                    setNotificationEnabled(this.enabled);
                } else {
                    pushSwitchStatus.setSwitchNotificationMessage(this.enabled);
                    pushSwitchStatus.setSwitchThroughMessage(isThroughEnabled());
                    return null;
                }
                break;
            case 1:
                pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
                if (isThroughEnabled() != this.enabled || readCache()) {
                    cacheState(true);
                    setThroughEnabled(this.enabled);
                } else {
                    pushSwitchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                    pushSwitchStatus.setSwitchThroughMessage(this.enabled);
                    return null;
                }
                break;
            case 2:
                pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
                // The type 2 query goes out when the package is not authorized, push is disabled,
                // or the cache entry is still pending; otherwise local values are reported.
                if (!isAuthorized() || !isPushEnabled() || readCache()) {
                    cacheState(true);
                    return this.pushRequestFactory.buildQueryRequest(this.appId, this.appKey, this.pushId);
                } else {
                    pushSwitchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                    pushSwitchStatus.setSwitchThroughMessage(isThroughEnabled());
                    return null;
                }
            case 3:
                pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
                // Type 3 sends if either switch differs from `enabled`, and then sets both locally
                // before the feedback request.
                if (isNotificationEnabled() != this.enabled || isThroughEnabled() != this.enabled || readCache()) {
                    cacheState(true);
                    setAllEnabled(this.enabled);
                    return this.pushRequestFactory.buildFeedbackRequest(this.appId, this.appKey, this.pushId, this.enabled);
                } else {
                    pushSwitchStatus.setSwitchNotificationMessage(this.enabled);
                    pushSwitchStatus.setSwitchThroughMessage(this.enabled);
                    return null;
                }
            default:
                return null;
        }
        // Only types 0 and 1 reach this line, through their `break`; every other case returns
        // inside the switch.
        return this.pushRequestFactory.buildPushOverseasRequest(this.appId, this.appKey, this.pushId, this.type, this.enabled);
    }

    /**
     * Writes to the package named by the `packageName` field when it is non-empty, else to the
     * context's own package; every local read and write below resolves the package the same way.
     */
    private void setNotificationEnabled(boolean z) {
        String decodeString = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            decodeString = this.packageName;
        }
        AppUtils.setNotificationEnabled(this.context, decodeString, z);
    }

    private void setThroughEnabled(boolean z) {
        String decodeString = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            decodeString = this.packageName;
        }
        AppUtils.setThroughEnabled(this.context, decodeString, z);
    }

    /**
     * Both switches go to the same resolved package; the second lookup repeats the first and gives
     * the same name.
     */
    private void setAllEnabled(boolean z) {
        String decodeString = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            decodeString = this.packageName;
        }
        AppUtils.setNotificationEnabled(this.context, decodeString, z);
        decodeString = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            decodeString = this.packageName;
        }
        AppUtils.setThroughEnabled(this.context, decodeString, z);
    }

    /**
     * The key joins `packageName` (concatenated as "null" if unset), a fixed separator and `type`.
     * True means a request is outstanding or unconfirmed; false means an ok response confirmed it.
     */
    private void cacheState(boolean z) {
        this.cache.put(this.packageName + StringDecoder.decodeString("").intern() + this.type, z);
    }

    /**
     * Type 3 sends two broadcasts, one as type 0 and one as type 1, both with `enabled`; type 2
     * and other values send nothing.
     */
    private void sendSwitchMessages() {
        switch(this.type){
            case 0:
            case 1:
                PlatformMessageSender.sendSwitchState(this.context, this.type, this.enabled, this.packageName);
                break;
            case 3:
                PlatformMessageSender.sendSwitchState(this.context, 0, this.enabled, this.packageName);
                PlatformMessageSender.sendSwitchState(this.context, 1, this.enabled, this.packageName);
                break;
        }
    }

    private boolean isNotificationEnabled() {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        return AppUtils.isNotificationEnabled(this.context, packageName);
    }

    private boolean isAuthorized() {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        return AppUtils.isAuthorized(this.context, packageName);
    }

    private boolean isThroughEnabled() {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        return AppUtils.isThroughEnabled(this.context, packageName);
    }

    private boolean isPushEnabled() {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        return AppUtils.isPushEnabled(this.context, packageName);
    }

    // True unless a finished request has cleared the entry for this package and type
    private boolean readCache() {
        // A missing entry is treated the same as true, so only an explicit false from a confirmed
        // request lets `applySwitch` skip the network.
        Boolean bool = this.cache.get(this.packageName + StringDecoder.decodeString("").intern() + this.type);
        if (bool == null || bool) {
            bool = true;
        } else {
            bool = false;
        }
        DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + this.packageName + StringDecoder.decodeString("").intern() + this.type + StringDecoder.decodeString("").intern() + bool);
        return bool;
    }

    public void setType(int i) {
        this.type = i;
    }

    @Override
    public void sendStatus(BasicPushStatus basicPushStatus) {
        // Casts, so passing a status that is not a `PushSwitchStatus` throws `ClassCastException`.
        sendStatus((PushSwitchStatus) basicPushStatus);
    }

    public void sendStatus(PushSwitchStatus pushSwitchStatus) {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        PlatformMessageSender.sendPushSwitchStatus(this.context, packageName, pushSwitchStatus);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public boolean checkParams() {
        // All three of `appId`, `appKey` and `pushId` must be non-empty.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.pushId);
    }

    @Override
    public BasicPushStatus validate() {
        return validatePushSwitch();
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    @Override
    public Intent toIntent() {
        // Always uses the context's own package name, even when the `packageName` field is set.
        // `enabled` is sent as one of two fixed strings rather than a boolean.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decodeString("").intern(), this.appId);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.appKey);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.context.getPackageName());
        intent.putExtra(StringDecoder.decodeString("").intern(), this.pushId);
        intent.putExtra(StringDecoder.decodeString("").intern(), getMessageType());
        intent.putExtra(StringDecoder.decodeString("").intern(), this.type);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.enabled ? StringDecoder.decodeString("").intern() : StringDecoder.decodeString("").intern());
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return executeRequest();
    }

    @Override
    public BasicPushStatus fallback() {
        return createFallbackStatus();
    }

    @Override
    public int getMessageType() {
        // Put into the intent by `toIntent` to identify this task's message type.
        return 16;
    }

    /**
     * The code is set first. The message names the first missing field, checked in the order
     * `appId`, `appKey`, `pushId`. When all three are present, the status is returned with only
     * the code set.
     */
    public PushSwitchStatus validatePushSwitch() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setCode(StringDecoder.decodeString("").intern());
        if (TextUtils.isEmpty(this.appId)) {
            pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
        } else if (!TextUtils.isEmpty(this.pushId)) {
            return pushSwitchStatus;
        } else {
            pushSwitchStatus.setMessage(StringDecoder.decodeString("").intern());
        }
        return pushSwitchStatus;
    }

    /**
     * The status starts with `pushId` and the ok code. If `applySwitch` returns null, that status
     * goes back with local switch values. A successful response with the ok code copies its
     * switches and writes them locally, overriding what `applySwitch` set for types 0 and 1. A
     * non-ok code copies that code and message and leaves the cache entry true. A failed request
     * copies the error code as a string along with its message.
     */
    public PushSwitchStatus executeRequest() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setPushId(this.pushId);
        String ok = StringDecoder.decodeString("").intern();
        pushSwitchStatus.setCode(ok);
        RequestResult<String> apply = applySwitch(pushSwitchStatus);
        String intern = StringDecoder.decodeString("").intern();
        if (apply != null) {
            if (apply.isSuccess()) {
                PushSwitchStatus pushSwitchStatus2 = new PushSwitchStatus(apply.getResult());
                DebugLogger.e(intern, StringDecoder.decodeString("").intern() + pushSwitchStatus2);
                if (ok.equals(pushSwitchStatus2.getCode())) {
                    // Clearing the entry lets the next identical call skip the request when local
                    // state already matches.
                    cacheState(false);
                    DebugLogger.e(intern, StringDecoder.decodeString("").intern());
                    pushSwitchStatus.setSwitchNotificationMessage(pushSwitchStatus2.isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(pushSwitchStatus2.isSwitchThroughMessage());
                    setNotificationEnabled(pushSwitchStatus2.isSwitchNotificationMessage());
                    setThroughEnabled(pushSwitchStatus2.isSwitchThroughMessage());
                } else {
                    pushSwitchStatus.setCode(pushSwitchStatus2.getCode());
                    pushSwitchStatus.setMessage(pushSwitchStatus2.getMessage());
                }
            } else {
                RequestError result = apply.getError();
                if (result.getErrorBody() != null) {
                    DebugLogger.e(intern, StringDecoder.decodeString("").intern() + result.getErrorCode() + StringDecoder.decodeString("").intern() + result.getErrorBody());
                }
                pushSwitchStatus.setCode(String.valueOf(result.getErrorCode()));
                pushSwitchStatus.setMessage(result.getErrorMessage());
                DebugLogger.e(intern, StringDecoder.decodeString("").intern() + pushSwitchStatus);
            }
        }
        DebugLogger.e(intern, StringDecoder.decodeString("").intern() + this.needSend + StringDecoder.decodeString("").intern() + this.sentFlag);
        // This runs whatever the request outcome, including when no request was sent.
        if (this.needSend && !this.sentFlag) {
            sendSwitchMessages();
        }
        return pushSwitchStatus;
    }

    /**
     * Applies `enabled` locally without a request; type 2 sets both switches, like type 3. It
     * always returns null, so no status object comes back from the fallback.
     */
    public PushSwitchStatus createFallbackStatus() {
        switch(this.type){
            case 0:
                setNotificationEnabled(this.enabled);
                break;
            case 1:
                setThroughEnabled(this.enabled);
                break;
            case 2:
            case 3:
                setAllEnabled(this.enabled);
                break;
            default:
                break;
        }
        return null;
    }
}
