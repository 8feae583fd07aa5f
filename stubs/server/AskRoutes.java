// Part of the API's stand-in (see ApiServer): paid questions to the experts. A question is stored with its images and
// an unpaid order (order_type "question") in the shared order store; the experts of data.json "ask" each answer it at
// once with the text whose keywords the question names, but the member sees the question, its answers and its count
// only once its order is paid (which only a test's own call to Orders.markPaid does).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The paths of api/v1/member_question: summary, list, ask (multipart), details and rating of an answer. */
public class AskRoutes {

    /** Pay types the app sends, as the order stores them. */
    private static final String[] PAY_TYPES = {"wxpay", "alipay", "union"};
    private static final int MAX_IMAGES = 3;
    private static final Map<ApiServer, AskRoutes> BY_SERVER = new WeakHashMap<ApiServer, AskRoutes>();

    private final ApiServer server;
    private final JsonObject seed;
    /** Every question, oldest first: id, content, image[], order_sn, create_time, status (1 open, 2 ended), answers. */
    private final List<JsonObject> questions = new ArrayList<JsonObject>();
    private final Map<JsonObject, ApiServer.Member> owners = new IdentityHashMap<JsonObject, ApiServer.Member>();
    private int nextQuestionId = 1;
    private int nextAnswerId = 1;

    private AskRoutes(ApiServer server) {
        this.server = server;
        this.seed = server.data.has("ask") ? server.data.getAsJsonObject("ask") : new JsonObject();
    }

    static void add(ApiServer server) {
        AskRoutes routes = new AskRoutes(server);
        BY_SERVER.put(server, routes);
        server.route("GET", "api/v1/member_question", true,
                call -> call.param("status") == null ? routes.summary(call) : routes.list(call));
        server.route("POST", "api/v1/member_question", true, routes::ask);
        server.route("GET", "api/v1/member_question/{id}", true, routes::details);
        server.route("PUT", "api/v1/member_question/{answer_id}", true, routes::rate);
    }

    /** A test's own look: copies of the questions of the member with this mobile (paid or not), oldest first. */
    public static JsonArray questionsOf(ApiServer server, String mobile) {
        synchronized (server) {
            JsonArray list = new JsonArray();
            for (JsonObject question : BY_SERVER.get(server).questions) {
                ApiServer.Member owner = BY_SERVER.get(server).owners.get(question);
                if (mobile.equals(ApiServer.str(owner.info, "mobile"))) {
                    list.add(question.deepCopy());
                }
            }
            return list;
        }
    }

    /** HttpAskHomeModel: the price of a question and the member's paid questions in progress and ended. */
    private JsonObject summary(ApiServer.Call call) {
        int ing = 0;
        int end = 0;
        for (JsonObject question : visible(call.member)) {
            if (question.get("status").getAsInt() == 1) {
                ing++;
            } else {
                end++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("price", price());
        info.addProperty("ing", String.valueOf(ing));
        info.addProperty("end", String.valueOf(end));
        return ApiServer.ok(info);
    }

    /** List<HttpAskListModel> of status all|ing|end: in progress first, newest first within a state; paged. */
    private JsonObject list(ApiServer.Call call) {
        String status = call.param("status");
        int wanted = "all".equals(status) ? 0 : "ing".equals(status) ? 1 : "end".equals(status) ? 2 : -1;
        if (wanted < 0) {
            return ApiServer.fail(400, "状态错误");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int state = 1; state <= 2; state++) {
            List<JsonObject> mine = visible(call.member);
            for (int i = mine.size() - 1; i >= 0; i--) {
                int questionStatus = mine.get(i).get("status").getAsInt();
                if (questionStatus == state && (wanted == 0 || wanted == state)) {
                    rows.add(mine.get(i));
                }
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject question : page(rows, call)) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "content", "status", "create_time", "new_answer"}) {
                row.add(key, question.get(key));
            }
            page.add(row);
        }
        return ApiServer.ok(page);
    }

    /**
     * Multipart question, pay_type, [order_sn], file[i] → HttpPayForModel{order_sn, prepay_id}. An order_sn naming
     * the member's unpaid question order asks again on that order; otherwise a new unpaid order is made.
     */
    private JsonObject ask(ApiServer.Call call) {
        String content = call.param("question");
        String payType = call.param("pay_type");
        if (content == null || content.trim().isEmpty()) {
            return ApiServer.fail(400, "请输入问题");
        }
        if (!Arrays.asList(PAY_TYPES).contains(payType)) {
            return ApiServer.fail(400, "请选择支付方式");
        }
        if (call.files.size() > MAX_IMAGES) {
            return ApiServer.fail(400, "最多上传" + MAX_IMAGES + "张图片");
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < 10; i++) {
            ApiServer.Part file = call.files.get("file[" + i + "]");
            if (file != null) {
                images.add(server.keepFile(file));
            }
        }
        String orderSn = call.param("order_sn");
        JsonObject order = orderSn == null ? null : server.orders.find(orderSn, call.member);
        JsonObject question = null;
        if (order != null && "question".equals(ApiServer.str(order, "order_type")) && !server.orders.isPaid(orderSn)) {
            question = byId(call.member, ApiServer.str(order, "question_id"));
            order.addProperty("pay_type", payType);
        } else {
            order = server.orders.create(call.member, "question", "付费提问", Double.parseDouble(price()), payType);
        }
        if (question == null) {
            question = new JsonObject();
            question.addProperty("id", nextQuestionId++);
            question.addProperty("order_sn", ApiServer.str(order, "order_sn"));
            question.addProperty("create_time", (int) (System.currentTimeMillis() / 1000));
            questions.add(question);
            owners.put(question, call.member);
            order.addProperty("question_id", question.get("id").getAsInt());
        }
        question.addProperty("content", content);
        question.add("image", images);
        question.addProperty("status", 1);
        question.addProperty("new_answer", 1);
        question.add("answers", answers(content));
        return ApiServer.ok(Orders.payFor(order, payType));
    }

