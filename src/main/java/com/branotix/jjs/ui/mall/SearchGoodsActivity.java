/*
 * Shows a two-column grid of goods from the goods list API, filtered by an optional category id
 * and search keyword taken from the launch parameters, and pages through the results. initView
 * reads those parameters and builds the grid, and initData wires the listeners, then starts the
 * first load and the cart count request. loadGoods builds each request from page, typeId and
 * searchKeyword, and showGoodsList applies the reply. showGoodsList advances page and keeps
 * goodsList in step with the adapter, so a tapped position maps to a goods id. A separate cart
 * count request, repeated on every RefreshCarEvent, switches the bag icon between its plain and
 * red forms.
 */
package com.branotix.jjs.ui.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.model.HttpCarNumberModel;
import com.branotix.jjs.model.HttpGoodsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.RefreshCarEvent;
import com.branotix.jjs.ui.fragment.adapter.MainMallRecommendAdapter;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索商品
 */
public class SearchGoodsActivity extends BaseActivity {


  private ImageView bagButton;
  private ImageView closeButton;
  private ImageView searchButton;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private RelativeLayout titleLayout;
  /**
   * Holds the same items in the same order as the adapter, because every update adds the same page
   * to both; item clicks index into it by adapter position.
   */
  List<HttpGoodsModel> goodsList;
  /**
   * Next page number to request: reset to 1 on refresh and incremented after each non-empty page.
   */
  private int page = 1;
  /**
   * -1 means no category filter, and category_id is then left out of the request.
   */
  private int typeId = -1;
  /**
   * Running sum of negated vertical scroll deltas, so it goes negative as the list scrolls down.
   */
  private int scrollOffset = 0;
  private String searchKeyword;

  private MainMallRecommendAdapter adapter;

  @Override
  public void onClick(View v) {

  }

