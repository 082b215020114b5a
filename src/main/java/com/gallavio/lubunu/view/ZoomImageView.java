/*
 * Shows an image through one Matrix that every gesture edits: pinch and double tap call zoom(),
 * drags translate the matrix, and fixBounds() runs after each change to center the image or close
 * gaps before setImageMatrix. fitImage() sets baseScale, the scale at which the whole image fits
 * the view, whenever the image or the view size changes; zoom stays between baseScale and four
 * times it.
 */
package com.gallavio.lubunu.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大/还原、放大后拖动的 ImageView; 图片初始居中完整显示
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/** 完整显示图片时的缩放比例 */
	private float baseScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Factor 0 resets, since scale * 0 is clamped up to baseScale; otherwise it
				// doubles, e.g. baseScale 0.5 goes to 1.0.
				zoom(isZoomed() ? 0 : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances run opposite to the finger, hence the minus signs.
				matrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Fitting here covers an image set before the view had a size.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大或双指操作时不让 ViewPager 翻页
		getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 居中完整显示图片 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Skipped before layout and for drawables without an intrinsic size.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		// setScale also clears any translation; fixBounds then centers the image.
		matrix.setScale(baseScale, baseScale);
		fixBounds();
	}

	/** 按 factor 缩放, 缩放比例限制在 [baseScale, baseScale * MAX_ZOOM] */
	private void zoom(float factor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
		// Scaling by target / scale about the focus point keeps that point still; at MAX_ZOOM a
		// further pinch gives ratio 1.
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		fixBounds();
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// No rotation is ever applied, so the X scale is the uniform scale.
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// A 1% margin keeps float rounding at baseScale from counting as zoomed.
		return getScale() > baseScale * 1.01f;
	}

	/** 图片小于控件时居中, 大于控件时不留空边 */
	private void fixBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view: centered, e.g. span 0..300 in 400 moves by 50.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		// Larger than the view: a gap at either end is closed, e.g. -200..300 in 400 moves by 100,
		// while -100..500 needs no move.
		return end < size ? size - end : 0;
	}
}
