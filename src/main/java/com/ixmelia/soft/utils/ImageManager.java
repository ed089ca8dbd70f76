package com.ixmelia.soft.utils;

import android.widget.ImageView;

/**
 * 图片管理器，统一管理app应用图片
 *
 */
public class ImageManager {

    //加载网络图片
    public static void Load(String url, ImageView img) {
    }


    //加载本地图片
    public static void Load(int resourceId, ImageView img) {
    }

}
