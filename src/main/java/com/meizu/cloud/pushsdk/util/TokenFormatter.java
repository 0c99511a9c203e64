package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Opens the delivery rule that a message carries. The rule is Base64 text of the rule JSON,
 * XOR-ed with the push id it was issued for, so it only reads right with that push id.
 */
public class TokenFormatter {

    public static String format(String pushId, String ruleValue) {
        try {
            byte[] data = Base64.decode(ruleValue, Base64.NO_WRAP);
            byte[] key = pushId.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ key[i % key.length]);
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
