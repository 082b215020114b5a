/*
 * Lists the camera's photos and recorded videos in a four-column grid, newest first, and hands the
 * chosen items to preview or upload screens. initView builds one list, items, with the photo paths
 * first and a thumbnail path for each video after them. It also fills videoPaths and videoNames in
 * the same order as those thumbnails, so an item at index i with i >= photoCount maps to entry i -
 * photoCount. The checked set lives in AlbumCheckedPhoto, which is cleared on entry and on
 * destroy. Every button press sorts that set back into photos and videos by index before acting.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.AlbumAdapter;
import com.gallavio.lubunu.ui.activity.album.AlbumActivity;
import com.gallavio.lubunu.ui.activity.album.AlbumCheckedPhoto;
import com.gallavio.lubunu.ui.activity.album.DividerGridItemDecoration;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.activity.album.old.ShowVideoActivity;
import com.gallavio.lubunu.ui.activity.upload.UploadPhotoActivity;
import com.gallavio.lubunu.ui.activity.upload.UploadVideoActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.tusdk.CameraComponentSimple;
import com.gallavio.lubunu.util.tusdk.upload.utils.Bimp;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 我的抓拍: 相机拍的照片(<sd卡>/fulu/picture)和录的视频(<sd卡>/lubunu/video, 显示缩略图), 新的在前;
 * 点选后 预览 / 取消 / 确定(照片交给 UploadPhotoActivity, 视频交给 UploadVideoActivity)。
 * extra kind = "video" 时只列视频, 上传界面交来的 Bimp.tempSelectBitmap 中的视频预先选中,
 * 确定时把所选视频以 thumb_path / video_path / file_name 返回
 */
public class MyImageActivity extends BaseActivity implements AlbumAdapter.AlbumListener {

    /**
     * Set once from the "kind" extra; when true, no photos are listed, photoCount is 0 and the
     * confirm button returns a result instead of opening upload screens.
     */
    private boolean videoOnly;
    private AlbumAdapter adapter;
    /** 列表中的图片: 先是照片, 后是视频的缩略图 */
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Count of leading photo entries in items; it splits the list, so it must be taken after the
     * photos are added and before any thumbnail is.
     */
    private int photoCount;
    /**
     * Parallel to the video thumbnails in items: videoPaths.get(k) belongs to items.get(photoCount
     * + k).
     */
    private ArrayList<String> videoPaths = new ArrayList<String>();
    private ArrayList<String> videoNames = new ArrayList<String>();

    @Override
    public int bindLayout() {
        return R.layout.activity_album;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Any "kind" value other than exactly "video", including a missing extra, gives the full
        // photo-and-video list.
        videoOnly = "video".equals(getIntent().getStringExtra("kind"));
        setCommonTitleStyle(R.string.action_back, videoOnly ? "我的视频" : "我的抓拍", null, R.drawable.back, null,
                R.color.main_color, R.color.main_color);
        File sd = Environment.getExternalStorageDirectory();
        if (!videoOnly) {
            for (File photo : newestFirst(new File(sd, "fulu/picture"))) {
                items.add(photo.getPath());
            }
        }
        // For example, 5 photos give photoCount = 5, so the first video's thumbnail sits at items
        // index 5 and its path at videoPaths index 0.
        photoCount = items.size();
        // Each video adds three entries in step (thumbnail, full path, file name), which keeps the
        // parallel lists aligned.
        for (File video : newestFirst(new File(sd, "lubunu/video"))) {
            items.add(thumbOf(video));
            videoPaths.add(video.getPath());
            videoNames.add(video.getName());
        }

        RecyclerView album = (RecyclerView) view.findViewById(R.id.rv_activity_album_album);
        album.setLayoutManager(new GridLayoutManager(this, 4));
        album.addItemDecoration(new DividerGridItemDecoration(this));
        // The checked set is shared state outside this screen, so it is emptied before any
        // pre-selection to drop choices left from an earlier screen.
        AlbumCheckedPhoto.clearChecked();
        if (videoOnly) {
            // 上传界面已有的视频(按文件名或缩略图对上)先选中, 交接的列表随即清空
            for (ImageItem chosen : Bimp.tempSelectBitmap) {
                // A video counts as already chosen if its file name equals the item's id or its
                // thumbnail path equals the item's image path. Either match adds the thumbnail
                // path, the same key that item clicks use.
                for (int i = 0; i < videoNames.size(); i++) {
                    if (videoNames.get(i).equals(chosen.getImageId())
                            || items.get(photoCount + i).equals(chosen.getImagePath())) {
                        AlbumCheckedPhoto.addChecked(items.get(photoCount + i));
                    }
                }
            }
            // Emptied after matching, so the same list cannot pre-select again on a later visit.
            Bimp.tempSelectBitmap.clear();
        }
        adapter = new AlbumAdapter(items, this, this);
        album.setAdapter(adapter);
        adapter.refreshData(items);
    }

