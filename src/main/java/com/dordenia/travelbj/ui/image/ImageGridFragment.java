/*
 * Grid of the user's own photos, kept in the static items list alongside a static selected set.
 * onCreateView clears both, shows a loading dialog and runs LoadImagesTask off the main thread.
 * Messages posted to handler are processed by GridMessageHandler. Delete and share run
 * DeleteImagesTask and ShareImagesTask the same way, and toggling edit mode clears the selection
 * and redraws the grid.
 */
package com.dordenia.travelbj.ui.image;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * My photos. "编辑" turns edit mode on or off; in edit mode taps mark photos and the bottom bar
 * deletes or shares the marked ones.
 */
public class ImageGridFragment extends Fragment implements View.OnClickListener {

	public static List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * Insertion-ordered, so marked photos keep the order in which they were added. It is cleared
	 * on every edit-mode toggle and on every fresh view.
	 */
	static Set<ImageItem> selected = new LinkedHashSet<ImageItem>();

	boolean editMode = false;
	View bottomBar;
	View emptyView;
	TextView editView;
	ImageGridAdapter adapter;
	LoadingDialog progressDialog;
	/**
	 * Created on the thread that builds the fragment, so messages posted from the worker tasks are
	 * handled on that thread.
	 */
	Handler handler = new Handler(new GridMessageHandler(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_grid_layout, container, false);
		bottomBar = v.findViewById(R.id.bottom_layout);
		emptyView = v.findViewById(R.id.no_content);
		editView = (TextView) v.findViewById(R.id.edit_photo);
		editView.setOnClickListener(this);
		v.findViewById(R.id.bt_return).setOnClickListener(this);
		v.findViewById(R.id.delete_photo).setOnClickListener(this);
		v.findViewById(R.id.share_photo).setOnClickListener(this);
		GridView gridView = (GridView) v.findViewById(R.id.grid);
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));

		// Static lists outlive the fragment, so they are reset before loading to keep the previous
		// visit's photos and marks out of a new view.
		items.clear();
		selected.clear();
		progressDialog = new LoadingDialog(getActivity());
		progressDialog.show();
		Executors.newCachedThreadPool().execute(new LoadImagesTask(this));
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			getActivity().finish();
			break;
		case R.id.edit_photo:
			editMode = !editMode;
			// The label reads 完成 while editing and 编辑 otherwise, and the toggle drops any marks in
			// both directions.
			editView.setText(editMode ? "完成" : "编辑");
			clearSelection();
			adapter.notifyDataSetChanged();
			break;
		case R.id.delete_photo:
			// The dialog is shown before the delete starts; share runs without one.
			progressDialog.show();
			Executors.newCachedThreadPool().execute(new DeleteImagesTask(this));
			break;
		case R.id.share_photo:
			Executors.newCachedThreadPool().execute(new ShareImagesTask(this));
			break;
		default:
			break;
		}
	}

	void openDetail(int position) {
		SimpleImageActivity.startDetail(getActivity(), position);
	}

	// 清空选择
	void clearSelection() {
		// Hides the bottom bar along with the marks, since that bar acts on the marked photos.
		selected.clear();
		bottomBar.setVisibility(View.GONE);
	}

	static class GridViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
	}

	static class ImageGridAdapter extends BaseAdapter {
		final ImageGridFragment fragment;

		ImageGridAdapter(ImageGridFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_grid_image, parent, false);
				holder = new GridViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			ImageItem item = items.get(position);
			// The mark shows only in edit mode and only for marked items, so leaving edit mode
			// hides every mark on redraw.
			convertView.findViewById(R.id.select_item).setVisibility(
					fragment.editMode && selected.contains(item) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.location_text)).setText(item.location);
			// Both listeners get this cell's holder, so the progress bar follows the load into
			// this cell.
			ImageLoader.displayImage(item.url, holder.imageView,
					new GridLoadingListener(this, holder), new GridProgressListener(this, holder));
			return convertView;
		}
	}
}
