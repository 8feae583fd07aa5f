/*
 * Supplies a plain ViewPager with one inflated image page per model entry. Every page shows the
 * same bundled image, so the list only decides how many pages there are.
 */
package com.branotix.jjs.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.branotix.jjs.R;
import com.branotix.jjs.model.BaseModel;

import java.util.List;

public class OneDayVPAdapter extends PagerAdapter {
    private Context context;
    private List<BaseModel> models;

    /**
     * The list is held by reference, so any change to it needs notifyDataSetChanged before the
     * pager sees it.
     */
    public OneDayVPAdapter(Context context, List<BaseModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so the container does not keep pages that
        // have gone out of range.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent and attached by hand below, so the container holds
        // it until destroyItem removes it.
        View view = View.inflate(context, R.layout.item_vp_oneday_image, null);
        ImageView imageView = view.findViewById(R.id.iv_item_vp_one_day_ic);
        imageView.setImageResource(R.mipmap.oneday_1);
        container.addView(view);
        return view;
    }
}
