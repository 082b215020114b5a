/*
 * Lists the signed-in user's own posts in a pull-to-refresh list, fetched from a server endpoint
 * one page at a time, and opens a photo or video viewer when a post is tapped. initView starts a
 * first automatic load, and setListener wires pull-down to a page-1 refresh and pull-up to the
 * next page, both through getData. getData and its callback share pageIndex, releases and
 * firstVisiblePosition: a refresh replaces the list, while a load-more appends to it and scrolls
 * back. onItemClick passes image URLs straight to the album screen, but for videos it first
 * downloads and saves every first-frame image.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.MyReleaseAdapter;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.activity.album.old.ShowVideoActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.tusdk.CameraComponentSimple;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.gallavio.lubunu.view.PullToRefreshLayout;
import com.gallavio.lubunu.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 
 * 类详细说明：我的发布
 */
public class MyReleaseActivity extends BaseActivity implements  AdapterView.OnItemClickListener{

    
    private PullToRefreshLayout pullToRefreshLayout;  
    private PullableListView mListView;
    
    /**
     * Number of the last page requested: reset to 1 on refresh, raised before a load-more request
     * and lowered again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request, both on refresh and on load-more.
     */
    private int pageNum = 10;
    
    /**
     * Backing list for the adapter: a refresh swaps in the freshly parsed list and a load-more
     * appends to it.
     */
    private List<MyRelease> releases = new ArrayList<MyRelease>();
    /**
     * One slot per video of the tapped post, holding that video's saved thumbnail path, or null
     * until its image is stored.
     */
    private ArrayList<String> thumbPath;
    private ArrayList<String> videoPath;
    /**
     * Captured before a load-more because setting a new adapter scrolls back to the top.
     */
    private int firstVisiblePosition;
    
