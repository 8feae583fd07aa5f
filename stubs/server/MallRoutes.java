// Part of the API's stand-in (see ApiServer): the mall. Goods and categories come from data.json (key "mall");
// each member's cart and shipping addresses are kept here, and goods orders go to the shared order store, priced
// from the goods. Nothing here pays: an order stays unpaid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paths of the mall home, goods, cart, addresses and goods orders (POST api/v1/order). */
class MallRoutes {

    /** Address fields the form sends, with the message for an empty one. */
    private static final String[][] ADDRESS_FIELDS = {{"user_name", "请填写收货人"}, {"mobile", "请填写手机号"},
            {"province", "请选择所在地区"}, {"city", "请选择所在地区"}, {"area", "请选择所在地区"},
            {"detail_address", "请填写详细地址"}};

    private final ApiServer server;
    private final JsonObject mall;
    /** Per member: cart lines (HttpShopCarModel.ListBean) by id, addresses (HttpAddressModel) by id. */
    private final Map<ApiServer.Member, Map<String, JsonObject>> carts = new HashMap<ApiServer.Member, Map<String, JsonObject>>();
    private final Map<ApiServer.Member, Map<String, JsonObject>> addresses = new HashMap<ApiServer.Member, Map<String, JsonObject>>();
    private int nextCartId = 1;
    private int nextAddressId = 1;

    private MallRoutes(ApiServer server) {
        this.server = server;
        this.mall = server.data.getAsJsonObject("mall");
    }

    static void add(ApiServer server) {
        MallRoutes mall = new MallRoutes(server);
        server.route("GET", "api/v1/shop", false, call -> mall.home());
        server.route("GET", "api/v1/goods", false, mall::goodsList);
        server.route("GET", "api/v1/goods/{id}", false, mall::goodsDetails);
        server.route("GET", "api/v1/cart", true, mall::cart);
        server.route("POST", "api/v1/cart", true, mall::addOrDeleteCart);
        server.route("PUT", "api/v1/cart/{id}", true, mall::updateCart);
        server.route("DELETE", "api/v1/cart/{id}", true, mall::deleteCart);
        server.route("POST", "api/v1/order", true, mall::order);
        server.route("GET", "api/v1/memberAddress", true, mall::addressList);
        server.route("POST", "api/v1/memberAddress", true, mall::addAddress);
        server.route("PUT", "api/v1/memberAddress/{id}", true, mall::updateAddress);
        server.route("DELETE", "api/v1/memberAddress/{id}", true, mall::deleteAddress);
    }

    // ---------------------------------------------------------------- goods

    /** HttpMallHomeModel: category_list and the recommended goods. */
    private JsonObject home() {
        JsonArray categories = new JsonArray();
        for (JsonElement category : mall.getAsJsonArray("categories")) {
            JsonObject item = category.getAsJsonObject().deepCopy();
            item.addProperty("image_url", link(ApiServer.str(item, "image_url")));
            categories.add(item);
        }
        JsonArray recommended = new JsonArray();
        for (JsonObject goods : goods()) {
            if (goods.get("recommend").getAsBoolean()) {
                recommended.add(summary(goods));
            }
        }
        JsonObject home = new JsonObject();
        home.add("category_list", categories);
        home.add("recommend_list", recommended);
        return ApiServer.ok(home);
    }

    /** A page of goods (HttpGoodsModel) of a category and/or matching the search words. */
    private JsonObject goodsList(ApiServer.Call call) {
        String category = call.param("category_id");
        String search = call.param("search");
        int size = mall.get("page_size").getAsInt();
        int page = Math.max(1, toInt(call.param("page"), 1));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject goods : goods()) {
            if ((ApiServer.empty(category) || category.equals(ApiServer.str(goods, "category_id")))
                    && (ApiServer.empty(search) || ApiServer.str(goods, "goods_name").contains(search))) {
                found.add(goods);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(summary(found.get(i)));
        }
        return ApiServer.ok(list);
    }

    /** HttpGoodsDetailsModel. */
    private JsonObject goodsDetails(ApiServer.Call call) {
        JsonObject goods = goodsById(call.param("id"));
        if (goods == null) {
            return ApiServer.fail(404, "商品不存在");
        }
        JsonObject details = goods.deepCopy();
        details.remove("category_id");
        details.remove("recommend");
        JsonArray images = new JsonArray();
        for (JsonElement image : goods.getAsJsonArray("image")) {
            images.add(link(image.getAsString()));
        }
        details.add("image", images);
        details.addProperty("content", ApiServer.str(goods, "content").replace("{base}", server.url()));
        return ApiServer.ok(details);
    }

    // ---------------------------------------------------------------- cart

