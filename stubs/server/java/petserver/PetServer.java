/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file is the transport: an HTTP and an HTTPS listener that answer every path
 * under any Host name, request parsing (query, url-encoded and multipart bodies merged), the JSON
 * envelope, routing to the handler classes, stored pictures, the shop gateway and the helper that
 * makes the self-signed keystore and the truststore a client JVM uses.
 */
package petserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class PetServer {

	public static final String PASSWORD = "changeit";
	public static final int PAGE_SIZE = 10;

	/** A handler for one API path. */
	interface Api {
		JsonObject call(Req r) throws Fail;
	}

	/** A failure answer: success false, errorCode = message, errorKey = key, no data. */
	static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final String key;

		Fail(String key, String message) {
			super(message);
			this.key = key;
		}
	}

	private static volatile Store store = new Store();
	private static final Map<String, Api> ROUTES = new HashMap<String, Api>();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	static int httpPort = 80;

	static {
		AccountApi.register(ROUTES);
		PlazaApi.register(ROUTES);
		PetApi.register(ROUTES);
		MessageApi.register(ROUTES);
		RefApi.register(ROUTES);
	}

	/** The data the server works on; tests put data in and read it back here. */
	public static Store store() {
		return store;
	}

	/** Drops all data and starts again from the seeded store. */
	public static void reset() {
		store = new Store();
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("pet server on http " + httpPort + (https != null ? ", https " + https.getAddress().getPort() : ""));
	}

	/**
	 * Starts both listeners (httpsPort &lt;= 0: no HTTPS). The keystore is the file named by the
	 * system property pet.keystore (default target/pet-keystore.p12), the truststore beside it
	 * pet.truststore (default target/pet-truststore.p12); both are made when missing.
	 */
	public static synchronized void start(int httpPort, int httpsPort) throws Exception {
		stop();
		PetServer.httpPort = httpPort;
		executor = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", PetServer::handle);
		http.setExecutor(executor);
		http.start();
		if (httpsPort > 0) {
			File ks = new File(System.getProperty("pet.keystore", "target/pet-keystore.p12"));
			File ts = new File(System.getProperty("pet.truststore", "target/pet-truststore.p12"));
			ensureKeystores(ks, ts);
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				keyStore.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", PetServer::handle);
			https.setExecutor(executor);
			https.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (executor != null) executor.shutdownNow();
		http = null;
		https = null;
		executor = null;
	}

	/**
	 * Makes sure the keystore (self-signed certificate for the app's https hosts) and the
	 * truststore holding that certificate exist, both PKCS12 with password "changeit", using the
	 * JDK's keytool. A new keystore always gets a new truststore.
	 */
	public static synchronized void ensureKeystores(File keystore, File truststore) throws IOException, InterruptedException {
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		if (!keystore.exists()) {
			if (keystore.getAbsoluteFile().getParentFile() != null) keystore.getAbsoluteFile().getParentFile().mkdirs();
			truststore.delete();
			keytool(keytool, "-genkeypair", "-alias", "pet", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.service.example", "-ext",
					"SAN=dns:api.service.example,dns:gw.pet.jd.com,dns:account.shop.example,dns:passport.example,"
							+ "dns:gw.shop.example,dns:m.shop.example,dns:localhost,ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
		}
		if (!truststore.exists()) {
			if (truststore.getAbsoluteFile().getParentFile() != null) truststore.getAbsoluteFile().getParentFile().mkdirs();
			File cert = File.createTempFile("pet-cert", ".pem");
			try {
				cert.delete();
				keytool(keytool, "-exportcert", "-rfc", "-alias", "pet", "-keystore", keystore.getPath(), "-storetype", "PKCS12",
						"-storepass", PASSWORD, "-file", cert.getPath());
				// No certificate encryption and no MAC: readable with or without javax.net.ssl.trustStorePassword.
				keytool(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
						"-importcert", "-noprompt", "-alias", "pet", "-file", cert.getPath(), "-storetype", "PKCS12",
						"-keystore", truststore.getPath(), "-storepass", PASSWORD);
			} finally {
				cert.delete();
			}
		}
	}

	private static void keytool(String... command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
	}

	// ---- request ----

	/** One request: merged query and body parameters, uploaded files, the viewer by token. */
	static class Req {
		final String path;
		final String host;
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();
		final HttpExchange exchange;
		final Store store;
		Store.User user;

		Req(HttpExchange ex, Store store) throws IOException {
			this.exchange = ex;
			this.store = store;
			String p = ex.getRequestURI().getRawPath();
			path = URLDecoder.decode(p, StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null || h.isEmpty() ? "127.0.0.1" : h.replaceAll(":\\d+$", "");
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}

		private void parseForm(String form) {
			if (form == null || form.isEmpty()) return;
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				add(k, v);
			}
		}

		private void parseMultipart(byte[] body, String type) {
			String boundary = null;
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
			}
			if (boundary == null) return;
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				start = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
				int next = indexOf(body, delim, start);
				if (start < 2 || next < 0) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
				String name = attribute(head, "name");
				if (name != null) {
					if (attribute(head, "filename") != null) {
						files.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(content);
					} else {
						add(name, new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attribute(String head, String attr) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) {
					if (data[i + j] != what[j]) continue outer;
				}
				return i;
			}
			return -1;
		}

		/** The first present value of the first name that has one; missing, "" and "null" are absent. */
		String str(String... names) {
			for (String n : names) {
				List<String> v = params.get(n);
				if (v == null) continue;
				for (String s : v) {
					if (s != null && !s.isEmpty() && !s.equals("null")) return s;
				}
			}
			return null;
		}

		long num(String... names) {
			String s = str(names);
			try {
				return s == null ? 0 : (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean has(String name) {
			return str(name) != null;
		}

		/** All values of an array parameter, sent as repeated keys. */
		List<String> list(String name) {
			List<String> v = params.get(name);
			return v == null ? new ArrayList<String>() : v;
		}

		/** Uploaded pictures: the non-empty file parts named "img". */
		List<byte[]> images() {
			List<byte[]> out = new ArrayList<byte[]>();
			for (byte[] f : files.getOrDefault("img", new ArrayList<byte[]>())) {
				if (f.length > 0) out.add(f);
			}
			return out;
		}

		/** The signed-in viewer; fails with user_null_fail when the token is missing or unknown. */
		Store.User me() throws Fail {
			if (user == null) throw new Fail("user_null_fail", "请先登录");
			return user;
		}

		int page() {
			return (int) Math.max(1, num("currentPage"));
		}

		/** http://&lt;host of this request&gt;[:port] for absolute links to this server. */
		String base() {
			return "http://" + host + (httpPort == 80 ? "" : ":" + httpPort);
		}
	}

	// ---- answers ----

	static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("time", System.currentTimeMillis());
		if (data != null) o.add("data", json(data));
		return o;
	}

	static JsonObject ok(Object data, int totalCount) {
		JsonObject o = ok(data);
		o.addProperty("totalCount", totalCount);
		return o;
	}

	static JsonObject fail(String key, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("errorCode", message);
		o.addProperty("errorKey", key);
		o.addProperty("time", System.currentTimeMillis());
		return o;
	}

	/** A JSON object from name/value pairs; pairs with a null value are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
		}
		return o;
	}

	static JsonElement json(Object v) {
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) a.add(json(o));
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static String dateTime(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** Page (1-based) of a list, PAGE_SIZE items a page. */
	static <T> List<T> page(List<T> all, int page) {
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static String trimmed(String s) {
		return s == null ? null : s.trim();
	}

	// ---- dispatch ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Store s = store;
			byte[] out;
			String type = "application/json; charset=utf-8";
			int code = 200;
			synchronized (s) {
				Req r = new Req(ex, s);
				r.user = s.userByToken(r.str("token"));
				Api api = ROUTES.get(r.path);
				String picName = pictureName(r);
				if (picName != null) {
					byte[] img = s.images.get(picName);
					if (img == null) {
						code = 404;
						out = new byte[0];
					} else {
						out = resize(img, (int) r.num("width"), (int) r.num("height"));
						type = out.length > 1 && (out[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
					}
				} else if (r.path.equals("client.action")) {
					out = ShopGateway.clientAction(r).getBytes(StandardCharsets.UTF_8);
				} else if (r.path.equals("tokenLogin")) {
					String to = ShopGateway.tokenLogin(r);
					if (to == null) {
						code = 403;
						out = new byte[0];
					} else {
						code = 302;
						out = new byte[0];
						ex.getResponseHeaders().add("Location", to);
					}
				} else if (r.path.startsWith("share/")) {
					out = PlazaApi.sharePage(r).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					JsonObject answer;
					if (api == null) {
						code = 404;
						answer = fail("not_found", "接口不存在: " + r.path);
					} else {
						try {
							answer = api.call(r);
						} catch (Fail f) {
							answer = fail(f.key, f.getMessage());
						}
					}
					out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			byte[] out = GSON.toJson(fail("server_error", "服务器错误")).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(500, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * The stored picture a request asks for: /pic?pic=http://img/pet/NAME (also /p/, /photos/),
	 * or /pic/NAME, /download/NAME (the server's own links); null when it asks for none.
	 */
	private static String pictureName(Req r) {
		String p = r.path;
		if (p.equals("pic") && r.str("pic") != null) {
			String url = r.str("pic");
			for (String dir : new String[] { "/pet/", "/p/", "/photos/" }) {
				int i = url.indexOf(dir);
				if (i >= 0) return url.substring(i + dir.length());
			}
			return null;
		}
		for (String dir : new String[] { "pic/", "download/" }) {
			if (p.startsWith(dir)) return p.substring(dir.length());
		}
		return null;
	}

	/** Scales a stored picture down to fit width x height; other files come back as stored. */
	private static byte[] resize(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0) return data;
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null || (src.getWidth() <= width && src.getHeight() <= height)) return data;
			double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
			int w = Math.max(1, (int) (src.getWidth() * scale)), h = Math.max(1, (int) (src.getHeight() * scale));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			dst.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(dst, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return data;
		}
	}

	static JsonObject parseObject(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static String toJson(Object o) {
		return GSON.toJson(o);
	}
}
