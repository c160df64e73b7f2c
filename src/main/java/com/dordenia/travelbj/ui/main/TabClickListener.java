/*
 * Selects the tab in the view first and then tells tabListener, which MainActivity uses to turn
 * the pager. The listener is optional. The id view maps to DISCOVER, and clicks on any other
 * unknown id are ignored.
 */
package com.dordenia.travelbj.ui.main;

import android.view.View;

import com.dordenia.travelbj.R;

/**
 * Maps a tapped tab item to its Tab, selects it and tells the tab listener.
 */
class TabClickListener implements View.OnClickListener {
    final MainTabView tabView;

    TabClickListener(MainTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        MainTabView.Tab tab;
        switch (v.getId()) {
        case R.id.main:
            tab = MainTabView.Tab.MAIN;
            break;
        case R.id.view:
            tab = MainTabView.Tab.DISCOVER;
            break;
        case R.id.user:
            tab = MainTabView.Tab.USER;
            break;
        default:
            return;
        }
        tabView.selectTab(tab);
        if (tabView.tabListener != null) {
            tabView.tabListener.onTabSelected(tab);
        }
    }
}
