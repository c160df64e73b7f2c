/*
 * Handles taps on grid cells. In edit mode a tap toggles the item in the shared static selection
 * and its check overlay; otherwise it hands the whole list to the detail screen and opens it at
 * the tapped position.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;
import android.widget.AdapterView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.ImageItem;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGridFragment fragment;

	GridItemClickListener(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		// 编辑模式
		if (fragment.editMode) {
			ImageItem item = ImageGridFragment.items.get(position);
			if (ImageGridFragment.selected.contains(item)) {
				view.findViewById(R.id.select_item).setVisibility(View.GONE);
				ImageGridFragment.selected.remove(item);
			} else {
				view.findViewById(R.id.select_item).setVisibility(
						View.VISIBLE);
				ImageGridFragment.selected.add(item);
			}
			// The bottom action bar stays visible exactly while at least one item is selected.
			if (ImageGridFragment.selected.size() > 0) {
				fragment.bottomBar.setVisibility(View.VISIBLE);
			} else {
				fragment.bottomBar.setVisibility(View.GONE);
			}
		} else {
			// The detail screen gets the same list object, so a position means the same item in
			// both.
			ImageDetailFragment.images = ImageGridFragment.items;
			fragment.openDetail(position);
		}
	}
}
