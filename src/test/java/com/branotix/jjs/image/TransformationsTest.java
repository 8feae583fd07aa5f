/*
 * Checks BlurTransformation and RoundedCornersTransformation against what the image library
 * expects of a transformation. Equal settings must compare equal, and changing any setting must
 * change the SHA-256 digest written by updateDiskCacheKey. A second test runs one rounded-corners
 * instance over two equal sources and compares the bitmaps, then gives it a portrait source and
 * checks the output size. The pool comes from the app's Glide instance and is shared by every
 * transformation built here.
 */
package com.branotix.jjs.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The image library's contract for the app's transformations: cache keys, and what a transformation draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BitmapPool pool = Glide.get(context).getBitmapPool();

    /** Equal settings make equal transformations; other settings make another disk cache key. */
    @Test
    public void cacheKeysFollowTheSettings() throws Exception {
        assertEquals(new BlurTransformation(context, pool, 10, 2), new BlurTransformation(context, pool, 10, 2));
        assertFalse(new BlurTransformation(context, pool, 10, 2).equals(new BlurTransformation(context, pool, 20, 2)));
        // The two blur arguments are varied one at a time, so each one alone must change the key.
        assertFalse(Arrays.equals(key(new BlurTransformation(context, pool, 10, 2)),
                key(new BlurTransformation(context, pool, 20, 2))));
        assertFalse(Arrays.equals(key(new BlurTransformation(context, pool, 10, 2)),
                key(new BlurTransformation(context, pool, 10, 4))));
        assertFalse(Arrays.equals(key(new RoundedCornersTransformation(context, 10)),
                key(new RoundedCornersTransformation(context, 20))));
    }

    /** One transformation used for several images draws each the same; a square crop stays inside the source. */
    @Test
    public void roundedCornersRepeatAndCropInsideTheSource() {
        RoundedCornersTransformation corners = new RoundedCornersTransformation(context, 20);
        corners.setRoundedCorners(true, true, false, false); // as the app's rounded thumbnails
        // One instance transforms twice, so state kept from the first call must not change the
        // second result; sameAs compares size, configuration and pixels.
        Bitmap first = round(corners, 200, 200);
        Bitmap second = round(corners, 200, 200);
        assertTrue(first.sameAs(second));

        // Example: a 100 x 200 source into a 100 x 100 target gives 100 x 100, so the crop never
        // runs past the source width of 100.
        Bitmap portrait = round(corners, 100, 200);
        assertEquals(100, portrait.getWidth());
        assertEquals(100, portrait.getHeight());
    }

    /** A filled width x height image through the transformation into a 100 x 100 target. */
    private Bitmap round(RoundedCornersTransformation corners, int width, int height) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // BitmapResource.obtain wraps the source with the pool, and get returns the bitmap the
        // transformation produced.
        return corners.transform(context, BitmapResource.obtain(source, pool), 100, 100).get();
    }

    private static byte[] key(Key key) throws Exception {
        // Each key writes its bytes into a fresh SHA-256 digest, so two keys are compared by their
        // 32-byte hashes.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
