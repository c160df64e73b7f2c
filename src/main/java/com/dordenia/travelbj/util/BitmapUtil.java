/*
 * View helpers: one draws a view offscreen into a bitmap, and the other sets visibility only when
 * it would change.
 */
package com.dordenia.travelbj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

public class BitmapUtil {

	/**
	 * Measures and lays out a detached view at its own size and draws it into a new bitmap.
	 */
	public static Bitmap getViewBitmap(View view) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED in both directions lets the view take whatever size it asks for.
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// createBitmap rejects a width or height of 0, so an empty view gives a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void setVisibility(View view, int visibility) {
		// Null views are skipped, and an unchanged value is not set again.
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}
}
