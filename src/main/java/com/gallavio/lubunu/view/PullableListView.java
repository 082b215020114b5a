/*
 * ListView used as the pullable child; its static checks take any AbsListView, so a GridView works
 * too.
 */
package com.gallavio.lubunu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullToRefreshLayout 中可拉动的列表; 静态方法判断任一列表(ListView/GridView)能否下拉或上拉
 */
public class PullableListView extends ListView {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 空列表, 或第一项完整可见 */
	static boolean canPullDown(AbsListView list) {
		// True when nothing is shown, or item 0 is the first visible one and its top is not above
		// the top padding, so the list cannot scroll further up.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	/** 空列表, 或最后一项完整可见 */
	static boolean canPullUp(AbsListView list) {
		// The same test at the bottom: the last adapter item is visible and its bottom lies within
		// the bottom padding.
		return list.getChildCount() == 0
				|| (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
