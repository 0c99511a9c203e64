package com.igexin.push;

import android.os.Bundle;

/** The push SDK's loader, given the app's ids and keys. */
public interface GtPushInterface {
    boolean loadSdk(Bundle args);
}
