/*
 * Stops the current guide track when playback ends.
 */
package com.dordenia.travelbj.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordenia.travelbj.util.LogUtil;

class ViewGuidAudioFinishReceiver extends BroadcastReceiver {
	final ViewGuidActivity activity;

	ViewGuidAudioFinishReceiver(ViewGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id reads as 0. If currentTrack.id is 0, such a broadcast therefore matches and
		// stops the track.
		int id = intent.getIntExtra("id", 0);
		LogUtil.log("view audio play finish:" + id);
		if (id == activity.currentTrack.id) {
			activity.currentTrack.stop();
			// The adapter is notified so the row stops showing the track as playing.
			activity.guideAdapter.notifyDataSetChanged();
		}
	}
}
