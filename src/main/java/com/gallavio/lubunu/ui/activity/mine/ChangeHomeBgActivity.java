/*
 * Lets the user pick the home page background from a grid of entries supplied by PhotoRes, and
 * saves the choice in shared preferences. The value saved under home_page_bg is the user code, a
 * colon and a grid index, or 9999 for a gallery picture whose path is kept under
 * home_page_bg_path. The last grid entry opens the system image picker, and the entry before it is
 * the custom slot. onActivityResult writes the picked path into that slot of PhotoRes and selects
 * it, and initView puts the saved path back into the slot on the next visit.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.ChangeHomeBgAdapter;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.constants.PhotoRes;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.SharedPreferencesUtils;

public class ChangeHomeBgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ChangeHomeBgAdapter adapter;
    private GridView             photo;

    @Override
    public int bindLayout() {
        return R.layout.activity_change_home_bg;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.change_home_page_bg2, null, R.drawable.back, null,
                        R.color.main_color, R.color.main_color);
        photo = (GridView) view.findViewById(R.id.gv_photo);
        adapter = new ChangeHomeBgAdapter(this, PhotoRes.getPhotoRes(), R.layout.item_change_home_bg);
        photo.setAdapter(adapter);
        // The default "0" has no colon, so a first visit selects index 0; a stored "code:3"
        // becomes "3", because only the text after the first colon is kept.
        String position = (String) SharedPreferencesUtils.get(this, "home_page_bg", "0");
        if (position.indexOf(":") != -1) {
            position = position.substring(position.indexOf(":") + 1);
            // "9999" marks a custom picture chosen from the gallery
            if ("9999".equals(position)) {
                // With 10 entries the custom slot is index 8 and index 9 is the picker entry, so
                // the saved path is written back into index 8 before that index is selected.
                position = PhotoRes.getPhotoRes().size() - 2 + "";
                String path = (String) SharedPreferencesUtils.get(this, "home_page_bg_path", "");
                PhotoRes.setPhotoRes(path, Integer.valueOf(position));
            }
        }
        adapter.setChoosedPosition(Integer.valueOf(position));
    }

    @Override
    public void setListener() {
        photo.setOnItemClickListener(this);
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are checked against the current PhotoRes size on each tap. With 10 entries,
        // index 9 opens the picker, index 8 is the custom slot, and indices 0 to 7 are saved
        // directly as their index.
        if (position == PhotoRes.getPhotoRes().size() - 1) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // 3811 must match the request code checked in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(intent, 3811);
        } else if (position == PhotoRes.getPhotoRes().size() - 2) {
            // While this slot still holds the id of the home_bg_custom placeholder, tapping it also
            // opens the gallery. Otherwise it reselects the picture already in the slot and saves
            // its path again.
            if (String.valueOf(R.drawable.home_bg_custom).equals(PhotoRes.getPhotoRes().get(position))) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 3811);
            } else {
                SharedPreferencesUtils.put(this, "home_page_bg", MyApplication.getInstance().getUserInfo()
                                .getUserCode() + ":9999");
                SharedPreferencesUtils.put(this, "home_page_bg_path", PhotoRes.getPhotoRes().get(position));
                adapter.setChoosedPosition(position);
                showShortToast("已设置");
            }
        } else {
            adapter.setChoosedPosition(position);
            SharedPreferencesUtils.put(this, "home_page_bg", MyApplication.getInstance().getUserInfo()
                            .getUserCode() + ":" + position);
            showShortToast("已设置");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3811 && resultCode == Activity.RESULT_OK) {
            if (null == data) {
                return;
            }
            try {
                Uri uri = data.getData();
                String[] proj = new String[] { MediaStore.Images.Media.DATA };
                // Resolves the picked content URI to a file path through the DATA column. Any
                // exception here, such as a null cursor or a missing column, lands in the catch,
                // which shows a toast and leaves the saved choice unchanged.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                SharedPreferencesUtils.put(this, "home_page_bg", MyApplication.getInstance().getUserInfo()
                                .getUserCode() + ":9999");
                SharedPreferencesUtils.put(this, "home_page_bg_path", path);
                // Slot size-2 is overwritten in PhotoRes, so the grid and later taps on that slot
                // see the picked path instead of the placeholder id.
                PhotoRes.setPhotoRes(path, PhotoRes.getPhotoRes().size() - 2);
                adapter.setChoosedPosition(PhotoRes.getPhotoRes().size() - 2);
                showShortToast("已设置");
            } catch (Exception e) {
                showShortToast("图片不在本地，请选择其他图片");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
