/*
 * Gets a square photo for an ImageView from the camera or the gallery, plus two bitmap sizing
 * helpers. showImageSourceDialog lets the user pick a source, and both routes end with a 600x600
 * JPEG written to the crop URI. The caller's onActivityResult must pass its arguments to
 * handleActivityResult: a camera result starts a crop that reuses REQUEST_GALLERY_CROP, so the
 * next result decodes the crop file, shows it and adds it to the album.
 */
package com.dordenia.travelbj.ui.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordenia.travelbj.data.ImageCacheManager;
import com.dordenia.travelbj.util.ImageFileUtil;

import java.io.InputStream;

public class ImageUtils {
	/**
	 * Both request codes are checked in handleActivityResult, so they must reach it unchanged from
	 * onActivityResult.
	 */
	private static final int REQUEST_GALLERY_CROP = 1001;
	private static final int REQUEST_CAMERA = 1002;

	// 缩放图片到指定宽高
	public static Bitmap scaleBitmap(Bitmap image, int newWidth, int newHeight) {
		int width = image.getWidth();
		int height = image.getHeight();
		// Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 100x100
		// gives factors 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
	}

	// 选取图片
	public static void showImageSourceDialog(Activity context,
			boolean needCrop) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] sources = { "拍照", "图库中选择" };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(wrapper,
				android.R.layout.simple_list_item_1, sources);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		// Checked item -1 means nothing starts selected; the tapped row index goes to
		// SourceDialogListener, so the order of sources must match its switch.
		builder.setSingleChoiceItems(arrayAdapter, -1,
				new SourceDialogListener(context, needCrop));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * context must be an Activity because the result comes back to its onActivityResult; a missing
	 * camera app is caught and reported with a toast.
	 */
	static void openCamera(Context context, boolean needCrop) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to the capture URI, which startCrop later reads.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
							ImageFileUtil.getCaptureUri());
			((Activity) context).startActivityForResult(intent,
					REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "打开摄像头异常", Toast.LENGTH_SHORT).show();
		}
	}

	static void openGallery(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// These extras ask the picker to crop to a 1:1, 600x600 JPEG and write it to the crop
			// URI instead of returning the bitmap in the result intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
							ImageFileUtil.getCropUri());
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			((Activity) context).startActivityForResult(intent,
					REQUEST_GALLERY_CROP);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到相册", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 if the image already fits;
	 * options must hold bounds already read. For 2000x1000 against 500x500 the ratios are 4 and 2,
	 * so 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static void handleActivityResult(Activity activity,
			int requestCode, int resultCode, Intent data, ImageView photoView) {

		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_GALLERY_CROP) {
					Uri cropUri = ImageFileUtil.getCropUri();
					Log.e("uri", cropUri.toString());

					ContentResolver contentResolver = activity
							.getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					InputStream in = contentResolver.openInputStream(cropUri);
					Bitmap photo = BitmapFactory.decodeStream(in, null, options);
					in.close();
					ImageLoader.display(photoView, photo);
					ImageCacheManager.addCropToAlbum();
				} else {
					// 拍照返回后裁剪
					startCrop(activity);
				}
			}
		} catch (Exception e) {
			// Any failure, such as openInputStream throwing for a missing crop file, is logged and
			// shown as a no-image toast.
			Log.e("sai", "error", e);
			Toast.makeText(activity, "未选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Crops the captured photo with the same 1:1, 600x600 JPEG extras as the gallery route and
	 * tags the request REQUEST_GALLERY_CROP, so its result is handled as a finished crop.
	 */
	private static void startCrop(Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(ImageFileUtil.getCaptureUri(), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
						ImageFileUtil.getCropUri());
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, REQUEST_GALLERY_CROP);
	}
}
