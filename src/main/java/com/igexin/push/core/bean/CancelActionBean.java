package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that takes back a shown message: its notification, or all of them. */
public final class CancelActionBean extends BaseActionBean {
    public String messageId;
    public boolean cancelAll;
}
