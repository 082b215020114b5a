/*
 * Grid photo picker over MyApplication.filePath, four per row, whose selection lives in the static
 * AlbumCheckedPhoto list rather than in the activity. The open_way extra picks the layout: 6378
 * shows an upload title action and hides the confirm button, 6379 keeps the bottom menu with
 * confirm, and any other value hides the menu. Adapter callbacks add or remove paths in
 * AlbumCheckedPhoto and relabel the buttons. Confirm returns the chosen paths as the activity
 * result, while the title action passes them to UploadPhotoActivity2. The shared selection is
 * cleared on upload and in onDestroy.
 */
package com.gallavio.lubunu.ui.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.AlbumAdapter;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.ui.activity.upload.UploadPhotoActivity2;
import com.gallavio.lubunu.ui.base.BaseActivity;

import java.util.ArrayList;

public class AlbumActivity extends BaseActivity implements AlbumAdapter.AlbumListener {

    public static final String OPEN_WAY = "open_way";

    /**
     * Static and not final: initView overwrites it from the max_count extra (default 8), and the
     * value is shared by every reader of this field until the next open.
     */
    public static int ALBUM_MAX_CHOOSE_COUNT = 8;

    public static final String MAX_COUNT = "max_count";

    public static final String RESULT_KEY = "photo_path";

    /**
     * True when at least one photo is checked; rightTitleClick starts the upload only while it is
     * set.
     */
    private boolean flag;

    private View menu;
    private RecyclerView album;
    private AlbumAdapter adapter;
    /**
     * Stays -1 when no open_way extra is given, which selects the menu-hidden layout.
     */
    private int openWay = -1;
    private Button preview;
    private Button sure;
    private Button cancel;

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
        openWay = getIntent().getIntExtra(OPEN_WAY, -1);
        ALBUM_MAX_CHOOSE_COUNT = getIntent().getIntExtra(MAX_COUNT, 8);
        album = (RecyclerView) view.findViewById(R.id.rv_activity_album_album);
        preview = (Button) view.findViewById(R.id.btn_activity_album_preview);
        sure = (Button) view.findViewById(R.id.btn_activity_album_sure);
        menu = view.findViewById(R.id.fl_activity_album_menu);
        cancel = (Button) view.findViewById(R.id.btn_activity_album_cancle);

        album.setHasFixedSize(true);
        // 使用一个grideview的布局管理器
        album.setLayoutManager(new GridLayoutManager(this, 4));
        // 为recyclerview添加动画效果
        album.setItemAnimator(new DefaultItemAnimator());
        // 添加自定义分隔线
        album.addItemDecoration(new DividerGridItemDecoration(this));

        if (openWay == 6378) {
            setCommonTitleStyle(R.string.action_back, getString(R.string.album), getString(R.string.upload),
                    R.drawable.back, null, R.color.main_color, R.color.main_color);
            sure.setVisibility(View.GONE);
        } else if (openWay == 6379) {
            setCommonTitleStyle(R.string.action_back, getString(R.string.album), "",
                    R.drawable.back, null, R.color.main_color, R.color.main_color);
        } else {
            setCommonTitleStyle(R.string.action_back, getString(R.string.album), "",
                    R.drawable.back, null, R.color.main_color, R.color.main_color);
            menu.setVisibility(View.GONE);
        }

