/*
 * Launches the camera, gallery and crop screens for picture capture, and saves or reshapes
 * bitmaps. takePhoto names its file through getPhotoFileName, which also records the name in
 * photoName. The returned Uri is meant for cropImage after the camera returns, and getCropImage
 * then reads the cropped bitmap from that screen's result.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照、相册选图、裁剪与保存
 */
public class PictureUtils {

	/** 头像等图片的保存目录 */
	public static String photoDir = Environment.getExternalStorageDirectory().getPath() + "/lubunu/head/";
	/** 最近一次 getPhotoFileName() 生成的文件名 */
	public static String photoName;

	/**
	 * 打开相机拍照, 照片存到 photoDir 下
	 *
	 * @return 照片文件的Uri, 拍照返回后用它裁剪
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		// The folder must exist before the camera app tries to write to the Uri passed as
		// EXTRA_OUTPUT.
		new File(photoDir).mkdirs();
		// The Uri is returned to the caller for the crop step that follows the camera.
		Uri uri = Uri.fromFile(new File(photoDir, getPhotoFileName()));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}

	public static void openAlbums(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪成 width x height, 结果以 "data" 返回
	 */
	public static void cropImage(Activity activity, Uri uri, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect and output are both set to width and height, so the crop box keeps that ratio and
		// the result has exactly that size.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// return-data asks for the bitmap inside the result intent, which getCropImage reads from
		// "data".
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static Bitmap getCropImage(Intent data) {
		return data.getParcelableExtra("data");
	}

	/**
	 * 按当前时间生成图片文件名, 并记入 photoName
	 */
	public static String getPhotoFileName() {
		// Names have one-second resolution (IMG_ plus yyyyMMdd_HHmmss plus .jpg), so two calls in
		// the same second give the same name and the later file overwrites.
		photoName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		return photoName;
	}

	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			// Quality 100 is the highest JPEG setting. An existing file with the same name is
			// replaced, and a failure is only printed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按短边缩放到 edge, 取中间 edge x edge 的正方形
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edge) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		float scale = (float) edge / Math.min(w, h);
		// For 400x300 with edge 150, scale is 0.5, giving 200x150. The max keeps rounding from
		// dropping a side below edge.
		int sw = Math.max(edge, Math.round(w * scale)), sh = Math.max(edge, Math.round(h * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		// Offsets centre the square: here (200 - 150) / 2 = 25 across and 0 down.
		return Bitmap.createBitmap(scaled, (sw - edge) / 2, (sh - edge) / 2, edge, edge);
	}
}
