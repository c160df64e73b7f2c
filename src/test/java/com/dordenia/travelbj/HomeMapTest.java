/*
 * Drives MainActivity's home map under Robolectric against a local StubServer, feeding positions
 * through AppRun.fix and letting background work run with AppRun.settle before checking the spot
 * list, the notice bar, the markers and the info window. Most checks read BaiduMap internals
 * through AppRun.field (overlays, infoWindow, myLocationData, markerClickListener, mapStatus)
 * rather than public getters. Each test opens the screen with home, which replaces the shared
 * activity field, so click, map, markers and the other helpers always act on the screen opened
 * last. Some tests stop the server or drop the network part way through to reach the offline and
 * cached paths.
 */
package com.dordenia.travelbj;

import static com.dordenia.travelbj.AppRun.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.contentvalue.*;
import com.dordenia.travelbj.model.*;
import com.dordenia.travelbj.ui.*;
import com.dordenia.travelbj.ui.main.MainActivity;
import com.dordenia.travelbj.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMapTest {
	private StubServer server;
	/**
	 * The screen opened most recently by home; every helper reads its views and map from here, so
	 * home must run before any of them.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeMapShowsSpotsNearTheFix() throws Exception {
		// The orientation sensor is added before the screen opens, so a listener the screen
		// registers for it can receive the event sent below.
		SensorManager sensors = MyApplication.getInstance().getSystemService(SensorManager.class);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);
		// A settle of 0 opens the screen with no position, so the compass event arrives before the
		// first position.
		home(0, 0, 0);
		// A heading of 123.9 is expected back as 123 in myLocationData, so the fractional degrees
		// are dropped.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { 123.9f, 0, 0 }).build());
		AppRun.fix(AppRun.LAT, AppRun.LNG); // the first fix comes after the compass
		AppRun.settle(2000);
		Object here = field(map(), "myLocationData");
		assertEquals(Arrays.asList(AppRun.LAT, AppRun.LNG, 123f),
				Arrays.asList(field(here, "latitude"), field(here, "longitude"), field(here, "direction")));
		ListView list = (ListView) activity.findViewById(R.id.view_list);
		// Each row gives its name, grade and distance, nearest first: 70m shows that a distance
		// under 1 km is given in metres, and 1.47km and 2.63km show larger ones in kilometres with
		// two decimals.
		assertEquals(Arrays.asList("青岚古镇", "5A景区", "70m", "白鹭湖公园", "4A景区", "1.47km", "石桥书院", "2.63km"),
				texts(list).subList(0, 8));
		assertEquals(Arrays.asList("去青岚古镇逛逛", "发现您在该景区附近，点击进行导游!"), texts(activity.findViewById(R.id.notice_layout)));
		// Markers are not drawn together with the list; they appear only after a further 3 s of
		// settling, one per spot, each with a loaded icon bitmap.
		assertTrue(markers().isEmpty());
		AppRun.settle(3000);
		List<Integer> zIndexes = new ArrayList<Integer>();
		for (Marker marker : markers()) {
			zIndexes.add(marker.getZIndex());
			assertNotNull(field(field(marker, "icon"), "bitmap"));
		}
		Collections.sort(zIndexes);
		// Five spot markers take z-indexes 0 to 4, below the 1000 and 2000 ranges that toilets and
		// food use.
		assertEquals("[0, 1, 2, 3, 4]", zIndexes.toString());

		// The map icon toggles the two views. View.VISIBLE is 0 and View.GONE is 8, so VISIBLE +
		// GONE - map gives the list's state: 8 (GONE) while the map is shown, and 0 (VISIBLE) once
		// the map is hidden again.
		for (int map : new int[] { View.VISIBLE, View.GONE }) {
			click(R.id.map_icon);
			AppRun.settle(500);
			assertEquals(map, activity.findViewById(R.id.map_layout).getVisibility());
			assertEquals(View.VISIBLE + View.GONE - map, list.getVisibility());
		}

		// Row 1 is the second nearest spot; the click is expected to store its id 102 in
		// MyApplication.scenicId and open DetailActivity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertOpened(DetailActivity.class, "102");
		// The spot marker with z-index 2 belongs to spot 104.
		tap(2);
		assertOpened(DetailActivity.class, "104");
		// The notice opens the guide for the nearest spot, 101, and passes its name as the title
		// extra.
		click(R.id.notice_layout);
		assertEquals("青岚古镇", assertOpened(ViewGuidActivity.class, "101").getStringExtra("title"));

		// With the server stopped and no active network, a new screen still lists all five spots,
		// so the list is served from what the earlier online load stored.
		server.stop();
		offline();
		home(AppRun.LAT, AppRun.LNG, 1000);
		assertEquals(5, ((ListView) activity.findViewById(R.id.view_list)).getAdapter().getCount());
	}

	@Test
	public void toiletAndFoodButtonsToggleMarkers() throws Exception {
		home(AppRun.LAT, AppRun.LNG, 4000);
		// current_location recentres the map on the last position, which is read back as lat,lng
		// from mapStatus.
		click(R.id.current_location);
		assertEquals("40.4505,116.6495", String.valueOf(field(field(map(), "mapStatus"), "target")));
		click(R.id.show_wc);
		AppRun.settle(1000);
		// Toilet markers take z-indexes from 1000; four arrive for this position.
		assertEquals(4, count(1000));
		tap(1000);
		assertShown("老街公厕");
		// Turning food on closes the open toilet popup; food markers take z-indexes from 2000.
		click(R.id.show_food);
		AppRun.settle(1000);
		assertNull(field(map(), "infoWindow"));
		assertEquals(3, count(2000));
		// Turning toilets off removes only their markers, and the three food markers stay.
		click(R.id.show_wc);
		assertEquals(Arrays.asList(3, 0), Arrays.asList(count(2000), count(1000)));
		// With both kinds off, only the five spot markers remain.
		click(R.id.show_food);
		assertEquals(5, markers().size());
	}

	@Test
	public void placeWithoutLocationIsSkipped() throws Exception {
		// A second places server whose results include one place without coordinates; it runs next
		// to the StubServer and is stopped at the end.
		com.sun.net.httpserver.HttpServer places = AppRun.placesOneWithoutLocation();
		home(AppRun.LAT, AppRun.LNG, 1000);
		click(R.id.show_wc);
		click(R.id.show_food);
		AppRun.settle(1000);
		// Two markers of each kind are expected, where the normal server gives four toilets and
		// three food places.
		assertEquals(Arrays.asList(2, 2), Arrays.asList(count(1000), count(2000)));
		places.stop(0);
	}

	@Test
	public void weatherCityAndAddress() throws Exception {
		home(0, 0, 0);
		TextView weather = (TextView) activity.findViewById(R.id.current_weather);
		// WeatherCallback is built by reflection with the home fragment, assuming its first
		// declared constructor takes only that fragment. An error reply must hide the weather
		// line.
		Constructor<?> callback = Class.forName("com.dordenia.travelbj.ui.main.WeatherCallback").getDeclaredConstructors()[0];
		callback.setAccessible(true);
		((HttpClient.ResponseListener) callback.newInstance(fragment())).onSuccess("{\"error\":-3}");
		assertEquals(View.GONE, weather.getVisibility());
		// AppRun.geocode sets the address that the next position resolves to. The weather line
		// then shows city, condition, temperature range and wind, and the city and the last
		// address are saved.
		AppRun.geocode(activity, "青岚市古镇区老街1号");
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		AppRun.settle(4000);
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("青岚市 晴 26 ~ 15℃ 微风", weather.getText().toString());
		assertEquals("青岚市", MyApplication.getInstance().city);
		assertEquals("青岚市古镇区老街1号", AppPrefs.getLastAddress());
		// A second address at the same position replaces the saved last address.
		AppRun.geocode(activity, "青岚市湖滨路20号");
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		AppRun.settle(1000);
		assertEquals("青岚市湖滨路20号", AppPrefs.getLastAddress());
		// The server holds a footprint only for the first address, not for the later one.
		JSONArray records = new JSONObject(HttpClient.getInstance().fetch(server.url() + "/m/footprint/list?user_id=", null))
				.getJSONArray("records");
		assertEquals(1, records.length());
		assertEquals("青岚市古镇区老街1号", records.getJSONObject(0).getString("name"));
	}

	@Test
	public void placeContainsOnlyPointsInsideItsBoundary() {
		PlaceInfo place = new PlaceInfo();
		// With no boundary set, no point is inside.
		assertFalse(place.contains(new LatLng(AppRun.LAT, AppRun.LNG)));
		// A rectangle from latitude 40.447 to 40.453 and longitude 116.646 to 116.654. The test
		// position 40.4505,116.6495 lies inside it, while longitude 116.655 and latitude 40.455
		// each lie just outside.
		place.boundary = new ArrayList<LatLng>(Arrays.asList(new LatLng(40.453, 116.646), new LatLng(40.453, 116.654),
				new LatLng(40.447, 116.654), new LatLng(40.447, 116.646)));
		assertTrue(place.contains(new LatLng(AppRun.LAT, AppRun.LNG)));
		assertFalse(place.contains(new LatLng(40.4505, 116.655)));
		assertFalse(place.contains(new LatLng(40.455, 116.6495)));
	}

	@Test
	public void replyWithoutSpotsOnlyDismissesTheDialog() throws Exception {
		// A position at 41.5,118.0 is expected to yield no spots at all.
		home(41.5, 118.0, 4000);
		assertNoSpots();
		// A cached scenic list with status 0 also counts as having no spots, even though it lists
		// one.
		CachedList cached = new CachedList();
		cached.key = CachedList.scenicListKey();
		cached.content = "{\"status\":0,\"scenic\":[{\"id\":\"101\",\"areas\":\"青岚古镇\"}]}";
		CacheManager.getInstance().save(cached);
		offline();
		home(AppRun.LAT, AppRun.LNG, 4000);
		assertNoSpots();
		cached.content = "{\"status\":1,\"scenic\":[1]}"; // a bad element
		CacheManager.getInstance().save(cached);
		home(AppRun.LAT, AppRun.LNG, 4000);
		assertNoSpots();
		cached.content = null; // nothing cached
		CacheManager.getInstance().save(cached);
		home(AppRun.LAT, AppRun.LNG, 4000);
		assertNoSpots();
	}

	@Test
	public void markerZIndexPicksItsPopupEntry() throws Exception {
		home(AppRun.LAT, AppRun.LNG, 2000);
		click(R.id.show_wc);
		click(R.id.show_food);
		AppRun.settle(1000);
		String[] names = { "老街公厕", "古镇东门公厕", "白鹭湖北岸公厕", "石桥路公厕", "青岚面馆", "老街豆花", "湖畔鱼庄" };
		int[] zIndexes = { 1000, 1001, 1002, 1003, 2000, 2001, 2002 };
		for (int i = 0; i < names.length; i++) {
			tap(zIndexes[i]);
			assertShown(names[i]);
		}
	}

	/** Opens the home screen; then, unless settle is 0, feeds a fix and lets it load. */
	private void home(double lat, double lng, long settle) throws Exception {
		activity = AppRun.launch(new Intent(MyApplication.getInstance(), MainActivity.class));
		// With a settle of 0 no position is sent, which lets the caller send sensor or geocode
		// events first.
		if (settle > 0) {
			AppRun.fix(lat, lng);
			AppRun.settle(settle);
		}
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void offline() {
		// A null active network is what the app reads as being offline.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private Object fragment() {
		// The pager's first page is found by the tag that the support FragmentPagerAdapter gives
		// its fragments: android:switcher:<pager id>:<position>.
		return ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
	}

	private void assertNoSpots() throws Exception {
		// After 3 s the loading dialog must be closed, the list must have no adapter at all rather
		// than an empty one, the notice must be hidden and no markers may be drawn.
		AppRun.settle(3000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) activity.findViewById(R.id.view_list)).getAdapter());
		assertEquals(View.GONE, activity.findViewById(R.id.notice_layout).getVisibility());
		assertTrue(markers().isEmpty());
	}

	private Intent assertOpened(Class<?> type, String scenicId) {
		// Checks the class of the activity that was started next and the scenicId the app stored,
		// and returns the intent so the caller can check its extras.
		Intent intent = AppRun.next(activity);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(scenicId, MyApplication.getInstance().scenicId);
		return intent;
	}

	/** The info window shows a popup drawn as the app draws one with this name. */
	private void assertShown(String name) throws Exception {
		// Any change to how the app styles its popup (background, black 14 text, HTML name) must
		// be made here too, because the bitmaps are compared pixel by pixel with sameAs.
		Button button = new Button(activity);
		button.setBackgroundResource(R.drawable.popup);
		button.setTextColor(activity.getResources().getColor(R.color.black));
		button.setTextSize(14);
		button.setText(Html.fromHtml(name));
		Bitmap expected = (Bitmap) field(BitmapDescriptorFactory.fromView(button), "bitmap");
		assertTrue(name, expected.sameAs((Bitmap) field(field(field(map(), "infoWindow"), "bitmap"), "bitmap")));
	}

	private BaiduMap map() {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	/** Taps the marker with this zIndex. */
	private void tap(int zIndex) throws Exception {
		// The click listener that the screen registered is read from the map and called with every
		// marker that matches, as a tap would.
		for (Marker marker : markers()) {
			if (marker.getZIndex() == zIndex) {
				((BaiduMap.OnMarkerClickListener) field(map(), "markerClickListener")).onMarkerClick(marker);
			}
		}
	}

	/** How many markers have a zIndex from base to base + 999 (toilets 1000, food 2000). */
	private int count(int base) throws Exception {
		int n = 0;
		for (Marker marker : markers()) {
			// Integer division groups the z-indexes: 1003 / 1000 is 1, the same as 1000 / 1000, so
			// it counts as a toilet; 2001 / 1000 is 2, so it does not.
			n += marker.getZIndex() / 1000 == base / 1000 ? 1 : 0;
		}
		return n;
	}

	/** The map's overlays: on the home map all are markers. */
	@SuppressWarnings("unchecked")
	private List<Marker> markers() throws Exception {
		// A copy of the map's overlay list, so later changes the map makes do not reach the
		// caller's loop.
		return new ArrayList<Marker>((List<Marker>) field(map(), "overlays"));
	}

	private static List<String> texts(View root) {
		// Collects the texts under root in view-tree order through AppRun.texts.
		List<String> out = new ArrayList<String>();
		AppRun.texts(root, out);
		return out;
	}
}
