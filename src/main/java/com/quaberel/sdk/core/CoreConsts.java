package com.quaberel.sdk.core;

public final class CoreConsts {
	/** Device families the SDK tells apart, by code. */
	public enum Device {
		NONE(0), SMARTISAN(1), HISENSE(2), SONY(3);

		public final int code;

		Device(int code) {
			this.code = code;
		}
	}
}
