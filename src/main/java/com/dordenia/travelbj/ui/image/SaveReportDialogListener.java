/*
 * Acts on the option picked in the long-press dialog: index 0 loads the image at the stored
 * position from the detail screen's shared list, index 1 shows a report toast, and cancel (2)
 * falls to default.
 */
package com.dordenia.travelbj.ui.image;

import android.content.DialogInterface;

import com.dordenia.travelbj.util.ToastUtil;

class SaveReportDialogListener implements DialogInterface.OnClickListener {

	final ImageLongClickListener parent;
	private final int position;

	SaveReportDialogListener(ImageLongClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 保存
			ToastUtil.show("保存成功");
			ImageLoader.load(ImageDetailFragment.images.get(position).url,
					new SaveLoadListener(this));
			break;

		case 1: // 举报
			ToastUtil.show("举报成功");
			break;
		default:
			break;
		}
	}

}
