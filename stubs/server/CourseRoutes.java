// Part of the API's stand-in (see ApiServer): the "one minute a day" courses under api/v1/classes. Lessons,
// categories and the membership offer are seeded from data.json ("classes"); each member's check-ins, likes, views
// and learned lessons are kept here, and the membership comes from the member's paid orders of type "classes".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** GET api/v1/classes (home or list), GET/PUT api/v1/classes/{id} (details, checkIn, like), POST api/v1/classes (buy). */
class CourseRoutes {

    private final ApiServer server;
    private final JsonObject seed;
    private final List<JsonObject> lessons = new ArrayList<JsonObject>();
    /** Member -> the days (yyyy-MM-dd) checked in. */
    private final Map<ApiServer.Member, Set<String>> checkIns = new HashMap<ApiServer.Member, Set<String>>();
    /** Lesson id -> members who like it. */
    private final Map<Integer, Set<ApiServer.Member>> likes = new HashMap<Integer, Set<ApiServer.Member>>();
    /** Lesson id -> members who opened it. */
    private final Map<Integer, Set<ApiServer.Member>> views = new HashMap<Integer, Set<ApiServer.Member>>();
    /** Member -> lessons learned (opened or checked in), oldest first. */
    private final Map<ApiServer.Member, LinkedHashSet<Integer>> learned = new HashMap<ApiServer.Member, LinkedHashSet<Integer>>();

    private CourseRoutes(ApiServer server) {
        this.server = server;
        this.seed = server.data.getAsJsonObject("classes");
        for (JsonElement lesson : seed.getAsJsonArray("lessons")) {
            lessons.add(lesson.getAsJsonObject());
        }
    }

    static void add(ApiServer server) {
        CourseRoutes routes = new CourseRoutes(server);
        BY_SERVER.put(server, routes);
        server.route("GET", "api/v1/classes", true, routes::classes);
        server.route("POST", "api/v1/classes", true, routes::buy);
        server.route("GET", "api/v1/classes/{id}", true, routes::details);
        server.route("PUT", "api/v1/classes/{id}", true, routes::update);
    }

    /** Without a page: the home (HttpOneHomeModel); with one: a page of a list (filter my|hot, category_id). */
    private JsonObject classes(ApiServer.Call call) {
        ApiServer.Member member = call.member;
        if (call.param("page") == null) {
            return ApiServer.ok(home(member));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        String filter = call.param("filter");
        String category = call.param("category_id");
        if ("my".equals(filter)) {
            List<Integer> ids = new ArrayList<Integer>(learned(member));
            for (int i = ids.size() - 1; i >= 0; i--) {
                list.add(lesson(ids.get(i)));
            }
        } else if ("hot".equals(filter)) {
            list.addAll(hot());
        } else {
            for (JsonObject lesson : lessons) {
                if (category == null || category.isEmpty() || category.equals(ApiServer.str(lesson, "category_id"))) {
                    list.add(lesson);
                }
            }
        }
        int size = seed.get("page_size").getAsInt();
        int page = Math.max(1, Integer.parseInt(call.param("page")));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            result.add(item(list.get(i), member));
        }
        return ApiServer.ok(result);
    }

    private JsonObject home(ApiServer.Member member) {
        JsonObject home = new JsonObject();
        JsonObject today = recommend();
        JsonObject recommend = new JsonObject();
        for (String key : new String[] {"id", "category_name", "title", "file_path", "like", "type"}) {
            recommend.add(key, item(today, member).get(key));
        }
        recommend.addProperty("is_check_in", checkIns(member).contains(LocalDate.now().toString()));
        home.add("recommend", recommend);
        home.addProperty("user_headimg", ApiServer.str(member.info, "image"));
        JsonObject pro = seed.getAsJsonObject("pro").deepCopy();
        pro.addProperty("vip_days", vipDays(member));
        home.add("pro", pro);
        JsonArray hot = new JsonArray();
        for (JsonObject lesson : hot().subList(0, seed.get("hot_size").getAsInt())) {
            hot.add(item(lesson, member));
        }
        home.add("hot", hot);
        JsonArray categories = new JsonArray();
        for (JsonElement each : seed.getAsJsonArray("categories")) {
            JsonObject category = each.getAsJsonObject().deepCopy();
            JsonArray row = new JsonArray();
            for (JsonObject lesson : lessons) {
                if (row.size() < seed.get("row_size").getAsInt() && lesson.get("category_id").equals(category.get("category_id"))) {
                    row.add(item(lesson, member));
                }
            }
            category.add("class_list", row);
            categories.add(category);
        }
        home.add("category_list", categories);
        return home;
    }

