/*
 * Static helpers that each start a Glide request tied to the given context and load a URL or Uri
 * into an ImageView. They differ only in the transformation and target size applied before
 * display.
 */
package com.caltebex.sns.ui.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class GlideUtils {

    /**
     * 居中裁剪铺满
     */
    public static void load(Context context, String url, ImageView imageView) {
        // centerCrop scales the image to fill the view and trims whatever overflows.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void load(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).centerCrop().into(imageView);
    }

    /**
     * 缩略图：按 250 像素解码
     */
    public static void load250X(Context context, String url, ImageView imageView) {
        // override(250) asks Glide to decode to a 250 by 250 pixel target before cropping, which
        // keeps list thumbnails small in memory.
        Glide.with(context).load(url).override(250).centerCrop().into(imageView);
    }

    /**
     * 大图：按 750 像素解码
     */
    public static void load750X(Context context, String url, ImageView imageView) {
        // Same as the thumbnail loader, but with a 750 by 750 pixel target.
        Glide.with(context).load(url).override(750).centerCrop().into(imageView);
    }

    /**
     * 原样加载，不做裁剪
     */
    public static void loadDefault(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadDefault(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * 圆形（头像）
     */
    public static void loadRounded(Context context, String url, ImageView imageView) {
        // circleCrop cuts the image to a circle inscribed in its square center.
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /**
     * 小图标，原样加载
     */
    public static void loadView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
