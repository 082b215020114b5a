/*
 * Serializable holder for one picture's id, file path and thumbnail path, passed inside Intents.
 * The fixed serialVersionUID keeps serialized items readable as long as the fields stay
 * compatible.
 */
package com.gallavio.lubunu.util.tusdk.upload.utils;

import java.io.Serializable;

/**
 * 选图界面与上传界面之间传递的一张图片(或视频的缩略图); 放在 Intent 里传递, 所以可序列化
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageId;
	private String imagePath;
	private String thumbnailPath;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
