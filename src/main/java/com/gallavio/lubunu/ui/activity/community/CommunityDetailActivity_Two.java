/*
 * Shows one community post in full: author, date, like list, text, an image or video grid, and a
 * threaded reply list. The post is read from CommunityActivity's shared list at the passed index,
 * or for push launches is fetched and appended to a fresh list first. initView reads the extras
 * and finds the views, then runs DoInitView directly or from getPushData's callback; DoInitView
 * fills the header and then loads replies, builds the grid and attaches listeners. Replies are
 * fetched as text, cut into brace-delimited objects, parsed into tempComments, reordered by
 * DoSortComments and shown through CommunityDetail_Reply_Adapter. The like state and index go back
 * to the caller with result code 10000.
 */
package com.gallavio.lubunu.ui.activity.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CommunityDetail_Reply_Adapter;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Community;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityReply;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.activity.album.old.ShowVideoActivity;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.gallavio.lubunu.view.MyGridView;
import com.gallavio.lubunu.view.MyListView;
import com.yixia.weibo.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Serves as the click listener for the like, comment and send icons, the reply adapter's callback,
 * the item listener for both the reply list and the media grid, and the touch listener that loads
 * more replies at the bottom of the scroll view.
 */
@SuppressWarnings("all")
public class CommunityDetailActivity_Two extends BaseActivity implements View.OnClickListener, CommunityDetail_Reply_Adapter.onclickReturn, AdapterView.OnItemClickListener, View.OnTouchListener {
	public ScrollView				scrollview;
	public List<Community>			list;
	/**
	 * Starts from the "is_good" extra, is flipped only locally by the like icon, and is returned
	 * to the caller on back or title-back.
	 */
	public boolean					isgood	= false;
	/**
	 * Chooses the addComment branch: false posts a top-level comment, true posts a reply carrying
	 * parentcode.
	 */
	public boolean					isreply	= false;
	public boolean					isrefresh	= false;
	/**
	 * Guards paging: set when a bottom-of-scroll request starts, cleared when DoSetAdapterListview
	 * rebuilds the list, so one scroll produces one request.
	 */
	public boolean isfirst=false;
	/**
	 * Index of the shown post inside list; every header and grid read uses list.get(position).
	 */
	public int						position;
	public String					id;
	public LinearLayout				ll_send;
	public EditText					et_comment;
	public ImageView				send;
	public ImageView				headpic;
	public ImageView				like;
	public ImageView				comment;
	public TextView					nick;
	public TextView					date;
	public TextView					likenumber;
	public TextView					commentnumber;
	public TextView					content;
	public TextView					likepeople;
	public MyListView				mylistview;
	public MyGridView				contentpic;
	public String					parentcode;
	public String					parentNickName;
	/**
	 * After DoSortComments this holds the display order (top-level comments with replies placed
	 * below their parents) and backs the adapter, so row positions index into it.
	 */
	public List<CommunityComment>	ls_temps_Noparent;
	public List<CommunityComment>	ls_temps_Hasparent;
	public List<CommunityComment>	ls_temps_all;

	private boolean					isPush;
	public boolean					isvideo	= false;
	public ArrayList<String>		list_img		= new ArrayList<String>();
	public ArrayList<String>		list_video		= new ArrayList<String>();
	public ArrayList<String>		list_video_thumb	= new ArrayList<String>();
	/**
	 * Collects parsed comments across all loaded pages; it is cleared only before the re-fetch
	 * that follows a successful post.
	 */
	public List<CommunityComment>	tempComments	= new ArrayList<CommunityComment>();
	/**
	 * Page counter sent to getreply; starts at 1, raised on each bottom-of-scroll load, and reset
	 * to 1 after posting.
	 */
	private int						pageIndex		= 1;
	private int						pageNum		= 500;
	private View ll_detail_6;

	/**
	 * Reads launch extras. For push launches the list starts empty and is filled by getPushData;
	 * otherwise it is the same list object as CommunityActivity.communityList, not a copy.
	 */
	private void DoGetIntent() {
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		id = intent.getStringExtra("id");
		isgood = intent.getBooleanExtra("is_good", false);
		isvideo = intent.getBooleanExtra("is_video", false);
		isPush = intent.getBooleanExtra("is_push", false);
		if (isPush) {
			list = new ArrayList<Community>();
		} else {
			list = CommunityActivity.communityList;
		}
	}

