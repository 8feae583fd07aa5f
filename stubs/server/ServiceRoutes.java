// Part of the API's stand-in (see ApiServer): the service cards (seeded under "services" in data.json), a card's
// details, and buying a card in three steps on POST api/v1/service: 1 preview, 2 check the SMS code and the quantity
// and create (or update) the unpaid order of type "service" whose price is the card's price times the quantity,
// 3 answer the payment request of the chosen pay way. Nothing here pays an order; the card a member holds
// (api/v1/member_service) is that of the member's newest paid service order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class ServiceRoutes {

    /** The quantity (months) a buyer may choose, as the app's order dialog allows. */
    static final int MIN_NUMBER = 1;
    static final int MAX_NUMBER = 200;

    private final ApiServer server;

    private ServiceRoutes(ApiServer server) {
        this.server = server;
    }

    static void add(ApiServer server) {
        ServiceRoutes routes = new ServiceRoutes(server);
        server.route("GET", "api/v1/service", false, routes::list);
        server.route("GET", "api/v1/service/{id}", false, routes::details);
        server.route("POST", "api/v1/service", true, routes::order);
        server.route("GET", "api/v1/member_service", true, routes::memberCard);
    }

    /** HttpUserCardModel info{service_name, image_path}: the card of the member's paid service order. */
    private JsonObject memberCard(ApiServer.Call call) {
        JsonObject order = server.orders.paidService(call.member);
        if (order == null) {
            return ApiServer.fail(400, "您还没有服务卡");
        }
        JsonObject info = new JsonObject();
        info.addProperty("service_name", ApiServer.str(order, "name"));
        JsonObject card = card(ApiServer.str(order, "service_id"));
        if (card != null && card.has("image")) {
            info.addProperty("image_path", server.url() + ApiServer.str(card, "image"));
        }
        return ApiServer.ok(ApiServer.wrap(info));
    }

    /** HttpServiceListModel list: service_id, service_no, name, price, detail{...}. */
    private JsonObject list(ApiServer.Call call) {
        return ApiServer.ok(cards().deepCopy());
    }

    private JsonObject details(ApiServer.Call call) {
        JsonObject card = card(call.param("id"));
        return card == null ? ApiServer.fail(404, "服务不存在") : ApiServer.ok(card.deepCopy());
    }

    private JsonObject order(ApiServer.Call call) {
        String step = "" + call.param("step");
        if ("3".equals(step)) {
            return payRequest(call);
        }
        JsonObject card = card(call.param("id"));
        if (card == null) {
            return ApiServer.fail(404, "服务不存在");
        }
        double price = Double.parseDouble(ApiServer.str(card, "price"));
        if ("1".equals(step)) {
            return ApiServer.ok(preview(ApiServer.str(call.member.info, "mobile"), 1, null, price, false));
        }
        if (!"2".equals(step)) {
            return ApiServer.fail(400, "参数错误");
        }
        int number;
        try {
            number = Integer.parseInt("" + call.param("number"));
        } catch (NumberFormatException e) {
            return ApiServer.fail(400, "请选择购买月数");
        }
        if (number < MIN_NUMBER || number > MAX_NUMBER) {
            return ApiServer.fail(400, "购买月数须在" + MIN_NUMBER + "-" + MAX_NUMBER + "之间");
        }
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return ApiServer.fail(400, "请输入正确的手机号码");
        }
        String payType = call.param("pay_type");
        if (!"wxpay".equals(payType) && !"alipay".equals(payType) && !"union".equals(payType)) {
            return ApiServer.fail(400, "请选择支付方式");
        }
        if (!server.checkCode(mobile, "login", call.param("code"))) {
            return ApiServer.fail(400, "验证码错误");
        }
        String total = money(price * number);
        JsonObject order = null;
        String sn = call.param("order_sn");
        if (sn != null && !sn.isEmpty()) {
            order = server.orders.find(sn, call.member);
            if (order == null || !"service".equals(ApiServer.str(order, "order_type"))) {
                return ApiServer.fail(404, "订单不存在");
            }
            if (order.get("pay_status").getAsBoolean()) {
                return ApiServer.fail(400, "订单已支付");
            }
            order.addProperty("name", ApiServer.str(card, "name"));
            order.addProperty("pay_price", total);
            order.addProperty("pay_type", payType);
        } else {
            order = server.orders.create(call.member, "service", ApiServer.str(card, "name"), price * number, payType);
        }
        order.addProperty("service_id", ApiServer.str(card, "service_id"));
        order.addProperty("service_name", ApiServer.str(card, "name"));
        order.addProperty("order_num", String.valueOf(number));
        order.addProperty("mobile", mobile);
        return ApiServer.ok(preview(mobile, number, ApiServer.str(order, "order_sn"), price * number, true), "下单成功");
    }

    /** HttpPayForModel{order_sn, prepay_id}: what the pay way's SDK is started with; it pays nothing. */
    private JsonObject payRequest(ApiServer.Call call) {
        String sn = call.param("order_sn");
        JsonObject order = sn == null ? null : server.orders.find(sn, call.member);
        if (order == null || !"service".equals(ApiServer.str(order, "order_type"))) {
            return ApiServer.fail(404, "订单不存在");
        }
        if (order.get("pay_status").getAsBoolean()) {
            return ApiServer.fail(400, "订单已支付");
        }
        return ApiServer.ok(Orders.payFor(order, ApiServer.str(order, "pay_type")));
    }

    /** HttpPreviewServiceOrderModel{mobile, number, order_sn, total_price, is_sign}. */
    private static JsonObject preview(String mobile, int number, String orderSn, double total, boolean signed) {
        JsonObject preview = new JsonObject();
        preview.addProperty("mobile", mobile == null ? "" : mobile);
        preview.addProperty("number", number);
        if (orderSn != null) {
            preview.addProperty("order_sn", orderSn);
        }
        preview.addProperty("total_price", money(total));
        preview.addProperty("is_sign", signed);
        return preview;
    }

    private JsonArray cards() {
        return server.data.has("services") ? server.data.getAsJsonArray("services") : new JsonArray();
    }

    private JsonObject card(String id) {
        for (JsonElement card : cards()) {
            if (String.valueOf(card.getAsJsonObject().get("service_id").getAsInt()).equals(id)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
