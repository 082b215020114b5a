/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapView (map renderer, not served). A plain View,
 * usable from layouts, whose BaiduMap holds the map state. It draws no tiles: a plain ground, the
 * centre's coordinates and zoom, a band along the top when the traffic layer is on, and the "my
 * location" point (with its accuracy circle) where it lies relative to the centre at the zoom level
 * (256 px per world width at zoom 0, Web Mercator).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The owner's onDestroy calls this; the stand-in holds no renderer to release. */
	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		paint.setStyle(Paint.Style.FILL);
		if (map.trafficEnabled) {
			paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
			canvas.drawRect(0, 0, w, 6, paint);
		}
		MyLocationData me = map.myLocationData;
		double cLat = map.target != null ? map.target.latitude : me != null ? me.latitude : 0;
		double cLng = map.target != null ? map.target.longitude : me != null ? me.longitude : 0;
		if (map.myLocationEnabled && me != null) {
			double scale = 256 * Math.pow(2, map.zoom) / 360;
			float x = (float) (w / 2 + (me.longitude - cLng) * scale);
			float y = (float) (h / 2 - (mercator(me.latitude) - mercator(cLat)) * scale);
			float metresPerPx = (float) (40075016.686 * Math.cos(Math.toRadians(me.latitude)) / 360 / scale);
			paint.setColor(Color.argb(0x40, 0x21, 0x96, 0xF3));
			canvas.drawCircle(x, y, Math.max(me.accuracy / metresPerPx, 12), paint);
			paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
			canvas.drawCircle(x, y, 8, paint);
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
		canvas.drawText(String.format("%.5f, %.5f  z%.0f", cLat, cLng, map.zoom), 12, h - 12, paint);
	}

	/** Latitude in degrees to the Mercator y, in the same degree units as longitude. */
	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}
}
