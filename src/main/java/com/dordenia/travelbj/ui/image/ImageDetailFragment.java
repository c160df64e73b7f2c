/*
 * Fragment holding a ViewPager over the static images list. Pages are built fresh in
 * instantiateItem from fragment state: bars follow toggleView's selected flag, and captions follow
 * captionShown. Per-page listeners call back into the fragment and notify the adapter. Because
 * getItemPosition returns POSITION_NONE, each notify rebuilds every page. Building the page of a
 * photo not yet marked loaded also sends a view report to the server.
 */
package com.dordenia.travelbj.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages through the shared photo list, opening at SimpleImageActivity.IMAGE_POSITION. A tap on
 * the photo hides or shows the bars; the caption (the photo's text) is shown or hidden for all
 * pages together. The round thumbnail is the uploader's picture.
 */
public class ImageDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Shared by the photo tab, the list, gallery and grid forms and this pager.
	 */
	public static List<ImageItem> images = new ArrayList<ImageItem>();

	/**
	 * Both the close button and the store for bar visibility: while it is selected, pages are
	 * built with their bars gone.
	 */
	View toggleView;
	/**
	 * One flag for every page, starting shown; toggleCaption flips it.
	 */
	boolean captionShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_layout, container, false);
		toggleView = v.findViewById(R.id.bt_return);
		toggleView.setOnClickListener(this);
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		pager.setAdapter(new ImageDetailAdapter(this));
		// Falls back to the first photo when the extra is absent.
		pager.setCurrentItem(getActivity().getIntent().getIntExtra(
				SimpleImageActivity.IMAGE_POSITION, 0));
		return v;
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}

	/**
	 * Flips the shared flag and applies it to the tapped page's views at once. Other pages pick it
	 * up when the adapter rebuilds them.
	 */
	void toggleCaption(ImageItem item, TextView captionView, ImageView captionToggle) {
		captionShown = !captionShown;
		captionView.setText(item.content);
		captionView.setVisibility(captionShown ? View.VISIBLE : View.GONE);
		captionToggle.setSelected(captionShown);
	}

	// 记录照片已被查看
	void markLoaded(ImageItem item) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", item.id);
		params.put("user_id", AppPrefs.getUserId());
		HttpClient.getInstance().request("http://api.example/m/photo/view", params,
				new MarkLoadedCallback(this, item));
	}

	static class ImageDetailAdapter extends PagerAdapter {
		final ImageDetailFragment fragment;

		ImageDetailAdapter(ImageDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			// Reads the static list on every call, so the page count follows changes to images
			// after a notify.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Every page is rebuilt on notifyDataSetChanged, so it picks up the bar and caption state.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(container.getContext()).inflate(
					R.layout.image_pager_item, container, false);
			ImageItem item = images.get(position);
			ImageView imageView = (ImageView) page.findViewById(R.id.image);
			ImageView thumbView = (ImageView) page.findViewById(R.id.item_image);
			ImageView captionToggle = (ImageView) page.findViewById(R.id.btnicon);
			TextView captionView = (TextView) page.findViewById(R.id.location_text);
			View titleBar = page.findViewById(R.id.top_title);
			View bottomBar = page.findViewById(R.id.bottom_bar);
			((TextView) page.findViewById(R.id.text)).setText((position + 1) + "/" + images.size() + "  " + item.location);
			((TextView) page.findViewById(R.id.user_name)).setText(item.userName);
			// Bars are hidden while toggleView is selected and shown otherwise, so a rebuilt page
			// matches the current choice.
			int bars = fragment.toggleView.isSelected() ? View.GONE : View.VISIBLE;
			titleBar.setVisibility(bars);
			bottomBar.setVisibility(bars);
			captionView.setText(item.content);
			captionView.setVisibility(fragment.captionShown ? View.VISIBLE : View.GONE);
			captionToggle.setSelected(fragment.captionShown);

			ImageLoader.load(item.url, new DetailLoadListener(this,
					(ProgressBar) page.findViewById(R.id.progress), imageView));
			// Without an uploader picture the thumbnail keeps the layout's default.
			if (!TextUtils.isEmpty(item.userPic)) {
				ImageLoader.load(item.userPic, new ThumbnailLoadListener(this, thumbView));
			}
			imageView.setOnClickListener(new ToggleBarsListener(this, titleBar, bottomBar));
			imageView.setOnLongClickListener(new ImageLongClickListener(this, position));
			captionToggle.setOnClickListener(new CaptionToggleListener(this, item, captionView, captionToggle));
			page.findViewById(R.id.comment).setOnClickListener(new CommentClickListener(this, item));
			// Checked on every build, including rebuilds after a notify, so the report goes out on
			// each build until item.loaded becomes true.
			if (!item.loaded) {
				fragment.markLoaded(item);
			}
			// Adding the page and returning that same view lets isViewFromObject match them by
			// identity.
			container.addView(page);
			return page;
		}
	}
}
