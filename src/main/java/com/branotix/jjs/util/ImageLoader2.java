/*
 * Loads images into ImageViews through Glide with three preset option sets and optional rounded
 * corners, tints vector drawables, and downloads a bitmap over HTTP for the HtmlUtils image
 * getter. Every Glide request uses the application context, so it follows the application's
 * lifecycle rather than an activity's.
 */
package com.branotix.jjs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.image.RoundedCornersTransformation;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader2 {
    /**
     * Avatars skip the disk cache, are cropped to a circle and use the same drawable as both
     * placeholder and error image.
     */
    private static RequestOptions avatarOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .circleCrop()
            .placeholder(R.drawable.ic_user_girl)
            .error(R.drawable.ic_user_girl)
            .skipMemoryCache(false);
    /**
     * RESOURCE caches the transformed result on disk, and listThumbnailOptions below holds the
     * same settings.
     */
    private static RequestOptions thumbnailOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_thumbnail)
            .skipMemoryCache(false);
    private static RequestOptions listThumbnailOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_thumbnail)
            .skipMemoryCache(false);

    /**
     * The generic type resolves to Glide's load(Object), so any model Glide can load may be
     * passed; exceptions thrown while building the request are printed.
     */
    public static <T> void loadThumbnail(T imageInfo, final ImageView ivThumbnail) {
        try {
            Glide.with(AppHelper.application).load(imageInfo).apply(thumbnailOptions).into(ivThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void loadAvatar(T imageInfo, final ImageView ivAvatar) {
        try {
            Glide.with(AppHelper.application).load(imageInfo).apply(avatarOptions).into(ivAvatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <S> void loadRoundedThumbnail(int roundRadius, S imageInfo, ImageView targetView) {
        // roundRadius is in dp and is converted to pixels by ScreenUtils.dip2px before the
        // transformation is built.
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(AppHelper.application,
                realRadius);
        transformation.setRoundedCorners(true, true, false, false);
        // CenterCrop runs before the rounding, so the corners are cut on the cropped image; unlike
        // loadThumbnail, there is no try here.
        Glide.with(AppHelper.application).load(imageInfo).apply(thumbnailOptions)
                .transform(new CenterCrop(), transformation).into(targetView);
    }

    public static <S> void loadRoundedImage(int roundRadius, S imageInfo, ImageView targetView) {
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        RoundedCorners corner = new RoundedCorners(realRadius);
        // No shared option set is applied, so Glide's default disk caching is used, with the
        // thumbnail drawable as both placeholder and error image.
        Glide.with(AppHelper.application).load(imageInfo)
                .placeholder(R.drawable.ic_thumbnail).error(R.drawable.ic_thumbnail)
                .transform(new CenterCrop(), corner)
                .into(targetView);
    }

    public static <S> void loadListImage(int roundRadius, S imageInfo, ImageView targetView) {
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        RoundedCorners corner = new RoundedCorners(realRadius);
        Glide.with(AppHelper.application).load(imageInfo)
                .apply(listThumbnailOptions)
                .transform(new CenterCrop(), corner)
                .into(targetView);
    }

    /**
     * Both tint methods share one body and differ only in parameter order; colorId is a color
     * resource resolved through the application resources.
     */
    public static void setVectorTint(ImageView imageView, int resId, int colorId) {
        VectorDrawableCompat mVectorDrawable = VectorDrawableCompat.create(AppHelper.application.getResources(), resId,
                AppHelper.application.getTheme());
        mVectorDrawable.setTint(AppHelper.application.getResources().getColor(colorId));
        imageView.setImageDrawable(mVectorDrawable);
    }

    public static void setVectorTintById(int resId, int colorId, ImageView imageView) {
        VectorDrawableCompat mVectorDrawable = VectorDrawableCompat.create(AppHelper.application.getResources(), resId,
                AppHelper.application.getTheme());
        mVectorDrawable.setTint(AppHelper.application.getResources().getColor(colorId));
        imageView.setImageDrawable(mVectorDrawable);
    }

    /**
     * This blocks on the network, so it must run off the main thread, as HtmlUtils does; any
     * exception or an undecodable stream gives null.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
