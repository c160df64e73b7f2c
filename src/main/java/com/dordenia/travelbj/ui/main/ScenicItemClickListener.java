/*
 * Opens DetailActivity for the scenic spot tapped in MainFragment's list, passing that spot's
 * PlaceInfo.
 */
package com.dordenia.travelbj.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.ui.DetailActivity;

class ScenicItemClickListener implements AdapterView.OnItemClickListener{
    final MainFragment fragment;

    ScenicItemClickListener(MainFragment mainFragment)
    {
        this.fragment = mainFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position indexes scenicSpots directly, so the adapter must keep the same
        // order and size as that list.
        PlaceInfo spot = fragment.scenicSpots.get(position);
        // getActivity is the fragment's host, so this needs the fragment to be attached when the
        // click arrives.
        DetailActivity.start(fragment.getActivity(), spot);
    }
}
