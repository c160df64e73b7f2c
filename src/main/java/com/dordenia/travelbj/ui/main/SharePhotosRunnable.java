/*
 * Sends the share request for the current selection. The user id and each marked id go to
 * ImageApi.createShareLink as indexed form fields. A non-empty reply is passed to ShareUtil as the
 * link, with one fixed text for both text arguments. The selection is left unchanged.
 */
package com.dordenia.travelbj.ui.main;

import android.text.TextUtils;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.util.ShareUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for a page showing the marked photos and shares its link.
 */
class SharePhotosRunnable implements Runnable {
    final PhotoFragment fragment;

    SharePhotosRunnable(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", AppPrefs.getUserId()));
        int count = 0;
        // Iterates a copy, so changes to selectedIds during the loop don't disturb it. For
        // example, three ids become id[0], id[1] and id[2].
        for (String id : new LinkedList<String>(fragment.selectedIds)) {
            params.add(new BasicNameValuePair("id[" + count + "]", id));
            count++;
        }
        String shareUrl = ImageApi.createShareLink(params);
        // A null or empty link shares nothing and reports nothing.
        if (!TextUtils.isEmpty(shareUrl)) {
            String title = "想走就走，想停就停，这就是我最想要的旅行。";
            ShareUtil.share(shareUrl, title, title);
        }
    }
}
