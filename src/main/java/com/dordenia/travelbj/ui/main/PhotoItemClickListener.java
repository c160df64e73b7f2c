/*
 * The selection lives in fragment.selectedIds, which the delete and share runnables read. position
 * indexes the shared ImageDetailFragment.images list, so the grid must show that list in the same
 * order.
 */
package com.dordenia.travelbj.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.ui.image.ImageDetailFragment;

/**
 * In selection mode a tap marks or unmarks the photo (by id); otherwise it opens the viewer there.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoFragment fragment;

    PhotoItemClickListener(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.selectionMode) {
            String imageId = ImageDetailFragment.images.get(position).id;
            // remove returns true only if the id was marked, so one call both tests and unmarks. A
            // second tap on the same photo marks it again.
            if (fragment.selectedIds.remove(imageId)) {
                view.findViewById(R.id.select_item).setVisibility(View.GONE);
            } else {
                fragment.selectedIds.add(imageId);
                view.findViewById(R.id.select_item).setVisibility(View.VISIBLE);
            }
        } else {
            fragment.openViewer(position);
        }
    }
}
