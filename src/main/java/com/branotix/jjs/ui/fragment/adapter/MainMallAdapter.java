/*
 * Renders the mall home as one row type whose layout holds a spacer view and two nested grids, one
 * for categories and one for recommended goods. Each bind sizes the spacer, builds fresh child
 * adapters over the current category and recommend lists and hooks their clicks. setHomeData later
 * replaces both lists and gives them to the child adapters built by the latest bind, so it needs
 * at least one bind to have run. Category taps open SearchGoodsActivity with a category id and
 * goods taps open GoodsDetailsActivity with a goods id.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.HttpGoodsModel;
import com.branotix.jjs.model.HttpMallHomeModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.mall.GoodsDetailsActivity;
import com.branotix.jjs.ui.mall.SearchGoodsActivity;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:商城
 */
public class MainMallAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {
    /**
     * Views and child adapters from the latest bind; each convert overwrites them, and setHomeData
     * and the click listeners act on whichever were stored last.
     */
    private RecyclerView typeRecycler, recommendRecycler;
    private MainMallTypeAdapter typeAdapter;
    private MainMallRecommendAdapter recommendAdapter;
    private List<HttpMallHomeModel.CategoryListBean> categoryList;//分类
    private List<HttpGoodsModel> recommendList;//推荐

    private int topViewHeight;

    public MainMallAdapter(@Nullable List<BaseModel> data, int topViewHeight) {
        super(R.layout.item_main_mall, data);
        this.topViewHeight = topViewHeight;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseModel item) {
        // The lists start empty on the first bind, so the grids render blank until setHomeData
        // supplies data. A later bind keeps the lists setHomeData gave.
        if (categoryList == null) categoryList = new ArrayList<>();
        if (recommendList == null) recommendList = new ArrayList<>();
        //模拟header 修改顶部view的高度
        View topView = helper.getView(R.id.v_item_main_mall_top_top);
        ViewGroup.LayoutParams topLp = topView.getLayoutParams();
        // The spacer stands in for a header: with a top height of 300px and 40dp at 3x density
        // (120px), it is set to 180px.
        topLp.height = topViewHeight - ScreenUtils.dip2px(getContext(), 40);
        topView.setLayoutParams(topLp);

        typeRecycler = helper.getView(R.id.rv_item_main_mall_type);//分类
        recommendRecycler = helper.getView(R.id.rv_item_main_mall_recommend);//推荐

        // Each bind makes new child adapters over the list fields, so a rebind after setHomeData
        // shows the stored data.
        typeAdapter = new MainMallTypeAdapter(categoryList);
        recommendAdapter = new MainMallRecommendAdapter(recommendList);

        // Categories lay out three per row and recommended goods two per row.
        typeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recommendRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        typeRecycler.setAdapter(typeAdapter);
        recommendRecycler.setAdapter(recommendAdapter);
        setItemClickListeners();
    }

    /**
     * The listeners read categoryList and recommendList at click time, so after setHomeData a
     * tapped position indexes the new lists, the same ones the child adapters show.
     */
    private void setItemClickListeners() {
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParamsMap map = new ParamsMap();
                map.add("typeID", categoryList.get(position).getCategory_id());
                Navigator.startActivityWithParams(SearchGoodsActivity.class, map);
            }
        });
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int goodsID = recommendList.get(position).getGoods_id();
                ParamsMap map = new ParamsMap();
                map.add("goodsID", goodsID);
                Navigator.startActivityWithParams(GoodsDetailsActivity.class, map);
            }
        });
    }

    /**
     * 赋值
     *
     * @param data 首页数据
     */
    public void setHomeData(HttpMallHomeModel data) {
        try {
            categoryList = data.getCategory_list();
            // setNewData swaps the category adapter's backing list, then notifyDataSetChanged
            // redraws the category grid.
            typeAdapter.setNewData(categoryList);
            typeAdapter.notifyDataSetChanged();

            recommendList = data.getRecommend_list();
            recommendAdapter.setNewData(recommendList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
