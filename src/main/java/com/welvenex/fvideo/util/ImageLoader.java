/*
 * Loads images into ImageViews with Glide, with variants for no-image mode, a 500 ms cross-fade
 * and a blurred background. Three of the four methods turn scheme-less URLs into http ones first.
 * All of them return early on a null or empty URL.
 */
package com.welvenex.fvideo.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.kkkkmao.kankan.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader {

    /**
     * Null or empty URLs leave the ImageView untouched. In no-image mode on mobile data, only the
     * placeholder is set and nothing is loaded.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (ThemeManager.getInstance().isNoImageMode() && NetworkUtils.isMobileNetwork(context)) {
            imageView.setImageResource(placeId);
            return;

        } else {
            if (url == null) {
                return;
            }
            if (!url.contains("http")) {
                url = "http:" + url;
            }
        }

        DrawableTypeRequest<String> stringRequest = Glide.with(context)
                .load(url);
        stringRequest.centerCrop();
        stringRequest.crossFade();
        // placeId is used only in no-image mode; while loading and on error, the fixed movie
        // holder image shows instead.
        stringRequest.placeholder(R.mipmap.movie_item_img_holder);
        stringRequest.error(R.mipmap.movie_item_img_holder);
        stringRequest.into(imageView);
    }

    /**
     * Unlike the four-argument form, this ignores no-image mode, does not prefix the URL and sets
     * no placeholder or error image.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DrawableTypeRequest<String> stringRequest = Glide.with(context)
                .load(url);
        stringRequest.centerCrop();
        stringRequest.crossFade();
        stringRequest.into(imageView);
    }


    public static void loadImageWithFade(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("http")) {
            url = "http:" + url;
        }
        DrawableTypeRequest<String> stringRequest = Glide.with(imageView.getContext()).load(url);
        stringRequest.crossFade(500);
        stringRequest.into(imageView);
    }

    public static void loadBlurImage(String url, ImageView imageView, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("http")) {
            url = "http:" + url;
        }
        DrawableTypeRequest<String> request = Glide.with(context)
                .load(url);
        request.error(R.mipmap.stackblur_default);
        // Blur radius 12 with sampling 5, so the image is downscaled fivefold before blurring;
        // failed loads show the stackblur default image.
        request.bitmapTransform(new BlurTransformation(context, 12, 5));
        request.into(imageView);
    }
}
