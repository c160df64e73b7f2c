/*
 * Routes the choice in the image source dialog: row 0 opens the camera and row 1 the gallery,
 * matching the order of the sources array in showImageSourceDialog.
 */
package com.dordenia.travelbj.ui.image;

import android.app.Activity;
import android.content.DialogInterface;

class SourceDialogListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final boolean needCrop;

	SourceDialogListener(Activity context, boolean needCrop) {
		this.activity = context;
		this.needCrop = needCrop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the picker starts.
		dialog.dismiss();
		switch (which) {
		case 0:
			ImageUtils.openCamera(activity, needCrop);
			break;
		case 1:
			ImageUtils.openGallery(activity);
			break;

		default:
			break;
		}
	}
}
