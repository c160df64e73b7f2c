// Stand-in for the Baidu location SDK's LocationClient: while started it takes fixes from Android's
// LocationManager (GPS when the option opens it, else the network provider) on the main looper and
// hands each, as a BDLocation, to its listeners; with setIsNeedAddress(true) the address comes from
// android.location.Geocoder. Coordinates are passed on as the provider reports them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	private final Context context;
	final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener fixes = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		geocoder = new Geocoder(this.context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Location last = manager.getLastKnownLocation(provider);
		// The Baidu SDK treats a scan span below 1000 ms as a request for a single fix. Here the
		// span goes straight to requestLocationUpdates as the minimum interval, so 0 keeps updates
		// coming until stop().
		manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0, fixes, Looper.getMainLooper());
		if (last != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(last);
				}
			});
		}
	}

	public void stop() {
		if (started) {
			started = false;
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixes);
		}
	}

	private void deliver(Location fix) {
		if (!started) {
			return;
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
				option.needAddress ? addressOf(fix) : null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private String addressOf(Location fix) {
		try {
			List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address address = found.get(0);
			if (address.getMaxAddressLineIndex() >= 0) {
				return address.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare() }) {
				if (part != null && (sb.length() == 0 || sb.indexOf(part) < 0)) {
					sb.append(part);
				}
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
