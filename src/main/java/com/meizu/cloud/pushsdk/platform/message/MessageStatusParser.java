package com.meizu.cloud.pushsdk.platform.message;

/**
 * Reads the status replies that come back as JSON text.
 */
public class MessageStatusParser {

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }
}
