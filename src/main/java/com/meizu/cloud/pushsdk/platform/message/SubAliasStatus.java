/*
 * Takes the alias from the reply's value object; it stays null when there is no value object or no
 * alias key.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * The alias a push id is subscribed under.
 */
public class SubAliasStatus extends BasicPushStatus {

    private String alias;

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        alias = value.optString("alias", null);
    }

    public String getAlias() {
        return alias;
    }
}
