/*
 * Covers the app's outer screens under Robolectric, with a local StubServer started and stopped
 * around each test: the splash screen's routing, MainActivity's tab bar and pager, the me tab,
 * footprint sync in PathActivity, the location picker and WebActivity. Screens are opened with
 * Robolectric.buildActivity(...).setup() or by launching the intent an earlier screen started,
 * then AppRun.settle waits for network work. State shared between screens lives in the travelbj
 * shared preferences, read through prefs and written by login, and in static fields such as
 * ImageDetailFragment.images, which one test clears before it starts.
 */
package com.dordenia.travelbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.contentvalue.PathDao;
import com.dordenia.travelbj.contentvalue.PathEntity;
import com.dordenia.travelbj.net.AudioLoader;
import com.dordenia.travelbj.ui.GuideActivity;
import com.dordenia.travelbj.ui.LocationActivity;
import com.dordenia.travelbj.ui.PathActivity;
import com.dordenia.travelbj.ui.RoutePlanActivity;
import com.dordenia.travelbj.ui.SplashActivity;
import com.dordenia.travelbj.ui.WebActivity;
import com.dordenia.travelbj.ui.image.ImageDetailFragment;
import com.dordenia.travelbj.ui.image.SimpleImageActivity;
import com.dordenia.travelbj.ui.main.MainActivity;
import com.dordenia.travelbj.ui.main.MainTabView;
import com.dordenia.travelbj.ui.main.PhotoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Start, main shell, me tab, footprints, location picker, web page. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	/**
	 * Started fresh for every test; tearDown stops it even in tests that stopped it earlier.
	 */
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void splashOpensGuideOnFirstRunOnlyAndMainEvenWithoutConfig() throws Exception {
		Activity splash = splash();
		// On the first run the splash picture arrives from the server as a BitmapDrawable, a
		// dordenia folder is made on external storage, and the guide opens.
		assertTrue(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable() instanceof BitmapDrawable);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "dordenia").isDirectory());
		assertEquals(GuideActivity.class.getName(), AppRun.next(splash).getComponent().getClassName());
		// On the second run the guide is skipped and MainActivity opens.
		splash = splash();
		assertEquals(MainActivity.class.getName(), AppRun.next(splash).getComponent().getClassName());
		// With the server down there is no splash picture, but MainActivity still opens.
		server.stop();
		splash = splash();
		assertNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		assertEquals(MainActivity.class.getName(), AppRun.next(splash).getComponent().getClassName());
	}

	@Test
	public void tabsTurnThePagerSwipesSelectTabsAndPhotosLoadWhenShown() throws Exception {
		// a fresh process: no photos and no page asked yet (earlier tests' screens leave both behind)
		ImageDetailFragment.images.clear();
		// requestedDates is a private static list, so it is read with a null instance.
		Field requested = PhotoFragment.class.getDeclaredField("requestedDates");
		requested.setAccessible(true);
		((List<?>) requested.get(null)).clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		// Clicking the view tab moves the pager to page 1 and selects that tab's icon; after
		// settling, its photos have loaded.
		main.findViewById(R.id.view).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.view).findViewById(R.id.btnicon).isSelected());
		AppRun.settle(6000);
		assertFalse(ImageDetailFragment.images.isEmpty());
		// Changing the page selects the user tab and deselects the view tab, so the tab bar
		// follows the pager.
		pager.setCurrentItem(2);
		assertTrue(main.findViewById(R.id.user).findViewById(R.id.btnicon).isSelected());
		assertFalse(main.findViewById(R.id.view).findViewById(R.id.btnicon).isSelected());
		View dot = main.findViewById(R.id.main).findViewById(R.id.reddot);
		// updateTabState shows or hides the red dot on the given tab.
		main.updateTabState(true, MainTabView.Tab.MAIN);
		assertEquals(View.VISIBLE, dot.getVisibility());
		main.updateTabState(false, MainTabView.Tab.MAIN);
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void meTabShowsLoginStateAndOpensFootprintsAndPhotosOnlyOnline() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.user).performClick();
		TextView name = (TextView) main.findViewById(R.id.user_name);
		ImageView pic = (ImageView) main.findViewById(R.id.user_pic);
		// Logged out, the me tab shows the not_login text and the headpic drawable.
		assertEquals(main.getString(R.string.not_login), name.getText().toString());
		assertEquals(R.drawable.headpic, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// While online, footprints and photos open even without a login.
		main.findViewById(R.id.my_foot).performClick();
		assertEquals(PathActivity.class.getName(), AppRun.next(main).getComponent().getClassName());
		main.findViewById(R.id.my_photo).performClick();
		assertEquals(SimpleImageActivity.class.getName(), AppRun.next(main).getComponent().getClassName());

		// The pause and resume make the screen read the saved login again; the name and the
		// downloaded avatar then appear.
		login("1001", "岚山客", server.url() + "/media/avatar01.png");
		controller.pause().resume();
		AppRun.settle(5000);
		assertEquals("岚山客", name.getText().toString());
		assertTrue(pic.getDrawable() instanceof BitmapDrawable);

		// Offline, neither button starts an activity.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		main.findViewById(R.id.my_foot).performClick();
		main.findViewById(R.id.my_photo).performClick();
		assertNull(AppRun.next(main));
	}

	@Test
	public void footprintsComeBackFromServerWithUploadsAndResources() throws Exception {
		login("1001", "岚山客", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The geocoded address of the first position after login becomes a footprint.
		AppRun.geocode(main, "青岚市湖滨路20号");
		AppRun.fix(40.4608, 116.6601); // the first fix, with its address
		AppRun.settle(2000);
		PathActivity path = openPath();
		List<String> shown = new ArrayList<String>();
		// The list shows the new address and the server's 古镇牌坊, three texts in all.
		AppRun.texts(path.findViewById(R.id.path_list), shown);
		assertTrue(shown.toString(), shown.contains("青岚市湖滨路20号") && shown.contains("古镇牌坊"));
		assertEquals(3, shown.size());
		assertEquals("已自动同步成功", ShadowToast.getTextOfLatestToast());
		String at = null;
		// Every stored footprint has status 1 and a downloaded audio file. The row for the address
		// keeps the position sent, 40.4608,116.6601.
		for (PathEntity e : new PathDao().loadAll()) {
			assertEquals(1, e.status);
			assertTrue(e.name, AudioLoader.localFile(e.url).isFile());
			at = e.name.equals("青岚市湖滨路20号") ? e.latitude + "," + e.longitude : at;
		}
		assertEquals("40.4608,116.6601", at);
	}

	@Test
	public void footprintsSyncedTwiceKeepOneRowPerRecord() throws Exception {
		login("1001", "岚山客", "");
		// Syncing twice leaves two rows, one per server record, with no duplicates.
		openPath();
		openPath();
		assertEquals(2, new PathDao().loadAll().size());
	}

	@Test
	public void emptyFootprintListStillMarksSynced() throws Exception {
		PathActivity path = openPath();
		// An empty server list still sets the synced flag and shows the success toast.
		assertEquals(0, ((ListView) path.findViewById(R.id.path_list)).getAdapter().getCount());
		assertTrue(prefs().getBoolean("synced", false));
		assertEquals("已自动同步成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationPickerListsNearbyPlacesAndSavesTheTappedOne() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The city is taken from the first position before the picker opens.
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		AppRun.settle(6000);
		assertEquals("青岚市", MyApplication.getInstance().getCity());
		LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
		AppRun.settle(3000);
		ListView list = (ListView) picker.findViewById(R.id.location_list);
		// The first row is built straight from the adapter and gives the place name and its
		// address.
		View item = list.getAdapter().getView(0, null, list);
		List<String> row = new ArrayList<String>();
		AppRun.texts(item, row);
		assertEquals("[青岚古镇, 青岚市古镇区老街1号]", row.toString());
		// Tapping a row saves its name as location in the preferences and closes the picker.
		list.performItemClick(item, 0, 0);
		assertEquals("青岚古镇", prefs().getString("location", ""));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void webPageOpensTicketOrderAndFixedPageAndRoutePlanClosesOnTap() throws Exception {
		Activity route = Robolectric.buildActivity(RoutePlanActivity.class).setup().get();
		String order = server.url() + "/m/ticket/order?id=1011";
		WebActivity.startWithTicketOrder(route, order);
		WebActivity web = (WebActivity) AppRun.launch(AppRun.next(route));
		// An order page is titled 订门票 and loads the given URL.
		assertEquals("订门票", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.web_lay);
		assertEquals(order, shadowOf(view).getLastLoadedUrl());
		// Progress 100 closes the loading dialog.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Links are loaded inside the same WebView, and shouldOverrideUrlLoading reports them as
		// handled.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/m/mianze"));
		assertEquals(server.url() + "/m/mianze", shadowOf(view).getLastLoadedUrl());

		// The default page has an empty title and loads the fixed page.
		WebActivity.startDefault(route);
		web = (WebActivity) AppRun.launch(AppRun.next(route));
		assertEquals("", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		assertEquals("http://app.example/m/mianze", shadowOf((WebView) web.findViewById(R.id.web_lay)).getLastLoadedUrl());
		// An empty order URL makes WebActivity finish at once.
		WebActivity.startWithTicketOrder(route, "");
		assertTrue(AppRun.launch(AppRun.next(route)).isFinishing());

		// Tapping the route plan layout closes that screen.
		route.findViewById(R.id.route_plan_layout).performClick();
		assertTrue(route.isFinishing());
	}

	private static Activity splash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 5 s lets the splash picture load and the splash screen start its next screen.
		AppRun.settle(5000);
		return splash;
	}

	private static PathActivity openPath() {
		PathActivity path = Robolectric.buildActivity(PathActivity.class).setup().get();
		// 8 s covers the footprint sync and its audio downloads.
		AppRun.settle(8000);
		return path;
	}

	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences("travelbj", Context.MODE_PRIVATE);
	}

	/** Stands in for a login, which nothing in the app performs: the saved token, user and picture. */
	private static void login(String userId, String name, String pic) {
		// The token is t followed by the user id, for example t1001.
		prefs().edit().putString("token", "t" + userId).putString("user_id", userId).putString("user_name", name)
				.putString("user_pic", pic).commit();
	}
}
