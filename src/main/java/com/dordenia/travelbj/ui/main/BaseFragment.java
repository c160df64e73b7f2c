/*
 * Two hooks fire onFragmentVisible. setUserVisibleHint covers a page switch while the fragment is
 * resumed. onResume covers a return to a page that is already visible.
 */
package com.dordenia.travelbj.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the three pages in MainActivity's pager. onFragmentVisible runs when the page is shown
 * to the user: when the pager makes it the current page, or when it resumes as the current page.
 */
public class BaseFragment extends Fragment {

	protected Context getHostContext() {
		return getActivity();
	}

	protected Context getAppContext() {
		// getActivity is null once the fragment is detached, so this helper is only valid while it
		// is attached.
		return getActivity().getApplicationContext();
	}

	protected void onFragmentVisible() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed drops hints that arrive before the fragment resumes; onResume then catches up.
		if (isVisibleToUser && isResumed()) {
			onFragmentVisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			onFragmentVisible();
		}
	}
}
