/*
 * Asks the server for one share link covering all selected grid images and passes it to the share
 * helper with a fixed title and text. Unlike the delete task, it posts nothing to the fragment's
 * handler.
 */
package com.dordenia.travelbj.ui.image;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.util.ShareUtil;

/**
 * 分享图片
 */
class ShareImagesTask implements Runnable {
	final ImageGridFragment fragment;

	ShareImagesTask(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", AppPrefs.getUserId()));
		int count = 0;
		for (ImageItem item : ImageGridFragment.selected) {
			// Parameters use the same user_id and id[n] layout as DeleteImagesTask.
			params.add(new BasicNameValuePair("id[" + count + "]", item.id));
			count++;
		}
		String shareUrl = ImageApi.createShareLink(params);
		// A null or empty link skips sharing without telling the user.
		if (!TextUtils.isEmpty(shareUrl)) {
			String title = "想走就走，想停就停，这就是我最想要的旅行。";
			String text = "想走就走，想停就停，这就是我最想要的旅行。";
			ShareUtil.share(shareUrl, title, text);
		}
	}
}
