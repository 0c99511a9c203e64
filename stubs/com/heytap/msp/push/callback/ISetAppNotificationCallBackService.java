/*
 * Stand-in for the vendor push SDK's callback type ISetAppNotificationCallBackService (outside code, not available):
 * the app implements it to receive the push client's answers.
 */
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
  void onSetAppNotificationSwitch(int responseCode);
}