	@Override
	public int bindLayout() {
		return R.layout.activity_my_release;
	}
	@Override
	public Activity addToExitGroup() {
		return this;
	}

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.my_release, null, R.drawable.back, null, R.color.main_color, R.color.main_color);
        mListView = (PullableListView)mainView.findViewById(R.id.lv_my_release); 
       
        pullToRefreshLayout = (PullToRefreshLayout) mainView.findViewById(R.id.PullToRefreshLayout_release);    
        // Not manual, so no pull indicator is closed, since none is showing on the first load.
        getData(true,false); 
    }

    @Override
    public void setListener() {
    	// Manual calls close the pull indicator once a result or failure arrives, passing 0 on
    	// success and 1 on a server failure.
    	pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {    
            @Override    
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {   
                getData(true,true); 
            }    
            @Override    
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {   
            	firstVisiblePosition = mListView.getFirstVisiblePosition();
            	getData(false,true); 
            }    
     });      
    	mListView.setOnItemClickListener(this);
    }

    @Override
    public void leftTitleClick(View tvLeft, View imgLeft, int leftMode) {
        switch (leftMode) {
        case MotionEvent.ACTION_UP://返回按钮被点击
            break;

        default://左边图标被点击，直接关闭当前界面
            finishMyActivity();
            break;
        }
    }

	@Override
	public void centerTitleClick(View tvCenter, int centerMode) {
		
	}

	@Override
	public void rightTitleClick(View tvRight, View imgRight, int rightMode) {
		
	}

	@Override
	public void onClick(View view, int clickMode) {
		
	}
	//获取页面数据
	public void getData(final Boolean isRefresh,final Boolean manual){
		
		// A network type of 0 is taken as offline: no request is sent and pageIndex keeps its
		// value.
		if (NetworkUtil.getNetworkType(this) == 0) {
			showShortToast("网络已断开，请检查你的网络！");
			if (isRefresh && manual) {
				  pullToRefreshLayout.refreshFinish(0); 
			}else if(!isRefresh && manual){
				 pullToRefreshLayout.loadmoreFinish(0); 
				 
			}
		}else {
			XUtils xutils = new XUtils();
			RequestParams params = setEncrypt("http://api.release-app.example/myrelease/getlist");
			// A refresh always asks for page 1, while a load-more raises pageIndex first, so after
			// pages 1 and 2 it sends 3.
			if (isRefresh) {
				pageIndex = 1;
				params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());
                params.addBodyParameter("pageIndex", "1");
                params.addBodyParameter("pageNum", "" + pageNum);
			}else {            
                pageIndex++;               
                params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());
                params.addBodyParameter("pageIndex", "" + pageIndex);
                params.addBodyParameter("pageNum", "" + pageNum);                                                        
			}
		
			xutils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
				@Override
				public void onGetResult(boolean isLoading, boolean isSuccess,
						String result, Object returnObj) {
					if (isSuccess) {
						Gson gson = new Gson();
						try {
							MyRelease myRelease;
							List<MyRelease> list = new ArrayList<MyRelease>();
							// The result must be a top-level JSON array whose elements Gson maps
							// to MyRelease. A parse error goes to the catch block and leaves
							// releases unchanged.
							JSONArray data = new JSONArray(result);
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								myRelease = gson.fromJson(item.toString(),
										MyRelease.class);
								list.add(myRelease);
							}
							if(isRefresh){	
								if (manual) {
			                        pullToRefreshLayout.refreshFinish(0);   //重新刷新完成
								}
			                    // An empty first page keeps the old rows on screen instead of
			                    // clearing them.
			                    if (list.size() > 0) {			                    				                    	
			                        releases = list;  //刷新数据赋值给全局list
			                        mListView.setAdapter(new MyReleaseAdapter(MyReleaseActivity.this, releases));  
			                    }                  				                                                    
			                }else{				                
								if (manual) {
			                       pullToRefreshLayout.loadmoreFinish(0); //加载更多完成
			                       
								}
			                    if (list.size() > 0) {
			                        releases.addAll(list);
			                        // A new adapter over the grown list redraws every row, which
			                        // moves the view back to the first row.
			                        mListView.setAdapter(new MyReleaseAdapter(MyReleaseActivity.this, releases));  
			                        // Returns to the row saved before loading, placed with its top
			                        // 100 pixels above the list's top edge.
			                        mListView.setSelectionFromTop(firstVisiblePosition,-100);
			                    }                                 
			                }	                              
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (!isLoading) {
						// A failed pull closes its indicator; a failed load-more asks for the same page next time.
						if (isRefresh && manual) {
							pullToRefreshLayout.refreshFinish(1);
						} else if (!isRefresh) {
							// Undoes the earlier increment so that the next pull-up asks for the
							// same page again.
							pageIndex--;
							if (manual) {
								pullToRefreshLayout.loadmoreFinish(1);
							}
						}
					}

				}
			});
			xutils.getHttpData(HttpMethod.GET, params);

		}
		
		
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击查看全部图片或者视频
		int  imgsize  = releases.get(position).getImg().size();
		int  videosize  = releases.get(position).getVideo().size();
		if (imgsize>0) {
			ArrayList<String> imgs = new ArrayList<String>();
			for (int i = 0; i < imgsize; i++) {
				imgs.add(releases.get(position).getImg().get(i).getUrl());
			}
			Intent intent = new Intent(this, ShowAlbumActivity.class);
			// Opens the album on page 1, with one URL for each image of the post.
			intent.putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE, 1);
			intent.putStringArrayListExtra(ShowAlbumActivity.DATA_KEY_PHOTO, imgs);
			startActivity(intent);
			overridePendingTransition(Constants.NOW_ACTIVITY_IN,Constants.NOW_ACTIVITY_OUT);
		}else if (videosize>0) {
			 
			thumbPath = new ArrayList<String>();
			videoPath = new ArrayList<String>();
			// A single options object is reused, and its URL is reset to each video's first frame
			// before that video's load starts.
			LoadImageOptions options = new LoadImageOptions("",
					R.drawable.picholder_three, R.drawable.picholder_three,
					120, 120, 0, false, "10000",
					ImageView.ScaleType.CENTER_CROP);
			// Thumbnails are written to a folder on external storage and passed to the video
			// screen as file paths.
			final String path = Environment.getExternalStorageDirectory() + "/fulu/thumb/";
			for (int i = 0; i < videosize; i++) {	
				videoPath.add(releases.get(position).getVideo().get(i).getUrl());
				// A null placeholder keeps thumbPath the same size as videoPath, so the set(index,
				// ...) in the callback always has a slot to fill.
				thumbPath.add(null);
				final int index = i;
				// One XUtils per load: its callbacks read the listener set last on it.
				XUtils xUtils = new XUtils();
				 
				options.setUrl(releases.get(position).getVideo().get(i).getFirstPic());
				xUtils.setLoadImageListener( new XUtils.LoadImageListener() {
						
					@Override
					public void onLoadResult(boolean isLoading, boolean isSuccess,
							View view, Bitmap bitmap, long total, long current,
							Object returnObj) {
						if (isSuccess) {
							// The file name is the current time in milliseconds and the video's
							// index, for example 1500000000000_0.jpg in the thumb folder.
							String  name = System.currentTimeMillis() + "_" + index + ".jpg";
							CameraComponentSimple.savePhotoToSDCard(bitmap, path, name);
							thumbPath.set(index, path + name);
							// The video screen opens only once every thumbnail has been saved.
							// If any load fails, a slot stays null and nothing opens. Each path
							// takes the slot of its video, whatever order the loads finish in.
							if (!thumbPath.contains(null)) {
								final Intent intent = new Intent(getApplicationContext(),ShowVideoActivity.class);
								intent.putExtra("position", 1);//传递位置
								intent.putStringArrayListExtra("thumb_path", thumbPath);
								intent.putStringArrayListExtra("video_path", videoPath);
								startActivity(intent);
								overridePendingTransition(Constants.NOW_ACTIVITY_IN,Constants.NOW_ACTIVITY_OUT);
							}
		                       
						}
							
							
					}
				});
				xUtils.loadImageByUrl(options);
				
				
			}
			 
		}
		

	}
 
}
