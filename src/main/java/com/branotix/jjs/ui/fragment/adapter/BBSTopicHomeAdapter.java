/*
 * Renders each topic as a row that splits its entries into an auto-playing image banner, a first
 * list and a second list, all opening the details screen with from_topic. convert partitions the
 * row's entries by position and shows the first banner entry in a header with title, publisher
 * name, time and avatar. It then wires the banner, the two child lists and the header title.
 * Banner page changes rewrite the header and store the page index in the title's tag, which the
 * title's tap listener reads. The adapter also implements the library's LoadMoreModule hook for
 * paging in topic rows.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.model.BannerModel;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.home.BannerImageLoader;
import com.luck.picture.lib.tools.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页面主页面
 *
 */
public class BBSTopicHomeAdapter extends BaseQuickAdapter<HttpTopicModel, BaseViewHolder> implements LoadMoreModule {
    /**
     * These fields point at the views of the most recently bound row. stopBanner and startBanner
     * act on that banner; the listeners of each row are handed that row's own views and data.
     */
    private Banner banner;

    private RecyclerView itemRecycler1;
    private RecyclerView itemRecycler2;
    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private ImageView avatarView;

    /**
     * All of the row's entries, in the order getInfo returns them.
     */
    private List<HttpTopicModel.InfoBean> allData;
    private List<HttpTopicModel.InfoBean> bannerData;// 前 3 项
    private List<HttpTopicModel.InfoBean> list1Data;// 4到 7项
    private List<HttpTopicModel.InfoBean> list2Data;// 后面的项目
    private TopicItem1Adapter list1Adapter;
    private TopicItem2Adapter list2Adapter;
    /**
     * One flag for the whole adapter, not per banner; it records whether startBanner last started
     * autoplay without a matching stopBanner.
     */
    private boolean autoPlaying = false;

    public BBSTopicHomeAdapter(List<HttpTopicModel> httpTopicModels) {
        super(R.layout.item_topic_home, httpTopicModels);
    }


