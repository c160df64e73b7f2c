/*
 * Deletes the images selected in the grid on the server and mirrors the result locally. It reads
 * the shared static selection, sends one request, and reports back through the fragment's handler
 * with 1001 or 1002, the codes GridMessageHandler treats as delete success and failure.
 */
package com.dordenia.travelbj.ui.image;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.model.ImageItem;

/**
 * 删除图片
 */
class DeleteImagesTask implements Runnable {
	final ImageGridFragment fragment;

	DeleteImagesTask(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", AppPrefs.getUserId()));
		int count = 0;
		for (ImageItem item : ImageGridFragment.selected) {
			// Ids go out as id[0], id[1], ... in the selection's iteration order; with an empty
			// selection only user_id is sent.
			params.add(new BasicNameValuePair("id[" + count + "]", item.id));
			count++;
		}
		if (ImageApi.deleteImages(params)) {
			for (ImageItem item : ImageGridFragment.selected) {
				// Items leave the shared list before the message is posted, so the refresh on 1001
				// already sees the shorter list.
				ImageGridFragment.items.remove(item);
			}
			fragment.handler.sendEmptyMessage(1001);
		} else {
			fragment.handler.sendEmptyMessage(1002);
		}
	}
}