    /**
     * The cart (HttpShopCarModel, totals of the ticked lines); with filter=number only {total_number} of every
     * line; with id="1,2" the ticked lines become exactly these first.
     */
    private synchronized JsonObject cart(ApiServer.Call call) {
        Map<String, JsonObject> cart = cartOf(call.member);
        if ("number".equals(call.param("filter"))) {
            int number = 0;
            for (JsonObject line : cart.values()) {
                number += line.get("number").getAsInt();
            }
            JsonObject count = new JsonObject();
            count.addProperty("total_number", number);
            return ApiServer.ok(count);
        }
        if (call.query.containsKey("id")) {
            List<String> ticked = Arrays.asList(call.param("id").split(","));
            for (JsonObject line : cart.values()) {
                line.addProperty("is_selected", ticked.contains(ApiServer.str(line, "id")) ? 1 : 0);
            }
        }
        return ApiServer.ok(cartModel(cart));
    }

    /** goods_id + number adds to the cart (to the goods' line when it has one); id[0..n] deletes those lines. */
    private synchronized JsonObject addOrDeleteCart(ApiServer.Call call) {
        Map<String, JsonObject> cart = cartOf(call.member);
        if (call.param("goods_id") == null) {
            List<String> ids = indexedIds(call);
            if (ids.isEmpty()) {
                return ApiServer.fail(400, "未选择商品");
            }
            cart.keySet().removeAll(ids);
            return ApiServer.ok(cartModel(cart), "删除成功");
        }
        JsonObject goods = goodsById(call.param("goods_id"));
        int number = toInt(call.param("number"), 0);
        if (goods == null) {
            return ApiServer.fail(404, "商品不存在");
        }
        if (number < 1) {
            return ApiServer.fail(400, "请选择数量");
        }
        for (JsonObject line : cart.values()) {
            if (ApiServer.str(line, "goods_id").equals(ApiServer.str(goods, "goods_id"))) {
                line.addProperty("number", String.valueOf(line.get("number").getAsInt() + number));
                return ApiServer.ok(new JsonObject(), "添加成功");
            }
        }
        JsonObject line = new JsonObject();
        String id = String.valueOf(nextCartId++);
        line.addProperty("id", id);
        line.addProperty("goods_id", ApiServer.str(goods, "goods_id"));
        line.addProperty("goods_name", ApiServer.str(goods, "goods_name"));
        line.addProperty("image_url", cover(goods));
        line.addProperty("goods_spec_id", "0");
        line.addProperty("number", String.valueOf(number));
        line.addProperty("goods_price", ApiServer.str(goods, "goods_price"));
        line.addProperty("line_price", ApiServer.str(goods, "line_price"));
        line.addProperty("is_selected", 1);
        line.add("spec", new JsonArray());
        cart.put(id, line);
        return ApiServer.ok(new JsonObject(), "添加成功");
    }

    /** A new quantity of one line; replies the cart. */
    private synchronized JsonObject updateCart(ApiServer.Call call) {
        Map<String, JsonObject> cart = cartOf(call.member);
        JsonObject line = cart.get(call.param("id"));
        int number = toInt(call.param("number"), 0);
        if (line == null) {
            return ApiServer.fail(404, "购物车中没有该商品");
        }
        if (number < 1) {
            return ApiServer.fail(400, "请选择数量");
        }
        line.addProperty("number", String.valueOf(number));
        return ApiServer.ok(cartModel(cart));
    }

    private synchronized JsonObject deleteCart(ApiServer.Call call) {
        if (cartOf(call.member).remove(call.param("id")) == null) {
            return ApiServer.fail(404, "购物车中没有该商品");
        }
        return ApiServer.ok(new JsonObject(), "删除成功");
    }

    // ---------------------------------------------------------------- orders

