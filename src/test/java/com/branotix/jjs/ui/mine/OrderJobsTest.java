/*
 * Exercises the member's order screens: the order list with its paging and after-sale tab, the
 * order details with receipt and after-sale actions, and the after-sale record. Each test creates
 * orders directly on the harness's server.orders, with goodsOrder filling in the fields of a goods
 * order. It then signs in, opens OrderHomeActivity and reaches the details through the list, as a
 * user would. Assertions read both the views and the JsonObjects that create returned, expecting
 * those objects to reflect the changes the app makes through its API.
 */
package com.branotix.jjs.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.ui.home.ask.AskDetailsActivity;
import com.branotix.jjs.ui.home.one.OneHomeActivity;
import com.branotix.jjs.ui.service.ServiceDetailsActivity;
import com.branotix.jjs.util.Navigator;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class OrderJobsTest extends JobHarness {

    /** J44: each kind of order in the list opens its own screen with its own id. */
    @Test
    public void ordersOpenTheirOwnScreens() {
        signIn("13800440001");
        // The member record, found by mobile number, owns the orders created for the signed-in
        // user.
        ApiServer.Member member = server.memberByMobile("13800440001");
        JsonObject goods = goodsOrder("13800440001", 1);
        // The list shows the newest first, so these three, created after the goods order, fill
        // rows 0 to 2 as service, question, classes, and the goods order is row 3.
        server.orders.create(member, "classes", "每天一分钟", 9.9, "alipay");
        // question_id and service_id, added on the returned objects, become the key_ID extra of
        // the screens those rows open.
        server.orders.create(member, "question", "提问", 5, "alipay").addProperty("question_id", "77");
        server.orders.create(member, "service", "减脂", 200, "alipay").addProperty("service_id", "5");
        OrderHomeActivity home = open(OrderHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_order_home);
        waitUntil(() -> rows(home) == 4);

        // The service order's title shows its name with 订阅 appended: 减脂 → 减脂订阅.
        assertEquals("减脂订阅", text(laidOutRow(list, 0), R.id.tv_item_order_title));
        assertOpens(list, 0, ServiceDetailsActivity.class, "5");
        assertOpens(list, 1, AskDetailsActivity.class, "77");
        // A classes order opens OneHomeActivity with no key_ID at all.
        assertOpens(list, 2, OneHomeActivity.class, null);
        assertOpens(list, 3, OrderDetailsActivity.class, goods.get("id").getAsString());
    }

    /** J44 paging: a full page brings the next one on scrolling, and the empty page after the last ends loading. */
    @Test
    public void pagingStopsAfterTheLastPage() {
        signIn("13800440002");
        // Twelve orders: a first page of ten and a second of two.
        for (int i = 0; i < 12; i++) {
            server.orders.create(server.memberByMobile("13800440002"), "classes", "课程" + i, 1, "alipay");
        }
        OrderHomeActivity home = open(OrderHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_order_home);
        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        waitUntil(() -> rows(home) == 10);
        // Scrolling to the last adapter position triggers loading the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> rows(home) == 12);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The third request returns an empty page, which ends loading.
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(12, rows(home));
        // Newest first, so 课程0, created first, is the last row, position 11.
        assertEquals("课程0", text(laidOutRow(list, 11), R.id.tv_item_order_content));
    }

    /** J45: a shipped order's details; confirming receipt stores it and the screen shows it received. */
    @Test
    public void confirmReceipt() {
        signIn("13800440003");
        JsonObject order = goodsOrder("13800440003", 2);
        // markShipped moves the paid order on, so the details show 待收货 and confirm applies.
        server.orders.markShipped(order.get("order_sn").getAsString());
        Activity details = openDetails();
        waitUntil(() -> "待收货".equals(text(details, R.id.tv_order_details_order_status)));
        assertEquals(order.get("order_sn").getAsString(), text(details, R.id.tv_order_details_order_number));
        assertEquals("顺丰速运", text(details, R.id.tv_order_details_order_ems));
        // The shown time is the order's pay_time, and the next line checks its yyyy-MM-dd HH:mm:ss
        // form.
        assertEquals(order.get("pay_time").getAsString(), text(details, R.id.tv_order_details_order_time));
        assertTrue(text(details, R.id.tv_order_details_order_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // One goods row per entry in the order's item array.
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.ll_order_details_goods)).getChildCount());

        click(details, R.id.tv_order_details_confirm);
        waitUntil(() -> "已确认收货".equals(text(details, R.id.tv_order_details_order_status)));
        // Confirming stores order_status 4, read from the JsonObject goodsOrder returned.
        assertEquals("4", order.get("order_status").getAsString());
        assertEquals("已收货", text(details, R.id.tv_order_details_confirm));
    }

    /** Receipt of an unshipped order: the button is hidden, and a tap that still reaches it is refused. */
    @Test
    public void receiptOfUnshippedOrderRefused() {
        signIn("13800440004");
        JsonObject order = goodsOrder("13800440004", 1);
        Activity details = openDetails();
        waitUntil(() -> "待发货".equals(text(details, R.id.tv_order_details_order_status)));
        // A paid, unshipped order (status 2) hides the confirm button as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.tv_order_details_confirm).getVisibility());

        // performClick still fires on an invisible view, so the request reaches the server. The
        // server refuses it with a toast and leaves the status at 2.
        click(details, R.id.tv_order_details_confirm);
        waitUntil(() -> "订单尚未发货，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order.get("order_status").getAsString());
    }

    /** J46: return one item (an empty remark is refused), then after-sale of the whole order. */
    @Test
    public void returnItemThenWholeOrder() {
        signIn("13800440005");
        JsonObject order = goodsOrder("13800440005", 2);
        server.orders.markShipped(order.get("order_sn").getAsString());
        Activity details = openDetails();
        waitUntil(() -> goodsRows(details).getChildCount() == 2);

        // Item 0's return button opens the return dialog, and idle lets it show before it is
        // fetched.
        goodsRows(details).getChildAt(0).findViewById(R.id.tv_item_order_cancel_goods_return).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty remark is refused with 请输入理由, and the item's aftersale_status stays 0.
        click(dialog, R.id.tv_dialog_return_return);
        assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, item(order, 0).get("aftersale_status").getAsInt());
        ((TextView) dialog.findViewById(R.id.et_dialog_return)).setText("尺码不合适");
        click(dialog, R.id.tv_dialog_return_return);
        // Success shows a panel inside the same dialog, and the item's aftersale_status becomes 1.
        waitUntil(() -> dialog.findViewById(R.id.rl_dialog_return_success_bg).getVisibility() == View.VISIBLE);
        assertEquals(1, item(order, 0).get("aftersale_status").getAsInt());
        click(dialog, R.id.tv_dialog_return_success_done);
        // After done, the returned item's badge reads 退货中, while item 1 still offers 退/换货.
        waitUntil(() -> "退货中".equals(badge(details, 0)));
        assertEquals("退/换货", badge(details, 1));

        // The whole-order button opens a second dialog titled 申请售后 with the same remark field.
        click(details, R.id.tv_order_details_button);
        Dialog whole = ShadowDialog.getLatestDialog();
        assertEquals("申请售后", ((TextView) whole.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((TextView) whole.findViewById(R.id.et_dialog_return)).setText("整单换货");
        click(whole, R.id.tv_dialog_return_replace);
        // Replace with a remark sets the order's status to 5, shown on the details as 退换货申请中.
        waitUntil(() -> "5".equals(order.get("order_status").getAsString()));
        click(whole, R.id.tv_dialog_return_success_done);
        waitUntil(() -> "退换货申请中".equals(text(details, R.id.tv_order_details_order_status)));
    }

    /** J47: withdraw the after-sale from the card shown on scrolling; the details show the item returnable again. */
    @Test
    public void withdrawAfterSale() {
        signIn("13800440006");
        // Six items make the details long enough that the cancel card is reached by scrolling.
        JsonObject order = goodsOrder("13800440006", 6);
        server.orders.markShipped(order.get("order_sn").getAsString());
        // Item 0 gets an after-sale request through the API before the details are opened.
        applyAfterSale("item_id", item(order, 0).get("item_id").getAsString());
        Activity details = openDetails();
        waitUntil(() -> "退货中".equals(badge(details, 0)));

        // Scrolls the details to y = 2000 to bring rl_order_details_cancel into view; idle lets
        // the scroll handling run before visibility is read.
        details.findViewById(R.id.sv_order_details_bg).scrollTo(0, 2000);
        idle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_order_details_cancel).getVisibility());
        // Withdraw asks for confirmation in an AlertDialog, whose positive button sends it.
        click(details, R.id.tv_order_details_return_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "撤销成功~".equals(ShadowToast.getTextOfLatestToast()));
        // A withdrawn request is stored as aftersale_status 4, and a result dialog appears whose
        // close button is tapped next.
        assertEquals(4, item(order, 0).get("aftersale_status").getAsInt());
        Dialog done = ShadowDialog.getLatestDialog();
        click(done, R.id.tv_dialog_cancel_return_close);
        // The item can be returned again, so its badge goes back to 退/换货.
        waitUntil(() -> "退/换货".equals(badge(details, 0)));
    }

    /** J48: the after-sale tab lists the order's request, which opens its record. */
    @Test
    public void afterSaleRecord() {
        signIn("13800440007");
        // A first one-item order makes the all-orders tab show two rows while only one has a
        // request.
        goodsOrder("13800440007", 1);
        JsonObject order = goodsOrder("13800440007", 2);
        server.orders.markShipped(order.get("order_sn").getAsString());
        // The after-sale covers the whole order, keyed by order_id.
        applyAfterSale("order_id", order.get("id").getAsString());
        OrderHomeActivity home = open(OrderHomeActivity.class);
        waitUntil(() -> rows(home) == 2);
        // The after-sale tab lists only orders with a request: 2 → 1 rows.
        click(home, R.id.tv_order_home_return);
        waitUntil(() -> rows(home) == 1);
        RecyclerView list = home.findViewById(R.id.rv_order_home);
        assertEquals("订单已取消", text(laidOutRow(list, 0), R.id.tv_item_order_button));

        laidOutRow(list, 0).performClick();
        Activity record = next();
        assertTrue(record instanceof OrderCancelActivity);
        waitUntil(() -> order.get("order_sn").getAsString().equals(text(record, R.id.tv_order_cancel_order)));
        assertEquals("申请中", text(record, R.id.tv_order_cancel_status));
        // 48.00 is the order's goods_price for two items at 24.00, not the 58.00 order price that
        // includes delivery.
        assertEquals("48.00", text(record, R.id.tv_order_cancel_money));
    }

    /** A goods order whose details come without an item list still shows its status, with no goods rows. */
    @Test
    public void detailsWithoutItems() {
        signIn("13800440008");
        // Created without goodsOrder, so this order has no item array; markPaid makes it 待发货.
        JsonObject order = server.orders.create(server.memberByMobile("13800440008"), "goods", "运动水杯", 34, "alipay");
        server.orders.markPaid(order.get("order_sn").getAsString());
        Activity details = openDetails();
        waitUntil(() -> "待发货".equals(text(details, R.id.tv_order_details_order_status)));
        // With no items the goods container stays empty while the status still shows.
        assertEquals(0, goodsRows(details).getChildCount());
    }

    /** A next page that fails to load keeps the rows shown and opening, and marks loading more failed. */
    @Test
    public void failedNextPageKeepsTheRows() throws Exception {
        signIn("13800440009");
        for (int i = 0; i < 12; i++) {
            server.orders.create(server.memberByMobile("13800440009"), "classes", "课程" + i, 1, "alipay");
        }
        OrderHomeActivity home = open(OrderHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_order_home);
        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        waitUntil(() -> rows(home) == 10);
        // The first ten rows were loaded before offline, so only the next-page request fails.
        offline(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
            // The failed page leaves the ten rows that were already shown.
            assertEquals(10, rows(home));
            laidOutRow(list, 0).performClick();
            idle();
            // Row 0 is a classes order, so it still opens OneHomeActivity.
            assertEquals(OneHomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        });
    }

    // ---------------------------------------------------------------- setup and helpers

    /** A paid goods order with these many items, stored with the fields the mall's order path stores (test setup). */
    private static JsonObject goodsOrder(String mobile, int items) {
        // Order price is 10.00 delivery plus 24.00 per item; for example, 2 items give goods_price
        // 48.00 and order_price 58.00.
        JsonObject order = server.orders.create(server.memberByMobile(mobile), "goods", "运动水杯", 10 + 24 * items, "alipay");
        int id = order.get("id").getAsInt();
        order.addProperty("order_num", items);
        order.addProperty("goods_price", String.format("%d.00", 24 * items));
        order.addProperty("delivery_fee", "10.00");
        order.addProperty("order_price", String.format("%d.00", 10 + 24 * items));
        order.addProperty("is_receive", 0);
        order.addProperty("aftersale_mobile", "400-800-0000");
        JsonArray list = new JsonArray();
        for (int i = 0; i < items; i++) {
            JsonObject item = new JsonObject();
            // item_id = id × 100 + i, so order 7 with two items gets 700 and 701; ids stay unique
            // across orders while items is below 100.
            item.addProperty("item_id", id * 100 + i);
            item.addProperty("goods_id", 40 + i);
            item.addProperty("goods_name", "水杯" + i);
            item.addProperty("image_url", "");
            item.addProperty("number", 1);
            item.addProperty("goods_price", "24.00");
            item.addProperty("aftersale_status", 0);
            list.add(item);
        }
        // The item array goes on the returned object, which item() later reads for the assertions.
        order.add("item", list);
        // Marked paid only after the fields are set, so the order starts as status 2, 待发货.
        server.orders.markPaid(order.get("order_sn").getAsString());
        return order;
    }

    /** An after-sale request through the app's own API call (test setup). */
    private static void applyAfterSale(String key, String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // key is item_id for one item or order_id for the whole order; type and remark are fixed.
        params.put("type", 2);
        params.put("remark", "不想要了");
        params.put(key, id);
        // Fails the test unless the API answers 200.
        assertEquals(200, ApiClient.getApiService().applyAfterSale(params).blockingFirst().body().getCode());
    }

    /** The details of the member's newest order, opened from the order list as the user does. */
    private Activity openDetails() {
        // Opens a fresh list and clicks row 0, the newest order, so callers create the order they
        // inspect last.
        OrderHomeActivity home = open(OrderHomeActivity.class);
        waitUntil(() -> rows(home) > 0);
        laidOutRow(home.findViewById(R.id.rv_order_home), 0).performClick();
        return next();
    }

    private static int rows(OrderHomeActivity home) {
        // Counts the adapter's data, including rows not laid out on screen.
        return ((OrderAdapter) ((RecyclerView) home.findViewById(R.id.rv_order_home)).getAdapter()).getData().size();
    }

    private static View laidOutRow(RecyclerView list, int position) {
        // Measuring and laying out at 1080 × 1920 after scrolling makes RecyclerView bind the
        // holder. Without that, findViewHolderForAdapterPosition can return null and this method
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertOpens(RecyclerView list, int position, Class<?> screen, String id) {
        laidOutRow(list, position).performClick();
        idle();
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null id means the intent must carry no key_ID at all.
        if (id == null) {
            assertNull(Navigator.getParamsMap(intent).get("key_ID"));
        } else {
            assertEquals(id, Navigator.getParamsMap(intent).get("key_ID"));
        }
    }

    private static LinearLayout goodsRows(Activity details) {
        return details.findViewById(R.id.ll_order_details_goods);
    }

    private static String badge(Activity details, int position) {
        View row = goodsRows(details).getChildAt(position);
        // Returns null while the row is not added yet, so waitUntil keeps polling instead of
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_item_order_cancel_goods_return)).getText().toString();
    }

    private static JsonObject item(JsonObject order, int position) {
        return order.getAsJsonArray("item").get(position).getAsJsonObject();
    }

    /**
     * Dialog form of click: taps the view inside the dialog and idles.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes any view, so it also reads list rows returned by laidOutRow.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
