/*
 * Renders one banner entry into an ImageView for the banner widget, loading the entry's URL
 * through Glide with centre cropping.
 */
package com.branotix.jjs.ui.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.branotix.jjs.model.BannerModel;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Each item given to the banner widget must be a BannerModel, or this cast throws
        // ClassCastException.
        BannerModel bannerModel = (BannerModel) path;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(bannerModel.getUrl()).into(imageView);
    }
}
