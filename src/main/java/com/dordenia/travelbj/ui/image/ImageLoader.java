/*
 * Wraps the Universal Image Loader singleton behind static calls. Every call goes through init,
 * which configures the singleton once with the shared options, so callers need no setup step. load
 * and preload fetch bitmaps for a listener or for the cache, display and displayImage bind
 * straight into an ImageView, and round crops a bitmap to a centred circle.
 */
package com.dordenia.travelbj.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The app's access to Universal Image Loader, set up on first use with memory and disk caching.
 */
public class ImageLoader {

	/**
	 * Used both as the configuration default and on each request, so every load uses the memory
	 * and disk caches.
	 */
	static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Synchronized so two first calls cannot both configure the singleton; later calls just return
	 * it.
	 */
	public static synchronized com.nostra13.universalimageloader.core.ImageLoader init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options).build());
		}
		return loader;
	}

	public static void load(String url, ImageLoadingListener listener) {
		init(MyApplication.getInstance()).loadImage(url, options, listener);
	}

	public static void preload(String url) {
		// With no listener, the loaded bitmap only ends up in the caches.
		init(MyApplication.getInstance()).loadImage(url, options, null);
	}

	public static void display(String url, ImageView imageView) {
		init(imageView.getContext()).displayImage(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		init(imageView.getContext()).displayImage(url, imageView, options,
				listener, progressListener);
	}

	static void display(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	// 裁成圆形
	static Bitmap round(Bitmap bitmap) {
		// The circle's diameter is the shorter side, so a 200 by 100 bitmap gives a 100 by 100
		// output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		Canvas canvas = new Canvas(output);
		// Shifts by half the excess so the circle drawn at the source's centre lands inside the
		// output; for 200 by 100 the shift is -50 horizontally and 0 vertically.
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
