/*
 * Checks the launch path one step at a time. After settling, the splash leads to GuideActivity; a
 * tap on the guide layout leads to MainActivity; MainActivity's pager has three pages, and the
 * user button selects the last one, index 2. Each step launches the intent that the previous
 * activity actually started, rather than building the next activity directly, so a wrong target
 * fails at the assertion on its class name.
 */
package com.dordenia.travelbj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dordenia.travelbj.ui.GuideActivity;
import com.dordenia.travelbj.ui.SplashActivity;
import com.dordenia.travelbj.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToMainActivityWithThreeTabs() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.settle(2000);
		Intent guide = AppRun.next(splash);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		Activity guideActivity = AppRun.launch(guide);
		guideActivity.findViewById(R.id.guide_layout).performClick();
		Intent main = AppRun.next(guideActivity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		Activity mainActivity = AppRun.launch(main);
		ViewPager pager = (ViewPager) mainActivity.findViewById(R.id.main_pager);
		assertEquals(3, pager.getAdapter().getCount());
		mainActivity.findViewById(R.id.user).performClick();
		assertEquals(2, pager.getCurrentItem());
	}
}
