/*
 * Shows community posts in a paged grid. It first displays the rows cached by CommunityBLL, then
 * fetches page 1 from the server when a network is available. Pull-to-refresh reloads page 1 and
 * replaces the list, while load-more requests the next page and appends it. The posts live in the
 * static communityList, and onDestroy writes its first page back to the cache so a later launch
 * has rows to show before the network answers.
 */
package com.gallavio.lubunu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CommunityAdapter;
import com.gallavio.lubunu.bll.CommunityBLL;
import com.gallavio.lubunu.entity.Community;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.view.PullToRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment {

	@ViewInject(R.id.PullToRefreshLayout_community)
	private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.gv_community)
	private GridView gridView;
	private String url;
	/**
	 * Static, so it outlives this fragment; refresh replaces the reference and load-more appends
	 * to it.
	 */
	public static List<Community> communityList = new ArrayList<Community>();  
	/**
	 * The grid row captured just before a load-more, so the grid can be scrolled back to it after
	 * the adapter is replaced.
	 */
	private int firstVisiblePosition;
	/**
	 * The last page requested; load-more raises it before sending, and the failure handler lowers
	 * it again.
	 */
	private int pageIndex = 1;
	private int pageNum = 10;//每页条数
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, container,false);
		ViewUtils.inject(this, view);
		
		CommunityBLL communityBLL = new CommunityBLL(getActivity());
		final List<Community> cachedList = communityBLL.queryCommunityData();
		communityBLL.close();
		// A missing or empty cache leaves the grid without an adapter until the first web page
		// arrives.
		if(cachedList != null && cachedList.size() >0 ){
			communityList = cachedList;
			gridView.setAdapter(new CommunityAdapter(communityList, gridView,getActivity()));
		}
		
		// A network type of 0 is treated as offline, so only the cached rows are shown and a toast
		// is raised.
		if (NetworkUtil.getNetworkType(getActivity()) != 0) {
			getCommunityFromWeb(true,true);
		}else{
			Toast.makeText(getActivity(), "网络已断开，请检查你的网络！", 1000).show();
		}
		
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				getCommunityFromWeb(true,true);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
				firstVisiblePosition = gridView.getFirstVisiblePosition();
				getCommunityFromWeb(false,true);
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		CommunityBLL communityBLL = new CommunityBLL(getActivity());
		
		// Only the first pageNum rows are cached: with 25 posts loaded, subList(0, 10) stores
		// posts 0 to 9, and with 4 loaded all 4 are stored.
		if(communityList.size() >= pageNum){
			List<Community> list = communityList.subList(0, pageNum);
			communityBLL.addCommunityData(list);
		}else{
			communityBLL.addCommunityData(communityList);
		}
		communityBLL.close();
		super.onDestroy();
	}



	@SuppressLint("NewApi")
	private void getCommunityFromWeb(final Boolean isRefresh,final Boolean manual) {
		// No request is made offline, but a manual pull still has its indicator finished so the
		// gesture does not stay open.
		if(NetworkUtil.getNetworkType(getActivity()) == 0){
			GeneralMethodUtils.showToast(getActivity(), "网络已断开，请检查你的网络！");
			if(isRefresh && manual){
				pullToRefreshLayout.refreshFinish(0);
			}else if(isRefresh == false && manual){
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}else{
			HttpUtils httpUtils = new HttpUtils();
			// Refresh always asks for page 1 and leaves pageIndex alone until the response
			// arrives. Load-more bumps pageIndex first, e.g. from 1 to 2, and then requests page 2
			// with 10 rows.
			if(isRefresh){
				url = "http://api.appserver.example/community/getlist?pageIndex=1&pageNum="+pageNum;
			}else{
				pageIndex ++;
				url = "http://api.appserver.example/community/getlist?pageIndex="+pageIndex+"&pageNum="+pageNum;
			}
			RequestParams params = GeneralMethodUtils.setEncrypt();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// the page that failed is asked for again by the next load-more
					if (!isRefresh) {
						pageIndex--;
					}
					// Failures finish the indicator with 1, while successes pass 0.
					if(isRefresh && manual){
						pullToRefreshLayout.refreshFinish(1);
					}else if(isRefresh == false && manual){
						pullToRefreshLayout.loadmoreFinish(1);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						// Json的解析类对象
						Gson gson = new Gson();
						List<Community> pageList = new ArrayList<Community>();
						// The body must be a JSON array of post objects, and each element is
						// turned back into text and mapped onto Community by Gson. A body that is
						// not an array throws JSONException, which is only logged, so the list is
						// left as it was.
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject communityJson = jsonArray.getJSONObject(i);
							Community community = gson.fromJson(communityJson.toString(), Community.class);
							pageList.add(community);
						}
						if (isRefresh) {
							if(manual){
								pullToRefreshLayout.refreshFinish(0);
							}
							
							// An empty first page keeps the current list and pageIndex, so the
							// cached or earlier posts stay on screen.
							if(pageList.size() >0 ){
								communityList = pageList;
								pageIndex = 1;
								gridView.setAdapter(new CommunityAdapter(communityList, gridView,getActivity()));
							}
						} else {
							if(manual){
								pullToRefreshLayout.loadmoreFinish(0);
							}
							
							// An empty page leaves pageIndex raised, so the next load-more asks
							// for the page after it. Otherwise the adapter is rebuilt over the
							// grown list, and the grid returns to the row seen before loading,
							// with that row's top 100 pixels above the grid's top.
							if(pageList.size() >0 ){
								communityList.addAll(pageList);
								gridView.setAdapter(new CommunityAdapter(communityList, gridView,getActivity()));
								gridView.setSelectionFromTop(firstVisiblePosition, -100);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

}
