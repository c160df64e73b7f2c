/*
 * The page test is taken before requestImages runs, so it describes the page fetched here.
 */
package com.dordenia.travelbj.ui.main;

import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.model.ImageItem;

import java.util.List;

/**
 * Fetches the next page of photos off the main thread and hands it to the photo handler. The
 * first page's raw reply is kept for offline use.
 */
class RequestDataRunnable implements Runnable {

    /**
     * Key under which CacheManager keeps the first page's raw reply.
     */
    static final String CACHE_KEY = "photo_list";

    @Override
    public void run() {
        boolean firstPage = ImageApi.pageIndex == 0;
        String result = ImageApi.requestImages();
        List<ImageItem> images = ImageApi.parseImages(result);
        // An empty first page saves nothing, so an earlier cached page stays.
        if (firstPage && !images.isEmpty()) {
            CachedList cached = new CachedList();
            cached.key = CACHE_KEY;
            cached.content = result;
            CacheManager.getInstance().save(cached);
        }
        // Sent even when the page is empty, so the handler always closes the loading dialog.
        PhotoFragment.handler.obtainMessage(PhotoFragment.MSG_LOAD_DATA, images).sendToTarget();
    }
}
