/*
 * Works out which vendor the device comes from and caches the result as a CoreConsts.Device code.
 * getDeviceType tries isSmartisan first, then isHisense, then a brand substring plus a resolvable
 * service for Sony. isSmartisan needs the brand to equal vendorKeyword exactly, reads a version
 * string through a reflected static two-string method, and compares its first segment with a fixed
 * version. The Hisense and Sony checks read CoreState.context, so it must be set first.
 */
package com.quaberel.sdk.platform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Method;

public final class DeviceDetector {
	public static final String vendorKeyword = Hc66c0fba._se_v1("").intern().toLowerCase();

	/**
	 * NONE also means "not yet detected", and it stays NONE when no vendor matches, so the checks
	 * run again on later calls.
	 */
	private static int cachedDeviceType = CoreConsts.Device.NONE.code;

	public static int getDeviceType() {
		if (cachedDeviceType == CoreConsts.Device.NONE.code) {
			if (isSmartisan()) {
				cachedDeviceType = CoreConsts.Device.SMARTISAN.code;
			} else if (isHisense()) {
				cachedDeviceType = CoreConsts.Device.HISENSE.code;
			} else {
				boolean sony = false;
				String brand = Build.BRAND.toLowerCase();
				if (!TextUtils.isEmpty(brand) && brand.contains(Hc66c0fba._se_v1("").intern())) {
					PackageManager pm = CoreState.context.getPackageManager();
					ResolveInfo info = pm.resolveService(
							new Intent(Hc66c0fba._se_v1("").intern()),
							64
					);
					// Sony is chosen only when a service for the fixed intent resolves with a
					// non-null serviceInfo; a brand match alone is not enough.
					sony = info != null && info.serviceInfo != null;
				}
				if (sony) cachedDeviceType = CoreConsts.Device.SONY.code;
			}
		}
		return cachedDeviceType;
	}

	/**
	 * Compares a dotted version obtained by reflection with a fixed one;
	 * true when the brand matches and the version is not lower.
	 */
	private static boolean isSmartisan() {
		String divider = Hc66c0fba._se_v1("").intern();
		int result = 0;
		try {
			String brand = Build.BRAND;
			if (!TextUtils.equals(vendorKeyword, brand.toLowerCase()))
				return false;
			Class<?> clazz = Class.forName(Hc66c0fba._se_v1("").intern());
			Method method = clazz.getMethod(Hc66c0fba._se_v1("").intern(), String.class, String.class);
			method.setAccessible(true);
			String[] versionArr = ((String) method.invoke(null, Hc66c0fba._se_v1("").intern(), Hc66c0fba._se_v1("").intern())).split(Hc66c0fba._se_v1("").intern());
			String version1 = versionArr[0];
			String regex = Hc66c0fba._se_v1("").intern();
			String version2 = Hc66c0fba._se_v1("").intern();
			if (version1.trim().matches(regex) && version2.matches(regex)) {
				String[] v1s = version1.trim().split(divider);
				String[] v2s = version2.split(divider);
				int v1sz = v1s.length;
				int v2sz = v2s.length;
				// The loop runs to the longer segment count and compares segments numerically
				// while both versions have one.
				int index = v1sz > v2sz ? v1sz : v2sz;
				int diff = 0;
				for (int i = 0; i < index; i++) {
					if (i < v1sz && i < v2sz) {
						diff = Integer.compare(Integer.parseInt(v1s[i]), Integer.parseInt(v2s[i]));
						if (diff > 0) {
							result = 1;
							break;
						} else if (diff < 0) {
							result = -1;
							break;
						}
					} else if (v1sz > v2sz) {
						// Extra segments decide only if one is positive: 3.1.2 against 3.1 gives
						// 1, while 3.1.0 against 3.1 stays 0 (equal).
						for (int j = i; j < v1sz; j++) {
							if (Integer.parseInt(v1s[j]) > 0) result = 1;
						}
						break;
					} else {
						for (int j = i; j < v2sz; j++) {
							if (Integer.parseInt(v2s[j]) > 0) result = -1;
						}
						break;
					}
				}
			} else {
				// -2 marks a version that fails the format check, so the method returns false.
				result = -2;
			}
		} catch (Throwable e) {
			e.getMessage();
			return false;
		}
		// An equal (0) or higher (1) version counts as a match.
		return result >= 0;
	}

	private static boolean isHisense() {
		try {
			PackageManager pm = CoreState.context.getPackageManager();
			Intent intent = new Intent();
			intent.setPackage(Hc66c0fba._se_v1("").intern());
			ResolveInfo info = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
			// Any service resolved in the fixed package is enough, and any exception gives false.
			if (info != null) return true;
		} catch (Throwable e) {
			e.getMessage();
		}
		return false;
	}
}