        // Sets the title action's initial color from whatever selection is already in
        // AlbumCheckedPhoto, for example one set through its list-taking addChecked.
        if (AlbumCheckedPhoto.getCheckedPhoto().size() > 0) {
            flag = true;
            setRightTitleTextColor("#FFFFFF");
        } else {
            flag = false;
            setRightTitleTextColor("#999999");
        }
        setAlbumData();
    }

    @Override
    public void setListener() {
        // The bottom buttons share commonTitleListener with the title bar; onClick tells them
        // apart by view id.
        preview.setOnTouchListener(commonTitleListener);
        sure.setOnTouchListener(commonTitleListener);
        cancel.setOnTouchListener(commonTitleListener);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        // Unlike the other handlers, this one finishes on any touch phase, leaving
        // AlbumCheckedPhoto to be cleared by onDestroy.
        finish();
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void onClick(View v, int touchMode) {
        // The release is ignored; the press triggers the buttons.
        if (touchMode != MotionEvent.ACTION_UP)
            switch (v.getId()) {
                case R.id.btn_activity_album_preview:
                    Intent intent = new Intent(this, ShowAlbumActivity.class);
                    // Preview opens at page 1 with only the checked paths, not the whole album.
                    intent.putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE, 1);
                    intent.putStringArrayListExtra(ShowAlbumActivity.DATA_KEY_PHOTO, AlbumCheckedPhoto.getCheckedPhoto());
                    startActivity(intent);
                    break;
                case R.id.btn_activity_album_cancle:
                    // setButtonState then re-reads the count from AlbumCheckedPhoto to relabel the
                    // buttons and disable them.
                    adapter.clearAllChoose();
                    setButtonState();
                    break;
                case R.id.btn_activity_album_sure:
                    returnResult();
                    break;
                default:
                    break;
            }
    }

    /**
     * 设置相册数据
     */
    private void setAlbumData() {
        // The adapter is built once; later calls only refresh it with MyApplication.filePath, the
        // same list onItemClickListener indexes by position.
        if (adapter == null) {
            adapter = new AlbumAdapter(new ArrayList<String>(), this, this);
            album.setAdapter(adapter);
        }
        adapter.refreshData(MyApplication.filePath);
        setButtonState();
    }

    /**
     * 设置按钮状态
     */
    private void setButtonState() {
        int checkedCount = AlbumCheckedPhoto.getCheckedPhoto().size();
        if (checkedCount == 0) {
            sure.setText(getString(R.string.sure));
            preview.setEnabled(false);
            cancel.setEnabled(false);
        } else {
            // With 3 photos checked and the default limit, the label is the sure text followed by
            // (3/8); preview and cancel are enabled only for a non-empty selection.
            sure.setText(getString(R.string.sure) + "(" + checkedCount + "/" + ALBUM_MAX_CHOOSE_COUNT + ")");
            preview.setEnabled(true);
            cancel.setEnabled(true);
        }
    }

    @Override
    public void onPhotoCheckedChange(boolean[] isChecked) {
        // flag is true when any entry in the adapter's array is checked; it gates the upload in
        // rightTitleClick.
        flag = false;
        for (int i = 0; i < isChecked.length; i++) {
            if (isChecked[i]) {
                flag = true;
                break;
            }
        }
        if (flag) {
            // #121212 marks the upload action as active and #999999 as inactive.
            setRightTitleTextColor("#121212");
        } else {
            setRightTitleTextColor("#999999");
        }
    }

    @Override
    public void onItemClickListener(int position, boolean isChecked) {
        // BEYOND_THE_LIMIT is a sentinel position from the adapter; it changes no selection and
        // only shows the limit toast using ALBUM_MAX_CHOOSE_COUNT.
        if (position == adapter.BEYOND_THE_LIMIT) {
            showShortToast("最多选取" + ALBUM_MAX_CHOOSE_COUNT + "张照片");
        } else if (isChecked) {
            // Adding ignores a path that is already present, so repeated check events keep the
            // list free of duplicates.
            AlbumCheckedPhoto.addChecked(MyApplication.filePath.get(position));
        } else {
            AlbumCheckedPhoto.removeChecked(MyApplication.filePath.get(position));
        }
        setButtonState();
    }

   

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_KEY, AlbumCheckedPhoto.getCheckedPhoto());
        // Result code 7512 carries the checked paths under photo_path; the shared selection is not
        // cleared here but in onDestroy after finish.
        setResult(7512, data);
        finish();
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
        // Acts only when touchMode is not ACTION_UP and flag shows something is checked.
        if (touchMode != MotionEvent.ACTION_UP)
            if (flag) {
                // Copies the paths into a new list, so the extra does not depend on the shared
                // list that clearChecked empties two steps later.
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < AlbumCheckedPhoto.getCheckedPhoto().size(); i++) {
                    paths.add(AlbumCheckedPhoto.getCheckedPhoto().get(i));
                }
                Intent intent = new Intent(this, UploadPhotoActivity2.class);
                intent.putStringArrayListExtra("paths", paths);
                startActivity(intent);
                AlbumCheckedPhoto.clearChecked();
                finish();
            }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter cache and empties the shared selection, so the next picker starts
        // with nothing checked.
        adapter.clearCache();
        System.gc();
        AlbumCheckedPhoto.clearChecked();
        super.onDestroy();
    }

}
