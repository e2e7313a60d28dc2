/* Stand-in for the app's PHP backend (the server behind host + "index.php/..."): a small working
 * replacement, JDK only, data in memory. Run: java stubs/server/Backend.java [port [adminPhones]]
 * (default port 18080, bound to 127.0.0.1). Admin phones: comma-separated, the second argument or the
 * environment variable BACKEND_ADMIN_PHONES. Help texts: help.txt beside this file (title<TAB>content a
 * line), found next to the running source, else in $BACKEND_DIR, else in ./stubs/server. */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

public class Backend {
	static final String HEAD = "Public/head/default.png";
	static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
			+ "<h3>用户协议</h3><p>欢迎使用本应用。您的搜索词、昵称和头像会展示给搜索过相同内容的度友；请勿搜索或发布违法、骚扰内容，"
			+ "违反者的搜索记录将被屏蔽。使用本应用即表示您同意本协议。</p></body></html>";
	static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	static final List<Map<String, String>> searches = new ArrayList<Map<String, String>>();
	static final List<String[]> follows = new ArrayList<String[]>(), visits = new ArrayList<String[]>(),
			reports = new ArrayList<String[]>();
	static final Set<String> blockedWords = new HashSet<String>(), blockedUsers = new HashSet<String>(),
			admins = new HashSet<String>();
	static final List<Object> help = new ArrayList<Object>();
	static final Random random = new Random();
	static final Object UNKNOWN = new Object();
	static byte[] png;
	static int nextUid = 10001;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String phones = args.length > 1 ? args[1] : System.getenv("BACKEND_ADMIN_PHONES");
		for (String p : (phones == null ? "" : phones).split(","))
			if (!p.trim().isEmpty())
				admins.add(p.trim());
		String src = System.getProperty("jdk.launcher.sourcefile"), dir = System.getenv("BACKEND_DIR");
		File f = new File(src != null ? new File(src).getAbsoluteFile().getParent() : dir != null ? dir : "stubs/server", "help.txt");
		if (f.exists()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				String[] t = line.split("\t", 2);
				if (t.length == 2)
					help.add(obj("title", t[0], "content", t[1]));
			}
		} else
			System.err.println("Backend: " + f + " not found, help is empty");
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 96; x++)
			for (int y = 0; y < 96; y++)
				if ((x - 48) * (x - 48) + (y - 48) * (y - 48) < 48 * 48)
					img.setRGB(x, y, 0xFF4A90D9);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		png = b.toByteArray();
		// no executor: requests run one at a time, so the data needs no locking
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		System.out.println("Backend on http://127.0.0.1:" + port + "/ admins " + admins);
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		try {
			Map<String, String> p = params(ex);
			if (path.equals("/" + HEAD)) {
				type = "image/png";
				out = png;
			} else if (path.equals("/index.php/Home/Index/agreement")) {
				type = "text/html; charset=utf-8";
				out = AGREEMENT.getBytes(StandardCharsets.UTF_8);
			} else {
				Object r = path.startsWith("/index.php/") ? api(path.substring(11), p) : UNKNOWN;
				if (r == UNKNOWN) {
					code = 404;
					type = "text/plain; charset=utf-8";
					r = "not found: " + path;
				} else if (r instanceof Integer)
					type = "text/plain; charset=utf-8";
				else
					r = json(r, new StringBuilder());
				out = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	/** The reply for index.php/<path>: a Map, List or null (sent as JSON), an Integer (sent as text) or UNKNOWN (404). */
	static Object api(String path, Map<String, String> p) {
		String uid = get(p, "uid"), fuid = get(p, "fuid");
		Map<String, String> u = users.get(uid), f = users.get(fuid);
		List<Object> l = new ArrayList<Object>();
		switch (path) {
		case "User/Casual/Casualuser":
			return newUser("");
		case "User/Login/joink": {
			String phone = get(p, "phone");
			if (phone.isEmpty())
				return null;
			Map<String, String> owner = byPhone(phone);
			if (owner != null)
				return owner;
			if (u != null && u.get("phone").isEmpty()) {
				u.put("phone", phone);
				return u;
			}
			return newUser(phone);
		}
		case "User/Login/bindphone":
			return state(u != null && !u.get("phone").isEmpty());
		case "User/Login/isadmins":
			return state(admin(u));
		case "User/Login/userinfo": {
			if (f == null)
				return null;
			Map<String, Object> m = pick(f, "uid", "name", "head", "sex", "signature", "qq", "wechat", "weibo", "phone", "url", "points");
			m.put("bindState", f.get("phone").isEmpty() ? "1" : "0");
			m.put("state", follow(uid, fuid) >= 0 ? "1" : "0");
			return m;
		}
		case "User/Message/Message": {
			Map<String, String> owner = byPhone(get(p, "phone"));
			if (u == null || owner != null && owner != u && !get(p, "phone").isEmpty())
				return state(false);
			for (String k : new String[] { "name", "sex", "wechat", "weibo", "phone", "qq", "url" })
				if (p.containsKey(k))
					u.put(k, p.get(k));
			return state(true);
		}
		case "User/Message/personal":
			if (u != null && p.containsKey("signature"))
				u.put("signature", p.get("signature"));
			return state(u != null && p.containsKey("signature"));
		case "User/Message/obtainFriend": {
			int followed = 0, befollowed = 0;
			for (String[] x : follows) {
				followed += x[0].equals(uid) ? 1 : 0;
				befollowed += x[1].equals(uid) ? 1 : 0;
			}
			return obj("followed", followed, "befollowed", befollowed);
		}
		case "User/Message/afriend":
			if (u == null || f == null || uid.equals(fuid))
				return state(false);
			if (follow(uid, fuid) < 0)
				follows.add(new String[] { uid, fuid });
			return state(true);
		case "User/Message/ufriend":
			if (follow(uid, fuid) >= 0)
				follows.remove(follow(uid, fuid));
			return state(true);
		case "User/Message/friendpeople":
		case "User/Message/befriendpeople": {
			int me = path.endsWith("befriendpeople") ? 1 : 0;
			for (int i = follows.size() - 1; i >= 0; i--)
				if (follows.get(i)[me].equals(uid))
					l.add(person(users.get(follows.get(i)[1 - me])));
			return l;
		}
		case "User/Message/lookme": {
			String pid = get(p, "pid");
			if (u == null || !users.containsKey(pid) || pid.equals(uid))
				return state(false);
			visits.add(new String[] { uid, pid, now() });
			return state(true);
		}
		case "User/Message/look": {
			Set<String> seen = new HashSet<String>();
			for (int i = visits.size() - 1; i >= 0; i--) {
				String[] v = visits.get(i);
				if (v[1].equals(uid) && seen.add(v[0])) {
					Map<String, Object> m = person(users.get(v[0]));
					m.put("ptime", v[2]);
					l.add(m);
				}
			}
			return l.isEmpty() ? null : l;
		}
		case "User/Message/history":
		case "Home/Admin/everyOne":
			for (int i = searches.size() - 1; i >= 0; i--) {
				Map<String, String> s = searches.get(i);
				if (s.get("uid").equals(uid) && (path.endsWith("everyOne") || shown(s)))
					l.add(pick(s, "content", "type_id", "so_time"));
			}
			return l;
		case "User/Message/reportuser":
			if (u == null || f == null)
				return state(false);
			reports.add(new String[] { uid, fuid, get(p, "hreport_content"), get(p, "class"), now() });
			return state(true);
		case "Home/Index/search": {
			String content = get(p, "content");
			if (u == null || content.isEmpty())
				return state(false);
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("uid", uid);
			s.put("type_id", get(p, "type_id"));
			s.put("content", content);
			s.put("so_time", now());
			searches.add(s);
			u.put("points", String.valueOf(Integer.parseInt(u.get("points")) + 1));
			return obj("keywords", content);
		}
		case "Home/Index/du": {
			String c = get(p, "content").toLowerCase();
			Map<String, Object> latest = new LinkedHashMap<String, Object>();
			for (int i = searches.size() - 1; i >= 0 && !c.isEmpty(); i--) {
				Map<String, String> s = searches.get(i);
				if (shown(s) && !s.get("uid").equals(uid) && !latest.containsKey(s.get("uid"))
						&& s.get("content").toLowerCase().contains(c))
					latest.put(s.get("uid"), row(s));
			}
			if ("1".equals(p.get("dno")))
				return latest.size();
			return latest.isEmpty() ? null : new ArrayList<Object>(latest.values());
		}
		case "Home/Realtime/Index":
			for (int i = searches.size() - 1; i >= 0 && l.size() < 30; i--)
				if (shown(searches.get(i)))
					l.add(row(searches.get(i)));
			return l;
		case "Home/Index/hotword": {
			// word -> its searchers' latest searches, newest first
			final Map<String, Map<String, Map<String, String>>> words = new LinkedHashMap<String, Map<String, Map<String, String>>>();
			for (int i = searches.size() - 1; i >= 0; i--) {
				Map<String, String> s = searches.get(i);
				if (!shown(s))
					continue;
				if (!words.containsKey(s.get("content")))
					words.put(s.get("content"), new LinkedHashMap<String, Map<String, String>>());
				if (!words.get(s.get("content")).containsKey(s.get("uid")))
					words.get(s.get("content")).put(s.get("uid"), s);
			}
			List<String> keys = new ArrayList<String>(words.keySet());
			Collections.sort(keys, new Comparator<String>() {
				public int compare(String a, String b) {
					return words.get(b).size() - words.get(a).size();
				}
			});
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String w : keys.subList(0, Math.min(30, keys.size()))) {
				List<Object> entries = new ArrayList<Object>();
				for (Map<String, String> s : words.get(w).values()) {
					Map<String, String> x = users.get(s.get("uid"));
					entries.add(obj("head", x.get("head"), "type_id", s.get("type_id"), "uid", s.get("uid"), "uname", x.get("name"),
							"content", s.get("content"), "so_time", s.get("so_time"), "signature", x.get("signature"), "sex", x.get("sex")));
				}
				m.put(w, entries);
			}
			return m;
		}
		case "Home/Index/ranking": {
			List<Map<String, String>> top = new ArrayList<Map<String, String>>();
			for (Map<String, String> x : users.values())
				if (!blockedUsers.contains(x.get("uid")) && points(x) > 0)
					top.add(x);
			Collections.sort(top, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return points(b) - points(a);
				}
			});
			for (Map<String, String> x : top.subList(0, Math.min(30, top.size())))
				l.add(person(x));
			return l;
		}
		case "Home/Realtime/help":
			return obj("textList", help);
		case "Home/Admin/forbiddenVocabulary": {
			String word = get(p, "content").trim().toLowerCase();
			if (!word.isEmpty())
				blockedWords.add(word);
			return state(!word.isEmpty());
		}
		case "Home/Admin/forbiddenUser":
			if (f != null && admin(u))
				blockedUsers.add(fuid);
			return state(f != null && admin(u));
		}
		return UNKNOWN;
	}

	static Map<String, String> newUser(String phone) {
		Map<String, String> u = new LinkedHashMap<String, String>();
		String uid = String.valueOf(nextUid++);
		String[] kv = { "uid", uid, "name", "度友" + uid, "head", HEAD, "sex", "", "signature", "", "qq", "", "wechat", "",
				"weibo", "", "phone", phone, "url", "", "points", "0", "password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36),
				"token", "token-" + uid + "-" + Integer.toString(random.nextInt() & Integer.MAX_VALUE, 36) };
		for (int i = 0; i < kv.length; i += 2)
			u.put(kv[i], kv[i + 1]);
		users.put(uid, u);
		return u;
	}

	static Map<String, String> byPhone(String phone) {
		for (Map<String, String> x : users.values())
			if (x.get("phone").equals(phone))
				return x;
		return null;
	}

	static boolean admin(Map<String, String> u) {
		return u != null && admins.contains(u.get("phone"));
	}

	static int follow(String uid, String fuid) {
		for (int i = 0; i < follows.size(); i++)
			if (follows.get(i)[0].equals(uid) && follows.get(i)[1].equals(fuid))
				return i;
		return -1;
	}

	static boolean shown(Map<String, String> s) {
		String c = s.get("content").toLowerCase();
		for (String w : blockedWords)
			if (c.contains(w))
				return false;
		return !blockedUsers.contains(s.get("uid"));
	}

	static int points(Map<String, String> u) {
		return Integer.parseInt(u.get("points"));
	}

	static Map<String, Object> person(Map<String, String> u) {
		return pick(u, "uid", "name", "head", "sex", "signature", "points");
	}

	static Map<String, Object> row(Map<String, String> s) {
		Map<String, Object> m = pick(users.get(s.get("uid")), "uid", "name", "head", "sex", "signature");
		m.putAll(pick(s, "type_id", "content", "so_time"));
		return m;
	}

	static Map<String, Object> pick(Map<String, String> from, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys)
			m.put(k, from.get(k));
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> state(boolean ok) {
		return obj("state", ok ? "0" : "1");
	}

	static String get(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static StringBuilder json(Object o, StringBuilder b) {
		if (o == null || o instanceof Number)
			b.append(o);
		else if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				json(e.getKey(), b.append(sep)).append(':');
				json(e.getValue(), b);
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object x : (Collection<?>) o) {
				json(x, b.append(sep));
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray())
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			b.append('"');
		}
		return b;
	}
}
