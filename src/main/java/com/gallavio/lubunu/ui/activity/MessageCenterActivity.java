/*
 * Shows the current user's stored push messages in a pull-to-refresh list, and opens a web page
 * when a message of type 1 is tapped. On setup, initView loads the rows from MessageDBHelper for
 * the user code held by MyApplication. It then clears the "has_new_message" preference and
 * broadcasts an intent with action refreshMessageCenter. A pull refresh reloads the rows, and a
 * delayed handler message stops the spinner one second later. messagesData is replaced by each
 * successful load and is the list that onItemClick indexes by position.
 */
package com.gallavio.lubunu.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.MessageAdapter;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.JPushMessageBean;
import com.gallavio.lubunu.db.MessageDBHelper;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout refreshLayout;
	
	private ListView messages;
	
	/**
	 * Starts as the empty list handed to the adapter; getData replaces it with the list selected
	 * from the database, and tapped positions are looked up here.
	 */
	private List<JPushMessageBean> messagesData;
	
	private MessageAdapter messagesAdapter;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			refreshLayout.setRefreshing(false);
		}
		
	};
	
	@Override
	public int bindLayout() {
		return R.layout.activity_message_center;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}
 
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.message_center,null, R.drawable.back,
				null, R.color.main_color, R.color.main_color);
		
		messages=(ListView)view.findViewById(R.id.lv_activity_message_center_message);
		refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
		
		messagesData = new ArrayList<JPushMessageBean>();
		messagesAdapter=new MessageAdapter(this, messagesData, R.layout.item_activity_message_center);
		
		messages.setAdapter(messagesAdapter);
		
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		// Must run after the adapter is created, because getData pushes the loaded rows through
		// messagesAdapter.refreshData.
		getData();
		// Opening the screen counts as reading: the new-message flag is cleared and the broadcast
		// is sent on every open.
		refreshMessageCenter();
	}
 
	@Override
	public void setListener() {
		messages.setOnItemClickListener(this);
		
		refreshLayout.setOnRefreshListener(this);
	}
	
	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Acts on any touch phase other than ACTION_UP, so the press closes the screen and the
		// release is ignored.
		if(touchMode != MotionEvent.ACTION_UP) {
			finishMyActivity();
		}
	}
	@Override
	public void centerTitleClick(View v, int touchMode) {
	}
	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {
	}
	
	@Override
	public void onClick(View v, int touchMode) {
	}
	
	private void getData(){
		MessageDBHelper messageDBHelper=new MessageDBHelper();
		try {
			// Rows are selected by the logged-in user's code; any exception thrown here, such as
			// from a null user info, is caught and ignored, so the list keeps its previous
			// contents.
			messagesData=messageDBHelper.select(MyApplication.getInstance().getUserInfo().getUserCode());
			// A null result is not pushed to the adapter, which keeps showing its previous rows.
			if(messagesData!=null){
				messagesAdapter.refreshData(messagesData);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only type 1 messages react to a tap; their url is passed to WebViewActivity under the
		// extra key "url".
		if(messagesData.get(position).getType()==1){
			startMyActivity(WebViewActivity.class,new String[]{"url"}, new Object[]{messagesData.get(position).getUrl()});
		}
	}
	
	protected void refreshMessageCenter(){
		SharedPreferencesUtils.put(this, "has_new_message", false);
		Intent intent=new Intent("refreshMessageCenter");
		sendBroadcast(intent);
	}

	@Override
	public void onRefresh() {
		getData();
		// The spinner is stopped after a fixed 1000 ms rather than when loading ends; getData has
		// already run synchronously by this point.
		handler.sendEmptyMessageDelayed(111, 1000);
	}
}
