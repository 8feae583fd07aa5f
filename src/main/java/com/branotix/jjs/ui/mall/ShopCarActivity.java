/*
 * Shows the user's cart, lets items be selected to buy or delete, and runs checkout. loadCart
 * fetches the cart and showCart puts it into the adapter and the totals, then leaves edit mode.
 * Deletion, single removal, order creation and PayDoneEvent all end in loadCart, and loadCart
 * posts RefreshCarEvent so subscribers such as SearchGoodsActivity update their cart icon. The buy
 * button's label, set by enterEditMode and exitEditMode, decides whether it pays or deletes.
 * Checkout runs buySelected, then the order dialog, then startPayment, which stores the order
 * number and model that onPayResult later hands to the pay result screen.
 */
package com.branotix.jjs.ui.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.GoodsOrderDialog;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PayUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpGoodsBuyModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.HttpShopCarModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.model.PayEvent;
import com.branotix.jjs.model.RefreshCarEvent;
import com.branotix.jjs.ui.mall.listener.OnTotalChangeListener;
import com.branotix.jjs.ui.mall.listener.OnSelectCountListener;
import com.branotix.jjs.ui.mall.dapter.ShopCarAdapter;
import com.branotix.jjs.ui.service.PayResultActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class ShopCarActivity extends BaseActivity {

  /**
   * The edit button's text doubles as the mode flag: EDIT_LABEL means normal mode and CANCEL_LABEL
   * means edit mode.
   */
  private static final String EDIT_LABEL = "编辑";
  private static final String CANCEL_LABEL = "取消";
  private ImageView closeButton;
  private RecyclerView recyclerView;
  private TextView editButton;
  private TextView totalNumberText;
  private TextView totalPriceText;
  private Button buyButton;
  private RelativeLayout moneyLayout;
  private TextView selectedCountText;
  private ShopCarAdapter adapter;
  /**
   * Replaced on each showCart; long-press removal reads an item from it by position, so it must
   * match the adapter's data.
   */
  private List<HttpShopCarModel.ListBean> cartItems;
  /**
   * Starts as "0" and is replaced by the address chosen in the order dialog; sent as address_id
   * whenever non-empty.
   */
  private String addressId = "0";
  /**
   * Set only by a successful order creation and forwarded to the pay result screen.
   */
  private HttpPayForModel payModel;
  /**
   * Once set, it is sent again as order_sn on later payment requests.
   */
  private String orderSn;
  /**
   * Last pay type passed to startPayment, -1 before any.
   */
  private int payWay = -1;

  /**
   * Acts only in normal mode: it hides the totals, shows a zero selected count, and relabels the
   * buy button so onClick routes it to deleteSelected.
   */
  private void enterEditMode() {
    if (editButton.getText().equals(EDIT_LABEL)) {
      editButton.setText(CANCEL_LABEL);
      buyButton.setText("删除");
      adapter.setEditMode(true);
      moneyLayout.setVisibility(View.INVISIBLE);
      selectedCountText.setVisibility(View.VISIBLE);
      selectedCountText.setText("已选中0件商品");
    }
  }

  /**
   * 删除选中的商品
   */
  private void deleteSelected() {
    // IdentityHashMap compares keys by reference; each id key is a newly built string. Example:
    // checked ids 7 and 9 give id[0]=7, id[1]=9 and address_id=0.
    IdentityHashMap<String, Object> params = new IdentityHashMap<>();
    List<String> selectList = adapter.getCheckedIds();
    // With nothing checked, no request is sent.
    if (selectList.size() < 1) {
      ToastUtils.showToast("未选择商品");
      return;
    }
    for (int i = 0; i < selectList.size(); i++) {
      params.put("id[" + i + "]", selectList.get(i));
    }
    params.put("address_id", 0);
    DialogUtils.showLoading();
    ApiClient.request(ApiClient.getApiService().submitCart(params),
        new HttpCallback<HttpShopCarModel>() {
          @Override
          public void onSuccess(HttpShopCarModel data, String msg) {
            EventBus.getDefault().post(new RefreshCarEvent());
            // Reloading the cart also leaves edit mode through showCart.
            loadCart();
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

  private void loadCart() {
    // Posted before the fetch, so subscribers refresh their counts even if the fetch fails.
    EventBus.getDefault().post(new RefreshCarEvent());

    DialogUtils.showLoading();
    ApiClient.request(ApiClient.getApiService().getCart(),
        new HttpCallback<HttpShopCarModel>() {
          @Override
          public void onSuccess(HttpShopCarModel data, String msg) {
            showCart(data);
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
   * 购买选中商品
   */
  private void buySelected() {
    IdentityHashMap<String, Object> params = new IdentityHashMap<>();
    // Uses the adapter's selected ids, which showPayDialog and startPayment read again for the
    // same order.
    List<String> selectList = adapter.getSelectedIds();
    for (int i = 0; i < selectList.size(); i++) {
      params.put("id[" + i + "]", selectList.get(i));
    }
    if (!TextUtils.isEmpty(addressId)) {
      params.put("address_id", addressId);
    }
    DialogUtils.showLoading();
    ApiClient.request(ApiClient.getApiService().buyGoods(params),
        new HttpCallback<HttpGoodsBuyModel>() {
          @Override
          public void onComplete() {
            // Dismissing in onComplete closes the loading dialog on success and on error.
            DialogUtils.dismissLoading(true);
          }

          @Override
          public void onSuccess(HttpGoodsBuyModel data, String msg) {
            showPayDialog(data);
          }

          @Override
          public void onError(String msg) {
            ToastUtils.showToast(msg);
          }
        });
  }

  @Override
  public void initView() {
    closeButton = (ImageView) findViewById(R.id.iv_shop_car_close);
    moneyLayout = (RelativeLayout) findViewById(R.id.rl_shop_car_money);
    selectedCountText = (TextView) findViewById(R.id.tv_shop_car_select_number);
    buyButton = (Button) findViewById(R.id.bt_shop_car_buy);
    editButton = (TextView) findViewById(R.id.tv_shop_car_edit);
    cartItems = new ArrayList<>();
    adapter = new ShopCarAdapter(cartItems);
    recyclerView = (RecyclerView) findViewById(R.id.rv_shop_car);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    View footView = LayoutInflater.from(this).inflate(R.layout.foot_view_150dp, null);
    // The footer adds space below the last item.
    adapter.setFooterView(footView);
    totalNumberText = (TextView) findViewById(R.id.tv_shop_car_number);
    totalPriceText = (TextView) findViewById(R.id.tv_shop_car_money);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_shop_car_edit:
        // The button's current label decides the toggle direction.
        if (editButton.getText().equals(EDIT_LABEL)) {
          enterEditMode();
        } else {
          exitEditMode();
        }
        break;
      case R.id.iv_shop_car_close:
        finish();
        break;
      case R.id.bt_shop_car_buy:
        // The label set by enterEditMode or exitEditMode chooses between paying and deleting; any
        // other text does nothing.
        String currentText = buyButton.getText().toString();
        if (currentText.equals("付款")) {
          buySelected();
        } else if (currentText.equals("删除")) {
          deleteSelected();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_car);
  }

  /**
   * 支付完成后刷新购物车
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayDone(PayDoneEvent payDoneEvent) {
    loadCart();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayResult(PayEvent payEvent) {
    // Only type 0 events are handled, and only while this activity is the current one, so payments
    // started elsewhere are not routed here.
    if (payEvent.getType() == 0 && this == AppHelper.INSTANCE.getCurrentActivity()) {
      if (payEvent.isSuccess()) {
        gotoPayResult(true);
      } else {
        gotoPayResult(false);
      }
    }
  }

  /**
   * 退出编辑模式
   */
  private void exitEditMode() {
    // Acts only in edit mode; it restores the totals and the pay label.
    if (editButton.getText().equals(CANCEL_LABEL)) {
      moneyLayout.setVisibility(View.VISIBLE);
      selectedCountText.setVisibility(View.INVISIBLE);
      editButton.setText(EDIT_LABEL);
      adapter.setEditMode(false);
      buyButton.setText("付款");
    }
  }

  /**
   * 展示支付dialog
   */
  private void showPayDialog(HttpGoodsBuyModel goodsBuyModel) {
    DialogUtils.showGoodsOrder(1, adapter.getSelectedIds(), goodsBuyModel,
        new GoodsOrderDialog.PayCallback() {
          @Override
          public void onAddressSelected(String id) {
            // The chosen address is kept for startPayment and any later buySelected.
            addressId = id;
          }

          @Override
          public void onPaySelected(int payType) {
            // The dialog hands back the pay type index that startPayment maps to a name.
            startPayment(payType);
          }
        });
  }

  /**
   * 发起支付
   */
  private void startPayment(final int payType) {
    IdentityHashMap<String, Object> params = new IdentityHashMap<>();
    // payWay is recorded before the type is checked, so a negative type still overwrites it.
    payWay = payType;
    List<String> selectList = adapter.getSelectedIds();
    for (int i = 0; i < selectList.size(); i++) {
      params.put("id[" + i + "]", selectList.get(i));
    }
    if (!TextUtils.isEmpty(addressId)) {
      params.put("address_id", addressId);
    }
    // A negative type stops here with a toast and no request.
    if (payType < 0) {
      ToastUtils.showToast("支付方式异常");
      return;
    }
    if (!TextUtils.isEmpty(orderSn)) {
      params.put("order_sn", orderSn);
    }
    // Maps 0 to wxpay, 1 to alipay and 2 to union; any other non-negative type keeps the wxpay
    // default, so 3 also sends wxpay.
    String payTypeName = "wxpay";
    switch (payType) {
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
    params.put("pay_type", payTypeName);
    DialogUtils.showLoading();
    ApiClient.request(ApiClient.getApiService().createOrder(params),
        new HttpCallback<HttpPayForModel>() {
          @Override
          public void onSuccess(HttpPayForModel data, String msg) {
            // A reply without an order number counts as failure and only shows the message.
            if (data != null && !TextUtils.isEmpty(data.getOrder_sn())) {
              payModel = data;
              orderSn = data.getOrder_sn();
              // The order number and model are stored before paying, so onPayResult can pass them
              // on when the PayEvent arrives.
              PayUtils.pay(data, payType);
              loadCart();
            } else {
              ToastUtils.showToast(msg);
            }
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

  @Override
  public void initData() {
    buyButton.setOnClickListener(this);
    editButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
          final int position) {
        DialogUtils.showConfirmDialog("是否从购物车移除该商品", new DialogCallback() {
          @Override
          public void onConfirm() {
            // The position is captured at long press, but the item is read from cartItems only
            // when the user confirms.
            HttpShopCarModel.ListBean carGoodsBean = cartItems.get(position);
            removeItem(carGoodsBean);
          }

          @Override
          public void onCancel() {

          }
        });
        // Returning false leaves the long press unconsumed.
        return false;
      }
    });
    // The adapter reports new totals and selected counts through these listeners as the user
    // changes selections.
    adapter.setListeners(new OnTotalChangeListener() {
      @Override
      public void onTotalChanged(String number, String money) {
        totalNumberText.setText("" + number);
        totalPriceText.setText("" + money);
      }
    }, new OnSelectCountListener() {
      @Override
      public void onSelectCountChanged(int count) {
        selectedCountText.setText("已选中" + count + "件商品");
      }
    });
    loadCart();
  }

  /**
   * Deletes one item by its id; on error nothing is shown and the cart is not reloaded.
   */
  private void removeItem(final HttpShopCarModel.ListBean carGoodsBean) {
    ApiClient.request(ApiClient.getApiService().deleteCartItem(carGoodsBean.getId()),
        new HttpCallback<HttpResult>() {
          @Override
          public void onSuccess(HttpResult data, String msg) {
            EventBus.getDefault().post(new RefreshCarEvent());
            // The cart is loaded again, so the totals follow the delete.
            loadCart();
          }

          @Override
          public void onError(String msg) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void showCart(HttpShopCarModel data) {
    // Replacing the list reference keeps cartItems on the same list the adapter now shows.
    cartItems = data.getList();
    adapter.setNewData(data.getList());
    totalNumberText.setText("" + data.getTotal_number());
    totalPriceText.setText("" + data.getTotal_price());
    // Every reload ends in normal mode, so the buy button is back to paying after a delete.
    exitEditMode();
  }

  private void gotoPayResult(boolean isSuccess) {
    ParamsMap paramsMap = new ParamsMap();
    // Passes the stored order number, model and pay type together with the result to the pay
    // result screen.
    paramsMap.add("key_pay_orderID", orderSn);
    paramsMap.add("key_pay_is_success", isSuccess);
    paramsMap.add("model", payModel);
    paramsMap.add("from", "from_pay_goods");
    paramsMap.add("key_pay_way", payWay);
    Navigator.startActivityWithParams(PayResultActivity.class, paramsMap);
  }
}
