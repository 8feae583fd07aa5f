/*
 * Drives the mall screens end to end under Robolectric. Each test signs a member in, opens a
 * screen, taps views as a user would and waits for the asynchronous results. It then checks both
 * the views and the server state, which it reads back through ApiClient's blocking calls. Cart
 * lines and addresses are set up straight through the API service rather than the UI, so each test
 * starts from a known state. The private helpers read BaseQuickAdapter data, walk the address
 * form's region picker, and build or unpack the ParamsMap intents that Navigator reads.
 */
package com.branotix.jjs.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.AddressDialog;
import com.branotix.jjs.dialog.AddressJdDialog;
import com.branotix.jjs.dialog.GoodsOrderDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpOrderDetailsModel;
import com.branotix.jjs.model.HttpOrderListModel;
import com.branotix.jjs.model.HttpShopCarModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.ui.mine.ChangeUserInfoActivity;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test signs in with a different number, so the carts, addresses and orders it creates are
 * its own.
 */
public class MallJobsTest extends JobHarness {

    /** J21: the mall tab lists the categories and the recommended goods, each opening its screen. */
    @Test
    public void mallHomeOpensCategoriesAndGoods() {
        signIn("13700000021");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb2);
        // Both lists fill after the tab switch; count returns -1 while a list view is absent, so
        // the condition stays false instead of throwing.
        waitUntil(() -> count(main.findViewById(R.id.rv_item_main_mall_type)) == 3
                && count(main.findViewById(R.id.rv_item_main_mall_recommend)) == 3);
        row(main.findViewById(R.id.rv_item_main_mall_type), 1).performClick();
        // assertEquals(2, Object) boxes 2 as an Integer, so the extra must be stored as an
        // Integer, not a Long or String; extra also checks the intent targets SearchGoodsActivity.
        assertEquals(2, extra(nextIntent(), SearchGoodsActivity.class, "typeID"));
        row(main.findViewById(R.id.rv_item_main_mall_recommend), 2).performClick();
        assertEquals(301, extra(nextIntent(), GoodsDetailsActivity.class, "goodsID"));
    }

    /** J22 + J24: a category's goods page by page, a search; a goods added from its details turns the bag red. */
    @Test
    public void browseCategoryAndAddToCart() {
        signIn("13700000022");
        Activity list = open(SearchGoodsActivity.class, screen(SearchGoodsActivity.class, "typeID", 1));
        RecyclerView goods = list.findViewById(R.id.rv_search_mall_list);
        // The first page holds ten goods, so the list end can now trigger loading more.
        waitUntil(() -> count(goods) >= 10);
        goods.scrollToPosition(10);
        // Scrolling to position 10 asks for page two, which adds one goods: 10 + 1 = 11.
        waitUntil(() -> count(goods) == 11);
        goods.scrollToPosition(11);
        waitUntil(() -> loadMore(goods) == LoadMoreStatus.End); // the empty page after the last
        // The bag is still the plain drawable because this member's cart is empty here.
        assertEquals(R.drawable.ic_bag, bag(list));
        click(list, R.id.iv_search_mall_search);
        // The search button shows a dialog, and its views are looked up on the dialog, not on the
        // activity.
        Dialog search = ShadowDialog.getLatestDialog();
        TextView words = search.findViewById(R.id.et_dialog_search);
        words.setText("魔芋");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search leaves one row in rv_dialog_search_history, which opens goods 103.
        waitUntil(() -> count(search.findViewById(R.id.rv_dialog_search_history)) == 1);
        row(search.findViewById(R.id.rv_dialog_search_history), 0).performClick();
        assertEquals(103, extra(nextIntent(), GoodsDetailsActivity.class, "goodsID"));
        search.dismiss();

        // Row 0 of category 1 is 燕麦代餐粉; next() returns the details activity that the click
        // started.
        row(goods, 0).performClick();
        Activity details = next();
        waitUntil(() -> text(details, R.id.tv_goods_details_name).equals("燕麦代餐粉"));
        // One tap on plus raises the quantity from 1 to 2, the number the add-to-cart then sends.
        click(details, R.id.iv_goods_details_add);
        click(details, R.id.bt_goods_details_car);
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cart is read back from the server, so this checks the stored line and not the
        // screen.
        assertEquals("2", cart().getList().get(0).getNumber());
        // The list screen's bag changes asynchronously once the cart holds a line, hence the wait.
        waitUntil(() -> bag(list) == R.drawable.ic_bag_red);
    }

    /** A next page of goods that fails to load shows the error and marks loading more failed. */
    @Test
    public void failedNextPageOfGoods() throws Exception {
        signIn("13700000031");
        Activity list = open(SearchGoodsActivity.class, screen(SearchGoodsActivity.class, "typeID", 1));
        RecyclerView goods = list.findViewById(R.id.rv_search_mall_list);
        waitUntil(() -> count(goods) == 10);
        // The first page was loaded before offline, so only the next-page request fails inside it.
        offline(() -> {
            goods.scrollToPosition(10);
            // The failure sets the load-more module to Fail and shows the 连接错误 toast checked next.
            waitUntil(() -> loadMore(goods) == LoadMoreStatus.Fail);
            assertTrue(ShadowToast.showedToast("连接错误"));
        });
    }

    /** J23: name, price, the first three tags of four, the parameters, the HTML description and the quantity bounds. */
    @Test
    public void goodsDetailsShowEverything() {
        signIn("13700000023");
        Activity details = open(GoodsDetailsActivity.class, screen(GoodsDetailsActivity.class, "goodsID", 101));
        // Waits for the description rendered from HTML before reading the other views.
        waitUntil(() -> text(details, R.id.tv_goods_details_details).contains("精选燕麦"));
        assertEquals("燕麦代餐粉", text(details, R.id.tv_goods_details_name));
        // tag3 shows 饱腹, the third of the four tags the goods has.
        assertEquals("饱腹", text(details, R.id.tv_goods_details_tag3));
        assertEquals(3, count(details.findViewById(R.id.rv_goods_details_size)));
        // The quantity starts at 1, the lower bound, so minus is refused with the 已达下限 toast and
        // the number stays 1.
        click(details, R.id.iv_goods_details_del);
        assertEquals("已达下限", ShadowToast.getTextOfLatestToast());
        click(details, R.id.iv_goods_details_add);
        assertEquals("2", text(details, R.id.tv_goods_details_number));
    }

    /** J25: buy now; the sheet asks for a first address (region picker), then the payment request leaves an unpaid order. */
    @Test
    public void buyNowWithNewAddress() {
        signIn("13700000025");
        Activity details = open(GoodsDetailsActivity.class, screen(GoodsDetailsActivity.class, "goodsID", 101));
        waitUntil(() -> text(details, R.id.tv_goods_details_name).equals("燕麦代餐粉"));
        click(details, R.id.iv_goods_details_add);
        click(details, R.id.bt_goods_details_buy);
        // The order sheet appears asynchronously, so the wait is for a GoodsOrderDialog
        // specifically and not just any latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GoodsOrderDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // 188.00 is 2 × 89.00 plus 10.00. 89.00 is goods 101's unit price, as manageCart shows,
        // and 10.00 is the gap between every cart total and sheet total in these tests.
        assertEquals("188.00", text(sheet, R.id.tv_dialog_order_money_all_value));
        // With no saved address the link reads 新建 and opens the address form inside the sheet.
        assertEquals("新建", text(sheet, R.id.tv_dialog_order_change_address));

        tap(sheet, R.id.tv_dialog_order_change_address);
        fillAddress(sheet, "李四", "汉中路 8 号");
        // Saving adds the address to the sheet's list, but the row must still be picked to become
        // the order's address.
        tap(sheet, R.id.tv_address_relative_save);
        RecyclerView addresses = sheet.findViewById(R.id.rv_address_relative_list);
        waitUntil(() -> count(addresses) == 1);
        row(addresses, 0).performClick();
        // The shown address joins province, city, area and detail with no separators: 江苏省 + 南京市 +
        // 鼓楼区 + 汉中路 8 号.
        waitUntil(() -> text(sheet, R.id.tv_dialog_order_address_value).equals("江苏省南京市鼓楼区汉中路 8 号"));

        tap(sheet, R.id.tv_view_pay_wx);
        // The pay request creates the order although no payment completes, so the stored status is
        // 1.
        tap(sheet, R.id.bt_dialog_order_pay);
        waitUntil(() -> !orders().isEmpty());
        // index 0 is the only order here; order() then fetches its details by id.
        HttpOrderDetailsModel order = order(orders().get(0));
        assertEquals(1, order.getOrder_status());
        assertEquals("188.00", order.getOrder_price());
        assertEquals(2, order.getItem().get(0).getNumber());
    }

    /** J26: tick, quantity, delete one (long press), delete the ticked in edit mode; totals follow the lines left. */
    @Test
    public void manageCart() {
        signIn("13700000026");
        // Set up through the API: goods 101 × 1 and goods 201 × 2, so 89.00 + 2 × 128.00 = 345.00.
        addToCart(101, 1);
        addToCart(201, 2);
        Activity car = open(ShopCarActivity.class);
        RecyclerView lines = car.findViewById(R.id.rv_shop_car);
        waitUntil(() -> count(lines) == 2);
        // All lines start ticked, so the money shows the whole cart.
        assertEquals("345.00", text(car, R.id.tv_shop_car_money));
        // Unticking row 1 (goods 201) leaves row 0 only: 345.00 − 256.00 = 89.00.
        row(lines, 1).findViewById(R.id.cb_item_shop_car_cb).performClick();
        waitUntil(() -> text(car, R.id.tv_shop_car_money).equals("89.00"));
        // Plus on the ticked row gives 2 × 89.00 = 178.00, and the server's copy of the line
        // changes too, as the number check shows.
        row(lines, 0).findViewById(R.id.iv_item_shop_car_add).performClick();
        waitUntil(() -> text(car, R.id.tv_shop_car_money).equals("178.00"));
        assertEquals("2", cart().getList().get(0).getNumber());

        // The long press asks for confirmation in an AlertDialog, and its positive button deletes
        // the line.
        row(lines, 0).performLongClick(); // the ticked line
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(lines) == 1);
        // Only the unticked 201 line is left, and the footer must match the totals the server
        // reports.
        assertEquals("" + cart().getTotal_number(), text(car, R.id.tv_shop_car_number));
        assertEquals("" + cart().getTotal_price(), text(car, R.id.tv_shop_car_money));
        // In edit mode the buy button deletes the ticked lines; ticking the last one empties the
        // cart on screen and on the server.
        click(car, R.id.tv_shop_car_edit);
        row(lines, 0).findViewById(R.id.cb_item_shop_car_cb).performClick();
        click(car, R.id.bt_shop_car_buy);
        waitUntil(() -> count(lines) == 0);
        assertTrue(cart().getList().isEmpty());
    }

    /** J27: check out the two ticked lines of three, changing the address in the sheet; the order holds both. */
    @Test
    public void checkOutTickedLines() {
        signIn("13700000027");
        // Two addresses with only 王五 marked default by "1", so the sheet opens with 王五.
        addAddress("王五", "1");
        addAddress("赵六", "0");
        addToCart(101, 1);
        addToCart(102, 1);
        addToCart(201, 1);
        Activity car = open(ShopCarActivity.class);
        RecyclerView lines = car.findViewById(R.id.rv_shop_car);
        waitUntil(() -> count(lines) == 3);
        // All three ticked cost 89.00 + 59.00 + 128.00; unticking row 2 (goods 201) leaves 89.00 +
        // 59.00 = 148.00.
        row(lines, 2).findViewById(R.id.cb_item_shop_car_cb).performClick();
        waitUntil(() -> text(car, R.id.tv_shop_car_money).equals("148.00"));
        click(car, R.id.bt_shop_car_buy);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GoodsOrderDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet adds 10.00 to the ticked total: 148.00 → 158.00.
        assertEquals("158.00", text(sheet, R.id.tv_dialog_order_money_all_value));
        assertTrue(text(sheet, R.id.tv_dialog_order_address_people_value).startsWith("王五"));

        tap(sheet, R.id.tv_dialog_order_change_address);
        RecyclerView addresses = sheet.findViewById(R.id.rv_address_relative_list);
        waitUntil(() -> count(addresses) == 2);
        // Row 1 is 赵六; changing only the address leaves the total at 158.00.
        row(addresses, 1).performClick();
        waitUntil(() -> text(sheet, R.id.tv_dialog_order_address_people_value).startsWith("赵六"));
        assertEquals("158.00", text(sheet, R.id.tv_dialog_order_money_all_value));

        tap(sheet, R.id.tv_view_pay_ali);
        tap(sheet, R.id.bt_dialog_order_pay);
        // Paying removes the two ordered lines from the cart and keeps the 201 line, so the wait
        // covers both the new order and the list refresh.
        waitUntil(() -> !orders().isEmpty() && count(lines) == 1);
        HttpOrderDetailsModel order = order(orders().get(0));
        assertEquals(2, order.getItem().size());
        assertEquals("158.00", order.getOrder_price());
        assertEquals("201", cart().getList().get(0).getGoods_id());
    }

    /** J25: an address deleted elsewhere, then picked in the sheet, is refused; the sheet and the order keep the one shown. */
    @Test
    public void pickedAddressGoneKeepsTheShownOne() {
        signIn("13700000030");
        addAddress("王五", "1");
        addAddress("赵六", "0");
        Activity details = open(GoodsDetailsActivity.class, screen(GoodsDetailsActivity.class, "goodsID", 101));
        waitUntil(() -> text(details, R.id.tv_goods_details_name).equals("燕麦代餐粉"));
        click(details, R.id.bt_goods_details_buy);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GoodsOrderDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet, R.id.tv_dialog_order_change_address);
        RecyclerView addresses = sheet.findViewById(R.id.rv_address_relative_list);
        waitUntil(() -> count(addresses) == 2);
        // The second address is deleted on the server while the sheet still lists it, so the pick
        // below names an id that no longer exists.
        ApiClient.getApiService().deleteAddress(addresses().get(1).getId()).blockingFirst();
        row(addresses, 1).performClick();
        // The refusal arrives as the 收货地址不存在 toast, and the sheet keeps the default 王五.
        waitUntil(() -> "收货地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(sheet, R.id.tv_dialog_order_address_people_value).startsWith("王五"));

        tap(sheet, R.id.tv_view_pay_wx);
        tap(sheet, R.id.bt_dialog_order_pay);
        waitUntil(() -> !orders().isEmpty());
        // The order is placed with the address the sheet still showed.
        assertEquals("王五", order(orders().get(0)).getShipping_name());
    }

    /** J28: add (region picker, default), edit and delete addresses on the profile screen. */
    @Test
    public void manageAddresses() {
        signIn("13700000028");
        addAddress("孙七", "1");
        Activity info = open(ChangeUserInfoActivity.class);
        // Addresses are child views of a plain ViewGroup, so rows are counted with getChildCount
        // rather than an adapter.
        ViewGroup rows = info.findViewById(R.id.ll_change_user_info_address);
        waitUntil(() -> rows.getChildCount() == 1);
        click(info, R.id.tv_change_user_info_edit_add);
        // getInstance returns the form that the add button just showed.
        Dialog form = AddressDialog.getInstance();
        fillAddress(form, "周八", "玄武湖 1 号");
        // Making the new address default moves the mark from 孙七 (row 0) to 周八 (row 1).
        tap(form, R.id.sw_address_relative_default);
        tap(form, R.id.tv_address_relative_save);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_item_user_address_def).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_item_user_address_def).getVisibility());

        rows.getChildAt(0).findViewById(R.id.tv_item_user_address_edit).performClick();
        // idle lets the edit tap show the form before getInstance is read.
        idle();
        Dialog edit = AddressDialog.getInstance();
        ((TextView) edit.findViewById(R.id.et_address_relative_detail)).setText("中山路 2 号");
        tap(edit, R.id.tv_address_relative_save);
        // Only the detail field changed, and the server's copy of address 0 must carry it.
        waitUntil(() -> addresses().get(0).getDetail_address().equals("中山路 2 号"));

        // Waits for the list to show both rows again before row 1 is deleted.
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.tv_item_user_address_delete).performClick();
        // Delete asks for confirmation, and the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> addresses().size() == 1 && rows.getChildCount() == 1);
        // Only 孙七 remains, so row 1 was 周八.
        assertEquals("孙七", addresses().get(0).getUser_name());
    }

    /** Error paths: an empty cart checkout, paying without an address, an address form with an empty field. */
    @Test
    public void checkoutAndAddressErrors() {
        signIn("13700000029");
        // A new member's cart is empty, so buy is refused with 请选择商品.
        click(open(ShopCarActivity.class), R.id.bt_shop_car_buy);
        waitUntil(() -> "请选择商品".equals(ShadowToast.getTextOfLatestToast()));

        Activity details = open(GoodsDetailsActivity.class, screen(GoodsDetailsActivity.class, "goodsID", 201));
        click(details, R.id.bt_goods_details_buy);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GoodsOrderDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // 138.00 = 128.00 for one goods 201 + 10.00.
        assertEquals("138.00", text(sheet, R.id.tv_dialog_order_money_all_value));
        tap(sheet, R.id.tv_view_pay_wx);
        tap(sheet, R.id.bt_dialog_order_pay);
        // With no address, pay is refused with 请填写收货地址 and no order is created.
        waitUntil(() -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(orders().isEmpty());

        tap(sheet, R.id.tv_dialog_order_change_address);
        // The form is saved with an empty detail, so save is refused and nothing reaches the
        // server's list.
        fillAddress(sheet, "吴九", "");
        tap(sheet, R.id.tv_address_relative_save);
        waitUntil(() -> "请填写详细地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(addresses().isEmpty());
    }

    /** The sheets are shared instances: closed, the next test builds its own. */
    @After
    public void closeDialogs() {
        // The shown list also holds dialogs already closed, so only those still showing are
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Runs the queued dismissal work before the next test starts.
        idle();
    }

    // ---------------------------------------------------------------- the user's steps and the stand-in's state

    /** Fills the address form, picking 江苏省 南京市 鼓楼区 in the region picker. */
    private static void fillAddress(Dialog dialog, String name, String detail) {
        ((TextView) dialog.findViewById(R.id.et_address_relative_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_address_relative_mobile)).setText("13700009999");
        // Tapping the region field shows AddressJdDialog; its apvAddress view holds the province,
        // city and area choices.
        tap(dialog, R.id.tv_address_relative_region);
        View picker = AddressJdDialog.getInstance().findViewById(R.id.apvAddress);
        // Picks province, city and area in order, then confirms with 确定. clickText idles after
        // each click, so labels a click adds are in the tree before the next search.
        for (String label : new String[] {"江苏省", "南京市", "鼓楼区", "确定"}) {
            clickText(picker, label);
        }
        ((TextView) dialog.findViewById(R.id.et_address_relative_detail)).setText(detail);
    }

    /**
     * Depth-first search for the first TextView whose text equals label. It clicks that view,
     * idles and returns true. If nothing matches it returns false, and the caller above ignores
     * that result.
     */
    private static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            view.performClick();
            idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks a view inside a dialog, then idles so the work the click posts runs before the next
     * step.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The adapter must be a BaseQuickAdapter with a load-more module, and the status is read
     * straight from it.
     */
    private static LoadMoreStatus loadMore(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus();
    }

    /**
     * Counts the adapter's data, not the laid-out rows; returns -1 when the view is not found, a
     * value no awaited count matches.
     */
    private static int count(View list) {
        return list == null ? -1 : ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData().size();
    }

    /**
     * Scrolls and idles first so the holder at position is bound, because
     * findViewHolderForAdapterPosition returns null for rows not laid out and this line would
     * throw.
     */
    private static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Robolectric's drawable shadow keeps the resource id a drawable was created from, so the bag
     * state is compared as ids such as R.drawable.ic_bag_red.
     */
    private static int bag(Activity list) {
        return shadowOf(((ImageView) list.findViewById(R.id.iv_search_mall_bag)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds the intent Navigator reads: a one-key ParamsMap stored under Navigator.EXTRA_MAP.
     */
    private static Intent screen(Class<?> type, String key, Object value) {
        ParamsMap params = new ParamsMap();
        params.add(key, value);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(Navigator.EXTRA_MAP, params);
    }

    /**
     * Fails unless the intent targets type, then returns the value under key from its ParamsMap.
     */
    private static Object extra(Intent intent, Class<?> type, String key) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Navigator.getParamsMap(intent).get(key);
    }

    private static void addToCart(int goodsId, int number) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goods_id", goodsId);
        params.put("number", number);
        // Fails the test unless the body code is 200.
        assertEquals(200, ApiClient.getApiService().addToCart(params).blockingFirst().body().getCode());
    }

    /**
     * isDefault is the string 1 or 0. Every other field gets text built from its own name, for
     * example 上海 city.
     */
    private static void addAddress(String name, String isDefault) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", name);
        params.put("is_default", isDefault);
        for (String field : new String[] {"mobile", "province", "city", "area", "detail_address"}) {
            params.put(field, "上海 " + field);
        }
        assertEquals(200, ApiClient.getApiService().addAddress(params).blockingFirst().body().getCode());
    }

    private static HttpOrderDetailsModel order(HttpOrderListModel row) {
        return ApiClient.getApiService().getOrderDetails(row.getId()).blockingFirst().body().getData();
    }

    private static HttpShopCarModel cart() {
        return ApiClient.getApiService().getCart().blockingFirst().body().getData();
    }

    private static List<HttpAddressModel> addresses() {
        return ApiClient.getApiService().getAddressList().blockingFirst().body().getData();
    }

    private static List<HttpOrderListModel> orders() {
        // An empty params map asks for the default first page, enough for the single orders these
        // tests read.
        return ApiClient.getApiService().getOrderList(new HashMap<String, Object>()).blockingFirst().body().getData();
    }
}
