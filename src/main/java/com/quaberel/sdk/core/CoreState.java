package com.quaberel.sdk.core;

import android.content.Context;

/** State shared by the SDK's platform helpers. */
public final class CoreState {
	public static Context context;
	public static String servicePackageName;
	public static String serviceClassName;
}
