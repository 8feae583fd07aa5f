// Working replacement for the app's HTTP API (http/ApiService): a small server on the JDK's HttpServer, bound to
// 127.0.0.1 only, keeping its state in memory and seeded from stubs/server/data.json. Every reply is the envelope
// {code, msg, data} (code 200 = success) sent with HTTP status 200, because the app reads the code from the body;
// only an unknown path gets HTTP 404 (envelope code 404), and a refused token unauthorizedStatus.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API's stand-in. {@code new ApiServer(0).start()} serves on a free loopback port; point the app at
 * {@link #url()} with the system property jjs.api.url. Run alone with {@link #main(String[])}.
 * <p>
 * Paths are kept in a route table (method + path pattern with {name} placeholders); later jobs add theirs
 * in {@link #addRoutes()}.
 */
public class ApiServer {

    /** System property naming the data file; without it the file is read from DEFAULT_DATA. */
    public static final String DATA_PROPERTY = "jjs.api.data";
    /** The data file, relative to the working directory (the project root). */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** Answers one request: returns the envelope, built with ok(...) or fail(...). */
    public interface Handler {
        JsonObject handle(Call call) throws IOException;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    /** The seed content of data.json; route files of other areas read their part of it. */
    final JsonObject data;
    private final List<Route> routes = new ArrayList<Route>();

    final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    private final Map<String, Member> accessTokens = new HashMap<String, Member>();
    private final Map<String, Member> refreshTokens = new HashMap<String, Member>();
    /** Live codes: mobile or e-mail -> option -> code. */
    private final Map<String, Map<String, String>> codes = new HashMap<String, Map<String, String>>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Part> files = new HashMap<String, Part>();
    /** Orders of every kind (service, goods, course, question), shared by the areas that create and list them. */
    public final Orders orders = new Orders(this);
    /** HTTP status of a refused token's reply (envelope code 401); a test sets 401 for a server that sends it. */
    public volatile int unauthorizedStatus = 200;
    private int nextMemberId = 1;
    private int nextFileId = 1;

    public ApiServer(int port) throws IOException {
        String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        if (data.has("members")) {
            for (JsonElement seed : data.getAsJsonArray("members")) {
                JsonObject info = seed.getAsJsonObject().deepCopy();
                Member member = newMember();
                member.password = take(info, "password");
                member.uid = take(info, "uid");
                member.platform = take(info, "platform");
                for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                    member.info.add(field.getKey(), field.getValue());
                }
                updateBmiAndBodyFat(member.info);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", exchange -> dispatch(exchange));
        addRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer(port).start();
        System.out.println("[api] serving on " + server.url() + " (start the app with -Djjs.api.url=" + server.url() + ")");
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- test hooks

    /** The last code sent to this mobile or e-mail (any option), or null. */
    public synchronized String lastCode(String mobileOrEmail) {
        return lastCodes.get(mobileOrEmail);
    }

    /** Makes the access tokens of the member with this mobile dead. */
    public synchronized void expire(String mobile) {
        accessTokens.values().removeIf(member -> mobile.equals(str(member.info, "mobile")));
    }

    /** Makes every refresh token dead, so the next refresh is refused. */
    public synchronized void expireRefreshTokens() {
        refreshTokens.clear();
    }

    /** A copy of what is stored for the member with this mobile (profile fields plus password), or null. */
    public synchronized JsonObject member(String mobile) {
        Member member = byMobile(mobile);
        if (member == null) {
            return null;
        }
        JsonObject copy = member.info.deepCopy();
        copy.addProperty("password", member.password);
        return copy;
    }

    /** The member with this mobile, for a test's own setup (e.g. orders.create), or null. */
    public synchronized Member memberByMobile(String mobile) {
        return byMobile(mobile);
    }

    /** Keeps an uploaded file and returns the URL it is served at (GET files/NAME). */
    synchronized String keepFile(Part file) {
        int id = nextFileId++;
        String name = id + "_" + ("" + file.filename).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, file);
        return url() + "files/" + name;
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        route("PUT", "api/v1/token/refresh", false, this::refreshToken);
        route("POST", "api/v1/sms_code", false, this::sendSmsCode);
        route("POST", "api/v1/email_code", false, this::sendEmailCode);
        route("POST", "api/v1/login", false, this::login);
        route("POST", "api/oauth/login", false, this::thirdLogin);
        route("PUT", "api/v1/login/{phone}", false, this::setPassword);
        route("GET", "api/v1/page/{type}", false, this::page);
        route("GET", "api/v1/member", true, this::memberProfile);
        route("POST", "api/v1/member", true, this::updateMember);
        orders.addRoutes();
        OrderRoutes.add(this);
        ServiceRoutes.add(this);
        AskRoutes.add(this);
        FoodNewsRoutes.add(this);
        CourseRoutes.add(this);
        MallRoutes.add(this);
        HomeRoutes.add(this);
        ShareRoutes.add(this);
        MeetCaseRoutes.add(this);
        ImRoutes.add(this);
    }

    /** Adds a path; with auth the request must carry a live access token in User-Token (else code 401). */
    public void route(String method, String template, boolean auth, Handler handler) {
        routes.add(new Route(method, template, auth, handler));
    }

    private JsonObject refreshToken(Call call) {
        Member member = refreshTokens.get(call.header("User-Refresh-Token"));
        if (member == null) {
            return fail(401, "请重新登录");
        }
        return ok(wrap(issueTokens(member)));
    }

    private JsonObject sendSmsCode(Call call) {
        String mobile = call.param("mobile");
        if (empty(mobile)) {
            return fail(400, "请输入手机号");
        }
        return issueCode("SMS", mobile, call.param("option"));
    }

    private JsonObject sendEmailCode(Call call) {
        String email = call.param("email");
        if (empty(email)) {
            return fail(400, "请输入邮箱");
        }
        return issueCode("E-mail", email, call.param("option"));
    }

    private JsonObject login(Call call) {
        String mobile = call.param("mobile");
        if (empty(mobile)) {
            return fail(400, "请输入手机号");
        }
        Member member = byMobile(mobile);
        boolean isNew = false;
        String smsCode = call.param("sms_code");
        String password = call.param("password");
        if (!empty(smsCode)) {
            if (!checkCode(mobile, "login", smsCode)) {
                return fail(400, "验证码错误");
            }
            if (member == null) {
                member = newMember();
                member.info.addProperty("mobile", mobile);
                isNew = true;
            }
        } else if (!empty(password)) {
            if (member == null || member.password == null || !member.password.equals(password)) {
                return fail(400, "手机号或密码错误");
            }
        } else {
            return fail(400, "请输入验证码或密码");
        }
        return ok(loginData(member, isNew), "登录成功");
    }

    private JsonObject thirdLogin(Call call) {
        String uid = call.param("uid");
        String platform = "" + call.param("platform");
        if (empty(uid)) {
            return fail(400, "缺少第三方账号信息");
        }
        Member member = null;
        for (Member each : members.values()) {
            if (uid.equals(each.uid) && platform.equals(each.platform)) {
                member = each;
            }
        }
        boolean isNew = member == null;
        if (isNew) {
            member = newMember();
            member.uid = uid;
            member.platform = platform;
        }
        return ok(loginData(member, isNew), "登录成功");
    }

    private JsonObject setPassword(Call call) {
        String phone = call.param("phone");
        Member member = byMobile(phone);
        if (member == null) {
            return fail(400, "该手机号未注册");
        }
        String password = call.param("password");
        if (empty(password)) {
            return fail(400, "请输入新密码");
        }
        if (!checkCode(phone, "set_password", call.param("sms_code"))) {
            return fail(400, "验证码错误");
        }
        member.password = password;
        return ok(new JsonObject(), "修改成功");
    }

    private JsonObject page(Call call) {
        JsonObject pages = data.has("pages") ? data.getAsJsonObject("pages") : new JsonObject();
        JsonElement page = pages.get(call.param("type"));
        if (page == null) {
            return fail(404, "页面不存在");
        }
        return ok(wrap(page.deepCopy()));
    }

    /** The stored member, with service: the card of the member's paid service order ("" while there is none). */
    private JsonObject memberProfile(Call call) {
        JsonObject info = call.member.info.deepCopy();
        JsonObject card = orders.paidService(call.member);
        info.addProperty("service", card == null ? "" : str(card, "name"));
        return ok(wrap(info));
    }

    /** Checks every code and value first, then stores the fields sent (empty values leave a field as it was). */
    private JsonObject updateMember(Call call) {
        Member member = call.member;
        String mobile = call.param("mobile");
        boolean newMobile = !empty(mobile) && !mobile.equals(str(member.info, "mobile"));
        if (newMobile) {
            Member other = byMobile(mobile);
            if (other != null) {
                return fail(400, "该手机号已被其他账号绑定");
            }
            if (!checkCode(mobile, null, call.param("code"))) {
                return fail(400, "验证码错误");
            }
        }
        String email = call.param("email");
        if (!empty(email) && call.param("email_code") != null && !checkCode(email, null, call.param("email_code"))) {
            return fail(400, "验证码错误");
        }
        Integer sex = number(call.param("sex"));
        Integer identity = number(call.param("identity"));
        if ((!empty(call.param("sex")) && sex == null) || (!empty(call.param("identity")) && identity == null)) {
            return fail(400, "参数错误");
        }

        if (newMobile) {
            member.info.addProperty("mobile", mobile);
        }
        if (!empty(call.param("password"))) {
            member.password = call.param("password");
        }
        if (sex != null) {
            member.info.addProperty("sex", sex);
        }
        if (identity != null) {
            member.info.addProperty("identity", identity);
        }
        String[][] fields = {{"realname", "realname"}, {"email", "email"}, {"birth_time", "birth_time"},
                {"height", "height"}, {"weight", "current_weight"}, {"target_weight", "target_weight"},
                {"waistline", "waistline"}, {"hipline", "hipline"}};
        for (String[] field : fields) {
            String value = call.param(field[0]);
            if (!empty(value)) {
                member.info.addProperty(field[1], value);
            }
        }
        updateBmiAndBodyFat(member.info);
        Part file = call.files.get("file");
        if (file != null) {
            int id = nextFileId++;
            String name = id + "_" + ("" + file.filename).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, file);
            member.info.addProperty("image", url() + "files/" + name);
            member.info.addProperty("image_id", id);
        }
        return ok(wrap(member.info.deepCopy()), "修改成功");
    }

    // ---------------------------------------------------------------- members, tokens, codes

    private Member newMember() {
        Member member = new Member();
        member.id = nextMemberId++;
        if (data.has("member_defaults")) {
            member.info = data.getAsJsonObject("member_defaults").deepCopy();
        }
        member.info.addProperty("im_accid", "jjs" + member.id);
        member.info.addProperty("im_token", token());
        members.put(member.id, member);
        return member;
    }

    private Member byMobile(String mobile) {
        for (Member member : members.values()) {
            if (mobile != null && mobile.equals(str(member.info, "mobile"))) {
                return member;
            }
        }
        return null;
    }

    /** UserModel: info{access_token, refresh_token, is_new}, memberInfo{the profile}. */
    private JsonObject loginData(Member member, boolean isNew) {
        JsonObject info = issueTokens(member);
        info.addProperty("is_new", isNew);
        JsonObject result = new JsonObject();
        result.add("info", info);
        result.add("memberInfo", member.info.deepCopy());
        return result;
    }

    /**
     * A new token pair {access_token, refresh_token}. Earlier pairs stay live (other devices, and several requests
     * of the app refreshing at the same time); only the test hooks make tokens dead.
     */
    private JsonObject issueTokens(Member member) {
        JsonObject pair = new JsonObject();
        pair.addProperty("access_token", token());
        pair.addProperty("refresh_token", token());
        accessTokens.put(str(pair, "access_token"), member);
        refreshTokens.put(str(pair, "refresh_token"), member);
        return pair;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private JsonObject issueCode(String kind, String target, String option) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        Map<String, String> byOption = codes.get(target);
        if (byOption == null) {
            byOption = new HashMap<String, String>();
            codes.put(target, byOption);
        }
        byOption.put("" + option, code);
        lastCodes.put(target, code);
        // The code is only printed to standard output and kept in memory, and nothing is sent by
        // SMS or e-mail, so a test reads it back with lastCode.
        System.out.println("[api] " + kind + " code for " + target + " (" + option + "): " + code);
        return ok(new JsonArray(), "验证码已发送");
    }

    /** True when the code was sent to the target for this option (any option when null); a code is used once. */
    boolean checkCode(String target, String option, String code) {
        Map<String, String> byOption = codes.get(target);
        if (byOption == null || empty(code)) {
            return false;
        }
        Iterator<Map.Entry<String, String>> it = byOption.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if ((option == null || option.equals(entry.getKey())) && code.equals(entry.getValue())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * bmi from height (cm) and current_weight (kg); then body_fat (%) from bmi, the age that birth_time (y-M-d) gives
     * and sex (2 is male, as SetSexFragment sends), by Deurenberg's adult estimate 1.2 bmi + 0.23 age - 10.8 male - 5.4.
     */
    private static void updateBmiAndBodyFat(JsonObject info) {
        String height = str(info, "height");
        String weight = str(info, "current_weight");
        String birth = str(info, "birth_time");
        try {
            if (height != null && weight != null && Float.parseFloat(height) > 0) {
                float meters = Float.parseFloat(height) / 100f;
                float bmi = Float.parseFloat(weight) / (meters * meters);
                info.addProperty("bmi", String.format(Locale.US, "%.1f", bmi));
                if (birth != null && info.has("sex")) {
                    String[] date = birth.split("-");
                    int age = Period.between(LocalDate.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                            Integer.parseInt(date[2])), LocalDate.now()).getYears();
                    int male = info.get("sex").getAsInt() == 2 ? 1 : 0;
                    info.addProperty("body_fat", String.format(Locale.US, "%.1f", 1.2 * bmi + 0.23 * age - 10.8 * male - 5.4));
                }
            }
        } catch (NumberFormatException | DateTimeException | ArrayIndexOutOfBoundsException e) {
            // not numbers or no date: the stored figures stay as they were
        }
    }

    // ---------------------------------------------------------------- envelope and JSON helpers

    public static JsonObject ok(JsonElement data) {
        return ok(data, "success");
    }

    public static JsonObject ok(JsonElement data, String msg) {
        JsonObject envelope = fail(200, msg);
        envelope.add("data", data);
        return envelope;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        return envelope;
    }

    /** {info: value}, the shape of most replies. */
    public static JsonObject wrap(JsonElement info) {
        JsonObject result = new JsonObject();
        result.add("info", info);
        return result;
    }

    public static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String take(JsonObject object, String key) {
        String value = str(object, key);
        object.remove(key);
        return value;
    }

    /** Rows a page of the lists that the app pages. */
    static final int PAGE_SIZE = 10;

    /** The page the request asks for (query "page", from 1; the first when absent) of these rows. */
    static JsonArray page(Call call, Iterable<? extends JsonElement> rows) {
        Integer page = number(call.param("page"));
        int from = ((page == null || page < 1) ? 0 : page - 1) * PAGE_SIZE;
        JsonArray result = new JsonArray();
        int index = 0;
        for (JsonElement row : rows) {
            if (index >= from && index < from + PAGE_SIZE) {
                result.add(row);
            }
            index++;
        }
        return result;
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    static Integer number(String value) {
        try {
            return empty(value) ? null : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                if ("GET".equals(method) && path.startsWith("files/") && files.containsKey(path.substring(6))) {
                    byte[] bytes = files.get(path.substring(6)).bytes;
                    String type = URLConnection.guessContentTypeFromName(path);
                    exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                    send(exchange, 200, bytes);
                    return;
                }
                for (Route route : routes) {
                    Matcher matcher = route.pattern.matcher(path);
                    if (route.method.equals(method) && matcher.matches()) {
                        Call call = new Call(exchange, body);
                        for (int i = 0; i < route.names.size(); i++) {
                            call.path.put(route.names.get(i), matcher.group(i + 1));
                        }
                        JsonObject reply;
                        if (route.auth && (call.member = accessTokens.get(call.header("User-Token"))) == null) {
                            reply = fail(401, "登录信息超时");
                        } else {
                            reply = route.handler.handle(call);
                        }
                        System.out.println("[api] " + method + " /" + path + " -> " + reply.get("code"));
                        sendJson(exchange, reply.get("code").getAsInt() == 401 ? unauthorizedStatus : 200, reply);
                        return;
                    }
                }
            }
            System.out.println("[api] " + method + " /" + path + " -> 404");
            sendJson(exchange, 404, fail(404, "Not Found"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, fail(500, "" + e));
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject envelope) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (empty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to fields, parts with a filename to files (by part name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Part> files) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return;
            }
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                byte[] content = Arrays.copyOfRange(body, Math.min(headerEnd + 4, end), end);
                if (name != null && filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.bytes = content;
                    files.put(name, part);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + delimiter.length;
        }
    }

    private static String headerParam(String headers, String name) {
        Matcher matcher = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- types

    /** One request: its headers, path placeholders, query, form or multipart fields and files. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, String> path = new HashMap<String, String>();
        public final Map<String, String> query = new HashMap<String, String>();
        public final Map<String, String> form = new HashMap<String, String>();
        public final Map<String, Part> files = new HashMap<String, Part>();
        /** The member named by User-Token on routes that need one. */
        public Member member;

        Call(HttpExchange exchange, byte[] body) throws IOException {
            this.exchange = exchange;
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
            String type = "" + exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.toLowerCase(Locale.US).startsWith("multipart/") && boundary.find()) {
                parseMultipart(body, boundary.group(1), form, files);
            } else if (type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** A form (or multipart text) field, else a query parameter, else a path placeholder. */
        public String param(String name) {
            if (form.containsKey(name)) {
                return form.get(name);
            }
            return query.containsKey(name) ? query.get(name) : path.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A member: password (in the form the app sends it), third-party uid + platform, profile fields. */
    public static class Member {
        public int id;
        public String password;
        public String uid;
        public String platform;
        /** The profile as the app reads it (HttpUserDetailsModel.InfoBean / UserModel.MemberInfoBean). */
        public JsonObject info = new JsonObject();
    }

    /** An uploaded file part. */
    public static class Part {
        public String filename;
        public byte[] bytes;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<String>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher matcher = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (matcher.find()) {
                regex.append(Pattern.quote(template.substring(last, matcher.start()))).append("([^/]+)");
                names.add(matcher.group(1));
                last = matcher.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }
}
