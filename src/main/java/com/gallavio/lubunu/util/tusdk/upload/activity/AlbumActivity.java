/*
 * Reuses the album screen to pick photos for upload, working through shared state:
 * MyApplication.filePath supplies the listed photos, AlbumCheckedPhoto holds the checked ones and
 * Bimp.tempSelectBitmap carries the selection between this screen and the upload screen. All of
 * that state is filled before super.onCreate runs; the confirm button later turns the checked
 * paths back into Bimp items and passes them on.
 */
package com.gallavio.lubunu.util.tusdk.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.db.PictureBLL;
import com.gallavio.lubunu.ui.activity.album.AlbumCheckedPhoto;
import com.gallavio.lubunu.ui.activity.upload.UploadPhotoActivity;
import com.gallavio.lubunu.util.tusdk.upload.utils.Bimp;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照上传的选图界面: 即 ui.activity.album.AlbumActivity 的相册(预览/取消/确定), 另把本应用相机拍的
 * 照片(不在媒体库里)排在最前, 以 Bimp.tempSelectBitmap 为已选; "确定"后把所选照片交给上传界面
 * UploadPhotoActivity(与"我的抓拍"相同: name = "MySnappedActivity", pictures)
 */
public class AlbumActivity extends com.gallavio.lubunu.ui.activity.album.AlbumActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The open-mode extra is written into this activity's own intent before super.onCreate, so
		// the parent finds it whenever it reads its extras.
		getIntent().putExtra(OPEN_WAY, 6379);
		List<Picture> shots = new PictureBLL().queryPictureData();
		// A null query result means there are no saved shots and is skipped.
		if (shots != null) {
			for (Picture picture : shots) {
				addPhoto(picture.getPath());
			}
		}
		// Checked state is reset and rebuilt from Bimp, so the screen starts with exactly the
		// photos already chosen for upload.
		AlbumCheckedPhoto.clearChecked();
		for (ImageItem item : Bimp.tempSelectBitmap) {
			// Each addPhoto inserts at index 0, so later calls end up first: shots a and b, then
			// selected c, give c, b, a ahead of the album photos.
			addPhoto(item.getImagePath());
			AlbumCheckedPhoto.addChecked(item.getImagePath());
		}
		super.onCreate(savedInstanceState);
	}

	/** 相册列表中没有的照片加到最前 */
	private void addPhoto(String path) {
		// Missing files and paths already listed are skipped, so a selected photo that is also a
		// saved shot appears only once.
		if (new File(path).exists() && !MyApplication.filePath.contains(path)) {
			MyApplication.filePath.add(0, path);
		}
	}

	@Override
	public void onClick(View v, int touchMode) {
		// Only the confirm button, for events other than ACTION_UP, is handled here; every other
		// case goes to the parent.
		if (touchMode != MotionEvent.ACTION_UP && v.getId() == R.id.btn_activity_album_sure) {
			Bimp.tempSelectBitmap.clear();
			for (String path : AlbumCheckedPhoto.getCheckedPhoto()) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			}
			Intent intent = new Intent(this, UploadPhotoActivity.class);
			intent.putExtra("name", "MySnappedActivity");
			// Copied into an ArrayList so the extra is Serializable, as ImageItem is.
			intent.putExtra("pictures", new ArrayList<ImageItem>(Bimp.tempSelectBitmap));
			// 从上传界面打开时, 换掉原来的上传界面
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// finish() removes the picker, so going back from the upload screen does not return
			// here.
			finish();
		} else {
			super.onClick(v, touchMode);
		}
	}
}
