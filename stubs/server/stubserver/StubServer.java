// Stand-in for the app's own backend (hosts api.example, trip.example, app.example) and Baidu's web
// APIs (weather, geocoder, place search at api.map.baidu.com), which cannot be reached here. A small
// HTTP server on 127.0.0.1 and a free port; it routes by path only (the app's HttpClient puts the
// "api.host" property in place of every URL's scheme, host and port) and computes each answer from
// the request and the made-up data in stubs/data, writing its own address into the URLs it returns.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the JSON data once at start and keeps every change made by requests only in memory, so
 * footprints, comments, deletions and view counts are lost when the server stops. Each request
 * passes through handle, which merges the query and form parameters and then calls answer, whose
 * switch picks a helper by path. handle holds the server's lock around answer, so these in-memory
 * changes never overlap. A null reply becomes a 404, a File becomes the bytes of a media file, a
 * String becomes an HTML page, and any exception becomes a 500 carrying the exception's text.
 */
public final class StubServer {
	private static final int PAGE_SIZE = 4;
	private static final double SPOT_RADIUS = 30000;
	private static final String[] SPOT_KEYS = { "id", "areas", "level", "latitude", "longitude", "jq_l", "jq_s", "coordinate" };
	private static final String[] PHOTO_KEYS = { "id", "url", "location", "content", "time" };
	private static final String[] RECORD_KEYS = { "id", "name", "latitude", "longitude", "type", "time", "url" };

	private final HttpServer http;
	private final File dir;
	private final String base;
	private final JSONArray spots, places, cities, users, photos, comments, records = new JSONArray();
	private final JSONObject guides, app;
	private final Map<String, Integer> views = new LinkedHashMap<String, Integer>();
	private int nextId = 1;

	/** Starts the server on 127.0.0.1 and a free port with the data in dataDir (stubs/data). */
	public static StubServer start(File dataDir) throws IOException {
		return new StubServer(dataDir);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("Backend stand-in at " + server.url() + " (run the app with -Dapi.host=" + server.url() + ")");
		Thread.currentThread().join();
	}

	private StubServer(File dataDir) throws IOException {
		dir = dataDir;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
		spots = (JSONArray) read("spots.json");
		guides = (JSONObject) read("guides.json");
		places = (JSONArray) read("places.json");
		cities = (JSONArray) read("cities.json");
		JSONObject community = (JSONObject) read("photos.json");
		users = community.optJSONArray("users");
		photos = community.optJSONArray("photos");
		comments = community.optJSONArray("comments");
		app = (JSONObject) read("app.json");
		try {
			for (JSONObject f : list(app.optJSONArray("footprints"))) {
				addRecord(f.optString("user_id"), f.optString("name"), f.optString("location"), f.optInt("type"), f.optString("time"));
			}
		} catch (JSONException e) {
			throw new IOException("app.json: " + e.getMessage(), e);
		}
		http.createContext("/", this::handle);
		http.start();
	}

