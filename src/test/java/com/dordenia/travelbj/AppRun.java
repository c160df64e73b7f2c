/*
 * Shared helpers that drive the app under Robolectric: requests reach a local HTTP server through
 * the api.host property, locations go through the shadow location manager, and settle advances
 * worker threads and the main looper together.
 */
package com.dordenia.travelbj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** What the host does for the app in the tests: the backend stand-in, location fixes, time passing. */
public final class AppRun {
	/** A point inside spot 101's boundary in stubs/data. */
	public static final double LAT = 40.4505, LNG = 116.6495;

	private AppRun() {
	}

	/** Starts the backend stand-in and points the app at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(new File("stubs/data"));
		// HttpClient.rewrite reads this property on every request, so screens that are already
		// running use the new server too.
		System.setProperty("api.host", server.url());
		return server;
	}

	/**
	 * Points the app at a server that answers every request as the place search does, with three
	 * places of which the middle one has no location.
	 */
	public static HttpServer placesOneWithoutLocation() throws IOException {
		// Port 0 lets the system choose a free port; the server listens on loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] body = ("{\"status\":0,\"results\":[{\"name\":\"a\",\"location\":{\"lat\":40.451,\"lng\":116.65}},"
				+ "{\"name\":\"b\"},{\"name\":\"c\",\"location\":{\"lat\":40.452,\"lng\":116.651}}]}").getBytes(StandardCharsets.UTF_8);
		// Every path and method gets the same fixed-length 200 reply.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("api.host", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
		return server;
	}

	/** Feeds one GPS fix, as the device would. */
	public static void fix(double lat, double lng) {
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Setting the last known location as well lets code that asks for it, instead of
		// listening, see this position.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// simulateLocation then delivers it to registered listeners.
		shadowOf(manager).simulateLocation(location);
	}

	/** The address the home screen's location client finds for the fixes that follow. */
	public static void geocode(Activity main, String line) throws Exception {
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>, so this finds the first page.
		Object fragment = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
		// Both fields are private, so they are read by reflection; renaming them in the app breaks
		// this helper.
		Object client = field(fragment, "locationClient");
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, line);
		shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(Collections.singletonList(address));
	}

	/** The value of the object's own field with this name, whatever its access. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Lets the main looper run for the given time while background requests finish. */
	public static void settle(long millis) {
		// Each round sleeps 40 ms of real time so worker threads can progress, then runs 100 ms of
		// looper time; settle(3000) is 30 rounds, about 1.2 s of real time.
		for (long t = 0; t < millis; t += 100) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Starts the activity that the intent names and brings it to the resumed state. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component; setup takes the activity through create,
		// start and resume.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the activity started last, or null. */
	public static Intent next(Activity activity) {
		// Removes the intent from the recorded queue, so each started activity is returned once.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Collects the texts of the shown text views under the root. */
	public static void texts(View root, List<String> out) {
		// A hidden view's whole subtree is skipped, even children marked visible.
		if (root.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are collected depth first in child order; empty ones are left out.
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts(((ViewGroup) root).getChildAt(i), out);
			}
		}
	}
}
