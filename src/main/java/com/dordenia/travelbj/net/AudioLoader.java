/*
 * Maps resource urls to local files in an "audio" folder and downloads them in the background.
 * localFile decides the path, isDownloaded checks it, and download fills it and reports back on
 * the main thread.
 */
package com.dordenia.travelbj.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.util.HttpClient;

import java.io.File;

/**
 * Downloads audio (and other resources) into the app's files folder, one file per url, named by
 * the url's file name.
 */
public class AudioLoader {

	public interface DownloadCallback {
		void onDownloaded(File file);
	}

	public static File localFile(String url) {
		Context context = MyApplication.getInstance();
		File dir = context.getExternalFilesDir("audio");
		// getExternalFilesDir returns null when external storage is unavailable; internal storage
		// is used then.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "audio");
		}
		// Only the last path segment names the file, so ".../a/1.mp3" and ".../b/1.mp3" share one
		// file; a url without a path gives the name "null".
		return new File(dir, String.valueOf(Uri.parse(url).getLastPathSegment()));
	}

	public static String getLocalPath(String url) {
		return localFile(url).getAbsolutePath();
	}

	public static boolean isDownloaded(String localPath) {
		File file = new File(localPath);
		// A zero-length file counts as not downloaded.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * Downloads on a worker thread; the callback runs on the main thread, only when the file is on
	 * disk.
	 */
	public static void download(final String url, final DownloadCallback callback) {
		final File file = localFile(url);
		new Thread(() -> {
			// A failed download posts nothing, so the callback never runs.
			if (HttpClient.getInstance().download(url, file)) {
				new Handler(Looper.getMainLooper()).post(() -> callback.onDownloaded(file));
			}
		}).start();
	}
}
