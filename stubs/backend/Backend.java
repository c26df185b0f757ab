/*
 * Stand-in for the app's server, which can't be had: a small working replacement of its /mobapps/sb/ endpoints,
 * plain JDK HTTP (port 80) and HTTPS (port 443) on the address the hosts file (jdk.net.hosts.file) gives the
 * app's host names, data in memory (Store) seeded from stubs/backend/seed.json. Each area of endpoints is a
 * class with a register() method, called from start().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** One endpoint: q = the query's parameters (a missing one reads as ""), body = the request's bytes. */
	interface Route {
		String handle(Map<String, String> q, byte[] body) throws Exception;
	}

	static final String PREFIX = "/mobapps/sb/";
	/** Base of the URLs the server hands out (images, uploads). */
	static final String URL = "http://server.example" + PREFIX;
	static final String DEFAULT_IMG = URL + "default.jpg";

	static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** Uploaded files by name, served at /mobapps/sb/uploads/<name>. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Paths whose next request answers 500, as a failing server does (set by tests through failNext). */
	static final Map<String, Boolean> failing = new ConcurrentHashMap<String, Boolean>();

	private static boolean started;

	/** The next request to the path (under /mobapps/sb/) answers a server error. */
	public static void failNext(String path) {
		failing.put(path, true);
	}

	public static synchronized void start() {
		if (started)
			return;
		try {
			InetAddress addr = InetAddress.getByName(address());
			HttpServer http;
			try {
				http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
			} catch (BindException e) {
				started = true; // already running (another class loader or process)
				return;
			}
			Store.load("stubs/backend/seed.json");
			AccountRoutes.register();
			ClassListRoutes.register();
			ReviewRoutes.register();
			MenuRoutes.register();
			TimelineRoutes.register();
			UniversityRoutes.register();
			ClassContentRoutes.register();
			ClassRoutes.register();

			ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			HttpHandler handler = Backend::handle;
			http.createContext(PREFIX, handler);
			http.setExecutor(pool);
			String store = System.getProperty("javax.net.ssl.trustStore");
			if (store != null) {
				char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				FileInputStream in = new FileInputStream(store);
				ks.load(in, pass);
				in.close();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext(PREFIX, handler);
				https.setExecutor(pool);
				https.start();
			}
			http.start();
			started = true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The IP of the first non-comment line of the hosts file, else 127.0.0.1. */
	private static String address() throws IOException {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null)
			for (String line : Files.readAllLines(new File(hosts).toPath())) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#"))
					return line.split("\\s+")[0];
			}
		return "127.0.0.1";
	}

	static void route(String path, Route r) {
		routes.put(path, r);
	}

	private static void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "text/html; charset=UTF-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath().substring(PREFIX.length());
			byte[] body = read(x.getRequestBody());
			if (failing.remove(path) != null)
				throw new IOException("server error on " + path);
			Route r = routes.get(path);
			if (r != null) {
				String reply;
				synchronized (Store.class) {
					reply = r.handle(query(x.getRequestURI().getRawQuery()), body);
				}
				out = reply.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("default.jpg") || path.startsWith("img/")) {
				File f = new File("stubs/backend/img/" + (path.equals("default.jpg") ? "grey.png" : path.substring(4)));
				out = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				type = URLConnection.guessContentTypeFromName(f.getName());
			} else if (path.startsWith("uploads/")) {
				out = files.get(path.substring(8));
				type = "application/octet-stream";
			} else {
				out = null;
			}
			if (out == null) {
				code = 404;
				type = "text/plain";
				out = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream o = x.getResponseBody();
		o.write(out);
		o.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Form rules: pairs split on '&', URL-decoded as UTF-8; empty pairs skipped; a missing key reads as "". */
	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		if (raw != null)
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		return q;
	}

	/** The user's row of table "users", or null. */
	static Map<String, String> user(String id) {
		return Store.row("users", id);
	}

	/** A copy of the row with its writer's (user id under key) fname, lname and img. */
	static Map<String, String> byUser(Map<String, String> row, String key) {
		Map<String, String> r = new LinkedHashMap<String, String>(row);
		Map<String, String> u = user(row.get(key));
		r.put("fname", u == null ? "" : u.get("fname"));
		r.put("lname", u == null ? "" : u.get("lname"));
		r.put("img", u == null ? DEFAULT_IMG : u.get("img"));
		return r;
	}

	/** The current term of the university (row of "terms" marked current "1") with its year's dates, or null. */
	static Map<String, String> currentTerm(String uniId) {
		Map<String, String> term = Store.find("terms", "uni_id", uniId, "current", "1");
		if (term == null)
			return null;
		Map<String, String> t = new LinkedHashMap<String, String>(term);
		Map<String, String> year = Store.row("years", term.get("year_id"));
		t.put("year_sdate", year.get("year_sdate"));
		t.put("year_edate", year.get("year_edate"));
		return t;
	}

	/** Records a timeline story of what the user did; returns its id. */
	static String story(String userID, String desc, String destid, String destname, String desttype) {
		return Store.insert("stories", Store.map("userID", userID, "desc", desc, "destid", destid, "destname", destname,
				"desttype", desttype, "time", now(), "voteup", "0", "votedown", "0", "comment", "0"));
	}

	/**
	 * Mean rValue of the published rows (publish not "0") of table "reviews" with that kind ("class", "uni",
	 * "inst", "user") and to_id, as plain decimal text; dflt when there are none.
	 */
	static String rating(String kind, String toId, String dflt) {
		List<Map<String, String>> rows = Store.where("reviews", "kind", kind, "to_id", toId);
		float sum = 0;
		int n = 0;
		for (Map<String, String> r : rows)
			if (!"0".equals(r.get("publish"))) {
				sum += Float.parseFloat(r.get("rValue"));
				n++;
			}
		return n == 0 ? dflt : String.valueOf(sum / n);
	}

	/** The server's time in the app's own format: 2016/1/5- 9:05 (month counted from 1). */
	static String now() {
		Calendar c = Calendar.getInstance();
		return String.format("%d/%d/%d-%2d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
}
