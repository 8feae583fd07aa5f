// Part of the API's stand-in (see ApiServer): the order store that the service, course, question and goods paths
// create orders in, the pay status query and the order details, and the test's own hooks that mark an order paid or
// shipped. Nothing else pays.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Orders in memory; each is the JSON the app reads (HttpOrderListModel, HttpPayResultModel fields) plus its owner. */
public class Orders {

    private final ApiServer server;
    private final Map<String, JsonObject> bySn = new LinkedHashMap<String, JsonObject>();
    private final Map<JsonObject, ApiServer.Member> owners = new java.util.IdentityHashMap<JsonObject, ApiServer.Member>();
    private int nextId = 1;

    Orders(ApiServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("GET", "api/v1/order/{sn}", true, call -> {
            JsonObject order = find(call.param("sn"), call.member);
            if (order == null) {
                return ApiServer.fail(404, "订单不存在");
            }
            if ("pay_status".equals(call.param("filter"))) {
                return ApiServer.ok(payStatus(order));
            }
            JsonObject details = order.deepCopy();
            details.addProperty("order_id", Integer.parseInt(ApiServer.str(order, "id")));
            return ApiServer.ok(details);
        });
    }

    /**
     * A new unpaid order of this member: order_type goods|classes|question|service, its name and price. The
     * returned object is stored: the area adds its own fields to it.
     */
    public synchronized JsonObject create(ApiServer.Member member, String type, String name, double price, String payType) {
        int id = nextId++;
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("order_sn", "SN" + (100000 + id));
        order.addProperty("order_type", type);
        order.addProperty("order_status", "1");
        order.addProperty("name", name);
        order.addProperty("pay_price", String.format(java.util.Locale.US, "%.2f", price));
        order.addProperty("pay_type", payType == null ? "" : payType);
        order.addProperty("pay_status", false);
        order.addProperty("create_time", now());
        bySn.put(ApiServer.str(order, "order_sn"), order);
        owners.put(order, member);
        return order;
    }

    /** The member's order by order_sn or by id, or null. */
    public synchronized JsonObject find(String snOrId, ApiServer.Member member) {
        for (JsonObject order : bySn.values()) {
            if (owners.get(order) == member
                    && (snOrId.equals(ApiServer.str(order, "order_sn")) || snOrId.equals(ApiServer.str(order, "id")))) {
                return order;
            }
        }
        return null;
    }

    /** The member's orders, newest first. */
    public synchronized List<JsonObject> of(ApiServer.Member member) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : bySn.values()) {
            if (owners.get(order) == member) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** A test's own call: the payment provider reports this order paid. No path of the server calls it. */
    public synchronized void markPaid(String orderSn) {
        JsonObject order = bySn.get(orderSn);
        order.addProperty("pay_status", true);
        order.addProperty("order_status", "2");
        order.addProperty("pay_time", now());
    }

    /** A test's own call: the shop ships this paid order (order_status 3, awaiting receipt) by the mall's express. */
    public synchronized void markShipped(String orderSn) {
        bySn.get(orderSn).addProperty("order_status", "3");
        bySn.get(orderSn).add("express_name", server.data.getAsJsonObject("mall").get("express_name"));
    }

    /** The member's newest paid service order, or null: the service card the member holds. */
    public synchronized JsonObject paidService(ApiServer.Member member) {
        for (JsonObject order : of(member)) {
            if ("service".equals(ApiServer.str(order, "order_type")) && order.get("pay_status").getAsBoolean()) {
                return order;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whether the order is paid. */
    public synchronized boolean isPaid(String orderSn) {
        return bySn.get(orderSn).get("pay_status").getAsBoolean();
    }

    /**
     * HttpPayForModel{order_sn, prepay_id} for an unpaid order: what PayUtils starts the chosen pay way's SDK with
     * (WeChat a JSON PayReq, Alipay an order string, UnionPay a tn). The payment stand-ins pay nothing with it.
     */
    public static JsonObject payFor(JsonObject order, String payType) {
        String sn = ApiServer.str(order, "order_sn");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay;
        if ("wxpay".equals(payType)) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "");
            req.addProperty("partnerid", "stand-in");
            req.addProperty("prepayid", "wx" + timestamp + sn);
            req.addProperty("noncestr", Integer.toHexString((sn + timestamp).hashCode()));
            req.addProperty("timestamp", timestamp);
            // WeChat Pay expects this field to carry a signature over the request's other fields,
            // made with the merchant's key; here it is a fixed text, so the request is never
            // signed.
            req.addProperty("sign", "unsigned");
            prepay = req.toString();
        } else if ("alipay".equals(payType)) {
            // Alipay's app payment expects an order string that also carries app_id, biz_content
            // and a sign made with the merchant's private key; this one holds only the method, the
            // order number and the amount, and no signature.
            prepay = "method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + ApiServer.str(order, "pay_price");
        } else {
            prepay = timestamp + sn.replaceAll("\\D", "");
        }
        JsonObject result = new JsonObject();
        result.addProperty("order_sn", sn);
        result.addProperty("prepay_id", prepay);
        return result;
    }

    private static JsonObject payStatus(JsonObject order) {
        JsonObject result = new JsonObject();
        result.addProperty("status", order.get("pay_status").getAsBoolean());
        for (String key : new String[] {"create_time", "order_sn", "pay_price", "pay_type", "question_id", "service_name", "order_num"}) {
            if (order.has(key)) {
                result.add(key, order.get(key));
            }
        }
        return result;
    }
}
