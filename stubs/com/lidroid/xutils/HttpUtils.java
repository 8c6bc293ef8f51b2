// Stand-in for xUtils 2's HttpUtils, written for this app: real HTTP with java.net.HttpURLConnection on a worker
// thread, query-string parameters added to the URL (for POST too), body parameters sent as a form body (as a
// multipart/form-data body, text parts and file parts, when the params hold a file), the
// cookies of one cookie store sent with every request and Set-Cookie replies stored in it, and the callbacks
// delivered on the main looper.
// With the system property standin.server set (e.g. http://127.0.0.1:8123), every http/https URL is sent to that
// address instead, keeping path and query, with the original host in the Host header.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each call posts onStart to the main looper, then on a worker thread opens the connection through
 * prepare, which adds the user agent and stored cookies. The worker writes any POST body, reads
 * the reply, stores its cookies and posts onSuccess or onFailure, with a status of 300 or more
 * counted as failure. All of these are posted to the one main looper in that order, so onStart
 * always runs first.
 */
public class HttpUtils {

    static {
        // HttpURLConnection drops a Host header unless this is set before its first use.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private CookieStore cookieStore;
    private String userAgent;

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final String fullUrl = params == null ? url : withQuery(url, params.getQueryStringParams());
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = prepare(fullUrl);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] body;
                        if (params != null && !params.getFileParams().isEmpty()) {
                            String boundary = "----xutils" + System.currentTimeMillis();
                            body = multipart(params, boundary);
                            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        } else {
                            body = params == null ? new byte[0] : form(params.getBodyParams()).getBytes("UTF-8");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        }
                        conn.setDoOutput(true);
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    storeCookies(conn);
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String text = in == null ? "" : new String(readAll(in), charset(conn.getContentType()));
                    if (code >= 300) {
                        postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()), text);
                    } else {
                        postSuccess(callBack, new ResponseInfo<String>(text));
                    }
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    /** Saves the reply of a GET to target. autoResume and autoRename are not supported (the app passes false). */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = prepare(url);
                    int code = conn.getResponseCode();
                    storeCookies(conn);
                    if (code >= 300) {
                        postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
                                conn.getResponseMessage());
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    final long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        long lastReport = 0;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                postLoading(callBack, total, current);
                            }
                        }
                        postLoading(callBack, total, current);
                    } finally {
                        out.close();
                        in.close();
                    }
                    postSuccess(callBack, new ResponseInfo<File>(file));
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private HttpURLConnection prepare(String url) throws IOException {
        HttpURLConnection conn = open(url);
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (cookieStore != null) {
            // The app names its one backend under many host names, so every cookie goes with every request.
            cookieStore.clearExpired(new Date());
            StringBuilder sb = new StringBuilder();
            for (Cookie c : cookieStore.getCookies()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.getName()).append('=').append(c.getValue());
            }
            if (sb.length() > 0) {
                conn.setRequestProperty("Cookie", sb.toString());
            }
        }
        return conn;
    }

    /** Keeps each Set-Cookie as a cookie with no domain, so it replaces the one of the same name. */
    private void storeCookies(HttpURLConnection conn) {
        if (cookieStore == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                String[] parts = value.split(";");
                int eq = parts[0].indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                BasicClientCookie cookie = new BasicClientCookie(parts[0].substring(0, eq).trim(),
                        parts[0].substring(eq + 1).trim());
                for (int i = 1; i < parts.length; i++) {
                    String attr = parts[i].trim();
                    String lower = attr.toLowerCase();
                    // Max-Age always wins: Expires is read only while no expiry is set, and a
                    // later Max-Age overwrites one taken from Expires.
                    if (lower.startsWith("max-age=")) {
                        try {
                            long seconds = Long.parseLong(attr.substring(8).trim());
                            cookie.setExpiryDate(new Date(System.currentTimeMillis() + seconds * 1000));
                        } catch (NumberFormatException ignored) {
                        }
                    } else if (lower.startsWith("expires=") && cookie.getExpiryDate() == null) {
                        cookie.setExpiryDate(DateUtils.parseDate(attr.substring(8).trim()));
                    }
                }
                // An expired cookie is not added and removes the stored one of the same name.
                cookieStore.addCookie(cookie);
            }
        }
    }

    /**
     * Opens a connection to url, or to the stand-in server when standin.server is set. Characters not allowed in a
     * URL (spaces, Chinese text in hand-built queries) are percent-encoded first.
     */
    static HttpURLConnection open(String url) throws IOException {
        String target = escape(url.trim());
        String host = null;
        String server = System.getProperty("standin.server");
        if (server != null && server.length() > 0
                && (target.startsWith("http://") || target.startsWith("https://"))) {
            URL original = new URL(target);
            host = original.getPort() == -1 ? original.getHost() : original.getHost() + ":" + original.getPort();
            String file = original.getFile();
            target = server.replaceAll("/+$", "") + (file.length() == 0 ? "/" : file);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        if (host != null) {
            conn.setRequestProperty("Host", host);
        }
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            // Printable ASCII other than the listed characters passes unchanged; any other code
            // point becomes its UTF-8 bytes, each written as %XX, so a space gives %20.
            if (cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}".indexOf(cp) < 0) {
                sb.append((char) cp);
            } else {
                try {
                    for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    private static String withQuery(String url, List<NameValuePair> params) {
        if (params.isEmpty()) {
            return url;
        }
        String sep = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
        return url + sep + form(params);
    }

    private static String form(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
                if (p.getValue() != null) {
                    sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Each text body parameter, then each file, as one part of a multipart/form-data body. */
    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (NameValuePair p : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
            String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(f.getValue())));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void postStart(final RequestCallBack<?> callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private static void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
