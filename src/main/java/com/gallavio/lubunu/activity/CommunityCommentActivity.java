/*
 * Shows the replies to one community post in a paged list and lets a logged-in user post a new
 * reply. onCreate reads the post id, loads the first page and wires pull-to-refresh and load-more
 * to getComment. getComment keeps pageIndex and the comments list in step with what the ListView
 * shows. The reply editor is a full-screen PopupWindow built by showPopwindow, and
 * popupInputMethodWindow then raises the keyboard. The editor's release button calls addComment,
 * whose success closes the popup and reloads page one without reporting to the pull layout.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CommunityCommentAdapter;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.gallavio.lubunu.view.PullToRefreshLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：社区评论
 */
public class CommunityCommentActivity extends Activity {
    /**
     * Reassigned by onCreate and popupInputMethodWindow; it is used only to post delayed UI work
     * on the main thread.
     */
    private Handler handler;
    /**
     * The open editor popup, or null once it is dismissed. Both the backdrop tap and a successful
     * post dismiss it and set it back to null, so the null check keeps it from being dismissed
     * twice.
     */
    private PopupWindow popupWindow;
    /**
     * Text read from the editor when release is tapped. addComment sends this value, so it must be
     * set before that call.
     */
    private String mComment;
    /**
     * Post id from the "id" extra. It is sent with both the reply-list request and the new reply.
     */
    private String id;
    /**
     * Captured in onLoadMore before the request, so that onSuccess can scroll back near the same
     * row after the adapter is replaced.
     */
    private int firstVisiblePosition;
    /**
     * Rows the adapter shows. A refresh that returns results replaces the list; a load-more
     * appends to it.
     */
    private List<CommunityComment> comments = new ArrayList<>();
    @ViewInject(R.id.PullToRefreshLayout_comment_community)
    private PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.lv_comment_community)
    private ListView listView;
    private int pageNum = 10;
    /**
     * The 1-based page last asked for. A refresh resets it to 1, a load-more raises it before the
     * request, and onFailure undoes that raise. Example: with pages 1 and 2 loaded it is 2; a
     * failed load-more moves it to 3 and back to 2.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_community);
        ViewUtils.inject(this);
        StatusBarUtil.setActionBar(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // The first load passes manual=false, so no finish call goes to the pull layout, because
        // no gesture started it.
        getComment(true, false);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getComment(true, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Recorded before the request, while the old adapter is still in place.
                firstVisiblePosition = listView.getFirstVisiblePosition();
                getComment(false, true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

            }
        });
        // The detail page passes "true" from its write box and "false" from its view-comments
        // link; only "true" opens the editor at once.
        String flag = intent.getStringExtra("writecomment");
        if (flag.equals("true")) {
            // open the comment editor once the activity is shown
            handler = new Handler();
            // The 500 ms delay gives the activity window time to attach before the popup is shown
            // over it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopwindow();
                    popupInputMethodWindow();
                }
            }, 500);
        }

    }

    @OnClick(R.id.et_writecomment_community)
    private void onClickEditText(View v) {
        showPopwindow();
        popupInputMethodWindow();
    }

    public void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_write_comment, null);
        // A new popup is built on every call and replaces the field. Being focusable lets its
        // EditText take input, and SOFT_INPUT_ADJUST_RESIZE shrinks the content above the keyboard
        // over a dimmed background.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The dimmed area around the input box; tapping it closes the editor without posting.
        View v = view.findViewById(R.id.view_popupwindow_write_comment);
        final EditText editText = (EditText) view.findViewById(R.id.et_writecomment_popwindow);
        TextView release = (TextView) view.findViewById(R.id.tv_release_popwindow);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order. Empty text shows a toast. Otherwise the reply is posted
                // only when LoginUtils.isLogin is true and the network type is not 0; if the login
                // check fails, this handler does nothing more.
                mComment = editText.getText().toString();
                if (mComment.length() <= 0) {
                    GeneralMethodUtils.showToast(CommunityCommentActivity.this, "评论不能为空");
                } else if (LoginUtils.isLogin(CommunityCommentActivity.this)) {
                    if (NetworkUtil.getNetworkType(CommunityCommentActivity.this) == 0) {
                        GeneralMethodUtils.showToast(CommunityCommentActivity.this, "网络已断开，请检查你的网络！");
                    } else {
                        addComment();
                    }
                }
            }
        });

    }

    /**
     * Posts the post id, the current user's code and mComment on params that start from
     * GeneralMethodUtils.setEncrypt(). It reads MyApplication.user and is reached only after the
     * login check in the release handler.
     */
    private void addComment() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = GeneralMethodUtils.setEncrypt();
        params.addBodyParameter("id", id);
        params.addBodyParameter("usercode", MyApplication.user.getUserCode());
        params.addBodyParameter("content", mComment);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.app.example/community/addreply", params, new RequestCallBack<String>() {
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
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 closes the popup and reloads page one with manual=false. Status 0
                    // shows the server's msg, and any other status is ignored.
                    if (status == 1) {
                        GeneralMethodUtils.showToast(CommunityCommentActivity.this, "评论成功");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        getComment(true, false);
                    } else if (status == 0) {
                        String msg = jsonObject.getString("msg");
                        GeneralMethodUtils.showToast(CommunityCommentActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void popupInputMethodWindow() {
        handler = new Handler();
        // A zero delay still runs the toggle after the current message, so it comes after the
        // popup shown just before in the same sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 0);
    }

    /**
     * isRefresh chooses page one or the next page. manual says a pull gesture started this load,
     * so the matching refreshFinish or loadmoreFinish call goes to the layout only in that case.
     */
    private void getComment(final Boolean isRefresh, final Boolean manual) {
        // A network type of 0 counts as offline: nothing is requested and pageIndex is left as it
        // is.
        if (NetworkUtil.getNetworkType(this) == 0) {
            GeneralMethodUtils.showToast(this, "网络已断开，请检查你的网络！");
            if (isRefresh && manual) {
                pullToRefreshLayout.refreshFinish(0);
            } else if (!isRefresh && manual) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        } else {
            HttpUtils httpUtils = new HttpUtils();
            String url = "";
            // Example with pageNum 10: a refresh requests pageIndex=1&pageNum=10, and a following
            // load-more requests pageIndex=2&pageNum=10.
            if (isRefresh) {
                pageIndex = 1;
                url = "http://api.app.example/community/getreply?id=" + id + "&pageIndex=1&pageNum=" + pageNum;

            } else {
                pageIndex++;
                url = "http://api.app.example/community/getreply?id=" + id + "&pageIndex=" + pageIndex + "&pageNum=" + pageNum;
            }

            RequestParams params =GeneralMethodUtils.setEncrypt();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // the page that failed is asked for again by the next load-more
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    if (isRefresh && manual) {
                        pullToRefreshLayout.refreshFinish(1);
                    } else if (!isRefresh && manual) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    try {
                        List<CommunityComment> list = new ArrayList<CommunityComment>();
                        // The body is read as a JSON array of comment objects; each object is
                        // turned back into a string and mapped to CommunityComment by Gson. A
                        // JSONException is only printed.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommunityComment comment = gson.fromJson(jsonObject.toString(), CommunityComment.class);
                            list.add(comment);
                        }
                        if (isRefresh) {
                            if (manual) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                            // An empty first page leaves the previous list and adapter in place.
                            if (list.size() > 0) {
                                comments = list;
                                listView.setAdapter(new CommunityCommentAdapter(comments, CommunityCommentActivity.this));
                            }

                        } else {
                            if (manual) {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                            if (list.size() > 0) {
                                comments.addAll(list);
                                // A new adapter over the longer list resets the scroll.
                                // setSelectionFromTop then puts the row saved in onLoadMore 100 px
                                // above the top edge.
                                listView.setAdapter(new CommunityCommentAdapter(comments, CommunityCommentActivity.this));
                                listView.setSelectionFromTop(firstVisiblePosition, -100);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    @OnClick(R.id.rl_back_community_comment)
    private void onClickBack(View v) {
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        // Both exits play the same slide-out-to-right transition after finish.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
    }
}
