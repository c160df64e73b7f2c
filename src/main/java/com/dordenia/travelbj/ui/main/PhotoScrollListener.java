/*
 * The two pause flags are fixed at construction. Idle always resumes the loader, whichever state
 * paused it.
 */
package com.dordenia.travelbj.ui.main;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while the grid scrolls or flings (as the flags say) and asks for the next
 * page when the last photo comes into view.
 */
class PhotoScrollListener implements AbsListView.OnScrollListener {
    final PhotoFragment fragment;
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    PhotoScrollListener(PhotoFragment fragment, ImageLoader imageLoader, boolean pauseOnScroll,
            boolean pauseOnFling) {
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            imageLoader.resume();
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            if (pauseOnScroll) {
                imageLoader.pause();
            }
            break;
        case SCROLL_STATE_FLING:
            if (pauseOnFling) {
                imageLoader.pause();
            }
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires on every scroll callback while the end is visible. For example, first 18 and
        // count 6 of 24 give 24 ≥ 24. So any guard against repeated loads must live in
        // requestData. An empty grid, with total 0, never triggers a request here.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            PhotoFragment.requestData();
        }
    }
}
