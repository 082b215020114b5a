/*
 * Binds a list of community posts to rows that show the author, text, date, like count, likers, up
 * to three newest replies and a grid of pictures or video thumbnails. refreshData stores the list
 * and rebuilds the per-row isLiked and isVideo arrays. getView, the nested GridViewAdapter and the
 * click listeners all index those arrays by row position, so refreshData must run before rows are
 * drawn. A like tap goes through addGoodCount, which updates the local ThreeCountBLL store, sends
 * a GET request and redraws the row. A comment tap opens showPopwindow, whose send button posts
 * through addComment and appends the reply once the server accepts it.
 */
package com.gallavio.lubunu.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Community;
import com.gallavio.lubunu.bean.CommunityDetail2;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityReply;
import com.gallavio.lubunu.bean.ThreeCount;
import com.gallavio.lubunu.db.CommunityBLL;
import com.gallavio.lubunu.db.ThreeCountBLL;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.activity.album.old.ShowVideoActivity;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.gallavio.lubunu.util.xutils.XUtils.GetHttpDataListener;
import com.gallavio.lubunu.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class NewCommunityAdapter extends BaseAdapter {
	/**
	 * Replaced on every getView call by the current row's media list, then handed to that row's
	 * GridViewAdapter.
	 */
	private List<CommunityImg> data;
	private List<CommunityDetail2> data2;
	private ViewHolder holder;
	private Context context;
	private ThreeCountBLL threeCountBLL;
	/**
	 * One like flag per row, sized and filled by refreshData from the local store; getView and the
	 * listeners index it by row position.
	 */
	private boolean[] isLiked;
	private boolean isLogin = true;
	private CommunityBLL cBll;
	private GridViewAdapter gAdapter;
	/**
	 * One flag per row, written by getView: true when the post has no images, so its grid shows
	 * video thumbnails with a play overlay.
	 */
	private boolean[] isVideo;
	private OnItemClickListener onItemClickListener;
	private Handler handler;
	/**
	 * The single popup tracked by the adapter; showPopwindow overwrites it and addComment's
	 * success callback dismisses whichever one it holds.
	 */
	private PopupWindow popupWindow;
	private String mComment;
	private String writeId;
	/**
	 * Assigned, not copied, by refreshData, so GoodCount and Replies changes made here land in the
	 * caller's Community objects.
	 */
	private List<Community> list = new ArrayList<Community>();

	/**
	 * threeCountBLL is created before refreshData runs because refreshData queries it once per
	 * post.
	 */
	public NewCommunityAdapter(Context context, List<Community> list,
			OnItemClickListener onItemClickListener) {
		this.data = new ArrayList<CommunityImg>();
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		threeCountBLL = new ThreeCountBLL();
		cBll = new CommunityBLL();
		refreshData(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.community_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.iv_liketwo = (ImageView) convertView
					.findViewById(R.id.iv_liketwo);
			holder.iv_send = (ImageView) convertView.findViewById(R.id.iv_send);
			holder.tv_commentnumber = (TextView) convertView
					.findViewById(R.id.tv_commentnumber);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_likenumber = (TextView) convertView
					.findViewById(R.id.tv_likenumber);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.tv_people = (TextView) convertView
					.findViewById(R.id.tv_people);
			holder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply_one);
			holder.tv_reply_three = (TextView) convertView
					.findViewById(R.id.tv_reply_three);
			holder.tv_reply_two = (TextView) convertView
					.findViewById(R.id.tv_reply_two);
			holder.et_reply = (TextView) convertView.findViewById(R.id.et_reply);
			holder.ll_6 = (LinearLayout) convertView.findViewById(R.id.ll_6);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebuilt on every bind because a recycled row would otherwise keep the
		// position of the post it showed before.
		holder.ll_1.setOnClickListener(new AllViewClickListener(position));
		// A post without images is treated as a video post: each video becomes a CommunityImg
		// whose code holds the video URL and whose url holds the thumbnail. The click handler
		// later sends these as video_path and thumb_path.
		if (list.get(position).getImg() == null
				|| list.get(position).getImg().size() == 0) {
			isVideo[position] = true;
			List<CommunityImg> videoItems = new ArrayList<CommunityImg>();
			for (int i = 0; i < list.get(position).getVideo().size(); i++) {
				CommunityImg img = new CommunityImg();
				img.setCode(list.get(position).getVideo().get(i).getVideoUrl());
				img.setId(list.get(position).getVideo().get(i).getId());
				img.setUrl(list.get(position).getVideo().get(i).getUrl());
				videoItems.add(img);
			}
			data = videoItems;
			// Column count follows the item count: 3 or more items give 3 columns, 2 give 2, and 0
			// or 1 give 1.
			if (data.size() >= 3) {
				holder.gv_pic.setNumColumns(3);
			} else if (data.size() == 2) {
				holder.gv_pic.setNumColumns(2);
			} else {
				holder.gv_pic.setNumColumns(1);
			}
		} else {
			isVideo[position] = false;
			data = list.get(position).getImg();
			if (data.size() >= 3) {
				holder.gv_pic.setNumColumns(3);
			} else if (data.size() == 2) {
				holder.gv_pic.setNumColumns(2);
			} else {
				holder.gv_pic.setNumColumns(1);
			}
		}
		// Each bind gets a new grid adapter carrying this row's position, which the grid uses to
		// read isVideo for the row.
		gAdapter = new GridViewAdapter(context, data, position);
		holder.gv_pic.setAdapter(gAdapter);
		// A null head image shows the default user icon; otherwise the image is loaded at 80x80,
		// with the same icon as placeholder and error image.
		if (list.get(position).getHeadImg() == null) {
			holder.iv_head.setImageResource(R.drawable.comment_user_icon);
		} else {
			XUtils xUtils = new XUtils();
			LoadImageOptions options = new LoadImageOptions(holder.iv_head,
					list.get(position).getHeadImg(),
					R.drawable.comment_user_icon, R.drawable.comment_user_icon,
					80, 80, 0, true, "10000", ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
		}

		holder.tv_commentnumber.setText(list.get(position).getCommentCount());
		if (list.get(position).getDescription() == null
				|| list.get(position).getDescription().length() == 0) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setText(DensityUtil.toDecode(list.get(position)
					.getDescription()));
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		holder.tv_date.setText(list.get(position).getCreateTime());
		// Appending "" makes the count a String, so setText does not take the int overload that
		// treats its argument as a resource id.
		holder.tv_likenumber.setText(list.get(position).getGoodCount() + "");
		holder.tv_nick.setText(list.get(position).getNickName());
		holder.tv_commentnumber.setText(list.get(position).getReplyCount()
				+ "");

		// All three reply lines are hidden first, so a recycled row never keeps replies from the
		// post it showed before.
		holder.tv_reply.setVisibility(View.GONE);
		holder.tv_reply_two.setVisibility(View.GONE);
		holder.tv_reply_three.setVisibility(View.GONE);
		// Replies
		if (list.get(position).getReplies() == null) {

		} else if (list.get(position).getReplies().size() >= 3) {
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply_two.setVisibility(View.VISIBLE);
			holder.tv_reply_three.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 1)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 1)
							.getContent()));
			holder.tv_reply_two.setText(DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 2)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 2)
							.getContent()));
			holder.tv_reply_three.setText(DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 3)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 3)
							.getContent()));
		} else if (list.get(position).getReplies().size() == 2) {
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply_two.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 1)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 1)
							.getContent()));
			holder.tv_reply_two.setText(DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 2)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 2)
							.getContent()));
		} else if (list.get(position).getReplies().size() == 1) {
			holder.tv_reply.setVisibility(View.VISIBLE);
			String content = DensityUtil.toDecode(list
					.get(position)
					.getReplies()
					.get(list.get(position).getReplies().size() - 1)
					.getNickName()
					+ ":"
					+ list.get(position).getReplies()
							.get(list.get(position).getReplies().size() - 1)
							.getContent());
			holder.tv_reply.setText(content);
		}
		// The like icon reflects isLiked, not the server count, so it changes as soon as
		// addGoodCount flips the flag.
		if (isLiked[position]) {
			holder.iv_like.setImageResource(R.drawable.like_blue);
		} else {
			holder.iv_like.setImageResource(R.drawable.like_black);
		}

		holder.iv_like.setOnClickListener(new GoodClickListener(position));

		holder.tv_likenumber.setOnClickListener(new GoodClickListener(position));

		// Joins at most 9 liker nicknames with a separator and adds the fixed prefix once the last
		// name is appended. With names A and B: i=0 gives "A、", and i=1 gives "A、B" with the
		// prefix in front.
		if (list.get(position).getGoodPerson() == null
				|| list.get(position).getGoodPerson().size() == 0) {
			holder.ll_6.setVisibility(View.GONE);
		} else {
			holder.ll_6.setVisibility(View.VISIBLE);

			String result = "";
			int size = list.get(position).getGoodPerson().size();
			if (size > 9) {
				size = 9;
			}
			for (int i = 0; i < size; i++) {
				result += list.get(position).getGoodPerson().get(i).getNickName();
				if (i == size - 1) {
					result = "你有赞友：" + result;
				} else {
					result = result + "、";
				}
			}
			holder.tv_people.setText(result);
		}

		// These three views open the popup for a new comment; the -1 reply index is never read
		// because isReply is false.
		holder.et_reply.setOnClickListener(new ShowReplyWindow(false, position,
				-1));
		holder.iv_comment.setOnClickListener(new ShowReplyWindow(false,
				position, -1));
		holder.tv_commentnumber.setOnClickListener(new ShowReplyWindow(false,
				position, -1));

		// Each reply line maps back to the index used to fill it, so with 5 replies the lines
		// target 4, 3 and 2. Lines whose index would be negative are GONE and cannot be tapped.
		int replyCount = list.get(position).getReplies() == null ? 0 : list.get(
				position).getReplies().size();
		holder.tv_reply.setOnClickListener(new ShowReplyWindow(true, position,
				replyCount - 1));
		holder.tv_reply_two.setOnClickListener(new ShowReplyWindow(true,
				position, replyCount - 2));
		holder.tv_reply_three.setOnClickListener(new ShowReplyWindow(true,
				position, replyCount - 3));
		return convertView;
	}

	/**
	 * Shared by both adapters: the post rows use most fields, and a grid cell uses only iv_details
	 * and iv_head, which there holds the play icon.
	 */
	class ViewHolder {

		ImageView iv_head;
		ImageView iv_send;
		ImageView iv_liketwo;
		ImageView iv_like;
		TextView tv_likenumber;
		TextView tv_people;
		TextView tv_nick;
		ImageView iv_comment;
		TextView tv_date;
		TextView tv_reply;
		TextView tv_content;
		MyGridView gv_pic;
		LinearLayout ll_6;
		ImageView iv_details;
		TextView et_reply;
		TextView tv_commentnumber;
		TextView tv_reply_two;
		LinearLayout ll_1;
		TextView tv_reply_three;
	}

	/**
	 * Shows one post's pictures or video thumbnails; totalPosition is the outer row index used to
	 * read isVideo.
	 */
	class GridViewAdapter extends BaseAdapter {
		private List<CommunityImg> data = new ArrayList<CommunityImg>();
		private Context context;
		private ViewHolder holder;
		private int totalPosition;

		public GridViewAdapter(Context context, List<CommunityImg> data,
				int totalPosition) {
			this.data = data;
			this.context = context;
			this.totalPosition = totalPosition;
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
			holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.themedetails_item, null);
				holder = new ViewHolder();
				holder.iv_details = (ImageView) convertView
						.findViewById(R.id.iv_details);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cell height depends on the item count. With a screen width of 1080 px, one item
			// gives 432 (0.4 of the width), two give 540*0.9 = 486, and three or more give 360*0.9
			// = 324. The division by 2 or 3 is integer division before the multiply.
			LayoutParams lp = holder.iv_details.getLayoutParams();

			if (data.size() == 1) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4);
			} else if (data.size() == 2) {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 2 * 0.9);
			} else {
				lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 3 * 0.9);
			}
			holder.iv_details.setLayoutParams(lp);

			// The play overlay appears only in cells of video rows.
			if (isVideo[totalPosition]) {
				holder.iv_head.setVisibility(View.VISIBLE);
			} else {
				holder.iv_head.setVisibility(View.GONE);
			}
			// Loads the thumbnail or picture URL at 180x180, with the same placeholder image for
			// loading and for errors.
			LoadImageOptions options = new LoadImageOptions(holder.iv_details,
					data.get(position).getUrl().toString(),
					R.drawable.picholder_three, R.drawable.picholder_three,
					180, 180, 0, false, "10000", ScaleType.CENTER_CROP);
			XUtils xUtils = new XUtils();
			xUtils.loadImageByUrl(options);

			holder.iv_details.setOnClickListener(new ImageViewClickListener(
					position));
			return convertView;
		}

		private class ImageViewClickListener implements OnClickListener {
			private int position;

			public ImageViewClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// For video rows, the thumbnail list and the video URL list stay aligned by index.
				// The tapped cell is passed as a one-based position, so the first cell sends 1.
				if (isVideo[totalPosition]) {
					ArrayList<String> paths = new ArrayList<String>();
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < data.size(); i++) {
						paths.add(data.get(i).getUrl());
						urls.add(data.get(i).getCode());
					}
					Intent intent = new Intent(context,
							ShowVideoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putStringArrayListExtra("thumb_path", paths);
					intent.putStringArrayListExtra("video_path", urls);
					intent.putExtra("position", position + 1);
					context.startActivity(intent);

				} else {
					ArrayList<String> paths = new ArrayList<String>();
					for (int i = 0; i < data.size(); i++) {
						paths.add(data.get(i).getUrl());
					}
					// For picture rows, the viewer gets all picture URLs, the one-based page of
					// the tapped cell, and that picture's latitude and longitude.
					Intent intent = new Intent(context, ShowAlbumActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putStringArrayListExtra(
							ShowAlbumActivity.DATA_KEY_PHOTO, paths);
					intent.putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE,
							position + 1);
					intent.putExtra("lat", data.get(position).getLatitude());
					intent.putExtra("lon", data.get(position).getLongitude());
					System.out.println("经纬度："
							+ data.get(position).getLatitude() + "分隔"
							+ data.get(position).getLongitude());
					context.startActivity(intent);
				}
			}

		}
	}

	/**
	 * Forwards a tap on the row body to the outer callback, with the row's current like and video
	 * flags.
	 */
	private class AllViewClickListener implements OnClickListener {
		private int position;

		public AllViewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			onItemClickListener.onItemClick(position, isLiked[position],
					isVideo[position]);
		}

	}

	private class GoodClickListener implements OnClickListener {
		int position;

		public GoodClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			addGoodCount(position);
		}

	}

	/**
	 * Opens the comment popup only when a user is logged in; otherwise the tap does nothing,
	 * whereas addGoodCount opens the login screen.
	 */
	private class ShowReplyWindow implements OnClickListener {
		private boolean isReply;
		private int position;
		private int rePosition;

		public ShowReplyWindow(boolean isReply, int position, int rePosition) {
			this.isReply = isReply;
			this.position = position;
			this.rePosition = rePosition;
		}

		@Override
		public void onClick(View v) {
			if (LoginUtils.isLogin()) {
				showPopwindow(isReply, position, rePosition);
			}
		}

	}

	/**
	 * Toggles the like on a post. Liking stores a local record with GoodCount+1, sends the like
	 * request, sets the flag and updates the count. Unliking looks up and removes the stored
	 * record, sends the remove request and subtracts one. With a count of 7, a like shows 8 and an
	 * unlike brings it back to 7. Both branches redraw the list.
	 */
	public void addGoodCount(int position) {
		if (LoginUtils.isLogin()) {
			if (!isLiked[position]) {
				ThreeCount threeCount = new ThreeCount();
				threeCount.setWriteId(list.get(position).getId());
				threeCount.setGoodCount(list.get(position).GoodCount + 1);
				threeCount.setGoodOrNot(1);
				threeCount.setUserCode(MyApplication.getInstance()
						.getUserInfo().getUserCode());
				threeCountBLL.addThreeCountData(threeCount);
				String url = "http://api.community.example/community/good" + "?" + "id="
						+ list.get(position).getId() + "&" + "usercode="
						+ MyApplication.getInstance().getUserInfo().getUserCode()
						+ "&nickname="
						+ MyApplication.getInstance().getUserInfo().getNickname();
				uploadThreeCount(url);

				isLiked[position] = true;
				// The shown count changes right away; uploadThreeCount sets no listener, so the
				// server's answer never changes it.
				list.get(position).GoodCount = threeCount.getGoodCount();
				notifyDataSetChanged();
			} else {
				ThreeCount threeCount = threeCountBLL.queryThreeCountData(
						list.get(position).getId(), MyApplication
								.getInstance().getUserInfo().getUserCode());
				threeCountBLL.removeThreeCountData(threeCount);
				String url = "http://api.community.example/community/removegood" + "?" + "id="
						+ list.get(position).getId() + "&" + "usercode="
						+ MyApplication.getInstance().getUserInfo().getUserCode()
						+ "&nickname="
						+ MyApplication.getInstance().getUserInfo().getNickname();
				uploadThreeCount(url);
				isLiked[position] = false;
				list.get(position).GoodCount = list.get(position).GoodCount - 1;
				notifyDataSetChanged();
			}
		} else {
			// The login screen starts with FLAG_ACTIVITY_NEW_TASK, since the adapter's context
			// need not be an Activity.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * The dialog's yes button opens the login screen.
	 */
	private class PositiveButtonListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	private class NegativeButtonListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * setEncrypt turns the URL into request parameters; with no result listener set, the response
	 * is ignored.
	 */
	private void uploadThreeCount(String url) {
		XUtils xUtils = new XUtils();
		RequestParams params = BaseActivity.setEncrypt(url);
		xUtils.getHttpData(HttpMethod.GET, params);
	}

	public interface OnItemClickListener {
		/**
		 * @category 视图被点击的响应回调
		 */
		public void onItemClick(int id, boolean isLike, boolean isVideo);
	}

	/**
	 * Reads the text from eText when tapped and sends it as a reply to nickname; the content given
	 * to the constructor is not what is sent.
	 */
	class SendReply implements OnClickListener {
		EditText eText;
		int position;
		String content;
		String nickname;
		String id;

		public SendReply(int position, String content, String nickname,
				String id, EditText eText) {
			this.position = position;
			this.content = content;
			this.nickname = nickname;
			this.id = id;
			this.eText = eText;
		}

		@Override
		public void onClick(View arg0) {
			String content = eText.getText().toString();
			System.out.println(content);
			sendComment(true, nickname, content, id, position);
		}
	}

	protected void sendComment(boolean isreply, String nickname,
			String content, String id, int position) {
		addComment(isreply, nickname, content, id, position);
	}

	/**
	 * Posts a comment with the post id, user code and content. A reply gets a fixed prefix plus
	 * the target nickname before its text. If the request fails, nothing in the list changes.
	 */
	private void addComment(final boolean isreply, final String nickname,
			final String content, String id, final int position) {
		XUtils xUtils = new XUtils();
		RequestParams params = BaseActivity
				.setEncrypt("http://api.community.example/community/addreply");
		params.addBodyParameter("id", id);
		params.addBodyParameter("usercode", MyApplication.getInstance()
				.getUserInfo().getUserCode());
		if (isreply) {
			params.addBodyParameter("content", "回复" + nickname + ": "
					+ content);
		} else {
			params.addBodyParameter("content", content);
		}

		xUtils.setGetHttpDataListener(new GetHttpDataListener() {

			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess,
					String result, Object msg) {
				// On success the popup is dismissed before the body is parsed, whatever status the
				// server returns.
				if (isSuccess) {
					// the window may already have been closed by the user
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						// data is read before status is checked; if either key is missing, the
						// JSONException is caught below and nothing is added.
						String code = jsonObject.getString("data");
						// A status of 1 appends a local copy of the reply, carrying the server's
						// code. Because getView shows the last elements first, the new reply
						// appears on the top reply line. A status of 0 shows the server's message
						// instead.
						if (status == 1) {
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
							CommunityReply reply = new CommunityReply();
							reply.setNickName(MyApplication.getInstance()
									.getUserInfo().getNickname());
							if (isreply) {
								reply.setContent("回复" + nickname + ": "
										+ content);
							} else {
								reply.setContent(content);
							}
							reply.setCode(code);
							// a post read back from the cache has no reply list
							if (list.get(position).Replies == null) {
								list.get(position).Replies = new ArrayList<CommunityReply>();
							}
							list.get(position).Replies.add(reply);
							notifyDataSetChanged();
						} else if (status == 0) {
							String message = jsonObject.getString("msg");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		xUtils.getHttpData(HttpMethod.POST, params);

	}

	/**
	 * Builds a kind-3 entry for the current user and inserts it before the first existing kind-3
	 * entry in data2, stamping it with the current time. When no kind-3 entry exists, it is
	 * appended without a time.
	 */
	@SuppressLint("SimpleDateFormat")
	private void insertComment(String code, boolean isreply,
			String nickname, String content) {
		CommunityDetail2 communityDetail2 = new CommunityDetail2();
		communityDetail2.setKind(3);
		communityDetail2.setImgUrl(MyApplication.getInstance().getUserInfo()
				.getImgurl());
		if (isreply) {
			communityDetail2.setDescription("回复" + nickname + ": " + content);
		} else {
			communityDetail2.setDescription(content);
		}
		communityDetail2.setNickname(MyApplication.getInstance().getUserInfo()
				.getNickname());
		communityDetail2.setCode(code);
		communityDetail2.setUserCode(MyApplication.getInstance().getUserInfo()
				.getUserCode());
		int commentPosition = -1;
		for (int i = 0; i < data2.size(); i++) {
			if (data2.get(i).getKind() == 3) {
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				communityDetail2.setTime(df.format(date));
				data2.add(i, communityDetail2);
				commentPosition = i;
				break;
			}
		}
		if (commentPosition == -1) {
			data2.add(communityDetail2);
		}
	}

	/**
	 * Asks whether to log in; yes opens the login screen and no only closes the dialog.
	 */
	public void dialog() {
		Builder builder = new Builder(context);
		builder.setMessage(R.string.isconfirm_exit2);
		builder.setPositiveButton(R.string.yes, new PositiveButtonListener());
		builder.setNegativeButton(R.string.no,
				new NegativeButtonListener());
		builder.create().show();
	}

	/**
	 * Replaces the list and rebuilds both flag arrays at its size. A post counts as liked when the
	 * local store holds a record for its id and the current user code.
	 */
	public void refreshData(List<Community> data) {
		list = data;
		isLiked = new boolean[data.size()];
		isVideo = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++) {
			try {
				isLogin = true;
				if (threeCountBLL == null) {
					threeCountBLL = new ThreeCountBLL();
				}
				ThreeCount threeCount = threeCountBLL.queryThreeCountData(
						list.get(i).getId(), MyApplication.getInstance()
								.getUserInfo().getUserCode());
				if (threeCount == null) {
					isLiked[i] = false;
				} else {
					isLiked[i] = true;
				}
			} catch (NullPointerException e) {
				isLogin = false;
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the flag first, and addGoodCount then acts on it: true takes the unlike branch and
	 * false the like branch.
	 */
	public void refreshGoodCount(int position, boolean isGood) {
		isLiked[position] = isGood;
		addGoodCount(position);
		notifyDataSetChanged();
	}

	/**
	 * Opens a full-screen, focusable popup with a translucent black backdrop.
	 * SOFT_INPUT_ADJUST_RESIZE lets the keyboard resize the popup instead of covering the input.
	 * The popup is kept in the field so addComment can close it.
	 */
	public void showPopwindow(final boolean isreply, final int position,
			int rePosition) {
		View view = View.inflate(context, R.layout.popupwindow_write_ncomment,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		View v = view.findViewById(R.id.view_popupwindow_write_comment);
		final EditText editText = (EditText) view
				.findViewById(R.id.et_writencomment_popwindow);
		// For a reply, the hint names the author of the reply at rePosition, the same index the
		// send button uses below.
		if (isreply) {
			editText.setHint("回复 "
					+ list.get(position).getReplies().get(rePosition)
							.getNickName());
		}
		TextView release = (TextView) view
				.findViewById(R.id.tv_release_popwindow);
		TextView cancel = (TextView) view.findViewById(R.id.tv_ncomment_cancel);
		final TextView wordCount = (TextView) view
				.findViewById(R.id.tv_the_number);
		final TextView gang = (TextView) view.findViewById(R.id.tv_the_gang);
		final TextView mostCount = (TextView) view
				.findViewById(R.id.tv_the_word_most_nums);
		// Tapping the backdrop view or cancel dismisses the popup and clears the field, so later
		// dismiss calls skip it.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		release.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in this order: empty text, more than 140 characters, not logged in
				// (shows the dialog), then network type 0 (shows a toast). Only then is addComment
				// called, with the target reply's nickname for a reply or an empty nickname for a
				// new comment.
				mComment = editText.getText().toString();
				if (mComment.length() <= 0) {
					Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
				} else if (mComment.length() > 140) {
					Toast.makeText(context, "评论内容超过太长", Toast.LENGTH_SHORT).show();
				} else {
					if (LoginUtils.isLogin()) {
						if (NetworkUtil.getNetworkType(context) == 0) {
							Toast.makeText(context, "网络已断开，请检查你的网络！", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (isreply) {
								addComment(isreply,
										list.get(position).getReplies()
												.get(rePosition).getNickName(),
										mComment, list.get(position).getId(),
										position);
							} else {
								addComment(isreply, "", mComment,
										list.get(position).getId(), position);
							}
						}
					} else {
						dialog();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The live counter and its separators turn red above 140 characters, the same
				// limit the send button enforces.
				wordCount.setText(s.length() + "");
				if (s.length() > 140) {
					wordCount.setTextColor(Color.RED);
					gang.setTextColor(Color.RED);
					mostCount.setTextColor(Color.RED);
				} else {
					wordCount.setTextColor(Color.BLACK);
					gang.setTextColor(Color.BLACK);
					mostCount.setTextColor(Color.BLACK);
				}
			}
		});
	}
}