	/** "http://127.0.0.1:PORT" */
	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	private Object read(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		try {
			return new JSONTokener(text.replace("\"~/", "\"" + base + "/")).nextValue();
		} catch (JSONException e) {
			throw new IOException(name + ": " + e.getMessage(), e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object reply;
			synchronized (this) {
				reply = answer(ex.getRequestURI().getPath(), params(ex));
			}
			if (reply == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				reply = "not found: " + ex.getRequestURI();
			} else if (reply instanceof File) {
				String n = ((File) reply).getName();
				type = n.endsWith(".png") ? "image/png" : n.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
			} else if (reply instanceof String) {
				type = "text/html; charset=utf-8";
			}
			body = reply instanceof File ? Files.readAllBytes(((File) reply).toPath()) : reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query and form-body parameters, in their order. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private Object answer(String path, Map<String, String> q) throws JSONException {
		String id = str(q, "id"), user = str(q, "user_id");
		switch (path) {
		case "/m/index/splash":
			return obj("status", 1, "image", app.optString("splash"));
		case "/m/scenic/getnearby":
			return nearbySpots(q);
		case "/m/scenic/getdetail":
			return detail(id);
		case "/m/view/getviewsbyscenic":
			return guide(str(q, "scenic_id"));
		case "/m/ticket/order":
			return ticketPage(id);
		case "/m/mianze":
			JSONObject m = app.optJSONObject("mianze");
			return page(m.optString("title"), "<p>" + join(m.optJSONArray("text"), "</p><p>") + "</p>");
		case "/m/footprint/upload":
			if (str(q, "name").isEmpty()) {
				return obj("status", 0, "msg", "name required");
			}
			return obj("status", 1, "id", addRecord(user, str(q, "name"), str(q, "location"), num(q, "type", 0), now("yyyy-MM-dd HH:mm")));
		case "/m/footprint/list":
			JSONArray mine = new JSONArray();
			for (JSONObject r : list(records)) {
				if (user.equals(r.optString("user_id"))) {
					mine.put(new JSONObject(r, RECORD_KEYS));
				}
			}
			return obj("status", 1, "records", mine);
		case "/m/photo/list":
			List<JSONObject> all = list(photos);
			all.sort(Comparator.comparing((JSONObject p) -> p.optString("time")).reversed());
			int from = Math.max(0, q.containsKey("offset") ? num(q, "offset", 0) : num(q, "page", 0) * PAGE_SIZE);
			return photoReply(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
		case "/m/photo/user":
			if (user.isEmpty()) {
				return obj("status", 0, "msg", "login required", "photos", new JSONArray());
			}
			List<JSONObject> own = new ArrayList<JSONObject>();
			for (JSONObject p : list(photos)) {
				if (user.equals(p.optString("user_id"))) {
					own.add(p);
				}
			}
			return photoReply(own);
		case "/m/photo/delete":
			List<JSONObject> gone = selected(q, user);
			for (JSONObject p : gone) {
				remove(photos, p);
				for (JSONObject c : list(comments)) {
					if (c.optString("photo_id").equals(p.optString("id"))) {
						remove(comments, c);
					}
				}
			}
			return obj("status", gone.isEmpty() ? 0 : 1, "deleted", gone.size());
		case "/m/photo/share":
			List<String> ids = new ArrayList<String>();
			for (JSONObject p : selected(q, null)) {
				ids.add(p.optString("id"));
			}
			return ids.isEmpty() ? obj("status", 0, "msg", "no photos") : obj("status", 1, "url", base + "/m/photo/page?ids=" + String.join(",", ids));
		case "/m/photo/page":
			StringBuilder html = new StringBuilder();
			for (String pid : str(q, "ids").split(",")) {
				JSONObject p = find(photos, "id", pid);
				if (p != null) {
					html.append("<figure><img src=\"").append(p.optString("url")).append("\"><figcaption>").append(p.optString("location"))
							.append(" ").append(p.optString("content")).append("</figcaption></figure>");
				}
			}
			return page("照片分享", html.toString());
		case "/m/photo/view":
			if (find(photos, "id", id) == null) {
				return obj("status", 0, "msg", "no photo " + id);
			}
			views.merge(id, 1, Integer::sum);
			return obj("status", 1, "views", views.get(id));
		case "/m/photo/comments":
			JSONArray out = new JSONArray();
			for (JSONObject c : list(comments)) {
				if (c.optString("photo_id").equals(id)) {
					out.put(withUser(new JSONObject(c, new String[] { "content", "time" }), c.optString("user_id")));
				}
			}
			return obj("status", find(photos, "id", id) == null ? 0 : 1, "comments", out);
		case "/m/photo/addcomment":
			if (find(photos, "id", id) == null || str(q, "content").isEmpty()) {
				return obj("status", 0, "msg", "photo id and content required");
			}
			JSONObject added = obj("photo_id", id, "user_id", user, "content", str(q, "content"), "time", now("yyyy-MM-dd HH:mm"));
			comments.put(added);
			return obj("status", 1, "comment", withUser(new JSONObject(added, new String[] { "content", "time" }), user));
		case "/telematics/v3/weather":
			return weather(str(q, "location"));
		case "/geocoder":
			return geocode(point(str(q, "location"), false));
		case "/place/v2/search":
			return placeSearch(q);
		default:
			File f = new File(new File(dir, "media"), new File(path).getName());
			return path.startsWith("/media/") && f.isFile() ? f : null;
		}
	}

	/** Spots within "radius" metres (30 km when not given) of "location" ("lng,lat"), nearest first, jl in metres. */
	private JSONObject nearbySpots(Map<String, String> q) throws JSONException {
		double[] at = point(str(q, "location"), true);
		if (at == null) {
			return obj("status", 0, "msg", "location lng,lat required");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : list(spots)) {
			long jl = Math.round(distance(at, s.optDouble("latitude"), s.optDouble("longitude")));
			if (jl <= num(q, "radius", SPOT_RADIUS)) {
				found.add(new JSONObject(s, SPOT_KEYS).put("jl", jl));
			}
		}
		found.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("jl")));
		return obj("status", 1, "scenic", new JSONArray(found));
	}

	/** The spot with its tickets' order pages and, as view_audio, the audio of its guide's views. */
	private JSONObject detail(String id) throws JSONException {
		JSONObject s = find(spots, "id", id);
		if (s == null) {
			return obj("status", 0, "msg", "no scenic " + id);
		}
		s = new JSONObject(s.toString());
		for (JSONObject t : list(s.optJSONArray("tickets"))) {
			t.put("orderUrl", base + "/m/ticket/order?id=" + t.optString("id"));
		}
		JSONArray viewAudio = new JSONArray();
		JSONObject g = guides.optJSONObject(id);
		for (JSONObject v : list(g == null ? null : g.optJSONArray("views"))) {
			for (JSONObject a : list(v.optJSONArray("audios"))) {
				viewAudio.put(obj("path", a.optString("path")));
			}
		}
		return obj("status", 1, "scenic", s.put("view_audio", viewAudio));
	}

	private JSONObject guide(String scenicId) throws JSONException {
		JSONObject s = find(spots, "id", scenicId), g = guides.optJSONObject(scenicId);
		if (s == null || g == null) {
			return obj("status", 0, "msg", "no guide for scenic " + scenicId, "views", new JSONArray());
		}
		g = new JSONObject(g.toString()).put("status", 1);
		for (JSONObject v : list(g.optJSONArray("views"))) {
			v.put("areas", s.optString("areas"));
		}
		return g;
	}

	private String ticketPage(String id) {
		for (JSONObject s : list(spots)) {
			JSONObject t = find(s.optJSONArray("tickets"), "id", id);
			if (t != null) {
				return page(s.optString("areas") + " " + t.optString("policyName"), "<p>" + t.optString("notice") + "</p><p>原价 ￥"
						+ t.optString("price") + "，在线价 <b>￥" + t.optString("tcPrice") + "</b></p><button>预订</button>");
			}
		}
		return null;
	}

	/** Baidu's weather answer for a city, by name or by "lng,lat" (then the nearest city). */
	private JSONObject weather(String location) throws JSONException {
		double[] at = point(location, true);
		JSONObject city = at != null ? nearest(cities, at) : null;
		for (JSONObject c : list(at != null ? null : cities)) {
			if (sameCity(c, location)) {
				city = c;
			}
		}
		String today = now("yyyy-MM-dd");
		if (city == null) {
			return obj("error", -3, "status", "No result available", "date", today);
		}
		JSONArray days = new JSONArray();
		List<JSONObject> forecast = list(city.optJSONArray("weather"));
		for (int i = 0; i < forecast.size(); i++) {
			String date = "周" + "日一二三四五六".charAt(dayOfWeek(i) - 1) + (i == 0 ? " " + now("MM月dd日") + " (实时：" + city.optInt("now") + "℃)" : "");
			days.put(new JSONObject(forecast.get(i).toString()).put("date", date));
		}
		JSONObject result = obj("currentCity", city.optString("name"), "pm25", city.optString("pm25"), "weather_data", days);
		return obj("error", 0, "status", "success", "date", today, "results", new JSONArray().put(result));
	}

	/** Baidu's reverse geocoding of "lat,lng": the nearest city and the nearest place's address. */
	private JSONObject geocode(double[] at) throws JSONException {
		JSONObject city = at == null ? null : nearest(cities, at);
		if (city == null) {
			return obj("status", "INVALID_PARAMETERS");
		}
		JSONObject place = nearest(places, at);
		JSONObject component = obj("province", city.optString("province"), "city", city.optString("name"),
				"district", city.optString("district"), "street", "", "street_number", "");
		return obj("status", "OK", "result", obj("location", obj("lat", at[0], "lng", at[1]), "formatted_address",
				place == null ? city.optString("name") : place.optString("address"), "business", "", "addressComponent", component,
				"cityCode", city.optInt("code")));
	}

	/** Baidu's place search: query (a tag or part of the name), within radius of location ("lat,lng") and in region (city). */
	private JSONObject placeSearch(Map<String, String> q) throws JSONException {
		String query = str(q, "query"), region = str(q, "region");
		double[] at = point(str(q, "location"), false);
		if (query.isEmpty() || (at == null && region.isEmpty())) {
			return obj("status", 2, "message", "Parameter Invalid");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : list(places)) {
			double d = at == null ? 0 : distance(at, p.optDouble("lat"), p.optDouble("lng"));
			boolean tagged = (";" + p.optString("tags") + ";").contains(";" + query + ";") || p.optString("name").contains(query);
			if (tagged && d <= num(q, "radius", 1000) && (region.isEmpty() || sameCity(find(cities, "name", p.optString("city")), region))) {
				found.add(obj("name", p.optString("name"), "location", obj("lat", p.optDouble("lat"), "lng", p.optDouble("lng")),
						"address", p.optString("address"), "uid", p.optString("uid"), "detail_info", obj("distance", Math.round(d))));
			}
		}
		found.sort(Comparator.comparingLong((JSONObject p) -> p.optJSONObject("detail_info").optLong("distance")));
		int size = Math.min(20, num(q, "page_size", 10)), from = Math.min(found.size(), num(q, "page_num", 0) * size);
		return obj("status", 0, "message", "ok", "total", found.size(), "results", new JSONArray(found.subList(from, Math.min(from + size, found.size()))));
	}

	/** Keeps one footprint; its url is the played view's audio (type 1) or the picture of the spot it lies in. */
	private String addRecord(String user, String name, String location, int type, String time) throws JSONException {
		double[] at = point(location, true);
		String url = "";
		for (JSONObject s : list(spots)) {
			JSONObject g = guides.optJSONObject(s.optString("id"));
			JSONObject v = type == 1 && g != null ? find(g.optJSONArray("views"), "name", name) : null;
			JSONArray audios = v == null ? null : v.optJSONArray("audios");
			if (audios != null && audios.length() > 0) {
				url = audios.optJSONObject(0).optString("path");
			} else if (url.isEmpty() && type != 1 && at != null && inside(s.optJSONArray("coordinate"), at)) {
				url = s.optString("jq_s");
			}
		}
		String id = "r" + nextId++;
		records.put(obj("id", id, "user_id", user, "name", name, "latitude", at == null ? 0 : at[0], "longitude", at == null ? 0 : at[1],
				"type", type, "time", time, "url", url));
		return id;
	}

	private JSONObject photoReply(List<JSONObject> list) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			out.put(withUser(new JSONObject(p, PHOTO_KEYS), p.optString("user_id")));
		}
		return obj("status", 1, "photos", out);
	}

