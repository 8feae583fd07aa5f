// The API stand-in's paths for the offline activities (seeded in data.json under meets) and the topic list (the topics
// under data.json key topics, whose details and likes FoodNewsRoutes serves). Both lists are searched by keyword and
// paged; a topic row tells from its liked_by whether the signed-in member likes it, and liked_by never goes out.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class MeetCaseRoutes {

    /** Rows per page of both lists. */

    private final ApiServer server;

    private MeetCaseRoutes(ApiServer server) {
        this.server = server;
    }

    static void add(ApiServer server) {
        MeetCaseRoutes routes = new MeetCaseRoutes(server);
        server.route("GET", "api/v1/meet", false, routes::meets);
        server.route("GET", "api/v1/meet/{id}", false, routes::meet);
        server.route("GET", "api/v1/cases", true, routes::topics);
    }

    /** HttpActiveListModel: info[{id, title, meet_time, meet_address, file_path}], by keyword in the title, paged. */
    private JsonObject meets(ApiServer.Call call) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : list("meets")) {
            JsonObject meet = element.getAsJsonObject();
            if (matches(call, meet)) {
                JsonObject row = new JsonObject();
                for (String field : new String[] {"id", "title", "meet_time", "meet_address", "file_path"}) {
                    row.add(field, meet.get(field));
                }
                found.add(row);
            }
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, found)));
    }

    /** HttpActiveDetailsModel: info{the stored activity}. */
    private JsonObject meet(ApiServer.Call call) {
        for (JsonElement element : list("meets")) {
            if (call.param("id").equals(ApiServer.str(element.getAsJsonObject(), "id"))) {
                return ApiServer.ok(ApiServer.wrap(element.getAsJsonObject().deepCopy()));
            }
        }
        return ApiServer.fail(404, "活动不存在");
    }

    /** HttpTopicModel: info[the stored topics, newest first, each with is_like of this member], by keyword, paged. */
    private JsonObject topics(ApiServer.Call call) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonArray all = list("topics");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject topic = all.get(i).getAsJsonObject();
            if (matches(call, topic)) {
                JsonObject row = topic.deepCopy();
                row.remove("liked_by");
                row.addProperty("is_like", topic.has("liked_by")
                        && topic.getAsJsonArray("liked_by").contains(new JsonPrimitive(call.member.id)));
                found.add(row);
            }
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, found)));
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray list(String key) {
        return server.data.has(key) ? server.data.getAsJsonArray(key) : new JsonArray();
    }

    /** True when no keyword is asked or the item's title holds it (any case). */
    private static boolean matches(ApiServer.Call call, JsonObject item) {
        String keyword = call.param("keyword");
        return keyword == null || keyword.isEmpty()
                || ApiServer.str(item, "title").toLowerCase().contains(keyword.toLowerCase());
    }
}
