/*
 * Receives a cid and broadcasts it within the app's own package under two actions. It then asks
 * GtcManager to load an SDK module described by the callback's fields and the cid.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.logging.GtcLog;

public final class SdkLoadCallback extends GtcIdCallback.Stub {
  private final int sdkId;
  private final String action;
  private final Context context;
  private final String appId;

  public SdkLoadCallback(Context context, String action, int sdkId, String appId) {
    this.context = context;
    this.action = action;
    this.sdkId = sdkId;
    this.appId = appId;
  }

  @Override
  public void onSuccess(final String cid) {

    // 通过广播发送cid
    String extraKey = StringDecoder._se_v1("").intern();
    Context ctx = context;
    try {
      // An empty or null cid skips this broadcast but still reaches loadSdk below.
      if (!TextUtils.isEmpty(cid)) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ctx.getPackageName());
        intent.putExtra(extraKey, cid);
        ctx.sendBroadcast(intent);
      } else {
        GtcLog.debug(StringDecoder._se_v1("").intern());
      }
    } catch (Exception e) {
      GtcLog.fileError(e);
    }

    // This broadcast sits in a separate try, so a failure sending the first one does not prevent
    // it.
    try {
      if (!TextUtils.isEmpty(cid)) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(action);
        intent.putExtra(extraKey, cid);
        ctx.sendBroadcast(intent);
      } else {
        GtcLog.debug(StringDecoder._se_v1("").intern());
      }
    } catch (Exception e) {
      GtcLog.fileError(e);
    }

    GtcManager.getInstance().loadSdk(
        new SdkInfo.Builder()
            .moduleName(StringDecoder._se_v1("").intern() + sdkId)
            .appid(appId)
            .version(action)
            .cid(cid).build()
    );
  }

  /**
   * Failures are ignored, so no broadcast is sent and no module is loaded.
   */
  @Override
  public void onFailure(String errInfo) {

  }
}
