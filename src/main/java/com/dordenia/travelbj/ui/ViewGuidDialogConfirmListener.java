package com.dordenia.travelbj.ui;

import android.app.AlertDialog;
import android.view.View;

import com.dordenia.travelbj.contentvalue.AppPrefs;

class ViewGuidDialogConfirmListener implements View.OnClickListener {
	final ViewGuidActivity activity;
	private final View view;
	private final AlertDialog dialog;

	ViewGuidDialogConfirmListener(ViewGuidActivity activity,
			View view, AlertDialog dialog) {
		this.activity = activity;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dismissal is saved only when view is selected. The dialog closes either way.
		if (view.isSelected()) {
			AppPrefs.setGuideDismissed();
		}
		dialog.dismiss();
	}
}
