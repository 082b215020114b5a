/*
 * Turns a bitmap into a round image cut from its centred square.
 */
package com.gallavio.lubunu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片格式转换
 */
public class FormatUtils {

	/**
	 * 取图片中间的正方形, 裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int edge = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first so the next step has a mask to draw into.
		canvas.drawCircle(edge / 2f, edge / 2f, edge / 2f, paint);
		// SRC_IN keeps the source pixels only where the circle already covers the canvas, leaving
		// the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// For a 300x200 image, edge is 200, so left = 50 and top = 0, which takes the middle
		// 200x200 region.
		int left = (w - edge) / 2, top = (h - edge) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + edge, top + edge), new Rect(0, 0, edge, edge), paint);
		return out;
	}
}
