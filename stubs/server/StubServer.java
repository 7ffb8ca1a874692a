/*
 * Server replacement. The app's back end (directory, medicine, suggestion, news, push, version,
 * account and profile services) can't be had, so this JDK-only program answers every request the
 * app makes, computed from a small data file and from the request (lookups, filters, paging, and
 * users, sessions and avatars held in memory).
 *
 * Run (Java 17 single-file launch, from the project root):
 *   java stubs/server/StubServer.java stubs/server/data.txt target/stub.jks changeit
 * Arguments: data file, JKS keystore (alias stub) for https, keystore password.
 * Listens on 127.0.0.1:9444 (http) and 127.0.0.1:8443 (https); both serve the same paths, host
 * names don't matter. Each request is printed to stdout as one line:
 *   SCHEME METHOD PATH?QUERY [decoded form body]
 * Replies are UTF-8 XML. Lists (root element list) come indented, one element to a line, as a
 * real server may send them; the other replies have no white space between elements.
 * This file is ASCII only (the launcher reads it in the platform encoding); the Chinese reply
 * texts come from the [replies] record of the data file.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	/** Page size of the two keyword searches. */
	static final int PAGE = 3;
	/** How many news items the home page gets. */
	static final int HOME_NEWS = 5;

	static final String[] LIST_MED = { "MId", "MName", "MPznum", "MPname", "MProducer" };
	static final String[] LIST_EDU = { "deid", "title", "size", "contentUrl" };
	static final String[] LIST_YSJY = { "yid", "cid", "title", "size", "zuoze", "time", "contentUrl" };
	static final String[] LIST_NEWS = { "nid", "type", "subject", "updatedate", "xwzy", "imageurl", "contenturl" };
	static final String[] LIST_MSG = { "tid", "msglx", "datetime", "msgcontent", "msgtitle", "msgurl", "filename", "fslx", "readflag" };
	static final String[] LIST_PUSH = { "pushId", "newsId", "pushTitle", "pushType", "pushTime", "pushAbstract", "pushNewsurl", "pushNewsImageurl", "pushNewsType" };
	/** Profile fields the client sends URL-encoded before the form encoding. */
	static final String[] TWICE_ENCODED = { "name", "category", "sex", "workunit", "positional", "duties", "province", "city" };
	static final String[] PROFILE_FIELDS = { "name", "zyzgzh", "category", "phone", "sex", "workunit", "positional", "duties", "province", "city" };

	/** Records of the data file in file order; each map holds its kind under "kind". */
	final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	final Map<String, String> replies = new HashMap<String, String>();
	final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	final PrintStream out;

	StubServer(String dataFile) throws Exception {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Map<String, String> rec = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				rec = new LinkedHashMap<String, String>();
				rec.put("kind", line.substring(1, line.length() - 1));
				records.add(rec);
			} else {
				int colon = line.indexOf(':');
				rec.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		for (Map<String, String> r : all("user")) {
			r.put("password", md5(r.get("password")));
		}
		for (Map<String, String> r : all("replies")) {
			replies.putAll(r);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		StubServer handler = new StubServer(args[0]);
		char[] password = args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(args[1]);
		ks.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 9444), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", handler);
		https.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		https.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https.start();
		handler.out.println("StubServer ready: http 127.0.0.1:9444, https 127.0.0.1:8443, data " + args[0]);
	}

	/** One reply: status code, content type, body. */
	static class Reply {
		int code;
		String type;
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	public void handle(HttpExchange ex) {
		try {
			byte[] raw = readAll(ex.getRequestBody());
			URI uri = ex.getRequestURI();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			Map<String, String> form = new LinkedHashMap<String, String>();
			if ("POST".equals(ex.getRequestMethod())) {
				parseForm(new String(raw, StandardCharsets.UTF_8), form);
				params.putAll(form);
			}
			StringBuilder line = new StringBuilder();
			line.append(ex instanceof HttpsExchange ? "https " : "http ").append(ex.getRequestMethod())
					.append(' ').append(uri.getRawPath());
			if (uri.getRawQuery() != null) {
				line.append('?').append(uri.getRawQuery());
			}
			if (!form.isEmpty()) {
				line.append(' ').append(formText(form));
			}
			out.println(line);

			// ";jsessionid=S" is a path parameter after the action name
			String path = uri.getPath();
			String session = null;
			int semi = path.indexOf(';');
			if (semi >= 0) {
				String p = path.substring(semi + 1);
				session = p.startsWith("jsessionid=") ? p.substring("jsessionid=".length()) : null;
				path = path.substring(0, semi);
			}
			Reply reply;
			try {
				synchronized (this) {
					reply = answer(path, session, params);
				}
			} catch (Exception e) {
				e.printStackTrace(out);
				reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(reply.body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace(out);
		} finally {
			ex.close();
		}
	}

	Reply answer(String path, String session, Map<String, String> p) throws Exception {
		StringBuilder sb = new StringBuilder();
		if ("/Verup!getVersion".equals(path)) {
			for (Map<String, String> r : all("version")) {
				elem(sb, "versionupdate", r, "vname", "vid", "vno");
			}
			return xml("list", sb);
		}
		if ("/Verup!getVerupda".equals(path)) {
			Map<String, String> v = find("version", "vname", p.get("vtable"));
			if (v != null) {
				for (Map<String, String> r : all("dir")) {
					if (v.get("vname").equals(r.get("vtable"))) {
						sb.append('<').append(v.get("tag")).append('>');
						field(sb, "cid", r.get("cid"));
						field(sb, "pid", r.get("pid"));
						field(sb, "name", r.get("name"));
						field(sb, "vno", v.get("vno"));
						sb.append("</").append(v.get("tag")).append('>');
					}
				}
			}
			return xml("list", sb);
		}
		if ("/UseMed!FindMedListEx".equals(path)) {
			for (Map<String, String> r : filter("medicine", "cid", p.get("cid"))) {
				elem(sb, "Medicine", r, LIST_MED);
			}
			return xml("list", sb);
		}
		if ("/UseMed!FindMedListMH".equals(path)) {
			for (Map<String, String> r : page(containing("medicine", "MName", p.get("name")), p.get("currentPage"))) {
				elem(sb, "Medicine", r, LIST_MED);
			}
			return xml("list", sb);
		}
		if ("/UseMed!FindMedSms".equals(path)) {
			Map<String, String> m = find("medicine", "MId", p.get("MId"));
			if (m == null) {
				return notFound();
			}
			for (Map.Entry<String, String> e : m.entrySet()) {
				if (!"kind".equals(e.getKey()) && !"cid".equals(e.getKey())) {
					field(sb, e.getKey(), e.getValue());
				}
			}
			return xml("Medicine", sb);
		}
		if ("/UseMed!DrugEdulistEx".equals(path)) {
			for (Map<String, String> r : filter("drugedu", "cid", p.get("cid"))) {
				elem(sb, "Drugeducation", r, LIST_EDU);
			}
			return xml("list", sb);
		}
		if ("/UseMed!FindDrugeduList".equals(path)) {
			for (Map<String, String> r : page(containing("drugedu", "title", p.get("title")), p.get("currentPage"))) {
				elem(sb, "drugeducation", r, LIST_EDU);
			}
			return xml("list", sb);
		}
		if ("/UseMed!YsjylistEx".equals(path)) {
			for (Map<String, String> r : filter("ysjy", "cid", p.get("cid"))) {
				elem(sb, "TYsjy", r, LIST_YSJY);
			}
			return xml("list", sb);
		}
		if ("/News!getMaxNewsjk".equals(path)) {
			List<Map<String, String>> news = newestFirst(all("news"), "updatedate");
			for (Map<String, String> r : news.subList(0, Math.min(HOME_NEWS, news.size()))) {
				elem(sb, "TNews", r, LIST_NEWS);
			}
			return xml("list", sb);
		}
		if ("/News!getTheNews".equals(path)) {
			for (Map<String, String> r : newestFirst(filter("news", "type", p.get("type")), "nid")) {
				elem(sb, "TNews", r, LIST_NEWS);
			}
			return xml("list", sb);
		}
		if ("/Ts!getGbtslist".equals(path)) {
			for (Map<String, String> r : newestFirst(all("message"), "tid")) {
				elem(sb, "TTuisong", r, LIST_MSG);
			}
			return xml("list", sb);
		}
		if ("/DataRz!ListDataRz".equals(path)) {
			List<Map<String, String>> log = new ArrayList<Map<String, String>>(all("changelog"));
			Collections.reverse(log);
			for (Map<String, String> r : log) {
				elem(sb, "TSjrz", r, "time", "content");
			}
			return xml("list", sb);
		}
		if ("/push!findNotifyList".equals(path)) {
			long above = p.get("majornewsId") == null ? 0 : num(p.get("majornewsId"));
			for (Map<String, String> r : all("push")) {
				if (num(r.get("newsId")) > above) {
					elem(sb, "pushNotify", r, LIST_PUSH);
				}
			}
			return xml("list", sb);
		}
		if ("/VerSj!SelVersno".equals(path)) {
			Map<String, String> app = find("app", "model", p.get("model"));
			if (app == null) {
				return notFound();
			}
			field(sb, "vno", app.get("vno"));
			field(sb, "downloadurl", app.get("downloadurl"));
			field(sb, "contents", app.get("contents"));
			field(sb, "filesize", app.get("filesize"));
			return xml("result", sb);
		}
		if ("/UseMed!LoginMD5".equals(path)) {
			Map<String, String> user = find("user", "mail", p.get("username"));
			if (user == null) {
				return status("-1", "login_no_user");
			}
			if (!user.get("password").equalsIgnoreCase(String.valueOf(p.get("password")))) {
				return status("-1", "login_bad_password");
			}
			return loggedIn(user, "login_ok");
		}
		if ("/zyys!getRegister".equals(path)) {
			String mail = p.get("username");
			String name = p.get("name") != null ? p.get("name") : p.get("realname");
			if (empty(mail) || empty(p.get("password"))) {
				return status("-1", "register_missing");
			}
			if (find("user", "mail", mail) != null) {
				return status("-1", "register_taken");
			}
			long id = 0;
			for (Map<String, String> u : all("user")) {
				id = Math.max(id, num(u.get("id")));
			}
			Map<String, String> user = new LinkedHashMap<String, String>();
			user.put("kind", "user");
			user.put("id", String.valueOf(id + 1));
			user.put("mail", mail);
			user.put("password", p.get("password").toLowerCase());
			user.put("name", name == null ? "" : name);
			user.put("taocan", replies.get("register_taocan"));
			records.add(user);
			return loggedIn(user, "register_ok");
		}
		if ("/Findpw!getFindPassWord".equals(path)) {
			if (find("user", "mail", p.get("username")) == null) {
				return status("-1", "findpw_no_user");
			}
			return status("0", "findpw_ok");
		}
		Map<String, String> user = session == null ? null : sessions.get(session);
		if ("/zyys!getShowInfo".equals(path)) {
			if (user == null) {
				return status("-1", "no_session");
			}
			field(sb, "pmid", user.get("id"));
			field(sb, "pmname", user.get("name"));
			field(sb, "pmprovince", user.get("province"));
			field(sb, "pmcity", user.get("city"));
			field(sb, "pmzyzgzh", user.get("zyzgzh"));
			field(sb, "pmcategory", user.get("category"));
			field(sb, "pmphonenumber", user.get("phone"));
			field(sb, "pmsex", user.get("sex"));
			field(sb, "pmworkunit", user.get("workunit"));
			field(sb, "pmpositional", user.get("positional"));
			field(sb, "pmduties", user.get("duties"));
			return xml("result", sb);
		}
		if ("/zyys!getUpdateInfo".equals(path)) {
			if (user == null) {
				return status("-1", "no_session");
			}
			for (String f : PROFILE_FIELDS) {
				if (p.get(f) != null) {
					user.put(f, p.get(f));
				}
			}
			for (String f : TWICE_ENCODED) {
				if (p.get(f) != null) {
					user.put(f, URLDecoder.decode(p.get(f), "UTF-8"));
				}
			}
			return status("0", "update_ok");
		}
		if ("/zyys!getUpdatePWord".equals(path)) {
			if (user == null) {
				return status("-1", "no_session");
			}
			if (!user.get("password").equalsIgnoreCase(md5(String.valueOf(p.get("password"))))) {
				return status("-1", "password_wrong");
			}
			user.put("password", md5(String.valueOf(p.get("newpassword"))));
			return status("0", "password_ok");
		}
		if ("/zyys!UploadUserImage".equals(path)) {
			if (user == null) {
				return status("-1", "no_session");
			}
			try {
				avatars.put(user.get("id"), Base64.getMimeDecoder().decode(String.valueOf(p.get("picture"))));
			} catch (IllegalArgumentException e) {
				return status("-1", "avatar_bad");
			}
			return status("0", "avatar_ok");
		}
		if ("/zyys!getShowUserImage".equals(path)) {
			byte[] image = user == null ? null : avatars.get(user.get("id"));
			return image == null ? notFound() : new Reply(200, "image/jpeg", image);
		}
		return file(path);
	}

	/** Pages named by the data's URLs, pictures for .png/.jpg, and the app download. */
	Reply file(String path) throws Exception {
		for (Map<String, String> app : all("app")) {
			if (path.equals(URI.create(app.get("downloadurl")).getPath())) {
				String size = app.get("filesize").toUpperCase().replace("B", "");
				long bytes = size.endsWith("M") ? num(size.replace("M", "")) << 20
						: size.endsWith("K") ? num(size.replace("K", "")) << 10 : num(size);
				return new Reply(200, "application/vnd.android.package-archive", new byte[(int) bytes]);
			}
		}
		if (path.endsWith(".png") || path.endsWith(".jpg")) {
			BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			Color c = new Color(0x404040 | (path.hashCode() & 0xbfbfbf));
			g.setColor(c);
			g.fillRect(0, 0, 80, 60);
			g.setColor(c.brighter());
			g.fillOval(20, 10, 40, 40);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return new Reply(200, "image/png", png.toByteArray());
		}
		for (Map<String, String> r : records) {
			for (String v : r.values()) {
				if (v.startsWith("http") && path.equals(URI.create(v).getPath())) {
					String title = first(r, "subject", "title", "msgtitle", "pushTitle").replaceFirst("\\.html?$", "");
					String text = first(r, "text", "xwzy", "msgcontent", "pushAbstract");
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
							+ "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
					return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return notFound();
	}

	Reply loggedIn(Map<String, String> user, String text) {
		String sessId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sessId, user);
		StringBuilder sb = new StringBuilder();
		field(sb, "status", "0");
		field(sb, "content", replies.get(text));
		field(sb, "sessId", sessId);
		field(sb, "userId", user.get("id"));
		field(sb, "taocan", user.get("taocan"));
		return xml("result", sb);
	}

	/** status and content; "0" read without brackets as "status0" holds the "s0" the app looks for. */
	Reply status(String status, String text) {
		StringBuilder sb = new StringBuilder();
		field(sb, "status", status);
		field(sb, "content", replies.get(text));
		return xml("result", sb);
	}

	Reply xml(String root, StringBuilder inner) {
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + inner + "</" + root + ">";
		if ("list".equals(root)) {
			s = indent(s);
		}
		return new Reply(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** One element to a line, a tab deeper per level; an element's own text stays on its line. */
	static String indent(String xml) {
		StringBuilder sb = new StringBuilder();
		String tabs = "\n";
		boolean afterEnd = false;
		for (String token : xml.split("(?=<)")) {
			if (token.startsWith("<?")) {
				sb.append(token);
			} else if (token.startsWith("</")) {
				tabs = tabs.substring(0, tabs.length() - 1);
				sb.append(afterEnd ? tabs : "").append(token);
				afterEnd = true;
			} else {
				sb.append(tabs).append(token);
				tabs += "\t";
				afterEnd = false;
			}
		}
		return sb.toString();
	}

	Reply notFound() {
		return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	static void elem(StringBuilder sb, String tag, Map<String, String> r, String... fields) {
		sb.append('<').append(tag).append('>');
		for (String f : fields) {
			field(sb, f, r.get(f));
		}
		sb.append("</").append(tag).append('>');
	}

	static void field(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	List<Map<String, String>> all(String kind) {
		return filter(kind, "kind", kind);
	}

	List<Map<String, String>> filter(String kind, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			if (kind.equals(r.get("kind")) && r.get(key) != null && r.get(key).equalsIgnoreCase(String.valueOf(value))) {
				list.add(r);
			}
		}
		return list;
	}

	Map<String, String> find(String kind, String key, String value) {
		List<Map<String, String>> list = filter(kind, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	List<Map<String, String>> containing(String kind, String key, String word) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : all(kind)) {
			if (!empty(word) && r.get(key).contains(word)) {
				list.add(r);
			}
		}
		return list;
	}

	/** Page n (from 1) of PAGE items. */
	static List<Map<String, String>> page(List<Map<String, String>> list, String n) {
		int from = (int) Math.max(0, (num(n == null ? "1" : n) - 1) * PAGE);
		return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> list, final String key) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = Long.compare(num(b.get(key)), num(a.get(key)));
				return c != 0 ? c : String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key)));
			}
		});
		return sorted;
	}

	static String first(Map<String, String> r, String... keys) {
		for (String k : keys) {
			if (r.get(k) != null) {
				return r.get(k);
			}
		}
		return "";
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : d) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) throws Exception {
		if (empty(s)) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** The form for the log line; very long values (the avatar) are shown by their length. */
	static String formText(Map<String, String> form) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			String v = e.getValue();
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(v.length() > 200 ? "[" + v.length() + " chars]" : v);
		}
		return sb.toString();
	}
}
