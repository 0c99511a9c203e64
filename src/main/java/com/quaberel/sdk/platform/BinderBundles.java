package com.quaberel.sdk.platform;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.Hc66c0fba;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BinderBundles {
	/**
	 * Reads an IBinder out of a Bundle through a Bundle method looked up by
	 * reflection. The lookup is done once; a failed call disables the method.
	 */
	public static final class ReflectiveBundle {
		private static boolean methodResolved = false;
		private static Method binderMethod = null;

		public static IBinder getBinder(Bundle bundle, String key) {
			if (!methodResolved) {
				try {
					binderMethod = Bundle.class.getMethod(Hc66c0fba._se_v1("").intern(), String.class);
					binderMethod.setAccessible(true);
				} catch (NoSuchMethodException ignored) {
				}
				methodResolved = true;
			}
			if (binderMethod == null) {
				return null;
			}
			try {
				return (IBinder) binderMethod.invoke(bundle, key);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				binderMethod = null;
				return null;
			}
		}
	}
}
