/*
 * Both messages act on the static ImageDetailFragment.images list, which the grid and the image
 * pager share. A null loadingDialog or photoAdapter is skipped, so a message that arrives before
 * the grid exists still updates the list.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Handler;
import android.os.Message;

import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.ui.image.ImageDetailFragment;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Main-thread side of the photo tab: MSG_LOAD_DATA appends a loaded page (obj, or nothing when
 * the list was filled from the cache) and closes the loading dialog; MSG_REFRESH drops the
 * deleted photos (obj: their ids). Both redraw the grid.
 */
class PhotoHandlerCallback implements Handler.Callback {

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PhotoFragment.MSG_LOAD_DATA:
            if (msg.obj != null) {
                // Pages are appended in arrival order. An empty page adds nothing but still closes
                // the dialog.
                ImageDetailFragment.images.addAll((List<ImageItem>) msg.obj);
            }
            if (PhotoFragment.loadingDialog != null) {
                PhotoFragment.loadingDialog.dismiss();
            }
            break;
        case PhotoFragment.MSG_REFRESH:
            Set<String> ids = (Set<String>) msg.obj;
            // Removing through the iterator avoids ConcurrentModificationException. For example,
            // ids {a,c} and the list [a,b,c] leave [b].
            for (Iterator<ImageItem> it = ImageDetailFragment.images.iterator(); it.hasNext();) {
                if (ids.contains(it.next().id)) {
                    it.remove();
                }
            }
            break;
        default:
            // Other codes return false, so the Handler can handle them itself.
            return false;
        }
        if (PhotoFragment.photoAdapter != null) {
            PhotoFragment.photoAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
