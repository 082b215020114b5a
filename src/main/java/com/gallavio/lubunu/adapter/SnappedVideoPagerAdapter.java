/*
 * Pages through local video files. Each page starts as a FrameLayout with a thumbnail taken from
 * the video and a play icon centred on top. A tap swaps that content for a VideoView with a
 * MediaController and starts playback. The FrameLayout is both the page view and its key, so
 * destroyItem removes it together with any player it holds.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gallavio.lubunu.R;

import java.util.List;

/**
 * 我的随手拍: 本地视频浏览; 每页先显示视频缩略图, 点击后在该页播放
 */
public class SnappedVideoPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> paths;

	public SnappedVideoPagerAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Both are final so the click listener can capture them.
		final String path = paths.get(position);
		final FrameLayout frameLayout = new FrameLayout(context);
		ImageView thumb = new ImageView(context);
		// The frame is decoded on the calling thread. When the file cannot be read the result is
		// null, so the thumbnail stays empty and only the play icon shows.
		thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
		frameLayout.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView play = new ImageView(context);
		play.setImageResource(R.drawable.video_play);
		// Added after the thumbnail so it draws on top, wrap-sized and centred by the gravity in
		// its layout params.
		frameLayout.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 换成播放器播放
				frameLayout.removeAllViews();
				// Clearing the listener makes the swap happen once, so later taps reach the video
				// view and its controller instead of rebuilding the player.
				frameLayout.setOnClickListener(null);
				VideoView videoView = new VideoView(context);
				frameLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				videoView.setVideoPath(path);
				videoView.setMediaController(new MediaController(context));
				// start may come before the video is prepared; VideoView begins playback once
				// preparation completes.
				videoView.start();
				videoView.requestFocus();
			}
		});
		container.addView(frameLayout);
		return frameLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