	private void DoSetOnClickListener() {
		send.setOnClickListener(this);
		like.setOnClickListener(this);
		comment.setOnClickListener(this);
		mylistview.setOnItemClickListener(this);
		contentpic.setOnItemClickListener(this);
		scrollview.setOnTouchListener(this);

	}

	/**
	 * Fills the header from list.get(position), so it must run after DoFindView and after the post
	 * is in list. The reply request, grid and listeners are set up only when a network is present.
	 */
	private void DoInitView() {
		XUtils xUtils = new XUtils();
		LoadImageOptions options = new LoadImageOptions(headpic, list.get(position).getHeadImg(), R.drawable.comment_user_icon, R.drawable.comment_user_icon, 80, 80, 0, true, "10001", ImageView.ScaleType.CENTER_CROP);
		xUtils.loadImageByUrl(options);
		nick.setText(list.get(position).getNickName());
		date.setText(list.get(position).getCreateTime());
		if (isgood) {
			like.setImageResource(R.drawable.like_blue);
		} else {
			like.setImageResource(R.drawable.like_black);

		}
		// Joins at most nine liker nicknames with "、" and appends the total after the last one:
		// likers A, B, C with goodCount 12 give "A、B、C等12个人觉得很赞"; with no likers the text stays
		// empty and the row is hidden.
		String result = "";
		int size = list.get(position).getGoodPerson().size();
		if (size > 9) {
			size = 9;
		}
		for (int i = 0; i < size; i++) {
			result += list.get(position).getGoodPerson().get(i).getNickName();
			if (i == size - 1) {
				result += "等" + list.get(position).getGoodCount() + "个人觉得很赞";
			} else {
				result += "、";
			}
		}
		likepeople.setText(result);
		if (list.get(position).getGoodPerson().size() == 0) {
			ll_detail_6.setVisibility(View.GONE);
		}
		likenumber.setText(list.get(position).getGoodCount() + "");
		commentnumber.setText(list.get(position).getReplyCount() + "");
		// The content view is made visible only when the decoded description is non-empty.
		if (!DensityUtil.toDecode(list.get(position).getDescription()).equals("")) {
			content.setVisibility(View.VISIBLE);
			content.setText(DensityUtil.toDecode(list.get(position).getDescription()));
		}
		content.setText(DensityUtil.toDecode(list.get(position).getDescription()));
		// A network type of 0 is treated as offline; the page then shows only the header and
		// nothing is clickable.
		if (NetworkUtil.getNetworkType(getApplicationContext()) != 0) {
			getComment(id, position);
			DoSetAdapterGirdView();
			DoSetOnClickListener();
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests one page of replies and appends what it parses to tempComments, so successive pages
	 * accumulate. posi is not read.
	 */
	private void getComment(String id, int posi) {
		String url = "http://api.sample-host.example/community/getreply?id=" + id + "&pageIndex=" + pageIndex + "&pageNum=" + pageNum;
		XUtils xUtils = new XUtils();
		RequestParams params = setEncrypt(url);
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
				if (isSuccess) {
					Gson gson = new Gson();
					List<String> results = new ArrayList<String>();
					// Each '{' starts a substring copied up to the next '}'. After a match i
					// becomes j+1 and the loop's i++ also runs, so for [{"a":1},{"b":2}] the first
					// object spans indexes 1–7 and scanning resumes at index 9, the next '{'.
					char[] c = result.toCharArray();
					for (int i = 0; i < c.length; i++) {
						if (c[i] != '{') {
							;
						} else {
							String temp = "";
							for (int j = i; j < c.length; j++) {
								if (c[j] != '}') {
									temp = temp + c[j];
								} else {
									temp = temp + c[j];
									results.add(temp);

									i = j + 1;
									break;
								}
							}
						}
					}
					// The adapter is rebuilt only when at least one object was found; an empty
					// page leaves isfirst set, so no further page is requested.
					if (results.size() != 0) {
						for (int i = 0; i < results.size(); i++) {
							tempComments.add(gson.fromJson(results.get(i), CommunityComment.class));
						}
						DoSetAdapterListview();
					}
				}
			}

		});
		xUtils.getHttpData(HttpMethod.GET, params);
	}

	/**
	 * Sorting must come first because the adapter is built on the ordered list; clearing isfirst
	 * re-enables loading the next page.
	 */
	private void DoSetAdapterListview() {
		DoSortComments();
		r_adapter = new CommunityDetail_Reply_Adapter(ls_temps_Noparent, getApplicationContext(), this);
		mylistview.setAdapter(r_adapter);
		isfirst=false;
	}

	public CommunityDetail_Reply_Adapter	r_adapter;

	/**
	 * Comments with an empty parentCode are roots; every comment needs a non-null parentCode or
	 * the equals call throws. Each reply is inserted directly after the first comment whose code
	 * matches its parentCode, so a later-placed sibling lands above an earlier one.
	 */
	private void DoSortComments() {
		ls_temps_Noparent = new ArrayList<CommunityComment>();
		ls_temps_Hasparent = new ArrayList<CommunityComment>();
		ls_temps_all = tempComments;
		for (int i = 0; i < ls_temps_all.size(); i++) {
			if (ls_temps_all.get(i).getParentCode().equals("")) {
				ls_temps_Noparent.add(ls_temps_all.get(i));
			} else {
				ls_temps_Hasparent.add(ls_temps_all.get(i));
			}
		}
		// Repeats passes because a reply can only be placed once its parent is in the list, and
		// because removing at j shifts the next reply into j, which the j++ then skips. Example:
		// roots A, B; c under A; d under c. Pass 1 gives [A, c, B]; pass 2 gives [A, c, d, B]; the
		// list is then empty and the loop stops.
		while (true) {
			if (ls_temps_Hasparent.size() <= 0) {
				break;
			}
			int size_noparent = ls_temps_Noparent.size();
			int size_hasparent = ls_temps_Hasparent.size();
			int size_before = size_hasparent;
			for (int j = 0; j < size_hasparent; j++) {
				for (int k = 0; k < size_noparent; k++) {
					if (ls_temps_Hasparent.get(j).getParentCode().equals(ls_temps_Noparent.get(k).getCode())) {
						ls_temps_Noparent.add(k + 1, ls_temps_Hasparent.get(j));
						ls_temps_Hasparent.remove(j);
						size_noparent = ls_temps_Noparent.size();
						size_hasparent = ls_temps_Hasparent.size();
						break;
					}
				}
			}
			// replies whose parent is not in the list can never be placed
			if (ls_temps_Hasparent.size() == size_before) {
				break;
			}
		}
	}

	/**
	 * Fills list_video and list_video_thumb, or list_img, with the URLs the full-screen viewers
	 * receive in onItemClick, then sets the grid to one column for one item, two for two, and
	 * three for more.
	 */
	private void DoSetAdapterGirdView() {
		if (isvideo) {
			if (list.get(position).getVideo().size() > 0) {
				for (int i = 0; i < list.get(position).getVideo().size(); i++) {
					list_video.add(list.get(position).getVideo().get(i).getVideoUrl());
					list_video_thumb.add(list.get(position).getVideo().get(i).getUrl());
				}
				GridViewAdapter_Video gva_video = new GridViewAdapter_Video(getApplicationContext(), list.get(position).getVideo(), isvideo);
				contentpic.setAdapter(gva_video);
				if (list.get(position).getVideo().size() > 0) {
					if (list.get(position).getVideo().size() == 1) {
						contentpic.setNumColumns(1);
					} else if (list.get(position).getVideo().size() == 2) {
						contentpic.setNumColumns(2);
					} else if (list.get(position).getVideo().size() >= 1) {
						contentpic.setNumColumns(3);
					}
				}
			}
		} else {
			if (list.get(position).getImg().size() > 0) {
				for (int i = 0; i < list.get(position).getImg().size(); i++) {
					list_img.add(list.get(position).getImg().get(i).getUrl());
				}
				GridViewAdapter gva = new GridViewAdapter(getApplicationContext(), list.get(position).getImg(), isvideo);
				contentpic.setAdapter(gva);
				if (list.get(position).getImg().size() > 0) {
					if (list.get(position).getImg().size() == 1) {
						contentpic.setNumColumns(1);
					} else if (list.get(position).getImg().size() == 2) {
						contentpic.setNumColumns(2);
					} else if (list.get(position).getImg().size() >= 1) {
						contentpic.setNumColumns(3);
					}
				}
			}
		}
	}

	/**
	 * Must run before DoInitView or getPushData, which dereference these views.
	 */
	private void DoFindView() {
		scrollview = (ScrollView) findViewById(R.id.comm_scrollview);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		send = (ImageView) findViewById(R.id.iv_send_detaile);
		headpic = (ImageView) findViewById(R.id.iv_detail_head);
		like = (ImageView) findViewById(R.id.iv_detail_like);
		comment = (ImageView) findViewById(R.id.iv_detail_comment);
		nick = (TextView) findViewById(R.id.tv_detail_nick);
		date = (TextView) findViewById(R.id.tv_detail_date);
		likenumber = (TextView) findViewById(R.id.tv_detail_likenumber);
		commentnumber = (TextView) findViewById(R.id.tv_detail_commentnumber);
		content = (TextView) findViewById(R.id.tv_detail_content);
		likepeople = (TextView) findViewById(R.id.tv_detail_people);
		contentpic = (MyGridView) findViewById(R.id.gv_detail_pic);
		mylistview = (MyListView) findViewById(R.id.reply_listview);
		et_comment = (EditText) findViewById(R.id.et_reply_detail);
		ll_detail_6 = findViewById(R.id.ll_detail_6);

	}

	@Override
	public int bindLayout() {
		return R.layout.community_detail_item;
	}

	@Override
	public Activity addToExitGroup() {
		return CommunityDetailActivity_Two.this;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// Order matters: the extras decide isPush and position, and the views must exist before
		// either branch fills them.
		setCommonTitleStyle(R.string.action_back, R.string.detail, null, R.drawable.back, null, R.color.main_color, R.color.main_color);
		DoGetIntent();
		DoFindView();
		if (isPush) {
			getPushData();
		} else {
			DoInitView();
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Acts on every touch mode except ACTION_UP and returns the same result as onBackPressed.
		if (touchMode != MotionEvent.ACTION_UP) {
			Intent intent = new Intent();
			intent.putExtra("is_good", isgood);
			intent.putExtra("position", position);
			setResult(10000, intent);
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

	@Override
	public void onClick(View v) {
		// Only the local count, icon and isgood change; no request is sent. The count is parsed
		// back from the displayed text, so that text must stay an integer.
		if (v.getId() == R.id.iv_detail_like) {
			if (!isgood) {
				likenumber.setText((Integer.parseInt(likenumber.getText().toString()) + 1) + "");
				like.setImageResource(R.drawable.like_blue);
				isgood = true;
			} else {
				likenumber.setText((Integer.parseInt(likenumber.getText().toString()) - 1) + "");
				like.setImageResource(R.drawable.like_black);
				isgood = false;
			}
		} else if (v.getId() == R.id.iv_detail_comment) {
			// Scrolls down to the input, toggles the focus of ll_send, and switches back to
			// top-level comment mode with the default hint.
			scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			SetFocuse(true);
			SetFocuse(false);
			Do_SetIsReply(false);
			et_comment.setHint("我的评论");
		} else if (v.getId() == R.id.iv_send_detaile) {
			// Text must be 1 to 140 characters; a logged-out user is sent to LoginActivity instead
			// of posting.
			String commentText = et_comment.getText().toString();
			if (commentText.length() <= 0) {
				showShortToast("评论不能为空");
			} else if (commentText.length() > 140) {
				showShortToast("评论内容超过太长");
			} else if (LoginUtils.isLogin()) {
				if (NetworkUtil.getNetworkType(getApplicationContext()) == 0) {
					showShortToast("网络已断开，请检查你的网络！");
				} else {
					addComment(commentText, MyApplication.getInstance().getUserInfo().getNickname(), isreply);
				}
			} else {
				startMyActivity(LoginActivity.class);
			}
		}
	}

	/**
	 * Both branches post the post id, user code and encoded text; only the reply branch adds
	 * parentcode. On status 1 a local CommunityReply is added to the shared list entry, with any
	 * exception from that step ignored, and page one is fetched again into a cleared tempComments.
	 */
	private void addComment(final String commentText, final String Nickname, boolean isreply) {
		if (!isreply) {
			XUtils xUtils = new XUtils();
			RequestParams params = setEncrypt("http://api.sample-host.example/community/addreply");
			params.addBodyParameter("id", id);
			params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());
			params.addBodyParameter("content", DensityUtil.toEncode(commentText));
			xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

				@Override
				public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
					try {
						if (isSuccess) {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							// getString throws JSONException when "data" is missing, which skips
							// the success handling even when status is 1.
							jsonObject.getString("data");
							if (status == 1) {
								et_comment.setText("");
								showShortToast("评论成功");

								CommunityReply reply = new CommunityReply();
								reply.setContent(commentText);
								reply.setNickName(MyApplication.getInstance().getUserInfo().getNickname());
								try {
									CommunityActivity.communityList.get(position).getReplies().add(reply);
								} catch (Exception e) {
								}
								// Only top-level comments raise the displayed comment count; the
								// reply branch leaves it unchanged.
								commentnumber.setText((Integer.parseInt(commentnumber.getText().toString()) + 1) + "");
								// 仍只加载第一页
								pageIndex = 1;
								tempComments.clear();
								getComment(id, position);
							} else if (status == 0) {
								showShortToast(jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
			xUtils.getHttpData(HttpMethod.POST, params);
		} else {
			XUtils xUtils = new XUtils();
			RequestParams params = setEncrypt("http://api.sample-host.example/community/addreply");
			params.addBodyParameter("id", id);
			params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());
			params.addBodyParameter("content", DensityUtil.toEncode(commentText));
			params.addBodyParameter("parentcode", parentcode);
			xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

				@Override
				public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
					try {
						if (isSuccess) {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							jsonObject.getString("data");
							if (status == 1) {
								et_comment.setText("");
								et_comment.setHint("我的评论");
								showShortToast("回复成功");

								CommunityReply reply = new CommunityReply();
								// The locally stored reply text is prefixed with "@" and the
								// parent's nickname, e.g. "@Ann:thanks".
								reply.setContent("@" + parentNickName + ":" + commentText);
								reply.setNickName(MyApplication.getInstance().getUserInfo().getNickname());
								try {
									CommunityActivity.communityList.get(position).getReplies().add(reply);
								} catch (Exception e) {
								}
								// Returns to top-level comment mode, so the next send posts
								// without a parentcode unless a row is tapped again.
								Do_SetIsReply(false);
								// 仍只加载第一页
								pageIndex = 1;
								tempComments.clear();
								getComment(id, position);

							} else if (status == 0) {
								showShortToast(jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
			xUtils.getHttpData(HttpMethod.POST, params);
		}
	}

	private void Do_SetIsReply(boolean b) {
		isreply = b;
	}

	/**
	 * 提示对话框，没登陆跳转至登陆界面
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.isconfirm_exit2);
		builder.setPositiveButton(R.string.yes, new PositiveButtonListener());
		builder.setNegativeButton(R.string.no, new NegativeButtonListener());
		builder.create().show();
	}

	/**
	 * 点击确认按钮
	 */
	private class PositiveButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the login screen and finishes this detail page.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 点击取消按钮
	 */
	private class NegativeButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Sets both focusable flags on ll_send and then asks it for focus, which can only succeed when
	 * focuse is true.
	 */
	public void SetFocuse(boolean focuse) {
		ll_send.setFocusable(focuse);
		ll_send.setFocusableInTouchMode(focuse);
		ll_send.requestFocus();
	}

	@Override
	public void onclickRet(int posi) {
		if (LoginUtils.isLogin()) {
			scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			SetFocuse(true);
			SetFocuse(false);
			Do_SetIsReply(true);
			parentcode = ls_temps_Noparent.get(posi).getCode();
			parentNickName = ls_temps_Noparent.get(posi).getNickName();
			et_comment.setHint(MyApplication.getInstance().getUserInfo().getNickname() + " 回复 " + parentNickName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.reply_listview) {
			if (LoginUtils.isLogin()) {
				Log.i("qqq", position + "//");
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				SetFocuse(true);
				SetFocuse(true);
				Do_SetIsReply(true);
				parentcode = ls_temps_Noparent.get(position).getCode();
				parentNickName = ls_temps_Noparent.get(position).getNickName();
				et_comment.setHint(MyApplication.getInstance().getUserInfo().getNickname() + " 回复 " + parentNickName);
			}
		} else if (parent.getId() == R.id.gv_detail_pic) {
			if (isvideo) {
				Intent intent = new Intent();
				// The viewers receive a 1-based index: the first grid cell is sent as 1.
				intent.putExtra("position", position + 1);
				intent.putStringArrayListExtra("thumb_path", list_video_thumb);
				intent.putStringArrayListExtra("video_path", list_video);
				intent.setClass(getApplicationContext(), ShowVideoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE, position + 1);
				intent.putStringArrayListExtra(ShowAlbumActivity.DATA_KEY_PHOTO, list_img);
				intent.setClass(getApplicationContext(), ShowAlbumActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int scrollY = v.getScrollY();
			int height = v.getHeight();
			int scrollViewMeasuredHeight = scrollview.getChildAt(0).getMeasuredHeight();
			if (scrollY == 0) {
				Log.i("xxx", "顶");
			}
			if ((scrollY + height == scrollViewMeasuredHeight)&&!isfirst) {
				Log.i("xxx", "底");
				pageIndex++;
				isrefresh = true;
				isfirst=true;
				getComment(id, position);
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * Grid adapter for image posts; one holder field is reused for whichever row is being bound.
	 */
	class GridViewAdapter extends BaseAdapter {
		private List<CommunityImg>	data	= new ArrayList<CommunityImg>();
		Context						context;
		LayoutInflater				inflater;
		ViewHolder					holder;
		boolean						isvedio;

		public GridViewAdapter(Context context, List<CommunityImg> list, boolean isvedio) {
			this.data = list;
			this.context = context;
			this.isvedio = isvedio;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XUtils xUtils = new XUtils();
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.themedetails_item, null);

				holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cell height depends on item count; with a 1080-pixel-wide screen one item gives 432,
			// two give 486 and three or more give 324. widthPixels is divided as an int before the
			// 0.9 factor.
			ViewGroup.LayoutParams lp = holder.iv_details.getLayoutParams();
			if (data.size() == 1) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4);
			} else if (data.size() == 2) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 2 * 0.9);
			} else {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 3 * 0.9);
			}
			holder.iv_details.setLayoutParams(lp);
			// The play overlay is hidden for image cells; a recycled view keeps whatever
			// visibility it already had.
			if (!isvedio) {
				holder.iv_play.setVisibility(View.INVISIBLE);
			}
			LoadImageOptions options = new LoadImageOptions(holder.iv_details, data.get(position).getUrl(), R.drawable.picholder_three, R.drawable.picholder_three, 180, 180, 0, false, "10000", ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
			return convertView;
		}
	}

	/**
	 * Same sizing and loading as GridViewAdapter, used for video posts; it is only built with
	 * isvedio true, so the play overlay stays visible.
	 */
	class GridViewAdapter_Video extends BaseAdapter {
		private List<CommunityVideo>	data	= new ArrayList<CommunityVideo>();
		Context							context;
		ViewHolder_Video				holder;
		boolean							isvedio;

		public GridViewAdapter_Video(Context context, List<CommunityVideo> list, boolean isvedio) {
			this.data = list;
			this.context = context;
			this.isvedio = isvedio;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XUtils xUtils = new XUtils();
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder_Video();
				convertView = View.inflate(context, R.layout.themedetails_item, null);

				holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Video) convertView.getTag();
			}
			ViewGroup.LayoutParams lp = holder.iv_details.getLayoutParams();
			if (data.size() == 1) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4);
			} else if (data.size() == 2) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 2 * 0.9);
			} else {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 3 * 0.9);
			}
			holder.iv_details.setLayoutParams(lp);
			if (!isvedio) {
				holder.iv_play.setVisibility(View.INVISIBLE);
			}
			LoadImageOptions options = new LoadImageOptions(holder.iv_details, data.get(position).getUrl(), R.drawable.picholder_three, R.drawable.picholder_three, 180, 180, 0, false, "10000", ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
			return convertView;
		}
	}

	/**
	 * Cached as the row view's tag so recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		public ImageView	iv_details;
		public ImageView	iv_play;
	}

	class ViewHolder_Video {
		public ImageView	iv_details;
		public ImageView	iv_play;
	}

	@Override
	public void onBackPressed() {
		// Hands the like state and index back with result code 10000 before the default back
		// handling closes the page.
		Intent intent = new Intent();
		intent.putExtra("is_good", isgood);
		intent.putExtra("position", position);
		setResult(10000, intent);
		super.onBackPressed();
	}

	/**
	 * Push launch path: the fetched post is appended to the fresh list, so DoInitView then reads
	 * list.get(position) and position must be 0, the default when the extra is absent. Nothing is
	 * shown if the request fails.
	 */
	private void getPushData() {
		XUtils xUtils = new XUtils();
		RequestParams params = setEncrypt("http://api.sample-host.example/community/get");
		params.addBodyParameter("id", id);
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
				if (isSuccess) {
					list.add(new Gson().fromJson(result, Community.class));
					DoInitView();
				}
			}

		});
		xUtils.getHttpData(HttpMethod.GET, params);
	}
}
