/*
 * Shows a grid of photos backed by the static list ImageDetailFragment.images, loaded a page at a
 * time. requestData records the current ImageApi.pageIndex and fetches on a background thread;
 * results, and offline loads read from CacheManager, are posted to the static handler. When the
 * tab becomes visible with no photos, a loading dialog opens and a fetch or cache load starts.
 * Edit mode toggles selection with a bottom bar, and share and delete run as background runnables
 * given this fragment.
 */
package com.dordenia.travelbj.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.ui.LoadingDialog;
import com.dordenia.travelbj.ui.image.ImageDetailFragment;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.ui.image.PublishPhoto;
import com.dordenia.travelbj.ui.image.SimpleImageActivity;
import com.dordenia.travelbj.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;

public class PhotoFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = PhotoFragment.class.getSimpleName();

    protected static final String PAUSE_ON_SCROLL_KEY = "STATE_PAUSE_ON_SCROLL";
    protected static final String PAUSE_ON_FLING_KEY = "STATE_PAUSE_ON_FLING";

    /**
     * Passed unchanged to each PhotoScrollListener built in bindScrollListener.
     */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;
    /**
     * Static, so each onCreateView replaces the one adapter the class holds.
     */
    static PhotoAdapter photoAdapter;
    protected AbsListView gridView;
    FrameLayout bottomLayout;
    ImageView emptyView;
    /**
     * Cleared whenever edit mode is switched on or off.
     */
    public HashSet<String> selectedIds = new HashSet<String>();
    boolean selectionMode = false;
    public static final int MSG_REFRESH = 1;
    public static final int MSG_LOAD_DATA = 1000;
    public static final int MSG_LOAD_DONE = 1001;
    protected static final int REQUEST_CODE_VIEW = 1002;
    /**
     * Static like the handler; each visible-and-empty pass creates a new dialog in it.
     */
    static LoadingDialog loadingDialog;

    /**
     * Static handler. RequestDataRunnable, DeletePhotosRunnable and the offline load path post to it.
     */
    static Handler handler = new Handler(new PhotoHandlerCallback());

    public static PhotoFragment newInstance() {
        PhotoFragment fragment = new PhotoFragment();
        Bundle fragmentArguments = new Bundle();
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.main_photo_layout, container, false);
        gridView = (GridView)v.findViewById(R.id.grid);
        bottomLayout = (FrameLayout)v.findViewById(R.id.bottom_layout);
        emptyView = (ImageView)v.findViewById(R.id.no_content);
        v.findViewById(R.id.share_photo).setOnClickListener(this);
        v.findViewById(R.id.delete_photo).setOnClickListener(this);
        v.findViewById(R.id.take_pic).setOnClickListener(this);
        v.findViewById(R.id.edit_photo).setOnClickListener(this);
        photoAdapter = new PhotoAdapter();
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new PhotoItemClickListener(this));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment marks photos dirty and restarts paging at page 0, offset 0; both paging
        // fields are static on ImageApi, so this affects every reader of them.
        MyApplication.getInstance().photoDirty=true;
        ImageApi.pageIndex = 0;
        ImageApi.pageOffset = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("mainPhoto");
        bindScrollListener();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        Log.e(TAG, "----------on visible :");
        // Loads only when the shared list is empty, so returning to a tab that already has photos
        // shows them without a fetch.
        if(ImageDetailFragment.images.size()<=0){
            loadingDialog = new LoadingDialog(getActivity());
            // Touches outside the dialog don't close it while the load runs.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            if(NetworkUtil.isConnected(getAppContext())){
                // A page that came back empty or failed is asked for again.
                requestedDates.remove(ImageApi.pageIndex + "");
                // With the entry removed above, this call always starts a fetch; e.g. after
                // onCreate, "0" is removed, then added back by requestData.
                requestData();
            }else {
                // Offline, the last raw reply saved under the runnable's key is parsed and
                // appended; a null or empty entry adds nothing.
                CachedList cached = CacheManager.getInstance().get(RequestDataRunnable.CACHE_KEY);
                if (cached != null && !TextUtils.isEmpty(cached.content)) {
                    ImageDetailFragment.images.addAll(ImageApi.parseImages(cached.content));
                }
                // Posted even when the cache gave nothing, so the handler is reached on every
                // offline pass.
                handler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("mainPhoto");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fully qualified name is the Universal Image Loader singleton, distinct from the
        // app's own ImageLoader imported above; stopping it halts its running display tasks.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both lists are static, so they outlive the fragment unless cleared here; the next
        // instance then starts from an empty list and no recorded pages.
        requestedDates.clear();
        ImageDetailFragment.images.clear();
    }

    private void bindScrollListener() {
        // A new listener is set on each resume, replacing the previous one on the grid.
        PhotoScrollListener listener = new PhotoScrollListener(this, com.nostra13.universalimageloader.core.ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        gridView.setOnScrollListener(listener);
    }

    static class ViewHolder {
        ImageView imageView;
        TextView locationText;
        RelativeLayout selectView;
        ProgressBar progressBar;
    }

    public class PhotoAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return ImageDetailFragment.images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.locationText = (TextView)convertView.findViewById(R.id.location_text);
                holder.selectView = (RelativeLayout) convertView.findViewById(R.id.select_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Outside selection mode the select overlay is hidden; in selection mode this method
            // leaves its visibility as it was.
            if (!selectionMode) {
                convertView.findViewById(R.id.select_item).setVisibility(View.GONE);
            }
            holder.locationText.setText(ImageDetailFragment.images.get(position).location);
            // Row text and image both come from the image at this position, and both listeners
            // receive this row's holder.
            ImageLoader.displayImage(ImageDetailFragment.images.get(position).url, holder.imageView, new PhotoLoadingListener(this, holder), new PhotoProgressListener(this, holder));

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Also called by the edit toggle, so the empty view is rechecked then as well.
            super.notifyDataSetChanged();
            // After a load with no photos the empty view stands in for the grid.
            emptyView.setVisibility(getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Page indexes already requested, stored as strings. Each page is fetched at most once until
     * onDestroy clears the list, or the tab shows again with no photos.
     */
    private static ArrayList<String> requestedDates = new ArrayList<String>();

    public static void requestData() {
            // Example: with pageIndex 2, "2" is looked up. A second call before pageIndex changes
            // returns at once. The index is recorded before the fetch starts, so that page is not
            // requested again by scrolling, whatever the outcome.
            if (requestedDates.contains(ImageApi.pageIndex + "")) {
                return;
            }
            Log.e(TAG, "----------get data:");
            requestedDates.add(ImageApi.pageIndex + "");
            // Each call runs RequestDataRunnable on a thread from a newly created cached pool.
            Executors.newCachedThreadPool().execute(new RequestDataRunnable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_photo:
            // Entering or leaving edit mode clears selections, shows the bottom bar only in edit
            // mode and rebinds the grid so the select overlays follow.
            selectionMode = !selectionMode;
            ((TextView) v).setText(selectionMode ? "完成" : "编辑");
            selectedIds.clear();
            bottomLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            photoAdapter.notifyDataSetChanged();
            break;
        case R.id.take_pic:
            openCamera();
            break;
        case R.id.share_photo:
            sharePhotos();
            break;
        case R.id.delete_photo:
            deletePhotos();
            break;
        default:
            break;
        }
    }

    private void openCamera() {
        PublishPhoto.start(getAppContext());
    }

    private void deletePhotos() {
        // Deleting and sharing both run off the main thread, each on a newly created cached pool,
        // with this fragment passed to the runnable.
        Executors.newCachedThreadPool().execute(new DeletePhotosRunnable(this));
    }

    private void sharePhotos() {
        Executors.newCachedThreadPool().execute(new SharePhotosRunnable(this));
    }

    protected void openViewer(int position) {
        Intent intent = new Intent(getActivity(), SimpleImageActivity.class);
        // The position is the grid index, the same one getView uses into
        // ImageDetailFragment.images.
        intent.putExtra(SimpleImageActivity.FRAGMENT_INDEX, 2);
        intent.putExtra(SimpleImageActivity.IMAGE_POSITION, position);
        startActivity(intent);
    }

}
