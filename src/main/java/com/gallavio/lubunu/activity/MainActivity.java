/*
 * Main screen of the app. A bottom radio group of four tabs switches fragments in one frame. The
 * back key either hides the navigation tab's POI list or asks before ending the process. A
 * broadcast receiver opens a web page from the extras of a push message. onCreate checks
 * connectivity to run an update check, clears the static fragment fields, selects the news tab,
 * registers the receiver and starts JPush. onResume sets the frame background from a background
 * choice saved per user.
 */
package com.gallavio.lubunu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gallavio.lubunu.Manifest;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.constants.PhotoRes;
import com.gallavio.lubunu.fragment.CommunityFragment;
import com.gallavio.lubunu.fragment.MyFragment;
import com.gallavio.lubunu.fragment.NavigationFragment;
import com.gallavio.lubunu.fragment.News2Fragment;
import com.gallavio.lubunu.fragment.NewsTopFragment;
import com.gallavio.lubunu.util.tusdk.CameraComponentSimple;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.SharedPreferencesUtils;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.gallavio.lubunu.util.UpdateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    
    @ViewInject(R.id.news)
    private RadioButton news;
    @ViewInject(R.id.navigation)
    private RadioButton navigation;
    @ViewInject(R.id.community)
    private RadioButton community;
    @ViewInject(R.id.my)
    private RadioButton my;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.framelayout_top)
    private FrameLayout frameLayout;

    /**
     * The tab fragments are public static fields so other classes can reach them; they outlive
     * this activity, which is why onCreate resets them.
     */
    public static News2Fragment newsFragment;
    public static NavigationFragment navigationFragment;
    public static CommunityFragment communityFragment;
    public static MyFragment myFragment;
    public static NewsTopFragment newsTopFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        StatusBarUtil.setActionBar(this);
        
        if(NetworkUtil.getNetworkType(this)!=0){//有网络
        	//检测更新
            UpdateUtil updateUtil = new UpdateUtil(MainActivity.this);
            updateUtil.getServerVer(false);
        }else{//网络断开
        	Toast.makeText(this, "网络已断开，请检查你的网络！", 1000).show();
        }
        // Resetting before the first tab switch makes this activity instance add fresh fragments
        // instead of trying to show ones left from an earlier instance.
        newsFragment = null;
        newsTopFragment=null;
        navigationFragment = null;
        communityFragment = null;
        myFragment = null;
        radioGroup.setOnCheckedChangeListener(this);
        onCheckedChanged(radioGroup, R.id.news);// 设置新闻为默认选中
        
        registerMessageReceiver();
        
        initJPush();
    }
    
    /**
	 * 照相
	 */
	@OnClick(R.id.ll_picture_impress)
	private void onClickCamera(View v){
		// The camera is opened only while some network connection is reported; otherwise a toast
		// asks the user to turn data on.
		if(NetworkUtil.getNetworkType(this)!=0){//有数据连接
			new CameraComponentSimple().showSimple(MainActivity.this);
		}else{
			GeneralMethodUtils.showToast(MainActivity.this, "请打开数据连接");
		}
	}
	
	/**
	 * Without the super call no fragment or view state goes into outState, so a recreated activity
	 * gets no restored fragments and onCreate builds them again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the POI list of the navigation tab is showing, back only hides it with a
			// slide-out animation and consumes the key.
			if(NavigationFragment.poiListFragment!=null&&!NavigationFragment.poiListFragment.isHidden()){
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(0,R.anim.out_from_top);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//fragment渐变动画           
				fragmentTransaction.hide(NavigationFragment.poiListFragment);
				fragmentTransaction.commit();
				return true;
			}else{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Killing the process ends the whole app, not just this activity.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();
				// 由对话框决定是否退出
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 改变底部的图标
	 * @param size  图标直径的大小
	 */
    public void changeBottomDrawable(int size){
    	Drawable[] drawables = news.getCompoundDrawables();  
    	drawables[1].setBounds(0,0,size,size);    
    	news.setCompoundDrawables(null,drawables[1],null,null);  
    	
    	drawables = navigation.getCompoundDrawables();  
    	drawables[1].setBounds(0,0,size,size);    
    	navigation.setCompoundDrawables(null,drawables[1],null,null); 
    	
    	drawables = community.getCompoundDrawables();  
    	drawables[1].setBounds(0,0,size,size);    
    	community.setCompoundDrawables(null,drawables[1],null,null); 
    	
    	drawables = my.getCompoundDrawables();  
    	drawables[1].setBounds(0,0,size,size);    
    	my.setCompoundDrawables(null,drawables[1],null,null); 
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (newsFragment != null) {
            fragmentTransaction.hide(newsFragment);
        }
        if (navigationFragment != null) {
            fragmentTransaction.hide(navigationFragment);
        }
        if (communityFragment != null) {
            fragmentTransaction.hide(communityFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
        // The POI list is hidden as well, so it does not stay over whichever tab is chosen next.
        if(NavigationFragment.poiListFragment!=null)
        	fragmentTransaction.hide(NavigationFragment.poiListFragment);
        switch (checkedId) {
            case R.id.news:
                if (newsFragment == null) {
                    newsFragment = new News2Fragment();
                    fragmentTransaction.add(R.id.framelayout_top, newsFragment);
                } else {
                    fragmentTransaction.show(newsFragment);
                }
                // Checking the button keeps the bar in step when this method is called directly,
                // as onCreate does.
                news.setChecked(true);
                break;
            case R.id.navigation:
                if (navigationFragment == null) {
                    navigationFragment = new NavigationFragment();
                    fragmentTransaction.add(R.id.framelayout_top, navigationFragment);
                } else {
                    fragmentTransaction.show(navigationFragment);
                }
                navigation.setChecked(true);
                break;
            case R.id.community:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    fragmentTransaction.add(R.id.framelayout_top, communityFragment);
                } else {
                    fragmentTransaction.show(communityFragment);
                }
                community.setChecked(true);
                break;
            case R.id.my:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.framelayout_top, myFragment);
                } else {
                    fragmentTransaction.show(myFragment);
                }
                my.setChecked(true);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }
    
    /**
	 * 极光推送设置
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.gallavio.lubunu.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at high priority and with the JPUSH_MESSAGE permission, so only senders
		// holding that permission can deliver this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				// Only the extras string is used: it is expected to be JSON carrying the page url
				// to open.
				setCostomMsg(extras);
			}
		}
	}
	
	/**
	 * If the message is not JSON or has no "url" key, the exception is logged, url stays "" and
	 * WebViewActivity is still opened with that empty value.
	 */
	private void setCostomMsg(String message) {
		String url = "";
		try {
			JSONObject jsonObject = new JSONObject(message);
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GeneralMethodUtils.startActivity(this, WebViewActivity.class, new String[] { "url" },
				new String[] { url });
	}

	/**
	 *初始化极光推送
	 */
	private void initJPush(){
		JPushInterface.init(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate; the receiver is removed before the activity
		// is torn down.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// 当前用户选的首页背景("<userCode>:<序号>", 9999 = 相册图片), 未选时为第一张
		String bg = (String) SharedPreferencesUtils.get(this, "home_page_bg", "0");
		User user = MyApplication.user;
		// The saved value counts only when it starts with this user's code and a colon. For
		// example, with user code "A1", "A1:3" gives "3"; "B7:3", or no logged-in user, gives "0".
		bg = user != null && bg.startsWith(user.getUserCode() + ":") ? bg.substring(bg.indexOf(":") + 1) : "0";
		if ("9999".equals(bg)) {
			// Value 9999 means a picture chosen from the gallery, loaded from the file path saved
			// under home_page_bg_path.
			frameLayout.setBackground(Drawable.createFromPath((String) SharedPreferencesUtils.get(this, "home_page_bg_path", "")));
		} else {
			// Any other value is an index into PhotoRes.getPhotoRes(), and that entry is converted
			// to the drawable resource id used as the background.
			frameLayout.setBackgroundResource(Integer.valueOf(PhotoRes.getPhotoRes().get(Integer.valueOf(bg))));
		}
		super.onResume();
	}
    
}
