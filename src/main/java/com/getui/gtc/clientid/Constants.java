/*
 * Holds two strings decoded at class load from Base64 of encoded literals, turned into text with
 * the platform default charset.
 */
package com.getui.gtc.clientid;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class Constants {

  public static final String primaryValue =
    new String(
      Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));

  public static final String secondaryValue =
    new String(
      Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));

}
