/*
 * Bottom-sheet order confirmation: setGoodsData takes a buy model and a PayCallback, and
 * refreshData fills the address, price, quantity and delivery-fee views from that model. Tapping
 * the address link opens the embedded address layout. A chosen address goes to requestOrder, which
 * re-posts the order with that address_id, swaps in the returned model and reports the id through
 * onAddressSelected. The pay button passes the selected pay way to onPaySelected, and a
 * PayDoneEvent on the EventBus closes the dialog. Mode and cart ids sit in static fields, so
 * setCartData must run before an address change, and its values outlive a recreated instance.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.input.ItemSelectCallback;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpGoodsBuyModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.view.PaySelectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsOrderDialog extends BaseDialog {
    /**
     * Kept so getInstance() can check whether the owning activity is destroyed; it is cast to
     * Activity there, so an instance reached through getInstance() must have been built with an
     * Activity.
     */
    private Context context;
    //数据
    private static int sMode;//0立即购买，其他为购物车订单
    /**
     * Static like sMode, so these values survive a new instance built by getInstance();
     * setCartData stores the caller's list reference as given.
     */
    private static List<String> sCartIds = new ArrayList<>();
    /**
     * Null until setGoodsData runs. refreshData then returns without touching the views, but the
     * address click and a successful requestOrder dereference it.
     */
    private HttpGoodsBuyModel goodsBuyModel;
    //控件
    private TextView moneyAllView;
    private TextView moneyEmsView;
    private TextView moneyAllValueView;
    private TextView numberValueView;
    private TextView addressValueView;
    private TextView addressPeopleView;
    private TextView changeAddressView;
    private PaySelectView paySelectView;
    private Button payButton;
    private AddressRelativeLayout addressLayout;
    private RelativeLayout orderLayout;
    private View bottomView;
    /**
     * Set together with the model in setGoodsData. The pay button and a successful address request
     * call it with no null check, so it must be set before either can happen.
     */
    private PayCallback payCallback;

    private static GoodsOrderDialog sInstance;

    /**
     * Bound to whatever activity is current at first call; the cached instance is reused until the
     * dismiss listener clears it or that activity is destroyed.
     */
    public static GoodsOrderDialog getInstance() {
        if (sInstance == null || ((Activity) sInstance.context).isDestroyed()) {
            sInstance = new GoodsOrderDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return sInstance;
    }

    @Override
    protected void onActivityDestroyed() {
        // Clears the cache only while it still points at this dialog, so a stale instance cannot
        // wipe out a newer one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public GoodsOrderDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_order_goods);
        //初始化
        initViews();
        //消失时将单例置空
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Tests the cached instance, not the dialog being dismissed; once that instance is
                // hidden, the next getInstance() builds a fresh dialog.
                if (sInstance != null && !sInstance.isShowing()) {
                    sInstance = null;
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the register call in onStart, so the bus stops delivering onPayDone to a
        // dialog that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the address picker is open hides only the picker and keeps the order sheet
        // up; returning false skips the default handling, which would cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && addressLayout.isShown()) {
            addressLayout.hide();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayDone(PayDoneEvent event) {
        // Any PayDoneEvent closes the sheet; it is delivered on the main thread, so touching the
        // UI here is allowed.
        dismissSafely();
    }

    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }


    private void initViews() {
        addressLayout = findViewById(R.id.v_dialog_order_address);
        bottomView = findViewById(R.id.v_dialog_order_bottom);
        addressLayout.setDialog(this);
        orderLayout = findViewById(R.id.rl_dialog_order_order);
        ImageView close = findViewById(R.id.iv_dialog_dialog_order);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        changeAddressView = findViewById(R.id.tv_dialog_order_change_address);
        payButton = findViewById(R.id.bt_dialog_order_pay);
        moneyAllView = findViewById(R.id.tv_dialog_order_money_all);
        moneyAllValueView = findViewById(R.id.tv_dialog_order_money_all_value);
        moneyEmsView = findViewById(R.id.tv_dialog_order_money_ems);
        numberValueView = findViewById(R.id.tv_dialog_order_num_value);
        addressValueView = findViewById(R.id.tv_dialog_order_address_value);
        addressPeopleView = findViewById(R.id.tv_dialog_order_address_people_value);
        paySelectView = findViewById(R.id.psv_dialog_order_pay);
        changeAddressView.setOnClickListener(new ButtonClickListener());
        payButton.setOnClickListener(new ButtonClickListener());
    }

    private void refreshData() {
        if (goodsBuyModel == null) {
            return;
        }
        // With no saved address, the link reads 新建 and both address lines are cleared, so an
        // address from an earlier fill does not linger.
        if (goodsBuyModel.getAddress() == null) {
            changeAddressView.setText("新建");
            addressValueView.setText("");
            addressPeopleView.setText("");
        } else {
            HttpAddressModel addressModel = goodsBuyModel.getAddress();
            changeAddressView.setText("修改");
            // The parts are joined with no separator: province A, city B, area C and detail D give
            // ABCD.
            String fullAddress = addressModel.getProvince() +
                    addressModel.getCity() +
                    addressModel.getArea() +
                    addressModel.getDetail_address();
            addressValueView.setText(fullAddress);
            String user = addressModel.getUser_name() + "   " + addressModel.getMobile();
            addressPeopleView.setText(user);
        }
        //刷新金额
        moneyAllView.setText(goodsBuyModel.getTotal_price());
        moneyAllValueView.setText(goodsBuyModel.getTotal_price());
        numberValueView.setText(goodsBuyModel.getTotal_number());
        moneyEmsView.setText(goodsBuyModel.getDelivery_fee());
    }

    /**
     * Writes the static fields that requestOrder reads. Call it before the user changes address,
     * or the mode and ids from the previous caller are used.
     */
    public void setCartData(int mode, List<String> ids) {
        sCartIds = ids;
        sMode = mode;
    }

    /**
     * Call before the sheet is used, because the click handlers need both the model and the
     * callback.
     */
    public void setGoodsData(HttpGoodsBuyModel model, PayCallback payCallback) {
        this.payCallback = payCallback;
        goodsBuyModel = model;
        refreshData();
    }


    /**
     * Re-requests the order for the chosen address. Mode 0 sends a buynow with goods id and
     * quantity. Otherwise each cart id goes under its own key "id[i]", so an empty list sends
     * only address_id.
     */
    private void requestOrder(final String addressId) {
        ParamsMap map = new ParamsMap();
        // Buy-now sends the current model's id and quantity. The cart branch ignores the model and
        // sends the stored ids instead, e.g. ids [a, b] become id[0]=a and id[1]=b.
        if (sMode == 0) {
            map.add("do", "buynow");
            map.add("goods_id", goodsBuyModel.getId());
            map.add("number", goodsBuyModel.getTotal_number());
        } else {
            for (String item : sCartIds) {
                map.add("id[" + sCartIds.indexOf(item) + "]", item);
            }
        }
        map.add("address_id", addressId);
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().buyGoods(map.getMap()), new HttpCallback<HttpGoodsBuyModel>() {
            @Override
            public void onSuccess(HttpGoodsBuyModel data, String msg) {
                // The old id is saved before the swap and written onto the response model, so
                // later buy-now requests keep sending the same goods id whatever the response
                // holds.
                String id = goodsBuyModel.getId();
                goodsBuyModel = data;
                goodsBuyModel.setId(id);
                refreshData();
                // Reported only after a successful request, once the shown order already reflects
                // the new address.
                payCallback.onAddressSelected(addressId);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened just before the request.
                DialogUtils.dismissLoading(true);
            }
        });
    }


    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dialog_order_change_address:
                    bottomView.setVisibility(View.VISIBLE);
                    // The picker's selection callback feeds requestOrder. The picker then receives
                    // the current address, which is null when the order has none.
                    addressLayout.show(bottomView, new ItemSelectCallback() {
                        @Override
                        public void onSelected(String addressId) {
                            requestOrder(addressId);
                        }
                    });
                    addressLayout.setModelData(goodsBuyModel.getAddress());
                    break;
                case R.id.bt_dialog_order_pay:
                    // Passes the way chosen in the pay selector. The sheet stays open until a
                    // PayDoneEvent arrives or the user closes it.
                    payCallback.onPaySelected(paySelectView.getCurrentSelect());
                    break;
            }
        }
    }

    public interface PayCallback {
        void onAddressSelected(String addressId);

        void onPaySelected(int way);
    }
}
