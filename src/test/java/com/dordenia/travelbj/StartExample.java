/*
 * Runs the launch path end to end under Robolectric and reports where it ends up. Each intent that
 * the current activity started is launched in turn, and only the last activity reached has its
 * text and pixels dumped. The guide screen moves on only after a tap on its layout, so the loop
 * clicks that layout before settling. NATIVE graphics mode is what lets draw() put real pixels
 * into the bitmap.
 */
package com.dordenia.travelbj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dordenia.travelbj.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.dordenia.travelbj.ui.SplashActivity;

import stubserver.StubServer;

/**
 * The start: does the host's part only. Starts the backend stand-in, feeds one location fix, launches the
 * launcher activity, follows the activities it starts, lets the home screen load, then prints the texts
 * shown and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer server = AppRun.startServer();
		// The fix is given before the splash is built, so it is already in place for whichever
		// screen asks for a location.
		AppRun.fix(AppRun.LAT, AppRun.LNG);
		Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.settle(2000);
		// The condition calls next on the activity that was just launched, so the loop stops at
		// the first screen that started nothing.
		for (Intent next = AppRun.next(current); next != null; next = AppRun.next(current)) {
			current = AppRun.launch(next);
			if (current instanceof GuideActivity) {
				current.findViewById(R.id.guide_layout).performClick();
			}
			AppRun.settle(3000);
		}
		View root = current.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		AppRun.texts(root, texts);
		System.out.println("Screen: " + current.getClass().getSimpleName());
		for (String text : texts) {
			System.out.println("  " + text);
		}
		// createBitmap throws on a zero width or height, so this relies on the window having been
		// laid out by now.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream does not
		// create a missing target folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
		server.stop();
	}
}
