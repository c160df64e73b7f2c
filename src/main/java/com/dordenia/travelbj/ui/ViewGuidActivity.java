/*
 * Runs a map-based audio guide for a scenic area on the Baidu map. Each valid location fix goes to
 * handleLocation. The first fix centres the map and calls loadGuide. loadGuide fills the static
 * tracks and routePoints lists, from the cache when offline or from the server otherwise, and
 * parseGuide posts MSG_DATA_READY to messageHandler. setupGuide adds one marker per track and
 * binds the horizontal list. After that, later fixes auto-play the nearest track in range. The
 * static tracks, routePoints, isSequenced and guideJson are shared between the static loaders and
 * the running activity, and markers must stay index-aligned with tracks. The toilet and food
 * buttons fetch nearby points on background threads and overlay them with higher z-indexes.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.AudioTrack;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.net.AudioLoader;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.service.MusicService;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.ui.image.PublishPhoto;
import com.dordenia.travelbj.util.AddressUploader;
import com.dordenia.travelbj.util.BitmapUtil;
import com.dordenia.travelbj.util.DisplayUtil;
import com.dordenia.travelbj.util.HttpClient;
import com.dordenia.travelbj.util.LogUtil;
import com.dordenia.travelbj.util.MyOrientationListener;
import com.dordenia.travelbj.util.NetworkUtil;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewGuidActivity extends Activity implements View.OnClickListener
{
    protected static final String TAG = ViewGuidActivity.class.getSimpleName();

    private static final float DEFAULT_ZOOM = 17f;

    /**
     * Marker states that refreshMarkerIcons picks in priority order: playing first, then played,
     * then play.
     */
    private static final int STATE_PLAY = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PLAYED = 3;

    /**
     * parseGuide posts MSG_DATA_READY to the handler it was given once the tracks list holds the
     * parsed views.
     */
    static final int MSG_DATA_READY = 1000;
    private static final int MSG_DATA_READY_EXT = 2000;
    static final int MSG_WC_LOADED = 1001;
    static final int MSG_FOOD_LOADED = 1002;

    /**
     * Static, so it is read by this activity after start has set it; the one-argument start resets
     * it to null so a guide passed on an earlier launch is not reused.
     */
    public static JSONObject guideJson;

    /**
     * With guideJson null, setupGuide centres the map on the first track and handleLocation does
     * no extra move to a guide position.
     */
    public static void start(Context ctx, String subTitle) {
        Intent intent = new Intent(ctx, ViewGuidActivity.class);
        intent.putExtra("title", subTitle);
        ctx.startActivity(intent);
        guideJson = null;
    }

    /**
     * With guideJson set, handleLocation moves the map to its "latitude"/"longitude" on the first
     * fix, and setupGuide skips centring on the first track.
     */
    public static void start(Context ctx, String subTitle, JSONObject json) {
        Intent intent = new Intent(ctx, ViewGuidActivity.class);
        intent.putExtra("title", subTitle);
        ctx.startActivity(intent);
        guideJson = json;
    }

    /**
     * Feeds the static tracks list to the horizontal list. The row of currentTrack is white and
     * all others use the "tou" colour. The pause icon is selected while a track plays, and the
     * sequence number is shown only when the route is sequenced and guide mode is on.
     */
    public class GuideAdapter extends BaseAdapter{
        Context context;
        public GuideAdapter(Context context) {
            this.context = context;

        }
        public int getCount() {
            return tracks.size();
        }
        public Object getItem(int position) {
            return tracks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            // The row view and its children are looked up once and cached in the view's tag, so
            // recycled rows skip the inflate and findViewById calls.
            if( convertView == null ) {
                convertView = View.inflate(context, R.layout.grid_itme, null);
                holder.itemView = convertView.findViewById(R.id.item_view);
                holder.placeName = (TextView) convertView.findViewById(R.id.tv_place_name);
                holder.sequenceView = (TextView)  convertView.findViewById(R.id.tv_sequence);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
                holder.pauseView = (ImageView) convertView.findViewById(R.id.item_pasue);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            AudioTrack track = tracks.get(position);
            // Identity comparison works because currentTrack is always one of the objects held in
            // tracks.
            if (track == currentTrack) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.tou));
            }
            if (track.isPlaying()) {
                holder.pauseView.setSelected(true);
            } else {
                holder.pauseView.setSelected(false);
            }
            holder.placeName.setText(track.name);
            // The placeholder is set first, so a recycled row does not keep showing the previous
            // track's image while the new one loads, or when the new track has none.
            holder.imageView.setImageResource(R.drawable.qc_icon);
            if (!TextUtils.isEmpty(track.imageUrl)) {
                ImageLoader.display(track.imageUrl, holder.imageView);
            }
            // showGuideButton's selected state changes in toggleGuideMode, which then calls
            // notifyDataSetChanged so the numbers appear or disappear.
            if (isSequenced && showGuideButton.isSelected() ) {
                holder.sequenceView.setText(track.sequence+"");
                holder.sequenceView.setVisibility( View.VISIBLE);
            }
            else {
                holder.sequenceView.setVisibility( View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder{
        public View itemView;
        public TextView placeName;
        public ImageView imageView;
        public ImageView pauseView;
        public TextView sequenceView;
    }

    /**
     * Set from the "is_sequenced" field in parseGuide. updateGuideMode reads it to start in guide
     * mode with numbered markers and a route.
     */
    static  boolean isSequenced = false;
    JSONArray   wcJson;
    JSONArray   foodJson;

    /**
     * Filled from "suggest_routes" by parseRoute. When it is non-empty, drawRoute uses it instead
     * of the track locations.
     */
    private static ArrayList<LatLng> routePoints = new ArrayList<LatLng>();

    /**
     * Static so that the static loadGuide and parseGuide can fill it. loadGuide clears it first,
     * and it only ever holds tracks that have an audio path.
     */
    static ArrayList<AudioTrack> tracks  = new ArrayList<AudioTrack>();
    /**
     * Only autoPlayNearby adds to this list, so a track picked by hand is not marked played. A
     * listed track gets the played icon and is never auto-played again in this activity.
     */
    ArrayList<AudioTrack> playedTracks = new ArrayList<AudioTrack>();

    LoadingDialog loadingDialog;

    MapView mapView;
    BaiduMap baiduMap;

    /**
     * One marker per track, in the same order as tracks; refreshMarkerIcons reads markers.get(i)
     * for tracks.get(i).
     */
    ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Only the first valid fix centres the map and starts loadGuide; later fixes only feed
     * autoPlayNearby.
     */
    boolean isFirstLocation = true;
    /**
     * autoPlayNearby does nothing while this is false.
     */
    boolean autoPlayEnabled = true;
    TextView notPlayRemindView;
    Button   showGuideButton;
    private Button showWcButton;
    private Button showFoodButton;
    private HorizontalListView listView;

    AudioTrack currentTrack;
    int currentIndex;

    LocationClient locationClient;
    BitmapDescriptor locationIcon;

    BroadcastReceiver musicReceiver;

    /**
     * Plain-mode marker bitmaps, shared by every track marker and recycled in onDestroy.
     */
    BitmapDescriptor playIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_play);
    BitmapDescriptor playingIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_playing);
    BitmapDescriptor playedIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_played);

    /**
     * autoPlayNearby returns at once while this is false, so no track plays before the guide is
     * set up.
     */
    boolean isGuideLoaded = false;
    /**
     * The handler is created when the activity is constructed on the main thread, so it handles
     * parseGuide's messages on that thread even when the message is posted from elsewhere.
     */
    Handler messageHandler = new Handler(new ViewGuidMessageHandler(this)) ;
    /**
     * setupAdapter replaces this with a fresh adapter once the guide is ready.
     */
    GuideAdapter guideAdapter = new GuideAdapter(MyApplication.getInstance());
    private MyOrientationListener orientationListener;
    /**
     * Stops the "not playing" tip from showing more than once per activity, on top of the AppPrefs
     * check.
     */
    boolean canShowNotPlayTip = true;
    int direction;

    public LatLng lastLocation;

    /**
     * Track markers take z-indexes 0, 1, 2 and so on. Toilet markers take 1000 plus their
     * position, and food markers take 2000 plus their position. With at most 101 points of each
     * kind, toilets fall in 1000–1100 and food in 2000–2100, so food draws above toilets and both
     * draw above the tracks.
     */
    private static final int ZINDEX_WC = 1000;
    private static final int ZINDEX_FOOD = 2000;

    BitmapDescriptor wcIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_wc);
    BitmapDescriptor foodIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_food);
    /**
     * The fetched points are kept so toggleGuideMode can re-add their markers after it clears the
     * map.
     */
    ArrayList<LatLng> wcPoints = new ArrayList<LatLng>();
    ArrayList<LatLng> foodPoints = new ArrayList<LatLng>();
    ArrayList<Marker> wcMarkers = new ArrayList<Marker>();
    ArrayList<Marker> foodMarkers = new ArrayList<Marker>();

    /**
     * The order matters: markers are added before the adapter is bound. When guideJson is null,
     * tracks must hold at least one entry, because tracks.get(0) is read to centre the map.
     */
    final void setupGuide() {
        updateGuideMode();
        setupAdapter();
        if (guideJson == null) {
            moveMapTo(tracks.get(0).location);
        }
    }

    /**
     * Item clicks on the list go to ViewGuidItemClickListener.
     */
    private void setupAdapter() {
        guideAdapter = new GuideAdapter(getApplicationContext());
        listView.setAdapter(guideAdapter);
        listView.setOnItemClickListener(new ViewGuidItemClickListener(this));
    }

    /**
     * Stops the previous track before starting the new one, so the previous track no longer
     * reports isPlaying. Choosing the same track again stops it and then plays it from the start.
     */
    private void switchTrack(AudioTrack track) {
        if (currentTrack != null) {
            currentTrack.stop();
        }
        currentTrack = track;
        track.play();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);

        // initViews has to come first because the later steps and callbacks use its views. initMap
        // creates the locationClient that onStart starts, so it must also run here.
        initViews();
        initOrientation();
        initMap();
        showGuideNotice();
        registerMusicReceiver();
    }

    /**
     * Listens for MusicService.MUSIC_ACTION broadcasts through ViewGuidAudioFinishReceiver.
     * onDestroy unregisters it.
     */
    private void registerMusicReceiver() {
        musicReceiver = new ViewGuidAudioFinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.MUSIC_ACTION);
        registerReceiver(musicReceiver, filter);
    }

    /**
     * Plays the local file when AudioLoader reports it as downloaded; otherwise it fetches
     * audioPath first. currentTrack must be non-null, which selectTrack ensures by calling
     * switchTrack before this.
     */
    private void playOrDownload() {
        if (AudioLoader.isDownloaded(currentTrack.getLocalPath())) {
            playLocal();
        } else {
            downloadAndPlay(currentTrack.audioPath);
        }
    }

    /**
     * Any exception from starting playback is logged and swallowed, so a bad file does not end the
     * activity.
     */
    final void playLocal() {
        try {
            LogUtil.log("play local music:" + currentTrack.getLocalPath());
            MusicService.play(this, currentTrack.getLocalPath(), currentTrack.id);
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }

    /**
     * Nothing happens when the activity is finishing, so the dialog is never shown on a closing
     * window. GuidDownloadListener receives the download result.
     */
    private void downloadAndPlay(String audioPath) {
        if(!isFinishing()) {
            loadingDialog.show();
            AudioLoader.download(audioPath, new GuidDownloadListener(this));
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        listView = (HorizontalListView) findViewById(R.id.grid);
        showGuideButton = (Button) findViewById(R.id.show_guide);
        showWcButton = (Button) findViewById(R.id.show_wc);
        showFoodButton = (Button) findViewById(R.id.show_food);
        
        TextView subTitleView = (TextView) findViewById(R.id.detail_text);
        // If the "title" extra is missing, getStringExtra returns null and string concatenation
        // appends the text "null".
        subTitleView.setText("语音讲解：" + getIntent().getStringExtra("title"));
        notPlayRemindView = (TextView) findViewById(R.id.not_play_remind);
        String html = "语音导游没有播放？是不是没有走到景点附近？<br/>" +
                      "<font color=\"#20d17c\">手动点击一个景点试试。</font>";
        notPlayRemindView.setText(Html.fromHtml(html));
        // Stays hidden until autoPlayNearby finds no track in range; selectTrack hides it again.
        notPlayRemindView.setVisibility(View.GONE);

        showWcButton.setOnClickListener(this);
        showFoodButton.setOnClickListener(this);
        showGuideButton.setOnClickListener(this);
        findViewById(R.id.take_pic).setOnClickListener(this);
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.current_location).setOnClickListener(this);
    }

    private void initOrientation() {
        // The listener is started and stopped together with location updates in onStart and
        // onStop.
        orientationListener = new MyOrientationListener(MyApplication.getInstance());
        orientationListener.setOnOrientationListener(new GuidOrientationListener(this));
    }

    private void initMap() {
        // 初始化地图
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
        // The first zoom is 16, while moveMapTo always uses DEFAULT_ZOOM (17).
        final MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(16);
        baiduMap.setMapStatus(update);
        baiduMap.setOnMarkerClickListener(new GuidMarkerClickListener(this));

        // 定位初始化
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new GuidLocationListener(this));
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests Baidu's own latitude/longitude coordinate type, which matches the LatLng values
        // used on the map.
        option.setCoorType("bd09ll");  // bd09ll
        // Asks for a location fix every 4000 ms while the client is started.
        option.setScanSpan(4000);
        locationClient.setLocOption(option);
    }

    /**
     * Recomputes every track marker's icon from play state and mode. In guide mode, each call
     * inflates and renders a new numbered bitmap; for example, a playing track with sequence 3
     * gets a red "3" on the playing background. In plain mode, one of the three shared icons is
     * used.
     */
    protected void refreshMarkerIcons() {
        for(int i=0;i<tracks.size();i++)
        {
            AudioTrack track = tracks.get(i);
            // The only guard is an empty markers list; otherwise markers is assumed to line up
            // index by index with tracks.
            if (markers.size() > 0) {
                Marker marker = markers.get(i);
                int state = STATE_PLAY;
                if (track.isPlaying()) {
                    state = STATE_PLAYING;
                } else if (playedTracks.contains(track)) {
                    state = STATE_PLAYED;
                }

                if (showGuideButton.isSelected()) {
                    marker.setIcon(createMarkerIcon(track.sequence, state));
                } else {
                    switch (state) {
                    case STATE_PLAY:
                        marker.setIcon(playIcon);
                        break;
                    case STATE_PLAYING:
                        marker.setIcon(playingIcon);
                        break;
                    case STATE_PLAYED:
                        marker.setIcon(playedIcon);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fixes with a latitude or longitude of zero or below are treated as having no position and
     * are dropped. Valid fixes are stored application-wide, checked for auto-play, and on the
     * first one the map is centred and the guide is loaded.
     */
    void handleLocation(BDLocation location) {
        if((location.getLatitude() <= 0) || (location.getLongitude() <= 0))
            return;

        MyApplication.getInstance().location = location;

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        autoPlayNearby(latLng);
        if (isFirstLocation) {
            isFirstLocation = false;
            // 移动到当前位置
            final MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(update);
            HashMap<String, String> map = new HashMap<String, String>();
            // The server request carries the scenic id and the current location string taken from
            // the application object.
            map.put("scenic_id", MyApplication.getInstance().scenicId);
            map.put("location", MyApplication.getInstance().getLocationString());
            if (guideJson != null) {
                moveMapTo(new LatLng(guideJson.optDouble("latitude"), guideJson.optDouble("longitude")));
            }
            loadGuide(map, messageHandler);
        } 
    }

    /**
     * Measures the distance only to tracks whose isInRange accepts the position, then works only
     * with the nearest one. For example, if A is 30 m away and B 45 m, and A was already
     * auto-played, the method returns without playing B.
     */
    private void autoPlayNearby(LatLng latLng) {
        if( tracks == null || !autoPlayEnabled || !isGuideLoaded) {
            return;
        }
        ArrayList<AudioTrack> inRangeTracks = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            AudioTrack track = tracks.get(i);
            if (track.isInRange(latLng)) {
                track.distance = (int)DistanceUtil.getDistance(latLng, track.location);
                inRangeTracks.add(track);
            }
        }

        // No track is in range. The tip appears at most once per activity, and only while AppPrefs
        // still allows it; it is then marked as shown.
        if (inRangeTracks.size() < 1) {
            if (!canShowNotPlayTip) {
                return;
            }
            if (AppPrefs.shouldShowNotPlayTip()) {
                AppPrefs.markNotPlayTipShown();
                notPlayRemindView.setVisibility(View.VISIBLE);
                canShowNotPlayTip = false;
            }
            return;
        }

        // Sorts nearest first by the distance in whole metres stored on each track just above.
        Collections.sort(inRangeTracks, new DistanceComparator());
        AudioTrack track = inRangeTracks.get(0);
        if (playedTracks.contains(track)) {
            return;
        }

        com.umeng.analytics.MobclickAgent.onEvent(this, "auto_paly");
        AddressUploader.upload(track.name, track.location.latitude, track.location.longitude, 1);
        selectTrack(track, true);
        // The track is recorded only after it starts, so later fixes near it do not restart it.
        playedTracks.add(track);
    }

    /**
     * Orders tracks by ascending distance; subtracting is enough for the small whole-metre values
     * stored here.
     */
    class DistanceComparator implements Comparator<AudioTrack> {
        @Override
        public int compare(AudioTrack l, AudioTrack r) {
            return l.distance - r.distance;
        }
    }

    /**
     * Jumps straight to the point at DEFAULT_ZOOM with no animation.
     */
    final void moveMapTo(LatLng latLng) {
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng)
                .zoom(DEFAULT_ZOOM)
                .build());
        baiduMap.setMapStatus(update);
    }

    /**
     * Always adds track markers. For a sequenced guide, it also turns guide mode on, swaps in
     * numbered icons and draws the route; otherwise the plain play icons stay.
     */
    public void updateGuideMode() {
        addTrackMarkers(); 
        if (isSequenced) {
            showGuideButton.setSelected(true);
            refreshMarkerIcons();
            drawRoute();
        } else {
            showGuideButton.setSelected(false);
        }
    }

    /**
     * Empties the markers list but not the overlays already on the map. Each marker's z-index is
     * its position in tracks, and a track whose marker cannot be added is logged and left without
     * one.
     */
    private void addTrackMarkers() {
        markers.clear();
        BitmapDescriptor bitmap = playIcon;
        int zIndex = 0;
        for (AudioTrack track : tracks) {
            try{
                MarkerOptions option = new MarkerOptions().position(track.location).icon(bitmap).zIndex(zIndex);
                track.marker = (Marker) baiduMap.addOverlay(option);//添加在地图中
                markers.add(track.marker);
                zIndex++;
            }catch( Exception e){
                Log.e("mapdev",    e.getMessage().toString());
            }
        }
    }

    /**
     * Styles an inflated layout by state: blue text for play, red for playing and grey for played.
     * It then renders the view to a new bitmap descriptor on every call.
     */
    private BitmapDescriptor createMarkerIcon(int index, int state) {
        View view = View.inflate(this, R.layout.guide_view_itme, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dipToPx(this, -2), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) view.findViewById(R.id.view_name);
        switch (state) {
        case STATE_PLAY:
        	view.setBackgroundResource(R.drawable.icon_guide_play);
            titleView.setTextColor(getResources().getColor(R.color.guide_text_blue));
            break;
        case STATE_PLAYING:
        	view.setBackgroundResource(R.drawable.icon_guide_playing);
            titleView.setTextColor(getResources().getColor(R.color.guide_text_red));
            break;
        case STATE_PLAYED:
        	view.setBackgroundResource(R.drawable.icon_guide_played);
            titleView.setTextColor(getResources().getColor(R.color.guide_text_grey));
            break;
        }
        titleView.setText(index + "");
        return BitmapDescriptorFactory.fromBitmap(BitmapUtil.getViewBitmap(view));
    }

    /**
     * Adds a marker for each point.
     * @param type 1 : 最近厕所; 2 : 最近美食
     */
    public void addPoiMarkers(ArrayList<LatLng> points, int type) {
        BitmapDescriptor bitmap = foodIcon;
        int i=0;
        for (LatLng point : points) {
            // i counts from 0 and the loop breaks only once i exceeds 100, so at most 101 points
            // (indexes 0–100) become markers.
            if(i > 100){   //超过100个就抛弃
                break;
            }
            // indexOf returns the first equal point, so duplicate coordinates share the z-index of
            // their first occurrence.
            int position = points.indexOf(point);
            int zIndex;
            switch (type) {
            case 1:
                bitmap = wcIcon;
                zIndex = ZINDEX_WC + position;
                break;
            case 2:
                bitmap = foodIcon;
                zIndex = ZINDEX_FOOD + position;
                break;
            // Any type other than 1 or 2 gets a z-index here, but the switch below adds no marker
            // for it.
            default:
                zIndex = position;
            }
            MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(zIndex);

            Marker marker;
            switch (type) {
            case 1:
                marker = (Marker) baiduMap.addOverlay(option);
                wcMarkers.add(marker);
                break;
            case 2:
                marker = (Marker) baiduMap.addOverlay(option);
                foodMarkers.add(marker);
                break;
            }
            i++;
        }
    }

    /**
     * Removes every overlay, including markers and the route, but leaves the marker lists and
     * stored points untouched.
     */
    public void clearMap() {
        baiduMap.clear();
    }

    @Override
    protected void onPause() {
        // Pauses the music, stops the current track, and refreshes the list so its pause icon no
        // longer shows as selected.
        mapView.onPause();
        MusicService.pause(this);
        if (currentTrack != null) {
            currentTrack.stop();
            guideAdapter.notifyDataSetChanged();
        }
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageStart("viewGuide");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageEnd("viewGuide");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Location and orientation updates run only while the activity is visible; onStop stops them.
     */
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
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, then clears the map and frees the
        // three shared marker bitmaps.
        unregisterReceiver(musicReceiver);
        clearMap();
        playIcon.recycle();
        playingIcon.recycle();
        playedIcon.recycle();
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Any click first closes an open info window on the map.
        baiduMap.hideInfoWindow();
        switch (view.getId()) {
        case R.id.bt_return:
            finish();
            break;
        case R.id.take_pic:
            takePhoto();
            break;
        case R.id.show_guide:
            toggleGuideMode();
            break;
        case R.id.show_food:
            // The food and toilet buttons first centre the map on the app's current position,
            // where the search is run.
            moveMapTo(MyApplication.getInstance().getCurrentLatLng());
            toggleFood();
            break;
        case R.id.show_wc:
            moveMapTo(MyApplication.getInstance().getCurrentLatLng());
            toggleWc();
            break;
        case R.id.current_location:
            moveMapTo(MyApplication.getInstance().getCurrentLatLng());
            break;
        }
    }

    private void toggleGuideMode() {
        if(showGuideButton.isSelected()){
            showGuideButton.setSelected(false);
        }else{
            showGuideButton.setSelected(true);
        }

        // Turning guide mode on draws the route over the existing markers. Turning it off clears
        // the whole map, including route, toilet and food markers, then re-adds plain track
        // markers and the toilet and food markers that are shown.
        if( showGuideButton.isSelected() ){
            drawRoute();
        } 
        else{ 
            baiduMap.clear();
            addTrackMarkers();
            wcMarkers.clear();
            foodMarkers.clear();
            addPoiMarkers(wcPoints, 1);
            addPoiMarkers(foodPoints, 2);
        }
        // Runs after either branch, giving numbered icons when guide mode is on and plain ones
        // when it is off, and the list then updates its sequence labels.
        refreshMarkerIcons(); 
        guideAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the server route when there is one; otherwise it joins the track locations in list
     * order. A polyline is drawn only for more than two points, so a two-point route draws
     * nothing. For example, three tracks and no route give a line through all three.
     */
    private void drawRoute() {
        ArrayList<LatLng> tmp = new ArrayList<>();
        if (routePoints.size() > 0) {
            tmp.addAll(routePoints);
        } else {
            for (AudioTrack track : tracks) {
                tmp.add(track.location);
            }
        }

        if(tmp.size()>2){
            PolylineOptions polyline = new PolylineOptions().width(6)
                    .color(getResources().getColor(R.color.guide_text_blue))
                    .points(tmp);
            baiduMap.addOverlay(polyline);
        }
    }

    /**
     * Turning toilets off removes their markers and forgets the points. Turning them on starts a
     * fresh search.
     */
    private void toggleWc() {
        if(showWcButton.isSelected()){
            showWcButton.setSelected(false);
            for (Marker marker : wcMarkers) {
                marker.remove();
            }
            wcPoints.clear();
        }else{
            showWcButton.setSelected(true);
            loadWcPois();
        }
    }

    private void toggleFood() {
        if(showFoodButton.isSelected()){
            showFoodButton.setSelected(false);
            for (Marker marker : foodMarkers) {
                marker.remove();
            }
            foodPoints .clear();
        }else{
            showFoodButton.setSelected(true);
            loadFoodPois();
        }
    }

    /**
     * Nothing is searched before the first location fix; otherwise WcSearchTask runs on a new
     * thread with that fix.
     */
    private void loadWcPois() {
        BDLocation current = MyApplication.getInstance().location;
        if (current != null) {
            Thread t = new Thread(new WcSearchTask(this, current));
            t.start();
        }
    }

    /**
     * FoodSearchTask runs on its own thread, but only once a location fix exists.
     */
    private void loadFoodPois() {
        BDLocation current = MyApplication.getInstance().location;
        if (current != null) {
            Thread t = new Thread(new FoodSearchTask(this));
            t.start();
        }
    }

    private void takePhoto() 
    {
        PublishPhoto.start(this);
    }

    /**
     * Static, so it can run without an activity. It clears tracks and then parses the cached list
     * only when a cache entry exists and the network is unavailable; otherwise it requests the
     * server. With a null handler, parseGuide still preloads every view's image but then empties
     * tracks, so the call only warms the image cache.
     */
    public static void loadGuide(HashMap<String, String> map, Handler handler) {
    	if(handler == null ){
            Log.e("mapdev","start preload detail data!" );
    	}

        tracks.clear();
        final String scenicId = map.get("scenic_id");
        final CachedList cache = CacheManager.getInstance().get(CachedList.guideViewsKey(scenicId));
        if(cache !=null && !NetworkUtil.isNetworkAvailable(MyApplication.getInstance()) ){
            JSONObject obj = null;
            try {
                // Malformed cached text leaves obj null, and parseGuide then returns with tracks
                // still empty.
                obj = new JSONObject(cache.content);
            }catch( Exception e){

            }
            parseGuide(handler, obj);
        }
        else{
            HttpClient.getInstance().request("http://api.example/m/view/getviewsbyscenic", map, new ViewGuidResponseCallback(scenicId, handler), true, "getdetail");
        }
    }

    /**
     * Builds one AudioTrack per entry in "views", in JSON order, keeping only tracks whose first
     * audio has a non-empty path. Missing or empty views return before any message is sent,
     * leaving tracks empty.
     */
    static void parseGuide(Handler handler, JSONObject jso) {

        if(jso == null)
            return;

        // Only the value 1 turns sequencing on; a missing field or any other value turns it off.
        isSequenced = jso.optInt("is_sequenced", 0) == 1;

        parseRoute(jso.optJSONArray("suggest_routes"));

        JSONArray jsonViews = jso.optJSONArray("views");
        if (jsonViews == null || jsonViews.length() < 1) {
            return;
        }

        for (int i = 0; i < jsonViews.length(); i++) {
            AudioTrack track = new AudioTrack();
            // A JSONException in one view is logged and only that view is skipped.
            try {
                JSONObject obj = (JSONObject) jsonViews.get(i);
                track.areas = obj.optString("areas");
                track.name = obj.optString("name");
                track.imageUrl = obj.optString("jd_s");
                // Tracks with no "radius" get 50. isInRange uses this radius for
                // auto-play.
                track.radius = obj.optInt("radius", 50);
                track.sequence = obj.optInt("sequence");

                // Image preloading happens before the audio check, so images of views that are
                // later dropped are fetched as well.
                ImageLoader.preload(track.imageUrl);

                track.id = obj.optInt("vid");// 区域id
                JSONArray coordinateArray = obj.optJSONArray("coordinate");// 坐标组
                if (coordinateArray != null && coordinateArray.length() > 0) {
                    track.coordinates = new ArrayList<LatLng>();
                    for (int j = 0; j < coordinateArray.length(); j++) {
                        JSONObject jsonLoc = (JSONObject) coordinateArray.get(j);
                        LatLng loc = new LatLng(jsonLoc.optDouble("latitude"), jsonLoc.optDouble("longitude"));
                        track.coordinates.add(loc);
                    }
                }
                // optDouble returns NaN when latitude or longitude is missing.
                track.location = new LatLng(obj.optDouble("latitude"), obj.optDouble("longitude"));
                JSONArray audios = obj.optJSONArray("audios");
                if (audios != null && audios.length() > 0) {
                    // Only the first entry of "audios" supplies the path.
                    track.audioPath = ((JSONObject) audios.get(0)).optString("path");
                }
                if (!TextUtils.isEmpty(track.audioPath)) {
                    tracks.add(track);
                }

            } catch (JSONException e) {
                Log.e("guide", "", e);
            }
        }
        // jsonViews cannot be null here because of the early return, so in practice this checks
        // for a missing handler.
        if (jsonViews == null || handler == null) {
            tracks.clear();
            return;
        }

        Message msg = new Message();
        msg.what = MSG_DATA_READY;
        handler.sendMessage(msg);
    }

    /**
     * Clears the previous route even when the new one is absent. Each entry is a
     * "longitude,latitude" string and is swapped into LatLng order; for example, "116.39,39.91"
     * becomes LatLng(39.91, 116.39). Entries that do not split into exactly two parts are skipped.
     */
    private static void parseRoute(JSONArray jsonRoute) {
        routePoints.clear();

        if(jsonRoute == null || jsonRoute.length() <= 0 ) {
            return;
        }

        for(int j = 0; j < jsonRoute.length(); j++){
            try {
                String lngLat[] = ((String)jsonRoute.get(j)).split(",");
                if(lngLat == null || 2 != lngLat.length){
                    continue;
                }

                LatLng loc = new LatLng(Float.valueOf(lngLat[1]), Float.valueOf(lngLat[0]));
                routePoints.add(loc);
            } catch (JSONException e) {
                LogUtil.log("data error" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the tip, switches the playing track, plays it or downloads it, and redraws the icons
     * and the list. When shouldScroll is set, it scrolls the list by position × 150 dp; the fourth
     * item (position 3) scrolls 450 dp, and the first item is not scrolled.
     */
    void selectTrack(AudioTrack track, boolean shouldScroll) {
        notPlayRemindView.setVisibility(View.GONE);
        switchTrack(track);
        playOrDownload();
        refreshMarkerIcons();
        guideAdapter.notifyDataSetChanged();
        if (shouldScroll) {
            int position = tracks.indexOf(track);
            if (position >= 1) {
                int offset = position * DisplayUtil.dipToPx(MyApplication.getInstance(), 150);
                listView.scrollTo(offset);
            }
        }
    }

    /**
     * Shown only while AppPrefs allows it and the activity is not finishing. The layout is set
     * after show() because the dialog builds its own content when shown. "Do not remind" starts
     * selected, and tapping either it or its text toggles it.
     */
    private void showGuideNotice() {
        if (AppPrefs.shouldShowGuideNotice() && !isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.gudie_notice_layout);
            final View notRemindView = window.findViewById(R.id.not_remind);
            notRemindView.setSelected(true);
            window.findViewById(R.id.close_remind).setOnClickListener(new ViewGuidDialogConfirmListener(this, notRemindView,
                    dialog));
            ViewGuidToggleListener toggleListener = new ViewGuidToggleListener(this, notRemindView);
            window.findViewById(R.id.not_remind).setOnClickListener(toggleListener);
            window.findViewById(R.id.not_remind_text).setOnClickListener(toggleListener);
        }
    }
}