    /** HttpAskDetailsModel of a paid question of the member, its answers paged; reading it clears new_answer. */
    private JsonObject details(ApiServer.Call call) {
        JsonObject question = byId(call.member, call.param("id"));
        if (question == null || !server.orders.isPaid(ApiServer.str(question, "order_sn"))) {
            return ApiServer.fail(404, "问题不存在");
        }
        question.addProperty("new_answer", 0);
        List<JsonObject> answers = new ArrayList<JsonObject>();
        for (JsonElement answer : question.getAsJsonArray("answers")) {
            answers.add(answer.getAsJsonObject());
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", ApiServer.str(question, "id"));
        info.add("content", question.get("content"));
        info.addProperty("answer_num", String.valueOf(answers.size()));
        info.add("image", question.get("image"));
        JsonArray list = new JsonArray();
        for (JsonObject answer : page(answers, call)) {
            list.add(answer.deepCopy());
        }
        info.add("answer_list", list);
        return ApiServer.ok(info);
    }

    /** Rates an answer of the member's paid question once: status 2 (satisfied) or 3; all rated ends the question. */
    private JsonObject rate(ApiServer.Call call) {
        String status = call.param("status");
        if (!"2".equals(status) && !"3".equals(status)) {
            return ApiServer.fail(400, "评价错误");
        }
        for (JsonObject question : visible(call.member)) {
            boolean open = false;
            JsonObject rated = null;
            for (JsonElement element : question.getAsJsonArray("answers")) {
                JsonObject answer = element.getAsJsonObject();
                if (answer.get("answer_id").getAsString().equals(call.param("answer_id"))) {
                    if (!"1".equals(ApiServer.str(answer, "status"))) {
                        return ApiServer.fail(400, "已评价过该回答");
                    }
                    answer.addProperty("status", status);
                    rated = answer;
                }
                open |= "1".equals(ApiServer.str(answer, "status"));
            }
            if (rated != null) {
                question.addProperty("status", open ? 1 : 2);
                return ApiServer.ok(new JsonObject(), "评价成功");
            }
        }
        return ApiServer.fail(404, "回答不存在");
    }

    // ---------------------------------------------------------------- helpers

    /** Each expert's answer: the first topic whose keyword the question names, else the expert's default. */
    private JsonArray answers(String content) {
        JsonArray answers = new JsonArray();
        if (!seed.has("experts")) {
            return answers;
        }
        for (JsonElement element : seed.getAsJsonArray("experts")) {
            JsonObject expert = element.getAsJsonObject();
            String text = ApiServer.str(expert, "default");
            outer:
            for (JsonElement topic : expert.getAsJsonArray("topics")) {
                for (JsonElement keyword : topic.getAsJsonObject().getAsJsonArray("keywords")) {
                    if (content.contains(keyword.getAsString())) {
                        text = ApiServer.str(topic.getAsJsonObject(), "answer");
                        break outer;
                    }
                }
            }
            JsonObject manager = new JsonObject();
            manager.add("real_name", expert.get("real_name"));
            manager.add("file_path", expert.get("file_path"));
            JsonObject answer = new JsonObject();
            answer.add("manager", manager);
            answer.addProperty("content", text);
            answer.addProperty("answer_id", String.valueOf(nextAnswerId++));
            answer.addProperty("status", "1");
            answers.add(answer);
        }
        return answers;
    }

    /** The member's questions whose order is paid, oldest first. */
    private List<JsonObject> visible(ApiServer.Member member) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject question : questions) {
            if (owners.get(question) == member && server.orders.isPaid(ApiServer.str(question, "order_sn"))) {
                list.add(question);
            }
        }
        return list;
    }

    private JsonObject byId(ApiServer.Member member, String id) {
        for (JsonObject question : questions) {
            if (owners.get(question) == member && question.get("id").getAsString().equals(id)) {
                return question;
            }
        }
        return null;
    }

    /** The rows of the page named by the page parameter (from 1), page_size rows a page. */
    private List<JsonObject> page(List<JsonObject> rows, ApiServer.Call call) {
        int size = seed.has("page_size") ? seed.get("page_size").getAsInt() : 10;
        int page;
        try {
            page = Math.max(1, Integer.parseInt("" + call.param("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private String price() {
        return seed.has("price") ? ApiServer.str(seed, "price") : "0.00";
    }
}
