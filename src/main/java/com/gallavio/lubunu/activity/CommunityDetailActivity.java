/*
 * Shows one community post as a pager of its images or videos, with a page counter, and links to
 * its comments. onCreate reads two extras: wid selects the post fetched from the server, while id
 * is handed on to CommunityCommentActivity. The GET response is mapped by Gson to CommunityDetail,
 * and only after that does initViewPager fill in the title, counter and adapter. Until the request
 * succeeds, community, imgs and videos stay null.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CommunityDetailPagerAdapter;
import com.gallavio.lubunu.entity.CommunityDetail;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：社区详情
 */
public class CommunityDetailActivity extends Activity {
    @ViewInject(R.id.tv_currentpage_community_detail)
    private TextView tv_current;
    @ViewInject(R.id.tv_totalpage_community_detail)
    private TextView tv_total;
    @ViewInject(R.id.vp_community_detail)
    private ViewPager viewPager;
    /**
     * Passed to CommunityCommentActivity as its "id" extra; it is not used to load this page.
     */
    private String id;
    @ViewInject(R.id.tv_title_pager_community_detail)
    private TextView title;
    private CommunityDetail community;
    private List<CommunityImg> imgs;
    private List<CommunityVideo> videos;
    /**
     * Key of the post requested from the server.
     */
    private String wid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        wid = intent.getStringExtra("wid");
        getCommunityDetailFromWeb();
    }


    private void getCommunityDetailFromWeb() {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://api.app.example/community/get?id=" + wid;
        RequestParams params = GeneralMethodUtils.setEncrypt();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response is parsed into a JSONObject first, so text that is not a JSON
                    // object lands in the catch and never reaches initViewPager.
                    community = gson.fromJson(jsonObject.toString(), CommunityDetail.class);
                    initViewPager();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewPager() {
        title.setText(community.getTitle());
        tv_current.setText("1");
        imgs = community.getImg();
        videos = community.getVideo();
        // The total shows the image count when there are any images, otherwise the video count. If
        // both lists are empty, the layout's text is left unchanged. Example: 3 images and 2
        // videos give a total of 3.
        if (imgs.size() > 0) {
            tv_total.setText(String.valueOf(imgs.size()));
        } else if (videos.size() > 0) {
            tv_total.setText(String.valueOf(videos.size()));
        }
        // The adapter receives both lists and decides what each page shows.
        viewPager.setAdapter(new CommunityDetailPagerAdapter(CommunityDetailActivity.this, imgs, videos));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and the counter at 1, so position 2 shows "3".
                tv_current.setText(String.valueOf(position + 1));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @OnClick(R.id.ll_back_fill_registeruser_info)
    private void onClickBack(View v) {
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
    }

    @OnClick(R.id.et_writecomment_community_detail)
    public void onClickEditText(View v) {

        // "true" makes the comment screen open its editor and keyboard right away.
        GeneralMethodUtils.startActivity(this, CommunityCommentActivity.class, new String[]{"writecomment", "id"}, new String[]{"true", id});
        overridePendingTransition(R.anim.in_from_right, R.anim.anim_static);
    }

    @OnClick(R.id.tv_checkcomment_community_detail)
    private void OnClickComment(View v) {
        // "false" opens the comment list without the editor.
        GeneralMethodUtils.startActivity(this, CommunityCommentActivity.class, new String[]{"writecomment", "id"}, new String[]{"false", id});
        overridePendingTransition(R.anim.in_from_right, R.anim.anim_static);
    }
}
