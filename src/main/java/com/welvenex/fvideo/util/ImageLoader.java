package com.welvenex.fvideo.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kkkkmao.kankan.R;

public class ImageLoader {

    /**
     * Null or empty URLs leave the ImageView untouched. In no-image mode on mobile data, the
     * placeholder is set before the load.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (ThemeManager.getInstance().isNoImageMode() && NetworkUtils.isMobileNetwork(context)) {
            imageView.setImageResource(placeId);

        } else {
            if (url == null) {
                return;
            }
            if (!url.contains("http")) {
                url = "http:" + url;
            }
        }

        com.bumptech.glide.a_2 stringRequest = Glide.with(context)
                .load(url);
        stringRequest.d();
        stringRequest.c();
        stringRequest.b_5(R.mipmap.movie_item_img_holder);
        stringRequest.a_7(R.mipmap.movie_item_img_holder);
        stringRequest.a(imageView);
    }

    /**
     * No scheme is added and no holder image is set here. The URL loads as given.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        com.bumptech.glide.a_2 stringRequest = Glide.with(context)
                .load(url);
        stringRequest.d();
        stringRequest.c();
        stringRequest.a(imageView);
    }


    public static void loadImageWithFade(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("http")) {
            url = "http:" + url;
        }
        com.bumptech.glide.a_2 stringRequest = Glide.with(imageView.getContext()).load(url);
        stringRequest.c(500);
        stringRequest.a(imageView);
    }

    public static void loadBlurImage(String url, ImageView imageView, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("http")) {
            url = "http:" + url;
        }
        com.bumptech.glide.a_2 request = Glide.with(context)
                .load(url);
        request.a_7(R.mipmap.stackblur_default);
        request.b(new c.a.a.a.a_2(context, 12, 5));
        request.a(imageView);
    }
}
