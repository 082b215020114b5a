/*
 * Shows a post's comments as ListView rows with a round avatar, nickname, creation time and
 * content, URL-decoding the nickname and content before display. When a comment has a head image,
 * the avatar load waits for a global layout pass so the view's measured width and height can be
 * added to the image URL. Universal Image Loader then fetches that URL with memory and disk
 * caching and RGB_565 bitmaps. Comments without a head image get the default icon.
 */
package com.gallavio.lubunu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLDecoder;
import java.util.List;

public class CommunityCommentAdapter extends BaseAdapter {
	
	private List<CommunityComment> mList;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Holds the last measured avatar size; each row's layout callback overwrites it, and all rows
	 * share it.
	 */
	private int width;
	private int height;

	public CommunityCommentAdapter(List<CommunityComment> mList,
			Context context) {
		this.mList = mList;
		this.context = context;
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving avatar memory
		// but dropping alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so callers cannot look comments
	 * up through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_comment_community_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (RoundImageView) convertView.findViewById(R.id.iv_headimg_comment_community);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname_comment_community);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_createtime_comment_community);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content_comment_community);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(null != mList.get(position).getHeadImg() && mList.get(position).getHeadImg().length()>0){
			// Before layout the view's size is 0, so the request waits for the next global layout.
			// The listener removes itself, so it runs once per bind.
			ViewTreeObserver vto = viewHolder.img.getViewTreeObserver();   
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@Override
				public void onGlobalLayout() {  
					viewHolder.img.getViewTreeObserver().removeGlobalOnLayoutListener ( this );  
                    width = viewHolder.img.getWidth();   
                    height = viewHolder.img.getHeight();
                    //按控件宽高请求缩略图
                    String bmUrl = mList.get(position).getHeadImg();
                    // For example, a 120 by 120 avatar turns the head image URL into that URL
                    // followed by ?imageView2/1/w/120/h/120.
                    bmUrl = bmUrl + "?imageView2/1/w/" + width
        					+ "/h/" + height;
					// displayImage drops a load for a comment the recycled row no longer shows.
					ImageLoader.getInstance().displayImage(bmUrl, viewHolder.img, options, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							viewHolder.img.setImageBitmap(loadedImage);
						}
					});
                } 
			});
		}else{
			// no head image: the default avatar, and no earlier row's load lands here
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
			viewHolder.img.setImageResource(R.drawable.comment_user_icon);
		}
		// URLDecoder.decode without a charset uses the platform default encoding.
		viewHolder.nickName.setText(URLDecoder.decode(mList.get(position).getNickName()));
		viewHolder.createTime.setText(mList.get(position).getCreateTime());
		viewHolder.content.setText(URLDecoder.decode(mList.get(position).getContent()));
		return convertView;
	}
	
	public class ViewHolder{
		
		RoundImageView img;
		TextView nickName;
		TextView createTime;
		TextView content;
		
	}

}