    /** HttpOneDetailsModel; a VIP lesson only for a member. Opening a lesson counts a view and marks it learned. */
    private JsonObject details(ApiServer.Call call) {
        JsonObject lesson = lesson(ApiServer.number(call.param("id")));
        if (lesson == null) {
            return ApiServer.fail(404, "课程不存在");
        }
        if (locked(lesson, call.member)) {
            return ApiServer.fail(403, "开通会员后才能学习该课程");
        }
        int id = lesson.get("id").getAsInt();
        members(views, id).add(call.member);
        learned(call.member).add(id);
        JsonObject details = item(lesson, call.member);
        details.add("attachment_path", lesson.get("attachment_path"));
        details.add("content", lesson.get("content"));
        details.addProperty("is_like", members(likes, id).contains(call.member) ? 1 : 0);
        return ApiServer.ok(details);
    }

    /** action checkIn (once a day) or like (likes, or takes the like back). */
    private JsonObject update(ApiServer.Call call) {
        JsonObject lesson = lesson(ApiServer.number(call.param("id")));
        if (lesson == null) {
            return ApiServer.fail(404, "课程不存在");
        }
        if (locked(lesson, call.member)) {
            return ApiServer.fail(403, "开通会员后才能学习该课程");
        }
        int id = lesson.get("id").getAsInt();
        String action = call.param("action");
        if ("checkIn".equals(action)) {
            if (!checkIns(call.member).add(LocalDate.now().toString())) {
                return ApiServer.fail(400, "今天已经打过卡了");
            }
            learned(call.member).add(id);
            return ApiServer.ok(new JsonObject(), "打卡成功");
        }
        if ("like".equals(action)) {
            Set<ApiServer.Member> liking = members(likes, id);
            if (liking.remove(call.member)) {
                return ApiServer.ok(new JsonObject(), "已取消");
            }
            liking.add(call.member);
            return ApiServer.ok(new JsonObject(), "已点赞");
        }
        return ApiServer.fail(400, "参数错误");
    }

    /** Buys the membership: a new unpaid order of type classes, or the member's unpaid one named by order_sn. */
    private JsonObject buy(ApiServer.Call call) {
        String payType = call.param("pay_type");
        if (!"wxpay".equals(payType) && !"alipay".equals(payType) && !"union".equals(payType)) {
            return ApiServer.fail(400, "请选择支付方式");
        }
        JsonObject order;
        String orderSn = call.param("order_sn");
        if (orderSn != null && !orderSn.isEmpty()) {
            order = server.orders.find(orderSn, call.member);
            if (order == null || !"classes".equals(ApiServer.str(order, "order_type"))) {
                return ApiServer.fail(404, "订单不存在");
            }
            if (order.get("pay_status").getAsBoolean()) {
                return ApiServer.fail(400, "订单已支付");
            }
            order.addProperty("pay_type", payType);
        } else {
            JsonObject pro = seed.getAsJsonObject("pro");
            order = server.orders.create(call.member, "classes", "每天一分钟会员", pro.get("price").getAsDouble(), payType);
            order.addProperty("vip_days", pro.get("vip_days").getAsInt());
        }
        return ApiServer.ok(Orders.payFor(order, payType));
    }

    // ---------------------------------------------------------------- state

