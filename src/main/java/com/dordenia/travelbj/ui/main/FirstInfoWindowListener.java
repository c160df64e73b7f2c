package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.InfoWindow;

class FirstInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
    final MainFragment fragment;

    FirstInfoWindowListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onInfoWindowClick() {

    }
}
