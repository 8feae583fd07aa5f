/*
 * Loads images with Glide for the picture selector. All six callbacks share OPTIONS and just load
 * the url into the given ImageView, so a change to OPTIONS affects grid, folder, preview and GIF
 * loading together.
 */
package com.branotix.jjs.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branotix.jjs.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {

    /**
     * RESOURCE keeps only the decoded, transformed result on disk; skipMemoryCache(true) forces
     * each bind to read from disk or network. The thumbnail drawable shows while loading and when
     * a load fails.
     */
    private static RequestOptions OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_thumbnail)
            .error(R.drawable.ic_thumbnail)
            .skipMemoryCache(true);


    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // There is no asGif() call; Glide's default Drawable load picks the decoder from the data
        // itself.
        Glide.with(context).load(url).apply(OPTIONS).into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).apply(OPTIONS).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

        Glide.with(context).load(url).apply(OPTIONS).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).apply(OPTIONS).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Only imageView is drawn into; longImageView and callback are not used, so the callback
        // is never invoked.
        Glide.with(context).load(url).apply(OPTIONS).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context).load(url).apply(OPTIONS).into(imageView);

    }
}
