/*
 * Lists every file under the lubunu picture and video folders on external storage and lays each
 * list out as a four-column grid of square cells once layout has measured the column width. A
 * cell's view id is its index, and that index is shared by imageList or videoList, the matching
 * check-overlay list and the pager shown by showPopwindow. Tapping a cell opens a full-screen
 * pager at that index. A long press starts multi-select for that media type and cancels the other
 * type's mode, so at most one mode is on. Upload turns the checked paths into records and hands
 * them to the upload screen.
 */
package com.gallavio.lubunu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.SnappedPicturePagerAdapter;
import com.gallavio.lubunu.adapter.SnappedVideoPagerAdapter;
import com.gallavio.lubunu.bll.PictureBLL;
import com.gallavio.lubunu.bll.VideoBLL;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.entity.Video;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.PictureUtils;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我所拍摄到的图片视频的activity
 * 
 * @Title: MySnappedActivity.java
 * 
 */
public class MySnappedActivity extends Activity {
	/**
	 * Bottom action bar. Either long-press handler makes it visible, and both cancel methods hide
	 * it again.
	 */
	@ViewInject(R.id.ll_bottom_my_snapped)
	public static LinearLayout ll_bottom;
	/**
	 * Set to the size of checkedImgs or checkedVideos after every long press or toggle in the
	 * active mode.
	 */
	@ViewInject(R.id.tv_sum_my_snapped)
	public static TextView tv_sum;// 视频/图片张数
	@ViewInject(R.id.ll_pictures)
	private LinearLayout ll_pictures;
	@ViewInject(R.id.ll_videos)
	private LinearLayout ll_videos;
	/**
	 * The four picture columns. Cells go into them in turn, and the measured width of the first
	 * one becomes edgeLength.
	 */
	@ViewInject(R.id.ll_img_1)
	private LinearLayout ll_img_1;
	@ViewInject(R.id.ll_img_2)
	private LinearLayout ll_img_2;
	@ViewInject(R.id.ll_img_3)
	private LinearLayout ll_img_3;
	@ViewInject(R.id.ll_img_4)
	private LinearLayout ll_img_4;
	/**
	 * The four video columns, filled in the same round-robin order as the picture columns.
	 */
	@ViewInject(R.id.ll_video_1)
	private LinearLayout ll_video_1;
	@ViewInject(R.id.ll_video_2)
	private LinearLayout ll_video_2;
	@ViewInject(R.id.ll_video_3)
	private LinearLayout ll_video_3;
	@ViewInject(R.id.ll_video_4)
	private LinearLayout ll_video_4;

	@ViewInject(R.id.tv_nopicture)
	private TextView noPicture;
	@ViewInject(R.id.tv_novideo)
	private TextView noVideo;

	/**
	 * Written by whichever layout callback runs. Each callback reads it at once for its own grid,
	 * so the value that grid's cells were built with is the one it sees.
	 */
	private int edgeLength;// 缩略图的边长
	/**
	 * Filled by the recursive scan in onCreate. Position n here matches the cell whose id is n and
	 * pictureChecks entry n.
	 */
	private static List<String> imageList;// 所有照片路径的集合
	private static List<String> videoList;// 所有视频路径的集合
	private DisplayImageOptions options;

	/**
	 * Loop counter for the two grid builders. The click listeners read the cell's id rather than
	 * this field, because it has moved on by the time they run.
	 */
	private int i;
	/**
	 * Check overlays, one per cell, in the same order as imageList and videoList.
	 */
	private List<ImageView> pictureChecks;
	private List<ImageView> videoChecks;
	private List<String> checkedImgs; // 选中图片集合
	private List<String> checkedVideos; // 选中视频集合
	/**
	 * A long press in one grid clears the other mode first, so these two flags are never both
	 * true.
	 */
	private boolean isPictureMultiSelect;
	private boolean isVideoMultiSelect;

	/**
	 * Cleared to null when the close button dismisses the popup.
	 */
	private PopupWindow popWindow;// popupWindow
	private ViewPager viewPager;// popupWindow页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_snapped);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);

