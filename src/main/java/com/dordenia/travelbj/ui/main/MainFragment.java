/*
 * Drives the home screen: a Baidu map that follows the user's position and can show toilet and
 * food points, plus a list of scenic spots, with a two-stage 3D flip that swaps one for the other.
 * onLocationUpdate takes each fix. On the first fix it requests the scenic spots (from the
 * network, or from the cache when offline), a reverse geocode and a weather query.
 * parseScenicSpots then fills scenicSpots, the list and the nearby-spot notice. Toilet and food
 * markers carry their data index in their zIndex so a tap can find the matching JSON entry.
 * Markers and spot bitmaps are dropped in onPause and rebuilt in onResume from the stored
 * positions.
 */
package com.dordenia.travelbj.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordenia.travelbj.R;
import com.dordenia.travelbj.api.ApiClient;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.ui.DetailActivity;
import com.dordenia.travelbj.ui.LoadingDialog;
import com.dordenia.travelbj.ui.ViewGuidActivity;
import com.dordenia.travelbj.ui.adapter.ScenicListAdapter;
import com.dordenia.travelbj.ui.anim.Rotate3dAnimation;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.util.HttpClient;
import com.dordenia.travelbj.util.MyOrientationListener;
import com.dordenia.travelbj.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

	static final int MSG_WC_LOADED = 1001;
	/**
	 * Adding 1000 to a toilet index keeps toilet zIndex values apart from food ones. addMarkers
	 * adds at most 101 markers, so toilet values stay within 1000–1100, well below the food base
	 * of 2000.
	 */
	private static final int WC_ZINDEX_BASE = 1000;
	static final int MSG_FOOD_LOADED = 1002;
	private static final int FOOD_ZINDEX_BASE = 2000;
	private static final int PANEL_LIST = 0;
	private static final int PANEL_MAP = 1;

	static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * moveTo always centres at this zoom, while initMap starts the map at zoom 16.
	 */
	public static final float DEFAULT_ZOOM = 18.0f;

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Holds the first parsed spot whose boundary contains the user's position, or null. The notice
	 * layout is visible only while this is non-null.
	 */
	PlaceInfo currentSpot;

	MapView mapView;
	BaiduMap baiduMap;

	private InfoWindow infoWindow;
	
	private Button wcButton, foodButton, locationButton;
	TextView weatherText;
	private LatLng lastWeatherLatLng;
	private View contentFrame;

	/**
	 * An entry's array index equals its marker's zIndex minus WC_ZINDEX_BASE, and showWcPopup
	 * relies on that.
	 */
	JSONArray wcArray;
	/**
	 * An entry's array index equals its marker's zIndex minus FOOD_ZINDEX_BASE, and showFoodPopup
	 * relies on that.
	 */
	JSONArray foodArray;

	LocationClient locationClient;
	BitmapDescriptor customLocationIcon;
	LoadingDialog loadingDialog;
	ImageView mapIconToggle;
	RelativeLayout mapLayout;
	ListView scenicList;

	View noticeLayout;

	String cityName;

	MyOrientationListener orientationListener;
	int direction;

	public LatLng currentLatLng;
	boolean addressUploadPending = true;

	/**
	 * Unlike the Marker lists, these positions survive onPause, so onResume can recreate the
	 * markers. toggleWc and toggleFood empty them when a category is switched off.
	 */
	ArrayList<LatLng> wcMarkerPositions = new ArrayList<LatLng>();
	ArrayList<LatLng> foodMarkerPositions = new ArrayList<LatLng>();

	ArrayList<Marker> wcMarkers = new ArrayList<Marker>();
	ArrayList<Marker> foodMarkers = new ArrayList<Marker>();

	ArrayList<Marker> scenicMarkers = new ArrayList<Marker>();

	/**
	 * Lets onLocationUpdate run the one-time start-up requests on the first fix only.
	 */
	boolean firstFix = true;

	BitmapDescriptor locationIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_location);
	BitmapDescriptor wcIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_location_wc);
	BitmapDescriptor foodIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_food);

	/**
	 * MainHandlerCallback receives this fragment, so messages such as MSG_WC_LOADED are handled
	 * against its fields.
	 */
	Handler handler = new Handler(new MainHandlerCallback(this));

	public ArrayList<PlaceInfo> scenicSpots = new ArrayList<PlaceInfo>();
	/**
	 * onPause recycles and empties these bitmaps.
	 */
	ArrayList<Bitmap> spotBitmaps = new ArrayList<Bitmap>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loading dialog shown here is dismissed on every path that ends the scenic spot load.
		// bindViews must run before initMap, because initMap reads mapView.
		View view = View.inflate(getHostContext(), R.layout.main_layout, null);
		loadingDialog = new LoadingDialog(getHostContext());
		loadingDialog.show();
		bindViews(view);
		loadSavedCity();

		initOrientation();
		initMap();

		// Makes the hardware volume keys change the music stream while this screen is in front.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Any click first closes an open toilet or food popup.
		baiduMap.hideInfoWindow();
		switch (v.getId()) {
		case R.id.show_food:
			moveTo(MyApplication.getInstance().getCurrentLatLng());
			toggleFood();
			break;

		case R.id.show_wc:
			moveTo(MyApplication.getInstance().getCurrentLatLng());
			toggleWc();
			break;
			
		case R.id.current_location:
			moveTo(MyApplication.getInstance().getCurrentLatLng());
			break;
			
		case R.id.map_icon:
			toggleMapList();
			break;

		case R.id.notice_layout:
			// This view can only be clicked while visible, and updateNoticeView shows it only when
			// currentSpot is non-null.
			MyApplication.getInstance().scenicId = currentSpot.id;
			ViewGuidActivity.start(getHostContext(), currentSpot.areaName);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The icon's selected state records the panel the last flip aimed at: selected means the map,
	 * unselected means the list. The notice background colour follows the same state.
	 */
	private void toggleMapList() {
		int color;
		if (mapIconToggle.isSelected()) {
			color = R.color.main_notice_back;
			mapIconToggle.setSelected(false);
			animateFlip(PANEL_LIST, 0, 90);
		} else {
			color = R.color.tou;
			mapIconToggle.setSelected(true);
			animateFlip(PANEL_MAP, 0, 90);
		}
		noticeLayout.setBackgroundColor(getResources().getColor(color));
	}

	private void bindViews(View root) {
		mapLayout = (RelativeLayout) root.findViewById(R.id.map_layout);
		scenicList = (ListView) root.findViewById(R.id.view_list);

		locationButton = (Button) root.findViewById(R.id.current_location);
		wcButton = (Button) root.findViewById(R.id.show_wc);
		foodButton = (Button) root.findViewById(R.id.show_food);
		weatherText = (TextView) root.findViewById(R.id.current_weather);
		weatherText.setVisibility(View.GONE);
		contentFrame = root.findViewById(R.id.main_frame);
		mapView = (MapView) root.findViewById(R.id.bmapView);
		
		mapIconToggle = (ImageView) root.findViewById(R.id.map_icon);
		mapIconToggle.setSelected(false);
		mapIconToggle.setOnClickListener(this);

		wcButton.setOnClickListener(this);
		foodButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);

		noticeLayout = root.findViewById(R.id.notice_layout);
		noticeLayout.setVisibility(View.GONE);
		noticeLayout.setOnClickListener(this);
	}

	private void loadSavedCity() {
		cityName = AppPrefs.getSavedCity();
	}

	/**
	 * Uses the marker's raw zIndex as an index into scenicSpots. Any exception, such as an index
	 * out of range, is swallowed, so the tap then does nothing.
	 */
	void openScenicDetail(Marker marker) {
		int zIndex = marker.getZIndex();
		try {
			PlaceInfo place = scenicSpots.get(zIndex);
			DetailActivity.start(getActivity(), place);
		} catch (Exception e) {

		}
	}
	
	void showFoodPopup(Marker marker) {
		Button button = new Button(getHostContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setTextColor(getResources().getColor(R.color.black));
		button.setTextSize(14);
		
		// Undoes the offset from addMarkers. For example, zIndex 2003 gives foodArray index 3. An
		// index outside the array throws JSONException, which is caught and printed, and no popup
		// appears.
		int index = marker.getZIndex() - FOOD_ZINDEX_BASE;
		JSONObject food;
		try {
			food = (JSONObject) foodArray.get(index);
			if(food != null) {
				String content = food.optString("name");
				// The "name" value is rendered as HTML. A missing name gives an empty string, not
				// an exception.
				button.setText(Html.fromHtml(content));
				
				OnInfoWindowClickListener listener = new FoodInfoWindowListener(this);
				
				LatLng ll = marker.getPosition();
				
				// Places the button image as a popup at the marker's position, shifted by -47 on
				// the y axis.
				infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
				baiduMap.showInfoWindow(infoWindow);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void showWcPopup(Marker marker) {
		Button button = new Button(getHostContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setTextColor(getResources().getColor(R.color.black));
		button.setTextSize(14);
		
		// For example, zIndex 1003 gives wcArray index 3. The lookup and its failure handling
		// match showFoodPopup.
		int index = marker.getZIndex() - WC_ZINDEX_BASE;
		JSONObject wc;
		try {
			wc = (JSONObject) wcArray.get(index);
			if(wc != null) {
				String content = wc.optString("name");
				button.setText(Html.fromHtml(content));
				
				OnInfoWindowClickListener listener = new WcInfoWindowListener(this);
				
				LatLng ll = marker.getPosition();
				
				infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
				baiduMap.showInfoWindow(infoWindow);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initOrientation() {
		final MyApplication application = MyApplication.getInstance();
		orientationListener = new MyOrientationListener(application);
		orientationListener.setOnOrientationListener(new OrientationListener(this));
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		// Turns on the my-location layer that onLocationUpdate feeds with MyLocationData.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				LocationMode.NORMAL, true, customLocationIcon));
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(16);
		baiduMap.setMapStatus(update);
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));

		locationClient = new LocationClient(getActivity());
		locationClient
				.registerLocationListener(new LocationReceiver(this));
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for Baidu coordinates, the same system the map and the marker positions use.
		option.setCoorType("bd09ll");
		// While started, the client reports a fix every 4000 ms. onStart and onStop start and stop
		// it.
		option.setScanSpan(4000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}

	void onLocationUpdate(BDLocation location) {
		// Heading comes from the last stored direction value, not from the fix itself.
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(direction)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(data);
		// The fix is stored before onFirstLocation runs, because requestScenicSpots and
		// reverseGeocode read it from MyApplication.
		MyApplication.getInstance().location = location;

		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

		if (firstFix) {
			firstFix = false;
			onFirstLocation();
			queryWeather(latLng);
		}
	}

	/**
	 * Called only on the first fix. lastWeatherLatLng remembers the point of the last request, and
	 * the reply goes to WeatherCallback.
	 */
	private void queryWeather(LatLng latLng) {
		// A weather request is sent when no point is stored yet, or when the new point is within
		// 10000 m of the stored one.
		if (lastWeatherLatLng == null
				|| !(DistanceUtil.getDistance(latLng, lastWeatherLatLng) > 10000)) {
			lastWeatherLatLng = latLng;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ak", "YOUR_BAIDU_API_KEY");
			// The request uses the application's location string, not the latLng argument. The
			// argument only updates lastWeatherLatLng.
			params.put("location", MyApplication.getInstance().getLocationString());
			params.put("output", "json");
			HttpClient.getInstance().request("http://api.map.baidu.com/telematics/v3/weather", params,
					new WeatherCallback(this));
		}
	}

	// zIndex 中记录数据下标：厕所 +1000，美食 +2000
	public void addMarkers(ArrayList<LatLng> positions, int markerType) {
		BitmapDescriptor descriptor = locationIcon;
		int count = 0;
		for (LatLng ll : positions) {
			// count reaches 101 after 101 markers and the loop stops, so no more than 101 points
			// per call get markers.
			if (count > 100) {
				break;
			}
			// The zIndex comes from indexOf, the first matching position in the list, and not from
			// count.
			int finalZIndex = positions.indexOf(ll);
			switch (markerType) {
			case 1:
				descriptor = wcIcon;
				finalZIndex += WC_ZINDEX_BASE;
				break;

			case 2:
				descriptor = foodIcon;
				finalZIndex += FOOD_ZINDEX_BASE;
				break;
			}
			MarkerOptions options = new MarkerOptions().position(ll)
					.icon(descriptor).zIndex(finalZIndex);
			// Only types 1 and 2 add a marker. Any other type still counts toward the limit but
			// adds nothing.
			if (markerType == 1) {
				Marker marker = (Marker) baiduMap.addOverlay(options);
				wcMarkers.add(marker);
			} else if (markerType == 2) {
				Marker marker = (Marker) baiduMap.addOverlay(options);
				foodMarkers.add(marker);
			}
			count++;
		}
	}

	final void loadSpotImages() {
		for (int i = 0; i < scenicSpots.size(); i++) {
			PlaceInfo place = scenicSpots.get(i);
			// Only the first spot centres the map. An empty list neither moves the map nor loads
			// any image.
			if (i == 0) {
				moveTo(place.location);
			}
			// Each image request passes the spot and its list index i, so the callback can tie the
			// bitmap to its spot.
			ImageLoader.load(place.smallImage, new SpotImageCallback(this, place, i));
		}
	}

	private void updateNoticeView() {
		if (currentSpot == null) {
			noticeLayout.setVisibility(View.GONE);
		} else {
			ImageLoader.load(currentSpot.smallImage, new NoticeImageCallback(this));
			noticeLayout.setVisibility(View.VISIBLE);
			((TextView) noticeLayout.findViewById(R.id.notice_title))
					.setText(Html.fromHtml("去<font color=\"#20d17c\">"
							+ currentSpot.areaName + "</font>逛逛"));
			((TextView) noticeLayout.findViewById(R.id.notice_des))
					.setText("发现您在该景区附近，点击进行导游!");
		}
	}

	public void clearMap() {
		baiduMap.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// clear removes every overlay, including the Marker objects held in wcMarkers and
		// foodMarkers, so those references go stale until onResume rebuilds them.
		clearMap();
		
		for (Bitmap bitmap : spotBitmaps) {
			bitmap.recycle();
		}
		spotBitmaps.clear();
		com.umeng.analytics.MobclickAgent.onPageEnd("mainMap");
	}

	@Override
	public void onResume() {
		mapView.onResume();
		// Reloads the spot images recycled in onPause and centres the map again on the first spot.
		loadSpotImages();
		// Toilet and food markers that were shown before the pause come back too.
		wcMarkers.clear();
		foodMarkers.clear();
		addMarkers(wcMarkerPositions, 1);
		addMarkers(foodMarkerPositions, 2);
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("mainMap");
	}

	@Override
	public void onStart() {
		super.onStart();
		locationClient.start();
		orientationListener.start();
		baiduMap.setMyLocationEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		locationClient.stop();
		orientationListener.stop();
		// Location updates and the my-location layer stay on only between onStart and onStop.
		baiduMap.setMyLocationEnabled(false);
	}

	@Override
	public void onDestroy() {
		// The marker icons are released here, after the last addMarkers call they could serve.
		locationIcon.recycle();
		wcIcon.recycle();
		foodIcon.recycle();
		mapView.onDestroy();
		super.onDestroy();
	}

	private void toggleWc() {
		// Switching off removes the markers and also forgets their positions, so onResume does not
		// restore them.
		if (wcButton.isSelected()) {
			wcButton.setSelected(false);
			for (Marker marker : wcMarkers) {
				marker.remove();
			}
			wcMarkerPositions.clear();
		} else {
			wcButton.setSelected(true);
			// loadWcNearby does nothing while no fix is stored, but the button still shows as
			// selected.
			loadWcNearby();
		}
	}

	private void toggleFood() {
		if (foodButton.isSelected()) {
			foodButton.setSelected(false);
			for (Marker marker : foodMarkers) {
				marker.remove();
			}
			foodMarkerPositions.clear();
		} else {
			foodButton.setSelected(true);
			loadFoodNearby();
		}
	}

	private void loadWcNearby() {
		BDLocation location = MyApplication.getInstance().location;
		if (location != null) {
			new Thread(new LoadWcRunnable(this, location)).start();
		}
	}

	private void loadFoodNearby() {
		BDLocation location = MyApplication.getInstance().location;
		if (location != null) {
			// The food loader gets only the fragment, while the toilet loader also receives the
			// stored location.
			new Thread(new LoadFoodRunnable(this)).start();
		}
	}

	private void onFirstLocation() {
		// The spot request runs even offline, because it can fall back to the cache. The geocode
		// needs the network.
		requestScenicSpots();
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			reverseGeocode();
		}
	}

	private void reverseGeocode() {
		BDLocation location = MyApplication.getInstance().location;
		if (location != null) {
			double lat = MyApplication.getInstance().location.getLatitude();
			double lng = MyApplication.getInstance().location.getLongitude();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("output", "json");
			StringBuilder sb = new StringBuilder();
			// Builds "lat,lng", the opposite order to the spot request's "lng,lat".
			sb.append(lat).append(",").append(lng);
			params.put("location", sb.toString());
			params.put("key", "YOUR_BAIDU_API_KEY");
			HttpClient.getInstance().request("http://api.map.baidu.com/geocoder", params,
					new HistoryResultCallback(this));
		}
	}

	void parseCityName(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject object = new JSONObject(response);
				// A missing "result" or "addressComponent" throws JSONException, which is caught
				// below, and the stored city stays unchanged.
				JSONObject result = object.getJSONObject("result");
				JSONObject addressComponent = result
						.getJSONObject("addressComponent");
				// A missing city gives an empty string, and that empty string is stored.
				String city = addressComponent.optString("city");
				Log.e("sai", "---------current place is:" + city);

				MyApplication.getInstance().city = city;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spot API takes "lng,lat", for example "116.40,39.91". Requires a stored location.
	 * Offline, the last cached response is parsed instead; with none the dialog is dismissed.
	 */
	private void requestScenicSpots() {

		// Reads the stored fix without a null check, so this relies on onLocationUpdate having
		// stored one first.
		String location = (new StringBuilder().append(
				MyApplication.getInstance().location.getLongitude()).append(",").append(
				MyApplication.getInstance().location.getLatitude())).toString();

		if (NetworkUtil.isNetworkAvailable(getHostContext())) {
			ApiClient.fetchScenicSpots(location,
					new ShareResultCallback(this));
		} else {
			CachedList cache = CacheManager.getInstance().get(CachedList.scenicListKey());
			if (cache != null) {
				parseScenicSpots(cache.content);
			} else {
				loadingDialog.dismiss();
			}
		}
	}

	void cacheScenicSpots(String response) {
		// Saves the raw response under the same key that the offline path in requestScenicSpots
		// reads.
		CachedList cached = new CachedList();
		cached.key = CachedList.scenicListKey();
		cached.content = response;
		CacheManager.getInstance().save(cached);
	}

	/**
	 * Accepts only status 1 with a non-empty "scenic" array; anything else just dismisses the
	 * dialog. Every Throwable, including bad JSON, is logged, not rethrown, and dismisses the dialog.
	 */
	final void parseScenicSpots(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray scenic = null;
			if (response.optInt("status") == 1) {
				scenic = response.optJSONArray("scenic");
			}

			if (scenic == null || scenic.length() < 1) {
				loadingDialog.dismiss();
				return;
			} else {

				ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
				// Reset so that the search below keeps the first containing spot from this
				// response only.
				currentSpot = null;
				for (int i = 0; i < scenic.length(); i++) {
					JSONObject spot = (JSONObject) scenic.get(i);
					PlaceInfo place = new PlaceInfo();
					place.id = spot.optString("id");
					place.areaName = spot.optString("areas");
					place.level = spot.optString("level");
					// "jl" is read as an int distance. A missing key gives 0.
					place.distance = spot.optInt("jl");
					double lat = spot.optDouble("latitude");
					double lng = spot.optDouble("longitude");
					LatLng point = new LatLng(lat, lng);
					markerPoints.add(point);
					place.location = point;
					place.largeImage = spot.optString("jq_l");
					place.smallImage = spot.optString("jq_s");

					JSONArray coordinate = spot.optJSONArray("coordinate");
					// The boundary list is built only when the response has at least one
					// coordinate point.
					if (coordinate != null && coordinate.length() > 0) {
						place.boundary = new ArrayList<LatLng>();
						for (int j = 0; j < coordinate.length(); j++) {
							JSONObject corObj = (JSONObject) coordinate.get(j);
							double corlat = corObj.optDouble("latitude");
							double corlng = corObj.optDouble("longitude");
							LatLng corLatLng = new LatLng(corlat, corlng);
							place.boundary.add(corLatLng);
						}
					}
					scenicSpots.add(place);

					// 计算当前网络的位置在景点范围之内
					pickCurrentSpot(place, MyApplication.getInstance().location);
				}

				if (currentSpot != null) {
					// Flags the spot the user is inside.
					currentSpot.nearby = true;
				}

				// The UI work and the delayed refresh are skipped once the host activity is
				// finishing.
				if (!getActivity().isFinishing()) {
					bindSpotList();
					updateNoticeView();
					loadingDialog.dismiss();

					// 延时刷新
					scheduleDelayedRefresh();
				}
			}
		} catch (Throwable e) {
			Log.e("sai", "", e);
			loadingDialog.dismiss();
		}
	}

	// 延时3秒钟再刷新一次
	private void scheduleDelayedRefresh() {
		// RefreshRunnable runs on the main thread 3000 ms after the spots are bound.
		new Handler(getActivity().getMainLooper()).postDelayed(
				new RefreshRunnable(this), 3000);
	}

	private void bindSpotList() {
		// With no spots, the list keeps its previous adapter and click listener.
		if (scenicSpots != null && scenicSpots.size() > 0) {
			ScenicListAdapter adapter = new ScenicListAdapter(getHostContext(), scenicSpots);
			scenicList.setAdapter(adapter);
			scenicList.setOnItemClickListener(new ScenicItemClickListener(this));
		}
	}

	private void pickCurrentSpot(PlaceInfo place, BDLocation location) {
		// Once a spot has matched, later spots are not tested, so when boundaries overlap the
		// earliest spot in the response wins.
		if (currentSpot == null) {
			boolean isIn = place.contains(new LatLng(location.getLatitude(),
					location.getLongitude()));
			if (isIn) {
				currentSpot = place;
			}
		}
	}

	private void moveTo(LatLng target) {
		moveToZoom(target, DEFAULT_ZOOM);
	}

	private void moveToZoom(LatLng target, float zoom) {
		// Builds a map status centred on target at the given zoom and applies it.
		MapStatus mapStatus = new MapStatus.Builder().target(target).zoom(zoom)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		baiduMap.setMapStatus(mapStatusUpdate);
	}

	private void animateFlip(int panelId, float from, float to) {
		View container = contentFrame;

		// The flip turns around the centre of the whole content frame, for example (240, 400) for
		// a 480×800 frame.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(from, to, centerX,
				centerY, 310.0f, true);
		rotation.setDuration(100);
		// Keeps the frame at its 90° end pose until SwitchViewTask starts the second half.
		rotation.setFillAfter(true);
		rotation
				.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new RotateEndListener(
				panelId));

		container.startAnimation(rotation);
	}

	/**
	 * Runs the second stage once the first half-turn has finished.
	 */
	private final class RotateEndListener implements Animation.AnimationListener {

		private final int targetMode;

		private RotateEndListener(int targetMode) {
			this.targetMode = targetMode;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting the task to the frame's queue runs the swap and the next animation after
			// this callback returns, not inside it.
			contentFrame.post(new SwitchViewTask(targetMode));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private final class SwitchViewTask implements Runnable {

		private final int targetMode;

		public SwitchViewTask(int targetMode) {
			this.targetMode = targetMode;
		}

		@Override
		public void run() {
			// Swaps panels while the frame is edge-on, then turns it from -90° back to 0° over 150
			// ms to finish the flip.
			Animation rotation;
			float centerX;
			float centerY;

			View toTarget = null;
			if (targetMode == PANEL_LIST) {
				toTarget = scenicList;
				mapLayout.setVisibility(View.GONE);
				toTarget.setVisibility(View.VISIBLE);
			} else if (targetMode == PANEL_MAP) {
				toTarget = mapLayout;
				scenicList.setVisibility(View.GONE);
				toTarget.setVisibility(View.VISIBLE);
			}

			if (toTarget != null) {
				centerX = toTarget.getWidth() / 2.0f;
				centerY = toTarget.getHeight() / 2.0f;
				// A panel that has just changed from GONE can still have a zero size before
				// layout. measure(0, 0) uses an unspecified size spec to get a measured width and
				// height instead.
				if (centerX == 0 || centerY == 0) {
					toTarget.measure(0, 0);
					centerX = toTarget.getMeasuredWidth() / 2.0f;
					centerY = toTarget.getMeasuredHeight() / 2.0f;
				}
			} else {
				centerX = 0.0f;
				centerY = 0.0f;
			}

			// The centre comes from the target panel, but the animation runs on contentFrame, the
			// same view as the first stage.
			rotation = new Rotate3dAnimation(-90, 0.0f, centerX, centerY,
					310.0f, false);
			rotation.setDuration(150);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			contentFrame.startAnimation(rotation);
		}
	}
}
