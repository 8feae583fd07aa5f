// The API stand-in's paths for the slimming-share posts (BBS page 2): the paged list, a post's details, likes, comments
// and posting a video. Posts are seeded in data.json under "shares" (each with its comments); a posted video is kept
// with ApiServer.keepFile and served back under files/. Likes are kept per post as the ids of the members who like it
// (liked_by, never sent); like_count counts the seed's likes plus these.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ShareRoutes {

    /** Rows per page of the post and comment lists. */

    private final ApiServer server;
    /** The posts, oldest first; each keeps its comments (oldest first) and liked_by. */
    private final List<JsonObject> posts = new ArrayList<JsonObject>();

    private ShareRoutes(ApiServer server) {
        this.server = server;
        if (server.data.has("shares")) {
            for (JsonElement seed : server.data.getAsJsonArray("shares")) {
                JsonObject post = seed.getAsJsonObject().deepCopy();
                post.add("liked_by", new JsonArray());
                posts.add(post);
            }
        }
    }

    static void add(ApiServer server) {
        ShareRoutes routes = new ShareRoutes(server);
        server.route("GET", "api/v1/Share", true, routes::list);
        server.route("GET", "api/v1/Share/{id}", true, routes::details);
        server.route("POST", "api/v1/Share", true, routes::post);
        server.route("POST", "api/v1/share_like", true, routes::like);
        server.route("GET", "api/v1/share_comment", true, routes::comments);
        server.route("POST", "api/v1/share_comment", true, routes::comment);
    }

    /** HttpShareListModel: info[{id, type_tag, need_time, like_count, comment_count, ...}], newest first, paged. */
    private JsonObject list(ApiServer.Call call) {
        JsonArray info = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            info.add(view(posts.get(i), call.member));
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, info)));
    }

    /** HttpShareDetailsModel: info{the list's fields, content}. */
    private JsonObject details(ApiServer.Call call) {
        JsonObject post = find(call.param("id"));
        if (post == null) {
            return ApiServer.fail(404, "分享不存在");
        }
        return ApiServer.ok(ApiServer.wrap(view(post, call.member)));
    }

    /** Multipart service_name, reduce_weight, need_time and the video as file; the new post heads the list. */
    private JsonObject post(ApiServer.Call call) {
        ApiServer.Part file = call.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return ApiServer.fail(400, "请选择视频");
        }
        if (empty(call.param("service_name"))) {
            return ApiServer.fail(400, "您还没有服务卡");
        }
        if (empty(call.param("reduce_weight")) || empty(call.param("need_time"))) {
            return ApiServer.fail(400, "请输入减掉斤数和减肥时间");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", posts.isEmpty() ? 1 : posts.get(posts.size() - 1).get("id").getAsInt() + 1);
        post.addProperty("type_tag", "video");
        post.addProperty("service_name", call.param("service_name"));
        post.addProperty("reduce_weight", call.param("reduce_weight"));
        post.addProperty("need_time", call.param("need_time"));
        post.addProperty("content", "");
        post.addProperty("image_path", "");
        post.addProperty("file_path", server.keepFile(file));
        post.addProperty("publisher_image", "" + ApiServer.str(call.member.info, "image"));
        post.addProperty("like_count", 0);
        post.addProperty("add_time", now());
        post.add("comments", new JsonArray());
        post.add("liked_by", new JsonArray());
        posts.add(post);
        return ApiServer.ok(new JsonObject(), "分享成功");
    }

    /** share_id: a first like adds the member's like (sign 1), a second takes it back (sign 0). */
    private JsonObject like(ApiServer.Call call) {
        JsonObject post = find(call.param("share_id"));
        if (post == null) {
            return ApiServer.fail(404, "分享不存在");
        }
        JsonArray likedBy = post.getAsJsonArray("liked_by");
        boolean liked = likedBy.remove(new JsonPrimitive(call.member.id));
        if (!liked) {
            likedBy.add(call.member.id);
        }
        JsonObject info = new JsonObject();
        info.addProperty("sign", liked ? 0 : 1);
        return ApiServer.ok(ApiServer.wrap(info), liked ? "已取消" : "点赞成功");
    }

    /** HttpShareDetailsCommentModel: info[{content, realname, add_time, file_path}] of share_id, newest first, paged. */
    private JsonObject comments(ApiServer.Call call) {
        JsonObject post = find(call.param("share_id"));
        if (post == null) {
            return ApiServer.fail(404, "分享不存在");
        }
        JsonArray stored = post.getAsJsonArray("comments");
        JsonArray info = new JsonArray();
        for (int i = stored.size() - 1; i >= 0; i--) {
            info.add(stored.get(i).deepCopy());
        }
        return ApiServer.ok(ApiServer.wrap(ApiServer.page(call, info)));
    }

    /** share_id and content: stores the member's comment with the member's name and avatar. */
    private JsonObject comment(ApiServer.Call call) {
        JsonObject post = find(call.param("share_id"));
        if (post == null) {
            return ApiServer.fail(404, "分享不存在");
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return ApiServer.fail(400, "请输入评论内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("content", content);
        comment.addProperty("realname", "" + ApiServer.str(call.member.info, "realname"));
        comment.addProperty("file_path", "" + ApiServer.str(call.member.info, "image"));
        comment.addProperty("add_time", now());
        post.getAsJsonArray("comments").add(comment);
        return ApiServer.ok(new JsonObject(), "评论成功");
    }

    /** A post as the member sees it: without its comments and likers, with comment_count, like_count and is_like. */
    private static JsonObject view(JsonObject post, ApiServer.Member member) {
        JsonObject row = post.deepCopy();
        JsonArray likedBy = (JsonArray) row.remove("liked_by");
        row.addProperty("comment_count", ((JsonArray) row.remove("comments")).size());
        row.addProperty("like_count", post.get("like_count").getAsInt() + likedBy.size());
        row.addProperty("is_like", likedBy.contains(new JsonPrimitive(member.id)));
        return row;
    }

    private JsonObject find(String id) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) {
                return post;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
