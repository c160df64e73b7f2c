/*
 * Marks one image item as loaded once the server accepts the request; an error leaves the item's
 * flag unchanged.
 */
package com.dordenia.travelbj.ui.image;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.util.HttpClient;

class MarkLoadedCallback implements HttpClient.ResponseListener {
	final ImageDetailFragment fragment;
	private final ImageItem item;

	MarkLoadedCallback(ImageDetailFragment fragment, ImageItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onSuccess(String result) {
		item.loaded = true;
	}

	@Override
	public void onError(VolleyError error) {
	}

}