    /** 文件夹中的文件, 最新的在前 */
    private File[] newestFirst(File dir) {
        // listFiles returns null when the folder is missing or unreadable, so that case becomes an
        // empty array rather than a failed loop.
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped (b before a) so that larger timestamps, the newer files,
                // sort first. Long.compare avoids the overflow a subtraction cast to int could
                // hit.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    /** 视频缩略图 <sd卡>/fulu/thumb/<视频文件名>.jpg, 没有时用第一帧生成(取不到帧时用播放图标) */
    private String thumbOf(File video) {
        String dir = Environment.getExternalStorageDirectory() + "/fulu/thumb/";
        String name = video.getName() + ".jpg";
        // An existing thumbnail file is reused, so a frame is only decoded the first time a video
        // is listed.
        if (!new File(dir, name).exists()) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            // createVideoThumbnail returns null when no frame can be read; the play icon then
            // stands in so the grid still has an image.
            if (frame == null) {
                frame = BitmapFactory.decodeResource(getResources(), R.drawable.video_big_play);
            }
            CameraComponentSimple.savePhotoToSDCard(frame, dir, name);
        }
        // The path is built the same way whether the thumbnail was just written or already there.
        return dir + name;
    }

    @Override
    public void setListener() {
        // All three buttons go through commonTitleListener, so their presses arrive in onClick(v,
        // touchMode) with the base class's press/release filtering.
        findViewById(R.id.btn_activity_album_preview).setOnTouchListener(commonTitleListener);
        findViewById(R.id.btn_activity_album_cancle).setOnTouchListener(commonTitleListener);
        findViewById(R.id.btn_activity_album_sure).setOnTouchListener(commonTitleListener);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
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
        // Only the press is handled; returning on release keeps one tap from acting twice.
        if (touchMode == MotionEvent.ACTION_UP) {
            return;
        }
        // 所选分成照片和视频
        ArrayList<String> photos = new ArrayList<String>();
        ArrayList<String> thumbs = new ArrayList<String>();
        ArrayList<String> videos = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (String path : AlbumCheckedPhoto.getCheckedPhoto()) {
            // Checked entries are thumbnail or photo paths taken from items, so their index in
            // items tells which kind each one is.
            int i = items.indexOf(path);
            // Below photoCount it is a photo path; from photoCount on it is a video, and i -
            // photoCount indexes the parallel video lists.
            if (i < photoCount) {
                photos.add(path);
            } else {
                thumbs.add(path);
                videos.add(videoPaths.get(i - photoCount));
                names.add(videoNames.get(i - photoCount));
            }
        }
        switch (v.getId()) {
            case R.id.btn_activity_album_preview:
                // Both preview screens may open in turn when photos and videos are both chosen;
                // with nothing chosen, neither opens.
                if (photos.size() > 0) {
                    startMyActivity(ShowAlbumActivity.class, new String[] { ShowAlbumActivity.DATA_KEY_PHOTO,
                            ShowAlbumActivity.DATA_KEY_NOW_PAGE }, new Object[] { photos, 1 });
                }
                if (videos.size() > 0) {
                    startMyActivity(ShowVideoActivity.class, new String[] { "position", "thumb_path", "video_path" },
                            new Object[] { 1, thumbs, videos });
                }
                break;
            case R.id.btn_activity_album_cancle:
                adapter.clearAllChoose();
                break;
            case R.id.btn_activity_album_sure:
                // In video-only mode the screen always closes here. The result is set only when a
                // video was chosen; otherwise the caller gets the default cancelled result.
                if (videoOnly) {
                    if (videos.size() > 0) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra("thumb_path", thumbs);
                        data.putStringArrayListExtra("video_path", videos);
                        data.putStringArrayListExtra("file_name", names);
                        setResult(RESULT_OK, data);
                    }
                    finishMyActivity();
                    break;
                }
                // Photos and videos go to separate upload screens, each opened only if its list is
                // non-empty. Both can open from one press.
                if (photos.size() > 0) {
                    ArrayList<ImageItem> pictures = new ArrayList<ImageItem>();
                    for (String path : photos) {
                        ImageItem item = new ImageItem();
                        item.setImagePath(path);
                        pictures.add(item);
                    }
                    startMyActivity(UploadPhotoActivity.class, new String[] { "name", "pictures" },
                            new Object[] { "MySnappedActivity", pictures });
                }
                if (videos.size() > 0) {
                    startMyActivity(UploadVideoActivity.class,
                            new String[] { "name", "thumb_path", "video_path", "file_name" },
                            new Object[] { "MySnappedActivity", thumbs, videos, names });
                }
                // Selection is cleared after handing off, so returning to this screen starts with
                // nothing checked.
                adapter.clearAllChoose();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClickListener(int position, boolean isChecked) {
        // The adapter reports a blocked selection by passing its BEYOND_THE_LIMIT value as the
        // position instead of a real index.
        if (position == adapter.BEYOND_THE_LIMIT) {
            showShortToast("最多选取" + AlbumActivity.ALBUM_MAX_CHOOSE_COUNT + "个");
        } else if (isChecked) {
            AlbumCheckedPhoto.addChecked(items.get(position));
        } else {
            AlbumCheckedPhoto.removeChecked(items.get(position));
        }
    }

    @Override
    public void onPhotoCheckedChange(boolean[] isChecked) {
    }

    @Override
    protected void onDestroy() {
        // Checks are cleared here as well as on entry, because AlbumCheckedPhoto outlives this
        // activity.
        adapter.clearCache();
        AlbumCheckedPhoto.clearChecked();
        super.onDestroy();
    }
}
