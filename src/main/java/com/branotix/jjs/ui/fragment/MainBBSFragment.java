/*
 * Hosts a five-tab pager of community pages and restyles the shared title bar to suit the page on
 * show and how far it has been scrolled. initView builds the pages and tabs and applies the
 * starting style. initData then wires the search button and page changes. Selecting a page records
 * currentTab and posts a CheckIndex event. Child pages answer with ChangeColorTitle events, which
 * reach updateTabStyle through onChangeColorTitle, and only events whose index equals currentTab
 * change the look. styleState remembers the style already applied, so repeated events with the
 * same outcome do no work.
 */
package com.branotix.jjs.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.ChangeColorTitle;
import com.branotix.jjs.model.CheckIndex;
import com.branotix.jjs.model.HttpUserCardModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.food.FoodListActivity;
import com.branotix.jjs.ui.bbs.news.NewsListActivity;
import com.branotix.jjs.ui.home.VPBBSAdapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBBSFragment extends BaseFragment {
    /**
     * Shared by every getInstance caller. It is cleared in onDestroy so that the next call builds
     * a new fragment rather than returning one whose screen is gone.
     */
    private static MainBBSFragment instance;
    /**
     * Records which style is on the bar: -1 none yet, 1 light, 2 dark with search icon, 3 camera.
     * Each style method returns early when its own value is already set. Starting at -1 means the
     * first style call always runs.
     */
    private int styleState = -1;

    public MainBBSFragment() {
    }

    /**
     * Lazily creates one instance on the first call and returns that same instance on every later
     * call, until it is destroyed with its screen.
     */
    public static MainBBSFragment getInstance() {
        if (instance == null) {
            instance = new MainBBSFragment();
        }
        return instance;
    }

    private ImageView searchIcon;
    private RelativeLayout blurView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private VPBBSAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Index of the page on show. It starts at 0, which is the pager's first page, and only
     * onPageSelected changes it. It chooses the search button's action and the search hint, and it
     * decides which style events are accepted.
     */
    private int currentTab;
    private RelativeLayout titleBar;
    boolean visible = true;

    /**
     * Order must match the fragments added in initView. currentTab indexes both, and index 2 (the
     * share tab) gets the camera style and the video picker.
     */
    private String[] tabTitles = new String[]{
            "食物库",
            "知识库",
            "瘦身分享",
            "活动",
            "话题"
    };

    private String paymentFormHtml = "<html>\\n    <head>\\n        <meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html; charset=UTF-8\\\" />\\n    </head>\\n    <body onload=\\\"javascript:document.pay_form.submit();\\\">\\n    <form id=\\\"pay_form\\\" name=\\\"pay_form\\\" action=\\\"https://gateway.test.95516.com/gateway/api/frontTransReq.do\\\" method=\\\"post\\\">\\n <input type=\\\"hidden\\\", name=\\\"accessType\\\" id=\\\"accessType\\\" value=\\\"0\\\" /> <input type=\\\"hidden\\\", name=\\\"backUrl\\\" id=\\\"backUrl\\\" value=\\\"http://localhost:8111/service/callback\\\" /> <input type=\\\"hidden\\\", name=\\\"bizType\\\" id=\\\"bizType\\\" value=\\\"000201\\\" /> <input type=\\\"hidden\\\", name=\\\"certId\\\" id=\\\"certId\\\" value=\\\"YOUR_CERT_ID\\\" /> <input type=\\\"hidden\\\", name=\\\"channelType\\\" id=\\\"channelType\\\" value=\\\"08\\\" /> <input type=\\\"hidden\\\", name=\\\"currencyCode\\\" id=\\\"currencyCode\\\" value=\\\"156\\\" /> <input type=\\\"hidden\\\", name=\\\"encoding\\\" id=\\\"encoding\\\" value=\\\"utf-8\\\" /> <input type=\\\"hidden\\\", name=\\\"merId\\\" id=\\\"merId\\\" value=\\\"YOUR_MERCHANT_ID\\\" /> <input type=\\\"hidden\\\", name=\\\"orderId\\\" id=\\\"orderId\\\" value=\\\"SJ202003182051190500\\\" /> <input type=\\\"hidden\\\", name=\\\"payTimeout\\\" id=\\\"payTimeout\\\" value=\\\"20200318210619\\\" /> <input type=\\\"hidden\\\", name=\\\"riskRateInfo\\\" id=\\\"riskRateInfo\\\" value=\\\"{commodityName=示例商城 - 订单编号 SJ202003182051190500}\\\" /> <input type=\\\"hidden\\\", name=\\\"signMethod\\\" id=\\\"signMethod\\\" value=\\\"1.0\\\" /> <input type=\\\"hidden\\\", name=\\\"txnAmt\\\" id=\\\"txnAmt\\\" value=\\\"500000\\\" /> <input type=\\\"hidden\\\", name=\\\"txnSubType\\\" id=\\\"txnSubType\\\" value=\\\"01\\\" /> <input type=\\\"hidden\\\", name=\\\"txnTime\\\" id=\\\"txnTime\\\" value=\\\"20200318205119\\\" /> <input type=\\\"hidden\\\", name=\\\"txnType\\\" id=\\\"txnType\\\" value=\\\"01\\\" /> <input type=\\\"hidden\\\", name=\\\"version\\\" id=\\\"version\\\" value=\\\"5.1.0\\\" /> <input type=\\\"hidden\\\", name=\\\"signature\\\" id=\\\"signature\\\" value=\\\"YOUR_SIGNATURE\\\" />    <!-- <input type=\\\"submit\\\" type=\\\"hidden\\\">-->\\n    </form>\\n    </body>\\n</html>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bbs, container, false);
    }

    @Override
    public void initView(View viewRoot) {
        searchIcon = viewRoot.findViewById(R.id.iv_main_bbs_search);
        blurView = viewRoot.findViewById(R.id.v_main_bbs_blur);
        // The backdrop colour is set once here. The style methods afterwards only toggle its
        // visibility.
        blurView.setBackgroundColor(getResources().getColor(R.color.color_title));
        viewPager = viewRoot.findViewById(R.id.vp_main_bbs_vp);
        tabLayout = viewRoot.findViewById(R.id.tl_main_bbs_tab);
        fragments = new ArrayList<>();
        titleBar = viewRoot.findViewById(R.id.rl_main_home_bbs_title);
        fragments.add(new MainBBSFoodFragment());
        fragments.add(new MainBBSKnowFragment());
        fragments.add(new MainBBSShareFragment());
        fragments.add(new MainBBSActiveFragment());
        fragments.add(new MainBBSTopicFragment());
        // The adapter gets the same page list and title array, so page i and title i stay paired
        // by index.
        pagerAdapter = new VPBBSAdapter(getChildFragmentManager(), fragments, tabTitles);
        titleView = viewRoot.findViewById(R.id.tv_main_bbs_title);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        viewPager.setAdapter(pagerAdapter);
        // Links the tab row to the pager, so tapping a tab turns the page and swiping moves the
        // tab indicator.
        tabLayout.setupWithViewPager(viewPager);

        // currentTab is still 0 here, so the index check in updateTabStyle passes. With isTou
        // true, tab 0 takes the light style, and because styleState is -1 the style is always
        // applied.
        updateTabStyle(0, true);
    }

    @Override
    public void initData() {
        searchIcon.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is updated before the post. As a result, the ChangeColorTitle events
                // that child pages send in reply to CheckIndex pass updateTabStyle's index check
                // for the newly shown page.
                currentTab = position;
                EventBus.getDefault().post(new CheckIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_main_bbs_search) {
            // The share tab (2) opens the video picker instead of the search dialog. Every other
            // tab goes to showSearchOptions.
            if (currentTab != 2) {
                showSearchOptions();
            } else {
                showVideoSelect();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void searchByKeyword(String keyword) {
        ParamsMap map = new ParamsMap();
        map.add("search", keyword);
        switch (currentTab) {
            case 0:
                Navigator.startActivityWithParams(FoodListActivity.class, map);
                break;
            case 1:
                Navigator.startActivityWithParams(NewsListActivity.class, map);
                break;
        }
    }

    /**
     * Chooses a hint key by tab and opens the search dialog with it. Index 2 keeps the empty hint,
     * but onClick never calls this method while tab 2 is on show.
     */
    private void showSearchOptions() {
        String hint = "";
        switch (currentTab) {
            case 0:
                hint = "search_food";
                break;
            case 1:
                hint = "search_know";
                break;
            case 3:
                hint = "search_active";
                break;
            case 4:
                hint = "search_topic";
                break;
        }

        DialogUtils.showSearch(true, hint, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * Opens the picker in video mode. An empty or null path is dropped, and any other path goes on
     * to loadUserCard.
     */
    private void showVideoSelect() {
        DialogUtils.showImageSelect(ImageSelectDialog.TYPE_VIDEO,
                new ImageSelectDialog.ImageSelectListener() {
                    @Override
                    public void onSuccess(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            loadUserCard(path);
                        }
                    }
                });

    }

    /**
     * videoPath is not sent with the request. It is only forwarded to the dialog once the card loads.
     * Errors are shown as a toast and no dialog opens.
     */
    private void loadUserCard(final String videoPath) {
        ApiClient.request(ApiClient.getApiService().getMemberServices(), new HttpCallback<HttpUserCardModel>() {
            @Override
            public void onSuccess(HttpUserCardModel model, String msg) {
                onUserCardLoaded(model, videoPath);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Receives the card model together with the path that loadUserCard held on to, and passes both
     * to the video share dialog.
     */
    private void onUserCardLoaded(HttpUserCardModel model, String videoPath) {
        DialogUtils.showVideoShare(model, videoPath);
    }

    /**
     * White title, white tab text and a white search icon, with the blur backdrop hidden.
     * updateTabStyle picks this style only for tabs 0, 3 and 4 while isTou is true. The early
     * return means scroll events that keep posting the same state do not reset the colours on
     * every frame.
     */
    public void applyLightStyle() {
        if (styleState == 1) {
            return;
        }
        styleState = 1;
        int selectedColor = getResources().getColor(R.color.color_tab_white_select);
        int normalColor = getResources().getColor(R.color.color_tab_white_select_);
        titleView.setTextColor(Color.WHITE);
        blurView.setVisibility(View.INVISIBLE);
        tabLayout.setTabTextColors(normalColor, selectedColor);
        ImageLoader2.setVectorTintById(R.drawable.ic_search_black, R.color.white, searchIcon);
    }


    /**
     * Black title, black tab text and a black search icon over the visible blur backdrop.
     * updateTabStyle always picks this style for tab 1, and picks it for tabs 0, 3 and 4 when
     * isTou is false.
     */
    public void applyDarkSearchStyle() {
        if (styleState == 2) {
            return;
        }
        styleState = 2;
        int selectedColor = getResources().getColor(R.color.color_tab_black_select);
        int normalColor = getResources().getColor(R.color.color_tab_black_select_);
        titleView.setTextColor(Color.BLACK);

        blurView.setVisibility(View.VISIBLE);
        tabLayout.setTabTextColors(normalColor, selectedColor);
        ImageLoader2.setVectorTintById(R.drawable.ic_search_black, R.color.black, searchIcon);
    }

    /**
     * Same bar as the dark style, but the search icon becomes the camera drawable. This matches
     * the share tab, where the button opens the video picker.
     */
    public void applyCameraStyle() {
        // The colours and backdrop match the dark style. Only the icon drawable and its tint
        // differ.
        if (styleState == 3) {
            return;
        }
        styleState = 3;
        int selectedColor = getResources().getColor(R.color.color_tab_black_select);
        int normalColor = getResources().getColor(R.color.color_tab_black_select_);
        titleView.setTextColor(Color.BLACK);
        blurView.setVisibility(View.VISIBLE);
        tabLayout.setTabTextColors(normalColor, selectedColor);
        ImageLoader2.setVectorTintById(R.drawable.ic_camera_icon, R.color.color_bbs_camera, searchIcon);
    }


    /**
     * Runs on the main thread because it touches views. Every ChangeColorTitle event, from any
     * page, passes through here to updateTabStyle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeColorTitle(ChangeColorTitle event) {
        updateTabStyle(event.getIndex(), event.isTou());
    }


    /**
     * Drops events from pages other than the one on show, so a page's scrolling restyles the bar
     * only while that page is selected. Example: on tab 2, an event with index 1 returns at once,
     * while index 2 applies the camera style whatever isTou says. On tab 0, index 0 with isTou
     * false gives the dark style, and isTou true gives the light style.
     */
    public void updateTabStyle(int index, boolean isTou) {
        if (index != currentTab) {
            return;
        }
        if (index == 1) {
            applyDarkSearchStyle();
        } else if (index == 2) {
            applyCameraStyle();
        } else {
            if (isTou) {
                applyLightStyle();
            } else {
                applyDarkSearchStyle();
            }
        }
    }
}