	/** The photos named id[0], id[1], ...; all of them must exist (and belong to owner when given), else none. */
	private List<JSONObject> selected(Map<String, String> q, String owner) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (e.getKey().matches("id\\[\\d+\\]")) {
				JSONObject p = find(photos, "id", e.getValue());
				if (p == null || (owner != null && (owner.isEmpty() || !owner.equals(p.optString("user_id"))))) {
					return new ArrayList<JSONObject>();
				}
				list.add(p);
			}
		}
		return list;
	}

	private JSONObject withUser(JSONObject o, String userId) throws JSONException {
		JSONObject u = find(users, "user_id", userId);
		return o.put("user_name", u == null ? "游客" : u.optString("user_name")).put("user_pic", u == null ? "" : u.optString("user_pic"));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
	}

	private static boolean sameCity(JSONObject city, String name) {
		String n = name.replaceAll("市$", "");
		return city != null && !n.isEmpty() && (city.optString("name").replaceAll("市$", "").equals(n) || city.optString("code").equals(n));
	}

	private static JSONObject nearest(JSONArray array, double[] at) {
		JSONObject best = null;
		for (JSONObject o : list(array)) {
			if (best == null || distance(at, o.optDouble("lat"), o.optDouble("lng")) < distance(at, best.optDouble("lat"), best.optDouble("lng"))) {
				best = o;
			}
		}
		return best;
	}

	/** Whether the point {lat, lng} lies in the polygon of {latitude, longitude} corners (ray casting). */
	private static boolean inside(JSONArray polygon, double[] at) {
		List<JSONObject> c = list(polygon);
		boolean in = false;
		for (int i = 0, j = c.size() - 1; i < c.size(); j = i++) {
			double yi = c.get(i).optDouble("latitude"), xi = c.get(i).optDouble("longitude");
			double yj = c.get(j).optDouble("latitude"), xj = c.get(j).optDouble("longitude");
			if ((yi > at[0]) != (yj > at[0]) && at[1] < (xj - xi) * (at[0] - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] a, double lat, double lng) {
		double h = Math.pow(Math.sin(Math.toRadians(lat - a[0]) / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(Math.toRadians(lng - a[1]) / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** {lat, lng} from "lng,lat" (lngFirst) or "lat,lng"; null when it is not two numbers. */
	private static double[] point(String s, boolean lngFirst) {
		String[] p = s.split(",");
		try {
			double a = Double.parseDouble(p[0].trim()), b = Double.parseDouble(p[1].trim());
			return p.length != 2 ? null : lngFirst ? new double[] { b, a } : new double[] { a, b };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	private static JSONObject find(JSONArray array, String key, String value) {
		for (JSONObject o : list(array)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static void remove(JSONArray array, JSONObject o) {
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == o) {
				array.remove(i);
				return;
			}
		}
	}

	private static String join(JSONArray array, String sep) {
		List<String> parts = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			parts.add(array.optString(i));
		}
		return String.join(sep, parts);
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String str(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> q, String key, int fallback) {
		return (int) num(q, key, (double) fallback);
	}

	private static double num(Map<String, String> q, String key, double fallback) {
		try {
			return Double.parseDouble(str(q, key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String now(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	private static int dayOfWeek(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.get(Calendar.DAY_OF_WEEK);
	}
}
