package com.igexin.base.framework.net;

import com.igexin.scheduler.Task;

/** A task bound for a network address ("scheme://host:port"). */
public abstract class NetTask extends Task {
    public final String url;

    public NetTask(String url) {
        this.url = url;
    }
}
