/*
 * Shows a list of strings in a popup window and reports the tapped row's index to a callback given
 * at construction. The constructor inflates the layout, sets up the window, binds the list through
 * an adapter and registers itself as the item-click listener, so each tap goes from onItemClick to
 * OnResult.
 */
package com.gallavio.lubunu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.Myadapter;

import java.util.List;

@SuppressLint("InflateParams")
public class MyPopwindow extends PopupWindow implements OnItemClickListener{
	/**
	 * Must be non-null, since every row tap is forwarded to it directly.
	 */
	public OnClickListenerResult onResultListener;
	public View mMenuView;
	public ListView listview;
	public List<String> list ;
	public MyPopwindow (Context context,List<String> list,OnClickListenerResult onResultListener){
		super(context);
		this.onResultListener=onResultListener;
		this.list = list;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.fenglan_activity, null);
		listview = (ListView) mMenuView.findViewById(R.id.community_listview);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(400);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.MyPopupWindow_anim_style);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(16777215);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		listview.setAdapter(new Myadapter(list, context));
		listview.setOnItemClickListener(this);
	}
	public interface OnClickListenerResult{
		public void OnResult(int position);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the adapter index, so it is also the index into list.
		onResultListener.OnResult(position);
	}
}
