package com.dordenia.travelbj.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dordenia.travelbj.model.AudioTrack;
import com.dordenia.travelbj.service.MusicService;

class ViewGuidItemClickListener implements AdapterView.OnItemClickListener {
	final ViewGuidActivity activity;

	ViewGuidItemClickListener(ViewGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes tracks directly, so its order must match the list's rows.
		AudioTrack track = ViewGuidActivity.tracks.get(position);
		// Tapping the playing track stops it and pauses the service. Any other track moves the
		// map to it, then plays.
		if (track.isPlaying()) {
			track.stop();
			com.umeng.analytics.MobclickAgent.onEvent(activity, "user_pause");
			MusicService.pause(activity);
			activity.guideAdapter.notifyDataSetChanged();
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(activity, "user_pay");
			activity.moveMapTo(track.location);
			activity.selectTrack(track, false);
		}
	}
}
