/*
 * Shows the signed-in user's name and avatar from AppPrefs and opens the footprint and photo
 * screens on tap. refreshUserInfo runs on every onResume, so a change of login shows when the page
 * returns, and onResume and onPause bracket the page for Umeng analytics.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.ui.LoadingDialog;
import com.dordenia.travelbj.ui.PathActivity;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.ui.image.SimpleImageActivity;
import com.dordenia.travelbj.util.NetworkUtil;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	TextView userNameView;
	ImageView userPicView;
	public final static int REQUEST_CODE_LOGIN = 1000;
	public final static int REQUEST_CODE_PUBLISH = 1001;
	boolean pendingLoad;
	LoadingDialog loadingDialog;
	LoadingDialog refreshDialog;

	public static MeFragment newInstance() {
		MeFragment fragment = new MeFragment();
		Bundle fragmentArguments = new Bundle();
		fragment.setArguments(fragmentArguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the application context with no parent; the supplied inflater and
		// container are not used.
		View root = View.inflate(getAppContext(), R.layout.my_layout, null);

		bindViews(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
		com.umeng.analytics.MobclickAgent.onPageStart("mainMe");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("mainMe");
		// The dialog is dismissed only if one has been created, so leaving the page never leaves
		// it on screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void bindViews(View root) {
		root.findViewById(R.id.my_foot).setOnClickListener(this);
		root.findViewById(R.id.my_photo).setOnClickListener(this);
		root.findViewById(R.id.invite_friend).setOnClickListener(this);
		root.findViewById(R.id.set_lay).setOnClickListener(this);
		root.findViewById(R.id.user_layout).setOnClickListener(this);
		root.findViewById(R.id.update_lay).setOnClickListener(this);
		userNameView = (TextView) root.findViewById(R.id.user_name);
		userPicView = (ImageView) root.findViewById(R.id.user_pic);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_layout:
			if (!TextUtils.isEmpty(AppPrefs.getToken())) {
				// 已登录
			}
			break;
		case R.id.my_foot:
			// Without a network connection the tap is silently ignored; the same holds for
			// my_photo.
			if (NetworkUtil.isNetworkAvailable(getAppContext()))
				PathActivity.start(getActivity());
			break;
		case R.id.my_photo:
			if (NetworkUtil.isNetworkAvailable(getAppContext()))
				SimpleImageActivity.start(getActivity(), false);
			break;
		}
	}

	protected void refreshUserInfo() {
		// A non-empty token counts as signed in; name and avatar then come from AppPrefs, the
		// avatar loaded asynchronously through AvatarCallback.
		if (!TextUtils.isEmpty(AppPrefs.getToken())) {
			userNameView.setText(AppPrefs.getUserName());
			Log.e("sai", "load iamge: " + AppPrefs.getUserPicUrl());
			ImageLoader.load(AppPrefs.getUserPicUrl(),
					new AvatarCallback(this));
		} else {
			// Signed out, the name shows the not-login string and the picture resets to the
			// default, replacing any avatar shown before.
			userNameView.setText(R.string.not_login);
			userPicView.setImageResource(R.drawable.headpic);
		}
	}


}
