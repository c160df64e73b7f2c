/*
 * Routes one intent extra to one of four image fragments. start and startDetail write
 * FRAGMENT_INDEX, and startDetail also writes IMAGE_POSITION. onCreate reads the index once and
 * puts the chosen fragment into main_frame.
 */
package com.dordenia.travelbj.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordenia.travelbj.R;

/**
 * Hosts one image fragment: FRAGMENT_INDEX 0 list, 1 grid (my photos), 2 pager, 3 gallery;
 * IMAGE_POSITION is the photo the pager opens at.
 */
public class SimpleImageActivity extends FragmentActivity {

	/**
	 * These keys are plain strings. Every caller must use these constants so that start,
	 * startDetail and onCreate agree.
	 */
	public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
	public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	// asList: the list form instead of the grid of my photos
	public static void start(Context context, boolean asList) {
		Intent intent = new Intent(context, SimpleImageActivity.class);
		intent.putExtra(FRAGMENT_INDEX, asList ? 0 : 1);
		context.startActivity(intent);
	}

	/**
	 * Package-private. It opens the pager, index 2, at the given position.
	 */
	static void startDetail(Context context, int position) {
		Intent intent = new Intent(context, SimpleImageActivity.class);
		intent.putExtra(FRAGMENT_INDEX, 2);
		intent.putExtra(IMAGE_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_image_layout);
		// On recreation the fragment manager has already restored the earlier fragment. Replacing
		// it here would build a second copy.
		if (savedInstanceState != null) {
			return;
		}
		Fragment fragment;
		// A missing extra or any unknown value falls to the default, the list. For example, index
		// 7 gives ImageListFragment.
		switch (getIntent().getIntExtra(FRAGMENT_INDEX, 0)) {
		case 1:
			fragment = new ImageGridFragment();
			break;
		case 2:
			fragment = new ImageDetailFragment();
			break;
		case 3:
			fragment = new ImageGalleryFragment();
			break;
		default:
			fragment = new ImageListFragment();
			break;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame, fragment).commit();
	}
}
