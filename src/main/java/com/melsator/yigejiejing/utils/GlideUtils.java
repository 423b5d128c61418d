package com.melsator.yigejiejing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide image loading. A String may be a URL, a file path or a content URI; Glide tells them apart.
 */
public class GlideUtils {

    /** Centre-cropped image with rounded corners; radius in pixels (must be above 0). */
    public static void loadCornersImage(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public static void loadCornersImage(Context context, Bitmap bitmap, ImageView imageView, int radius) {
        Glide.with(context).load(bitmap).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public static void loadImage(Context context, String pathOrUri, ImageView imageView) {
        Glide.with(context).load(pathOrUri).into(imageView);
    }
}
