/*
 * Stand-in for the vendor push SDK's callback type IDataMessageCallBackService (outside code, not available):
 * the app implements it to receive the push client's answers.
 */
package com.heytap.msp.push.callback;

public interface IDataMessageCallBackService {
  void processMessage(android.content.Context context, com.heytap.msp.push.mode.DataMessage message);
}
