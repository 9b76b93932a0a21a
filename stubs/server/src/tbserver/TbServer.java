package tbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend server. Plain JDK HTTP server, state in memory, seed data from
 * the class path resources /tbserver/*.json of SEED_FILES. It answers the /api/&lt;name&gt; calls (form posts,
 * parameters in the query and the body) with the envelope the app parses, takes the Qiniu
 * stand-in's uploads at /upload, serves them and the seed's pictures at /img/&lt;key&gt;, the seed's articles as pages at
 * /article/&lt;articleId&gt;, and answers the update check at /version with the APK it holds at /apk/tbandroid.apk.
 * Alone: javac -d /tmp/srv $(find stubs/server/src -name '*.java') && java -cp /tmp/srv:stubs/server/data tbserver.TbServer 8080
 */
public class TbServer {

	/** One /api call: computes the reply's data from the request and the stored state. */
	public interface Api {
		Object call(Req q) throws Exception;
	}

	/** A refused call: answered as {"result":false,"error":{ecode,errmsg}}. */
	public static class Fail extends RuntimeException {
		final int ecode;

		public Fail(int ecode, String errmsg) {
			super(errmsg);
			this.ecode = ecode;
		}
	}

	/** A signed-in account; child, health and growth records stay with it. */
	static class User {
		int userId;
		String mobilePhone = "", passMD5 = "", nickName = "", filePath = "", province = "", city = "";
		int type;
		Map<String, Object> child;
		final List<Map<String, Object>> health = new ArrayList<>();
		/** GrowthRecordsEntity rows, added as tasks are checked in. */
		final List<Map<String, Object>> growthRecords = new ArrayList<>();
		/** The user's other rows by kind (tasks, check-ins, dreams, gold income and exchanges), each kept by the calls of its file. */
		final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

		List<Map<String, Object>> list(String kind) {
			return lists.computeIfAbsent(kind, k -> new ArrayList<>());
		}

		Map<String, Object> json() {
			return map("userId", userId, "mobilePhone", mobilePhone, "nickName", nickName,
					"filePath", filePath, "province", province, "city", city, "type", type);
		}
	}

	/** The parameters of one call, from the query and the form body. */
	public class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		public String need(String name) {
			if (get(name).isEmpty()) throw new Fail(1001, "缺少参数" + name);
			return get(name);
		}

