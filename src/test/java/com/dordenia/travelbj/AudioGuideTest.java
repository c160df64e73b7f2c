/*
 * Tests ViewGuidActivity under Robolectric: full visits driven by locations against the local
 * server, and direct reflective calls into its static parsers. Each intent started toward the
 * music service is one command, read as its function code and file name; map state is read from
 * private fields.
 */
package com.dordenia.travelbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.model.AudioTrack;
import com.dordenia.travelbj.service.MusicService;
import com.dordenia.travelbj.ui.ViewGuidActivity;
import com.dordenia.travelbj.ui.image.PublishPhoto;
import com.dordenia.travelbj.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {

	@Test
	public void guideFromTheNoticeBar() throws Exception {
		StubServer server = AppRun.startServer();
		// Every track reports a 1000 ms length, so it ends after one second of looper time once
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the home screen time to load its spots and place the location before its notice
		// bar is tapped.
		AppRun.settle(3000);
		main.findViewById(R.id.notice_layout).performClick();
		Activity guide = AppRun.launch(AppRun.next(main));
		// This is the guide's notice dialog; after the clicks it must be closed and the preference
		// cleared, so it is not shown again.
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.not_remind).performClick();
		notice.findViewById(R.id.not_remind_text).performClick();
		notice.findViewById(R.id.close_remind).performClick();
		assertFalse(notice.isShowing() || AppPrefs.shouldShowGuideNotice());
		AppRun.settle(2000);
		// Visible texts in view order: the back button, the title, the numbered view rows and the
		// toolbar buttons.
		assertEquals("[返回, 语音讲解：青岚古镇, 1, 古镇牌坊, 2, 青石老街, 3, 古戏台, 4, 钟鼓楼, 导览, 厕所, 美食, 拍照, 定位]", texts(guide));
		// Four view markers with z-indexes 0 to 3, and the route line drawn after them.
		assertEquals("M0 M1 M2 M3 L", overlays(guide));

		AppRun.fix(AppRun.LAT, AppRun.LNG); // no view in range: the tip
		AppRun.settle(4000);
		View tip = guide.findViewById(R.id.not_play_remind);
		assertEquals(View.VISIBLE, tip.getVisibility());
		AppRun.fix(40.4505, 116.6510); // at 古戏台: downloaded, played, footprint uploaded
		AppRun.settle(4000);
		Intent play = shadowOf(guide.getApplication()).peekNextStartedService();
		// Function 1 with the downloaded file of the third view.
		assertEquals("1 view03.wav", service());
		assertTrue(new File(play.getStringExtra("music_str")).isFile());
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals("0010", playing(guide));
		URL footprints = new URL(server.url() + "/m/footprint/list?user_id=");
		assertTrue(new Scanner(footprints.openStream(), "UTF-8").useDelimiter("\\A").next().contains("古戏台"));
		// Runs the service on that command so the player actually starts and later finishes.
		Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		AppRun.settle(1500); // the track ends
		assertEquals("0000", playing(guide));
		AppRun.fix(40.4505, 116.6510); // once per visit
		AppRun.settle(4000);
		assertNull(service());

		AdapterView<?> row = guide.findViewById(R.id.grid);
		// Tapping the first row plays its track; tapping it again sends function 2 with no file,
		// which service() shows as null.
		row.performItemClick(row.getChildAt(0), 0, 0);
		AppRun.settle(2000);
		assertEquals("1 view01.wav", service());
		assertEquals("1000", playing(guide));
		row.performItemClick(row.getChildAt(0), 0, 0);
		assertEquals("2 null", service());
		assertEquals("0000", playing(guide));
		BaiduMap map = (BaiduMap) get(guide, "baiduMap");
		// The map's overlay list and its marker-click listener are private, so the click is made
		// by invoking the listener on overlay 1, the second view's marker.
		List<?> overlays = (List<?>) get(map, "overlays");
		((BaiduMap.OnMarkerClickListener) get(map, "markerClickListener")).onMarkerClick((Marker) overlays.get(1));
		AppRun.settle(2000);
		assertEquals("1 view02.wav", service());
		assertEquals("0100", playing(guide));

		guide.findViewById(R.id.show_guide).performClick(); // guide mode off
		assertFalse(texts(guide).contains(" 1, 古镇牌坊")); // no sequence numbers
		assertEquals("M0 M1 M2 M3", overlays(guide));
		// The view being played and the view already played each get their own marker icon.
		assertSame(get(guide, "playingIcon"), get(overlays.get(1), "icon"));
		assertSame(get(guide, "playedIcon"), get(overlays.get(2), "icon"));
		guide.findViewById(R.id.show_wc).performClick();
		AppRun.settle(2000);
		guide.findViewById(R.id.show_food).performClick();
		AppRun.settle(2000);
		// Toilet markers take z-indexes from 1000 and food markers from 2000; overlays is the
		// map's own list, so overlays.get(4) below is the first toilet marker.
		assertEquals("M0 M1 M2 M3 M1000 M1001 M1002 M1003 M2000 M2001 M2002", overlays(guide));
		((BaiduMap.OnMarkerClickListener) get(map, "markerClickListener")).onMarkerClick((Marker) overlays.get(4));
		assertEquals(null + " 0100", service() + " " + playing(guide)); // a toilet has no track
		guide.findViewById(R.id.show_wc).performClick();
		assertEquals("M0 M1 M2 M3 M2000 M2001 M2002", overlays(guide));
		guide.findViewById(R.id.current_location).performClick();
		LatLng target = (LatLng) get(get(map, "mapStatus"), "target");
		assertEquals("40.4505 116.651", target.latitude + " " + target.longitude);
		guide.findViewById(R.id.take_pic).performClick();
		assertEquals(PublishPhoto.class.getName(), AppRun.next(guide).getComponent().getClassName());
		guide.findViewById(R.id.bt_return).performClick();
		assertTrue(guide.isFinishing());

		server.stop(); // the request fails: the cached guide, and no notice this time
		// Counts the dialogs so far, so the launches below can be shown to add no notice dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		main.findViewById(R.id.notice_layout).performClick();
		Activity failed = AppRun.launch(AppRun.next(main));
		AppRun.settle(2000);
		assertEquals("M0 M1 M2 M3 L", overlays(failed));
		shadowOf(guide.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline: the same
		main.findViewById(R.id.notice_layout).performClick();
		Activity offline = AppRun.launch(AppRun.next(main));
		AppRun.settle(2000);
		assertEquals("M0 M1 M2 M3 L", overlays(offline));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void placeWithoutLocationIsSkipped() throws Exception {
		// Every request, whichever search it is, gets three places, the middle one without a
		// location.
		com.sun.net.httpserver.HttpServer places = AppRun.placesOneWithoutLocation();
		MyApplication.getInstance().scenicId = "101";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGuidActivity.start(host, "青岚古镇");
		Activity guide = AppRun.launch(AppRun.next(host));
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		AppRun.settle(1000);
		// Both buttons start a place search; each reply yields markers for the first and third
		// places only.
		guide.findViewById(R.id.show_wc).performClick();
		guide.findViewById(R.id.show_food).performClick();
		AppRun.settle(1000);
		String[] shown = overlays(guide).split(" "); // the two searches may answer in either order
		Arrays.sort(shown);
		assertEquals("[M1000, M1001, M2000, M2001]", Arrays.toString(shown));
		places.stop(0);
	}

	@Test
	public void parseGuideKeepsViewsWithAudioInOrderOnlyForAHandler() throws Exception {
		// org.json accepts unquoted names and single quotes; b has an empty audios array and d
		// none at all.
		JSONObject guide = new JSONObject("{views:[{name:a,audios:[{path:'http://h/a.wav'}]},{name:b,audios:[]},"
				+ "{name:c,audios:[{path:'http://h/c.wav'}]},{name:d}]}");
		// A static field, read with a null receiver and emptied first so earlier runs do not add
		// to the count.
		List<?> tracks = (List<?>) get(ViewGuidActivity.class, "tracks");
		tracks.clear();
		Handler handler = new Handler(Looper.getMainLooper());
		// call matches by name only, so the arguments must follow parseGuide's parameter order:
		// the handler, then the JSON.
		call("parseGuide", handler, guide.put("is_sequenced", 1));
		// Only views with at least one audio are kept, in their JSON order.
		assertEquals("a c", ((AudioTrack) tracks.get(0)).name + " " + ((AudioTrack) tracks.get(1)).name);
		// A message with what 1000 must be queued on the handler it was given.
		assertTrue(handler.hasMessages(1000) && (Boolean) get(ViewGuidActivity.class, "isSequenced"));
		// 0, 2, a string and null (put with null removes the key) all leave the flag off; with no
		// handler no track is kept either.
		for (Object value : new Object[] { 0, 2, "yes", null }) {
			call("parseGuide", null, guide.put("is_sequenced", value));
			assertFalse((Boolean) get(ViewGuidActivity.class, "isSequenced"));
			assertTrue(tracks.isEmpty());
		}
	}

	@Test
	public void parseRouteSwapsLngLatAndSkipsMalformed() throws Exception {
		// Each entry is "lng,lat"; entries that do not split into two numbers, such as 'bad' and
		// '1,2,3', are skipped.
		call("parseRoute", new JSONArray("['116.6498,40.4472','bad','1,2,3','116.6499,40.4485']"));
		List<?> points = (List<?>) get(ViewGuidActivity.class, "routePoints");
		assertEquals(2, points.size());
		double[] want = { 40.4472, 116.6498, 40.4485, 116.6499 };
		// want alternates latitude and longitude: i / 2 picks the point and i % 2 the coordinate,
		// compared within 1e-4.
		for (int i = 0; i < 4; i++) {
			LatLng point = (LatLng) points.get(i / 2);
			assertEquals(want[i], i % 2 == 0 ? point.latitude : point.longitude, 1e-4);
		}
	}

	@Test
	public void autoPlayTakesTheNearestInRangeNotPlayedBefore() throws Exception {
		StubServer server = AppRun.startServer();
		MyApplication.getInstance().scenicId = "101";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGuidActivity.start(host, "青岚古镇");
		AppRun.launch(AppRun.next(host));
		AppRun.fix(40.4503, 116.6508);
		AppRun.settle(4000);
		List<?> tracks = (List<?>) get(ViewGuidActivity.class, "tracks");
		// views 2 and 3 both hold the fixes below; 3 is nearer the first two, 2 the last
		((AudioTrack) tracks.get(1)).radius = ((AudioTrack) tracks.get(2)).radius = 500;
		String[] played = new String[3];
		double[][] fixes = { { 40.4503, 116.6508 }, { 40.4503, 116.6508 }, { 40.4492, 116.6501 } };
		for (int i = 0; i < 3; i++) {
			AppRun.fix(fixes[i][0], fixes[i][1]);
			AppRun.settle(4000);
			played[i] = service();
		}
		// View 3 plays, is not repeated at the same spot, and view 2 plays once it becomes the
		// nearest.
		assertEquals("[1 view03.wav, null, 1 view02.wav]", Arrays.toString(played));
		server.stop();
	}

	/** The next command sent to the music service: its function and file, or null. */
	private static String service() {
		// getNextStartedService removes the intent, so each command is read once; a missing file
		// extra shows as null.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return i == null ? null : i.getIntExtra("function", 0) + " " + new File(String.valueOf(i.getStringExtra("music_str"))).getName();
	}

	/** Which rows show their track playing, e.g. "0100". */
	private static String playing(Activity guide) {
		// Runs queued UI updates first; item_pasue is the row view that is selected while its
		// track plays.
		AppRun.settle(100);
		AdapterView<?> row = guide.findViewById(R.id.grid);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			sb.append(row.getChildAt(i).findViewById(R.id.item_pasue).isSelected() ? 1 : 0);
		}
		return sb.toString();
	}

	private static String texts(Activity activity) {
		AppRun.settle(100);
		List<String> out = new ArrayList<String>();
		AppRun.texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The map's overlays in order: markers by z-index, L for a line. */
	private static String overlays(Activity guide) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object o : (List<?>) get(get(guide, "baiduMap"), "overlays")) {
			sb.append(o instanceof Marker ? " M" + ((Marker) o).getZIndex() : " L");
		}
		return sb.toString().trim();
	}

	private static Object get(Object o, String name) throws Exception {
		// Walks up from the class through its superclasses until one declares the field; a Class
		// argument reads a static field.
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				continue;
			}
		}
	}

	private static void call(String name, Object... args) throws Exception {
		// Every declared method of that name is invoked as static, with a null receiver.
		for (Method m : ViewGuidActivity.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(null, args);
			}
		}
	}
}
