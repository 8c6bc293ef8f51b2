/*
 * Tests BaseApi, GenericCallbackForObj and HttpTools' cookies against an in-process com.sun
 * HttpServer on a free port, reached by setting standin.server. Its single handler logs each
 * request in seen and answers with a JSON head/body envelope. The path decides that envelope's
 * retCode, request_timestamp and HTTP status, and whether it sets cookies. Callbacks are delivered
 * on the main looper, so waitFor alternates short sleeps with idling the Robolectric main looper
 * until a condition holds. The requests name several hosts, yet the Host headers asserted in seen
 * show this one server answers them all.
 */
package com.selvirix.ledong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.utils.HttpTools;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseApi, the callbacks and HttpTools' session against a tiny server reached through standin.server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
    /**
     * The body type the callbacks deserialize; every reply's body is {"name":"n1"}.
     */
    static class Item { String name; }

    private HttpServer server;
    /** "METHOD uri|Host|Cookie" of each request. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * What the recorder callbacks reported, in order, such as "ok n1", "code 110000" or "fail".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), query = String.valueOf(ex.getRequestURI().getQuery());
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "|" + ex.getRequestHeaders().getFirst("Host")
                    + "|" + ex.getRequestHeaders().getFirst("Cookie"));
            // The reply echoes the query's request_timestamp, so "page=1&request_timestamp=1700"
            // yields "1700". When the query lacks one (including the "null" from String.valueOf),
            // the second alternative matches and ts becomes empty. /stale always answers 1.
            String ts = path.equals("/stale") ? "1" : query.replaceAll(".*request_timestamp=(\\d+).*|.*", "$1");
            // /err answers HTTP 200 with retCode 110000, and /fail answers HTTP 500.
            // retCodeDecidesTheCallback expects these to reach onSuccessWithoutSuccessCode and
            // onFailure respectively.
            int code = path.equals("/err") ? 110000 : 0;
            String json = "{\"head\":{\"retCode\":" + code + ",\"retMsg\":\"m\"},\"request_timestamp\":\"" + ts
                    + "\",\"body\":{\"name\":\"n1\"}}";
            if (path.equals("/login")) {
                // Only /login sets the uid and sid cookies. sessionCookiesTravelToEveryHost
                // expects HttpTools to expose them and send both to later hosts.
                ex.getResponseHeaders().add("Set-Cookie", "uid=7; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            // The body length is given up front, so the reply is sent with a fixed Content-Length.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("standin.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        System.clearProperty("standin.server");
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds of 10 ms plus a looper idle, about 5 s; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        // Gives late requests or replies time to arrive, where a test asserts that nothing more
        // happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GenericCallbackForObj<Item> recorder() {
        // The anonymous TypeToken keeps BaseEntityBody<Item> at runtime, and the callback parses
        // the reply body with it.
        return new GenericCallbackForObj<Item>(new TypeToken<BaseEntityBody<Item>>() {}.getType()) {
            @Override
            public void onSuccessForObj(Item item) { events.add("ok " + item.name); }
            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) { events.add("code " + entity.head.retCode); }
            @Override
            public void onFailure(HttpException error, String msg) { events.add("fail"); }
        };
    }

    @Test
    public void queryIsEncodedInOrder() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("a", "1");
        p.put("b", "x y&");
        // LinkedHashMap keeps insertion order, so a precedes b. Values are form-encoded: a space
        // becomes + and & becomes %26. An empty map still leaves the trailing ?.
        assertEquals("http://h/p?a=1&b=x+y%26", BaseApi.getUrlFromParam("http://h/p", p));
        assertEquals("http://h/p?", BaseApi.getUrlFromParam("http://h/p", new LinkedHashMap<>()));
    }

    @Test
    public void fastRepeatOfRecentUrlIsDropped() throws Exception {
        BaseApi api = new BaseApi();
        // The same URL twice in quick succession: BaseApi keeps a ring of recent URLs and drops
        // the repeat, so one request reaches the server and one callback fires.
        api.doGet("http://api.coachapp.example/repeat?x=1", recorder());
        api.doGet("http://api.coachapp.example/repeat?x=1", recorder());
        waitFor(() -> events.size() == 1);
        // Waits on after the first callback, so that a second request, had it been sent, would
        // already be in seen.
        settle();
        assertEquals(1, seen.size());
        assertEquals(List.of("ok n1"), events);
    }

    @Test
    public void replyWithOlderTimestampIsDropped() throws Exception {
        BaseApi api = new BaseApi();
        GenericCallbackForObj<Item> stale = recorder(), fresh = recorder();
        // With useTimeStamp on, request_timestamp is added to the query. The /stale reply carries
        // 1, older than the request's stamp, so it is dropped and no callback fires.
        stale.useTimeStamp = fresh.useTimeStamp = true;
        api.doGet("http://api.fitcoach.example/stale?page=1", stale);
        waitFor(() -> seen.size() == 1);
        settle();
        assertEquals(List.of(), events);
        api.doGet("http://api.fitcoach.example/fresh?page=1", fresh);
        waitFor(() -> events.size() == 1);
        // The fresh request's query gains &request_timestamp= with digits after page=1, and its
        // Host header still names the requested host.
        assertTrue(seen.get(1), seen.get(1).matches("GET /fresh\\?page=1&request_timestamp=\\d+\\|api.fitcoach.example\\|.*"));
    }

    @Test
    public void retCodeDecidesTheCallback() throws Exception {
        BaseApi api = new BaseApi();
        api.doGet("http://api.coachapp.example/ok?a=1", recorder());
        // Each request waits for its callback before the next, so events keep the order ok, code,
        // fail; distinct paths also avoid the repeat filter.
        waitFor(() -> events.size() == 1);
        api.doGet("http://api.coachapp.example/err?a=1", recorder());
        waitFor(() -> events.size() == 2);
        api.doGet("http://api.coachapp.example/fail?a=1", recorder());
        waitFor(() -> events.size() == 3);
        assertEquals(List.of("ok n1", "code 110000", "fail"), events);
    }

    @Test
    public void sessionCookiesTravelToEveryHost() throws Exception {
        HttpTools http = HttpTools.getInstance();
        http.clearCookies();
        RequestCallBack<String> cb = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) { events.add(info.result); }
            @Override
            public void onFailure(HttpException error, String msg) { events.add("fail"); }
        };
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tel", "138");
        http.send(HttpRequest.HttpMethod.POST, "http://api.coach-service.example/login", params, cb);
        waitFor(() -> events.size() == 1);
        // HttpTools reads UID and SID from the uid and sid cookies set by /login.
        assertEquals("7", http.getUID());
        assertEquals("abc", http.getSID());
        http.send(HttpRequest.HttpMethod.GET, "https://api.sportsapp.example/userinfo/GetUserinfo", cb);
        waitFor(() -> events.size() == 2);
        // The login request carried no cookie. The next request, to a different host, carried both
        // cookies, sid before uid.
        assertEquals("POST /login?tel=138|api.coach-service.example|null", seen.get(0));
        assertEquals("GET /userinfo/GetUserinfo|api.sportsapp.example|sid=abc; uid=7", seen.get(1));
    }
}
