/*
 * Glide transformation that crops the source, centred, to the aspect ratio of the requested output
 * size and draws it through a shader into a bitmap with rounded corners. setRoundedCorners chooses
 * which corners stay round; the others are painted back square over the rounded rectangle. The
 * cache key includes the radius and the four corner flags.
 */
package com.branotix.jjs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * Supplies the output bitmap and is handed to the returned BitmapResource so the bitmap can go
     * back to the pool.
     */
    private BitmapPool bitmapPool;

    /**
     * Given in output pixels; transform rescales it to the pixels of the cropped source.
     */
    private float radius;

    /**
     * All four flags default to false, which leaves every corner square until setRoundedCorners is
     * called.
     */
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    public RoundedCornersTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
    }


    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int finalWidth, finalHeight;
        float widthPercentage, heightPercentage;
        // Finds the largest centred region of the source that has the output aspect ratio. For a
        // 1000×400 source and a 200×100 output, keeping the full width would need a height of 500,
        // which is more than 400, so the crop becomes 800×400.
        if (outWidth > outHeight) {
            widthPercentage = (float) outHeight / outWidth;
            finalWidth = source.getWidth();
            finalHeight = (int) (source.getWidth() * widthPercentage);
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            heightPercentage = (float) outWidth / outHeight;
            finalHeight = source.getHeight();
            finalWidth = (int) (source.getHeight() * heightPercentage);
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // A square output crops to the shorter source side, e.g. 1000×400 gives 400×400.
            finalWidth = Math.min(source.getWidth(), source.getHeight());
            finalHeight = finalWidth;
        }

        // Scales the radius from output to source pixels: radius 10 with outHeight 100 and
        // finalHeight 400 becomes 40.
        float radius = this.radius * ((float) finalHeight / outHeight);

        Bitmap outputImage = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        if (outputImage == null) {
            outputImage = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half of each cropped-away margin. Translating the shader by minus this amount centres
        // the crop, e.g. dx = (1000 - 800) / 2 = 100.
        int dx = (source.getWidth() - finalWidth) / 2;
        int dy = (source.getHeight() - finalHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());

        // Draws all four corners rounded first. The squares below use the same shader paint, so
        // they repaint the matching source pixels over any corner that should stay square.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (!roundTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!roundTopRight) {
            canvas.drawRect(canvas.getWidth()-radius, 0, canvas.getWidth(), radius, paint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight()-radius, radius, canvas.getHeight(), paint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(canvas.getWidth()-radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // The new bitmap is returned in a resource tied to the pool; the input resource is not
        // released here.
        return BitmapResource.obtain(outputImage, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins the class name, the radius and the four flags, e.g. the name followed by
        // 10.0truetruefalsefalse, so each corner combination is cached separately.
        messageDigest.update((getClass().getName() + radius + roundTopLeft + roundTopRight + roundBottomLeft
                + roundBottomRight).getBytes(CHARSET));
    }
}
