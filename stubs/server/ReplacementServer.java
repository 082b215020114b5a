/*
 * Replacement server: stands in for every remote service the app calls, none of which can be had here — the app's
 * own API (user, community, my releases, works, news info, adverts, updates, upload token; the hosts written in
 * util/InterfaceInfo and the screens), Qiniu's upload service and the storage that serves the uploads, cheshouye's
 * violation service, Baidu's place search, and the web pages, images and update packages these serve. JDK only; run it directly with Java 17:
 *
 *   java stubs/server/ReplacementServer.java <port> [seed file]      (port 0 = a free port)
 *
 * It prints "listening <port>" once ready. Point the app at it with the JVM proxy properties http.proxyHost/Port
 * and https.proxyHost/Port = 127.0.0.1/<port>: requests then arrive in absolute form and are routed by path alone
 * (repeated slashes folded, case ignored; the host is ignored). Query and form/multipart parameters are merged.
 * `CONNECT host:443` is answered "200 Connection established" and the tunnel is served over TLS with the key pair in
 * -Dserver.keystore (default target/server.jks, password -Dserver.storepass, default "changeit"); without that
 * file only plain http is served. State lives in memory, seeded from seed.txt beside this file (format at its top).
 *
 * Paths and answers (JSON unless said; "st" = {"status":1|0,"msg":..}):
 *  /user/adduser tel,pwd[,nickname]      st + data = new usercode (status 0: tel taken)
 *  /user/checktel tel                    st, status 1 = registered, 0 = not
 *  /user/login tel,pwd                   st + data = usercode (pwd compared with the stored hash)
 *  /user/getinfo usercode                st + data = {userCode, tel, nickname, sex, imgurl, platenum,
 *                                        drivinglicence, machinenum, account (= tel)}
 *  /user/change{nickname,sex,platenum,drivinglicence,machinenum,headimg} usercode + that field (headimg: imgurl) -> st
 *  /community/getlist pageIndex,pageNum  array of posts, newest first: {Id, WId, Code, Title, Description, HeadImg,
 *                                        NickName, CreateTime, ReadCount, GoodCount, ReplyCount, CommentCount,
 *                                        Img:[{Id,Url,Code,Latitude,Longitude}], Video:[{Id,Url (first frame),VideoUrl,
 *                                        FirstPic,Code,Latitude,Longitude}], Replies:[{NickName,Content,Code}],
 *                                        GoodPerson:[{NickName}]}
 *  /community/get id (post Id or WId)    that post, ReadCount + 1, Video Url = the video itself
 *  /community/getreply id,pageIndex,pageNum  array, newest first, of flat {Code, ParentCode, NickName, HeadImg,
 *                                        CreateTime, Content}
 *  /community/addreply id,usercode,content[,parentcode]  st + data = the new reply's Code
 *  /community/good, /community/removegood id,usercode[,nickname]  st + data = GoodCount
 *  /myrelease/getlist usercode,pageIndex,pageNum  array, newest first: {Id, Code, CreateTime, Title, Content,
 *                                        Img:[{Url}], Video:[{Url (the video), FirstPic}]}
 *  /userwork/add [workCode | content,status],imgUrl,latitude,longitude,userCode    st + data = work code
 *  /userwork/AddVideo [workCode | title,content,status],videoUrl,firstpicurl,location,userCode  st + data = work code
 *  /userwork/AddByCommunity content,imgUrl (comma-joined),userCode  st + data = work code; also a community post
 *  /appupload/gettoken                   {"uptoken": "<ak>:<id>:<urlsafe base64 of {scope, deadline}>"} (1 hour)
 *  POST / multipart file,key,token       Qiniu form upload -> {"hash","key"}; block upload: /mkblk/<size>,
 *                                        /bput/<ctx>/<offset> -> {"ctx","checksum","crc32","offset"}, /mkfile/<size>
 *                                        /key/<urlsafe b64>/... (body: the ctxs) -> {"hash","key"}; token checked
 *  GET /<key>                            an upload, so the public URL is <any host>/<key> (query ignored)
 *  /ad/checknew                          array of the adverts not expired: {Id,Code,Title,ImgUrl,Url,ExpireTime,CreateTime}
 *  /update/getnew appname,version        {"status":1 if newer than version (a versionName like 1.0.0, or a bare
 *                                        versionCode) else 0, "msg", "data":{appname, versionCode (int), versionName,
 *                                        url (apk download address), description}}
 *  GET of a version's url path           its stand-in package (application/vnd.android.package-archive): a text
 *                                        naming appname, versionName and versionCode (there is no real APK)
 *  /place/v2/search query,location (lat,lng),radius (m)  Baidu place search: {"status":0, "message":"ok", "results":
 *                                        [{name, address, location:{lat,lng}}]}, the seeded places whose name or
 *                                        address contains query within radius (haversine), nearest first; status 2
 *                                        when query or location is missing or malformed
 *  /news/GetNewsInfoByUrl url            {"Title","ImgUrl"} of that page ("" when unknown)
 *  /api/weizhang/get_all_config          {"configs":[{province_name, citys:[{city_name, car_head, engineno, classno,
 *                                        city_id}]}]}
 *  /api/weizhang/query chepai_no,city_id[,engine_no,chejia_no]  {"status":2001 (records) | 2000 (none) | 1004
 *                                        (plate empty or city unknown) | 5008 (plate not 7 characters), total_money,
 *                                        total_score, count, historys:[{occur_date, city_name, status ("Y" handled),
 *                                        occur_area, info, money, fen, officer}]}, by plate
 *  HTML: /fulunews/index.html (news list), each news page's path, /lawask?usercode= (questions; POST question adds
 *        one), /reportquery?usercode= (the user's reported cases), /income?usercode= (rewards), /api/weizhang/
 *        (violation query form and result; dc = city_id chosen)
 *  GET of a seeded image path            a generated solid-colour PNG. Anything else: 404.
 */
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.CRC32;

