/*
 * Pages through one community post's media in a ViewPager: its images when it has any, otherwise
 * its videos, never a mix. Each image page is a zoomable view loaded at twice the screen width.
 * Each video page is a full-size frame with a centered play icon; tapping it opens a full-screen
 * popup whose VideoView streams that video with media controls. Pages are added to the container
 * when instantiated, removed when destroyed, and serve as their own key objects. The context must
 * be an Activity, since display metrics are read from its window.
 */
package com.gallavio.lubunu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.view.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Description 写真详情ViewPager的适配器
 */
public class CommunityDetailPagerAdapter extends PagerAdapter{
	Context context;
	List<CommunityImg> imgs;
	List<CommunityVideo> videos;
	private int width;
	private int height;
	private VideoView videoView;
	/**
	 * Placeholders show while an image loads, for a null or empty url, and after a failure; EXIF
	 * orientation is applied before display.
	 */
	private DisplayImageOptions options; 
	
	public CommunityDetailPagerAdapter(Context context,List<CommunityImg> imgs,List<CommunityVideo> videos){
		this.context = context;
		this.imgs = imgs;
		this.videos = videos;
		//初始化UIL
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.community_loading)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		//图片自适应布局大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels*4/5;
	}
	@Override
	public int getCount() {
		// Follows the same choice as instantiateItem: 3 images and 2 videos give 3 pages, no
		// images and 2 videos give 2, and neither gives 0.
		return imgs.size()>0?imgs.size():(videos.size()>0?videos.size():0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if(imgs.size()>0){
			ZoomImageView imageView = new ZoomImageView(context);
			String imgUrl = imgs.get(position).getUrl();
			// Requests a copy scaled to twice the screen width, 2160 on a 1080-wide screen, so
			// zooming in keeps detail.
			imgUrl +="?imageView2/3/w/"+width*2;
			ImageLoader.getInstance().displayImage(imgUrl, imageView,options);
			container.addView(imageView);
			return imageView;
		}else if(videos.size()>0){
			FrameLayout frameLayout = new FrameLayout(context);
			// The page fills the pager, and the play icon sits centered at its own size.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			frameLayout.setLayoutParams(params);
			ImageView iv_video_firstscreen = new ImageView(context);
			iv_video_firstscreen.setScaleType(ImageView.ScaleType.FIT_XY);
			frameLayout.addView(iv_video_firstscreen);
			
			ImageView iv_video_playstatus = new ImageView(context);
			FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			playIconParams.gravity = Gravity.CENTER;
			iv_video_playstatus.setLayoutParams(playIconParams);
			frameLayout.addView(iv_video_playstatus);
			iv_video_playstatus.setImageResource(R.drawable.video_big_play);
			
			// The whole page takes the tap, and the captured position selects this page's video.
			frameLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击之后弹出视频播放框
					String url = videos.get(position).getUrl();
					showPopwindow(url);
				}
			});
			container.addView(frameLayout);
			return frameLayout;
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check matches each page to
		// its key.
		return view==object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * 弹出PopupWindow显示视频播放
	 */
	private void showPopwindow(String url) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popupwindow_video_community, null);
		
		// A focusable popup with a background drawable closes on a back press or an outside touch.
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// 设置PopupWindow显示
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// videoView is a field, so it points at the player of the popup opened most recently.
		videoView = (VideoView) view.findViewById(R.id.vv_community);
		
		initVideoView(url);
	}

	/**
	 * 初始化VideoView
	 * @param url 视频地址
	 */
	private void initVideoView(String url) {
		// Playback starts at once, and the MediaController gives the user play, pause and seek.
		videoView.setVideoURI(Uri.parse(url));
		videoView.setMediaController(new MediaController(context));
		videoView.start();
		videoView.requestFocus();
	}

}
