/*
 * Toggles full-screen viewing in the image pager. Each click flips the toggle view's selected
 * flag, shows or hides the toggle, title and bottom bars together, and then refreshes the adapter.
 * The toggle view is reached through the adapter's fragment, so every page shares one state.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;

class ToggleBarsListener implements View.OnClickListener {
	/**
	 * The adapter links back to the fragment that owns toggleView.
	 */
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final View titleBar;
	private final View bottomBar;

	ToggleBarsListener(ImageDetailFragment.ImageDetailAdapter adapter,
			View titleBar, View bottomBar) {
		this.adapter = adapter;
		this.titleBar = titleBar;
		this.bottomBar = bottomBar;
	}

	@Override
	public void onClick(View v) {
		// The toggle view's selected state records whether the bars are hidden: selected means the
		// toggle, title and bottom bars are all GONE.
		if (adapter.fragment.toggleView.isSelected()) {
			adapter.fragment.toggleView.setSelected(false);
			adapter.fragment.toggleView.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			adapter.fragment.toggleView.setSelected(true);
			adapter.fragment.toggleView.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		// Runs after both branches, so the pages are rebound after every toggle.
		adapter.notifyDataSetChanged();
	}
}
