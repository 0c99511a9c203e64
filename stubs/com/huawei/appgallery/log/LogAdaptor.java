// Stand-in for the app-gallery log library's LogAdaptor (not served): the tag and level a subclass logs under.
package com.huawei.appgallery.log;

public class LogAdaptor {
    public final String tag;
    public final int level;

    public LogAdaptor(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
}
