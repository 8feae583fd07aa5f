// Part of the API's stand-in (see ApiServer): the member's chat contacts. Every member is assigned the dietitian and
// the planner of data.json "im" on registering: they are stored on the profile as dietitian_accid and planner_accid
// (UserModel.MemberInfoBean), which the app gets at login, and the contact list is read back from the profile.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** GET api/v1/message_contact (HttpTalkListModel). */
final class ImRoutes {

    private static final String[][] ROLES = {{"dietitian", "dietitian_accid"}, {"planner", "planner_accid"}};

    private ImRoutes() {
    }

    static void add(ApiServer server) {
        JsonObject staff = server.data.has("im") ? server.data.getAsJsonObject("im") : new JsonObject();
        if (!server.data.has("member_defaults")) {
            server.data.add("member_defaults", new JsonObject());
        }
        for (String[] role : ROLES) {
            if (staff.has(role[0])) {
                server.data.getAsJsonObject("member_defaults").add(role[1], staff.get(role[0]).deepCopy());
                for (ApiServer.Member member : server.members.values()) {
                    member.info.add(role[1], staff.get(role[0]).deepCopy());
                }
            }
        }
        server.route("GET", "api/v1/message_contact", true, ImRoutes::contacts);
    }

    /** info: the member's dietitian, then planner, each {realname, file_path, im_accid, image_id}. */
    private static JsonObject contacts(ApiServer.Call call) {
        JsonArray contacts = new JsonArray();
        for (String[] role : ROLES) {
            if (call.member.info.has(role[1]) && call.member.info.get(role[1]).isJsonObject()) {
                contacts.add(call.member.info.get(role[1]).deepCopy());
            }
        }
        return ApiServer.ok(ApiServer.wrap(contacts));
    }
}
