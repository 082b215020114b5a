/*
 * Full-screen pager over photo paths or URLs from the intent, with a current/total counter and a
 * title action that saves the photo being shown. initData inflates one page per path up front and
 * starts an XUtils image load for each one. LoadImageListener fills that page's PhotoView and
 * hides its progress bar. intNowPage holds a 1-based page number that drives both the counter and
 * the path doSave uses. Saving copies local files into the Download folder under
 * SystemConfig.SDCARD_DIR, downloads http or https URLs there, and reports through toasts.
 */
package com.gallavio.lubunu.ui.activity.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.FileUtils;
import com.gallavio.lubunu.util.tusdk.upload.zoom.PhotoView;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * @Description 浏览大图的activity
 */
public class ShowAlbumActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static String DATA_KEY_PHOTO = "photo_path";
    public static String DATA_KEY_NOW_PAGE = "now_page";

    private ViewPager viewPager;
    private List<View> views;
    private TextView nowPage;
    private TextView allPage;
    private ShowAlbumAdapter adapter;
    private List<String> photoPath;
    private int intNowPage;
    private ImageView iv_gps;

    @Override
    public int bindLayout() {
        return R.layout.activity_show_album2;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.preview, R.string.save, R.drawable.back, null,
                "#000000", "#000000");
        viewPager = (ViewPager) view.findViewById(R.id.vp_activity_show_album);
        nowPage = (TextView) view.findViewById(R.id.tv_activity_album_now_page);
        allPage = (TextView) view.findViewById(R.id.tv_activity_album_all_page);
        initData();
    }

    private void initData() {
        // Callers may send the list under photo_path or, if that key is missing, under photos.
        photoPath = getIntent().hasExtra(DATA_KEY_PHOTO) ? getIntent().getStringArrayListExtra(DATA_KEY_PHOTO) : getIntent().getStringArrayListExtra("photos");

        // now_page takes priority over position, which defaults to 0; either value is treated as
        // 1-based, so page 3 selects pager item 2.
        intNowPage = getIntent().getIntExtra(DATA_KEY_NOW_PAGE, getIntent().getIntExtra("position", 0));
        nowPage.setText(intNowPage + "");
        allPage.setText(photoPath.size() + "");
        views = new ArrayList<View>();

        XUtils xUtils = new XUtils();

        // All pages are inflated and their loads started immediately, so n paths start n loads at
        // once; the same XUtils instance gets a new listener on each pass.
        for (int i = 0; i < photoPath.size(); i++) {
            View page = View.inflate(this, R.layout.item_album, null);
            xUtils.setLoadImageListener(new LoadImageListener());
            // The page view is the load target, and the listener gets it back to find the
            // PhotoView and progress bar inside it.
            LoadImageOptions options = new LoadImageOptions(page, // view
                    photoPath.get(i),// url
                    R.drawable.picholder_three,// onloading
                    R.drawable.picholder_three,// onfailure
                    0, 0, // width and height set for imageview
                    0, // size
                    false,
                    "10002",
                    ImageView.ScaleType.CENTER_CROP);
            xUtils.loadImageByUrl(options);
            views.add(page);
        }
        adapter = new ShowAlbumAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(intNowPage - 1);
    }

    /**
     * @Description 加载图片回调监听器
     */
    private class LoadImageListener implements XUtils.LoadImageListener {

        @Override
        public void onLoadResult(boolean isLoading, boolean isSuccess, View view, Bitmap bitmap, long total,
                long current, Object msg) {
            // A success with a bitmap shows that bitmap; a finished load without one shows
            // picholder_two; callbacks that are still loading leave the spinner visible.
            if (isSuccess && bitmap != null) {
                PhotoView pv = (PhotoView) view.findViewById(R.id.photo_view);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gif_view);
                pv.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            } else if (!isLoading && bitmap == null) {
                PhotoView pv = (PhotoView) view.findViewById(R.id.photo_view);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gif_view);
                pv.setImageResource(R.drawable.picholder_two);
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are 0-based while intNowPage keeps the 1-based number, so position 0
        // shows 1.
        intNowPage = position + 1;
        nowPage.setText((position + 1) + "");
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            this.finishMyActivity();
        }
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
        // 保存当前图片
        if (touchMode != MotionEvent.ACTION_UP) {
            doSave();
        }
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    private void doSave() {
        String path = SystemConfig.SDCARD_DIR + "/Download/";
        File file = new File(path);
        if (!file.exists()) {// 如果文件夹不存在
            file.mkdirs();// 创建文件夹
        }
        // The destination toast appears before the copy or download starts.
        showShortToast("保存至" + path);
        String url = photoPath.get(intNowPage - 1);
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
            List<String> from = new ArrayList<String>();
            from.add(url);
            FileUtils.copyFile(from, path, "copy");
            showShortToast("保存成功");
        } else {
            XUtils xUtils = new XUtils();
            xUtils.setDownloadListener(new DownloadPhotoListener());
            RequestParams params = new RequestParams(url);
            // The saved name is the text after the last slash, so a URL ending in /a/pic.jpg is
            // saved as pic.jpg in the Download folder.
            xUtils.downloadFile(HttpMethod.GET, params, path + url.substring(url.lastIndexOf("/") + 1));
        }
    }

    private class DownloadPhotoListener implements XUtils.DownloadListener {

        @Override
        public void onDownloadResult(boolean isLoading, boolean isSuccess, String filePath, String fileName,
                long total, long current, Object msg) {
            if (isSuccess) {
                showShortToast("保存成功");
            } else {
                // Progress callbacks that are still loading produce no toast; only a finished
                // failure reports msg.
                if (!isLoading && !isSuccess) {
                    showShortToast("保存失败：" + msg);
                }
            }
        }

    }

    @Override
    public void onClick(View v, int touchMode) {
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

}
