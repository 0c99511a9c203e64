package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * Action that opens a URL; payload is the package that opens it, cut out of the URL's parameters.
 * appendFlag and appendSession are the action's two switches for the URL's parameters, whose names and values no
 * line of the code shows, so buildUrl gives the URL as it stands.
 */
public final class ActionSpec extends BaseActionBean {
    public String url;
    public String payload;
    public boolean appendFlag;
    public boolean appendSession;

    public String buildUrl() {
        return url;
    }
}
