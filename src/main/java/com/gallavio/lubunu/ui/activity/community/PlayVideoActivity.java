/*
 * Plays the video whose path or address arrives in the "url" extra, in a VideoView with media
 * controls, under the shared title bar. Playback is requested as soon as the view is set up, and
 * the back control on the left closes the screen.
 */
package com.gallavio.lubunu.ui.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;

/**
 * 播放视频: extra "url" 为视频地址或本地路径
 */
public class PlayVideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    public int bindLayout() {
        return R.layout.popupwindow_video_community;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, null, null, R.drawable.back, null, R.color.main_color,
                R.color.main_color);
        // The view comes from mainView, the inflated bindLayout() content that BaseActivity passes
        // in, not from a lookup on the whole window.
        videoView = (VideoView) mainView.findViewById(R.id.vv_community);
        // A MediaController attached here gives the user pause, seek and progress controls over
        // the same VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        // start() is called right after the path is set, so playback begins as soon as the video
        // is ready, with no extra tap.
        videoView.start();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        // BaseActivity forwards only press (0) and release (1), so this runs on the press;
        // reacting to just one of the two keeps a single tap from closing twice.
        if (touchMode != MotionEvent.ACTION_UP) {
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
}
