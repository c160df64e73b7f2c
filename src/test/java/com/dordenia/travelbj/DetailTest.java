/*
 * Robolectric tests of the spot detail screen and MusicService against the local server. Screens
 * are opened either from the home list or through DetailActivity.start with a bare host activity;
 * each then settles for three seconds so the detail request and image load can finish. deliver
 * hands service commands to one MusicService controller, and the latest MediaPlayer is kept in
 * player so its state can be checked.
 */
package com.dordenia.travelbj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.net.AudioLoader;
import com.dordenia.travelbj.service.MusicService;
import com.dordenia.travelbj.ui.DetailActivity;
import com.dordenia.travelbj.ui.ViewGuidActivity;
import com.dordenia.travelbj.ui.WebActivity;
import com.dordenia.travelbj.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Replaced when a test restarts the server, so tearDown stops whichever one is running.
	 */
	private StubServer server;
	/**
	 * Built by the first deliver and reused afterwards, so one service instance handles every
	 * command in a test.
	 */
	private ServiceController<MusicService> music;
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records each MediaPlayer as it is created, so player is always the latest one.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void detailShowsSpot() throws Exception {
		DetailActivity detail = fromHome();
		assertEquals("青岚古镇|5A景区  票价:80元|青岚市古镇区老街1号|08:00-18:00|70m", text(detail, R.id.top_title,
				R.id.level_price_text, R.id.address_text, R.id.open_time_text, R.id.detail_distance_text));
		// the 48x32 spot image, as BlurUtil's mutable copy
		BitmapDrawable image = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.detail_image_view)).getDrawable();
		assertTrue(image.getBitmap().isMutable() && image.getBitmap().getWidth() == 48);

		// Tapping see-all swaps the short description for the full one.
		detail.findViewById(R.id.seeall).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_content_m).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_content).getVisibility());

		// Two of spot 101's four tickets show until the ticket see-all is tapped, which then hides
		// itself.
		assertEquals(2, tickets(detail));
		detail.findViewById(R.id.seeall_t).performClick();
		assertEquals(4, tickets(detail));
		assertEquals(View.GONE, detail.findViewById(R.id.seeall_t).getVisibility());
		((ViewGroup) detail.findViewById(R.id.ticket_list)).getChildAt(3).findViewById(R.id.ticket_order).performClick();
		// The fourth ticket's order button opens WebActivity on the order page for its id, on the
		// current server.
		Intent order = AppRun.next(detail);
		assertEquals(WebActivity.class.getName() + " " + server.url() + "/m/ticket/order?id=T1014",
				order.getComponent().getClassName() + " " + order.getStringExtra(WebActivity.EXTRA_URL));

		// Offline and with the server down, the reply saved on this visit still fills the screen.
		offline();
		server.stop();
		assertEquals("青岚古镇", text(open("101", 70), R.id.top_title));

		// Spot 105 has no saved reply, so offline there is nothing to show: the screen closes with
		// a toast.
		assertTrue(open("105", 70).isFinishing());
		assertEquals("这个景点好像是从地球失踪了...", ShadowToast.getTextOfLatestToast());
		server = AppRun.startServer();
		// Clears earlier toasts, so the one checked below must come from spot 999, which the
		// server does not know.
		ShadowToast.reset();
		assertTrue(open("999", 70).isFinishing());
		assertEquals("这个景点好像是从地球失踪了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailAudioAndActions() throws Exception {
		DetailActivity detail = fromHome();
		View play = detail.findViewById(R.id.detail_play);
		play.performClick();
		// The loading dialog covers the track download and is gone once the file is on disk.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AppRun.settle(3000);
		assertFalse(loading.isShowing());
		assertTrue(AudioLoader.isDownloaded(AudioLoader.getLocalPath(server.url() + "/media/spot101.wav")));
		// Each tap only queues a command; deliver runs it in MusicService.
		deliver();
		assertTrue(player.isPlaying() && play.isSelected());
		play.performClick();
		deliver();
		assertFalse(player.isPlaying() || play.isSelected());
		play.performClick();
		deliver();
		assertTrue(player.isPlaying() && play.isSelected());
		AppRun.settle(1500);
		assertFalse(play.isSelected());

		// Records every text the download label passes through.
		List<String> seen = new ArrayList<String>();
		((TextView) detail.findViewById(R.id.down_voice_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {
				seen.add(s.toString());
			}
			public void afterTextChanged(Editable s) {}
		});
		detail.findViewById(R.id.down_voice).performClick();
		AppRun.settle(3000);
		// the intro is on disk already; the spot is finished only after all five
		assertEquals("[下载语音, 1/5, 2/5, 3/5, 4/5, 5/5, 已下载]", seen.toString());
		assertTrue(AppPrefs.isDownloaded("青岚古镇"));
		assertNotNull(CacheManager.getInstance().get(CachedList.guideViewsKey("101")));
		// A newly opened detail of the same spot reads the stored downloaded state.
		assertEquals("已下载", text(open("101", 70), R.id.down_voice_text));

		detail.findViewById(R.id.go_lay).performClick();
		// The directions link runs from the current location to the spot.
		assertTrue(AppRun.next(detail).getDataString().contains("origin=40.4505,116.6495&destination=40.45,116.65"));
		detail.findViewById(R.id.phone_call).performClick();
		Intent dial = AppRun.next(detail);
		assertEquals(Intent.ACTION_DIAL + " tel:0000-5550101", dial.getAction() + " " + dial.getDataString());
		detail.findViewById(R.id.bottom_bar).performClick();
		Intent guide = AppRun.next(detail);
		assertEquals(ViewGuidActivity.class.getName() + " 青岚古镇", guide.getComponent().getClassName() + " " + guide.getStringExtra("title"));

		// Spot 103 has no phone number, so tapping call shows a toast instead of dialing.
		DetailActivity noContact = open("103", 70);
		noContact.findViewById(R.id.phone_call).performClick();
		assertEquals("该景区科技还停留在18世纪，您可以写信试试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void distanceAroundOneThousand() throws Exception {
		// Below 1000 m the distance is shown in whole metres; from 1000 m it is shown in
		// kilometres with two decimals.
		assertEquals("999m", text(open("101", 999), R.id.detail_distance_text));
		assertEquals("1.00km", text(open("101", 1000), R.id.detail_distance_text));
	}

	@Test
	public void levelShownOnlyWhenSetAndNotZero() throws Exception {
		// Spots 106 and 104 have a level that is unset or zero, so only the price shows; spot
		// 102's level is shown before its price.
		assertEquals("票价:10元", text(open("106", 0), R.id.level_price_text));
		assertEquals("票价:15元", text(open("104", 0), R.id.level_price_text));
		assertEquals("4A景区  票价:20元", text(open("102", 0), R.id.level_price_text));
	}

	@Test
	public void twoTicketsShowAllAndThreeNeedSeeAll() throws Exception {
		DetailActivity two = open("104", 0);
		assertEquals(2, tickets(two));
		assertEquals(View.GONE, two.findViewById(R.id.seeall_t).getVisibility());

		// Opening spot 101 online saves its reply in the cache that is edited below.
		open("101", 0);
		// the saved reply for spot 101 with one of its four tickets taken out, read offline
		CachedList cached = CacheManager.getInstance().get(CachedList.detailKey("101"));
		JSONObject reply = new JSONObject(cached.content);
		reply.getJSONObject("scenic").getJSONArray("tickets").remove(3);
		cached.content = reply.toString();
		CacheManager.getInstance().save(cached);
		offline();
		DetailActivity three = open("101", 0);
		// Three tickets are more than the two shown at first, so see-all appears.
		assertEquals(2, tickets(three));
		assertEquals(View.VISIBLE, three.findViewById(R.id.seeall_t).getVisibility());
		three.findViewById(R.id.seeall_t).performClick();
		assertEquals(3, tickets(three));
	}

	@Test
	public void musicServiceResumesAndSendsId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = "file:///sdcard/a.wav";
		// A null media info makes the shadow player fail to load the source until the flag is
		// cleared.
		boolean[] unreadable = { true };
		ShadowMediaPlayer.setMediaInfoProvider(source -> unreadable[0] ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicService.play(app, url, 7);
		deliver(); // the track fails to load
		unreadable[0] = false;
		MusicService.play(app, url, 7); // asked again, it loads
		deliver();
		AppRun.settle(400);
		MusicService.pause(app);
		deliver();
		assertFalse(player.isPlaying());
		MusicService.play(app, url, 7);
		deliver();
		// Playing the same URL after a pause resumes from the position already reached instead of
		// restarting.
		assertTrue(player.isPlaying() && player.getCurrentPosition() >= 400);
		AppRun.settle(1000);
		// The first broadcast is the track-finished notice, carrying the id given to play.
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MusicService.MUSIC_ACTION + " 7", done.getAction() + " " + done.getIntExtra("id", 0));
		music.destroy();
		// Destroying the service releases the player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** Starts the app's home screen with a fix and taps the first spot of its list (spot 101). */
	private DetailActivity fromHome() throws Exception {
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(3000);
		ListView list = (ListView) main.findViewById(R.id.view_list);
		// The row view is built fresh from the adapter, which is enough for the list's item click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return start(main);
	}

	/** Opens the detail of a spot the way a list row does. */
	private DetailActivity open(String id, int distance) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only id and distance are set, as a list row would pass them.
		PlaceInfo place = new PlaceInfo();
		place.id = id;
		place.distance = distance;
		DetailActivity.start(host, place);
		return start(host);
	}

	private DetailActivity start(Activity from) throws Exception {
		DetailActivity detail = (DetailActivity) AppRun.launch(AppRun.next(from));
		AppRun.settle(3000);
		return detail;
	}

	private static void offline() {
		// With no active network, NetworkUtil reports that no network is available.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Hands the started service commands to MusicService, as the system does. */
	private void deliver() {
		// Drains every queued command in order; the first builds and creates the service, and
		// later ones reuse the controller with the new intent.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			music = music == null ? Robolectric.buildService(MusicService.class, i).create() : music.withIntent(i);
			music.startCommand(0, 1);
		}
	}

	private static String text(Activity activity, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			out.append(out.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return out.toString();
	}

	private static int tickets(Activity activity) {
		return ((ViewGroup) activity.findViewById(R.id.ticket_list)).getChildCount();
	}
}
