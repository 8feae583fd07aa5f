// Part of the API's stand-in (see ApiServer): the member's home page and the goods search of the home search.
// The weight card comes from the stored member: the weight the member had when first seen here is the starting
// weight, from which the weight lost and the progress towards the target are computed. The course card is today's
// lesson of data.json "classes" with the member's check-in streak; today's meals ("home" key, one plan a weekday)
// go only to members with a paid service card; the food categories are those of "food_categories".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** GET api/v1/member/home (HttpHomeModel), GET api/v1/shop/search (List of HttpHomeSearchGoodsModel). */
final class HomeRoutes {

    private final ApiServer server;
    /** Member -> the weight the member had when the home page first showed one. */
    private final Map<ApiServer.Member, BigDecimal> startWeights = new HashMap<ApiServer.Member, BigDecimal>();

    private HomeRoutes(ApiServer server) {
        this.server = server;
    }

    static void add(ApiServer server) {
        HomeRoutes routes = new HomeRoutes(server);
        server.route("GET", "api/v1/member/home", true, routes::home);
        server.route("GET", "api/v1/shop/search", false, routes::searchGoods);
    }

    private JsonObject home(ApiServer.Call call) {
        ApiServer.Member member = call.member;
        JsonObject home = new JsonObject();
        home.add("info", weightCard(member));
        JsonObject lesson = todayLesson();
        if (lesson != null) {
            JsonObject course = new JsonObject();
            course.add("file_path", lesson.get("file_path"));
            course.addProperty("stay_days", CourseRoutes.stayDays(server, member));
            course.add("title", lesson.get("title"));
            course.addProperty("category_name", categoryName(lesson));
            home.add("courseList", course);
        }
        boolean vip = server.orders.paidService(member) != null;
        home.addProperty("isVip", vip);
        JsonArray meals = server.data.has("home") ? server.data.getAsJsonObject("home").getAsJsonArray("meals") : new JsonArray();
        if (vip && meals.size() > 0) {
            home.add("todayFood", meals.get((LocalDate.now().getDayOfWeek().getValue() - 1) % meals.size()));
        }
        home.add("foodCategory", server.data.has("food_categories") ? server.data.get("food_categories") : new JsonArray());
        return ApiServer.ok(home);
    }

    /** InfoBean: the stored figures ("" when not set), already_weight and percentage towards target_weight. */
    private JsonObject weightCard(ApiServer.Member member) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"current_weight", "target_weight", "bmi", "body_fat", "waistline", "hipline"}) {
            String value = ApiServer.str(member.info, key);
            info.addProperty(key, value == null ? "" : value);
        }
        BigDecimal current = decimal(ApiServer.str(member.info, "current_weight"));
        BigDecimal target = decimal(ApiServer.str(member.info, "target_weight"));
        if (current != null && !startWeights.containsKey(member)) {
            startWeights.put(member, current);
        }
        BigDecimal start = startWeights.get(member);
        BigDecimal lost = current == null ? BigDecimal.ZERO : start.subtract(current);
        BigDecimal percentage = BigDecimal.ZERO;
        if (current != null && target != null && start.compareTo(target) > 0) {
            percentage = lost.multiply(BigDecimal.valueOf(100)).divide(start.subtract(target), 1, RoundingMode.HALF_UP)
                    .max(BigDecimal.ZERO).min(BigDecimal.valueOf(100));
        }
        info.addProperty("already_weight", plain(lost));
        info.addProperty("percentage", plain(percentage));
        return info;
    }

    /** Goods whose name holds the keyword (search, from the search dialog), a page of them when a page is asked. */
    private JsonObject searchGoods(ApiServer.Call call) {
        String keyword = call.param("keyword") != null ? call.param("keyword") : call.param("search");
        JsonObject mall = server.data.getAsJsonObject("mall");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : mall.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (keyword != null && !keyword.isEmpty() && ApiServer.str(goods, "goods_name").contains(keyword)) {
                JsonObject item = new JsonObject();
                item.add("goods_id", goods.get("goods_id"));
                item.add("goods_name", goods.get("goods_name"));
                item.addProperty("image_url", server.url() + goods.getAsJsonArray("image").get(0).getAsString());
                found.add(item);
            }
        }
        BigDecimal page = decimal(call.param("page"));
        int size = mall.get("page_size").getAsInt();
        int from = page == null ? 0 : Math.max(0, page.intValue() - 1) * size;
        int to = page == null ? found.size() : Math.min(found.size(), from + size);
        JsonArray result = new JsonArray();
        for (int i = from; i < to; i++) {
            result.add(found.get(i));
        }
        return ApiServer.ok(result);
    }

    /** Today's lesson of the courses, as the course home recommends it: the free lessons in turn, one a day. */
    private JsonObject todayLesson() {
        if (!server.data.has("classes")) {
            return null;
        }
        List<JsonObject> free = new ArrayList<JsonObject>();
        for (JsonElement lesson : server.data.getAsJsonObject("classes").getAsJsonArray("lessons")) {
            if (lesson.getAsJsonObject().get("is_vip").getAsInt() == 0) {
                free.add(lesson.getAsJsonObject());
            }
        }
        return free.isEmpty() ? null : free.get((int) (LocalDate.now().toEpochDay() % free.size()));
    }

    private String categoryName(JsonObject lesson) {
        for (JsonElement category : server.data.getAsJsonObject("classes").getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("category_id").equals(lesson.get("category_id"))) {
                return ApiServer.str(category.getAsJsonObject(), "category_name");
            }
        }
        return "";
    }

    private static BigDecimal decimal(String value) {
        try {
            return value == null || value.isEmpty() ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal value) {
        return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
