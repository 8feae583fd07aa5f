/*
 * Glide bitmap transformation that shrinks the image by an integer sampling factor and then blurs
 * the shrunken copy. It uses the RenderScript-based RSBlur and falls back to the Java FastBlur.
 * The constructors only fill in defaults for the pool, radius and sampling, and transform does all
 * the work. equals, hashCode and updateDiskCacheKey let instances with the same radius and
 * sampling share cache entries.
 */
package com.branotix.jjs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * An image transformation that blurs the original image to create a new one.
 */
public class BlurTransformation extends BitmapTransformation {

    private static String CHARSET_NAME = "UTF-8";
    private static final String ID = "com.branotix.jjs.utils.image."
            + "BlurTransformation";
    private static Charset CHARSET = Charset.forName(CHARSET_NAME);
    /**
     * Prefix of the disk cache key. It must stay stable, or previously cached blurred images will
     * no longer match.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * 25 is the largest radius the RenderScript blur intrinsic accepts, and it serves as the
     * default radius.
     */
    private static int MAX_RADIUS = 25;
    /**
     * A sampling of 1 keeps the full size; larger values shrink the image before blurring.
     */
    private static int DEFAULT_DOWN_SAMPLING = 1;

    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    /**
     * BlurTransformation.
     *
     * @param context application context.
     */
    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * BlurTransformation.
     *
     * @param context  application context.
     * @param pool An {@link BitmapPool} for re-use of {@link Bitmap}s in
     *                 the transformation.
     */
    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * BlurTransformation.
     *
     * @param context  application context.
     * @param pool An {@link BitmapPool} for re-use of {@link Bitmap}s in
     *                 the transformation.
     * @param radius   radius of the blur.
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * BlurTransformation.
     *
     * @param context  application context.
     * @param radius   radius of the blur.
     */
    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * BlurTransformation.
     *
     * @param context  application context.
     * @param radius   radius of the blur.
     * @param sampling down sampling rate.
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    /**
     * BlurTransformation.
     *
     * @param context  application context.
     * @param pool An {@link BitmapPool} for re-use of {@link Bitmap}s in
     *                 the transformation.
     * @param radius   radius of the blur.
     * @param sampling down sampling rate.
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius,
                                     int sampling) {
        // Stores the application context rather than the one passed in; it is used by the
        // RenderScript blur.
        this.context = context.getApplicationContext();
        // This pool, not the one Glide passes to transform, supplies the downsampled bitmap.
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                       @NonNull Bitmap toTransform,
                       int outWidth,
                       int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division: a 1080×720 image with sampling 4 becomes 270×180. Sampling must be at
        // least 1, and any side shorter than sampling ends up zero.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight,
                Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source be drawn at 0,0 and fill the
        // small bitmap exactly, e.g. 1080 × 0.25 = 270.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the pixels while shrinking, before the blur runs.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        Bitmap output = bitmap;
        // 图片越小 最终显示更模糊 (sampling 参数控制小图的大小)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // RSBlur can throw RSRuntimeException when RenderScript fails on a device;
                // FastBlur then blurs the same bitmap in Java.
                output = jp.wasabeef.glide.transformations.internal.RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                output = jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap, radius, true);
            }
        } else {
            output = jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap, radius, true);
        }

        // The result keeps the downsampled size; outWidth and outHeight are not applied anywhere
        // in this method.
        return output;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only radius and sampling, the same values written into the disk cache key.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, since equal instances always share it.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the parameters, e.g. "25,1" for the defaults, so different blur settings get
        // different cache keys.
        messageDigest.update((radius + "," + sampling).getBytes(CHARSET));
    }
}
