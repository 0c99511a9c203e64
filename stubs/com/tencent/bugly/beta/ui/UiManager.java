/*
 * Stand-in for the Bugly SDK's upgrade screen manager (outside UI code, not available).
 * It shows no screen: it keeps the screen last asked for, so the caller's effect can be seen.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;

public class UiManager {
    public static Fragment shown;

    public static void show(Fragment fragment, boolean cancelable, boolean fromNotification, long delay) {
        shown = fragment;
    }
}
