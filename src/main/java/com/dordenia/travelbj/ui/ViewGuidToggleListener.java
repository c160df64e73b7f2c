/*
 * Flips the selected state of a given view on each click.
 */
package com.dordenia.travelbj.ui;

import android.view.View;

class ViewGuidToggleListener implements View.OnClickListener {
	final ViewGuidActivity activity;
	private final View view;

	ViewGuidToggleListener(ViewGuidActivity activity,
			View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The toggled view is the one passed to the constructor, which need not be the clicked
		// view v.
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
	}
}
