/*
 * Opens a save, report or cancel dialog when a detail image is long-pressed; the chosen index goes
 * to SaveReportDialogListener with this image's position.
 */
package com.dordenia.travelbj.ui.image;

import android.app.AlertDialog;
import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final int position;

	ImageLongClickListener(ImageDetailFragment.ImageDetailAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		String[] items = { "保存", "举报", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
		builder.setItems(items, new SaveReportDialogListener(this, position)).show();
		// Returning true marks the long press as consumed.
		return true;
	}
}
