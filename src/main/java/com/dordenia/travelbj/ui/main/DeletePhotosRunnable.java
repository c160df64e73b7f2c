/*
 * Sends the delete request for the current selection. It snapshots selectedIds and sends them with
 * the user id as indexed form fields. On success it removes exactly those ids from the selection
 * and posts them to PhotoFragment's handler as MSG_REFRESH. PhotoHandlerCallback then drops them
 * from the shared image list.
 */
package com.dordenia.travelbj.ui.main;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.data.ImageApi;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Deletes the marked photos on the server; only when it agrees are they dropped from the grid.
 */
class DeletePhotosRunnable implements Runnable {
    final PhotoFragment fragment;

    DeletePhotosRunnable(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A snapshot, so ids marked while the request runs stay marked afterwards.
        HashSet<String> ids = new HashSet<String>(fragment.selectedIds);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", AppPrefs.getUserId()));
        int count = 0;
        for (String id : ids) {
            // The keys are indexed; for example, two ids give id[0] and id[1]. The HashSet's
            // iteration order decides which id gets which index.
            params.add(new BasicNameValuePair("id[" + count + "]", id));
            count++;
        }
        // On failure nothing changes, and both the selection and the grid stay as they were.
        if (ImageApi.deleteImages(params)) {
            fragment.selectedIds.removeAll(ids);
            PhotoFragment.handler.obtainMessage(PhotoFragment.MSG_REFRESH, ids).sendToTarget();
        }
    }
}
