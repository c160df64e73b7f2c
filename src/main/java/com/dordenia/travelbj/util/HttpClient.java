/*
 * Every request opens its connection through open, where rewrite and the 15-second timeouts apply,
 * and then goes through send or download, which treat any status of 400 or more as an IOException.
 * The URL and query string are built on the caller's thread before any work is handed off.
 */
package com.dordenia.travelbj.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one place the app issues HTTP requests. Asynchronous calls run on a worker thread and answer
 * on the main thread; the blocking calls are for code already off the main thread. When the system
 * property "api.host" is set (e.g. http://127.0.0.1:8080), it replaces the scheme, host and port of
 * every URL sent.
 */
public class HttpClient {

	public interface ResponseListener {
		void onSuccess(String result);

		void onError(VolleyError error);
	}

	/**
	 * Created lazily by the synchronized getInstance, so one executor and one main-looper handler
	 * serve the whole process.
	 */
	private static HttpClient instance;

	/**
	 * A cached pool starts threads as requests need them and reuses idle ones, so concurrent GETs
	 * do not queue behind each other.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void request(String url, Map<String, String> params, ResponseListener listener) {
		get(url, params, listener, false, null);
	}

	public void request(String url, Map<String, String> params, ResponseListener listener,
			boolean shouldCache, String tag) {
		get(url, params, listener, shouldCache, tag);
	}

	/**
	 * GET with the params as query string. A null listener sends the request without reading the
	 * answer. shouldCache goes to the connection's cache flag; the tag named the request in a
	 * volley queue and has no use without one.
	 */
	public void get(String url, Map<String, String> params, final ResponseListener listener,
			final boolean shouldCache, String tag) {
		final String fullUrl = url + query(url, params);
		executor.execute(() -> {
			try {
				final String result = send(fullUrl, null, shouldCache);
				if (listener != null) {
					mainHandler.post(() -> listener.onSuccess(result));
				}
			} catch (IOException e) {
				if (listener != null) {
					mainHandler.post(() -> listener.onError(new VolleyError(e)));
				}
			}
		});
	}

	/**
	 * Blocking GET; null when the request fails.
	 */
	public String fetch(String url, Map<String, String> params) {
		try {
			return send(url + query(url, params), null, false);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Blocking form POST; null when the request fails.
	 */
	public String post(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with & in list order, and names and values are URL-encoded the same way
		// query encodes them.
		for (NameValuePair pair : params) {
			body.append(body.length() > 0 ? "&" : "").append(encode(pair.getName())).append('=')
					.append(encode(pair.getValue()));
		}
		try {
			return send(url, body.toString(), false);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Blocking download into target, through a temporary file so a broken transfer leaves no
	 * partial target behind.
	 */
	public boolean download(String url, File target) {
		// The temporary file sits beside the target, so the final rename stays within one
		// directory.
		File tmp = new File(target.getPath() + ".tmp");
		try {
			target.getParentFile().mkdirs();
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			copy(in, out);
			out.close();
			in.close();
			return tmp.renameTo(target);
		} catch (IOException e) {
			// Removes whatever part of the body was written before the failure.
			tmp.delete();
			return false;
		}
	}

	private String send(String url, String formBody, boolean useCaches) throws IOException {
		HttpURLConnection conn = open(url);
		// Only get passes its caller's flag; fetch and post always send false.
		conn.setUseCaches(useCaches);
		// A body turns the request into a urlencoded POST; without one the connection keeps its
		// default GET.
		if (formBody != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formBody.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code >= 400) {
			throw new IOException("HTTP " + code + " " + url);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, out);
		in.close();
		// The whole body is buffered before decoding, so a multi-byte character split across reads
		// stays intact.
		return out.toString("UTF-8");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	/**
	 * Puts the "api.host" property in place of the URL's scheme, host and port.
	 */
	static String rewrite(String url) {
		// Example: for a URL whose path starts at /m/list?x=1 and an api.host with trailing
		// slashes, the slashes are stripped and the result is that host followed by /m/list?x=1; a
		// URL with no slash after the authority becomes the host alone.
		String host = System.getProperty("api.host");
		if (TextUtils.isEmpty(host)) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return host.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	private static String query(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The first pair gets ?, or & if the URL already has a query; for a URL ending in
				// ?a=1 with {b: "x y"} this appends &b=x+y.
				sb.append(sb.length() > 0 ? "&" : (url.contains("?") ? "&" : "?"))
						.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value is sent as empty, as in b=.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			// Never thrown for UTF-8, which every Java platform supports.
			throw new IllegalStateException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// End of stream is -1; with a non-empty buffer read never returns 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
