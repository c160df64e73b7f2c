/*
 * Shows one scenic spot's details and its main audio guide. start puts the spot id in a field on
 * the application object and passes the distance as an extra. loadDetail reads the detail from the
 * cache when offline, or requests it from the network otherwise. parseDetail then fills
 * scenicJson, audioPath and tickets before showDetail fills the views. The play button drives
 * MusicService, playing a local copy or downloading it first. The download button fetches the main
 * and per-view audio and counts completions, marking the area as downloaded in preferences. The
 * helper listener classes are built with this activity.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.model.TicketInfo;
import com.dordenia.travelbj.net.AudioLoader;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.service.MusicService;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.ui.view.TicketView;
import com.dordenia.travelbj.util.HttpClient;
import com.dordenia.travelbj.util.LogUtil;
import com.dordenia.travelbj.util.NetworkUtil;
import com.dordenia.travelbj.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity implements View.OnClickListener {
    TextView titleText;
    TextView contentText;
    TextView priceText;
    TextView playTimeText;
    TextView addressText;
    TextView openTimeText;
    LinearLayout downloadLayout;
    TextView downloadText;
    ImageView imageView;
    TextView distanceText;
    LinearLayout ticketLayout;
    LinearLayout ticketListLayout;
    RelativeLayout seeAllLayout;
    TextView contentMoreText;

    LoadingDialog downloadDialog;

    /**
     * Stays null until parseDetail runs; optJSONObject gives null when the response has no
     * "scenic" key.
     */
    JSONObject scenicJson = null;

    /**
     * Spot name from the "areas" field, shown as the title; the same value keys the downloaded
     * flag in AppPrefs.
     */
    String areas = "";

    ArrayList<TicketInfo> tickets = new ArrayList<TicketInfo>();

    /**
     * Static, so all instances share it; fillViews sets it and openRoutePlan uses it as the route
     * end point.
     */
    static LatLng destination;

    /**
     * The id travels on the application object instead of the intent. Only the distance goes into
     * the extras; fillViews formats it in metres.
     */
    public static void start(Context context, PlaceInfo placeInfo){
        MyApplication.getInstance().scenicId = placeInfo.id;
        Intent intent = new Intent(context,DetailActivity.class);
        intent.putExtra("dis",placeInfo.distance);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_layout);
        // Without a spot id there is nothing to load, so the activity is closed.
        if(TextUtils.isEmpty(MyApplication.getInstance().scenicId)){
            finish();
        }
        bindViews();

        // loadDetail shows loadingDialog, and showDetail dismisses it.
        loadDetail();

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerMusicReceiver();
    }

    BroadcastReceiver musicReceiver;
    private void registerMusicReceiver() {
        musicReceiver = new DetailAudioFinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.MUSIC_ACTION);
        registerReceiver(musicReceiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the audio and clears the button, which keeps playing in step
        // with the button's selected state.
        MusicService.pause(this);
        playing = false;
        playButton.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(musicReceiver);
        BaiduMapRoutePlan.finish(this);
        super.onDestroy();
    }

    private int distance;
    private LoadingDialog loadingDialog;

    private void loadDetail(){
        // Is -1 when the extra is missing, and fillViews then shows "-1m".
        distance = getIntent().getIntExtra("dis",-1);

       loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        CachedList cached = CacheManager.getInstance().get(CachedList.detailKey(MyApplication.getInstance().scenicId));

        // use the cached detail only when offline
        if (cached!=null && !NetworkUtil.isNetworkAvailable(this)){
            Log.e("sai", "from cache;" + cached.content);
            try {
                // A parse failure is only printed, so showDetail is not reached on this path.
                parseDetail(cached.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // The network path is taken whenever a network is available, even when a cached copy
            // exists.
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id", MyApplication.getInstance().scenicId);
            HttpClient.getInstance().get("http://trip.example/m/scenic/getdetail",
                    params,new DetailRequestCallback(this),true, "detail" + MyApplication.getInstance().scenicId);
        }
    }

    /**
     * Order matters here. tickets must be filled before showDetail, because showTicketList reads
     * them. audioPath is needed later by the play, guide and download buttons. The constructor
     * throws JSONException if the text is not a JSON object.
     */
    void parseDetail(String response) throws JSONException {
        JSONObject json = new JSONObject(response);

        scenicJson = json.optJSONObject("scenic");
        parseAudioPath();

        parseTickets();


        showDetail();
    }

    private void parseTickets() {
        // Appends to tickets without clearing it, so each array entry adds one TicketInfo. Missing
        // fields become empty strings through optString, so a ticket with no tcPrice shows only
        // the currency sign.
        JSONArray ticketArray = scenicJson.optJSONArray("tickets");
        if (ticketArray!=null && ticketArray.length()>0){
            for (int i=0;i<ticketArray.length();i++){
                TicketInfo ticket = new TicketInfo();
                JSONObject obj = null;
                try {
                    obj = (JSONObject) ticketArray.get(i);
                    ticket.policyName = obj.optString("policyName");
                    ticket.notice = obj.optString("notice");
                    ticket.tcPrice = "￥"+obj.optString("tcPrice");
                    ticket.price = "￥"+obj.optString("price");
                    ticket.orderUrl = obj.optString("orderUrl");
                    tickets.add(ticket);
                } catch (JSONException e) {
                    Log.e("sai",e.getMessage());
                }

            }
        }
    }

    private void bindViews() {
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.bottom_bar).setOnClickListener(this);
        // The button's selected state is the visible side of the playing flag.
        playButton = (ImageView) findViewById(R.id.detail_play);
        playButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.top_title);

        contentText = (TextView) findViewById(R.id.detail_content);
        contentMoreText = (TextView) findViewById(R.id.detail_content_m);

        imageView = (ImageView) findViewById(R.id.detail_image_view);
        imageView.setImageResource(R.drawable.bg_jqtp);

        downloadLayout = (LinearLayout) findViewById(R.id.down_voice);
        downloadText = (TextView) findViewById(R.id.down_voice_text);
        priceText = (TextView) findViewById(R.id.level_price_text);
        playTimeText = (TextView) findViewById(R.id.play_time_text);
        // Play time stays hidden; no code here fills it.
        playTimeText.setVisibility(View.GONE);
        openTimeText = (TextView) findViewById(R.id.open_time_text);
        addressText = (TextView) findViewById(R.id.address_text);
        distanceText = (TextView) findViewById(R.id.detail_distance_text);

        findViewById(R.id.go_lay).setOnClickListener(this);
        findViewById(R.id.phone_call).setOnClickListener(this);

        findViewById(R.id.seeall).setOnClickListener(this);

        // A separate dialog for audio downloads, shown by downloadAndPlay.
        downloadDialog = new LoadingDialog(this);

        ticketLayout = (LinearLayout) findViewById(R.id.ticket_lay);
        ticketListLayout = (LinearLayout) findViewById(R.id.ticket_list);
        seeAllLayout = (RelativeLayout) findViewById(R.id.seeall_t);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDetail() {
        // The response can arrive after the user has left, so views are touched only while the
        // activity is not finishing.
        if (!isFinishing()) {
            loadingDialog.dismiss();

            areas = scenicJson.optString("areas");
            titleText.setText(areas);
            fillViews();

            showTicketList();
        }
    }

    private void showTicketList() {
        if (tickets!=null && tickets.size()>0){
            // Up to two tickets are listed directly, with no "see all" row.
            if (tickets.size()<=2){
                seeAllLayout.setVisibility(View.GONE);
                showTickets(tickets);
            }else {
                // show the first two, the rest on "see all"
                ArrayList<TicketInfo> firstTwo = new ArrayList<TicketInfo>();
                firstTwo.add(tickets.get(0));
                firstTwo.add(tickets.get(1));
                showTickets(firstTwo);
                seeAllLayout.setVisibility(View.VISIBLE);
                // DetailClickListener handles taps on the "see all" row.
                seeAllLayout.setOnClickListener(new DetailClickListener(this));
            }
        }else {
            ticketLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds views without removing earlier ones, so a second call appends below the tickets already
     * shown.
     */
    void showTickets(ArrayList<TicketInfo> ticketList) {
        for (TicketInfo ticketInfo:ticketList){
            TicketView ticketView = new TicketView(this);
            ticketView.bind(ticketInfo);
            ticketListLayout.addView(ticketView);
        }
    }

    private void onAudioUnavailable() {
    }

    private void fillViews() {
        contentText.setText(scenicJson.optString("intro"));
        contentMoreText.setText(scenicJson.optString("intro"));
        addressText.setText(scenicJson.optString("address"));
        openTimeText.setText(scenicJson.optString("opening_times"));

        String level=scenicJson.optString("level");

        // An empty level or "0" means no A rating. For example, level "5" puts "5A" and the scenic
        // label before the fare.
        if (TextUtils.isEmpty(level) || level.equals("0")){
            priceText.setText("");
        }else {
            priceText.setText(scenicJson.optString("level")+"A景区  ");
        }

        // append keeps the rating text, so the line shows the rating first, then the fare label
        // and the ticket field.
        priceText.append("票价:"+scenicJson.optString("ticket"));
        // optDouble gives NaN for a missing coordinate.
        destination = new LatLng(scenicJson.optDouble("latitude"), scenicJson.optDouble("longitude"));
        // Below 1000 the value is shown in metres, otherwise in kilometres with two decimals: 850
        // gives "850m" and 2340 gives "2.34km". The decimal separator follows the default locale.
        String distanceString = (distance < 1000) ?( distance + "m"):
                ( String.format("%.2f", distance/1000.0)) + "km" ;
        distanceText.setText(distanceString);

        String imageUrl = scenicJson.optString("jq_l");
        // Skips both an empty value and the text "null".
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("null")) {
            LogUtil.log("load image:"+imageUrl);
            ImageLoader.load(imageUrl,new DetailImageLoadListener(this));

        }
        LogUtil.log("current title is:"+scenicJson.optString("areas"));
        // A spot already marked as downloaded makes the download row unclickable; otherwise this
        // activity handles its clicks.
        if (AppPrefs.isDownloaded( scenicJson.optString("areas"))){
            downloadText.setText(R.string.down_finish);
            downloadLayout.setClickable(false);
        }else {
            downloadLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_return:
                finish();
                break;
            case R.id.bottom_bar:
                openGuide();
                break;
            case R.id.detail_play:
                togglePlay();
                break;
            case R.id.down_voice:
                downloadVoice();
                break;
            case R.id.go_lay:
                openRoutePlan();
                break;
            case R.id.phone_call:
                dialPhone();
                break;
            case R.id.seeall:
                // Swaps the short intro view for the full one and hides the button, so it acts
                // only once.
                contentMoreText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mirrors the play button's selected state.
     */
    boolean playing = false;
    /**
     * Set when a download batch starts, so a second tap only shows a toast.
     */
    boolean downloading = false;

    private void openGuide() {
        // The guide opens only when the spot has a main audio path and its detail has been parsed.
        if (TextUtils.isEmpty(audioPath)){
            onAudioUnavailable();
        }else {
            if (scenicJson!=null){
                ViewGuidActivity.start(this, scenicJson.optString("areas"), scenicJson);
            }else {
                Toast.makeText(getApplicationContext(), "该景区景点暂未添加，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openRoutePlan() {

        // Plans a transit route with the recommended bus strategy, from the application's current
        // position to destination. Web route support is enabled before opening, and exceptions are
        // only printed.
        LatLng startPoint = MyApplication.getInstance().getCurrentLatLng();
        RouteParaOption routePara = new RouteParaOption()
                .startPoint(startPoint).endPoint(destination).
                        busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);

        try {
            BaiduMapRoutePlan.setSupportWebRoute(true);
            BaiduMapRoutePlan.openBaiduMapTransitRoute(routePara, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dialPhone() {
        if (scenicJson!=null){
            // An empty contact shows a toast instead of dialling. ACTION_DIAL only fills in the
            // dialer and needs no call permission.
            String contact = scenicJson.optString("contact");
            if (TextUtils.isEmpty(contact)){
                Toast.makeText(this, "该景区科技还停留在18世纪，您可以写信试试", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + contact));
                try {
                    this.startActivity(intent);
                } catch (Exception e) {
                    Log.e("sai", "---" + e);
                    Toast.makeText(getApplicationContext(), "启动拨号键失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void downloadVoice() {
        if (TextUtils.isEmpty(audioPath)){
            ToastUtil.show("该景区暂无语音...");
            onAudioUnavailable();
        }else {
            if (downloading){
                ToastUtil.show("已经正在下载");
                return;
            }
            downloading = true;
            downloadText.setText(R.string.down_start);
            if (scenicJson!=null){
                if (!TextUtils.isEmpty(audioPath)){
                    downloadAudio(audioPath);
                }
                // Next come the per-view audio files in "view_audio". Empty paths are skipped and
                // never counted in downloadTotal.
                JSONArray array = scenicJson.optJSONArray("view_audio");
                if (array!=null && array.length()>0){
                    for (int i=0;i<array.length();i++){
                        JSONObject audio = null;
                        try {
                            audio = (JSONObject) array.get(i);
                            String path = audio.optString("path");
                            if (!TextUtils.isEmpty(path)){
                                downloadAudio(path);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Also loads the guide data for this spot and location, with no callback.
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("scenic_id", MyApplication.getInstance().scenicId);
                params.put("location", MyApplication.getInstance().getLocationString());
                ViewGuidActivity.loadGuide(params, null);
            }


        }
    }

    ImageView playButton;
    /**
     * The button is selected and playing is set before playback is confirmed, whether the local
     * copy plays or a download is started first.
     */
    private void togglePlay() {
        if (TextUtils.isEmpty(audioPath)){
            onAudioUnavailable();
            return;
        }
        if (playing){
            playing = false;
            playButton.setSelected(false);
            MusicService.pause(this);
        }else {
            playButton.setSelected(true);
            // AudioLoader maps the remote path to a local file; when that file exists, it plays
            // without any download.
            String localPath = AudioLoader.getLocalPath(audioPath);
            if (AudioLoader.isDownloaded(localPath)){
                playLocal(localPath);
            }else {
                downloadAndPlay(audioPath);
            }

            playing = true;
        }
    }

    /**
     * Id attached to detail-page playback; MusicService returns it in its completion broadcast.
     */
    static final int DETAIL_MUSIC_ID = -100;
    final void playLocal(String localPath) {
        try {
            LogUtil.log("play local music:" + localPath);
            MusicService.play(this, localPath, DETAIL_MUSIC_ID);
        } catch (Exception e) {
           LogUtil.log(e);
        }
    }


    private void downloadAndPlay(String path) {
        // No dialog is shown once the activity has started finishing.
        if (isFinishing()){
            return;
        }
        downloadDialog.show();
        // The dialog stays up until DetailFileDownloadCallback handles the result.
        AudioLoader.download(path,new DetailFileDownloadCallback(this,path));
    }

    /**
     * Stays empty until parseAudioPath finds a path; the play, guide and download buttons treat
     * empty as "no audio".
     */
    String audioPath = "";
    private void parseAudioPath() {
        if (scenicJson!=null){
            // Only the first entry of "audio" is used.
            JSONArray array = scenicJson.optJSONArray("audio");
            if (array!=null && array.length()>0){
                try {
                    JSONObject obj = (JSONObject) array.get(0);
                    audioPath = obj.optString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    static final int MSG_LOAD_FAILED = 1001;
    /**
     * Built while the activity is constructed, so it runs on the main thread's looper;
     * DetailFinishHandler is its callback.
     */
    Handler handler = new Handler(new DetailFinishHandler(this));
    /**
     * Counters for one download batch: downloadTotal goes up for each requested path, and
     * downloadDone for each finished file.
     */
    int downloadTotal = 0;
    int downloadDone = 0;
    /**
     * Every requested path is counted once. Files already on disk count as done once every path
     * is counted.
     */
    private void downloadAudio(String path){
        downloadTotal++;
        String localPath = AudioLoader.getLocalPath(path);
        if (!AudioLoader.isDownloaded(localPath)){
            AudioLoader.download(path, new DetailResourceReadyCallback(this));
        }else {
            // Posting instead of calling directly delays the count until downloadVoice has counted
            // every path. Called directly, a first file already on disk would reach 1 of 1, and
            // mark the area downloaded, before the second path is counted.
            handler.post(this::onDownloadDone);
        }
    }

    /**
     * Runs once for each finished file. The row shows progress such as "1/3"; at 3/3 the area is
     * marked downloaded and the row shows the finished text.
     */
    final void onDownloadDone() {
        downloadDone++;
        if (downloadTotal == downloadDone) {
            LogUtil.log("down finish :" + scenicJson.optString("areas"));
            // The preference is written even when the activity is finishing, so the flag survives
            // if the user has left.
            AppPrefs.setDownloaded(scenicJson.optString("areas"), true);
        }

        if (!isFinishing()) {
            downloadText.setText(downloadDone + "/" + downloadTotal);
            if (downloadTotal == downloadDone) {
                downloadText.setText(R.string.down_finish);
            }
        }
    }


}
