/*
 * Sends one of four tag requests for a `pushId`, chosen by `type`, and turns the response into a
 * `SubTagsStatus`. Types 0 and 1 send `tags` through the factory's update and notify requests, 2 a
 * delete and 3 a subscribe. Success parses the status from the response body; failure copies the
 * error code and message. Nothing is cached or changed locally, and the fallback returns null.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsTask extends PlatformTask {

    private String pushId;
    /**
     * Defaults to 3, so a task whose type is never set builds the subscribe request; any value
     * outside 0 to 3 makes `executeRequest` return null.
     */
    private int type = 3;

    /**
     * Read only by the type 0 and 1 requests and by `toIntent`; it may be null there.
     */
    private String tags;

    public SubTagsTask(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context,null,null,null,pushRequestFactory,executorService);
    }

    public SubTagsTask(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService, boolean needSend) {
        this(context, pushRequestFactory, executorService);
        this.needSend = needSend;
    }

    public SubTagsTask(Context context, String str, String str2, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        super(context, str, str2, pushRequestFactory, executorService);
    }

    /**
     * `pushId` is required by `checkParams`, so the shorter constructors need `setPushId` before
     * use.
     */
    public SubTagsTask(Context context, String str, String str2, String str3, PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context, str, str2, pushRequestFactory, executorService);
        this.pushId = str3;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void sendStatus(BasicPushStatus basicPushStatus) {
        // Casts, so a status that is not a `SubTagsStatus` throws `ClassCastException`.
        sendStatus((SubTagsStatus) basicPushStatus);
    }

    /**
     * The status goes to the `packageName` field when it is non-empty, otherwise to the context's
     * own package.
     */
    public void sendStatus(SubTagsStatus subTagsStatus) {
        String packageName = this.context.getPackageName();
        if (!TextUtils.isEmpty(this.packageName)) {
            packageName = this.packageName;
        }
        PlatformMessageSender.sendSubTagsStatus(this.context, packageName, subTagsStatus);
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public boolean checkParams() {
        // All three of `appId`, `appKey` and `pushId` must be non-empty.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.pushId);
    }

    @Override
    public BasicPushStatus validate() {
        return validateSubTags();
    }

    @Override
    public Intent toIntent() {
        // Always uses the context's package name, not the `packageName` field, and carries `type`
        // and `tags` as given.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decodeString("").intern(), this.appId);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.appKey);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.context.getPackageName());
        intent.putExtra(StringDecoder.decodeString("").intern(), this.pushId);
        intent.putExtra(StringDecoder.decodeString("").intern(), getMessageType());
        intent.putExtra(StringDecoder.decodeString("").intern(), this.type);
        intent.putExtra(StringDecoder.decodeString("").intern(), this.tags);
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return executeRequest();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public BasicPushStatus fallback() {
        return createFallbackStatus();
    }

    @Override
    public int getMessageType() {
        // Put into the intent by `toIntent` as this task's message type.
        return 4;
    }

    /**
     * The code is set first. The message names the first missing field in the order `appId`,
     * `appKey`, `pushId`. With all present, only the code is set.
     */
    public SubTagsStatus validateSubTags() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        subTagsStatus.setCode(StringDecoder.decodeString("").intern());
        if (TextUtils.isEmpty(this.appId)) {
            subTagsStatus.setMessage(StringDecoder.decodeString("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            subTagsStatus.setMessage(StringDecoder.decodeString("").intern());
        } else if (!TextUtils.isEmpty(this.pushId)) {
            return subTagsStatus;
        } else {
            subTagsStatus.setMessage(StringDecoder.decodeString("").intern());
        }
        return subTagsStatus;
    }

    /**
     * The type picks one factory request; its result decides the status. Example: type 2 sends a
     * delete request without `tags`, and a failure with an error body logs it and returns the
     * error code as a string with its message.
     */
    public SubTagsStatus executeRequest() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        RequestResult subTagsTokenResult = null;
        switch(this.type){
            case 0:
                subTagsTokenResult = this.pushRequestFactory.buildUpdateRequest(this.appId, this.appKey, this.pushId, this.tags);
                break;
            case 1:
                subTagsTokenResult = this.pushRequestFactory.buildNotifyRequest(this.appId, this.appKey, this.pushId, this.tags);
                break;
            case 2:
                subTagsTokenResult = this.pushRequestFactory.buildDeleteRequest(this.appId, this.appKey, this.pushId);
                break;
            case 3:
                subTagsTokenResult = this.pushRequestFactory.buildSubscribeRequest(this.appId, this.appKey, this.pushId);
                break;
        }
        String intern = StringDecoder.decodeString("").intern();
        // Reached only for a type outside 0 to 3; the caller gets null instead of a status.
        if (subTagsTokenResult == null) {
            DebugLogger.e(intern, StringDecoder.decodeString("").intern());
            return null;
        }
        if (subTagsTokenResult.isSuccess()) {
            // The empty status is replaced, so the code and message come only from the parsed
            // body.
            subTagsStatus = new SubTagsStatus((String)subTagsTokenResult.getResult());
            DebugLogger.e(intern, StringDecoder.decodeString("").intern() + subTagsStatus);
        } else {
            RequestError result = subTagsTokenResult.getError();
            if (result.getErrorBody() != null) {
                DebugLogger.e(intern, StringDecoder.decodeString("").intern() + result.getErrorCode() + StringDecoder.decodeString("").intern() + result.getErrorBody());
            }
            subTagsStatus.setCode(String.valueOf(result.getErrorCode()));
            subTagsStatus.setMessage(result.getErrorMessage());
            DebugLogger.e(intern, StringDecoder.decodeString("").intern() + subTagsStatus);
        }
        return subTagsStatus;
    }

    /**
     * No local fallback exists for tags; this always returns null.
     */
    public SubTagsStatus createFallbackStatus() {
        return null;
    }
}
