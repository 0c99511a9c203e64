package com.igexin.sdk;

import android.app.Activity;

/** The SDK's activity that the app declares for its own screens. */
public class GActivity extends Activity {
}
