/*
 * A horizontal bar of three tab items inflated from a layout, where selectTab marks one item
 * selected and the other two unselected, and the red-dot methods manage a tip badge on the home
 * and user items. The constructor inflates and wires all items and selects MAIN, so every instance
 * starts on the home tab. Clicks on any item go to one shared TabClickListener built with this
 * view.
 */
package com.dordenia.travelbj.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dordenia.travelbj.R;

public class MainTabView extends LinearLayout {

	public enum Tab {
		MAIN, // 主页
		DISCOVER, // 拍照
		USER, // 我
	}
	
	/**
	 * Resets only the three labels; icons set in initViews stay as they are.
	 */
	public void updateLabels(){
		mainTab.setLabel(R.string.home);
		userTab.setLabel(R.string.my);
		discoverTab.setLabel(R.string.photo);
	}

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);
	}

	private MainTabItemView discoverTab;
	private MainTabItemView mainTab;
	private MainTabItemView userTab;
	
	OnTabSelectedListener tabListener;

	public MainTabView(Context context) {
		this(context, null);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		
		initViews();
		
	}

	/**
	 * Field initializers run after super() and before the rest of the constructor body, so this
	 * listener already exists when initViews attaches it.
	 */
	private View.OnClickListener clickListener = new TabClickListener(this);
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.new_main_tab_layout, this);
		mainTab = (MainTabItemView) findViewById(R.id.main);
		userTab = (MainTabItemView) findViewById(R.id.user);
		discoverTab = (MainTabItemView) findViewById(R.id.view);
		mainTab.setIconAndLabel(R.drawable.home_selecter,
				R.string.home);
		discoverTab.setIconAndLabel(R.drawable.photo_selecter, R.string.photo);
		userTab.setIconAndLabel(R.drawable.mine_selecter, R.string.my);

		mainTab.setOnClickListener(clickListener);
		userTab.setOnClickListener(clickListener);
		discoverTab.setOnClickListener(clickListener);

		selectTab(Tab.MAIN);
	}

	public void setTabListener(OnTabSelectedListener tabListener) {
		this.tabListener = tabListener;
	}

	public void onTabScrolled(int left, int right, float fraction){}

	public void selectTab(Tab tab) {
		switch (tab) {
		case MAIN:
			mainTab.showSelected();
			userTab.showUnselected();
			discoverTab.showUnselected();
			break;
		case DISCOVER:
			userTab.showUnselected();
			mainTab.showUnselected();
			discoverTab.showSelected();
			break;
		case USER:
			userTab.showSelected();
			mainTab.showUnselected();
			discoverTab.showUnselected();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示页签小红点
	 */
	public void showTabTip(Tab tab) {
		// 如果已经有某一个tab的红点显示了，就不在显示其他的
		if (anyTabTipShown()) {
			return;
		}
		// Only MAIN and USER carry a red dot; DISCOVER falls to the default and nothing is shown.
		switch (tab) {
		case MAIN:
			mainTab.showRedDot();
			break;
		case USER:
			userTab.showRedDot();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否显示页签小红点
	 */
	public boolean isTabTipShown(Tab tab) {
		boolean shown = false;
		switch (tab) {
		case MAIN:
			shown = mainTab.hasRedDot();
			break;
		case USER:
			shown = userTab.hasRedDot();
			break;
		default:
			break;
		}
		return shown;
	}

	/**
	 * 隐藏页签小红点
	 */
	public void hideTabTip(Tab tab) {
		switch (tab) {
		case MAIN:
			mainTab.hideRedDot();
			break;
		case USER:
			userTab.hideRedDot();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否有小红点显示在了页签上
	 */
	private boolean anyTabTipShown() {
		// isTabTipShown has no DISCOVER case, so that term is always false and only the home and
		// user dots count.
		return isTabTipShown(Tab.MAIN) || isTabTipShown(Tab.DISCOVER)
				|| isTabTipShown(Tab.USER);
	}

}
