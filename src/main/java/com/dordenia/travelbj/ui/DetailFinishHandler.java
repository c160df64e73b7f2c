package com.dordenia.travelbj.ui;

import android.os.Handler;
import android.os.Message;

import com.dordenia.travelbj.util.ToastUtil;

/**
 * MSG_LOAD_FAILED reports that the detail could not be loaded. It shows a toast and closes the
 * activity.
 */
class DetailFinishHandler implements Handler.Callback {
	final DetailActivity activity;

	DetailFinishHandler(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DetailActivity.MSG_LOAD_FAILED:
			ToastUtil.show("这个景点好像是从地球失踪了...");
			activity.finish();
			break;
		}
		return true;
	}
}
