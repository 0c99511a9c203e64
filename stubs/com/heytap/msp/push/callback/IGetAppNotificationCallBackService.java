/*
 * Stand-in for the vendor push SDK's callback type IGetAppNotificationCallBackService (outside code, not available):
 * the app implements it to receive the push client's answers.
 */
package com.heytap.msp.push.callback;

public interface IGetAppNotificationCallBackService {
  void onGetAppNotificationSwitch(int responseCode, int appSwitch);
}
