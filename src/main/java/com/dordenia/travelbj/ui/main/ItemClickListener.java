package com.dordenia.travelbj.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.ui.DetailActivity;

class ItemClickListener implements AdapterView.OnItemClickListener{
    final MainFragment fragment;

    ItemClickListener(MainFragment mainFragment)
    {
        this.fragment = mainFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position indexes scenicSpots directly, so the adapter must keep the same
        // order and size as that list.
        PlaceInfo spot = fragment.scenicSpots.get(i);
        DetailActivity.start(fragment.getActivity(), spot);
    }
}
