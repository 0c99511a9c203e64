package com.quaberel.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.Hc66c0fba;

import com.quaberel.sdk.core.CoreState;

public final class ServiceLookup {
	/**
	 * Resolves the service for a fixed intent and stores its package name and
	 * class name in CoreState. Returns false when none is found or the lookup fails.
	 */
	public static boolean resolveVendorService(Context ctx) {
		final PackageManager pm = ctx.getPackageManager();
		try {
			ResolveInfo info = pm.resolveService(
					new Intent(Hc66c0fba._se_v1("").intern()),
					64
			);
			if (info != null) {
				CoreState.servicePackageName = info.serviceInfo.packageName;
				CoreState.serviceClassName = info.serviceInfo.name;
				return true;
			}
		} catch (Throwable ignored) {}
		return false;
	}

	public static String getAppLabel(Context ctx) {
		try {
			final PackageManager pm = ctx.getPackageManager();
			final ApplicationInfo ai = pm.getPackageInfo(ctx.getPackageName(), 0).applicationInfo;
			int labelResourceId = ai.labelRes;
			return ctx.getResources().getString(labelResourceId);
		} catch (Throwable err) {
			return "";
		}
	}
}
