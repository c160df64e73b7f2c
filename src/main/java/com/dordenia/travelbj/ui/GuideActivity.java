/*
 * Shows the first-run guide page and moves on to the main screen on the first tap.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.ui.main.MainActivity;

/** First-run page; a tap anywhere opens MainActivity. */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		findViewById(R.id.guide_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps the guide out of the back stack, so pressing back in MainActivity does
		// not return here.
		finish();
	}
}
