/*
 * A tab button that inflates its own layout with an icon, a label and a red badge dot.
 * showSelected and showUnselected switch the label colour and the icon's selected state together.
 * hasRedDot reads the dot's visibility, so it reflects the last showRedDot or hideRedDot call.
 */
package com.dordenia.travelbj.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.util.BitmapUtil;

public class MainTabItemView extends RelativeLayout {

	public static final int[] TINT_LOW   = {127, 139, 149};
    public static final int[] TINT_HIGH  = {170, 180, 190};
    public static final int[] TINT_BLUE = {53, 106, 196};

    TextView label;
    ImageView tabIcon;
    ImageView redDot;
    
	public MainTabItemView(Context context) {
		// Delegates to the two-argument constructor, so both construction paths run initViews.
		this(context, null);
	}
	
	public MainTabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		// init view
		LayoutInflater.from(getContext()).inflate(R.layout.new_main_tab_item_layout, this);

		label = (TextView)findViewById(R.id.btn);
		redDot = (ImageView)findViewById(R.id.reddot);
		tabIcon = (ImageView)findViewById(R.id.btnicon);
		
		setGravity(Gravity.CENTER);
	}
	
	public void setIconAndLabel(int imgres, int textres) {
		tabIcon.setImageResource(imgres);
		label.setText(textres);
	}
	
	public void setLabel(int textres) {
		label.setText(textres);
	}
	
	public void showRedDot() {
		BitmapUtil.setVisibility(redDot, View.VISIBLE);
		// Empty hook that runs after the dot becomes visible. A subclass can override it to react.
		onDotShown();
	}
	
	public void onDotShown() {
	}
	
	public boolean hasRedDot() {
		return redDot.getVisibility() == View.VISIBLE;
	}
	
	public void hideRedDot() {
		BitmapUtil.setVisibility(redDot, View.GONE);
	}
	
	public void showUnselected() {
		label.setTextColor(getResources().getColor(R.color.main_text));
		tabIcon.setSelected(false);
	}
	
	public void showSelected() {
		label.setTextColor(getResources().getColor(R.color.main_text_select));
		tabIcon.setSelected(true);
	}
}
