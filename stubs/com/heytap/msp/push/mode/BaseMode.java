/*
 * Stand-in for the vendor push SDK's BaseMode (outside code, not available): a message of the push client, by type.
 */
package com.heytap.msp.push.mode;

public abstract class BaseMode {
  public abstract int getType();
}
