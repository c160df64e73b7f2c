/*
 * Handles the reply to a posted comment for CommentActivity: success shows a toast, reloads the
 * comments and empties the input box; failure shows a retry toast and closes the loading dialog.
 */
package com.dordenia.travelbj.ui.image;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.util.HttpClient;

class CommentCallback implements HttpClient.ResponseListener {

	final CommentActivity activity;

	CommentCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Toast.makeText(activity, "评论成功！", Toast.LENGTH_SHORT).show();
		activity.loadComments();
		activity.commentInput.setText("");
	}

	@Override
	public void onError(VolleyError error) {
		Toast.makeText(activity, "发送失败，请稍后重试", Toast.LENGTH_SHORT)
				.show();
		activity.loadingDialog.dismiss();
	}

}
