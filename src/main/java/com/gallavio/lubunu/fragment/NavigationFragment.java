/*
 * Shows a map that follows the device location and searches for places near it. A location client
 * reports a fix every 5 seconds into the static latitude and longitude fields and the map's
 * location layer, centering the map once on the first fix. The search button starts a nearby
 * search around those fields. Its result callback puts the results into a single static
 * PoiListFragment added over the map, or shows that fragment again. onDestroy drops that static
 * reference, so the next instance builds a new list.
 */
package com.gallavio.lubunu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 导航: 地图显示当前位置; 搜索附近的地点, 结果列表(poiListFragment)盖在地图上, 每项可导航前往
 */
public class NavigationFragment extends Fragment {

	/** 搜索结果列表; MainActivity 按返回键或切换页签时隐藏它 */
	public static PoiListFragment poiListFragment;
	/** 当前位置(百度经纬度), PoiListAdapter 以它为导航起点 */
	public static double longitude;
	/**
	 * Both stay 0 until the first location fix, so a search run before then is centered on 0,0.
	 */
	public static double latitude;

	/** 搜索半径(米) */
	private static final int SEARCH_RADIUS = 5000;

	@ViewInject(R.id.mv_navigation)
	private MapView mapView;
	@ViewInject(R.id.et_search_navigation)
	private EditText et_search;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private PoiSearch poiSearch;
	/**
	 * Set to false by the first fix, so later fixes move the marker without re-centering the map.
	 */
	private boolean isFirstLoc = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation, container, false);
		ViewUtils.inject(this, view);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		// 定位, 每5秒一次
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				baiduMap.setMyLocationData(new MyLocationData.Builder()
						.accuracy(location.getRadius()).latitude(latitude).longitude(longitude).build());
				// 只在第一次定位时把地图移到当前位置
				if (isFirstLoc) {
					isFirstLoc = false;
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		// Fixes keep arriving until onDestroy stops the client.
		locationClient.start();

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult result) {
				// The search answers asynchronously and may return after the fragment is detached,
				// when getActivity and getFragmentManager are unusable.
				if (!isAdded()) {
					return;
				}
				// A null POI list means nothing matched; the toast shows and any earlier result
				// list stays as it was.
				if (result.getAllPoi() == null) {
					GeneralMethodUtils.showToast(getActivity(), "附近没有找到相关地点");
					return;
				}
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// The list is added only once into the overlay container; later searches reuse it
				// and just show it again, since MainActivity may have hidden it.
				if (poiListFragment == null) {
					poiListFragment = new PoiListFragment();
					fragmentTransaction.add(R.id.fl_poilist_navigation, poiListFragment);
				} else {
					fragmentTransaction.show(poiListFragment);
				}
				// Setting the list before commit works because PoiListFragment keeps the list and
				// binds it when its view is created.
				poiListFragment.setPoiList(result.getAllPoi());
				fragmentTransaction.commit();
			}
		});
		return view;
	}

	/**
	 * 在当前位置附近搜索输入的地点
	 */
	@OnClick(R.id.btn_search_navigation)
	private void onClickSearch(View v) {
		String keyword = et_search.getText().toString().trim();
		// The keyword is trimmed first, so input made only of spaces counts as empty.
		if (keyword.length() == 0) {
			GeneralMethodUtils.showToast(getActivity(), "请输入要搜索的地点");
			return;
		}
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword)
				.location(new LatLng(latitude, longitude)).radius(SEARCH_RADIUS));
	}

	@Override
	public void onDestroy() {
		// Stops location updates so the listener no longer touches the destroyed map.
		locationClient.stop();
		mapView.onDestroy();
		// 列表随本页一起销毁
		poiListFragment = null;
		super.onDestroy();
	}
}
