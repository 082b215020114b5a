/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, paging through them from a web
 * endpoint. onCreate shows the rows cached through ReleaseBLL, or, if there are none, starts an
 * automatic first-page fetch. Pull-down calls getData to reload page one, and pull-up calls it to
 * append the next page; both share the pageIndex counter and the releases list. onDestroy writes
 * the first page of releases back to the cache for the next visit.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.MyReleaseAdapter;
import com.gallavio.lubunu.bll.ReleaseBLL;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.gallavio.lubunu.view.PullToRefreshLayout;
import com.gallavio.lubunu.view.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的发表
 */
public class MyReleaseActivity extends Activity {
	
	@ViewInject(R.id.lv_my_release) private PullableListView mListView;
	@ViewInject(R.id.PullToRefreshLayout_release) private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Number of the last page merged into releases; load-more raises it before requesting, so from
	 * 1 the next request asks for page 2.
	 */
	private int pageIndex = 1;
	private int pageNum = 10;
	private String url;
	/**
	 * Saved just before a load-more so the scroll position can be restored once the grown list
	 * gets a fresh adapter.
	 */
	private int firstVisiblePosition;
	private List<MyRelease> releases  =  new ArrayList<MyRelease>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		//判断有无数据库储存
		ReleaseBLL releaseBLL = new ReleaseBLL(this);
		List<MyRelease> list = releaseBLL.queryReleaseData();
		releaseBLL.close();
		// When the cache has rows, no request is made on opening; newer data only arrives after
		// the user pulls to refresh.
		if (list != null && list.size() >0) {
			releases = list;
			mListView.setAdapter(new MyReleaseAdapter(MyReleaseActivity.this, releases));
		}else {
			//获取网络数据
			getData(true,false);
		}
		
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
	}
	/**
	 * 获取网络数据
	 * @param isRefresh
	 */
	public void getData(final Boolean isRefresh,final Boolean manual){
		// A network type of 0 is handled as no connection. The pull indicator is only closed for
		// manual calls, because the automatic first load never opened one.
		if(NetworkUtil.getNetworkType(MyReleaseActivity.this) == 0){
			GeneralMethodUtils.showToast(MyReleaseActivity.this, "网络已断开，请检查你的网络！");
			if (isRefresh && manual) {
				pullToRefreshLayout.refreshFinish(0);
			}else if (!isRefresh && manual) {
				pullToRefreshLayout.loadmoreFinish(0);
			}
			return ;
		}
		HttpUtils httpUtils = new HttpUtils();
		if(isRefresh){
			url = "http://api.app.example/myrelease/getlist?usercode=" + MyApplication.user.getUserCode()+"&pageIndex=1&pageNum="
					+ pageNum;
		}else {
			// Raised before the request is sent, so concurrent state sees the page being fetched;
			// for example, pageIndex 1 becomes 2, and a failure sets it back to 1.
			pageIndex++;
			url = "http://api.app.example/myrelease/getlist?usercode=" + MyApplication.user.getUserCode()+"&pageIndex=" + pageIndex
					+ "&pageNum=" + pageNum;
		}
		RequestParams params = GeneralMethodUtils.setEncrypt();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				try {
					List<MyRelease> list = new ArrayList<MyRelease>();
					// The body must be a JSON array; each element is turned back into text and
					// mapped to MyRelease by Gson, and any parse error lands in the catch below
					// with releases left as it was.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String json = jsonObject.toString();
						MyRelease myRelease = gson.fromJson(json, MyRelease.class);
						list.add(myRelease);
					}
					if (isRefresh) {
						//刷新完成
						if (manual) {
							pullToRefreshLayout.refreshFinish(0);
						}
						if (list.size() > 0) {
							// A refresh replaces the whole list instead of appending to it, and the
							// next load-more asks for page 2 again.
							releases = list;
							pageIndex = 1;
							mListView.setAdapter(new MyReleaseAdapter(MyReleaseActivity.this, releases));
						}
					}else {
						//加载完成
						if (manual) {
							pullToRefreshLayout.loadmoreFinish(0);
						}
						if (list.size() > 0) {
							releases.addAll(list);
							// Replacing the adapter shows the list from the top, so the next line
							// scrolls back to where the user pulled up, with the row set 100
							// pixels above the top edge.
							mListView.setAdapter(new MyReleaseAdapter(MyReleaseActivity.this, releases));
							mListView.setSelectionFromTop(firstVisiblePosition, -100);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The page that failed is asked for again by the next load-more.
				if (!isRefresh) {
					pageIndex--;
				}
				if (isRefresh && manual) {
					// Failure paths pass 1 to the finish calls, while the success and no-network
					// paths pass 0.
					pullToRefreshLayout.refreshFinish(1);
				}else if (!isRefresh && manual) {
					pullToRefreshLayout.loadmoreFinish(1);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		//存入数据库
		ReleaseBLL releaseBLL = new ReleaseBLL(this);
		// Only the first pageNum rows are cached; with 25 rows loaded, rows 0 to 9 are saved,
		// which matches pageIndex starting at 1 when the cache is shown again.
		if (releases.size() > pageNum) {
			List<MyRelease> sublist = releases.subList(0, pageNum);
			releaseBLL.addReleaseData(sublist);
		}else {
			releaseBLL.addReleaseData(releases);
		}
		releaseBLL.close();
		super.onDestroy();
	}
	
	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.ib_back_myRelease)
	private void onClickBack(View v) {
		finish();
		overridePendingTransition(R.anim.anim_static,R.anim.out_to_right );
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the screen with the same slide-out animation as the on-screen back button.
		finish();
		overridePendingTransition(R.anim.anim_static,R.anim.out_to_right );
	}

}
