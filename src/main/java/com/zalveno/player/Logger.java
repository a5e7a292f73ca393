package com.zalveno.player;

import android.util.Log;

public final class Logger {
	public static final class PlayerLog {
		public static void log(String tag, String msg) {
			Log.d(tag, msg);
		}
	}
}
