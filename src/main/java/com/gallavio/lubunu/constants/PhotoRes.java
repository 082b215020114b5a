/*
 * Holds one static, shared list of home background entries as strings, drawable ids or a stored
 * path; getPhotoRes returns the list itself, so edits through it or through setPhotoRes reach
 * every caller.
 */
package com.gallavio.lubunu.constants;

import com.gallavio.lubunu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页背景图：内置背景的资源id，倒数第二项为自定义图片（未选时为其占位图id，选后为图片路径），最后一项为“从相册选择”
 */
public class PhotoRes {
    private static final List<String> photoRes = new ArrayList<>(Arrays.asList(
            String.valueOf(R.drawable.home_bg1), String.valueOf(R.drawable.home_bg2),
            String.valueOf(R.drawable.home_bg3), String.valueOf(R.drawable.home_bg_custom),
            String.valueOf(R.drawable.home_bg_add)));

    public static List<String> getPhotoRes() {
        return photoRes;
    }

    public static void setPhotoRes(String path, int index) {
        photoRes.set(index, path);
    }
}
