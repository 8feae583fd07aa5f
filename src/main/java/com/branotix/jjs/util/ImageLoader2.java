package com.branotix.jjs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.p.j_2;
import com.bumptech.glide.load.r.d.e0;
import com.bumptech.glide.load.r.d.l;
import com.bumptech.glide.s.h_2;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.image.RoundedCornersTransformation;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader2 {
    /**
     * These option objects are static and shared by every load. thumbnailOptions and
     * listThumbnailOptions are built with the same settings.
     */
    private static h_2 avatarOptions = new h_2()
            .a(j_2.b)
            .d()
            .b(R.drawable.ic_user_girl)
            .e(R.drawable.ic_user_girl)
            .b(false);
    private static h_2 thumbnailOptions = new h_2()
            .a(j_2.d)
            .b(R.drawable.ic_thumbnail)
            .b(false);
    private static h_2 listThumbnailOptions = new h_2()
            .a(j_2.d)
            .b(R.drawable.ic_thumbnail)
            .b(false);

    /**
     * Failures while starting the load are printed, not thrown.
     */
    public static <T> void loadThumbnail(T imageInfo, final ImageView ivThumbnail) {
        try {
            b_2.e(AppHelper.application).a(imageInfo).a(thumbnailOptions).a(ivThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void loadAvatar(T imageInfo, final ImageView ivAvatar) {
        try {
            b_2.e(AppHelper.application).a(imageInfo).a(avatarOptions).a(ivAvatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * roundRadius is in dp and converted to px, so 8 dp at density 3.0 gives about 24 px. This
     * method and the two below have no try/catch.
     */
    public static <S> void loadRoundedThumbnail(int roundRadius, S imageInfo, ImageView targetView) {
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(AppHelper.application,
                realRadius);
        // Only the first two corner flags are true.
        transformation.setRoundedCorners(true, true, false, false);
        b_2.e(AppHelper.application).a(imageInfo).a(thumbnailOptions)
                .a(new l(), transformation).a(targetView);
    }

    public static <S> void loadRoundedImage(int roundRadius, S imageInfo, ImageView targetView) {
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        e0 corner = new e0(realRadius);
        b_2.e(AppHelper.application).a(imageInfo)
                .b(R.drawable.ic_thumbnail).e(R.drawable.ic_thumbnail)
                .a(new l(), corner)
                .a(targetView);
    }

    public static <S> void loadListImage(int roundRadius, S imageInfo, ImageView targetView) {
        int realRadius = ScreenUtils.dip2px(AppHelper.application, roundRadius);
        e0 corner = new e0(realRadius);
        b_2.e(AppHelper.application).a(imageInfo)
                .a(listThumbnailOptions)
                .a(new l(), corner)
                .a(targetView);
    }

    /**
     * Same as setVectorTintById except for the argument order. resId must name a vector drawable,
     * since create can return null and setTint would then throw.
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
     * This blocks on the network, so it must not run on the main thread. It returns null on any
     * failure or when the stream cannot be decoded.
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
