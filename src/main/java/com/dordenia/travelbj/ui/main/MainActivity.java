/*
 * Hosts the three main pages. The tab bar reports taps through onTabSelected, which jumps the
 * pager to the tab's ordinal. Page swipes go to a MainPageChangeListener that holds this activity.
 * Pages can call updateTabState to show or hide a tab's tip.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dordenia.travelbj.R;

/**
 * Main shell: the home map, photo and "me" pages in a ViewPager, kept in step with the bottom
 * MainTabView (a tab tap turns the pager, a swipe selects the tab).
 */
public class MainActivity extends FragmentActivity implements MainTabView.OnTabSelectedListener {

	MainTabView tabView;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);
		tabView = (MainTabView) findViewById(R.id.main_tab);
		tabView.setTabListener(this);
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		// All three pages stay alive, so the map keeps its markers while another tab is shown.
		viewPager.setOffscreenPageLimit(2);
		// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
		// that position. So newInstance runs once per page, not on every swipe.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return MainFragment.newInstance();
				case 1:
					return PhotoFragment.newInstance();
				default:
					return MeFragment.newInstance();
				}
			}

			@Override
			public int getCount() {
				// This count must match the tabs, because onTabSelected uses the ordinal as the
				// page index. For example, a tab with ordinal 2 opens MeFragment through the
				// default branch.
				return 3;
			}
		});
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}

	@Override
	public void onTabSelected(MainTabView.Tab tab) {
		// false makes the pager jump straight to the page without the smooth scroll.
		viewPager.setCurrentItem(tab.ordinal(), false);
	}

	/**
	 * Shows or hides the red dot on the tab.
	 */
	public void updateTabState(boolean show, MainTabView.Tab tab) {
		if (show) {
			tabView.showTabTip(tab);
		} else {
			tabView.hideTabTip(tab);
		}
	}
}
