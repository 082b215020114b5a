/*
 * Shows community posts in a pull-to-refresh list, paged from a web endpoint and backed by a local
 * cache in CommunityBLL. initView shows cached rows at once and then requests page 1;
 * getCommunityFromWeb parses each answer and either replaces communityList (first load or refresh)
 * or appends to it (load-more) before refreshing the adapter. isRefresh and isLoadMore keep one of
 * these requests from starting while the other is pending, and pageIndex holds the last page asked
 * for. communityList is static and shared; onDestroy writes at most its first pageNum rows back to
 * the cache.
 */
package com.gallavio.lubunu.ui.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.NewCommunityAdapter;
import com.gallavio.lubunu.bean.Community;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.bean.CommunityInfo;
import com.gallavio.lubunu.db.CommunityBLL;
import com.gallavio.lubunu.ui.activity.upload.UploadPhotoActivity2;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.gallavio.lubunu.view.MyPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CommunityActivity extends BaseActivity implements MyPopwindow.OnClickListenerResult, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, NewCommunityAdapter.OnItemClickListener {
    private LinearLayout titleView;
    private ImageButton back;
    private TextView backText;
    private ListView listView;
    private ImageButton publication;
    private NewCommunityAdapter cAdapter;
    /**
     * Set by onScroll; equal to visibleEnd when the last row is on screen, which is what triggers
     * a load-more.
     */
    public int totalItemCount;
    public int visibleEnd;
    private boolean goDetailIsGood;
    public static List<CommunityComment> tempComments = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新
    /**
     * One-based page number; raised before each load-more and lowered again if that load fails.
     */
    private int pageIndex = 1;
    private int pageNum = 10;
    private boolean isLoadMore = false;//是否在加载更多中
    private boolean isRefresh = false;//是否在刷新中
    private boolean isFirst = true;//是否首次进入社区

    public static List<Community> communityList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_community;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setActionBar(R.color.main_color);
        listView = (ListView) findViewById(R.id.lv_community);
        titleView = (LinearLayout) findViewById(R.id.ll_title);
        back = (ImageButton) findViewById(R.id.iv_back);
        backText = (TextView) view.findViewById(R.id.tv_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_refresh_layout);
        publication = (ImageButton) findViewById(R.id.publication);

        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        doInitList();
        CommunityBLL bll = new CommunityBLL();
        List<Community> list = bll.queryCommunityData();
        if (list == null) {//本地没有缓存数据时使用空列表
            list = new ArrayList<>();
        }
        communityList = list;// gotoActivity and the detail screen index the rows shown
        // The adapter starts on the same list object as communityList; later answers reach it
        // through refreshData.
        cAdapter = new NewCommunityAdapter(this, list,this);
        listView.setAdapter(cAdapter);
        String url = "http://api.lubunu.com/community/getlist?pageIndex=" + pageIndex + "&pageNum=" + pageNum;
        // Because isFirst is still true, the answer to this request replaces the cached rows
        // rather than adding to them.
        getCommunityFromWeb(url);
    }

    @Override
    public void setListener() {
        swipeRefreshLayout.setOnRefreshListener(this);//下拉刷新
        titleView.setOnTouchListener(commonTitleListener);
        back.setOnTouchListener(commonTitleListener);
        backText.setOnTouchListener(commonTitleListener);
        publication.setOnTouchListener(commonTitleListener);
        listView.setOnScrollListener(this);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {

    }

    @Override
    public void centerTitleClick(View txtView, int touchMode) {

    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {

    }

    @Override
    public void onClick(View v, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back:
                    finishMyActivity();
                    overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
                    break;
                case R.id.publication:
                    startMyActivity(UploadPhotoActivity2.class);
                    break;
                default:
                    break;
            }
        }
    }

    public MyPopwindow menuWindow;
    public List<String> menuItems;

    /**
     * OnResult shows the item at the chosen index, so indexes from the popup must stay within
     * these five entries.
     */
    private void doInitList() {
        menuItems = new ArrayList<>();
        menuItems.add("hehe");
        menuItems.add("方法");
        menuItems.add("试试");
        menuItems.add("啊啊");
        menuItems.add("热饿");
    }

    @Override
    public void OnResult(int index) {
        showShortToast(menuItems.get(index));
    }


    @Override
    public void onDestroy() {
        CommunityBLL bll = new CommunityBLL();
        if (communityList.size() >= pageNum) {//数据量达到1页及以上，则只存第一页的数据
            // E.g. 25 rows are saved as rows 0 to 9; with 7 rows the else branch saves all 7.
            List<Community> list = communityList.subList(0, pageNum);
            bll.addCommunityData(list);
        } else {//数据不足1页，则将所有数据存储
            bll.addCommunityData(communityList);
        }
        super.onDestroy();
    }

    private void getCommunityFromWeb(String url) {
        XUtils xUtils = new XUtils();
        RequestParams params = setEncrypt(url);
        xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
            @Override
            public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object download) {
                if (isSuccess) {
                    // The response body is placed as the value of a communityInfo key so Gson can
                    // parse it into a CommunityInfo.
                    String strJson = "{\"communityInfo\":" + result + "}";
                    CommunityInfo info = new Gson().fromJson(strJson, CommunityInfo.class);
                    // A missing or empty page counts as a failure, e.g. scrolling past the last
                    // page asks for page 3, gets nothing, and pageIndex goes back to 2.
                    if (info != null && info.getCommunityInfo() != null && info.getCommunityInfo().size() != 0) {
                        // A first load or refresh discards any pages loaded before and restarts
                        // paging at page 1.
                        if (isRefresh || isFirst) {
                            communityList = info.getCommunityInfo();
                            pageIndex = 1;
                            if (isFirst){
                                isFirst = false;
                            }
                            isRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (isLoadMore) {
                            // Load-more pages are appended in the order the server sent them.
                            for (int i = 0; i < info.getCommunityInfo().size(); i++) {
                                communityList.add(info.getCommunityInfo().get(i));
                            }
                            isLoadMore = false;
                        }
                        cAdapter.refreshData(communityList);
                    } else {
                        endFailedLoad();
                    }
                } else {
                    // Calls still loading are ignored; only a finished failure shows the network
                    // error and ends the pending request.
                    if (!isLoading && !isSuccess) {
                        showShortToast("网络错误");
                        endFailedLoad();
                    }
                }
            }
        });
        xUtils.getHttpData(HttpMethod.GET, params);
    }

    /**
     * Ends a refresh or load-more that brought no page; a failed load-more asks for the same page
     * next time.
     */
    private void endFailedLoad() {
        if (isRefresh) {
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(false);
        } else if (isLoadMore) {
            isLoadMore = false;
            pageIndex--;
        }
    }

    /**
     * 跳转至社区帖子详情
     *
     * @param position 点击的item位置
     */
    public void gotoActivity(int position, boolean isGood, boolean isVideo) {
        // Remembers the like state at opening so onActivityResult can tell whether the detail
        // screen changed it.
        this.goDetailIsGood = isGood;
        String[] dataName = {"position", "id", "is_good", "is_video"};
        // position indexes communityList; request code 12580 is the one onActivityResult checks
        // for.
        Object[] data = {position, communityList.get(position).getId(), isGood, isVideo};
        startMyActivityForResult(CommunityDetailActivity_Two.class, 12580, dataName, data);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleItem, int total) {
        totalItemCount = total;
        // E.g. first 15 with 5 visible gives 20; with 20 rows in total the list is at its end.
        visibleEnd = first + visibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on any scroll state change, including the start of a drag, once the last row is
        // visible and no request is pending.
        if (totalItemCount == visibleEnd && !isLoadMore && !isRefresh) {
            isLoadMore = true;
            // The page is raised before the request; endFailedLoad lowers it again if the answer
            // brings nothing.
            pageIndex = pageIndex + 1;
            String url = "http://api.lubunu.com/community/getlist?pageIndex=" + pageIndex + "&pageNum=" + pageNum;
            getCommunityFromWeb(url);
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh && !isLoadMore) {
            isRefresh = true;
            // A refresh always asks for page 1; its answer sets pageIndex back to 1.
            String url = "http://api.lubunu.com/community/getlist?pageIndex=" + 1 + "&pageNum=" + pageNum;
            getCommunityFromWeb(url);
        }
    }

    @Override
    public void onItemClick(int position, boolean isGood,boolean isVideo) {
        gotoActivity(position, isGood,isVideo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "position" extra falls back to -1.
        if (requestCode == 12580 && resultCode == 10000) {
            int position = data.getIntExtra("position", -1);
            boolean isGood = data.getBooleanExtra("is_good",false);
            // The like count is adjusted only when the detail screen changed the state, passing
            // the state the post had when it was opened.
            if (goDetailIsGood != isGood){
                cAdapter.refreshGoodCount(position,goDetailIsGood);
            }
            cAdapter.refreshData(communityList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
