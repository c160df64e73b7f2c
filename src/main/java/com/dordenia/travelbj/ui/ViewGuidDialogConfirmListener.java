package com.dordenia.travelbj.ui;

import android.app.AlertDialog;
import android.view.View;

import com.dordenia.travelbj.contentvalue.AppPrefs;

class ViewGuidDialogConfirmListener implements View.OnClickListener {
	final ViewGuidActivity activity;
	private final View notRemindView;
	private final AlertDialog dialog;

	ViewGuidDialogConfirmListener(ViewGuidActivity activity,
			View notRemindView, AlertDialog dialog) {
		this.activity = activity;
		this.notRemindView = notRemindView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dismissal is saved only when notRemindView is selected. The dialog closes either way.
		if (notRemindView.isSelected()) {
			AppPrefs.setGuideDismissed();
		}
		dialog.dismiss();
	}
}
