/*
 * Shows album photo paths in a RecyclerView grid and tracks which ones are selected in a boolean
 * array kept in step with the shared list in AlbumCheckedPhoto. refreshData allocates that array
 * by matching each path against the shared list, so it must run before any row is bound or
 * clicked. A tap on an image flips its flag through changePhotoChecked, which refuses new
 * selections once the shared list reaches AlbumActivity.ALBUM_MAX_CHOOSE_COUNT and reports each
 * outcome to the AlbumListener.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.activity.album.AlbumActivity;
import com.gallavio.lubunu.ui.activity.album.AlbumCheckedPhoto;
import com.gallavio.lubunu.ui.activity.album.taskutil.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

	/**
	 * Sent as the position, together with false, to onItemClickListener when a new selection is
	 * refused because the limit is reached.
	 */
	public int BEYOND_THE_LIMIT = -1;

	/**
	 * 相册数据
	 */
	private ArrayList<String> data;

	/**
	 * AlbumAdapter截面回调接口对象
	 */
	private AlbumAdapter.AlbumListener albumListener;

	/**
	 * 记录图片选中情况
	 */
	private boolean[] isChecked;

	private ImageLoader mImageLoader;

	private Context context;

	public AlbumAdapter(ArrayList<String> data,
			AlbumAdapter.AlbumListener albumListener, Context context) {
		this.data = data;
		this.albumListener = albumListener;
		this.context = context;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO, context);
	}

	/**
	 * 图片选中改变
	 * 
	 * @param position
	 */
	public void changePhotoChecked(int position) {

		// Unchecking is always allowed; only a new check is refused when the shared list is full.
		// With a limit of 9 and 9 shared selections, tapping an unchecked photo reports
		// BEYOND_THE_LIMIT and changes nothing. Only the local flag flips here; the shared list is
		// not touched.
		if (AlbumCheckedPhoto.getCheckedPhoto().size() >= AlbumActivity.ALBUM_MAX_CHOOSE_COUNT
				&& !isChecked[position]) {
			albumListener.onItemClickListener(BEYOND_THE_LIMIT, false);
			return;
		}

		isChecked[position] = !isChecked[position];
		notifyItemChanged(position);
		albumListener.onPhotoCheckedChange(isChecked);
		albumListener.onItemClickListener(position, isChecked[position]);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The placeholder goes in first so a recycled holder does not keep showing the previous
		// row's photo while loadImage runs.
		viewHolder.getImg().setImageResource(R.drawable.picholder_two);
		mImageLoader.loadImage(data.get(position), viewHolder.getImg(), false);
		if (isChecked[position]) {
			viewHolder.getFlag().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getFlag().setVisibility(View.GONE);
		}
	}

	@Override
	public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_activity_album, parent, false);
		return new ViewHolder(v);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private ImageView img;

		private ImageView flag;

		public ViewHolder(View itemView) {
			super(itemView);
			if (itemView != null) {
				img = (ImageView) itemView.findViewById(R.id.item_image);
				flag = (ImageView) itemView.findViewById(R.id.item_flag);
				img.setOnClickListener(this);
			}
		}

		public ImageView getImg() {
			return img;
		}

		public ImageView getFlag() {
			return flag;
		}

		@Override
		public void onClick(View v) {
			changePhotoChecked(getLayoutPosition());

		}

	}

	/**
	 * 相册中 清楚所有已选照片
	 */
	public void clearAllChoose() {
		AlbumCheckedPhoto.clearChecked();
		// Only rows that were checked are redrawn, and onPhotoCheckedChange is not called here.
		for (int i = 0; i < isChecked.length; i++) {
			if (isChecked[i]) {
				isChecked[i] = false;
				notifyItemChanged(i);
			}
		}
	}

	public void refreshData(ArrayList<String> data) {
		this.data = data;
		isChecked = new boolean[data.size()];
		for (int i = 0; i < data.size(); i++) {
			// Each path is compared with equals against every shared selection, so selections
			// survive a data reload.
			for (int j = 0; j < AlbumCheckedPhoto.getCheckedPhoto().size(); j++) {
				if ((AlbumCheckedPhoto.getCheckedPhoto().get(j)).equals(data
						.get(i))) {
					isChecked[i] = true;
				}
			}
		}
		notifyDataSetChanged();
	}

	public interface AlbumListener {
		public void onItemClickListener(int position, boolean isSuccess);

		public void onPhotoCheckedChange(boolean[] isChecked);
	}

	/**
	 * 释放内存
	 */
	public void clearCache() {
		ImageLoader.getInstance(context).clear(data);
	}

}
