/*
 * A plain dialog with no title bar and a loading layout.
 */
package com.dordenia.travelbj.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dordenia.travelbj.R;

/** A small dialog with a spinner, shown while something loads. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView; a window feature cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
	}
}
