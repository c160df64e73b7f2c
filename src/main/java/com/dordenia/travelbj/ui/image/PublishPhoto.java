/*
 * Lets the user pick a photo source and shows the chosen photo. The source dialog opens on a fresh
 * start and again from the take_pic button. Every activity result goes to ImageUtils together with
 * photoView, and ImageUtils completes the flow and fills the view. The return button just finishes
 * the screen.
 */
package com.dordenia.travelbj.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordenia.travelbj.R;

/**
 * Takes a photo with the camera or picks one from the gallery, crops it and shows it.
 */
public class PublishPhoto extends Activity implements View.OnClickListener {

	/**
	 * ImageUtils fills this view when a result comes back. It is set in onCreate, before any
	 * result can arrive.
	 */
	ImageView photoView;

	public static void start(Context context) {
		Intent intent = new Intent(context, PublishPhoto.class);
		// Started from the application context too, which needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_photo_layout);
		photoView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.bt_return).setOnClickListener(this);
		findViewById(R.id.take_pic).setOnClickListener(this);
		// The dialog opens only on a fresh start. After a recreation the user is not asked again.
		if (savedInstanceState == null) {
			ImageUtils.showImageSourceDialog(this, true);
		}
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view reopens the source dialog. Here that is only take_pic.
		if (v.getId() == R.id.bt_return) {
			finish();
		} else {
			ImageUtils.showImageSourceDialog(this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This activity does not filter requestCode or resultCode; ImageUtils interprets both.
		ImageUtils.handleActivityResult(this, requestCode, resultCode, data, photoView);
	}
}
