/*
 * Exercises the service-card tab, card details and the buy-and-pay flow against the harness
 * server, driving the order dialogs and the pay result screen. Tests reach the card list through
 * serviceTab, then buy opens the order dialog for a card and pay sends the SMS code, confirms and
 * waits for the result screen to start. Paid state is set on the server by the test itself, and
 * waitDelayed advances the looper clock so that the result screen's delayed status queries run.
 * Dialogs left showing are dismissed after every test, so the lookup by type in shown cannot pick
 * one up from an earlier test.
 */
package com.branotix.jjs.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.LoadingDialog;
import com.branotix.jjs.dialog.ServiceOrderConfirmDialog;
import com.branotix.jjs.dialog.ServiceOrderDialog;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.Navigator;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceJobsTest extends JobHarness {

    @After
    public void closeDialogs() {
        // Loops over a copy so the loop does not depend on the shown-dialog list staying unchanged
        // while dialogs are dismissed.
        for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        idle();
    }

    /** J18: tab 1 lists the six cards with name and price. */
    @Test
    public void browseServiceCards() {
        signIn("13700110001");
        RecyclerView list = serviceTab();
        // The adapter holds two items besides the cards, one of them the header at position 0, so
        // six cards mean an item count of eight.
        assertEquals(6, list.getAdapter().getItemCount() - 2);
        View card = card(list, 2);
        assertEquals("钻石卡", text(card, R.id.tv_item_service_card));
        assertEquals("1299", text(card, R.id.tv_item_service_money));
    }

    /** J19: a tapped card opens its details from the passed model; opened by id only, they are fetched (an unknown id's answer is shown). */
    @Test
    public void serviceCardDetails() {
        signIn("13700110002");
        card(serviceTab(), 2).performClick();
        // Moves the main looper clock 100 ms before reading the started activity, so the details
        // start posted after the click has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity details = next();
        assertEquals("钻石卡", text(details, R.id.tv_service_details_card));
        assertEquals("专属方案，高效减重", text(details, R.id.tv_service_details_hint));
        assertEquals("高级营养师", text(details, R.id.tv_service_details_teacher));
        // The details' service table is read as key=value rows, taken from the model passed with
        // the tapped card.
        assertEquals("营养师指导=全天在线", row(details, 0));

        ParamsMap params = new ParamsMap();
        params.add("key_ID", "5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class);
        intent.putExtra(Navigator.EXTRA_MAP, params);
        // With only key_ID in the extras and no model passed, the details must come from the
        // server, so the card name is awaited rather than read at once.
        Activity byId = open(ServiceDetailsActivity.class, intent);
        waitUntil(() -> "皇冠卡".equals(text(byId, R.id.tv_service_details_card)));
        assertEquals("复胖保障=3个月", row(byId, 2));

        params.add("key_ID", "99"); // an id the server does not know
        open(ServiceDetailsActivity.class, intent.putExtra(Navigator.EXTRA_MAP, params));
        waitUntil(() -> "服务不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * J20 (+ J29 Alipay): buy 3 months of a card from the list; the order of type service costs price x 3, and
     * Alipay, not installed, answers unpaid: the result screen shows failure and "pay again".
     */
    @Test
    public void buyServiceCard() {
        String phone = "13700110003";
        signIn(phone);
        ServiceOrderDialog order = buy(serviceTab(), 1);
        assertEquals(phone, dialogText(order, R.id.et_dialog_order_service_phone));
        dialogClick(order, R.id.iv_dialog_order_service_add);
        dialogClick(order, R.id.iv_dialog_order_service_add);
        assertEquals("3", dialogText(order, R.id.tv_dialog_order_service_number));
        // Two taps raise the quantity from 1 to 3, and at 999 per month 3 × 999 gives 2997.00.
        assertEquals("2997.00", dialogText(order, R.id.tv_dialog_order_service_money_all));
        pay(order, phone, R.id.tv_view_pay_ali);

        Activity result = next();
        assertTrue(result instanceof PayResultActivity);
        assertEquals("Oh，支付失败！", text(result, R.id.tv_pay_result_title));
        assertEquals("重新支付", text(result, R.id.tv_pay_result_sure));
        JsonObject stored = server.orders.of(server.memberByMobile(phone)).get(0);
        assertEquals("service", stored.get("order_type").getAsString());
        assertEquals("翡翠卡", stored.get("name").getAsString());
        assertEquals("2997.00", stored.get("pay_price").getAsString());
        assertEquals("3", stored.get("order_num").getAsString());
        // The order exists on the server with its price and quantity but is not paid, because
        // Alipay is not installed.
        assertFalse(server.orders.isPaid(stored.get("order_sn").getAsString()));
        click(result, R.id.tv_pay_result_back);
        // Leaving the result screen must not leave a loading dialog showing.
        assertNull(shown(LoadingDialog.class));
    }

    /**
     * J29: UnionPay hands no result back, so the result screen asks the server (with its retries): unpaid shows
     * failure; once the order is paid (the test's own call) "pay again" shows success, without a second result
     * screen from the order dialog below, and "完成" closes the order sheets, opens the card bought and gives the
     * home tab the meals of a member (J8).
     */
    @Test
    public void payAndSeeTheResult() {
        String phone = "13700110004";
        signIn(phone);
        RecyclerView list = serviceTab();
        Activity main = (Activity) list.getContext();
        // Before buying, the home tab still shows the layout that is hidden once the member holds
        // a card.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_main_home_today).getVisibility());
        ServiceOrderDialog order = buy(list, 0);
        pay(order, phone, R.id.tv_view_pay_yl);
        Activity result = next();
        // UnionPay returns nothing to the app, so the result screen starts in the querying state.
        assertEquals("正在查询支付结果，请稍后", text(result, R.id.tv_pay_result_title));
        waitDelayed(() -> "Oh，支付失败！".equals(text(result, R.id.tv_pay_result_title)));
        assertEquals("重新支付", text(result, R.id.tv_pay_result_sure));

        String sn = server.orders.of(server.memberByMobile(phone)).get(0).get("order_sn").getAsString();
        // Marks the order paid on the server, so the next status query answers paid.
        server.orders.markPaid(sn);
        click(result, R.id.tv_pay_result_sure);
        waitDelayed(() -> "恭喜，购买成功！".equals(text(result, R.id.tv_pay_result_title)));
        assertEquals("铂金卡", text(result, R.id.tv_pay_result_title2));
        assertEquals("1个月", text(result, R.id.tv_pay_result_mouth_number));
        assertEquals("699.00", text(result, R.id.tv_pay_result_money));
        assertEquals(sn, text(result, R.id.tv_pay_result_order_value));
        // Success comes from the result screen's own query, and the order dialog underneath must
        // not start a second result screen.
        assertNull(nextIntent());

        click(result, R.id.tv_pay_result_sure);
        assertTrue(result.isFinishing());
        // Finishing closes both order sheets, so neither can be found showing.
        assertNull(shown(ServiceOrderConfirmDialog.class));
        assertNull(shown(ServiceOrderDialog.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The card bought is opened by its service number, which is s1 for the first card.
        assertEquals("s1", nextIntent().getStringExtra("key_serviceNo"));
        waitUntil(() -> main.findViewById(R.id.rv_main_home_today).getVisibility() == View.GONE);
        assertTrue(((TextView) main.findViewById(R.id.tv_main_home_today_food)).getText().toString().startsWith("早餐："));
    }

    /** Error paths: quantity kept within 1..200, a wrong SMS code refused, WeChat not installed answers unpaid. */
    @Test
    public void orderErrors() {
        String phone = "13700110005";
        signIn(phone);
        ServiceOrderDialog order = buy(serviceTab(), 0);
        dialogClick(order, R.id.iv_dialog_order_service_del);
        // Removing at the lower limit of 1 shows a toast and leaves the quantity at 1.
        assertEquals("已达下限", ShadowToast.getTextOfLatestToast());
        assertEquals("1", dialogText(order, R.id.tv_dialog_order_service_number));
        // From 1, the first 199 taps reach 200 and the 200th is refused with the upper-limit
        // toast; 200 × 699 gives 139800.00.
        for (int i = 0; i < 200; i++) {
            dialogClick(order, R.id.iv_dialog_order_service_add);
        }
        assertEquals("已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("200", dialogText(order, R.id.tv_dialog_order_service_number));
        assertEquals("139800.00", dialogText(order, R.id.tv_dialog_order_service_money_all));

        dialogClick(order, R.id.tv_view_pay_wx);
        ((TextView) order.findViewById(R.id.et_dialog_order_service_code)).setText("000000");
        dialogClick(order, R.id.tv_dialog_order_service_pay);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders.of(server.memberByMobile(phone)).isEmpty());

        // The same dialog is then paid with a real code; WeChat is not installed, so the order is
        // stored but unpaid.
        pay(order, phone, R.id.tv_view_pay_wx);
        Activity result = next();
        assertEquals("Oh，支付失败！", text(result, R.id.tv_pay_result_title));
        assertEquals("139800.00", server.orders.of(server.memberByMobile(phone)).get(0).get("pay_price").getAsString());
    }

    /**
     * Opens the main screen on tab 1 and returns the card list once at least one card has loaded
     * beyond its two extra items.
     */
    private RecyclerView serviceTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb1);
        RecyclerView list = main.findViewById(R.id.rv_fragment_main_home_service_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        return list;
    }

    /** The card at this list index (the header holds adapter position 0), scrolled into view. */
    private static View card(RecyclerView list, int index) {
        // Scrolls to the card, then measures and lays out at a fixed 720 × 1200 px so the view
        // holder is bound even without a window to draw into.
        list.scrollToPosition(index + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** "Buy" on a card: the order dialog opens after the preview. */
    private static ServiceOrderDialog buy(RecyclerView list, int index) {
        // The order dialog appears only after the preview, so the test waits for it rather than
        // expecting it straight after the click.
        card(list, index).findViewById(R.id.tv_item_service_buy).performClick();
        waitUntil(() -> shown(ServiceOrderDialog.class) != null);
        return shown(ServiceOrderDialog.class);
    }

    /** Sends the SMS code, types it, picks the pay way, pays and confirms; waits for the result screen. */
    private static void pay(ServiceOrderDialog order, String phone, int payWay) {
        // Remembers the previous code so the wait below needs a newly sent one; a code left from
        // an earlier send would otherwise pass the non-null check.
        String before = server.lastCode(phone);
        dialogClick(order, R.id.tv_dialog_order_service_send);
        waitUntil(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
        ((TextView) order.findViewById(R.id.et_dialog_order_service_code)).setText(server.lastCode(phone));
        dialogClick(order, payWay);
        dialogClick(order, R.id.tv_dialog_order_service_pay);
        waitUntil(() -> shown(ServiceOrderConfirmDialog.class) != null);
        dialogClick(shown(ServiceOrderConfirmDialog.class), R.id.tv_dialog_order2_service_sure);
        // Returns once an activity start is queued, without taking it off the queue, so callers
        // can still read it with next.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Runs the main looper with its clock moving (the pay status query waits 3 s between tries), at most 30 s. */
    private static void waitDelayed(BooleanSupplier condition) {
        // At most 60 rounds of 500 ms, so up to 30 s of looper time, which covers several 3 s
        // waits between status tries.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle(100);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * Searches from the most recently shown dialog back, returning the newest showing dialog of
     * the type, or null if none is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static void dialogClick(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A row of the card's service table as key=value. */
    private static String row(Activity details, int index) {
        // Takes the table's child at the index as one row, and joins its key and value texts.
        View row = ((LinearLayout) details.findViewById(R.id.ll_service_details_service)).getChildAt(index);
        return text(row, R.id.tv_item_service_details_key) + "=" + text(row, R.id.tv_item_service_details_value);
    }
}
