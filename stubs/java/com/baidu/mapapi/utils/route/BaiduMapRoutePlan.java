// Stand-in for the Baidu map SDK's BaiduMapRoutePlan: hands a transit route between two points to
// whatever app views it (an ACTION_VIEW intent), falling back to the web route page when allowed.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BaiduMapRoutePlan {
	private static boolean supportWebRoute;

	private BaiduMapRoutePlan() {
	}

	public static void setSupportWebRoute(boolean support) {
		supportWebRoute = support;
	}

	public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
		if (option.start == null || option.end == null) {
			throw new IllegalArgumentException("start and end points are required");
		}
		String query = "origin=" + option.start + "&destination=" + option.end
				+ "&coord_type=bd09ll&mode=transit&strategy=" + option.busStrategy.name();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?" + query));
		if (intent.resolveActivity(context.getPackageManager()) == null && supportWebRoute) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://api.map.baidu.com/direction?" + query + "&output=html"));
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void finish(Context context) {
		// Nothing is held between calls: each route is a single intent handed over to another app.
	}
}
