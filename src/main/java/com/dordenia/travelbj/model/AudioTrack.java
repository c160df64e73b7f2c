/*
 * One stop of a spot's audio guide: where it is, how near the user must be for it to play, and
 * where its audio lives locally. Playing state is only a flag kept here; play and stop do not
 * touch any player.
 */
package com.dordenia.travelbj.model;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordenia.travelbj.net.AudioLoader;

import java.util.ArrayList;

/**
 * One view of a spot's audio guide.
 */
public class AudioTrack {
	public int id;
	public String areas;
	public String name;
	public String imageUrl;
	public String audioPath;
	/** Metres around location within which the track plays by itself. */
	public int radius;
	/** Place in a sequenced guide's route. */
	public int sequence;
	public LatLng location;
	public ArrayList<LatLng> coordinates;
	/**
	 * The map marker drawn for this track; null until one is set.
	 */
	public Marker marker;
	/** Metres from the user, set while choosing the nearest track. */
	public int distance;
	private boolean playing;

	public boolean isPlaying() {
		return playing;
	}

	public void play() {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public boolean isInRange(LatLng point) {
		// DistanceUtil gives metres. A point exactly at radius counts as in range, and a track
		// without a location is never in range.
		return location != null && DistanceUtil.getDistance(point, location) <= radius;
	}

	public String getLocalPath() {
		// The audio url mapped to its file in AudioLoader's folder.
		return AudioLoader.getLocalPath(audioPath);
	}
}
