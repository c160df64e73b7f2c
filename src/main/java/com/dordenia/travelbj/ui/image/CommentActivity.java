/*
 * Screen listing the comments on one photo, identified by the id passed through start. onCreate
 * shows the loading dialog and requests the list, and the response replaces the adapter's list of
 * JSONObject and redraws it. Sending posts the trimmed input with the photo and user ids, and
 * CommentCallback receives the reply. Each row gets a default avatar, replaced by a rounded
 * picture when the comment has one.
 */
package com.dordenia.travelbj.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.R;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.ui.LoadingDialog;
import com.dordenia.travelbj.util.HttpClient;
import com.dordenia.travelbj.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The comments of one photo, and the input that sends a new one.
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key used by both start and onCreate, and it must match for imageId to arrive.
	 */
	private static final String EXTRA_IMAGE_ID = "image_id";

	String imageId;
	EditText commentInput;
	LoadingDialog loadingDialog;
	CommentAdapter adapter = new CommentAdapter();

	public static void start(Context context, String imageId) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra(EXTRA_IMAGE_ID, imageId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		imageId = getIntent().getStringExtra(EXTRA_IMAGE_ID);
		commentInput = (EditText) findViewById(R.id.comment_input);
		findViewById(R.id.write_comment).setOnClickListener(new ShowKeyboardListener(this));
		findViewById(R.id.send_comment).setOnClickListener(this);
		findViewById(R.id.bt_return).setOnClickListener(this);
		((ListView) findViewById(R.id.view_list)).setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadComments();
	}

	@Override
	public void onClick(View v) {
		// Only the back and send buttons use this listener, so any id other than bt_return is
		// treated as send.
		if (v.getId() == R.id.bt_return) {
			finish();
			return;
		}
		// Trimmed, so input made only of whitespace counts as empty and is rejected with a toast
		// before any request is made.
		String content = commentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show("请输入评论内容");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", imageId);
		params.put("user_id", AppPrefs.getUserId());
		params.put("content", content);
		// Shown again while the send request runs.
		loadingDialog.show();
		HttpClient.getInstance().request("http://api.example/m/photo/addcomment", params,
				new CommentCallback(this));
	}

	// 加载评论列表，结束时关闭加载框
	void loadComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", imageId);
		HttpClient.getInstance().request("http://api.example/m/photo/comments", params,
				new HttpClient.ResponseListener() {
					@Override
					public void onSuccess(String result) {
						// Dismissed first, so the dialog closes whether or not the body parses.
						loadingDialog.dismiss();
						// Cleared before parsing, so a body that fails to parse or lacks a
						// comments array leaves the list empty rather than stale.
						adapter.comments.clear();
						JSONArray array = null;
						try {
							array = new JSONObject(result).optJSONArray("comments");
						} catch (Exception e) {
							ToastUtil.show("评论加载失败");
						}
						for (int i = 0; array != null && i < array.length(); i++) {
							adapter.comments.add(array.optJSONObject(i));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(VolleyError error) {
						// On a network failure the comments already shown stay in place; only the
						// dialog closes and a toast appears.
						loadingDialog.dismiss();
						ToastUtil.show("评论加载失败");
					}
				});
	}

	/**
	 * Views of one comment row, reused through the row's tag; AvatarLoadListener writes into
	 * avatar.
	 */
	static class CommentViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
	}

	class CommentAdapter extends BaseAdapter {
		/**
		 * Filled only by loadComments. Fields are read with optString, so a missing key shows as
		 * empty text.
		 */
		final List<JSONObject> comments = new ArrayList<JSONObject>();

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this).inflate(
						R.layout.comment_item, parent, false);
				holder = new CommentViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.user_pic);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.content = (TextView) convertView.findViewById(R.id.text);
				holder.time = (TextView) convertView.findViewById(R.id.comment_time);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			JSONObject comment = comments.get(position);
			holder.name.setText(comment.optString("user_name"));
			holder.content.setText(comment.optString("content"));
			holder.time.setText(comment.optString("time"));
			// The default picture is set on every bind, so a reused row does not keep the previous
			// commenter's avatar. It is replaced only when a picture URL exists and loads.
			holder.avatar.setImageResource(R.drawable.headpic);
			String avatar = comment.optString("user_pic");
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.load(avatar, new AvatarLoadListener(this, holder));
			}
			return convertView;
		}
	}
}
