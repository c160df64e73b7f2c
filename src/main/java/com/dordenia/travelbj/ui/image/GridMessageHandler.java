/*
 * Receives status codes posted by the grid's background tasks and updates the UI on the handler's
 * thread: 1000 after images load, 1001 after a successful delete, 1002 after a failed one. Each
 * case first dismisses the progress dialog.
 */
package com.dordenia.travelbj.ui.image;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dordenia.travelbj.contentvalue.MyApplication;

class GridMessageHandler implements Handler.Callback {
	final ImageGridFragment fragment;

	GridMessageHandler(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: { // 图片加载完成
			fragment.progressDialog.dismiss();
			// The empty view is toggled only when no user is logged in; otherwise it is left as it
			// is.
			if (!MyApplication.getInstance().isLogin) {
				if (ImageGridFragment.items.size() < 1) {
					fragment.emptyView.setVisibility(View.VISIBLE);
				} else {
					fragment.emptyView.setVisibility(View.GONE);
				}
			}
			fragment.adapter.notifyDataSetChanged();
			break;
		}
		case 1001: { // 删除成功
			fragment.progressDialog.dismiss();
			fragment.clearSelection();
			fragment.adapter.notifyDataSetChanged();
			break;
		}
		case 1002: { // 删除失败
			fragment.progressDialog.dismiss();
			Toast.makeText(fragment.getActivity(), "照片删除失败！",
					Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
