/*
 * Plays a video from a path onto a SurfaceView with one MediaPlayer and reports duration,
 * position, buffering and errors to a VideoListener. initVideo resets the player and prepares it
 * asynchronously. onPrepared then reports the duration, sizes the surface, attaches the display
 * and starts a thread that reports the position every 50 ms while playing. play, pause, jump and
 * the onPause, onResume and onDestroy lifecycle methods share the static playPosition to remember
 * where playback stopped. play, pause and jump assume the player exists and is prepared.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 类说明：视频工具类
 *
 */
public class VideoUtils implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Created lazily by initVideo and set to null when released in onDestroy or in
     * surfaceDestroyed.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private Activity activity;
    private VideoListener listener;

    /**
     * Read by the polling thread on each pass, so setting it to true ends that loop within about
     * 50 ms.
     */
    private boolean isDestroyed;
    /**
     * Reused buffer that getMetrics fills with the current screen size before each size
     * calculation.
     */
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;

    public VideoUtils(Activity activity, SurfaceView surfaceView, VideoListener listener) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.listener = listener;
        isDestroyed = false;
        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback releases the player when the surface goes away, because the player cannot
        // draw without it.
        surfaceHolder.addCallback(new SurfaceCallback());
        displayMetrics = new DisplayMetrics();
    }

    /**
     * 初始化视频
     *
     * @param path 视频地址
     */
    public void initVideo(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Returns a reused player to the idle state, where setDataSource is allowed again, so
        // initVideo can load a second path.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);//监听播放完成
        mediaPlayer.setOnPreparedListener(this);//准备完毕
        mediaPlayer.setOnErrorListener(this);//错误监听
        mediaPlayer.setOnBufferingUpdateListener(this);//缓冲监听
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; onPrepared or onError follows later on the player's callback
            // thread.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            // Only an IOException from setDataSource reaches here; other runtime exceptions
            // propagate to the caller.
            listener.onError("\u52a0\u8f7d\u89c6\u9891\u9519\u8bef\uff01");
        }
    }

    // 定义线程的执行的Runnable接口对象
    private Runnable playRunnable = new Runnable() {
        public void run() {
            try {
                while (!isDestroyed) {
                    // Position is in milliseconds and is sent only while the player is playing, so
                    // paused or stopped states send nothing from here.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        listener.onPlay(mediaPlayer.getCurrentPosition(), true);
                    }
                    Thread.sleep(50); // 延迟50毫秒再次运行该线程
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static, so every VideoUtils instance shares one saved position. -1 means nothing is saved.
     * play and onDestroy clear it; pause and onPause set it, and jump moves it while paused.
     */
    public static int playPosition = -1;

    public void play() {
        // Resumes at the saved position, or restarts from 0 when none is saved, so calling play
        // after completion starts over. After a pause at 12000 ms, play seeks to 12000 and then
        // clears the saved value.
        if (playPosition >= 0) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        playPosition = -1;
    }

    public void pause() {
        // Saves the position so that a later play or onResume continues from here.
        playPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        listener.onPlay(playPosition, false);
    }

    public void jump(int progress) {
        // Only a paused player has a saved position. Moving it keeps a later play from jumping
        // back: paused at 5000, jump(20000) makes play resume at 20000. While playing, only the
        // seek happens.
        if (playPosition >= 0) {
            playPosition = progress;
        }
        mediaPlayer.seekTo(progress);
    }

    public void changeScreenOrientation(boolean isLandscape) {
        if (isLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onDestroy() {
        // 无论播放器是否已释放，都要结束进度线程
        isDestroyed = true;
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Because the value is static, clearing it here also stops the next video from
                // starting at this one's position.
                playPosition = -1;
                mediaPlayer.release();
                // Nulling lets onPause, onResume and the polling thread skip the player after
                // release.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Portrait fits the surface to the video's aspect ratio. Landscape stretches the surface
        // to the full screen size without keeping the ratio.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setVerticalScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    public void onPause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Saves only when playing, so a position kept by an earlier pause is not
                // overwritten.
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                listener.onPlay(playPosition, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // Also resumes after a manual pause, because pause sets playPosition as well.
        if (playPosition >= 0 && mediaPlayer != null) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reports position 0 as not playing. playPosition stays as it was, so play restarts from 0
        // unless a pause saved a position.
        listener.onPlay(0, false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration is in milliseconds and is meant as the progress maximum for the listener.
        listener.onInit(mediaPlayer.getDuration());
        setVerticalScreen();
        // Resumes at a position saved before this prepare, and keeps it so play starts there.
        if (playPosition >= 0) {
            mediaPlayer.seekTo(playPosition);
        }
        mediaPlayer.setDisplay(surfaceHolder);
        // The poller runs until onDestroy sets isDestroyed. It calls listener.onPlay on this worker
        // thread, not the UI thread.
        new Thread(playRunnable).start();
        // Keeps the screen awake during playback through both the player and the holder.
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);

    }

    //竖屏是横向充满屏幕
    private void setVerticalScreen() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int width, height;
        width = mediaPlayer.getVideoWidth();
        height = mediaPlayer.getVideoHeight();
        // Scales the video to the full screen width and keeps its aspect ratio. If that is taller
        // than the screen, it fits the height instead. On a 1080x1920 screen, a 480x1080 video
        // gives height 2430, which is more than 1920, so the size becomes 853x1920. A 0x0 video
        // size gives a NaN that casts to 0, so the surface height becomes 0.
        height = (int) (screenWidth * 1f / width * height);
        if (height > screenHeight) {
            // Reads the video height from the player again, because the local height now holds the
            // scaled value.
            width = (int) (screenHeight * 1f / mediaPlayer.getVideoHeight() * width);
            height = screenHeight;
        } else {
            width = screenWidth;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stays empty when neither code matches. A matching extra code replaces any what code,
        // since the second switch runs last.
        String error = "";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN://未知错误
                error = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED://媒体服务器死机
                error = "MEDIA_ERROR_SERVER_DIED";
                break;
            default:
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED://比特流符合相关编码标准或文件的规格，但媒体框架不支持该功能
                error = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED://比特流不符合有关标准
                error = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_IO://IO错误
                error = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT://一些操作需要太长时间才能完成
                error = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK://视频不适合逐步下载
                error = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            default:
                break;
        }
        listener.onError(error);
        // Returning false makes MediaPlayer also call onCompletion, so the listener then gets
        // position 0 as not playing.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is how much of the stream is buffered, from 0 to 100.
        listener.onBuffering(percent);
    }

    /**
     * Callbacks from initVideo, the player and the polling thread. onPlay may arrive on a worker
     * thread.
     */
    public interface VideoListener {
        void onPlay(int progress, boolean isPlaying);

        void onInit(int max);

        void onError(String message);

        void onBuffering(int value);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the player when the surface is destroyed. Later play, pause or jump calls
            // need initVideo first, which creates a new player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