		isPictureMultiSelect = false;
		isVideoMultiSelect = false;
		// Caches decoded images in memory and on disk. RGB_565 uses 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// When storage is not mounted the lists stay unset and no grid is built. Only a toast is
		// shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File pictureDir = new File(Environment.getExternalStorageDirectory()
					+ "/lubunu/picture");
			// A fresh list before each scan keeps paths from an earlier onCreate from piling up in
			// the static field.
			imageList = new ArrayList<String>();
			getAllPictures(pictureDir);

			File videoDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "lubunu/video");
			videoList = new ArrayList<String>();
			getAllVideos(videoDir);

			// With no files, the placeholder text replaces the whole picture section and no layout
			// listener is registered.
			if(imageList.size()<=0){
				noPicture.setVisibility(View.VISIBLE);
				ll_pictures.setVisibility(View.GONE);
			}else{
				// 等布局完成后才能取到列宽
				ViewTreeObserver vto = ll_img_1.getViewTreeObserver();
				// Before the first layout pass the column width is 0. The listener removes itself
				// first, so later layout passes do not build the grid again.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						MySnappedActivity.this.ll_img_1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						edgeLength = ll_img_1.getWidth();
						initImgs();
					}
				});
			}
			if(videoList.size()<=0){
				noVideo.setVisibility(View.VISIBLE);
				ll_videos.setVisibility(View.GONE);
			}else{
				ViewTreeObserver vto = ll_video_1.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						MySnappedActivity.this.ll_video_1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Same pattern as the picture grid, using the first video column's width.
						edgeLength = ll_video_1.getWidth();
						initVideos();
					}
				});
			}
		} else {
			Toast.makeText(this, "请插入sd卡!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Adds each non-directory entry's absolute path to imageList, which onCreate empties first.
	 * Directories call this method again.
	 */
	private void getAllPictures(File root) {
		// listFiles returns null when the path is missing, not a directory, or unreadable. An
		// absent folder therefore adds nothing instead of throwing.
		File[] files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					getAllPictures(file);
				} else {
					imageList.add(file.getAbsolutePath());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Same recursive walk as getAllPictures, filling videoList. Order follows listFiles, which
	 * does not sort.
	 */
	private void getAllVideos(File root) {
		File[] files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					getAllVideos(file);
				} else {
					videoList.add(file.getAbsolutePath());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Builds one cell per imageList entry. Each cell holds a square edgeLength image with a hidden
	 * check overlay in the top-right corner. The cell's id is its list index, which lets the
	 * listeners map a view back to its path and overlay.
	 */
	private void initImgs() {
		pictureChecks = new ArrayList<ImageView>();
		checkedImgs = new ArrayList<String>();
		int column = 0;
		for (i = 0; i < imageList.size(); i++) {
			final FrameLayout frameLayout = new FrameLayout(this);
			FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			frameLayout.setLayoutParams(cellParams);
			frameLayout.setId(i);
			// 拍摄到的图片
			final ImageView imageView = new ImageView(this);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					edgeLength, edgeLength);
			// 5dp gap below each thumbnail, converted to pixels for this screen.
			int margin = GeneralMethodUtils.dip2px(this, 5);
			imageParams.bottomMargin = margin;
			imageView.setLayoutParams(imageParams);
			frameLayout.addView(imageView);

			// 对勾图片
			final ImageView checkBox = new ImageView(this);
			FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			checkParams.gravity = Gravity.RIGHT;
			// These margins are raw pixels, not dp.
			checkParams.setMargins(10, 10, 10, 10);
			checkBox.setLayoutParams(checkParams);
			frameLayout.addView(checkBox);
			checkBox.setBackgroundResource(R.drawable.btn_check);
			checkBox.setVisibility(View.INVISIBLE);
			pictureChecks.add(checkBox);

			// Turns the filesystem path into a file scheme URI so the image loader reads it from
			// disk.
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(imageList.get(i));
			// Loads in the background. The loaded bitmap and edgeLength go to
			// PictureUtils.centerSquareScaleBitmap, and its result fills the cell.
			ImageLoader.getInstance().loadImage(imageUrl, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Bitmap bitmap = PictureUtils
									.centerSquareScaleBitmap(loadedImage,
											edgeLength);
							imageView.setImageBitmap(bitmap);
						}
					});

			// 图片长按监听
			frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					FrameLayout pressedCell = (FrameLayout) view;
					if (isVideoMultiSelect) {
						cancelVideoMultiSelect();
					}
					isPictureMultiSelect = true;

					ll_bottom.setVisibility(View.VISIBLE);

					for (int j = 0; j < pictureChecks.size(); j++) {
						pictureChecks.get(j).setVisibility(View.VISIBLE);
						if (j == pressedCell.getId()) {
							pictureChecks.get(j).setBackgroundResource(
									R.drawable.btn_checked);
							checkedImgs.add(imageList.get(j));
						}
					}
					tv_sum.setText(String.valueOf(checkedImgs.size()));
					return true;
				}
			});

			// 图片点击监听
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FrameLayout tappedCell = (FrameLayout) view;
					if (isPictureMultiSelect) {
						if (checkedImgs.contains(imageList.get(tappedCell
								.getId()))) {
							pictureChecks.get(tappedCell.getId())
									.setBackgroundResource(R.drawable.btn_check);
							checkedImgs.remove(imageList.get(tappedCell
									.getId()));
						} else {
							pictureChecks.get(tappedCell.getId())
									.setBackgroundResource(
											R.drawable.btn_checked);
							checkedImgs.add(imageList.get(tappedCell.getId()));
						}
						tv_sum.setText(String.valueOf(checkedImgs.size()));
					} else {
						showPopwindow(true, tappedCell.getId());
					}
				}
			});

			// 依次放入四列
			if (column == 0) {
				column++;
				ll_img_1.addView(frameLayout);
			} else if (column == 1) {
				column++;
				ll_img_2.addView(frameLayout);
			} else if (column == 2) {
				column++;
				ll_img_3.addView(frameLayout);
			} else if (column == 3) {
				column = 0;
				ll_img_4.addView(frameLayout);
			}
		}
	}

	/**
	 * Mirrors initImgs for videoList. It adds a centered play icon, and the thumbnail area is
	 * plain black.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initVideos() {
		videoChecks = new ArrayList<ImageView>();
		checkedVideos = new ArrayList<String>();
		int column = 0;
		for (i = 0; i < videoList.size(); i++) {
			final FrameLayout frameLayout = new FrameLayout(this);
			FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			frameLayout.setLayoutParams(cellParams);
			frameLayout.setId(i);

			// 视频缩略图位置
			final ImageView imageView = new ImageView(this);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					edgeLength, edgeLength);
			int margin = GeneralMethodUtils.dip2px(this, 5);
			imageParams.bottomMargin = margin;
			imageView.setLayoutParams(imageParams);
			frameLayout.addView(imageView);

			// 对勾图片
			final ImageView checkBox = new ImageView(this);
			FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			checkParams.gravity = Gravity.RIGHT;
			checkParams.setMargins(10, 10, 10, 10);
			checkBox.setLayoutParams(checkParams);
			frameLayout.addView(checkBox);
			checkBox.setBackgroundResource(R.drawable.btn_check);
			checkBox.setVisibility(View.INVISIBLE);
			videoChecks.add(checkBox);

			// 视频播放图片
			ImageView videoPlay = new ImageView(this);
			FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			playParams.gravity = Gravity.CENTER;
			videoPlay.setLayoutParams(playParams);
			frameLayout.addView(videoPlay);
			videoPlay.setBackgroundResource(R.drawable.video_play);

			// 缩略图结果未使用，以黑色背景代替
			ThumbnailUtils.createVideoThumbnail(videoList.get(i),
					MediaStore.Video.Thumbnails.MICRO_KIND);
			imageView.setBackgroundColor(Color.BLACK);

			// 视频长按监听
			frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					FrameLayout pressedCell = (FrameLayout) view;
					if (isPictureMultiSelect) {
						cancelPictureMultiSelect();
					}
					isVideoMultiSelect = true;
					ll_bottom.setVisibility(View.VISIBLE);
					for (int j = 0; j < videoChecks.size(); j++) {
						videoChecks.get(j).setVisibility(View.VISIBLE);
						if (j == pressedCell.getId()) {
							videoChecks.get(j).setBackgroundResource(
									R.drawable.btn_checked);
							checkedVideos.add(videoList.get(j));
						}
					}
					tv_sum.setText(String.valueOf(checkedVideos.size()));
					return true;
				}
			});

			// 视频点击监听
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FrameLayout tappedCell = (FrameLayout) view;
					if (isVideoMultiSelect) {
						if (checkedVideos.contains(videoList.get(tappedCell
								.getId()))) {
							videoChecks.get(tappedCell.getId())
									.setBackgroundResource(R.drawable.btn_check);
							checkedVideos.remove(videoList.get(tappedCell
									.getId()));
						} else {
							videoChecks.get(tappedCell.getId())
									.setBackgroundResource(
											R.drawable.btn_checked);
							checkedVideos.add(videoList.get(tappedCell.getId()));
						}
						tv_sum.setText(String.valueOf(checkedVideos.size()));
					} else {
						showPopwindow(false, tappedCell.getId());
					}
				}
			});

			// Same round-robin column order as the picture grid.
			if (column == 0) {
				column++;
				ll_video_1.addView(frameLayout);
			} else if (column == 1) {
				column++;
				ll_video_2.addView(frameLayout);
			} else if (column == 2) {
				column++;
				ll_video_3.addView(frameLayout);
			} else if (column == 3) {
				column = 0;
				ll_video_4.addView(frameLayout);
			}
		}
	}

	/**
	 * Shows a full-screen popup with a dim translucent background. Its pager holds the whole
	 * picture or video list, not just one item, so swiping moves through every file.
	 */
	private void showPopwindow(Boolean isPicture, int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popupwindow_mysnapped_photo,
				null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Focusable so the popup receives touches and keys while it is shown.
		popWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		ImageView close = (ImageView) view
				.findViewById(R.id.iv_close_mysnapped_popwindow_photo);
		this.viewPager = (ViewPager) view.findViewById(R.id.vp_mysnapped_photo);
		final TextView current = (TextView) view
				.findViewById(R.id.tv_currentpage_mysnapped);
		TextView total = (TextView) view
				.findViewById(R.id.tv_totalpage_mysnapped);

		// 关闭按钮监听
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
					popWindow = null;
				}
			}
		});

		// pager设置adpapter
		if (isPicture) {
			viewPager.setAdapter(new SnappedPicturePagerAdapter(this,
					imageList));
			total.setText(String.valueOf(imageList.size()));
		} else {
			viewPager
					.setAdapter(new SnappedVideoPagerAdapter(this, videoList));
			total.setText(String.valueOf(videoList.size()));
		}
		// Starts on the tapped cell. The page label is 1-based, so position 0 shows "1".
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
			}

			@Override
			public void onPageSelected(int page) {
				current.setText(String.valueOf(page + 1));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		current.setText(String.valueOf(position + 1));
	}

	// 取消按钮点击监听
	@OnClick(R.id.tv_cancel_my_snapped)
	private void onClickCancel(View view) {
		if (isPictureMultiSelect) {
			cancelPictureMultiSelect();
		} else if (isVideoMultiSelect) {
			cancelVideoMultiSelect();
		}
	}

	// 取消图片多选
	private void cancelPictureMultiSelect() {
		ll_bottom.setVisibility(View.GONE);
		for (int j = 0; j < pictureChecks.size(); j++) {
			pictureChecks.get(j).setVisibility(View.INVISIBLE);
			pictureChecks.get(j).setBackgroundResource(R.drawable.btn_check);
		}
		checkedImgs.clear();
		isPictureMultiSelect = false;
	}

	// 取消视频多选
	private void cancelVideoMultiSelect() {
		ll_bottom.setVisibility(View.GONE);
		for (int j = 0; j < videoChecks.size(); j++) {
			videoChecks.get(j).setVisibility(View.INVISIBLE);
			videoChecks.get(j).setBackgroundResource(R.drawable.btn_check);
		}
		checkedVideos.clear();
		isVideoMultiSelect = false;
	}

	// 点击上传按钮
	@OnClick(R.id.tv_upload_my_snapped)
	private void onClickUpload(View view) {
		if (isPictureMultiSelect) {
			List<Picture> pictures = new ArrayList<Picture>();
			for (String imagePath : checkedImgs) {
				int lastSlash = imagePath.lastIndexOf("/");
				if (lastSlash != -1) {
					String fileName = imagePath.substring(lastSlash + 1);
					PictureBLL pictureBLL = new PictureBLL(this);
					pictureBLL.queryPictureData();
					Picture picture = pictureBLL.queryPicture(fileName);
					pictures.add(picture);
				}
			}
			Intent intent = new Intent(this, UploadPhotoActivity.class);
			// Extras are serialized, so the list elements must be serializable too. The name extra
			// tells the upload screen which activity started it.
			intent.putExtra("pictures", (Serializable) pictures);
			intent.putExtra("name", "MySnappedActivity");
			startActivity(intent);
		} else if (isVideoMultiSelect) {
			List<Video> videos = new ArrayList<Video>();
			for (String videoPath : checkedVideos) {
				int lastSlash = videoPath.lastIndexOf("/");
				if (lastSlash != -1) {
					String fileName = videoPath.substring(lastSlash + 1);
					VideoBLL videoBLL = new VideoBLL(this);
					// Looks up each video record by file name, with no separate load call first,
					// unlike the picture branch.
					Video video = videoBLL.queryVideo(fileName);
					videos.add(video);
				}
			}

			Intent intent = new Intent(this, UploadVideoActivity.class);
			intent.putExtra("videos", (Serializable) videos);
			intent.putExtra("name", "MySnappedActivity");
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves an active multi-select and consumes the key. Only when no mode is on
		// does it fall through to normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPictureMultiSelect) {
				cancelPictureMultiSelect();
				return true;
			} else if (isVideoMultiSelect) {
				cancelVideoMultiSelect();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回键监听
	@OnClick(R.id.rl_back_my_snapped)
	private void onClickBack(View view) {
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

	@Override
	public void onBackPressed() {
		// Applies the same exit animation as the bar's back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}
}
