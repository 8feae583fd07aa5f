// Part of the API's stand-in (see ApiServer): the member's order list (all orders or those with an after-sale, by
// page), confirming receipt of a goods order, and the after-sale requests of goods orders (apply for one item or the
// whole order, withdraw, the record). The orders live in Orders; an after-sale is found by its order's id.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OrderRoutes {

    /** Rows per page of the order list. */

    private final ApiServer server;
    /** The after-sale requests of each goods order, oldest first. */
    private final Map<JsonObject, List<JsonObject>> afterSales = new IdentityHashMap<JsonObject, List<JsonObject>>();
    /** The order_status of an order before its whole-order after-sale, restored on withdrawal. */
    private final Map<JsonObject, String> statusBefore = new IdentityHashMap<JsonObject, String>();

    private OrderRoutes(ApiServer server) {
        this.server = server;
    }

    static void add(ApiServer server) {
        OrderRoutes routes = new OrderRoutes(server);
        server.route("GET", "api/v1/order", true, routes::list);
        server.route("PUT", "api/v1/order/{id}", true, routes::confirmReceipt);
        server.route("POST", "api/v1/aftersale", true, routes::apply);
        server.route("PUT", "api/v1/aftersale/{id}", true, routes::withdraw);
        server.route("GET", "api/v1/aftersale/{id}", true, routes::record);
    }

    /** HttpOrderListModel rows, newest first; filter=aftersale gives one "aftersale" row per order with a live request. */
    private JsonObject list(ApiServer.Call call) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject order : server.orders.of(call.member)) {
            if (!"aftersale".equals(call.param("filter"))) {
                rows.add(order);
            } else if (live(order) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", ApiServer.str(order, "id"));
                row.addProperty("order_type", "aftersale");
                row.addProperty("order_status", ApiServer.str(order, "order_status"));
                row.addProperty("name", ApiServer.str(order, "name"));
                row.addProperty("pay_price", ApiServer.str(order, "pay_price"));
                rows.add(row);
            }
        }
        return ApiServer.ok(ApiServer.page(call, rows));
    }

    /** The member confirms a shipped goods order received: order_status 3 becomes 4. */
    private JsonObject confirmReceipt(ApiServer.Call call) {
        JsonObject order = byId(call.param("id"), call);
        if (order == null) {
            return ApiServer.fail(404, "订单不存在");
        }
        if (!"3".equals(ApiServer.str(order, "order_status"))) {
            return ApiServer.fail(400, "订单尚未发货，不能确认收货");
        }
        order.addProperty("order_status", "4");
        order.addProperty("is_receive", 1);
        return ApiServer.ok(new JsonObject(), "收货成功");
    }

    /** type 1 exchange / 2 return, remark, and item_id (one item) or order_id (the whole order, its id). */
    private JsonObject apply(ApiServer.Call call) {
        String remark = call.param("remark");
        String type = call.param("type");
        if (remark == null || remark.trim().isEmpty()) {
            return ApiServer.fail(400, "请输入理由");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return ApiServer.fail(400, "售后类型错误");
        }
        JsonObject order = null;
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (call.param("item_id") != null) {
            for (JsonObject candidate : server.orders.of(call.member)) {
                for (JsonObject item : items(candidate)) {
                    if (order == null && call.param("item_id").equals(ApiServer.str(item, "item_id"))) {
                        order = candidate;
                        items.add(item);
                    }
                }
            }
            if (order == null) {
                return ApiServer.fail(404, "商品不存在");
            }
            int status = items.get(0).get("aftersale_status").getAsInt();
            if (status != 0 && status != 4) {
                return ApiServer.fail(400, "该商品已申请售后");
            }
        } else {
            order = byId(call.param("order_id"), call);
            if (order == null) {
                return ApiServer.fail(404, "订单不存在");
            }
            for (JsonObject item : items(order)) {
                int status = item.get("aftersale_status").getAsInt();
                if (status == 0 || status == 4) {
                    items.add(item);
                }
            }
        }
        String orderStatus = ApiServer.str(order, "order_status");
        if (!"2".equals(orderStatus) && !"3".equals(orderStatus) && !"4".equals(orderStatus) || items.isEmpty()) {
            return ApiServer.fail(400, "该订单不能申请售后");
        }
        JsonObject request = new JsonObject();
        request.addProperty("status", 1);
        request.addProperty("type", Integer.parseInt(type));
        request.addProperty("remark", remark);
        request.addProperty("after_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray requestItems = new JsonArray();
        int number = 0;
        double price = 0;
        for (JsonObject item : items) {
            item.addProperty("aftersale_status", 1);
            JsonObject row = new JsonObject();
            for (String key : new String[] {"goods_id", "goods_name", "image_url", "number", "goods_price"}) {
                row.add(key, item.get(key));
            }
            requestItems.add(row);
            number += item.get("number").getAsInt();
            price += item.get("number").getAsInt() * Double.parseDouble(ApiServer.str(item, "goods_price").replaceAll("[^0-9.]", ""));
        }
        request.add("item", requestItems);
        request.addProperty("number", number);
        request.addProperty("return_price", String.format(Locale.US, "%.2f", "2".equals(type) ? price : 0));
        if (call.param("order_id") != null) {
            statusBefore.put(order, orderStatus);
            order.addProperty("order_status", "5");
        }
        if (!afterSales.containsKey(order)) {
            afterSales.put(order, new ArrayList<JsonObject>());
        }
        afterSales.get(order).add(request);
        return ApiServer.ok(new JsonObject(), "申请成功");
    }

    /** Withdraws the live after-sale of the order with this id: its items may be returned again. */
    private JsonObject withdraw(ApiServer.Call call) {
        JsonObject order = byId(call.param("id"), call);
        JsonObject request = order == null ? null : live(order);
        if (request == null) {
            return ApiServer.fail(404, "没有可撤销的售后申请");
        }
        for (JsonObject other : afterSales.get(order)) {
            if (other.get("status").getAsInt() <= 2) {
                other.addProperty("status", 4);
            }
        }
        for (JsonObject item : items(order)) {
            if (item.get("aftersale_status").getAsInt() <= 2 && item.get("aftersale_status").getAsInt() > 0) {
                item.addProperty("aftersale_status", 4);
            }
        }
        if (statusBefore.containsKey(order)) {
            order.addProperty("order_status", statusBefore.remove(order));
        }
        return ApiServer.ok(new JsonObject(), "撤销成功");
    }

    /** HttpOrderCancelDetailsModel: the latest after-sale of the order with this id. */
    private JsonObject record(ApiServer.Call call) {
        JsonObject order = byId(call.param("id"), call);
        if (order == null || !afterSales.containsKey(order)) {
            return ApiServer.fail(404, "售后记录不存在");
        }
        List<JsonObject> requests = afterSales.get(order);
        JsonObject record = requests.get(requests.size() - 1).deepCopy();
        JsonObject summary = new JsonObject();
        summary.addProperty("order_status", Integer.parseInt(ApiServer.str(order, "order_status")));
        for (String key : new String[] {"goods_price", "order_sn", "pay_time", "pay_type"}) {
            summary.add(key, order.get(key));
        }
        record.add("order", summary);
        return ApiServer.ok(record);
    }

    /** The member's goods order with this id (not its order_sn), or null. */
    private JsonObject byId(String id, ApiServer.Call call) {
        for (JsonObject order : server.orders.of(call.member)) {
            if (id != null && id.equals(ApiServer.str(order, "id")) && "goods".equals(ApiServer.str(order, "order_type"))) {
                return order;
            }
        }
        return null;
    }

    /** The order's live (applied or accepted) after-sale request, or null. */
    private JsonObject live(JsonObject order) {
        List<JsonObject> requests = afterSales.get(order);
        for (int i = requests == null ? -1 : requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).get("status").getAsInt() <= 2) {
                return requests.get(i);
            }
        }
        return null;
    }

    private static List<JsonObject> items(JsonObject order) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (order.has("item")) {
            for (JsonElement item : order.getAsJsonArray("item")) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }
}