  /**
   * Asks for the cart total with filter=number and only changes the icon on a non-null reply;
   * errors leave the icon as it was.
   */
  private void refreshCartCount() {
    ParamsMap paramsMap = new ParamsMap();
    paramsMap.add("filter", "number");
    ApiClient.request(ApiClient.getApiService().getCartCount(paramsMap.getMap()),
        new HttpCallback<HttpCarNumberModel>() {
          @Override
          public void onSuccess(HttpCarNumberModel data, String msg) {
            if (data != null) {
              if (data.getTotal_number() > 0) {
                bagButton.setImageResource(R.drawable.ic_bag_red);
              } else {
                bagButton.setImageResource(R.drawable.ic_bag);
              }
            }
          }

          @Override
          public void onError(String msg) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  @Override
  public void initView() {
    bagButton = (ImageView) findViewById(R.id.iv_search_mall_bag);
    closeButton = (ImageView) findViewById(R.id.iv_search_mall_close);
    searchButton = (ImageView) findViewById(R.id.iv_search_mall_search);
    goodsList = new ArrayList<>();
    try {
      // If the value is absent or not an Integer, the cast or unboxing throws, and the catch
      // leaves typeId at -1, so no category filter is sent.
      typeId = (Integer) Navigator.getParamsMap(getIntent()).get("typeID");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // On failure searchKeyword stays null and the first load sends no search parameter.
      searchKeyword = (String) Navigator.getParamsMap(getIntent()).get("search");
    } catch (Exception e) {
      e.printStackTrace();
    }
    titleLayout = (RelativeLayout) findViewById(R.id.rl_search_mall_title);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sf_search_mall);
    recyclerView = (RecyclerView) findViewById(R.id.rv_search_mall_list);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    ArrayList<HttpGoodsModel> data = new ArrayList<>();
    adapter = new MainMallRecommendAdapter(data);
    recyclerView.setAdapter(adapter);
    // The adapter starts empty and shows this layout until a page with items arrives.
    adapter.setEmptyView(R.layout.empty_view_search);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCardNumberChange(RefreshCarEvent refreshCarEvent) {
    // Runs on the main thread, so the icon can be changed directly; ShopCarActivity posts this
    // event whenever the cart changes.
    refreshCartCount();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_mall);
  }

  @Override
  public void initData() {
    bagButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Navigator.startActivity(ShopCarActivity.class);
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogUtils.showSearch(true, "search_goods", new ResultCallback() {
          @Override
          public void onResult(String result) {
            // The new keyword replaces the old one and the list reloads from page 1; typeId is
            // kept, so the category filter still applies.
            searchKeyword = result;
            loadGoods(true);
          }
        });
      }
    });
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadGoods(true);
      }
    });
    BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
    // Load more stays off until a refresh returns items, so an empty first page never triggers
    // paging.
    adapter.getLoadMoreModule().setAutoLoadMore(false);
    adapter.getLoadMoreModule().setEnableLoadMore(false);
    loadMoreModule.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadGoods(false);
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollOffset -= dy;
        int baseHeight = ScreenUtils.dip2px(SearchGoodsActivity.this, 40);
        // Example: at 3 px per dp baseHeight is 120, and after 130 px of downward scroll
        // scrollOffset is -130, so the title turns white; scrolling back above 120 px makes it
        // transparent again.
        if (scrollOffset < -baseHeight) {
          titleLayout.setBackgroundColor(Color.WHITE);
        } else {
          titleLayout.setBackgroundColor(Color.TRANSPARENT);
        }
      }
    });
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Reads from goodsList rather than the adapter argument; both hold the same data in the
        // same order.
        int goodsId = goodsList.get(position).getGoods_id();
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("goodsID", goodsId);
        Navigator.startActivityWithParams(GoodsDetailsActivity.class, paramsMap);
      }
    });
    // The first load is a refresh, so it shows the loading dialog and asks for page 1.
    loadGoods(true);
    refreshCartCount();
  }

  /**
   * 加载商品列表
   */
  private void loadGoods(final boolean refresh) {
    // Only a refresh resets paging; load more keeps the page number left by the last non-empty
    // reply.
    if (refresh) {
      page = 1;
      DialogUtils.showLoading();
    }
    ParamsMap paramsMap = new ParamsMap();
    if (typeId != -1) {
      paramsMap.add("category_id", typeId);
    }
    paramsMap.add("page", page);
    if (!TextUtils.isEmpty(searchKeyword)) {
      paramsMap.add("search", searchKeyword);
    }
    // Sends only the filters that are set, for example {category_id=5, page=1} when there is no
    // keyword.
    ApiClient.request(ApiClient.getApiService().getGoodsList(paramsMap.getMap()),
        new HttpCallback<List<HttpGoodsModel>>() {
          @Override
          public void onComplete() {
            // Stops the swipe spinner whether the request succeeded or failed.
            refreshLayout.setRefreshing(false);
          }

          @Override
          public void onSuccess(List<HttpGoodsModel> data, String msg) {
            // A null body changes nothing, so the current list and load-more state stay as they
            // were.
            if (data == null) {
              return;
            }
            showGoodsList(data, refresh);
          }

          @Override
          public void onError(String msg) {
            ToastUtils.showToast(msg);
            // A failed refresh keeps the old list; a failed load more marks the footer so the user
            // can retry.
            if (!refresh) {
              adapter.getLoadMoreModule().loadMoreFail();
            }
          }
        });
  }

  public void showGoodsList(List<HttpGoodsModel> goodsList, boolean refresh) {
    // An empty page clears the list only on refresh. On load more it ends load more without
    // changing the page.
    if (goodsList == null || goodsList.size() < 1) {
      if (refresh) {
        this.goodsList.clear();
        adapter.setNewData(new ArrayList<HttpGoodsModel>());
        adapter.notifyDataSetChanged();
      } else {
        adapter.getLoadMoreModule().loadMoreEnd();
      }
      return;
    }
    if (goodsList.size() > 0) {
      // Example: a refresh returning 20 items moves page from 1 to 2; if the next load more
      // returns none, page stays 2.
      page++;
    }
    if (refresh) {
      this.goodsList.clear();
      // A non-empty refresh turns paging on and clears any earlier end-of-list state before the
      // new page replaces the data.
      adapter.getLoadMoreModule().setAutoLoadMore(true);
      adapter.getLoadMoreModule().setEnableLoadMore(true);
      adapter.getLoadMoreModule().loadMoreComplete();
      adapter.setNewData(goodsList);
      this.goodsList.addAll(goodsList);
    } else {
      if (goodsList.size() > 0) {
        adapter.getLoadMoreModule().loadMoreComplete();
      } else {
        adapter.getLoadMoreModule().loadMoreEnd();
      }
      // Appends to both lists in the same order so click positions stay aligned.
      this.goodsList.addAll(goodsList);
      adapter.addData(goodsList);
    }
  }

}
