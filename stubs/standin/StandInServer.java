// Stand-in for the app's server, which can't be had: a small working replacement on
// com.sun.net.httpserver. Its state lives in memory, loaded at start from seed.json beside this
// class; every reply is computed from that state and the request. Any host, GET or POST; params
// from the query, a urlencoded form or a multipart body; paths matched without regard to case.
// Run: java -cp <classes>:gson.jar standin.StandInServer <port>  (runs until killed).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {
    private static final Charset U = StandardCharsets.UTF_8;
    private static final int BAD = 100001;   // a request the server refuses (shown as retMsg)

    /** One request: the path (lower case, no leading '/'), params, cookies, an uploaded file. */
    static class Req {
        String path, rawPath;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();
        byte[] file;
        String fileName;

        String p(String k) { String v = p.get(k); return v == null ? "" : v; }

        int n(String k, int def) {
            try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    /** Ends a call with a retCode other than 0. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { JsonElement on(Req r); }

    private final HttpServer server;
    private final JsonObject db, cfg;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> pics = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // sid -> uid
    private final Map<String, JsonObject> sms = new HashMap<>();    // tel -> {code, vssid}
    private final Random rnd = new Random();
    private long nextId = 100000;

    private StandInServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), U)) {
            db = dates(JsonParser.parseReader(in)).getAsJsonObject();
        }
        cfg = db.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("pictures").entrySet()) {
            pics.put(e.getKey(), paint(e.getValue().getAsString()));
        }
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        System.out.println("[standin] listening on " + start(Integer.parseInt(args[0])).url());
    }

    // ---- accessors for tests: live state, not copies ----

    /** The last SMS code sent to the phone (what the SMS gateway would have delivered). */
    public synchronized String lastSmsCode(String tel) { return s(sms.get(tel), "code"); }

    /** A login's record (with its nested apply, coach and bank objects), or null. */
    public synchronized JsonObject user(String tel) { return find("users", "tel", tel); }

    /** A table of the state: deals, customers, skus, evals, logs, punches, feedback, batches... */
    public synchronized JsonArray table(String name) { return db.getAsJsonArray(name); }

    /** How many calls a path (lower case, no leading '/') has answered. */
    public synchronized int hits(String path) { return hits.getOrDefault(path.toLowerCase(), 0); }

    /** The server's settings: version, price ranges, protocol switch... */
    public synchronized JsonObject config() { return cfg; }

    /** An uploaded or seeded picture by name, or null. */
    public synchronized byte[] picture(String name) { return pics.get(name); }

    // ---- HTTP ----

    private void exchange(HttpExchange x) throws IOException {
        try {
            Req r = parse(x);
            // A picture URL may carry thumbnail parameters after '@' (the coach page cuts them off for the big picture).
            byte[] pic = pics.get(r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1).replaceAll("(@|%40).*", ""));
            Handler h = routes.get(r.path);
            if (pic != null) {
                boolean png = pic.length > 1 && pic[1] == 'P';
                send(x, 200, png ? "image/png" : "image/jpeg", pic);
                return;
            }
            if (h == null) {
                send(x, 404, "text/plain", ("no such path: " + r.rawPath).getBytes(U));
                return;
            }
            JsonObject out;
            synchronized (this) {
                hits.merge(r.path, 1, Integer::sum);
                try {
                    out = env(0, "", h.on(r));
                } catch (Fail f) {
                    out = env(f.code, f.getMessage(), null);
                }
            }
            if (r.p.containsKey("request_timestamp")) out.addProperty("request_timestamp", r.p("request_timestamp"));
            for (String c : r.setCookies) x.getResponseHeaders().add("Set-Cookie", c);
            send(x, 200, "application/json;charset=utf-8", out.toString().getBytes(U));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(U));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, data.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data);
        }
    }

    private static JsonObject env(int code, String msg, JsonElement body) {
        return obj("head", obj("retCode", code, "retMsg", msg), "body", body);
    }

    private static Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.rawPath = x.getRequestURI().getRawPath();
        r.path = r.rawPath.replaceAll("^/+|/+$", "").toLowerCase();
        form(x.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(x.getRequestBody());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, U), r.p);
        }
        List<String> cookies = x.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String q, Map<String, String> into) {
        if (q == null) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts become params, a part with a filename is the upload. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(U);
        int i = indexOf(b, sep, 0);
        while (i >= 0) {
            int start = i + sep.length + 2;
            int next = indexOf(b, sep, start);
            int head = indexOf(b, "\r\n\r\n".getBytes(U), start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(b, start, head - start, U);
            byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(h);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(h);
            if (file.find()) {
                r.file = data;
                r.fileName = file.group(1);
            } else if (name.find()) {
                r.p.put(name.group(1), new String(data, U));
            }
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers over the JSON state ----

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long l(JsonObject o, String k) { return num(s(o, k)); }

    private static long num(String v) {
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement || v == null) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray arr(Collection<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o != null && o.has(k)) c.add(k, o.get(k).deepCopy());
        return c;
    }

    /** A copy without the internal fields (names starting with '_'). */
    private static JsonObject view(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String table, String k, String v) {
        for (JsonObject o : rows(table)) if (!v.isEmpty() && s(o, k).equals(v)) return o;
        return null;
    }

    private <T> T must(T o) {
        if (o == null) throw new Fail(110002, "暂无数据");
        return o;
    }

    private String id() { return String.valueOf(nextId++); }

    /** 1-based paging: {page, num, sum, <key>: the page's rows}. */
    private static JsonObject page(Req r, List<? extends JsonElement> all, int num, String key) {
        int page = Math.max(1, r.n("page", 1));
        num = Math.max(1, r.n("num", num));
        int from = Math.min(all.size(), (page - 1) * num), to = Math.min(all.size(), from + num);
        return obj("page", page, "num", num, "sum", all.size(), key, arr(all.subList(from, to)));
    }

    private static List<String> split(String s, String sep) {
        List<String> l = new ArrayList<>();
        for (String part : s.split(Pattern.quote(sep))) if (!part.trim().isEmpty()) l.add(part);
        return l;
    }

    /** The first ';' field of each "||" entry, joined by "||": names out of "name;id" lists. */
    private static String names(String list) {
        StringBuilder b = new StringBuilder();
        for (String e : split(list, "||")) b.append(b.length() == 0 ? "" : "||").append(e.split(";")[0]);
        return b.toString();
    }

    private String img(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : s(cfg, "img_host") + name;
    }

    /** The thumbnail URL of a picture: its URL with thumbnail parameters after '@'. */
    private static String thumb(String url) { return url.isEmpty() ? url : url + "@200w_200h_1e_1c"; }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static Calendar cal(long sec) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(sec * 1000);
        return c;
    }

    /** Whether the time lies in the current week (Calendar.WEEK_OF_YEAR) or month (Calendar.MONTH). */
    private static boolean current(long sec, int field) {
        Calendar a = cal(sec), b = cal(now());
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(field) == b.get(field);
    }

    private static String day(long sec) { return new SimpleDateFormat("yyyy.MM.dd").format(sec * 1000); }

    /** Seed strings "@+Nd" / "@-Nd" become unix seconds of local midnight N days from today. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(dates(f.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("@[+-]\\d+d")) {
            String v = e.getAsString();
            return new JsonPrimitive(String.valueOf(today() + 86400L * Integer.parseInt(v.substring(1, v.length() - 1))));
        }
        return e;
    }

    /** A plain picture of one colour, standing in for a photo the seed names. */
    private static byte[] paint(String color) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the domain: session, users, coaches, deals ----

    /** The logged-in user from the uid/sid cookies, or retCode 110000. */
    private JsonObject me(Req r) {
        String uid = r.cookies.get("uid"), sid = r.cookies.get("sid");
        JsonObject u = uid == null ? null : find("users", "uid", uid);
        if (u == null || sid == null || !uid.equals(sessions.get(sid))) throw new Fail(110000, "请重新登录");
        return u;
    }

    private String cityName(String cityId) {
        for (JsonObject c : rows("cities")) if (s(c, "city_id").equals(cityId)) return s(c, "city_name");
        return "";
    }

    private JsonObject userView(JsonObject u) {
        JsonObject o = copy(u, "uid", "cid", "name", "age", "gender", "city_id", "email", "head_pic_url", "tel");
        o.addProperty("city_name", cityName(s(u, "city_id")));
        o.addProperty("head_pic_url_full_path", img(s(u, "head_pic_url")));
        o.addProperty("pic_fix", s(cfg, "img_host"));
        return o;
    }

    private static final String[] APPLY = {"apply_id", "apply_attr", "state", "state_msg", "award_pic_list", "apply_time",
            "coach_level", "city_id", "gender", "age", "height", "weight", "head_pic_url", "train_age", "teach_charact", "major",
            "name", "idcard", "idcard_pic", "college", "experience", "train_flag", "idcard_name", "edu", "train_record_pic",
            "signature", "desc", "referrer"};
    private static final String[] FORM = {"head_pic", "name", "gender", "age", "height", "weight", "city_id", "desc", "signature",
            "edu", "college", "major", "coach_level", "train_flag", "train_age", "experience", "idcard_pic", "idcard", "referrer", "charact"};
    private static final String[] PROFILE = {"name", "gender", "age", "height", "weight", "city_id", "train_flag", "train_age",
            "coach_level", "experience", "teach_charact", "head_pic_url", "signature", "desc", "idcard"};

    private static JsonObject apply(JsonObject u) {
        return u.has("apply") ? u.getAsJsonObject("apply") : obj("state", "0");
    }

    /** The application as the app reads it: the coach's profile overlaid by the application. */
    private JsonObject applyView(JsonObject u) {
        JsonObject o = copy(u.getAsJsonObject("coach"), APPLY);
        merge(o, copy(apply(u), APPLY));
        o.addProperty("user_id", s(u, "uid"));
        o.addProperty("phone", s(u, "tel"));
        if (o.has("city_id")) o.addProperty("city_name", cityName(s(o, "city_id")));
        o.addProperty("head_pic_url_full_path", img(s(o, "head_pic_url")));
        return o;
    }

    /** The coach profile of an approved user (state 2 or 5), made from the application if new. */
    private JsonObject coachOf(JsonObject u) {
        String st = s(apply(u), "state");
        if (!st.equals("2") && !st.equals("5")) return null;
        if (!u.has("coach")) u.add("coach", copy(apply(u), PROFILE));
        return u.getAsJsonObject("coach");
    }

    private JsonObject coach(JsonObject u) {
        JsonObject c = coachOf(u);
        if (c == null) throw new Fail(110002, "您还不是教练");
        return c;
    }

    private JsonObject coachView(JsonObject u) {
        JsonObject c = coach(u), o = view(cfg.getAsJsonObject("coach_defaults"));
        merge(o, view(c));
        String cid = s(u, "cid");
        o.addProperty("coach_id", cid);
        o.addProperty("state", s(apply(u), "state"));
        o.addProperty("phone", s(u, "tel"));
        o.addProperty("city_name", cityName(s(o, "city_id")));
        o.addProperty("head_pic_url_full_path", thumb(img(s(o, "head_pic_url"))));
        o.addProperty("business_card_pic", img(s(o, "business_card_pic")));
        o.addProperty("pic_fix", s(cfg, "img_host"));
        List<String> urls = new ArrayList<>();
        for (String p : split(s(o, "pic_list"), "||")) urls.add(thumb(img(p)));
        o.addProperty("pic_list_full_path", String.join("||", urls));
        o.addProperty("fixed_location", names(s(o, "fixed_location_new")));
        if (!s(o, "d2d_zone").isEmpty()) o.addProperty("d2d_location", names(s(o, "d2d_zone")));
        List<JsonObject> done = done(cid);
        Set<String> students = new LinkedHashSet<>();
        int hours = 0;
        for (JsonObject d : done) { hours += hours(d); students.add(s(d, "user_id")); }
        o.addProperty("train_count", String.valueOf(done.size()));
        o.addProperty("trian_hour", String.valueOf(hours));
        o.addProperty("student_count", String.valueOf(students.size()));
        o.addProperty("star", star(cid));
        o.add("coachschedule", schedule(u, 14));
        return o;
    }

    private String star(String cid) {
        double sum = 0;
        int n = 0;
        for (JsonObject e : rows("evals")) if (s(e, "coach_id").equals(cid)) { sum += l(e, "star_level"); n++; }
        return n == 0 ? "0" : String.format("%.1f", sum / n);
    }

    /** {coach_id, day0_date, day0..day(n-1)}: 24-bit masks, bit h set = hour h not available. */
    private JsonObject schedule(JsonObject u, int days) {
        JsonObject c = coach(u), o = obj("coach_id", l(u, "cid"), "day0_date", today());
        JsonObject set = c.has("_days") ? c.getAsJsonObject("_days") : new JsonObject();
        JsonArray week = c.getAsJsonArray("_week");
        for (int i = 0; i < days; i++) {
            long date = today() + 86400L * i;
            int wd = (cal(date).get(Calendar.DAY_OF_WEEK) + 5) % 7;
            o.addProperty("day" + i, set.has("" + date) ? set.get("" + date).getAsLong() : week == null ? 0 : week.get(wd).getAsLong());
        }
        return o;
    }

    private List<JsonObject> deals(String cid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : rows("deals")) if (s(d, "coach_id").equals(cid) && !d.has("_deleted")) l.add(d);
        l.sort(Comparator.comparingLong(d -> -(l(d, "train_date") + 3600 * l(d, "start_hour"))));
        return l;
    }

    private static boolean lesson(JsonObject d) { return !s(d, "deal_type").equals("4"); }

    private static boolean in(JsonObject d, String states) { return states.contains(s(d, "deal_state")); }

    private static int hours(JsonObject d) { return (int) (l(d, "end_hour") - l(d, "start_hour") + 1); }

    /** Lessons given (attended, or evaluated). */
    private List<JsonObject> done(String cid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : deals(cid)) if (lesson(d) && in(d, "49")) l.add(d);
        return l;
    }

    private JsonObject deal(JsonObject u, Req r) {
        for (JsonObject d : deals(s(u, "cid"))) if (s(d, "deal_id").equals(r.p("deal_id"))) return d;
        throw new Fail(110002, "订单不存在");
    }

    private JsonObject voucher(String voucherId) {
        for (JsonObject d : rows("deals")) if (!lesson(d) && !voucherId.isEmpty() && s(d, "voucher_id").equals(voucherId)) return d;
        return null;
    }

    private List<JsonObject> voucherLessons(String voucherId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : rows("deals")) {
            if (lesson(d) && !d.has("_deleted") && !in(d, "78") && s(d, "voucher_id").equals(voucherId)) l.add(d);
        }
        return l;
    }

    private int used(String voucherId) {
        int h = 0;
        for (JsonObject d : voucherLessons(voucherId)) h += hours(d);
        return h;
    }

    private static String span(JsonObject d) { return l(d, "start_hour") + ":00-" + (l(d, "end_hour") + 1) + ":00"; }

    private int logState(String dealId, boolean given) { return find("logs", "deal_id", dealId) != null ? 2 : given ? 1 : 0; }

    private JsonObject dealView(JsonObject d) {
        JsonObject o = view(d), cu = find("customers", "user_id", s(d, "user_id"));
        if (cu != null) {
            merge(o, obj("user_name", s(cu, "user_name"), "user_gender", s(cu, "gender"), "user_age", s(cu, "age"),
                    "user_tel", s(cu, "user_tel"), "user_head_pic_url", img(s(cu, "head_pic_url")),
                    "user_head_pic_url_full_path", img(s(cu, "head_pic_url"))));
        }
        long start = l(d, "train_date") + 3600 * l(d, "start_hour");
        o.addProperty("left_time", String.valueOf(in(d, "12") ? Math.max(0, start - now()) : 0));
        o.addProperty("train_date_str", day(l(d, "train_date")));
        o.addProperty("train_time", span(d));
        o.addProperty("pic_fix", s(cfg, "img_host"));
        JsonObject coach = find("users", "cid", s(d, "coach_id"));
        o.addProperty("coach_tel", s(coach, "tel"));
        o.addProperty("coach_cert_id", coach == null ? "" : s(coach.getAsJsonObject("coach"), "idcard"));
        JsonObject v = voucher(s(d, "voucher_id"));
        if (v != null) {
            merge(o, obj("voucher_price", s(v, "voucher_price"), "voucher_hour", s(v, "voucher_hour"),
                    "voucher_stock_hour", String.valueOf(l(v, "voucher_hour") - used(s(v, "voucher_id")))));
        }
        return o;
    }

    private JsonObject custView(JsonObject cu, String type) {
        JsonObject o = copy(cu, "user_id", "user_name", "user_tel", "age", "gender", "sport_log_url");
        o.addProperty("head_pic_url", img(s(cu, "head_pic_url")));
        o.addProperty("type", type.equals("2") ? "课程客户" : "私教客户");
        return o;
    }

    private List<JsonObject> skus(String cid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject k : rows("skus")) if (s(k, "coach_id").equals(cid)) l.add(k);
        return l;
    }

    private JsonObject sku(String key, String value) { return must(find("skus", key, value)); }

    private static List<JsonObject> trainees(JsonObject sku) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement t : sku.getAsJsonArray("_trainees")) l.add(t.getAsJsonObject());
        return l;
    }

    private JsonObject skuView(JsonObject k) {
        JsonObject o = view(k);
        o.addProperty("spu_pic_info", img(s(k, "spu_pic_info")));
        o.addProperty("spu_pic_head", img(s(k, "spu_pic_head")));
        return o;
    }

    /** Pay-out sums of a coach: paid (in a batch in state 3), waiting, this week, this month. */
    private long[] money(String cid) {
        long[] m = new long[4];
        for (JsonObject d : done(cid)) {
            long price = l(d, "deal_price");
            m["3".equals(s(find("batches", "batch_id", s(d, "batch_id")), "state")) ? 0 : 1] += price;
            if (current(l(d, "train_date"), Calendar.WEEK_OF_YEAR)) m[2] += price;
            if (current(l(d, "train_date"), Calendar.MONTH)) m[3] += price;
        }
        return m;
    }

    private JsonObject sendCode(String tel) {
        if (!tel.matches("1\\d{10}")) throw new Fail(BAD, "手机号码格式不正确");
        JsonObject c = obj("code", String.format("%06d", rnd.nextInt(1000000)), "vssid", (int) nextId++);
        sms.put(tel, c);
        // No SMS leaves this server: the code is only printed to standard output and kept in the
        // sms map, where checkCode and lastSmsCode read it.
        System.out.println("[standin] SMS to " + tel + ": verification code " + s(c, "code"));
        return obj("vssid", c.get("vssid"));
    }

    private JsonObject checkCode(Req r) {
        JsonObject c = sms.get(r.p("tel"));
        if (c == null || !s(c, "code").equals(r.p("vcode")) || !s(c, "vssid").equals(r.p("vssid"))) {
            throw new Fail(130003, "验证码错误或已失效");
        }
        return c;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // ---- the handler table: one entry per endpoint path the app calls ----

    private void on(String path, Handler h) { routes.put(path.toLowerCase(), h); }

    private void routes() {
        Handler version = r -> obj("must_update", compareVersions(r.p("version").isEmpty() ? "0" : r.p("version"),
                s(cfg, "min_version")) < 0 ? "1" : "0", "version_new", s(cfg, "version_new"), "download_url", s(cfg, "download_url"));
        on("appconfig/GetVersionInfo", version);
        on("config/GetVersionInfo", version);

        // -- account: login, SMS codes, registration, passwords --
        on("userinfo/login", r -> {
            JsonObject u = find("users", "tel", r.p("tel"));
            if (u == null) throw new Fail(130004, "用户不存在");
            if (!s(u, "passwd").equalsIgnoreCase(r.p("passwd"))) throw new Fail(130005, "密码错误");
            String sid = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
            sessions.put(sid, s(u, "uid"));
            r.setCookies.add("uid=" + s(u, "uid") + "; Path=/");
            r.setCookies.add("sid=" + sid + "; Path=/");
            return userView(u);
        });
        on("userinfo/qqlogin", r -> { throw new Fail(130004, "该QQ账号未绑定用户"); });
        on("userinfo/GetUserinfo", r -> userView(me(r)));
        on("userinfo/UpdateUserinfo", r -> {
            JsonObject u = me(r);
            for (String k : new String[]{"name", "age", "gender", "city_id", "head_pic_url"}) if (r.p.containsKey(k)) u.addProperty(k, r.p(k));
            return userView(u);
        });
        on("userinfo/UpdateLocation", r -> {
            try {
                me(r).add("_location", obj("lon", r.p("lon"), "lat", r.p("lat")));
            } catch (Fail notLoggedIn) {
                // the location of a visitor is not kept
            }
            return new JsonObject();
        });
        on("userinfo/sendRegSms", r -> {
            if (find("users", "tel", r.p("tel")) != null) throw new Fail(130001, "该手机号已注册");
            return sendCode(r.p("tel"));
        });
        on("userinfo/adduser", r -> {
            if (find("users", "tel", r.p("tel")) != null) throw new Fail(130001, "该手机号已注册");
            checkCode(r);
            if (r.p("passwd").isEmpty()) throw new Fail(130005, "请设置密码");
            sms.remove(r.p("tel"));
            String tel = r.p("tel");
            JsonObject u = obj("uid", id(), "cid", id(), "tel", tel, "passwd", r.p("passwd").toLowerCase(),
                    "name", "新用户" + tel.substring(tel.length() - 4), "gender", "", "age", "", "email", "", "head_pic_url", "", "_tag", r.p("tag"));
            db.getAsJsonArray("users").add(u);
            return obj("uid", s(u, "uid"));
        });
        on("userinfo/SendPasswdSms", r -> {
            if (find("users", "tel", r.p("tel")) == null) throw new Fail(130004, "用户不存在");
            return sendCode(r.p("tel"));
        });
        on("comm/CheckVerifyCode", r -> {
            JsonObject c = checkCode(r);
            c.addProperty("vssid", (int) nextId++);
            return obj("vssid", c.get("vssid"));
        });
        on("userinfo/ResetPasswd", r -> {
            JsonObject u = find("users", "tel", r.p("tel"));
            if (u == null) throw new Fail(130004, "用户不存在");
            checkCode(r);
            sms.remove(r.p("tel"));
            u.addProperty("passwd", r.p("passwd").toLowerCase());
            return new JsonObject();
        });
        on("userinfo/ModifyPasswd", r -> {
            JsonObject u = me(r);
            if (!s(u, "passwd").equalsIgnoreCase(r.p("oldpasswd"))) throw new Fail(130003, "原密码错误");
            u.addProperty("passwd", r.p("newpasswd").toLowerCase());
            return new JsonObject();
        });

        // -- dictionaries and home page content --
        on("position/getcitylist", r -> obj("city_list", arr(rows("cities"))));
        on("ledongconfig/GetTrainTypeList", r -> obj("category_list", db.get("sports")));
        on("ledongconfig/GetShoppingZone", r -> must(db.getAsJsonObject("zones").getAsJsonObject(r.p("city_id"))));
        on("position/getarealist", r -> {
            JsonArray zone = must(db.getAsJsonObject("zones").getAsJsonObject(r.p("city_id"))).getAsJsonArray("zone");
            List<JsonObject> areas = new ArrayList<>();
            for (int i = 1; i < zone.size(); i++) {
                for (Map.Entry<String, JsonElement> e : zone.get(i).getAsJsonObject().entrySet()) {
                    areas.add(obj("area_id", e.getValue().getAsJsonArray().get(0).getAsJsonObject().get("id"), "area_name", e.getKey()));
                }
            }
            return obj("area_list", arr(areas));
        });
        on("coachinfo/GetTechLabel", r -> obj("coach_type", r.p("coach_type"),
                "tech_label", s(db.getAsJsonObject("tech_labels"), r.p("coach_type"))));
        on("ledongconfig/GetCoachNotice", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : rows("notices")) { JsonObject o = view(n); o.addProperty("pic_url", img(s(n, "pic_url"))); l.add(o); }
            return obj("notice_list", arr(l));
        });
        on("mainpage/mainpage/GetCoachMainPageInfo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : rows("shortcuts")) { JsonObject o = view(n); o.addProperty("pic_url", img(s(n, "pic_url"))); l.add(o); }
            return obj("banner_list", arr(l));
        });

        // -- the coach: application, profile, settings, bank card, purse --
        on("coachinfo/GetApplyCoachProcess", r -> applyView(me(r)));
        Handler apply = r -> {
            JsonObject u = me(r), a = apply(u);
            for (String k : FORM) if (r.p.containsKey(k)) a.addProperty(k.equals("head_pic") ? "head_pic_url" : k.equals("charact") ? "teach_charact" : k, r.p(k));
            boolean coach = coachOf(u) != null;
            merge(a, coach ? obj("apply_attr", "1") : obj("state", "1", "state_msg", "", "apply_id", "A" + s(u, "uid")));
            a.addProperty("apply_time", String.valueOf(now()));
            u.add("apply", a);
            return obj("apply_time", now());
        };
        on("coachinfo/applytocoach", apply);
        on("coachinfo/UpdateCoachApplyInfo", apply);
        on("coachinfo/GetCoachInfo", r -> coachView(r.p("coachid").isEmpty() ? me(r) : must(find("users", "cid", r.p("coachid")))));
        on("coachinfo/updatecoachinfo", r -> {
            JsonObject c = coach(me(r));
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (k.equals("coachid") || k.equals("request_timestamp")) continue;
                if (k.equals("pic_list")) v = String.join("||", split(v, "||"));
                if (k.startsWith("price_")) c.addProperty("last_price_update_time", String.valueOf(now()));
                c.addProperty(k.equals("fixed_location") ? "fixed_location_new" : k, v);
            }
            c.addProperty("last_action_time", String.valueOf(now()));
            // An approved coach who is not online (5) goes online (2) once range and price are set.
            JsonObject a = apply(me(r));
            if (s(a, "state").equals("5") && !s(c, "price_1v1").matches("0?")
                    && !(s(c, "enable_fixed") + s(c, "is_d2d")).matches("0?0?")) a.addProperty("state", "2");
            return new JsonObject();
        });
        on("coachinfo/GetCoachD2dStatus", r -> {
            JsonObject c = coachOf(me(r));
            return obj("state", c == null || s(c, "d2d_zone").isEmpty() ? "0" : "1");
        });
        on("coachinfo/GetCoachBankStatus", r -> obj("state", me(r).has("bank") ? "1" : "0"));
        on("coachinfo/GetCoachBankInfo", r -> {
            JsonObject u = me(r);
            return u.has("bank") ? u.get("bank") : obj("card", "", "name", "", "bankname", "", "bankprovince", "", "bankcity", "", "banklocation", "");
        });
        on("coachinfo/UpdateCoachBankInfo", r -> {
            JsonObject u = me(r);
            for (String k : new String[]{"name", "card", "bankname", "bankprovince", "bankcity"}) {
                if (r.p(k).trim().isEmpty()) throw new Fail(BAD, "请填写完整的收款信息");
            }
            if (u.has("bank") && money(s(u, "cid"))[0] > 0) throw new Fail(110001, "已有打款记录，修改收款账户请联系客服");
            JsonObject b = new JsonObject();
            for (String k : new String[]{"card", "name", "bankname", "bankprovince", "bankcity"}) b.addProperty(k, r.p(k));
            b.addProperty("banklocation", r.p("bankprovince") + r.p("bankcity"));
            u.add("bank", b);
            return b;
        });
        on("coachinfo/GetCoachBatchList", r -> {
            JsonObject u = me(r);
            String cid = s(u, "cid");
            List<JsonObject> batches = new ArrayList<>();
            for (JsonObject b : rows("batches")) {
                if (!s(b, "coach_id").equals(cid)) continue;
                long sum = 0, hours = 0;
                for (JsonObject d : done(cid)) if (s(d, "batch_id").equals(s(b, "batch_id"))) { sum += l(d, "deal_price"); hours += hours(d); }
                batches.add(obj("coach_id", cid, "batch_id", s(b, "batch_id"), "train_hours", "" + hours, "batch_sum", "" + sum, "state", s(b, "state")));
            }
            long[] m = money(cid);
            return obj("batchlist", arr(batches), "caoch_payed_sum", "" + m[0], "caoch_waitpay_sum", "" + m[1],
                    "week_amount", "" + m[2], "month_amount", "" + m[3], "bank_info", u.has("bank") ? "1" : "0");
        });
        on("coachinfo/GetCoachBatchDetail", r -> {
            String cid = s(me(r), "cid"), batch = r.p("batch_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : done(cid)) {
                boolean paid = "3".equals(s(find("batches", "batch_id", s(d, "batch_id")), "state"));
                if (batch.isEmpty() ? paid : !s(d, "batch_id").equals(batch)) continue;
                JsonObject v = dealView(d);
                l.add(obj("user_id", s(v, "user_id"), "user_name", s(v, "user_name"), "user_head_pic_url", s(v, "user_head_pic_url"),
                        "deal_id", s(v, "deal_id"), "deal_price", s(v, "deal_price"), "train_date", s(v, "train_date_str"), "train_time", s(v, "train_time")));
            }
            return page(r, l, 10, "deal_list");
        });
        on("coachinfo/GetMainPageCoachInfo", r -> {
            String cid = s(me(r), "cid");
            int hours = 0;
            for (JsonObject d : done(cid)) hours += hours(d);
            return obj("coach_payed_sum", "" + money(cid)[0], "train_hour", "" + hours, "star", star(cid));
        });
        on("coachinfo/GetMyAgreementConfig", r -> obj("state", s(apply(me(r)), "state").equals("2") ? 1 : 0, "url", s(cfg, "protocol_url")));
        on("coachinfo/GetCoachShareInfo", r -> {
            JsonObject u = me(r), c = coach(u);
            return obj("url", s(cfg, "share_url") + s(u, "cid"), "title", String.format(s(cfg, "share_title"), s(c, "name")),
                    "detail", s(cfg, "share_detail"), "head_pic_url", img(s(c, "head_pic_url")));
        });

        // -- weekly schedule --
        on("coachinfo/GetCoachSchedule", r -> {
            JsonObject u = r.p("coachid").isEmpty() ? me(r) : must(find("users", "cid", r.p("coachid")));
            JsonObject c = coach(u), o = schedule(u, 14), def = new JsonObject();
            // The default week laid out as the days are (day i = the weekday of day0_date + i days).
            for (int i = 0; i < 7; i++) {
                int wd = (cal(today() + 86400L * i).get(Calendar.DAY_OF_WEEK) + 5) % 7;
                def.addProperty("day" + i, c.has("_week") ? c.getAsJsonArray("_week").get(wd).getAsLong() : 0);
            }
            List<JsonObject> booked = new ArrayList<>();
            for (JsonObject d : deals(s(u, "cid"))) {
                if (!lesson(d) || !in(d, "1234") || l(d, "train_date") < today() || l(d, "train_date") >= today() + 14 * 86400L) continue;
                JsonObject v = dealView(d);
                merge(v, obj("deal_deal_typeid", s(d, "deal_type"), "start_hour", l(d, "start_hour"), "end_hour", l(d, "end_hour"),
                        "train_date", new SimpleDateFormat("yyyy-MM-dd").format(l(d, "train_date") * 1000), "train_time", "" + 3600 * l(d, "start_hour")));
                booked.add(v);
            }
            merge(o, obj("coach_deal_list", arr(booked), "coach_schedule_default", def, "last_update_time", l(c, "_updated"),
                    "switch_state", 1, "update_count", l(c, "_update_count")));
            return o;
        });
        on("coachinfo/UpdateCoachSchedule", r -> {
            JsonObject c = coach(me(r));
            if (!c.has("_days")) c.add("_days", new JsonObject());
            List<String> masks = split(r.p("schedule_list"), "||");
            for (int i = 0; i < masks.size(); i++) {
                c.getAsJsonObject("_days").addProperty(String.valueOf(num(r.p("train_date")) + 86400L * i), Long.parseLong(masks.get(i).trim()));
            }
            merge(c, obj("_updated", now(), "_update_count", l(c, "_update_count") + 1));
            return new JsonObject();
        });
        on("coachinfo/GetCoachScheduleDefault", r -> {
            JsonObject u = me(r), c = coach(u), o = obj("coach_id", l(u, "cid"), "last_update_time", l(c, "_updated"));
            for (int i = 0; i < 7; i++) o.addProperty("week" + (i + 1), c.has("_week") ? c.getAsJsonArray("_week").get(i).getAsLong() : 0);
            return o;
        });
        on("coachinfo/UpdateCoachScheduleDefault", r -> {
            JsonObject c = coach(me(r));
            JsonArray week = new JsonArray();
            for (int i = 1; i <= 7; i++) week.add(num(r.p("week" + i)));
            c.add("_week", week);
            c.addProperty("_updated", now());
            return new JsonObject();
        });
        on("coachinfo/GetTrainTimeInfo", r -> {
            JsonObject u = r.p("coachid").isEmpty() ? me(r) : must(find("users", "cid", r.p("coachid")));
            int all = 0, month = 0, week = 0;
            for (JsonObject d : done(s(u, "cid"))) {
                all += hours(d);
                if (current(l(d, "train_date"), Calendar.MONTH)) month += hours(d);
                if (current(l(d, "train_date"), Calendar.WEEK_OF_YEAR)) week += hours(d);
            }
            return obj("train_time", all, "month_train_time", month, "week_train_time", week);
        });

        // -- orders (deals) and class cards (vouchers, deal_type 4) --
        on("coachdeal/GetDealList", r -> {
            String st = r.p("deal_state"), type = r.p("deal_type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : deals(s(me(r), "cid"))) {
                if ((st.isEmpty() || st.equals("0") || st.equals(s(d, "deal_state")))
                        && (type.isEmpty() ? lesson(d) : type.equals(s(d, "deal_type")))) l.add(dealView(d));
            }
            if (l.isEmpty()) throw new Fail(120001, "暂无订单");
            JsonObject o = page(r, l, 10, "deal_list");
            o.addProperty("pic_fix", s(cfg, "img_host"));
            return o;
        });
        on("coachdeal/GetDealCount", r -> {
            int all = 0, month = 0, week = 0;
            for (JsonObject d : deals(s(me(r), "cid"))) {
                if (!lesson(d)) continue;
                all++;
                if (current(l(d, "train_date"), Calendar.MONTH)) month++;
                if (current(l(d, "train_date"), Calendar.WEEK_OF_YEAR)) week++;
            }
            return obj("count", "" + all, "month_count", "" + month, "week_count", "" + week);
        });
        on("coachdeal/GetRemindDealInfo", r -> {
            long last = num(r.p("last_time_stamp"));
            int n = 0;
            for (JsonObject d : deals(s(me(r), "cid"))) if (lesson(d) && in(d, "1") && l(d, "deal_gen_time") > last) n++;
            return obj("msg_count", "" + n, "time_stamp", "" + now());
        });
        on("coachdeal/GetDealInfo", r -> dealView(deal(me(r), r)));
        on("coachdeal/ConfirmDeal", r -> {
            JsonObject d = deal(me(r), r);
            if (!in(d, "1")) throw new Fail(BAD, "订单状态已变化，请刷新");
            merge(d, obj("deal_state", s(d, "voucher_id").isEmpty() ? "2" : "3", "deal_confirm_time", "" + now()));
            return new JsonObject();
        });
        on("coachdeal/CancelDeal", r -> {
            JsonObject d = deal(me(r), r);
            if (!in(d, "123")) throw new Fail(BAD, "订单状态已变化，请刷新");
            d.addProperty("deal_state", "8");
            return new JsonObject();
        });
        on("coachdeal/DeleteDeal", r -> {
            JsonObject d = deal(me(r), r);
            if (!in(d, "78")) throw new Fail(BAD, "只能删除已取消的订单");
            d.addProperty("_deleted", true);
            return new JsonObject();
        });
        on("coachdeal/GetVoucherRecord", r -> {
            me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : voucherLessons(r.p("voucher_id"))) {
                l.add(obj("train_date", s(d, "train_date"), "train_date_str", day(l(d, "train_date")), "train_location", s(d, "train_location"),
                        "start_hour", s(d, "start_hour"), "end_hour", s(d, "end_hour")));
            }
            return obj("deal_list", arr(l));
        });
        on("coachdeal/GetMainDealList", r -> {
            String cid = s(me(r), "cid");
            List<JsonObject> deals = new ArrayList<>(), trains = new ArrayList<>();
            for (JsonObject d : deals(cid)) {
                if (!lesson(d) || !in(d, "123")) continue;
                JsonObject v = dealView(d);
                merge(v, obj("start_hour", l(d, "start_hour"), "end_hour", l(d, "end_hour"), "user_gender", l(v, "user_gender")));
                deals.add(v);
            }
            for (JsonObject k : skus(cid)) {
                List<JsonObject> info = new ArrayList<>();
                for (JsonElement t : k.getAsJsonArray("train_date")) info.add(obj("class_time", s(t.getAsJsonObject(), "time"), "location", s(t.getAsJsonObject(), "location")));
                trains.add(obj("group_id", s(k, "group_id"), "train_id", s(k, "sub_id"), "train_name", s(k, "sku_name"), "home_page_pic", img(s(k, "spu_pic_info")),
                        "train_state_str", s(k, "class_state"), "student_max", s(k, "student_max"), "student_class", "" + trainees(k).size(),
                        "student_left", "" + Math.max(0, l(k, "student_max") - trainees(k).size()), "class_info", arr(info)));
            }
            JsonObject o = page(r, deals, 10, "deal_list");
            o.add("train_list", arr(trains));
            return o;
        });

        // -- lesson logs (the coach's evaluation of a lesson) and customers' evaluations --
        on("deal2/coachdeal/EvalDeal", r -> {
            me(r);
            if (r.p("msg").trim().isEmpty()) throw new Fail(BAD, "请填写内容");
            JsonObject log = find("logs", "deal_id", r.p("deal_id"));
            if (log == null) db.getAsJsonArray("logs").add(log = obj("id", id(), "deal_id", r.p("deal_id")));
            merge(log, obj("msg", r.p("msg"), "ext_msg", r.p("ext_msg"), "is_coach", r.p("is_coach")));
            for (JsonObject k : rows("skus")) for (JsonObject t : trainees(k)) if (s(t, "deal_id").equals(r.p("deal_id"))) t.addProperty("state", 2);
            return new JsonObject();
        });
        on("deal2/coachdeal/GetDealEvalInfo", r -> {
            me(r);
            return copy(must(find("logs", "deal_id", r.p("deal_id"))), "id", "msg", "ext_msg", "deal_id");
        });
        on("evaluation/queryDealEval", r -> copy(must(find("evals", "deal_id", r.p("deal_id"))), "star_level", "insert_time", "detail_eval"));
        on("evaluation/queryCoachHistoryEval", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : rows("evals")) {
                if (s(e, "coach_id").equals(r.p("coach_id"))) l.add(copy(e, "user_name", "star_level", "insert_time", "detail_eval"));
            }
            l.sort(Comparator.comparingLong(e -> -l(e, "insert_time")));
            return page(r, l, 10, "eval_list");
        });

        // -- home lists, customers, classes (skus) and their trainees --
        on("ffit_info/ffitlist/GetTodoList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : deals(s(me(r), "cid"))) {
                if (!lesson(d) || !in(d, "349")) continue;
                JsonObject v = dealView(d);
                l.add(obj("class_state", l(d, "deal_state"), "deal_id", s(d, "deal_id"), "user_name", s(v, "user_name"), "gender", s(v, "user_gender"),
                        "age", s(v, "user_age"), "head_pic_url", s(v, "user_head_pic_url"), "location", s(d, "train_location"),
                        "date", day(l(d, "train_date")), "class_time", span(d), "log_state", logState(s(d, "deal_id"), true)));
            }
            return page(r, l, 5, "list");
        });
        on("ffit_info/ffitlist/GetCoachSkuList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : skus(s(me(r), "cid"))) l.add(skuView(k));
            if (l.isEmpty()) throw new Fail(110002, "暂无课程");
            return page(r, l, 10, "skulist");
        });
        on("ffit_info/ffitlist/getUserList", r -> {
            String cid = s(me(r), "cid"), type = r.p("user_type").equals("2") ? "2" : "1";
            Set<String> ids = new LinkedHashSet<>();
            if (type.equals("1")) for (JsonObject d : deals(cid)) ids.add(s(d, "user_id"));
            else for (JsonObject k : skus(cid)) for (JsonObject t : trainees(k)) ids.add(s(t, "user_id"));
            List<JsonObject> l = new ArrayList<>();
            for (String id : ids) { JsonObject cu = find("customers", "user_id", id); if (cu != null) l.add(custView(cu, type)); }
            return page(r, l, 10, "list");
        });
        on("ffit_info/ffitlist/GetUserInfo", r -> {
            String cid = s(me(r), "cid"), uid = r.p("user_id");
            JsonObject cu = must(find("customers", "user_id", uid));
            List<JsonObject> rows = new ArrayList<>();
            if (r.p("user_type").equals("2")) {
                for (JsonObject k : skus(cid)) {
                    JsonArray at = k.getAsJsonArray("train_date");
                    for (JsonObject t : trainees(k)) {
                        if (!s(t, "user_id").equals(uid)) continue;
                        rows.add(obj("deal_id", s(t, "deal_id"), "class_time", s(t, "class_time"), "sku_name", s(k, "sku_name"),
                                "location", at.size() == 0 ? "" : s(at.get(0).getAsJsonObject(), "location"), "log_state", logState(s(t, "deal_id"), true)));
                    }
                }
            } else {
                for (JsonObject d : deals(cid)) {
                    if (!lesson(d) || in(d, "78") || !s(d, "user_id").equals(uid)) continue;
                    JsonObject sport = null;
                    for (JsonElement e : db.getAsJsonArray("sports")) if (s(e.getAsJsonObject(), "id").equals(s(d, "train_type"))) sport = e.getAsJsonObject();
                    rows.add(obj("deal_id", s(d, "deal_id"), "class_time", day(l(d, "train_date")) + " " + span(d), "location", s(d, "train_location"),
                            "log_state", logState(s(d, "deal_id"), in(d, "349")), "sku_name", s(sport, "type") + "私教课", "_v", s(d, "voucher_id")));
                }
            }
            JsonObject o = page(r, rows, 5, "list");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            JsonArray list = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("list")) {
                String v = s(e.getAsJsonObject(), "_v");
                if (!groups.containsKey(v)) groups.put(v, new JsonArray());
                groups.get(v).add(view(e.getAsJsonObject()));
                list.add(view(e.getAsJsonObject()));
            }
            JsonArray vouchers = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject v = voucher(g.getKey());
                int usedHours = v == null ? 0 : used(g.getKey());
                vouchers.add(obj("use_hour", usedHours, "left_hour", v == null ? 0 : l(v, "voucher_hour") - usedHours, "list", g.getValue()));
            }
            merge(o, obj("list", list, "voucher_list", vouchers, "show_health_report", cu.has("health_report") ? 1 : 0,
                    "health_report", cu.has("health_report") ? cu.get("health_report") : new JsonObject()));
            return o;
        });
        on("ffit_info/ffitlist/GetSkuUserList", r -> {
            me(r);
            JsonObject k = sku("sub_id", r.p("sub_id").isEmpty() ? r.p("train_id") : r.p("sub_id"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : trainees(k)) {
                JsonObject cu = find("customers", "user_id", s(t, "user_id"));
                if (cu == null) continue;
                JsonObject o = custView(cu, "2");
                merge(o, copy(t, "deal_id", "state", "class_time", "time"));
                l.add(o);
            }
            JsonObject o = page(r, l, 10, "list");
            o.add("user_list", o.get("list"));
            return o;
        });
        on("traininfo/GetTrainInfo", r -> {
            JsonObject k = sku("sub_id", r.p("train_id"));
            return obj("name", s(k, "sku_name"), "price", s(k, "price"), "train_type", "", "train_desc", s(k, "train_time"),
                    "home_page_pic", img(s(k, "spu_pic_info")), "student_type", "", "student_max", s(k, "student_max"),
                    "student_left", "" + Math.max(0, l(k, "student_max") - trainees(k).size()), "class_list", new JsonArray());
        });

        // -- class groups (chat): notice and members --
        on("easemobcenter/GetNotice", r -> obj("notice", s(sku("group_id", r.p("group_id")), "_notice")));
        on("easemobcenter/updateNotice", r -> {
            me(r);
            JsonObject k = sku("group_id", r.p("group_id"));
            // The notice is kept as "<name>: <text>" (GroupNoticeActivity cuts the name off again).
            merge(k, obj("_notice", r.p("name").isEmpty() ? r.p("notice") : r.p("name") + ": " + r.p("notice"), "_notice_by", r.p("name")));
            return obj("notice", r.p("notice"));
        });
        on("easemobcenter/GetEasemobInfo", r -> {
            JsonObject k = sku("group_id", r.p("group_id")), coach = find("users", "cid", s(k, "coach_id"));
            List<JsonObject> l = new ArrayList<>();
            if (coach != null) {
                l.add(obj("username", s(coach, "cid") + "_" + s(coach, "uid"), "headurl", img(s(coach, "head_pic_url")), "nickname", s(coach, "name")));
            }
            for (JsonObject t : trainees(k)) {
                JsonObject cu = find("customers", "user_id", s(t, "user_id"));
                if (cu != null) l.add(obj("username", s(cu, "user_id"), "headurl", img(s(cu, "head_pic_url")), "nickname", s(cu, "user_name")));
            }
            return obj("group_info", arr(l));
        });

        // -- moments (punches / trends), feedback, pictures --
        on("ffitpunch/GetNewTrends", r -> {
            String uid = s(me(r), "uid");
            int n = 0;
            for (JsonObject p : rows("punches")) if (!s(p, "uid").equals(uid) && s(p, "punch_state").equals("2")) n++;
            return obj("sum", n, "url", s(cfg, "trends_url"));
        });
        on("ffitpunch/GetPunchList", r -> {
            JsonObject u = me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : skus(s(u, "cid"))) {
                String id = "0";
                for (JsonObject p : rows("punches")) {
                    boolean match = s(p, "uid").equals(s(u, "uid")) && s(p, "label_name").equals(s(k, "sku_name"));
                    for (String f : new String[]{"user_type", "punch_type", "punch_state"}) match &= r.p(f).isEmpty() || r.p(f).equals(s(p, f));
                    if (match) id = s(p, "punch_id");
                }
                l.add(obj("train_name", s(k, "sku_name"), "punch_id", id));
            }
            return obj("list", arr(l));
        });
        on("ffitpunch/SendTrend", r -> {
            JsonObject p = obj("punch_id", id(), "uid", s(me(r), "uid"), "user_type", r.p("user_type"), "punch_type", "1", "punch_state", "2",
                    "label_name", r.p("label_name"), "punch_content", r.p("punch_content"), "punch_pic_list", r.p("punch_pic_list"), "time", "" + now());
            db.getAsJsonArray("punches").add(p);
            return obj("punch_id", s(p, "punch_id"));
        });
        on("ffitpunch/UpdatePunch", r -> {
            JsonObject p = must(find("punches", "punch_id", r.p("punch_id")));
            if (!s(p, "uid").equals(s(me(r), "uid"))) throw new Fail(110002, "暂无数据");
            for (String k : new String[]{"punch_content", "punch_pic_list", "punch_state", "label_name"}) if (r.p.containsKey(k)) p.addProperty(k, r.p(k));
            p.addProperty("time", "" + now());
            return obj("punch_id", s(p, "punch_id"));
        });
        on("feedback/coachfeedback/AddFeedback", r -> {
            JsonObject u = me(r);
            if (r.p("content").trim().isEmpty()) throw new Fail(BAD, "请填写反馈内容");
            db.getAsJsonArray("feedback").add(obj("id", id(), "uid", s(u, "uid"), "content", r.p("content"),
                    "pic_list", r.p("pic_list"), "time", "" + now()));
            return new JsonObject();
        });
        on("fileinfo/uploadpic", r -> {
            if (r.file == null || r.file.length == 0) throw new Fail(BAD, "没有收到图片");
            String ext = r.fileName != null && r.fileName.matches(".*\\.\\w{3,4}") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
            String name = "up" + id() + ext.toLowerCase();
            pics.put(name, r.file);
            return obj("pic_name", name, "pic_name_full_path", img(name));
        });
    }
}
