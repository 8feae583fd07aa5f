/*
 * Product page for the goods whose id arrives in the intent under goodsID. initData requests the
 * details, which fill the image banner, up to three tags, the spec grid, the name, the price and
 * an HTML description. The description is parsed on a worker thread and delivered through the
 * handler. The quantity box, kept between 1 and 200, feeds both add-to-cart and buy-now. Buy-now
 * fetches an order summary and opens the order dialog; the payment method picked there goes to
 * payOrder, which creates the order and starts payment. A PayEvent received afterwards forwards
 * the saved orderSn, payForModel and payType to PayResultActivity.
 */
package com.branotix.jjs.ui.mall;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.GoodsOrderDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.model.BannerModel;
import com.branotix.jjs.model.HttpGoodsBuyModel;
import com.branotix.jjs.model.HttpGoodsDetailsModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.model.RefreshCarEvent;
import com.branotix.jjs.ui.home.BannerImageLoader;
import com.branotix.jjs.ui.mall.dapter.GoodsDetailsSizeAdapter;
import com.branotix.jjs.ui.service.PayResultActivity;
import com.luck.picture.lib.tools.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsDetailsActivity extends BaseActivity {
    private ImageView addButton, delButton, closeButton;
    private CardView buyCard;
    private AppCompatTextView priceText, numberText;
    private Button carButton, buyButton;
    private TextView nameText, detailsText;
    private TextView tag1Text, tag2Text, tag3Text;
    private Banner banner;
    /**
     * Stays 0 when the intent lacks goodsID, and the details are then requested for id 0.
     */
    private int goodsId;
    private RecyclerView sizeRecyclerView;
    private GoodsDetailsSizeAdapter sizeAdapter;
    private List<TextView> tagTexts;
    /**
     * addressId is set by the order dialog's address callback. orderSn is taken from the first
     * successful createOrder response and is sent again on any later payOrder call.
     */
    private String addressId, orderSn;
    private HttpPayForModel payForModel;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent by showHtmlContent, is handled. Link movement is set so links
            // in the description respond to taps.
            if (msg.what == 1) {
                Spanned spanned = (Spanned) msg.obj;
                if (spanned != null) {
                    detailsText.setText(spanned);
                    detailsText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    };

    @Override
    public void initView() {
        addButton = findViewById(R.id.iv_goods_details_add);
        delButton = findViewById(R.id.iv_goods_details_del);
        closeButton = findViewById(R.id.iv_goods_details_close);
        buyCard = findViewById(R.id.rl_goods_details_buy);
        buyButton = findViewById(R.id.bt_goods_details_buy);
        carButton = findViewById(R.id.bt_goods_details_car);
        priceText = findViewById(R.id.tv_goods_details_money);
        detailsText = findViewById(R.id.tv_goods_details_details);
        nameText = findViewById(R.id.tv_goods_details_name);
        tagTexts = new ArrayList<>();
        tag1Text = findViewById(R.id.tv_goods_details_tag1);
        tag2Text = findViewById(R.id.tv_goods_details_tag2);
        tag3Text = findViewById(R.id.tv_goods_details_tag3);
        tagTexts.add(tag1Text);
        tagTexts.add(tag2Text);
        tagTexts.add(tag3Text);
        numberText = findViewById(R.id.tv_goods_details_number);
        banner = findViewById(R.id.bn_goods_details);
        setupBanner();

        try {
            // A missing key unboxes null and throws. The catch keeps goodsId at 0 and lets the
            // grid setup below still run.
            goodsId = (int) Navigator.getParamsMap(getIntent()).get("goodsID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sizeRecyclerView = findViewById(R.id.rv_goods_details_size);
        // The grid starts empty with three columns, and showDetails later supplies its rows.
        sizeAdapter = new GoodsDetailsSizeAdapter(null);
        sizeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        sizeRecyclerView.setAdapter(sizeAdapter);
    }

    @Override
    public void onClick(View v) {
        // The count lives only in numberText, so each tap parses it back from the text.
        int goodsNumber = 0;
        switch (v.getId()) {
            case R.id.iv_goods_details_add:
                goodsNumber = Integer.parseInt(numberText.getText().toString());
                // At 200 a tap leaves 200 and shows a limit toast; at 199 it becomes 200.
                if (goodsNumber < 200) {
                    goodsNumber += 1;
                } else {
                    ToastUtils.showToast("已达上限");
                }
                numberText.setText("" + goodsNumber);
                break;
            case R.id.iv_goods_details_del:
                goodsNumber = Integer.parseInt(numberText.getText().toString());
                // At 1 the count stays 1 with a toast, so it never drops below 1.
                if (goodsNumber <= 1) {
                    ToastUtils.showToast("已达下限");
                } else {
                    goodsNumber -= 1;
                }
                numberText.setText("" + goodsNumber);
                break;
            case R.id.iv_goods_details_close:
                finish();
                break;
            case R.id.bt_goods_details_car:
                addToCart();
                break;
            case R.id.bt_goods_details_buy:
                buyNow();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent event) {
        // Acts only on type 0 and only while AppHelper reports this activity as current; other
        // events are ignored.
        if (event.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {
            if (event.isSuccess()) {
                jumpToPayResult(true);
            } else {
                jumpToPayResult(false);
            }
        }
    }

    /**
     * Hands the payment outcome to PayResultActivity along with the order number, the createOrder
     * response and the numeric pay method stored by payOrder.
     */
    private void jumpToPayResult(boolean isSuccess) {
        ParamsMap map = new ParamsMap();
        map.add("key_pay_orderID", orderSn);
        map.add("key_pay_is_success", isSuccess);
        map.add("model", payForModel);
        map.add("from", "from_pay_goods");
        map.add("key_pay_way", payType);
        Navigator.startActivityWithParams(PayResultActivity.class, map);
    }

    /**
     * Sends the id and count as strings without a loading dialog. On success it posts a
     * RefreshCarEvent so any cart subscriber can reload.
     */
    private void addToCart() {
        ParamsMap map = new ParamsMap();
        map.add("goods_id", "" + goodsId);
        map.add("number", "" + numberText.getText().toString());
        ApiClient.request(ApiClient.getApiService().addToCart(map.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(HttpResult result, String originJson) {
                ToastUtils.showToast("添加成功");
                EventBus.getDefault().post(new RefreshCarEvent());
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Requests an order summary with address_id 0 and the current count. Before opening the order
     * dialog it stamps this goods id onto the result as a string.
     */
    private void buyNow() {
        ParamsMap map = new ParamsMap();
        map.add("do", "buynow");
        map.add("goods_id", goodsId);
        map.add("number", numberText.getText());
        map.add("address_id", 0);
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().buyGoods(map.getMap()), new HttpCallback<HttpGoodsBuyModel>() {
            @Override
            public void onComplete() {
                DialogUtils.dismissLoading(true);
            }

            @Override
            public void onSuccess(HttpGoodsBuyModel result, String originJson) {
                result.setId("" + goodsId);
                showBuyDialog(result);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void initData() {
        buyButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        carButton.setOnClickListener(this);
        // Must follow initView, because the response fills views and the adapter created there.
        loadGoodsDetails();
    }

    private void loadGoodsDetails() {
        ApiClient.request(ApiClient.getApiService().getGoodsDetails(goodsId), new HttpCallback<HttpGoodsDetailsModel>() {
            @Override
            public void onSuccess(HttpGoodsDetailsModel result, String originJson) {
                if (result == null) {
                    return;
                }
                showDetails(result);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Switches slides every 2000 ms. The height is the screen width times 1.1946666, so a
     * 1080-pixel width gives a height of 1290.
     */
    private void setupBanner() {
        banner.setImageLoader(new BannerImageLoader());
        banner.setDelayTime(2000);

        banner.setIndicatorGravity(7);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(AppHelper.INSTANCE.getCurrentActivity());
        layoutParams.width = width;
        layoutParams.height = (int) (width * 1.1946666f);

        banner.setLayoutParams(layoutParams);
    }

    private void showDetails(HttpGoodsDetailsModel result) {
        List<BannerModel> list = new ArrayList<>();
        // Each image URL becomes one banner slide. The banner starts only when there is at least
        // one slide.
        for (int i = 0; i < result.getImage().size(); i++) {
            BannerModel model = new BannerModel();
            model.setUrl(result.getImage().get(i));
            list.add(model);
        }
        if (list.size() > 0) {
            banner.setImages(list);
            banner.start();
        }

        // Tags fill the three tag views by position; tags beyond the third are not shown.
        for (int i = 0; i < result.getTag().size() && i < tagTexts.size(); i++) {
            String tag = result.getTag().get(i) + "";
            tagTexts.get(i).setText(tag);
        }

        List<HttpGoodsDetailsModel.ParamBean> paramBeans = result.getParam();
        // A null or empty spec list leaves whatever the grid already shows.
        if (paramBeans != null && paramBeans.size() > 0) {
            sizeAdapter.setNewData(paramBeans);
        }

        // Concatenating with an empty string turns each value into text for the views.
        String goodsName = result.getGoods_name() + "";
        nameText.setText(goodsName);
        priceText.setText(result.getGoods_price() + "");

        showHtmlContent(result.getContent());
    }

    // Parses the HTML description with its images off the main thread and hands the result to the handler
    private void showHtmlContent(String content) {
        new Thread() {
            @Override
            public void run() {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        // Runs on the worker thread for each img tag that fromHtml meets,
                        // downloading the image synchronously. A loaded bitmap is shown at its own
                        // pixel size; a null bitmap gives a drawable with no bounds set.
                        Bitmap bitmap = ImageLoader2.downloadBitmap(s);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        if (bitmap != null) {
                            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        }
                        return drawable;
                    }
                };
                // Goods without a description get an empty one.
                Spanned spannedContent = Html.fromHtml(content == null ? "" : content.trim(), imgGetter, null);
                // The message comes from Android's message pool, and what is set to 1 so the
                // handler picks it up.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = spannedContent;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void showBuyDialog(HttpGoodsBuyModel model) {
        // The dialog's two callbacks feed this screen: the picked address is saved for payOrder,
        // and the picked pay method starts payOrder.
        DialogUtils.showGoodsOrder(0, null, model, new GoodsOrderDialog.PayCallback() {
            @Override
            public void onPaySelected(int payWay) {
                payOrder(payWay);
            }

            @Override
            public void onAddressSelected(String addressId) {
                GoodsDetailsActivity.this.addressId = addressId;
            }
        });
    }

    /**
     * This int field, not the pay_type name built in payOrder, is what jumpToPayResult sends. It
     * stays -1 until a payment is tried.
     */
    private int payType = -1;


    /**
     * payType is stored before any check, so a negative payWay is kept as well as rejected.
     */
    private void payOrder(int payWay) {
        payType = payWay;
        ParamsMap map = new ParamsMap();
        map.add("do", "buynow");
        map.add("goods_id", goodsId);
        map.add("number", numberText.getText().toString());
        if (!TextUtils.isEmpty(addressId)) {
            map.add("address_id", addressId);
        }
        // This check comes after the map is built, so a missing pay method returns before any
        // request or loading dialog.
        if (payWay < 0) {
            ToastUtils.showToast("请选择支付方式");
            return;
        }
        // A retry after an order was created sends its order_sn again.
        if (!TextUtils.isEmpty(orderSn)) {
            map.add("order_sn", orderSn);
        }
        // Pay methods 0, 1 and 2 map to "wxpay", "alipay" and "union". Any other non-negative
        // value, such as 5, keeps the "wxpay" default.
        String payTypeName = "wxpay";
        switch (payWay) {
            case 0:
                payTypeName = "wxpay";
                break;
            case 1:
                payTypeName = "alipay";
                break;
            case 2:
                payTypeName = "union";
                break;
        }
        map.add("pay_type", payTypeName);
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().createOrder(map.getMap()), new HttpCallback<HttpPayForModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(HttpPayForModel result, String originJson) {
                // A response with no order number shows the raw JSON as a toast and stops before
                // payment.
                if (result == null || TextUtils.isEmpty(result.getOrder_sn())) {
                    ToastUtils.showToast(originJson);
                    return;
                }
                // Both values are saved before paying, because jumpToPayResult later reads them
                // when the PayEvent arrives.
                orderSn = result.getOrder_sn();
                payForModel = result;
                PayUtils.pay(result, payWay);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }
}