    /**
     * Fresh lists and child adapters are made on each bind, so a recycled row shows only this
     * topic's entries.
     */
    @Override
    protected void convert(BaseViewHolder helper, HttpTopicModel item) {
        allData = new ArrayList<>();
        bannerData = new ArrayList<>();
        list1Data = new ArrayList<>();
        list2Data = new ArrayList<>();
        list1Adapter = new TopicItem1Adapter(list1Data);
        // List one never requests more pages; it holds at most four entries.
        list1Adapter.getLoadMoreModule().setEnableLoadMore(false);
        list2Adapter = new TopicItem2Adapter(list2Data);


        banner = helper.getView(R.id.bn_item_topic_bn);

        // Any exception, such as getInfo returning null and addAll throwing, is caught and leaves
        // the rest of the row unbound.
        try {
            List<HttpTopicModel.InfoBean> info = item.getInfo();

            allData.addAll(info);

            // Partitions by index: 0 to 2 into the banner, 3 to 6 into list one, 7 and beyond into
            // list two; ten entries give 3, 4 and 3.
            for (int i = 0; i < allData.size(); i++) {
                if (i <= 2) {
                    bannerData.add(allData.get(i));
                } else if (i <= 6) {
                    list1Data.add(allData.get(i));
                } else {
                    list2Data.add(allData.get(i));
                }
            }

            // 视图需在显示第一项之前获取
            itemRecycler1 = helper.getView(R.id.rv_item_topic_rv1);
            itemRecycler2 = helper.getView(R.id.rv_item_topic_rv2);
            titleView = helper.getView(R.id.tv_item_topic_title);
            nameView = helper.getView(R.id.tv_item_topic_name);
            timeView = helper.getView(R.id.tv_item_topic_time);
            avatarView = helper.getView(R.id.iv_item_topic_user);
            // The title's tag is the index into this row's bannerData of the page shown in its
            // header. It stays null until a page is shown, and title taps are ignored until then.
            titleView.setTag(null);

            // Shows the first banner entry right away so the header has content before any page
            // change.
            if (bannerData.size() > 0) {
                showBannerItem(0, bannerData, titleView, nameView, timeView, avatarView);
            }

            // The views are passed as arguments so the banner listeners keep this row's views
            // after the fields move on to another row.
            setupBanner(bannerData, titleView, nameView, timeView, avatarView);


            // Both child lists stack vertically.
            itemRecycler1.setLayoutManager(new LinearLayoutManager(getContext()));
            itemRecycler2.setLayoutManager(new LinearLayoutManager(getContext()));
            itemRecycler1.setAdapter(list1Adapter);
            itemRecycler2.setAdapter(list2Adapter);

            setupListeners(bannerData, list1Data, list2Data);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the current row's banner: its image loader, a 2000 ms autoplay delay, click and
     * page listeners, and a size fixed to the screen width.
     */
    private void setupBanner(final List<HttpTopicModel.InfoBean> bannerData, final TextView titleView,
                             final TextView nameView, final TextView timeView, final ImageView avatarView) {
        banner.setImageLoader(new BannerImageLoader());
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        // The position indexes this row's bannerData, which also supplies the id and position
        // extras.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + bannerData.get(position).getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_topic");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps the header text and the title tag in step with the visible page.
            @Override
            public void onPageSelected(int position) {
                showBannerItem(position, bannerData, titleView, nameView, timeView, avatarView);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置banner的长宽
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Height is width times 1.0426667, truncated; a 1080 px wide screen gives a 1126 px tall
        // banner.
        int screenWidth = ScreenUtils.getScreenWidth(AppHelper.INSTANCE.getCurrentActivity());
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth * 1.0426667F);
        banner.setLayoutParams(layoutParams);

        //设置图片的集合
        List<BannerModel> images = new ArrayList<>();
        // One image per banner entry, taken from its file path in bannerData order, so page
        // positions match list indexes.
        for (int i = 0; i < bannerData.size(); i++) {
            BannerModel bannerModel = new BannerModel();
            bannerModel.setUrl(bannerData.get(i).getFile_path());
            images.add(bannerModel);
        }

        // A row without entries never starts its banner, and startBanner calls startAutoPlay only
        // while the shared flag is false.
        if (images.size() > 0) {
            banner.setImages(images);
            banner.start();
            startBanner();
        }
    }

    /**
     * Each listener uses the lists passed in, so taps resolve against this row's entries;
     * titleView is the field just set for this row.
     */
    private void setupListeners(final List<HttpTopicModel.InfoBean> bannerData, final List<HttpTopicModel.InfoBean> list1Data,
                                final List<HttpTopicModel.InfoBean> list2Data) {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the index last stored by showBannerItem.
                Integer currentPosition = (Integer) v.getTag();
                if (currentPosition == null) return;
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + bannerData.get(currentPosition).getId());
                paramsMap.add("key_position", currentPosition);
                paramsMap.add("from", "from_topic");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });

        // The position is relative to list one, so the fourth entry overall arrives as position 0.
        list1Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + list1Data.get(position).getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_topic");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });

        list2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + list2Data.get(position).getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_topic");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });
    }

    private void showBannerItem(int position, List<HttpTopicModel.InfoBean> bannerData, TextView titleView,
                                TextView nameView, TextView timeView, ImageView avatarView) {
        // The position is recorded, and the header text changed, only for a valid index: the
        // lookup exception is caught.
        HttpTopicModel.InfoBean info = null;
        try {
            info = bannerData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) return;

        titleView.setTag(position);
        titleView.setText(info.getTitle());
        nameView.setText(info.getPublisher_name());
        timeView.setText(info.getPublisher_time());
        ImageLoader2.loadAvatar(info.getPublisher_image(), avatarView);
    }

    /**
     * Stops autoplay on the most recently bound banner only while the flag says it is playing, so
     * a second call does nothing.
     */
    public void stopBanner() {
        if (banner != null && autoPlaying) {
            banner.stopAutoPlay();
            autoPlaying = false;
        }
    }

    /**
     * Mirror of stopBanner: two calls in a row start autoplay once.
     */
    public void startBanner() {
        if (banner != null && autoPlaying == false) {
            banner.startAutoPlay();
            autoPlaying = true;
        }
    }
}