    /** The course routes of each server, for the home page's course card (HomeRoutes). */
    private static final Map<ApiServer, CourseRoutes> BY_SERVER = new java.util.WeakHashMap<ApiServer, CourseRoutes>();

    /** The days in a row the member checked in, up to today (or up to yesterday while today is still open). */
    static int stayDays(ApiServer server, ApiServer.Member member) {
        Set<String> days = BY_SERVER.get(server).checkIns(member);
        LocalDate day = days.contains(LocalDate.now().toString()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int count = 0;
        for (; days.contains(day.toString()); day = day.minusDays(1)) {
            count++;
        }
        return count;
    }

    /**
     * Days of membership left: the offer's days for each paid classes order, counted from the first paid one;
     * 0 for a member who has paid none.
     */
    private int vipDays(ApiServer.Member member) {
        int days = 0;
        String first = null;
        for (JsonObject order : server.orders.of(member)) {
            if ("classes".equals(ApiServer.str(order, "order_type")) && order.get("pay_status").getAsBoolean()) {
                days += order.has("vip_days") ? order.get("vip_days").getAsInt() : seed.getAsJsonObject("pro").get("vip_days").getAsInt();
                first = ApiServer.str(order, "create_time");
            }
        }
        if (first == null) {
            return 0;
        }
        try {
            long since = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(first).getTime()) / 86400000L;
            return (int) Math.max(0, days - since);
        } catch (ParseException e) {
            return days;
        }
    }

    private boolean locked(JsonObject lesson, ApiServer.Member member) {
        return lesson.get("is_vip").getAsInt() == 1 && vipDays(member) <= 0;
    }

    /** Today's recommendation: the free lessons in turn, one a day. */
    private JsonObject recommend() {
        List<JsonObject> free = new ArrayList<JsonObject>();
        for (JsonObject lesson : lessons) {
            if (lesson.get("is_vip").getAsInt() == 0) {
                free.add(lesson);
            }
        }
        return free.get((int) (LocalDate.now().toEpochDay() % free.size()));
    }

    /** Every lesson, most viewed first. */
    private List<JsonObject> hot() {
        List<JsonObject> list = new ArrayList<JsonObject>(lessons);
        list.sort(Comparator.comparingInt((JsonObject lesson) -> viewNum(lesson)).reversed());
        return list;
    }

    private int viewNum(JsonObject lesson) {
        int id = lesson.get("id").getAsInt();
        return lesson.get("view_num").getAsInt() + members(views, id).size();
    }

    /** A lesson as the lists read it (HttpOneHomeListModel, ClassListBean); is_vip 1 = locked for this member. */
    private JsonObject item(JsonObject lesson, ApiServer.Member member) {
        int id = lesson.get("id").getAsInt();
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "category_id", "title", "type", "sort", "file_path"}) {
            item.add(key, lesson.get(key));
        }
        for (JsonElement category : seed.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("category_id").equals(lesson.get("category_id"))) {
                item.add("category_name", category.getAsJsonObject().get("category_name"));
            }
        }
        item.addProperty("is_vip", locked(lesson, member) ? 1 : 0);
        item.addProperty("like", lesson.get("like").getAsInt() + members(likes, id).size());
        item.addProperty("view_num", viewNum(lesson));
        return item;
    }

    private JsonObject lesson(Integer id) {
        for (JsonObject lesson : lessons) {
            if (id != null && lesson.get("id").getAsInt() == id) {
                return lesson;
            }
        }
        return null;
    }

    private Set<String> checkIns(ApiServer.Member member) {
        return checkIns.computeIfAbsent(member, key -> new HashSet<String>());
    }

    private LinkedHashSet<Integer> learned(ApiServer.Member member) {
        return learned.computeIfAbsent(member, key -> new LinkedHashSet<Integer>());
    }

    private static Set<ApiServer.Member> members(Map<Integer, Set<ApiServer.Member>> byLesson, int id) {
        return byLesson.computeIfAbsent(id, key -> new HashSet<ApiServer.Member>());
    }
}
