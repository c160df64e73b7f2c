/*
 * Shows text as a short toast through the application context, so no activity is needed.
 */
package com.dordenia.travelbj.util;

import android.widget.Toast;

import com.dordenia.travelbj.contentvalue.MyApplication;

public class ToastUtil {

	public static void show(String text) {
		Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
