/*
 * Copies the last cropped picture into an album folder under the picture directory, naming each
 * copy by the current time in milliseconds. ImageApi lists that folder to show local photos.
 */
package com.dordenia.travelbj.data;

import com.dordenia.travelbj.util.ImageFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photos taken on this device: each cropped picture is kept in the album folder, which
 * ImageApi.getLocalImages lists.
 */
public class ImageCacheManager {

	static File albumDir() {
		File dir = new File(ImageFileUtil.pictureDir(), "album");
		// mkdirs does nothing when the folder exists, so every call can rely on it being there.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Adds the picture just cropped to the album.
	 */
	public static void addCropToAlbum() {
		File crop = new File(ImageFileUtil.getCropUri().getPath());
		// No crop on disk means there is nothing to add.
		if (!crop.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(crop);
			// The millisecond timestamp gives each copy its own name, which
			// ImageApi.getLocalImages sorts on.
			OutputStream out = new FileOutputStream(new File(albumDir(), System.currentTimeMillis() + ".jpg"));
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the file, which ends the copy.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
		}
	}
}
