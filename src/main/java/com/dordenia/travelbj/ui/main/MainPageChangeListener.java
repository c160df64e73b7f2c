/*
 * Keeps MainTabView in step with the ViewPager: each selected page selects its tab, and scroll
 * progress between pages is forwarded to the tab view.
 */
package com.dordenia.travelbj.ui.main;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float offsetPercent, int offsetPixels) {
        // Both offsets are zero when a page sits exactly in place, so only partial scrolls are
        // forwarded, always as position to position + 1.
        if (offsetPercent != 0 && offsetPixels != 0) {
            activity.tabView.onTabScrolled(position, position + 1, offsetPercent);
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            activity.tabView.selectTab(MainTabView.Tab.MAIN);
            break;
        case 1:
            activity.tabView.selectTab(MainTabView.Tab.DISCOVER);
            // The discover page alone also calls updateTabState with false when selected.
            activity.updateTabState(false, MainTabView.Tab.DISCOVER);
            break;
        case 2:
            activity.tabView.selectTab(MainTabView.Tab.USER);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
