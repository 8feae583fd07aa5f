/*
 * Drives the knowledge home screen as one row that holds nested lists: a three-column category
 * grid and three hot-list sections. The third section is split into two featured blocks and a
 * short list. convert looks up the row's views, builds the four child adapters and wires their
 * taps. loadData then requests the home data, and bindModel pushes the response into those views
 * and adapters, so convert must have run for a row before data arrives. Each tap opens either
 * NewsListActivity, for a category or a section's "more" link, or NewsDetailsActivity, for a
 * single entry.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.HttpKnowHomeModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识页面的主页面适配器
 *
 */
public class BBSKnowHomeAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {
    // 头部的分类
    private List<HttpKnowHomeModel.CategoryTopListBean> categories = new ArrayList<>();
    // 列表数据
    private HttpKnowHomeModel.HotListBean hotList1;
    /**
     * The second and third hot lists, like hotList1, are picked by position from the response's
     * hot list. They stay null when the response has fewer entries, which hides their sections and
     * makes their "more" taps do nothing.
     */
    private HttpKnowHomeModel.HotListBean hotList2;
    private HttpKnowHomeModel.HotListBean hotList3;
    /**
     * Backing lists for the three child adapters. Sections one and two replace these references
     * with the response lists, and the listeners read the fields at tap time, so a tap indexes the
     * list the adapter currently shows.
     */
    private List<HttpKnowHomeModel.HotListBean.InfoBean> item1Data = new ArrayList<>();
    private List<HttpKnowHomeModel.HotListBean.InfoBean> item2Data = new ArrayList<>();
    private List<HttpKnowHomeModel.HotListBean.InfoBean> item3Data = new ArrayList<>();
    /**
     * View references from the most recently bound row, set in convert and later written by
     * bindModel and the bind methods.
     */
    private RelativeLayout section1Layout;
    private RelativeLayout section2Layout;
    private RelativeLayout section3Layout;
    private TextView section1Title;
    private TextView section2Title;
    private TextView section3Title;
    /**
     * The two featured blocks at the head of section three, filled from the first and second
     * entries of the third hot list.
     */
    private ImageView ydImage1;
    private ImageView ydImage2;
    private TextView ydTitle1;
    private TextView ydTitle2;
    private RelativeLayout ydLayout1;
    private RelativeLayout ydLayout2;
    private TextView section1More;
    private TextView section2More;
    private TextView section3More;

    /**
     * Child lists and their adapters; convert replaces all four adapters each time it runs, so
     * later data and listeners go to the newest ones.
     */
    private RecyclerView typeRecycler;
    private RecyclerView item1Recycler;
    private RecyclerView item2Recycler;
    private RecyclerView item3Recycler;

    private KnowTypeAdapter typeAdapter;
    private KnowItem1Adapter item1Adapter;
    private KnowItem2Adapter item2Adapter;
    private KnowItem3Adapter item3Adapter;


    public BBSKnowHomeAdapter(List<BaseModel> data) {
        super(R.layout.item_bbs_know_home, data);
    }

