package com.getui.gtc.push.launch;

/** Told whether the push SDK loaded. */
public interface LoadCallback {
    void onLoaded(boolean loaded);
}
