package com.dordenia.travelbj.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordenia.travelbj.util.LogUtil;

class DetailAudioFinishReceiver extends BroadcastReceiver {
	final DetailActivity activity;

	DetailAudioFinishReceiver(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id reads as 0, so only an explicit DETAIL_MUSIC_ID resets the play state and the
		// button.
		int id = intent.getIntExtra("id", 0);
		if (id == DetailActivity.DETAIL_MUSIC_ID) {
			LogUtil.log("detail audio play finish");
			activity.playing = false;
			activity.playButton.setSelected(false);
		}
	}
}