    /**
     * Caches the row's views in fields, creates fresh child adapters over the current backing
     * lists and attaches the tap listeners; content appears once bindModel fills the lists.
     */
    @Override
    protected void convert(BaseViewHolder holder, BaseModel item) {
        section1Layout = holder.getView(R.id.rl_know_home_item1);
        section2Layout = holder.getView(R.id.rl_know_home_item2);
        section3Layout = holder.getView(R.id.rl_know_home_item3);
        typeRecycler = holder.getView(R.id.rv_know_home_type);
        item1Recycler = holder.getView(R.id.rv_know_home_item1);
        item2Recycler = holder.getView(R.id.rv_know_home_item2);
        item3Recycler = holder.getView(R.id.rv_know_home_item3);
        section1Title = holder.getView(R.id.tv_know_home_title1);
        section2Title = holder.getView(R.id.tv_know_home_title2);
        section3Title = holder.getView(R.id.tv_know_home_title3);
        ydImage1 = holder.getView(R.id.iv_know_home_yd1);
        ydImage2 = holder.getView(R.id.iv_know_home_yd2);
        ydTitle1 = holder.getView(R.id.tv_know_home_yd1);
        ydTitle2 = holder.getView(R.id.tv_know_home_yd2);
        ydLayout1 = holder.getView(R.id.rl_know_home_yd1);
        ydLayout2 = holder.getView(R.id.rl_know_home_yd2);
        section1More = holder.getView(R.id.tv_know_home_all1);
        section2More = holder.getView(R.id.tv_know_home_all2);
        section3More = holder.getView(R.id.tv_know_home_all3);

        typeAdapter = new KnowTypeAdapter(categories);
        item1Adapter = new KnowItem1Adapter(item1Data);
        item2Adapter = new KnowItem2Adapter(item2Data);
        item3Adapter = new KnowItem3Adapter(item3Data);

        typeRecycler.setAdapter(typeAdapter);
        item1Recycler.setAdapter(item1Adapter);
        item2Recycler.setAdapter(item2Adapter);
        item3Recycler.setAdapter(item3Adapter);

        // The category grid lays out three cells per row, so six categories fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        typeRecycler.setLayoutManager(gridLayoutManager);

        // Section one scrolls sideways in a single row.
        LinearLayoutManager llm1 = new LinearLayoutManager(getContext());
        llm1.setOrientation(RecyclerView.HORIZONTAL);
        item1Recycler.setLayoutManager(llm1);

        // A horizontal grid with span count 2 gives two rows that scroll sideways together; eight
        // entries make four columns of two.
        item2Recycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));

        // Section three's list stacks vertically, the default orientation.
        LinearLayoutManager llm3 = new LinearLayoutManager(getContext());
        item3Recycler.setLayoutManager(llm3);

        // Each "more" link opens the full list of its hot list; the null check makes a tap before
        // data has loaded, or on a missing list, do nothing.
        section1More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotList1 != null) {
                    int id = hotList1.getId();
                    String title = hotList1.getTitle();
                    openNewsList(id, title);
                }
            }
        });

        section2More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotList2 != null) {
                    int id = hotList2.getId();
                    String title = hotList2.getTitle();
                    openNewsList(id, title);
                }
            }
        });

        section3More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotList3 != null) {
                    int id = hotList3.getId();
                    String title = hotList3.getTitle();
                    openNewsList(id, title);
                }
            }
        });

        // categories is read at tap time, so after bindModel swaps the list the position indexes
        // the new one; a category opens its news list just as a "more" link does.
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HttpKnowHomeModel.CategoryTopListBean topListBean = categories.get(position);
                int id = topListBean.getId();
                String title = topListBean.getTitle();
                openNewsList(id, title);
            }
        });

        // Opens one entry's details with its id as a string, its position within this section and
        // the from_news source value; the other two sections send the same extras.
        item1Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HttpKnowHomeModel.HotListBean.InfoBean infoBean = item1Data.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + infoBean.getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_news");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });

        item2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HttpKnowHomeModel.HotListBean.InfoBean infoBean = item2Data.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + infoBean.getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_news");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });

        item3Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HttpKnowHomeModel.HotListBean.InfoBean infoBean = item3Data.get(position);
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("key_ID", "" + infoBean.getId());
                paramsMap.add("key_position", position);
                paramsMap.add("from", "from_news");
                Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
            }
        });
    }

    /**
     * Shared target of the category and "more" taps: passes the id, turned into a string, and the
     * title to NewsListActivity.
     */
    private void openNewsList(int id, String title) {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("key_ID", "" + id);
        paramsMap.add("key_title", title);
        Navigator.startActivityWithParams(NewsListActivity.class, paramsMap);
    }

    /**
     * Asks for the home data with a limit of 10 while a loading dialog is shown; only a successful
     * response reaches bindModel, so a failure leaves the views as they were.
     */
    public void loadData() {
        ParamsMap params = new ParamsMap();
        params.add("limit", 10);
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getKnowHome(params.getMap()), new HttpCallback<HttpKnowHomeModel>() {
            @Override
            public void onSuccess(HttpKnowHomeModel httpKnowHomeModel, String msg) {
                bindModel(httpKnowHomeModel);
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Applies a response: a null model is ignored, the categories replace the grid's list, and the
     * first three hot lists fill sections one to three in order; any further hot lists are not
     * shown.
     */
    private void bindModel(HttpKnowHomeModel model) {
        if (model == null) return;

        categories = model.getCategoryTopList();

        // Cleared first so a shorter response hides sections left from an earlier one instead of
        // keeping their old lists.
        hotList1 = null;
        hotList2 = null;
        hotList3 = null;
        // If the hot list itself is null the first size call throws, the catch absorbs it, and all
        // three stay null so every section is hidden.
        try {
            if (model.getHotList().size() > 0) hotList1 = model.getHotList().get(0);
            if (model.getHotList().size() > 1) hotList2 = model.getHotList().get(1);
            if (model.getHotList().size() > 2) hotList3 = model.getHotList().get(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Updates the grid adapter, whose listener reads categories at tap time.
        typeAdapter.setNewData(categories);
        bindSection1();
        bindSection2();
        bindSection3();
    }

    /**
     * Hides the section when its hot list is missing or has no entries; otherwise shows its title
     * and hands the entries to the sideways list.
     */
    private void bindSection1() {
        if (hotList1 == null || hotList1.getInfo() == null || hotList1.getInfo().size() < 1) {
            section1Layout.setVisibility(View.GONE);
            return;
        }
        section1Layout.setVisibility(View.VISIBLE);
        section1Title.setText(hotList1.getTitle());
        item1Data = hotList1.getInfo();
        item1Adapter.setNewData(item1Data);
    }

    /**
     * Same rules as section one, feeding the two-row horizontal grid.
     */
    private void bindSection2() {
        if (hotList2 == null || hotList2.getInfo() == null || hotList2.getInfo().size() < 1) {
            section2Layout.setVisibility(View.GONE);
            return;
        }
        section2Layout.setVisibility(View.VISIBLE);
        section2Title.setText(hotList2.getTitle());
        item2Data = hotList2.getInfo();
        item2Adapter.setNewData(item2Data);
    }

    /**
     * Splits the third hot list: entry 0 fills the first featured block, entry 1 the second,
     * entries 2 to 5 go into the vertical list and later ones are dropped. With eight entries,
     * indexes 2 to 5 make a list of four and 6 and 7 are not shown; with one entry, the second
     * block is hidden and the list is empty.
     */
    private void bindSection3() {
        if (hotList3 == null || hotList3.getInfo() == null || hotList3.getInfo().size() < 1) {
            section3Layout.setVisibility(View.GONE);
            return;
        }
        section3Layout.setVisibility(View.VISIBLE);
        section3Title.setText(hotList3.getTitle());
        // item3Data is reused rather than replaced, so it is cleared first so that the previous
        // response's entries are not kept.
        item3Data.clear();
        HttpKnowHomeModel.HotListBean.InfoBean tj1 = null;
        HttpKnowHomeModel.HotListBean.InfoBean tj2 = null;

        for (int i = 0; i < hotList3.getInfo().size(); i++) {
            if (i == 0) {
                tj1 = hotList3.getInfo().get(i);
            } else if (i == 1) {
                tj2 = hotList3.getInfo().get(i);
            } else if (i < 6) {
                item3Data.add(hotList3.getInfo().get(i));
            }
        }

        if (tj1 == null) {
            ydLayout1.setVisibility(View.GONE);
        } else {
            // tj1 is reassigned in the loop, so the anonymous listener needs this effectively
            // final copy to capture.
            HttpKnowHomeModel.HotListBean.InfoBean ydInfo = tj1;
            ydLayout1.setVisibility(View.VISIBLE);
            ImageLoader2.loadThumbnail(tj1.getFile_path(), ydImage1);
            ydTitle1.setText(tj1.getTitle());
            // A featured block opens its entry's details without a position extra, unlike list
            // taps.
            ydLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParamsMap paramsMap = new ParamsMap();
                    paramsMap.add("key_ID", "" + ydInfo.getId());
                    paramsMap.add("from", "from_news");
                    Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
                }
            });
        }

        // Hidden when the third hot list has only one entry.
        if (tj2 == null) {
            ydLayout2.setVisibility(View.GONE);
        } else {
            HttpKnowHomeModel.HotListBean.InfoBean ydInfo2 = tj2;
            ydLayout2.setVisibility(View.VISIBLE);
            ImageLoader2.loadThumbnail(tj2.getFile_path(), ydImage2);
            ydTitle2.setText(tj2.getTitle());
            ydLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParamsMap paramsMap = new ParamsMap();
                    paramsMap.add("key_ID", "" + ydInfo2.getId());
                    paramsMap.add("from", "from_news");
                    Navigator.startActivityWithParams(NewsDetailsActivity.class, paramsMap);
                }
            });
        }

        // setList, as the adapter already holds item3Data and setNewData would skip the redraw.
        item3Adapter.setList(item3Data);
    }


}
