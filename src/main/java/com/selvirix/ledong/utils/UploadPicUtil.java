package com.selvirix.ledong.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvirix.ledong.entity.resp.EntityUploadPicBody;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * Uploads one picture file: a multipart/form-data POST with the file in the part "file", sent
 * with the session cookies of HttpTools. The reply is an EntityUploadPicBody; its body (the name
 * the server keeps the picture under, and the picture's URL) goes to onUploadFinished. Any
 * failure goes to onUploadFailure with a message to show. Both arrive on the main thread, after
 * doUpload has returned.
 * <p/>
 * With the system property standin.server set, the request goes to that server instead, keeping
 * path and query, with the original host in the Host header (as HttpTools does).
 */
public class UploadPicUtil {

	public interface UploadPicFinishedCallBack {
		void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body);

		void onUploadFailure(String errMsg);
	}

	private static final String FAIL_MSG = "图片上传失败";

	private UploadPicFinishedCallBack mCallBack;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void setUploadFinishedCallBack(UploadPicFinishedCallBack callBack) {
		mCallBack = callBack;
	}

	public void doUpload(String filePath, final String url) {
		final File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			postFailure("图片不存在");
			return;
		}
		final CookieStore cookieStore = HttpTools.getInstance().getCookieStore();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String reply;
				try {
					reply = post(url, file, cookieStore);
				} catch (IOException e) {
					e.printStackTrace();
					postFailure("网络错误，请重试！");
					return;
				}
				EntityUploadPicBody entity = GsonQuick.fromJsontoBean(reply, EntityUploadPicBody.class);
				if (entity == null || entity.head == null) {
					postFailure(FAIL_MSG);
				} else if (entity.head.retCode != 0 || entity.body == null) {
					postFailure(TextUtils.isEmpty(entity.head.retMsg) ? FAIL_MSG : entity.head.retMsg);
				} else {
					postFinished(entity.body);
				}
			}
		}, "upload-pic");
		thread.setDaemon(true);
		thread.start();
	}

	private void postFinished(final EntityUploadPicBody.EntityJsonUploadPic body) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onUploadFinished(body);
				}
			}
		});
	}

	private void postFailure(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onUploadFailure(msg);
				}
			}
		});
	}

	/**
	 * Sends the file and returns the reply's text.
	 */
	private static String post(String url, File file, CookieStore cookieStore) throws IOException {
		HttpURLConnection conn = open(url);
		String boundary = "----UploadPic" + System.currentTimeMillis();
		String type = URLConnection.guessContentTypeFromName(file.getName());
		byte[] head = ("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
				.getBytes("UTF-8");
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		String cookies = cookieHeader(cookieStore);
		if (cookies.length() > 0) {
			conn.setRequestProperty("Cookie", cookies);
		}
		conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			out.write(head);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			out.write(tail);
		} finally {
			in.close();
			out.close();
		}

		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new IOException(code + " " + conn.getResponseMessage());
		}
		InputStream reply = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = reply.read(buf)) != -1; ) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			reply.close();
		}
	}

	/**
	 * Every cookie of the store goes with the request, whatever host set it: the app names its
	 * one backend under several hosts.
	 */
	private static String cookieHeader(CookieStore cookieStore) {
		StringBuilder sb = new StringBuilder();
		cookieStore.clearExpired(new Date());
		for (Cookie c : cookieStore.getCookies()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(c.getName()).append('=').append(c.getValue());
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		String target = url.trim();
		String host = null;
		String server = System.getProperty("standin.server");
		if (!TextUtils.isEmpty(server) && (target.startsWith("http://") || target.startsWith("https://"))) {
			URL original = new URL(target);
			host = original.getPort() == -1 ? original.getHost() : original.getHost() + ":" + original.getPort();
			String path = original.getFile();
			target = server.replaceAll("/+$", "") + (path.length() == 0 ? "/" : path);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		if (host != null) {
			conn.setRequestProperty("Host", host);
		}
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}
}
