// The API stand-in's paths for the food library and the knowledge articles, plus a topic's details and likes. Content
// is seeded in data.json under food_categories, foods, news_categories, news and topics. Likes are kept on the stored
// article or topic itself: like_count counts them and liked_by holds the ids of the members who like it (each member
// at most once), so every path that lists topics or news can read both; liked_by never goes out in a reply.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class FoodNewsRoutes {

    /** Rows per page of the food and news lists. */

    private final ApiServer server;

    private FoodNewsRoutes(ApiServer server) {
        this.server = server;
    }

    static void add(ApiServer server) {
        FoodNewsRoutes routes = new FoodNewsRoutes(server);
        server.route("GET", "api/v1/food_category", false, call -> ApiServer.ok(ApiServer.wrap(routes.list("food_categories"))));
        server.route("GET", "api/v1/food", false, routes::foods);
        server.route("GET", "api/v1/food/{id}", false, routes::food);
        server.route("GET", "api/v1/news/home", true, routes::newsHome);
        server.route("GET", "api/v1/news", true, routes::newsList);
        server.route("GET", "api/v1/news/{id}", true, routes::news);
        server.route("POST", "api/v1/news_like", true, call -> routes.like(call, "news", call.param("news_id")));
        server.route("GET", "api/v1/cases/{id}", true, routes::topic);
        server.route("POST", "api/v1/cases_like", true, call -> routes.like(call, "topics", call.param("cases_id")));
    }

    /**
     * HttpFoodModel: info[{id, title, en_title, energy, protein, fat, file_path}], by category_id and keyword (in the
     * food's titles or its category's title), paged.
     */
    private JsonObject foods(ApiServer.Call call) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : list("foods")) {
            JsonObject food = element.getAsJsonObject();
            // the home page's category tiles send the category's title as the keyword
            JsonObject withCategory = food.deepCopy();
            JsonObject category = find("food_categories", ApiServer.str(food, "category_id"));
            withCategory.addProperty("category_title", category == null ? "" : ApiServer.str(category, "title"));
            if (matches(call, food, "title") || matches(call, food, "en_title") || matches(call, withCategory, "category_title")) {
                found.add(pick(food, "id", "title", "en_title", "energy", "protein", "fat", "file_path"));
            }
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, found)));
    }

    /** HttpFoodDetailsModel: info{every stored field, category_title}, imageList[the food's picture]. */
    private JsonObject food(ApiServer.Call call) {
        JsonObject food = find("foods", call.param("id"));
        if (food == null) {
            return ApiServer.fail(404, "食物不存在");
        }
        JsonObject info = food.deepCopy();
        JsonObject category = find("food_categories", ApiServer.str(food, "category_id"));
        info.addProperty("category_title", category == null ? "" : ApiServer.str(category, "title"));
        JsonArray images = new JsonArray();
        if (!ApiServer.str(food, "file_path").isEmpty()) {
            images.add(ApiServer.str(food, "file_path"));
        }
        JsonObject result = ApiServer.wrap(info);
        result.add("imageList", images);
        return ApiServer.ok(result);
    }

    /**
     * HttpKnowHomeModel: categoryTopList = every news category; hotList = the first three categories that hold
     * articles, each with its newest articles (at most limit).
     */
    private JsonObject newsHome(ApiServer.Call call) {
        Integer limit = ApiServer.number(call.param("limit"));
        JsonArray hotList = new JsonArray();
        for (JsonElement element : list("news_categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray info = new JsonArray();
            for (JsonObject news : newest(ApiServer.str(category, "id"), null)) {
                if (limit == null || info.size() < limit) {
                    info.add(pick(news, "id", "title", "file_path"));
                }
            }
            if (info.size() > 0 && hotList.size() < 3) {
                JsonObject hot = pick(category, "id", "title");
                hot.add("info", info);
                hotList.add(hot);
            }
        }
        JsonObject result = new JsonObject();
        result.add("categoryTopList", list("news_categories"));
        result.add("hotList", hotList);
        return ApiServer.ok(result);
    }

    /** HttpNewsModel: info[{id, title, file_path, like_count, is_like}], newest first, by category_id and keyword, paged. */
    private JsonObject newsList(ApiServer.Call call) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject news : newest(call.param("category_id"), call.param("keyword"))) {
            JsonObject row = pick(news, "id", "title", "file_path", "like_count");
            row.addProperty("is_like", likes(news, call.member));
            found.add(row);
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, found)));
    }

    /** HttpKnowNewsDetailsModel: info{id, title, content, file_path, category_name, like_count, is_like}. */
    private JsonObject news(ApiServer.Call call) {
        JsonObject news = find("news", call.param("id"));
        if (news == null) {
            return ApiServer.fail(404, "文章不存在");
        }
        JsonObject info = pick(news, "id", "title", "content", "file_path", "like_count");
        JsonObject category = find("news_categories", ApiServer.str(news, "category_id"));
        info.addProperty("category_name", category == null ? "" : ApiServer.str(category, "title"));
        info.addProperty("is_like", likes(news, call.member));
        return ApiServer.ok(ApiServer.wrap(info));
    }

    /** HttpTopicDetailsModel: info{the stored topic, is_like of this member}. */
    private JsonObject topic(ApiServer.Call call) {
        JsonObject topic = find("topics", call.param("id"));
        if (topic == null) {
            return ApiServer.fail(404, "话题不存在");
        }
        JsonObject info = topic.deepCopy();
        info.remove("liked_by");
        info.addProperty("is_like", likes(topic, call.member));
        return ApiServer.ok(ApiServer.wrap(info));
    }

    /** HttpChangeLikeModel: info{sign}: 1 when the member now likes it, 0 when this undid the member's like. */
    private JsonObject like(ApiServer.Call call, String key, String id) {
        if (id == null || id.isEmpty()) {
            return ApiServer.fail(400, "参数错误");
        }
        JsonObject item = find(key, id);
        if (item == null) {
            return ApiServer.fail(404, "内容不存在");
        }
        JsonArray likedBy = item.has("liked_by") ? item.getAsJsonArray("liked_by") : new JsonArray();
        item.add("liked_by", likedBy);
        JsonPrimitive member = new JsonPrimitive(call.member.id);
        boolean liked = !likedBy.remove(member);
        if (liked) {
            likedBy.add(member);
        }
        item.addProperty("like_count", item.get("like_count").getAsInt() + (liked ? 1 : -1));
        JsonObject info = new JsonObject();
        info.addProperty("sign", liked ? 1 : 0);
        return ApiServer.ok(ApiServer.wrap(info));
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray list(String key) {
        return server.data.has(key) ? server.data.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject find(String key, String id) {
        for (JsonElement element : list(key)) {
            if (id != null && id.equals(ApiServer.str(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The articles of the category (any when empty) whose title holds the keyword (any when empty), newest first. */
    private List<JsonObject> newest(String categoryId, String keyword) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonArray all = list("news");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject news = all.get(i).getAsJsonObject();
            if ((ApiServer.empty(categoryId) || categoryId.equals(ApiServer.str(news, "category_id")))
                    && (ApiServer.empty(keyword) || ApiServer.str(news, "title").contains(keyword))) {
                found.add(news);
            }
        }
        return found;
    }

    /** True when the item is in the asked category (if any) and its field holds the asked keyword (if any). */
    private static boolean matches(ApiServer.Call call, JsonObject item, String field) {
        String categoryId = call.param("category_id");
        String keyword = call.param("keyword");
        return (ApiServer.empty(categoryId) || categoryId.equals(ApiServer.str(item, "category_id")))
                && (ApiServer.empty(keyword) || ApiServer.str(item, field).toLowerCase().contains(keyword.toLowerCase()));
    }

    private static boolean likes(JsonObject item, ApiServer.Member member) {
        return member != null && item.has("liked_by") && item.getAsJsonArray("liked_by").contains(new JsonPrimitive(member.id));
    }

    private static JsonObject pick(JsonObject item, String... fields) {
        JsonObject result = new JsonObject();
        for (String field : fields) {
            result.add(field, item.get(field));
        }
        return result;
    }
}