		/** The user of user_token, or 1004. */
		User user() {
			User u = userTokens.get(get("user_token"));
			if (u == null) throw new Fail(1004, "用户未登录或登录已失效");
			return u;
		}
	}

	static final int ACCESS_EXPIRES = 7200, UPLOAD_EXPIRES = 3600;
	/** The seed data, each file holding its own keys. */
	static final String[] SEED_FILES = {"seed.json", "tasks.json", "health.json"};
	static final int VERSION_CODE = 1;
	static final String VERSION_NAME = "1.0";

	final Map<String, Api> apis = new HashMap<>();
	final Map<String, Object> seed;
	final Map<String, Long> accessTokens = new HashMap<>(), upTokens = new HashMap<>();
	final Map<String, String> equips = new HashMap<>();
	final Map<String, User> accounts = new HashMap<>(), userTokens = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();
	final byte[] apk;
	int userSeq, childSeq;
	private HttpServer http;

	@SuppressWarnings("unchecked")
	TbServer() throws IOException {
		seed = new HashMap<>();
		for (String file : SEED_FILES) {
			try (InputStream in = TbServer.class.getResourceAsStream("/tbserver/" + file)) {
				if (in == null) throw new IOException("tbserver/" + file + " is not on the class path");
				seed.putAll((Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			}
		}
		byte[] line = ("tbandroid " + VERSION_NAME + " (" + VERSION_CODE + ") stand-in package\n").getBytes(StandardCharsets.UTF_8);
		apk = new byte[64 * 1024];
		for (int i = 0; i < apk.length; i++) apk[i] = line[i % line.length];
		AccountApi.install(this);
		CommunityApi.install(this);
		TaskApi.install(this);
		CheckInApi.install(this);
		StatisticsApi.install(this);
		HealthApi.install(this);
		DreamApi.install(this);
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static TbServer start(int port) {
		try {
			TbServer s = new TbServer();
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://localhost:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		TbServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("TbServer at " + s.url());
	}

	/** Adds the call /api/name. */
	void api(String name, Api a) {
		apis.put(name, a);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/api/")) {
				q.putAll(form(new String(body, StandardCharsets.UTF_8)));
				send(ex, 200, "application/json;charset=utf-8", Json.write(call(path.substring(5), new Req(q))).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
				// The token and key are read from the query string and the whole body is stored as
				// the file, whereas Qiniu's form upload takes token, key and file as multipart
				// fields and checks a signed upload policy; here the token only has to be in
				// upTokens and not yet expired.
				Long exp = upTokens.get(q.get("token"));
				if (exp == null || exp < System.currentTimeMillis()) {
					send(ex, 401, "application/json", "{\"error\":\"invalid token\"}".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String hash = etag(body);
				String key = q.getOrDefault("key", "").isEmpty() ? hash : q.get("key");
				files.put(key, body);
				send(ex, 200, "application/json;charset=utf-8", Json.write(map("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") && picture(path.substring(5)) != null) {
				byte[] b = picture(path.substring(5));
				boolean png = b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P';
				send(ex, 200, png ? "image/png" : "image/jpeg", b);
			} else if (path.equals("/version")) {
				String host = ex.getRequestHeaders().getFirst("Host");
				String base = host == null ? url() : "http://" + host;
				send(ex, 200, "application/json;charset=utf-8", Json.write(map("version_code", VERSION_CODE,
						"version_name", VERSION_NAME, "update_log", "版本" + VERSION_NAME,
						"download_url", base + "/apk/tbandroid.apk", "forced", 1, "file_hash", etag(apk)))
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/article/")) {
				String page = CommunityApi.article(this, path.substring(9));
				byte[] b = (page == null ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>文章不存在</p></body></html>" : page).getBytes(StandardCharsets.UTF_8);
				send(ex, page == null ? 404 : 200, "text/html;charset=utf-8", b);
			} else if (path.equals("/apk/tbandroid.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** An uploaded file, else a picture of the seed (class path /tbserver/img/), else null. */
	private byte[] picture(String key) throws IOException {
		if (files.containsKey(key)) return files.get(key);
		if (key.contains("/") || key.contains("..")) return null;
		try (InputStream in = TbServer.class.getResourceAsStream("/tbserver/img/" + key)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** Runs one /api call: every call but getAccess_token needs a valid access_token (1003). */
	Map<String, Object> call(String name, Req q) {
		Api a = apis.get(name);
		try {
			if (a == null) throw new Fail(404, "接口不存在: " + name);
			if (!name.equals("getAccess_token")) {
				Long exp = accessTokens.get(q.get("access_token"));
				if (exp == null || exp < System.currentTimeMillis()) throw new Fail(1003, "access_token无效或已过期");
			}
			Object data = a.call(q);
			return map("result", true, "data", data == null ? map() : data, "timestamp", System.currentTimeMillis());
		} catch (Fail f) {
			return map("result", false, "error", map("ecode", f.ecode, "errmsg", f.getMessage()), "timestamp", System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			return map("result", false, "error", map("ecode", 500, "errmsg", "服务器错误: " + e), "timestamp", System.currentTimeMillis());
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty()) m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** An ordered map from key, value, key, value, ... */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> seedList(String key) {
		return (List<Map<String, Object>>) seed.get(key);
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Qiniu etag: 4 MiB blocks; 0x16 + SHA1 of the only block, or 0x96 + SHA1 of the blocks' SHA1s; URL-safe Base64. */
	static String etag(byte[] data) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			int block = 4 * 1024 * 1024, n = Math.max(1, (data.length + block - 1) / block);
			byte[] out = new byte[21];
			if (n == 1) {
				out[0] = 0x16;
				System.arraycopy(sha.digest(data), 0, out, 1, 20);
			} else {
				byte[] all = new byte[20 * n];
				for (int i = 0; i < n; i++) {
					sha.update(data, i * block, Math.min(block, data.length - i * block));
					System.arraycopy(sha.digest(), 0, all, 20 * i, 20);
				}
				out[0] = (byte) 0x96;
				System.arraycopy(sha.digest(all), 0, out, 1, 20);
			}
			return Base64.getUrlEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
