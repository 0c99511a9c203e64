package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that starts an activity of the app from an intent URI; the fallback action runs when none answers it. */
public final class IntentActionBean extends BaseActionBean {
    public String intentUri;
    public String fallbackDoActionId;
}
