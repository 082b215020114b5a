/*
 * Holds one album's display name, its list of image items and a photo count kept as a separate
 * field.
 */
package com.gallavio.lubunu.ui.activity.album.getutil;

import java.util.List;

/**
 * 相册类
 */
public class ImageBucket
{
    public int count = 0;	//相册中照片数量

    public String bucketName; //相册显示的名字，一般为父文件夹的name,或者“最近照片”
    public List<ImageItem> imageList; //相册中存放的图片类信息

}