    /**
     * do=buynow with goods_id + number, or the cart lines id[0..n], to the address address_id (0 or none: the
     * default address). Without pay_type: the preview HttpGoodsBuyModel. With pay_type: the unpaid goods order
     * (order_sn given: that unpaid order again) and its payment request HttpPayForModel; the cart lines ordered
     * leave the cart.
     */
    private synchronized JsonObject order(ApiServer.Call call) {
        Map<String, JsonObject> cart = cartOf(call.member);
        List<JsonObject> items = new ArrayList<JsonObject>();
        List<String> cartIds = new ArrayList<String>();
        if ("buynow".equals(call.param("do"))) {
            JsonObject goods = goodsById(call.param("goods_id"));
            int number = toInt(call.param("number"), 0);
            if (goods == null) {
                return ApiServer.fail(404, "商品不存在");
            }
            if (number < 1) {
                return ApiServer.fail(400, "请选择数量");
            }
            items.add(item(goods, number));
        } else {
            for (String id : indexedIds(call)) {
                JsonObject line = cart.get(id);
                if (line == null) {
                    return ApiServer.fail(404, "购物车中没有该商品");
                }
                items.add(item(goodsById(ApiServer.str(line, "goods_id")), line.get("number").getAsInt()));
                cartIds.add(id);
            }
        }
        if (items.isEmpty()) {
            return ApiServer.fail(400, "请选择商品");
        }
        JsonObject address;
        String addressId = call.param("address_id");
        if (ApiServer.empty(addressId) || "0".equals(addressId)) {
            address = defaultAddress(call.member);
        } else if ((address = addressesOf(call.member).get(addressId)) == null) {
            return ApiServer.fail(404, "收货地址不存在");
        }

        int number = 0;
        BigDecimal goodsPrice = BigDecimal.ZERO;
        for (JsonObject item : items) {
            number += item.get("number").getAsInt();
            goodsPrice = goodsPrice.add(new BigDecimal(ApiServer.str(item, "goods_price")).multiply(new BigDecimal(item.get("number").getAsInt())));
        }
        BigDecimal fee = new BigDecimal(mall.get("delivery_fee").getAsString());
        BigDecimal total = goodsPrice.add(fee);
        String payType = call.param("pay_type");
        if (payType == null) {
            JsonObject preview = new JsonObject();
            if (address != null) {
                preview.add("address", address.deepCopy());
            }
            preview.addProperty("goodsId", call.param("goods_id"));
            preview.addProperty("delivery_fee", money(fee));
            preview.addProperty("total_number", String.valueOf(number));
            preview.addProperty("total_price", money(total));
            return ApiServer.ok(preview);
        }
        if (!Arrays.asList("wxpay", "alipay", "union").contains(payType)) {
            return ApiServer.fail(400, "请选择支付方式");
        }
        if (address == null) {
            return ApiServer.fail(400, "请填写收货地址");
        }
        JsonObject order = ApiServer.empty(call.param("order_sn")) ? null : server.orders.find(call.param("order_sn"), call.member);
        if (order != null && !order.get("pay_status").getAsBoolean()) {
            order.addProperty("pay_type", payType);
            return ApiServer.ok(Orders.payFor(order, payType));
        }
        String name = ApiServer.str(items.get(0), "goods_name") + (items.size() > 1 ? " 等" + items.size() + "件商品" : "");
        order = server.orders.create(call.member, "goods", name, total.doubleValue(), payType);
        order.addProperty("order_num", number);
        order.addProperty("goods_price", money(goodsPrice));
        order.addProperty("delivery_fee", money(fee));
        order.addProperty("order_price", money(total));
        order.addProperty("pay_time", "");
        order.addProperty("is_receive", 0);
        order.addProperty("express_name", "");
        order.addProperty("aftersale_mobile", mall.get("aftersale_mobile").getAsString());
        order.addProperty("shipping_name", ApiServer.str(address, "user_name"));
        order.addProperty("shipping_mobile", ApiServer.str(address, "mobile"));
        order.addProperty("shipping_address", ApiServer.str(address, "province") + ApiServer.str(address, "city")
                + ApiServer.str(address, "area") + ApiServer.str(address, "detail_address"));
        JsonArray orderItems = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            // unique over all orders: a one-item return names the item alone
            items.get(i).addProperty("item_id", Integer.parseInt(ApiServer.str(order, "id")) * 100 + i + 1);
            orderItems.add(items.get(i));
        }
        order.add("item", orderItems);
        cart.keySet().removeAll(cartIds);
        return ApiServer.ok(Orders.payFor(order, payType));
    }

    /** One order line (HttpOrderDetailsModel.ItemBean without item_id). */
    private JsonObject item(JsonObject goods, int number) {
        JsonObject item = new JsonObject();
        item.add("goods_id", goods.get("goods_id"));
        item.addProperty("goods_name", ApiServer.str(goods, "goods_name"));
        item.addProperty("image_url", cover(goods));
        item.addProperty("number", number);
        item.addProperty("goods_price", ApiServer.str(goods, "goods_price"));
        item.addProperty("aftersale_status", 0);
        return item;
    }

    // ---------------------------------------------------------------- addresses

    private synchronized JsonObject addressList(ApiServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject address : addressesOf(call.member).values()) {
            list.add(address.deepCopy());
        }
        return ApiServer.ok(list);
    }

    /** Every field must be filled; is_default=1 makes it the only default. */
    private synchronized JsonObject addAddress(ApiServer.Call call) {
        for (String[] field : ADDRESS_FIELDS) {
            if (ApiServer.empty(call.param(field[0]))) {
                return ApiServer.fail(400, field[1]);
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", String.valueOf(nextAddressId++));
        address.addProperty("is_default", 0);
        addressesOf(call.member).put(ApiServer.str(address, "id"), address);
        storeAddress(call, address);
        return ApiServer.ok(address.deepCopy(), "添加成功");
    }

    /** Changes the fields sent (none of them empty). */
    private synchronized JsonObject updateAddress(ApiServer.Call call) {
        JsonObject address = addressesOf(call.member).get(call.param("id"));
        if (address == null) {
            return ApiServer.fail(404, "收货地址不存在");
        }
        for (String[] field : ADDRESS_FIELDS) {
            if (call.form.containsKey(field[0]) && ApiServer.empty(call.param(field[0]))) {
                return ApiServer.fail(400, field[1]);
            }
        }
        storeAddress(call, address);
        return ApiServer.ok(new JsonObject(), "修改成功");
    }

    private synchronized JsonObject deleteAddress(ApiServer.Call call) {
        if (addressesOf(call.member).remove(call.param("id")) == null) {
            return ApiServer.fail(404, "收货地址不存在");
        }
        return ApiServer.ok(new JsonObject(), "删除成功");
    }

    private void storeAddress(ApiServer.Call call, JsonObject address) {
        for (String[] field : ADDRESS_FIELDS) {
            if (call.form.containsKey(field[0])) {
                address.addProperty(field[0], call.param(field[0]));
            }
        }
        if (call.form.containsKey("is_default")) {
            int isDefault = toInt(call.param("is_default"), 0) == 1 ? 1 : 0;
            if (isDefault == 1) {
                for (JsonObject other : addressesOf(call.member).values()) {
                    other.addProperty("is_default", 0);
                }
            }
            address.addProperty("is_default", isDefault);
        }
    }

    /** The default address, else the first, else null. */
    private JsonObject defaultAddress(ApiServer.Member member) {
        JsonObject first = null;
        for (JsonObject address : addressesOf(member).values()) {
            if (address.get("is_default").getAsInt() == 1) {
                return address;
            }
            first = first == null ? address : first;
        }
        return first;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, JsonObject> cartOf(ApiServer.Member member) {
        return carts.computeIfAbsent(member, m -> new LinkedHashMap<String, JsonObject>());
    }

    private Map<String, JsonObject> addressesOf(ApiServer.Member member) {
        return addresses.computeIfAbsent(member, m -> new LinkedHashMap<String, JsonObject>());
    }

    /** HttpShopCarModel: every line, with the count and price of the ticked ones. */
    private static JsonObject cartModel(Map<String, JsonObject> cart) {
        JsonArray list = new JsonArray();
        int number = 0;
        BigDecimal price = BigDecimal.ZERO;
        for (JsonObject line : cart.values()) {
            list.add(line.deepCopy());
            if (line.get("is_selected").getAsInt() == 1) {
                number += line.get("number").getAsInt();
                price = price.add(new BigDecimal(ApiServer.str(line, "goods_price")).multiply(new BigDecimal(line.get("number").getAsInt())));
            }
        }
        JsonObject model = new JsonObject();
        model.add("list", list);
        model.addProperty("total_number", number);
        model.addProperty("total_price", money(price));
        return model;
    }

    /** The ids sent as id[0], id[1]... (or id[]) in their order. */
    private static List<String> indexedIds(ApiServer.Call call) {
        Map<Integer, String> byIndex = new java.util.TreeMap<Integer, String>();
        for (Map.Entry<String, String> field : call.form.entrySet()) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("id\\[(\\d*)\\]").matcher(field.getKey());
            if (matcher.matches()) {
                byIndex.put(matcher.group(1).isEmpty() ? -1 : Integer.parseInt(matcher.group(1)), field.getValue());
            }
        }
        return new ArrayList<String>(byIndex.values());
    }

    private List<JsonObject> goods() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement goods : mall.getAsJsonArray("goods")) {
            list.add(goods.getAsJsonObject());
        }
        return list;
    }

    private JsonObject goodsById(String id) {
        for (JsonObject goods : goods()) {
            if (ApiServer.str(goods, "goods_id").equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /** HttpGoodsModel. */
    private JsonObject summary(JsonObject goods) {
        JsonObject summary = new JsonObject();
        summary.add("goods_id", goods.get("goods_id"));
        summary.addProperty("goods_name", ApiServer.str(goods, "goods_name"));
        summary.addProperty("goods_price", ApiServer.str(goods, "goods_price"));
        summary.addProperty("image_url", cover(goods));
        return summary;
    }

    /** The first picture of the goods. */
    private String cover(JsonObject goods) {
        return link(goods.getAsJsonArray("image").get(0).getAsString());
    }

    /** Image paths of the data file are served (or not) by this server: no outside address is called. */
    private String link(String path) {
        return path == null ? null : server.url() + path;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static int toInt(String value, int otherwise) {
        try {
            return value == null ? otherwise : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
