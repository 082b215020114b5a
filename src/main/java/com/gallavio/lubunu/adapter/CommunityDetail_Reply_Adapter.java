/*
 * Shows a post's comments in a ListView, with top-level comments and replies sharing one row
 * layout. An empty parent code marks a top-level comment: its header block with avatar and bold
 * nickname is shown, and the content stands alone. Any other parent code marks a reply: the header
 * is hidden, and the row shows the reply's nickname, the replied-to nickname and the decoded
 * content after a colon. Tapping the reply view reports the row position through onclickReturn.
 */
package com.gallavio.lubunu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;

import java.util.List;

public class CommunityDetail_Reply_Adapter extends BaseAdapter {

	public List<CommunityComment> list;
	public Context context;
	public onclickReturn onclickreturn;
	/**
	 * The replied-to name of the row bound last; empty when no loaded comment's code matches the
	 * parent code.
	 */
	public String replyname;

	public CommunityDetail_Reply_Adapter(List<CommunityComment> tempComments,
			Context context, onclickReturn onclickreturn) {

		this.list = tempComments;
		this.context = context;
		this.onclickreturn = onclickreturn;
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

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// ViewCache tag.
		if (convertView == null) {
			LayoutInflater layoutinflater = LayoutInflater.from(context);

			
			convertView = layoutinflater.inflate(
					R.layout.community_detail_listview_one, null);

			LinearLayout ll_isvis = (LinearLayout) convertView
					.findViewById(R.id.ll_isvis);

			ImageView headpic = (ImageView) convertView.findViewById(R.id.listview_one_head);
			TextView nick = (TextView) convertView.findViewById(R.id.listview_one_tv_nick);
			TextView reply = (TextView) convertView.findViewById(R.id.listview_one_reply);

			TextView allcontext = (TextView) convertView
					.findViewById(R.id.community_detail_listview_one_tv_context);

			TextView name1 = (TextView) convertView
					.findViewById(R.id.community_detail_listview_one_tv_name1);

			TextView name2 = (TextView) convertView
					.findViewById(R.id.community_detail_listview_one_tv_name2);

			TextView namereply = (TextView) convertView
					.findViewById(R.id.community_detail_listview_one_tv_namereply);

			cache = new ViewCache();
			
			cache.headpic = headpic;
			cache.nick = nick;
			cache.reply = reply;
			
			cache.allcontext = allcontext;

			cache.ll_isvis = ll_isvis;
			cache.name1 = name1;
			cache.name2 = name2;
			cache.namereply = namereply;

			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		
		TextPaint tp = cache.nick.getPaint();
		// getParentCode must not be null, since equals on it decides which kind of row this is.
		if (!list.get(position).getParentCode().equals("")) {
			cache.ll_isvis.setVisibility(View.GONE);
			cache.name1.setVisibility(View.VISIBLE);
			cache.name2.setVisibility(View.VISIBLE);
			cache.namereply.setVisibility(View.VISIBLE);

			
			cache.allcontext
					.setText(" : "
							+ DensityUtil.toDecode(list.get(position)
									.getContent()));
			cache.name1.setText(list.get(position)
					.getNickName());

			replyname = "";
			// A linear search over all loaded comments stops at the first whose code equals this
			// parent code. For example, a reply with parent code A shows the nickname of the first
			// comment coded A, or an empty name if no comment is coded A.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(position).getParentCode()
						.equals(list.get(i).getCode())) {
					replyname = list.get(i)
							.getNickName();
					break;
				}

			}
			cache.name2.setText(replyname);

		} else {
			// Both branches set every visibility they use, so a recycled row of the other kind
			// shows no leftover parts.
			cache.ll_isvis.setVisibility(View.VISIBLE);
			
			XUtils xUtils = new XUtils();
			// Only top-level rows load an avatar, because reply rows hide the header that holds
			// it.
			LoadImageOptions options = new LoadImageOptions(cache.headpic, list.get(position).getHeadImg(), R.drawable.comment_user_icon, R.drawable.comment_user_icon, 80, 80, 0, true, "10000", ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
			cache.nick.setText(list.get(position).getNickName());
			// Fake bold is set on the nick paint only here; nothing turns it off, so it stays on
			// for later binds of that view.
			tp.setFakeBoldText(true);
			cache.allcontext.setText(DensityUtil.toDecode(list.get(position).getContent()));
			
			cache.name1.setVisibility(View.GONE);
			cache.name2.setVisibility(View.GONE);
			cache.namereply.setVisibility(View.GONE);

		}
		
		// The listener is replaced on every bind so a recycled row reports its current position,
		// not the one it was created for.
		cache.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onclickreturn.onclickRet(position);
			}
		});

		return convertView;
	}

	public final class ViewCache {
		
		public ImageView headpic;
		public LinearLayout ll_isvis;
		public TextView namereply;
		public TextView name2;
		public TextView name1;
		public TextView allcontext;
		public TextView reply;
		public TextView nick;
	}

	public interface onclickReturn {
		public void onclickRet(int i);
	}

}
