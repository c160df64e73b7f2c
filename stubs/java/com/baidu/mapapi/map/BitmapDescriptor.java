// Stand-in for the Baidu map SDK's BitmapDescriptor: a map icon, either a drawable resource id
// (resolved when drawn) or a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final int resId;
	Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
