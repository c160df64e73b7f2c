package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.InfoWindow;

class SecondInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
    final MainFragment fragment;

    SecondInfoWindowListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onInfoWindowClick() {

    }
}
