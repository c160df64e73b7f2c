/*
 * Gives fixed locations for the camera and crop pictures, so each new capture or crop overwrites
 * the previous one.
 */
package com.dordenia.travelbj.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dordenia.travelbj.contentvalue.MyApplication;

import java.io.File;

/**
 * Fixed files for the camera shot and for the cropped picture.
 */
public class ImageFileUtil {

	public static Uri getCaptureUri() {
		return Uri.fromFile(new File(pictureDir(), "capture.jpg"));
	}

	public static Uri getCropUri() {
		return Uri.fromFile(new File(pictureDir(), "crop.jpg"));
	}

	public static File pictureDir() {
		Context context = MyApplication.getInstance();
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// internal files directory is used instead.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		dir.mkdirs();
		return dir;
	}
}
