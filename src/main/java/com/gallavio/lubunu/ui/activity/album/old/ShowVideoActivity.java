/*
 * Shows video thumbnails one per page in a ViewPager, with a "current/total" counter, and lets the
 * user play or save the video of a page. initView reads a start position and two index-aligned
 * path lists from the launching Intent, builds one thumbnail view per entry in getAlbumData, then
 * hands those views to the adapter in setAlbumData, which needs imgs and allPage filled first.
 * nowPage is the shared page index: onPageSelected keeps it current and doSave uses it to choose
 * the entry in videos. Tapping a thumbnail opens PlayVideoActivity for the video at that page's
 * index.
 */
package com.gallavio.lubunu.ui.activity.album.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.AlbumInternetViewPagerAdapter;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.ui.activity.community.PlayVideoActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.FileUtils;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 查看视频
 * 
 */
public class ShowVideoActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
    /**
     * ViewPager适配器
     */
    private AlbumInternetViewPagerAdapter adapter;

    /**
     * ViewPager组建
     */
    private ViewPager viewPager;

    /**
     * 显示页数的组建
     */
    private TextView pageNumber;

    /**
     * 总页数
     */
    private int allPage;

    /**
     * 当前页
     */
    private int nowPage;

    /**
     * 视频缩略图路径
     */
    private ArrayList<String> photos;

    /**
     * 视频路径
     */
    private ArrayList<String> videos;

    /**
     * 图片组
     */
    private List<View> imgs;

    @Override
    public int bindLayout()
    {
        return R.layout.activity_show_album;
    }

    @Override
    public Activity addToExitGroup()
    {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState)
    {
        setCommonTitleStyle(R.string.action_back, R.string.preview, R.string.save, R.drawable.back, null, "#000000",
                "#000000");
        viewPager = (ViewPager) findViewById(R.id.vp_activity_album);
        pageNumber = (TextView) findViewById(R.id.tv_activity_album_page_number);
        // The "position" extra is one-based, so subtracting 1 gives the zero-based page, e.g.
        // position 3 opens page 2.
        nowPage = getIntent().getIntExtra("position", -1) - 1;
        // Thumbnail i and video i describe the same item; both the click handler and doSave rely
        // on that pairing.
        photos = getIntent().getStringArrayListExtra("thumb_path");
        videos = getIntent().getStringArrayListExtra("video_path");
        imgs = new ArrayList<View>();
        getAlbumData();
        setAlbumData();
    }

    @Override
    public void setListener()
    {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode)
    {
        if (touchMode != MotionEvent.ACTION_UP)
        {
            finishMyActivity();
        }
    }

    @Override
    public void centerTitleClick(View txtView, int touchMode)
    {

    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode)
    {
        if (touchMode != MotionEvent.ACTION_UP)
        {
            doSave();
        }
    }

    @Override
    public void onClick(View v, int touchMode)
    {

    }

    /**
     * 获取相册数据
     */
    private void getAlbumData()
    {
        // With an empty list no page is built and allPage stays 0, so the counter shows a total of
        // 0.
        if (photos.size() > 0)
        {
            allPage = photos.size();
            // One options object serves every page; its url and target view are set again for each
            // page just before its load call.
            LoadImageOptions options = new LoadImageOptions(null, "", R.drawable.picholder_three,
                    R.drawable.picholder_three, 0, 0, 0, false, "10002", ImageView.ScaleType.CENTER_CROP);
            for (int i = 0; i < allPage; i++)
            {
                View image = View.inflate(this, R.layout.item_show_video, null);
                ImageView thumb = (ImageView) image.findViewById(R.id.iv_video_thumb);
                // The view id carries the page index plus one, so PhotoClickListener recovers it
                // with getId() - 1, e.g. page 0 gets id 1.
                thumb.setId(i + 1);
                thumb.setOnClickListener(new PhotoClickListener());
                options.setUrl(photos.get(i));
                options.setView(thumb);
                new XUtils().loadImageByUrl(options);
                imgs.add(image);
            }
        }
    }

    /**
     * 设置相册数据
     */
    private void setAlbumData()
    {
        adapter = new AlbumInternetViewPagerAdapter(imgs);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(nowPage);
        // The counter is one-based while nowPage is zero-based, e.g. nowPage 2 of five pages shows
        // "3/5".
        pageNumber.setText((nowPage + 1) + "/" + allPage);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeping nowPage current here is what makes doSave pick the video of the page on screen.
        nowPage = position;
        pageNumber.setText((nowPage + 1) + "/" + allPage);
    }

    /**
     * 保存视频
     */
    private void doSave()
    {
        // Saves go to a download folder under SystemConfig.SDCARD_DIR, created with any missing
        // parent folders.
        String path = SystemConfig.SDCARD_DIR + "/download/";
        File file = new File(path);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // The destination toast appears before the copy or download has run.
        showLongToast("保存至" + path);
        String url = videos.get(nowPage);
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1)
        {
            List<String> list = new ArrayList<String>();
            list.add(url);
            FileUtils.copyFile(list, path, "copy");// 复制文件
            showShortToast("保存成功");
        } else
        {
            XUtils xUtils = new XUtils();
            RequestParams params = new RequestParams(url);
            xUtils.setDownloadListener(new DownloadPhotoListener());
            // The saved file keeps the URL's last path segment as its name, e.g. ".../v/clip.mp4"
            // becomes the download folder plus "clip.mp4".
            xUtils.downloadFile(HttpMethod.GET, params, path + url.substring(url.lastIndexOf("/") + 1));
        }
    }

    /**
     * 网络文件下载监听器
     * 
     * 
     */
    private class DownloadPhotoListener implements XUtils.DownloadListener
    {

        /**
         * Called repeatedly; progress calls with isLoading true give no toast, and only a finished
         * failure shows the failure message.
         */
        @Override
        public void onDownloadResult(boolean isLoading, boolean isSuccess, String downloadUrl, String filePath,
                long total, long current, Object result)
        {
            if (isSuccess)
            {
                showShortToast("保存成功");
            } else if (!isLoading && !isSuccess)
            {
                showShortToast("保存失败");
            }
        }
    }

    /**
     * 照片单击操作
     *
     */
    private class PhotoClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(ShowVideoActivity.this,PlayVideoActivity.class);
            // Maps the tapped view's id back to the matching entry in videos and passes it to the
            // player as "url".
            intent.putExtra("url",videos.get(view.getId() - 1));
            startActivity(intent);
        }
    }
}
