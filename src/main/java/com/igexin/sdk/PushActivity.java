package com.igexin.sdk;

import android.app.Activity;

/** The SDK's activity that the app declares; notifications open it. */
public class PushActivity extends Activity {
}
