/*
 * Fills a grid of community posts. Each cell shows one cover image sized to half the screen width
 * and a fifth of its height, plus the post title, view count and creation time. The cover is the
 * post's first image, or, when it has no images, its first video's url together with a video
 * badge. The size is requested from the host through a query suffix. Images load asynchronously
 * through the shared image loader, and tapping a cover opens the detail screen with the post's id
 * and wid. The context must be an Activity, because display metrics and the page transition both
 * go through it.
 */
package com.gallavio.lubunu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.CommunityDetailActivity;
import com.gallavio.lubunu.entity.Community;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.fragment.CommunityFragment;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CommunityAdapter extends BaseAdapter{
	private Context context;
	private List<Community> mList;
	private GridView gridView;
	private int width;
	private int height;
	/**
	 * Shared by every cell: cached in memory and on disk, decoded as RGB_565, which uses two bytes
	 * a pixel instead of four.
	 */
	private DisplayImageOptions options;
	/**
	 * url is a field, not a local, so getView resets it on every call before choosing a new one.
	 */
	private String url;
	
	public CommunityAdapter(List<Community> mList,GridView gridView,Context context){
		this.mList = mList;
		this.gridView = gridView;
		this.context = context;
		//初始化UIL
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		//图片自适应布局大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1080x1920 screen gives 540x384 covers.
        width = dm.widthPixels/2;
        height = dm.heightPixels/5;
		
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled cells carry their ViewHolder in the tag, so findViewById runs only when a cell
		// is first inflated.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_community, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img_community);
			viewHolder.video = (ImageView) convertView.findViewById(R.id.iv_video_community);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_community);
			viewHolder.readCount = (TextView) convertView.findViewById(R.id.tv_readcount_community);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_createtime_community);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_community_title);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A post with neither images nor videos has no url and shows an empty cell.
		url = null;
		// The badge is hidden first because a recycled cell may still show it from a video post.
		viewHolder.video.setVisibility(View.GONE);
		//有图片和视频则显示图片，有视频无图片则显示视频
		if(mList.get(position).getImg().size()>0){
			//动态加载网络图片
			url = mList.get(position).getImg().get(0).getUrl();
		}else if(mList.get(position).getVideo().size()>0){
			url = mList.get(position).getVideo().get(0).getUrl();
			viewHolder.video.setVisibility(View.VISIBLE);
		}
		if (url != null) {
			// Asks the image host for a thumbnail of exactly the cover size, 540x384 in the
			// example above. The suffix is added only when a url exists, so an empty post passes
			// null to the loader.
			url +="?imageView2/1/w/"+width+"/h/"+height;
		}
		final ViewHolder holder  = viewHolder;
		// Loading is asynchronous. The holder is captured so the callback sizes and fills this
		// row's image view; a load for a post the recycled cell no longer shows is dropped.
		ImageLoader.getInstance().displayImage(url,holder.img,options,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				//图片加载后显示
				ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
				// The bitmap is shown at the fixed cover size whatever its own dimensions.
				layoutParams.width = width;
				layoutParams.height = height;
				holder.img.setLayoutParams(layoutParams);
				holder.img.setImageBitmap(loadedImage);
			}
		});
		
		//设置写真文字标题
		if(mList.get(position).getTitle()==null||mList.get(position).getTitle().equals("")){
			// INVISIBLE keeps the title row's space, so cells with and without titles stay the
			// same height.
			viewHolder.layout.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.title.setText(mList.get(position).getTitle());
		}
		//设置该写真的浏览量
		viewHolder.readCount.setText(String.valueOf(mList.get(position).getReadCount()));
		//设置该写真的创建时间
		viewHolder.createTime.setText(mList.get(position).getCreateTime());
		
		//写真Item的监听
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			
			// The listener is set again on every bind and captures the current position, so a
			// recycled cell opens the post it now shows.
			@Override
			public void onClick(View v) {
				String wid = mList.get(position).getWId();
				String id = mList.get(position).getId();
				//需要跳转到写真详情
				GeneralMethodUtils.startActivity(context, CommunityDetailActivity.class, new String[]{"id","wid"}, new String[]{id,wid});
				//设置跳转动画
				((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.anim_static);
			}
		});
		return convertView;
	}
	
	/**
	 * Adds one to the like count of the post at position in mList, then stores the list in
	 * CommunityFragment.communityList so the fragment sees the new count.
	 */
	private void updateView(int position) {
		int visiblePosition = gridView.getFirstVisiblePosition();
		gridView.getChildAt(position - visiblePosition);
		//获得该Item的点赞数量
		int goodCount = mList.get(position).getGoodCount();
		goodCount++;
		mList.get(position).setGoodCount(goodCount);
		CommunityFragment.communityList = mList;
	}

	/**
	 * Holds one cell's child views and is stored as that cell's tag.
	 */
	public class ViewHolder{
		ImageView img;
		ImageView video;
		TextView title;
		TextView readCount;
		TextView createTime;
		LinearLayout layout;
	}
	
}