public class ReplacementServer {
	static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
	static final Map<String, String[]> fields = new HashMap<>();
	static final Map<String, List<Map<String, String>>> db = new HashMap<>();
	static final Set<String> images = new HashSet<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
	static final Map<String, Long> tokens = new HashMap<>();
	static final ExecutorService pool = Executors.newCachedThreadPool();
	static SSLContext tls;
	static int inner, ctxSeq;

	record Res(int code, String type, byte[] body) {}

	public static void main(String[] a) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String src = System.getProperty("jdk.launcher.sourcefile");
		load(Paths.get(a.length > 1 ? a[1] : src != null ? Paths.get(src).resolveSibling("seed.txt").toString() : "stubs/server/seed.txt"));
		File ks = new File(System.getProperty("server.keystore", "target/server.jks"));
		if (ks.isFile()) {
			char[] pw = System.getProperty("server.storepass", "changeit").toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(ks, pw), pw);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		HttpServer h = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		h.createContext("/", ReplacementServer::serve);
		h.setExecutor(pool);
		h.start();
		inner = h.getAddress().getPort();
		ServerSocket ss = new ServerSocket(a.length > 0 ? Integer.parseInt(a[0]) : 0, 50, lo);
		System.out.println("listening " + ss.getLocalPort());
		System.out.flush();
		while (true) {
			Socket c = ss.accept();
			pool.execute(() -> front(c));
		}
	}

	// ---- the proxy front: CONNECT -> TLS tunnel, anything else -> the bytes as they come, both to the HttpServer
	static void front(Socket c) {
		Socket a = c, b = null;
		try {
			InputStream in = c.getInputStream();
			String line = line(in);
			if (line == null) return;
			if (line.startsWith("CONNECT ")) {
				while (!line(in).isEmpty()) ;
				if (tls == null) {
					c.getOutputStream().write("HTTP/1.1 501 No TLS here\r\n\r\n".getBytes(ISO));
					return;
				}
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO));
				SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(c, "localhost", c.getPort(), true);
				s.setUseClientMode(false);
				s.startHandshake();
				a = s;
				line = null;
			}
			b = new Socket(InetAddress.getLoopbackAddress(), inner);
			Socket fa = a, fb = b;
			String first = line;
			pool.execute(() -> {
				try {
					requests(first, new BufferedInputStream(fa.getInputStream()), fb.getOutputStream());
				} catch (Throwable t) {
				} finally {
					close(fa);
					close(fb);
				}
			});
			b.getInputStream().transferTo(a.getOutputStream());
		} catch (Throwable t) {
		} finally {
			close(a);
			close(c);
			close(b);
		}
	}

	// each request of a kept-alive connection: its line (raw UTF-8 bytes, as HttpURLConnection sends them -> %XX, which
	// HttpServer takes), its headers, its Content-Length body; a chunked body and what follows pass as they come
	static void requests(String line, InputStream in, OutputStream out) throws IOException {
		for (line = line != null ? line : line(in); line != null; line = line(in)) {
			StringBuilder e = new StringBuilder();
			for (char ch : line.toCharArray()) e.append(ch < 0x80 ? "" + ch : String.format("%%%02X", (int) ch));
			int n = 0;
			for (String h = e.toString(); ; h = line(in)) {
				out.write((h + "\r\n").getBytes(ISO));
				if (h.isEmpty()) break;
				if (h.regionMatches(true, 0, "Content-Length:", 0, 15)) n = Integer.parseInt(h.substring(15).trim());
				if (h.regionMatches(true, 0, "Transfer-Encoding:", 0, 18)) n = -1;
			}
			if (n < 0) break;
			out.write(in.readNBytes(n));
		}
		in.transferTo(out);
	}

	static String line(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') s.append((char) c);
		return c == -1 && s.length() == 0 ? null : s.toString();
	}

	static void close(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (Throwable t) {
		}
	}

	// ---- seed and rows: each type is a list of rows (field -> text), fields named by the seed's @ lines
	static void load(Path seed) throws IOException {
		for (String l : Files.readAllLines(seed, UTF8)) {
			if (l.isBlank() || l.startsWith("#")) continue;
			String[] v = l.split("\\|", -1);
			if (v[0].startsWith("@")) fields.put(v[0].substring(1), Arrays.copyOfRange(v, 1, v.length));
			else add(v[0], Arrays.copyOfRange(v, 1, v.length));
			for (String s : v) if (s.matches("(?i)https?://.*\\.(png|jpe?g|gif)")) images.add(path(s));
		}
	}

	static Map<String, String> add(String t, String... v) {
		Map<String, String> r = new LinkedHashMap<>();
		String[] f = fields.get(t);
		for (int i = 0; i < f.length; i++) r.put(f[i], i < v.length ? v[i] : "");
		db.computeIfAbsent(t, k -> new ArrayList<>()).add(r);
		return r;
	}

	static List<Map<String, String>> rows(String t) {
		return db.getOrDefault(t, List.of());
	}

	static List<Map<String, String>> find(String t, String f, String v) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows(t)) if (r.get(f).equals(v)) l.add(r);
		return l;
	}

	static Map<String, String> one(String t, String f, String v) {
		List<Map<String, String>> l = find(t, f, v == null ? "" : v);
		return l.isEmpty() ? null : l.get(0);
	}

	static String nextId(String t) {
		int m = 0;
		for (Map<String, String> r : rows(t)) m = Math.max(m, num(r.get("Id")));
		return "" + (m + 1);
	}

	static String code(String t, String f, String prefix, int n) {
		while (one(t, f, prefix + n) != null) n++;
		return prefix + n;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String nz(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String path(String url) {
		try {
			return new URI(url).getPath();
		} catch (URISyntaxException e) {
			return url;
		}
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		Collections.reverse(l = new ArrayList<>(l));
		int n = p.containsKey("pageNum") ? num(p.get("pageNum")) : 10, i = Math.max(1, num(p.getOrDefault("pageIndex", "1")));
		int from = Math.min(l.size(), (i - 1) * n);
		return l.subList(from, Math.min(l.size(), from + n));
	}

	// ---- JSON writer; '{' and '}' inside strings are written as \\u escapes (B reads replies by scanning for braces)
	static String js(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		StringJoiner j;
		if (o instanceof Map<?, ?> m) {
			j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : m.entrySet()) j.add(js(e.getKey()) + ":" + js(e.getValue()));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			j = new StringJoiner(",", "[", "]");
			for (Object e : c) j.add(js(e));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c == '{' || c == '}') b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Res json(Object o) {
		return new Res(200, "application/json; charset=utf-8", js(o).getBytes(UTF8));
	}

	static Res st(boolean ok, String msg, Object data) {
		return json(o("status", ok ? 1 : 0, "msg", msg, "data", data));
	}

	static Res html(String title, String body) {
		return new Res(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- requests
	static void serve(HttpExchange x) {
		try {
			byte[] in = x.getRequestBody().readAllBytes();
			Map<String, String> p = params(x, in);
			Res r;
			synchronized (db) {
				r = route(x.getRequestMethod(), x.getRequestURI().getPath().replaceAll("/+", "/"), p, in, x.getRequestHeaders());
			}
			x.getResponseHeaders().set("Content-Type", r.type);
			x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
			x.getResponseBody().write(r.body);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Throwable e) {
			}
		} finally {
			x.close();
		}
	}

	static Map<String, String> params(HttpExchange x, byte[] in) {
		Map<String, String> p = new HashMap<>();
		String q = x.getRequestURI().getRawQuery(), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		form(q, p);
		if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(in, UTF8), p);
		else if (ct.startsWith("multipart/form-data")) {
			String bound = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(in, ISO).split(Pattern.quote(bound))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0 || !part.endsWith("\r\n")) continue;
				String head = part.substring(0, h), v = part.substring(h + 4, part.length() - 2);
				p.put(head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1"), head.contains("filename=") ? v : new String(v.getBytes(ISO), UTF8));
			}
		}
		return p;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Res route(String m, String path, Map<String, String> p, byte[] in, Headers hd) throws Exception {
		String lp = path.toLowerCase(Locale.ROOT);
		Map<String, String> u = one("user", "userCode", p.containsKey("usercode") ? p.get("usercode") : p.get("userCode"));
		switch (lp) {
			case "/user/adduser": {
				String tel = p.getOrDefault("tel", "").trim(), pwd = p.getOrDefault("pwd", "");
				if (tel.isEmpty() || pwd.isEmpty()) return st(false, "手机号和密码不能为空", "");
				if (one("user", "tel", tel) != null) return st(false, "该手机号已注册", "");
				String c = code("user", "userCode", "U", 1001);
				add("user", c, tel, pwd, p.getOrDefault("nickname", tel));
				return st(true, "注册成功", c);
			}
			case "/user/checktel":
				return one("user", "tel", p.getOrDefault("tel", "").trim()) != null ? st(true, "该手机号已注册", "") : st(false, "该手机号未注册", "");
			case "/user/login": {
				Map<String, String> r = one("user", "tel", p.getOrDefault("tel", "").trim());
				if (r == null || !r.get("pwd").equalsIgnoreCase(p.getOrDefault("pwd", ""))) return st(false, "账号或密码错误", "");
				return st(true, "登录成功", r.get("userCode"));
			}
			case "/user/getinfo": {
				if (u == null) return st(false, "用户不存在", null);
				Map<String, String> d = new LinkedHashMap<>(u);
				d.remove("pwd");
				d.put("account", u.get("tel"));
				return st(true, "", d);
			}
			case "/community/getlist": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> c : page(rows("post"), p)) l.add(post(c, false));
				return json(l);
			}
			case "/community/get": {
				Map<String, String> c = one("post", "Id", p.get("id"));
				if (c == null) c = one("post", "WId", p.get("id"));
				if (c == null) return new Res(404, "application/json; charset=utf-8", js(o("status", 0, "msg", "帖子不存在")).getBytes(UTF8));
				c.put("ReadCount", "" + (num(c.get("ReadCount")) + 1));
				return json(post(c, true));
			}
			case "/community/getreply": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> r : page(find("reply", "post", p.getOrDefault("id", "")), p)) {
					Map<String, String> w = one("user", "userCode", r.get("userCode"));
					l.add(o("Code", r.get("Code"), "ParentCode", r.get("ParentCode"), "NickName", w.get("nickname"), "HeadImg", Objects.toString(w.get("imgurl"), ""),
							"CreateTime", r.get("CreateTime"), "Content", r.get("Content")));
				}
				return json(l);
			}
			case "/community/addreply": {
				String content = p.getOrDefault("content", ""), parent = p.getOrDefault("parentcode", "");
				if (u == null) return st(false, "请先登录", "");
				if (one("post", "Id", p.get("id")) == null) return st(false, "帖子不存在", "");
				if (content.trim().isEmpty()) return st(false, "评论内容不能为空", "");
				if (!parent.isEmpty() && one("reply", "Code", parent) == null) return st(false, "回复的评论不存在", "");
				String c = code("reply", "Code", "R", rows("reply").size() + 1);
				add("reply", c, p.get("id"), parent, u.get("userCode"), now(), content);
				return st(true, "评论成功", c);
			}
			case "/community/good":
			case "/community/removegood": {
				String id = p.getOrDefault("id", "");
				if (u == null || one("post", "Id", id) == null) return st(false, "点赞失败", "");
				Map<String, String> g = null;
				for (Map<String, String> r : find("good", "post", id)) if (r.get("userCode").equals(u.get("userCode"))) g = r;
				if (lp.endsWith("/good") && g == null) add("good", id, u.get("userCode"), p.getOrDefault("nickname", u.get("nickname")));
				if (lp.endsWith("/removegood") && g != null) db.get("good").remove(g);
				return st(true, "", find("good", "post", id).size());
			}
			case "/myrelease/getlist": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> w : page(find("work", "userCode", u == null ? "" : u.get("userCode")), p)) {
					List<Object> img = new ArrayList<>(), vid = new ArrayList<>();
					for (Map<String, String> i : find("img", "work", w.get("Code"))) img.add(o("Url", i.get("Url")));
					for (Map<String, String> v : find("video", "work", w.get("Code"))) vid.add(o("Url", v.get("VideoUrl"), "FirstPic", v.get("FirstPic")));
					l.add(o("Id", num(w.get("Id")), "Code", w.get("Code"), "CreateTime", w.get("CreateTime"), "Title", w.get("Title"),
							"Content", w.get("Content"), "Img", img, "Video", vid));
				}
				return json(l);
			}
			case "/userwork/add":
			case "/userwork/addvideo":
			case "/userwork/addbycommunity": {
				if (u == null) return st(false, "请先登录", "");
				Map<String, String> w = one("work", "Code", p.get("workCode"));
				if (w == null) {
					String id = nextId("work"), s = "1".equals(p.get("status")) ? "1" : "0";
					w = add("work", id, "W" + id, u.get("userCode"), s, s.equals("1") ? "待审核" : "", "0", now(), p.getOrDefault("title", ""), p.getOrDefault("content", ""));
				}
				String c = w.get("Code");
				if (lp.endsWith("addvideo")) {
					String loc = p.getOrDefault("location", "");
					add("video", nextId("video"), c, p.getOrDefault("videoUrl", ""), p.getOrDefault("firstpicurl", ""), grab(loc, "latitude"), grab(loc, "longitude"));
				} else if (lp.endsWith("add"))
					add("img", nextId("img"), c, p.getOrDefault("imgUrl", ""), p.getOrDefault("latitude", "0"), p.getOrDefault("longitude", "0"));
				else {
					for (String url : p.getOrDefault("imgUrl", "").split(",")) if (!url.isBlank()) add("img", nextId("img"), c, url.trim(), "0", "0");
					String id = nextId("post");
					add("post", id, "P" + id, c, u.get("userCode"), now(), "0");
				}
				return st(true, "发布成功", c);
			}
			case "/appupload/gettoken": {
				long dl = System.currentTimeMillis() / 1000 + 3600;
				String t = "stubak:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(js(o("scope", "lubunu", "deadline", dl)).getBytes(UTF8));
				tokens.put(t, dl);
				return json(o("uptoken", t));
			}
			case "/ad/checknew": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> r : rows("ad")) if (r.get("ExpireTime").compareTo(now()) > 0) l.add(r);
				return json(l);
			}
			case "/update/getnew": {
				Map<String, String> v = null;
				for (Map<String, String> r : find("version", "appname", p.getOrDefault("appname", ""))) if (v == null || num(r.get("versionCode")) > num(v.get("versionCode"))) v = r;
				if (v == null) return st(false, "没有该应用", null);
				String cur = p.getOrDefault("version", "").trim();
				boolean newer = cur.matches("\\d+") ? num(v.get("versionCode")) > num(cur) : newer(v.get("versionName"), cur);
				return st(newer, newer ? "发现新版本" : "已是最新版本", o("appname", v.get("appname"), "versionCode", num(v.get("versionCode")),
						"versionName", v.get("versionName"), "url", v.get("url"), "description", v.get("description")));
			}
			case "/place/v2/search": {
				String q = p.getOrDefault("query", ""), loc = p.getOrDefault("location", "");
				if (q.isEmpty() || !loc.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*")) return json(o("status", 2, "message", "Parameter Invalid"));
				double lat = Double.parseDouble(loc.split(",")[0].trim()), lng = Double.parseDouble(loc.split(",")[1].trim());
				int radius = num(p.getOrDefault("radius", "1000"));
				List<Map<String, String>> near = new ArrayList<>();
				for (Map<String, String> r : rows("place"))
					if ((r.get("name").contains(q) || r.get("address").contains(q)) && dist(lat, lng, r) <= radius) near.add(r);
				near.sort(Comparator.comparingDouble(r -> dist(lat, lng, r)));
				List<Object> l = new ArrayList<>();
				for (Map<String, String> r : near)
					l.add(o("name", r.get("name"), "address", r.get("address"), "location", o("lat", Double.parseDouble(r.get("lat")), "lng", Double.parseDouble(r.get("lng")))));
				return json(o("status", 0, "message", "ok", "results", l));
			}
			case "/news/getnewsinfobyurl": {
				Map<String, String> n = news(path(p.getOrDefault("url", "")));
				return json(o("Title", n == null ? "" : n.get("Title"), "ImgUrl", n == null ? "" : n.get("ImgUrl")));
			}
			case "/api/weizhang/get_all_config": {
				Map<String, List<Object>> pr = new LinkedHashMap<>();
				for (Map<String, String> c : rows("city"))
					pr.computeIfAbsent(c.get("province_name"), k -> new ArrayList<>()).add(o("city_name", c.get("city_name"), "car_head", c.get("car_head"),
							"engineno", num(c.get("engineno")), "classno", num(c.get("classno")), "city_id", num(c.get("city_id"))));
				List<Object> l = new ArrayList<>();
				pr.forEach((k, v) -> l.add(o("province_name", k, "citys", v)));
				return json(o("configs", l));
			}
			case "/api/weizhang/query":
				return json(weizhang(p));
			case "/api/weizhang/":
				return weizhangPage(p);
			case "/fulunews/index.html": {
				StringBuilder b = new StringBuilder();
				for (Map<String, String> n : rows("news"))
					b.append("<p><a href=\"").append(esc(n.get("url"))).append("\"><img src=\"").append(esc(n.get("ImgUrl"))).append("\" width=\"80\"> ").append(esc(n.get("Title"))).append("</a></p>");
				return html("资讯", b.toString());
			}
			case "/lawask":
			case "/reportquery":
			case "/income":
				return userPage(lp, m, p, u);
			case "/":
				if (m.equals("POST")) return upload(p.get("token"), p.getOrDefault("file", "").getBytes(ISO), p.get("key"));
		}
		if (lp.startsWith("/user/change")) {
			String f = lp.substring(12).equals("headimg") ? "imgurl" : lp.substring(12);
			if (u == null || !Set.of("nickname", "sex", "platenum", "drivinglicence", "machinenum", "imgurl").contains(f) || !p.containsKey(f)) return st(false, "保存失败", "");
			u.put(f, p.get(f));
			return st(true, "保存成功", "");
		}
		if (lp.startsWith("/mkblk/") || lp.startsWith("/bput/") || lp.startsWith("/mkfile/")) {
			String t = String.valueOf(hd.getFirst("Authorization")).replaceFirst("^UpToken ", ""), s[] = path.split("/");
			if (!tokenOk(t)) return qiniuError(401, "bad token");
			if (lp.startsWith("/mkfile/")) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				for (String c : new String(in, UTF8).split(",")) {
					ByteArrayOutputStream bl = blocks.remove(c.trim());
					if (bl == null) return qiniuError(400, "unknown ctx");
					bl.writeTo(all);
				}
				String key = null;
				for (int i = 3; i + 1 < s.length; i += 2) if (s[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(s[i + 1]), UTF8);
				return upload(t, all.toByteArray(), key);
			}
			String ctx = lp.startsWith("/mkblk/") ? "ctx" + ++ctxSeq : s[2];
			if (lp.startsWith("/mkblk/")) blocks.put(ctx, new ByteArrayOutputStream());
			ByteArrayOutputStream bl = blocks.get(ctx);
			if (bl == null) return qiniuError(400, "unknown ctx");
			bl.write(in);
			CRC32 crc = new CRC32();
			crc.update(in);
			return json(o("ctx", ctx, "checksum", md5(bl.toByteArray()), "crc32", crc.getValue(), "offset", bl.size()));
		}
		if (!m.equals("GET")) return notFound();
		byte[] f = files.get(path.substring(1));
		if (f != null) return new Res(200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"), f);
		Map<String, String> n = news(path);
		if (n != null) return html(n.get("Title"), "<img src=\"" + esc(n.get("ImgUrl")) + "\"><p>" + esc(n.get("text")) + "</p>");
		for (Map<String, String> v : rows("version"))
			if (path(v.get("url")).equals(path)) return new Res(200, "application/vnd.android.package-archive",
					("stand-in package of " + v.get("appname") + " " + v.get("versionName") + " (versionCode " + v.get("versionCode") + ")\n").getBytes(UTF8));
		if (images.contains(path)) {
			BufferedImage im = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			int rgb = path.hashCode() & 0xFFFFFF;
			for (int y = 0; y < 90; y++) for (int xx = 0; xx < 120; xx++) im.setRGB(xx, y, rgb);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(im, "png", b);
			return new Res(200, "image/png", b.toByteArray());
		}
		return notFound();
	}

	static Res notFound() {
		return new Res(404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
	}

	// ---- community post as both versions read it (A: entity.Community / CommunityDetail; B: bean.Community)
	static Map<String, Object> post(Map<String, String> c, boolean detail) {
		Map<String, String> w = one("work", "Code", c.get("WId")), u = one("user", "userCode", c.get("userCode"));
		List<Object> img = new ArrayList<>(), vid = new ArrayList<>(), rep = new ArrayList<>(), good = new ArrayList<>();
		for (Map<String, String> i : find("img", "work", c.get("WId")))
			img.add(o("Id", i.get("Id"), "Url", i.get("Url"), "Code", c.get("Code"), "Latitude", i.get("Latitude"), "Longitude", i.get("Longitude")));
		for (Map<String, String> v : find("video", "work", c.get("WId")))
			vid.add(o("Id", v.get("Id"), "Url", detail ? v.get("VideoUrl") : v.get("FirstPic"), "VideoUrl", v.get("VideoUrl"), "FirstPic", v.get("FirstPic"),
					"Code", c.get("Code"), "Latitude", v.get("Latitude"), "Longitude", v.get("Longitude")));
		int top = 0;
		for (Map<String, String> r : find("reply", "post", c.get("Id"))) {
			rep.add(o("NickName", one("user", "userCode", r.get("userCode")).get("nickname"), "Content", r.get("Content"), "Code", r.get("Code")));
			if (r.get("ParentCode").isEmpty()) top++;
		}
		for (Map<String, String> g : find("good", "post", c.get("Id"))) {
			Map<String, String> gu = one("user", "userCode", g.get("userCode"));
			good.add(o("NickName", gu != null ? gu.get("nickname") : g.get("NickName")));
		}
		return o("Id", c.get("Id"), "WId", c.get("WId"), "Code", c.get("Code"), "Title", w.get("Title").isEmpty() ? w.get("Content") : w.get("Title"),
				"Description", w.get("Content"), "HeadImg", Objects.toString(u.get("imgurl"), ""), "NickName", u.get("nickname"), "CreateTime", c.get("CreateTime"),
				"ReadCount", num(c.get("ReadCount")), "GoodCount", good.size(), "ReplyCount", "" + rep.size(), "CommentCount", "" + top,
				"Img", img, "Video", vid, "Replies", rep, "GoodPerson", good);
	}

	static String grab(String s, String key) {
		Matcher mt = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?[0-9.Ee]+)").matcher(s);
		return mt.find() ? mt.group(1) : "0";
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) return d > 0;
		}
		return false;
	}

	static double dist(double lat, double lng, Map<String, String> r) { // metres, haversine
		double d = Math.PI / 180, a = Double.parseDouble(r.get("lat")) * d, b = lat * d;
		double h = Math.pow(Math.sin((a - b) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin((Double.parseDouble(r.get("lng")) - lng) * d / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static Map<String, String> news(String path) {
		for (Map<String, String> n : rows("news")) if (path(n.get("url")).equals(path)) return n;
		return null;
	}

	// ---- Qiniu
	static boolean tokenOk(String t) {
		Long d = tokens.get(t);
		return d != null && d > System.currentTimeMillis() / 1000;
	}

	static Res qiniuError(int code, String msg) {
		return new Res(code, "application/json", js(o("error", msg)).getBytes(UTF8));
	}

	static Res upload(String token, byte[] b, String key) throws Exception {
		if (!tokenOk(token)) return qiniuError(401, "bad token");
		String h = md5(b);
		files.put(key == null ? h : key, b);
		return json(o("hash", h, "key", key == null ? h : key));
	}

	static String md5(byte[] b) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}

	// ---- cheshouye
	static Map<String, Object> weizhang(Map<String, String> p) {
		String no = p.getOrDefault("chepai_no", "").trim().toUpperCase(Locale.ROOT);
		if (no.isEmpty() || one("city", "city_id", p.getOrDefault("city_id", "").trim()) == null) return o("status", 1004);
		if (no.length() != 7) return o("status", 5008);
		List<Object> h = new ArrayList<>();
		int money = 0, fen = 0;
		for (Map<String, String> v : rows("violation")) {
			if (!v.get("plate").equalsIgnoreCase(no)) continue;
			money += num(v.get("money"));
			fen += num(v.get("fen"));
			h.add(o("occur_date", v.get("occur_date"), "city_name", v.get("city_name"), "status", v.get("status"), "occur_area", v.get("occur_area"),
					"info", v.get("info"), "money", num(v.get("money")), "fen", num(v.get("fen")), "officer", nz(v.get("officer"))));
		}
		return o("status", h.isEmpty() ? 2000 : 2001, "total_money", money, "total_score", fen, "count", h.size(), "historys", h);
	}

	static Res weizhangPage(Map<String, String> p) {
		String sel = p.getOrDefault("city_id", p.getOrDefault("dc", ""));
		StringBuilder b = new StringBuilder("<form method=\"get\" action=\"/api/weizhang/\"><select name=\"city_id\">");
		for (Map<String, String> c : rows("city"))
			b.append("<option value=\"").append(c.get("city_id")).append(c.get("city_id").equals(sel) ? "\" selected>" : "\">")
					.append(esc(c.get("province_name") + " " + c.get("city_name"))).append("</option>");
		b.append("</select> 车牌号<input name=\"chepai_no\" value=\"").append(esc(p.get("chepai_no")))
				.append("\"> 发动机号<input name=\"engine_no\"> 车架号<input name=\"chejia_no\"> <button type=\"submit\">查询</button></form>");
		if (p.containsKey("chepai_no")) {
			Map<String, Object> r = weizhang(p);
			int s = (Integer) r.get("status");
			b.append("<p>").append(s == 2001 ? "违章 " + r.get("count") + " 条，罚款 " + r.get("total_money") + " 元，扣 " + r.get("total_score") + " 分"
					: s == 2000 ? "正常(无违章记录)" : s == 5008 ? "输入的车辆信息有误，请查证后重新输入" : "车牌号，违章城市等字段不能为空").append("</p>");
			for (Object o : (List<?>) r.getOrDefault("historys", List.of())) {
				Map<?, ?> v = (Map<?, ?>) o;
				b.append("<p>").append(esc(v.get("occur_date") + " " + v.get("city_name") + " " + v.get("occur_area") + "：" + v.get("info") + "，罚款 "
						+ v.get("money") + " 元，扣 " + v.get("fen") + " 分，" + ("Y".equals(v.get("status")) ? "已处理" : "未处理"))).append("</p>");
			}
		}
		return html("违章查询", b.toString());
	}

	// ---- the user's web pages (usercode in the query)
	static Res userPage(String lp, String m, Map<String, String> p, Map<String, String> u) {
		String title = lp.equals("/lawask") ? "法律问答" : lp.equals("/reportquery") ? "案件追踪" : "我的收入";
		if (u == null) return html(title, "<p>请先登录</p>");
		String uc = u.get("userCode");
		StringBuilder b = new StringBuilder();
		if (lp.equals("/lawask")) {
			String q = p.getOrDefault("question", "").trim();
			if (m.equals("POST") && !q.isEmpty()) add("law", uc, q, "");
			for (Map<String, String> l : find("law", "userCode", uc))
				b.append("<h3>问：").append(esc(l.get("question"))).append("</h3><p>答：").append(l.get("answer").isEmpty() ? "待解答" : esc(l.get("answer"))).append("</p>");
			b.append("<form method=\"post\" action=\"/lawask?usercode=").append(esc(uc))
					.append("\"><textarea name=\"question\"></textarea><button type=\"submit\">提问</button></form>");
			return html(title, b.toString());
		}
		int total = 0;
		for (Map<String, String> w : find("work", "userCode", uc)) {
			int reward = num(w.get("reward"));
			if (lp.equals("/reportquery") ? !w.get("status").equals("1") : reward <= 0) continue;
			total += reward;
			b.append("<p>").append(esc(w.get("CreateTime") + " " + (w.get("Title").isEmpty() ? w.get("Content") : w.get("Title")) + " — "
					+ (lp.equals("/reportquery") ? w.get("state") : reward + " 元"))).append("</p>");
		}
		if (b.length() == 0) b.append(lp.equals("/reportquery") ? "<p>暂无举报案件</p>" : "<p>暂无收入</p>");
		return html(title, (lp.equals("/income") ? "<h2>累计收入 " + total + " 元</h2>" : "") + b);
	}
}
