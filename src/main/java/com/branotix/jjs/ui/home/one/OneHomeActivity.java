/*
 * Builds a home page from one request: a recommended item, the user's avatar, a VIP offer with its
 * days left, a horizontal hot list, and one horizontal row per category. The loaded model is kept
 * in homeModel, and click handlers read it at the moment of the tap. Items flagged VIP open a buy
 * dialog; the chosen pay type creates an order whose data and order number are stored and then
 * handed to PayUtils. Event bus subscribers update that order state, open the pay result page, or
 * reload the home data. initView must run before initData, which attaches listeners and then
 * starts the first load.
 */
package com.branotix.jjs.ui.home.one;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.OneBuyDialog;
import com.branotix.jjs.dialog.SignDialog;
import com.branotix.jjs.model.HttpOneHomeModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayChangeEvent;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.ui.home.adapter.OneHomeAdapter;
import com.branotix.jjs.ui.home.adapter.OneHomeHotAdapter;
import com.branotix.jjs.ui.service.PayResultActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.ViewSizeUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneHomeActivity extends BaseActivity {

    @Override
    public void onClick(View v) {

    }

    private RelativeLayout topLayout;
    private TextView repayButton;
    private RelativeLayout recommendLayout;
    private ScrollView scrollView;
    private ImageView userAvatar;
    private ImageView todayImage;
    private ImageView topPlayIcon;
    private TextView topTitle;
    private TextView topType;
    private TextView likeText;
    private LinearLayout categoryContainer;
    private TextView vipHintText;
    private TextView vipHint2Text;
    private TextView buyButton;
    private TextView vipDaysText;
    private TextView vipMoneyText;
    private RecyclerView hotRecycler;
    private OneHomeHotAdapter hotAdapter;
    private TextView allHotText;
    private RelativeLayout hotContainer;
    private ImageView closeButton;
    private LinearLayoutManager hotLayoutManager;
    /**
     * Shared with hotAdapter: bindHome refills this same list, and hot item clicks read from it by
     * position.
     */
    private List<HttpOneHomeModel.HotBean> hotList;
    /**
     * Replaced on every successful load. Click handlers read it at click time; the avatar and the
     * all-hot link, shown before any load, also work while it is null.
     */
    HttpOneHomeModel homeModel;
    /**
     * Order data from the last created order or pay-change event, forwarded to the pay result
     * page.
     */
    private HttpPayForModel payForModel;
    /**
     * Order number that pay() sends back as order_sn, so later attempts refer to the same order
     * once one exists.
     */
    private String orderId;
    /**
     * Last pay type, 0 to 2 as listed above pay(), also forwarded to the result page.
     */
    private int payWay;

    // 购买
    private void showBuyDialog() {

        // Opens the buy dialog with the offer's price and description. The chosen pay type goes to
        // pay(). Without offer data it only shows a toast, as the buy button does.
        if (homeModel.getPro() == null) {
            ToastUtils.showToast("无法获取购买信息");
            return;
        }
        DialogUtils.showOneBuy(homeModel.getPro().getPrice(), homeModel.getPro().getDesc(), new OneBuyDialog.OneBuyListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                pay(payType);
            }
        });
    }

    private void loadHome() {

        DialogUtils.showLoading(this);

        ApiClient.request(ApiClient.getApiService().getClassList(), new HttpCallback<HttpOneHomeModel>() {
            @Override
            public void onSuccess(HttpOneHomeModel data, String message) {

                // A null body is reported with the server message and leaves the previous data
                // bound.
                if (data != null) {
                    bindHome(data);
                } else {
                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // 签到
    private void checkIn() {

        // Posts action=checkIn for the recommended item's id. It is reached only from the sign
        // dialog of a loaded recommendation, where getRecommend() is not null.
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("action", "checkIn");

        DialogUtils.showLoading();

        ApiClient.request(ApiClient.getApiService().updateClass("" + homeModel.getRecommend().getId(), paramsMap.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result, String message) {

                // Success only shows the sign-success dialog; marking the item checked in happens
                // later in the dialog's onDone.
                DialogUtils.showSignSuccess();
            }

            @Override
            public void onError(String message) {

                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void initView() {

        topLayout = findViewById(R.id.rl_one_home_top);
        recommendLayout = findViewById(R.id.rl_one_home_recommend);
        repayButton = findViewById(R.id.tv_one_home_repay);
        topPlayIcon = findViewById(R.id.iv_one_home_top_play);
        scrollView = findViewById(R.id.sv_one_home_bg);
        userAvatar = findViewById(R.id.iv_one_home_user);
        todayImage = findViewById(R.id.iv_one_home_one_today);
        closeButton = findViewById(R.id.iv_one_home_close);
        topTitle = findViewById(R.id.tv_one_home_top_title);
        topType = findViewById(R.id.tv_one_home_top_type);
        likeText = findViewById(R.id.tv_one_home_like);
        vipHint2Text = findViewById(R.id.tv_one_home_get_vip_hint2);
        hotContainer = findViewById(R.id.rl_one_home_hot);
        categoryContainer = findViewById(R.id.ll_one_home_item);
        allHotText = findViewById(R.id.tv_one_home_all_hot);

        // The hot list scrolls sideways. The adapter wraps hotList, so refills of that list show
        // after a notify.
        hotLayoutManager = new LinearLayoutManager(this);
        hotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotList = new ArrayList<>();
        hotAdapter = new OneHomeHotAdapter(hotList);

        hotRecycler = findViewById(R.id.rv_one_home_hot);
        hotRecycler.setLayoutManager(hotLayoutManager);
        hotRecycler.setAdapter(hotAdapter);

        vipHintText = findViewById(R.id.tv_one_home_hint_get_vip_hint1);
        vipHint2Text = findViewById(R.id.tv_one_home_get_vip_hint2);
        vipDaysText = findViewById(R.id.tv_one_home_get_vip_days);
        vipMoneyText = findViewById(R.id.tv_one_home_get_vip_money);
        buyButton = findViewById(R.id.tv_one_home_buy);

        vipMoneyText.setTypeface(AppHelper.INSTANCE.getTypeface());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_home);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {

        // Only a PayDoneEvent with code 10004 reloads the home data, fetching the offer and VIP
        // days again; other codes are ignored.
        if (event.getCode() == 10004) {
            loadHome();
        }
    }

    /**
     * Keeps order data sent from elsewhere, so a later pay() reuses that order number and
     * openPayResult forwards it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayInfoChange(PayChangeEvent event) {

        payForModel = event.getPayForModel();
        orderId = event.getOrderID();
        payWay = event.getPayway();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {

        // Type 0 events are handled only while this activity is the current one, so an instance
        // further back in the stack does not open a second result page.
        if (event.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {

            if (event.isSuccess()) {

                // On success the buy dialog is closed before the result page opens; on failure it
                // stays open behind the result page.
                DialogUtils.dismissOneBuy();
                openPayResult(true);

            } else {

                openPayResult(false);
            }
        }
    }

    /**
     * true gives the title colour, dark back arrow and themed repay button, used once the page is
     * scrolled down; false gives the other colour, white arrow and yellow-outlined repay button.
     */
    private void setTopBarStyle(boolean isWhite) {

        if (isWhite) {

            topLayout.setBackgroundColor(getResources().getColor(R.color.color_title));
            closeButton.setImageResource(R.drawable.ic_arrow_left);
            repayButton.setBackgroundResource(R.drawable.shape_button_bg_them);
        } else {

            closeButton.setImageResource(R.drawable.ic_arrow_left_white);
            repayButton.setBackgroundResource(R.drawable.shape_stroke_yellow_16);
            topLayout.setBackgroundColor(getResources().getColor(R.color.color_title_tou));
        }
    }

    @Override
    public void initData() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("category_id", "");
                paramsMap.add("categoryName", "已学习");
                paramsMap.add("filter", "my");
                // Price and description are forwarded so the list page can offer the same
                // purchase. Without them (no offer, or no load yet) the list page answers 未解锁.
                if (homeModel != null && homeModel.getPro() != null) {
                    paramsMap.add("money", homeModel.getPro().getPrice());
                    paramsMap.add("hint", homeModel.getPro().getDesc());
                }

                Navigator.startActivityWithParams(OneHomeListActivity.class, paramsMap);
            }
        });

        // Scroll listeners on views need API 23, so on older devices the top bar keeps its initial
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // 48 dp is converted to pixels for the device. Scrolled further than that, the
                    // bar takes the solid style; at or above it, the other style returns.
                    if (scrollY > ScreenUtils.dip2px(OneHomeActivity.this, 48.0F)) {
                        setTopBarStyle(true);
                    } else {
                        setTopBarStyle(false);
                    }
                }
            });
        }

        allHotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("category_id", "");
                paramsMap.add("categoryName", "热门榜单");
                paramsMap.add("filter", "hot");
                // Same rule as the avatar link: price and hint go along only when an offer has
                // been loaded.
                if (homeModel != null && homeModel.getPro() != null) {
                    paramsMap.add("money", homeModel.getPro().getPrice());
                    paramsMap.add("hint", homeModel.getPro().getDesc());
                }

                Navigator.startActivityWithParams(OneHomeListActivity.class, paramsMap);
            }
        });

        hotAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                // The item is read from hotList by adapter position. is_vip 1 opens the buy
                // dialog; any other value opens OneDetailActivity with the id as key_ID, the key
                // that page reads back.
                HttpOneHomeModel.HotBean bean = hotList.get(position);
                if (bean.getIs_vip() == 1) {

                    showBuyDialog();
                } else {

                    ParamsMap paramsMap = new ParamsMap();
                    paramsMap.add("key_ID", "" + bean.getId());
                    Navigator.startActivityWithParams(OneDetailActivity.class, paramsMap);
                }
            }
        });
        // Runs last, once every listener that does not depend on loaded data is attached.
        loadHome();
    }

    // payType: 0 微信, 1 支付宝, 2 银联
    private void pay(final int payType) {

        // payWay is recorded before the request so the result page reports the type that was
        // chosen.
        payWay = payType;
        ParamsMap paramsMap = new ParamsMap();

        // Any payType other than 0, 1 or 2 sends no pay_type at all.
        if (payType == 0) {
            paramsMap.add("pay_type", "wxpay");

        } else if (payType == 1) {

            paramsMap.add("pay_type", "alipay");

        } else if (payType == 2) {

            paramsMap.add("pay_type", "union");
        }

        // Once an order number is known it goes with the request, so a second attempt names the
        // existing order; the first attempt sends none.
        if (!TextUtils.isEmpty(orderId))
            paramsMap.add("order_sn", orderId);

        DialogUtils.showLoading();

        ApiClient.request(ApiClient.getApiService().createClass(paramsMap.getMap()), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onSuccess(HttpPayForModel data, String message) {

                if (data != null) {

                    // The returned order data and its order_sn replace the stored ones before
                    // PayUtils starts the payment with the same type.
                    payForModel = data;
                    orderId = data.getOrder_sn();
                    PayUtils.pay(data, payType);
                } else {

                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void bindHome(HttpOneHomeModel model) {

        // Stored first, because the handlers bound below read homeModel when tapped rather than
        // the model passed here.
        homeModel = model;

        if (model.getRecommend() != null) {

            final HttpOneHomeModel.RecommendBean recommend = model.getRecommend();
            ImageLoader2.loadListImage(20, recommend.getFile_path(), todayImage);

            // Type 2 shows the play icon over the picture and type 1 hides it; any other type
            // leaves the icon as it was.
            if (recommend.getType() == 1) {

                topPlayIcon.setVisibility(View.GONE);
            } else if (recommend.getType() == 2) {
                // 需要播放
                topPlayIcon.setVisibility(View.VISIBLE);
            }

            // The height follows the view's current width at 200:363; a width of 726 px gives a
            // height of 400 px.
            int with_image = todayImage.getWidth();
            int height_image = (int) ((200f * with_image) / 363f);
            ViewSizeUtils.setViewSizeByRatio(todayImage, with_image, height_image);

            topTitle.setText("" + recommend.getTitle());
            topType.setText("" + recommend.getCategory_name());
            likeText.setText("" + recommend.getLike());

            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read from homeModel at click time, so both the local check-in mark and any
                    // later reload are taken into account.
                    if (homeModel.getRecommend().isIs_check_in()) {
                        // 跳转
                        String ID = "" + homeModel.getRecommend().getId();
                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.add("key_ID", ID);
                        Navigator.startActivityWithParams(OneDetailActivity.class, paramsMap);
                    } else {
                        // When not yet checked in, the sign dialog calls checkIn from its check-in
                        // action and onDone when it finishes.
                        DialogUtils.showSign(new SignDialog.SignListener() {
                            @Override
                            public void onCheckIn() {
                                checkIn();
                            }

                            @Override
                            public void onDone() {

                                DialogUtils.dismissSign();
                                // The item is marked checked in locally, so later taps go straight
                                // to the detail page without reloading the home data.
                                homeModel.getRecommend().setIs_check_in(true);
                                // 跳转
                                String ID = "" + homeModel.getRecommend().getId();
                                ParamsMap paramsMap = new ParamsMap();
                                paramsMap.add("key_ID", ID);
                                Navigator.startActivityWithParams(OneDetailActivity.class, paramsMap);
                            }
                        });
                    }
                }
            });
        } else {
            // With no recommendation the click becomes a no-op, so a listener left from an earlier
            // load cannot open a stale item.
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        ImageLoader2.loadAvatar(model.getUser_headimg(), userAvatar);

        if (model.getPro() != null) {

            final HttpOneHomeModel.ProBean proBean = model.getPro();
            // vip_days above 0 shows the days left, the second hint and the repay button, and
            // hides buy; 0 or less shows only the buy button. For example, 15 gives 将在15天后过期.
            if (proBean.getVip_days() > 0) {

                buyButton.setVisibility(View.GONE);
                vipDaysText.setVisibility(View.VISIBLE);
                vipHint2Text.setVisibility(View.VISIBLE);

                vipDaysText.setText("将在" + proBean.getVip_days() + "天后过期");
                repayButton.setVisibility(View.VISIBLE);
            } else {

                buyButton.setVisibility(View.VISIBLE);
                vipDaysText.setVisibility(View.GONE);
                vipHint2Text.setVisibility(View.GONE);
                repayButton.setVisibility(View.GONE);
            }

            vipHintText.setText("" + proBean.getDesc());
            vipMoneyText.setText("" + proBean.getPrice());

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showBuyDialog();
                }
            });

            repayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showBuyDialog();
                }
            });
        } else {

            // Without an offer, the buy button answers with a toast instead of opening the dialog.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast("无法获取购买信息");
                }
            });
        }

        // An empty or missing hot list hides the whole section. Otherwise hotList is refilled in
        // place, so the adapter and the position lookup in its click handler use the same list.
        if (model.getHot() != null && model.getHot().size() > 0) {

            hotList.clear();
            hotList.addAll(model.getHot());

            hotAdapter.setNewData(hotList);
            hotAdapter.notifyDataSetChanged();

            hotContainer.setVisibility(View.VISIBLE);
        } else {
            hotContainer.setVisibility(View.GONE);
        }

        if (model.getCategory_list() != null) {
            // Rows from the previous load are removed first; otherwise each reload would append a
            // second set.
            categoryContainer.removeAllViews();
            bindCategories(model.getCategory_list());
        }
    }

    /**
     * Inflates one row per category, each with its own horizontal recycler and an adapter over
     * that category's class list. Each row is inflated without a parent and added to
     * categoryContainer at the end of its pass.
     */
    private void bindCategories(List<HttpOneHomeModel.CategoryListBean> list) {

        for (int i = 0; i < list.size(); i++) {
            final HttpOneHomeModel.CategoryListBean category = list.get(i);

            View itemView = LayoutInflater.from(this).inflate(R.layout.view_one_home_type, null);

            TextView itemTitle = itemView.findViewById(R.id.tv_one_home_title_item);
            TextView itemAllText = itemView.findViewById(R.id.tv_one_home_all_item);
            RecyclerView itemRecycler = itemView.findViewById(R.id.rv_one_home_item);

            itemTitle.setText(category.getCategory_name());

            LinearLayoutManager itemLayoutManager;
            itemLayoutManager = new LinearLayoutManager(itemView.getContext());
            itemLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            itemRecycler.setLayoutManager(itemLayoutManager);

            final BaseQuickAdapter<HttpOneHomeModel.CategoryListBean.ClassListBean, BaseViewHolder> itemAdapter = new OneHomeAdapter(category.getClass_list());

            itemRecycler.setAdapter(itemAdapter);

            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                    // Looked up in the category's own list by position. is_vip 1 opens the buy
                    // dialog; anything else opens the detail page.
                    HttpOneHomeModel.CategoryListBean.ClassListBean bean = category.getClass_list().get(position);
                    if (bean.getIs_vip() == 1) {

                        showBuyDialog();
                    } else {

                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.add("key_ID", "" + bean.getId());
                        Navigator.startActivityWithParams(OneDetailActivity.class, paramsMap);
                    }
                }
            });

            itemAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ParamsMap paramsMap = new ParamsMap();
                    // Category id and name select the list, and filter is empty here, unlike the
                    // my and hot lists.
                    paramsMap.add("category_id", "" + category.getCategory_id());
                    paramsMap.add("categoryName", "" + category.getCategory_name());
                    paramsMap.add("filter", "");
                    // homeModel is already set here, since these rows are built only inside
                    // bindHome after it is stored.
                    if (homeModel.getPro() != null) {
                        paramsMap.add("money", homeModel.getPro().getPrice());
                        paramsMap.add("hint", homeModel.getPro().getDesc());
                    }

                    Navigator.startActivityWithParams(OneHomeListActivity.class, paramsMap);
                }
            });

            categoryContainer.addView(itemView);
        }
    }

    /**
     * Forwards the current order number, success flag, order data and pay type to the result page,
     * with from set to from_pay_lock. orderId and payForModel hold whatever pay() or the last
     * pay-change event stored.
     */
    private void openPayResult(boolean isSuccess) {

        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("key_pay_orderID", orderId);
        paramsMap.add("key_pay_is_success", isSuccess);
        paramsMap.add("model", payForModel);
        paramsMap.add("from", "from_pay_lock");
        paramsMap.add("key_pay_way", payWay);
        Navigator.startActivityWithParams(PayResultActivity.class, paramsMap);
    }
}
