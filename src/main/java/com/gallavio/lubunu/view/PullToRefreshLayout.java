/*
 * Moves three children by one shared offset: dispatchTouchEvent reads touches before the children
 * get them and changes offset while the list is at an edge, and onLayout places header, list and
 * footer from that offset. Releasing past the header or footer height switches state to REFRESHING
 * or LOADING, holds the view open and calls the listener; refreshFinish or loadmoreFinish sets
 * INIT again and moveTo animates offset back to 0. Outside INIT, drags do not change offset.
 */
package com.gallavio.lubunu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。XML 中依次放三个子控件: 刷新头、可拉动的列表(ListView/GridView)、加载更多的尾部。
 * 列表在顶部时下拉超过刷新头的高度松手即刷新, 在底部时上拉超过尾部的高度松手即加载更多;
 * 刷新或加载结束后由 refreshFinish / loadmoreFinish 收回。刷新头、尾部为 TextView 时显示当前状态的文字。
 */
public class PullToRefreshLayout extends RelativeLayout {

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	/**
	 * One of INIT, REFRESHING or LOADING; only INIT allows dragging.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;
	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	/** 下拉(>0)或上拉(<0)的距离 */
	private float offset;
	/**
	 * Y of the previous event, used for the movement between two events.
	 */
	private float lastY;
	/**
	 * The running offset animation, kept so a new move or touch can cancel it.
	 */
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束, result 0 为成功 */
	public void refreshFinish(int result) {
		state = INIT;
		if (refreshView instanceof TextView) {
			((TextView) refreshView).setText(result == 0 ? "刷新完成" : "刷新失败");
		}
		// The result text is set before collapsing, so it shows while the header slides back.
		moveTo(0);
	}

	/** 加载更多结束, result 0 为成功 */
	public void loadmoreFinish(int result) {
		state = INIT;
		if (loadmoreView instanceof TextView) {
			((TextView) loadmoreView).setText(result == 0 ? "加载完成" : "加载失败");
		}
		moveTo(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// 收回途中按下: 停在当前位置, 接着拉动
			if (state == INIT && animator != null) {
				animator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动的一半作为拉动距离
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (state == INIT) {
				AbsListView list = (AbsListView) pullableView;
				// At offset 0 the first move's direction decides; once pulled, later moves stay on
				// that side, e.g. offset 30 and dy -50 give max(0, -20) = 0, never a negative
				// offset.
				if (offset > 0 || (offset == 0 && dy > 0 && PullableListView.canPullDown(list))) {
					offset = Math.max(0, offset + dy);
				} else if (offset < 0 || (offset == 0 && dy < 0 && PullableListView.canPullUp(list))) {
					offset = Math.min(0, offset + dy);
				}
				// While pulled, the event is turned into ACTION_CANCEL before super dispatches it,
				// so the list neither scrolls nor fires a click.
				if (offset != 0) {
					showState();
					requestLayout();
					// 拉动时列表不滚动, 也不触发点击
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release does nothing while refreshing or loading, or when nothing was pulled.
			if (state != INIT || offset == 0) {
				break;
			}
			// Thresholds are the measured heights: with a 120 px header, releasing at 130 starts a
			// refresh and the header stays fully shown at 120, while releasing at 90 slides back
			// to 0. mListener must be set, as it is called without a check.
			if (offset >= refreshView.getMeasuredHeight()) {
				state = REFRESHING;
				showState();
				moveTo(refreshView.getMeasuredHeight());
				mListener.onRefresh(this);
			} else if (-offset >= loadmoreView.getMeasuredHeight()) {
				state = LOADING;
				showState();
				moveTo(-loadmoreView.getMeasuredHeight());
				mListener.onLoadMore(this);
			} else {
				moveTo(0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showState() {
		// The texts follow the state first, then whether the pull has passed its threshold.
		if (refreshView instanceof TextView) {
			((TextView) refreshView).setText(state == REFRESHING ? "正在刷新..."
					: offset >= refreshView.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
		}
		if (loadmoreView instanceof TextView) {
			((TextView) loadmoreView).setText(state == LOADING ? "正在加载..."
					: -offset >= loadmoreView.getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
		}
	}

	/** 平滑移动到 target */
	private void moveTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the current offset, so an interrupted pull animates on from where it is.
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame lays the children out again at the new offset.
				offset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are looked up once, at the first layout, so the XML must give these three in
		// this order.
		if (refreshView == null) {
			refreshView = getChildAt(0);
			pullableView = getChildAt(1);
			loadmoreView = getChildAt(2);
		}
		// Example: offset 60, list height 800 and header height 120 place the header at -60..60,
		// the list at 60..860 and the footer just below 860.
		int top = (int) offset;
		int bottom = top + pullableView.getMeasuredHeight();
		refreshView.layout(0, top - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), top);
		pullableView.layout(0, top, pullableView.getMeasuredWidth(), bottom);
		loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
	}

	/**
	 * Both methods are called from the touch release; the caller must later call refreshFinish or
	 * loadmoreFinish to close the view.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
