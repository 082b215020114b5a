/*
 * One image from the media store: its id and file path, as public fields plus a path getter.
 */
package com.gallavio.lubunu.ui.activity.album.getutil;

/**
 * 相册中的一张图片
 */
public class ImageItem
{
    public String imageId; //媒体库中的图片id
    public String imagePath; //图片文件路径

    public String getImagePath()
    {
        return imagePath;
    }
}
