// Stand-in for the Baidu SDK's logging class: hands every call on to android.util.Log.
package com.baidu.android.common.logging;

public final class Log {
	private Log() {
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(tag, msg, tr);
	}
}
