// Stands in for the app's backend server (api.radio-app.example and api.broadcast.example).
package cn.talvavo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers program/<name>?... and other/<name> (multipart) with {"result","message","webString"} as
 * GetReturnData parses it; requests whose Host is api.broadcast.example get the webString alone, the
 * shape com.brideza.miles.net reads. Content comes from stubs/server/data.json, files from
 * stubs/server/source and the upload folder; users, codes, replies, praises, collections,
 * applications and feedback live in memory while the server runs.
 */
public class StubServer {
	private static final String DATA = "stubs/server/data.json", SOURCE = "stubs/server/source";
	private static final String HOST = "api.radio-app.example";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] LUNAR_DIGIT = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpServer server;
	private static JsonObject data;
	private static Path uploads;
	private static final Random random = new Random();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, JsonObject> users = new LinkedHashMap<>();
	private static final List<JsonObject> replies = new ArrayList<>();
	private static final Map<String, Integer> praises = new HashMap<>();
	private static final List<JsonObject> collections = new ArrayList<>();
	private static final List<JsonObject> applications = new ArrayList<>();
	private static final List<JsonObject> feedbacks = new ArrayList<>();
	private static final List<String> addresses = new ArrayList<>();
	private static int nextUser = 1, nextReply = 1, nextFile = 1;

	/** The lunar date of that day in Chinese words, as it is written: 十月初七, 冬月十五, 闰四月廿三. */
	static String lunar(LocalDate date) {
		ChineseCalendar c = new ChineseCalendar(Date.from(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
		int month = c.get(ChineseCalendar.MONTH), day = c.get(ChineseCalendar.DAY_OF_MONTH);
		String days = day <= 10 ? "初" + LUNAR_DIGIT[day] : day < 20 ? "十" + LUNAR_DIGIT[day - 10]
				: day == 20 ? "二十" : day < 30 ? "廿" + LUNAR_DIGIT[day - 20] : "三十";
		return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTH[month] + "月" + days;
	}

	/** Starts the server once per JVM on port 80 of the address the hosts file gives the app's host; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement e : data.getAsJsonArray("replies")) {
				replies.add(e.getAsJsonObject().deepCopy());
			}
			uploads = Files.createTempDirectory("stub-uploads");
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.out.println("Stub server on http://" + server.getAddress().getHostString() + ":80/, uploads in " + uploads);
	}

	public static void main(String[] args) {
		start();
	}

	/** The code last sent to this phone number and not used yet, or null. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Whether the address of a request so far (its path and query, as a server's log keeps them) held the text. */
	public static synchronized boolean requested(String text) {
		for (String address : addresses) {
			if (address.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Sets the versionCode that GetVersionInfo serves from then on (a test of the update offer uses it). */
	public static synchronized void setVersionCode(int code) {
		data.getAsJsonObject("version").addProperty("VersionCode", code);
	}

	// ---------------------------------------------------------------- HTTP

	static class Part {
		String filename;
		byte[] bytes;
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getRawPath();
			synchronized (StubServer.class) {
				addresses.add(ex.getRequestURI().toString());
			}
			if (path.startsWith("/source/")) {
				Path file = sourceFile(URLDecoder.decode(path.substring(8), "UTF-8"));
				if (file == null) {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				} else {
					body = Files.readAllBytes(file);
					type = contentType(file.toString());
				}
			} else {
				Map<String, String> p = new HashMap<>();
				Map<String, Part> files = new LinkedHashMap<>();
				parseQuery(ex.getRequestURI().getRawQuery(), p);
				if ("POST".equals(ex.getRequestMethod())) {
					byte[] in = ex.getRequestBody().readAllBytes();
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					Matcher m = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(ct == null ? "" : ct);
					if (m.find()) {
						parseMultipart(in, m.group(1) != null ? m.group(1) : m.group(2), p, files);
					} else {
						parseQuery(new String(in, StandardCharsets.ISO_8859_1), p);
					}
				}
				String[] seg = path.split("/");
				String host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? HOST : host;
				JsonObject web = null;
				if (seg.length == 3 && (seg[1].equals("program") || seg[1].equals("other"))) {
					synchronized (StubServer.class) {
						web = answer(seg[2], p, files, "http://" + host + "/");
					}
				}
				JsonElement out;
				if (web == null) {
					status = 404;
					out = envelope(0, "接口不存在", null);
				} else if (host.toLowerCase().startsWith("api.broadcast.example")) {
					out = web;
				} else {
					out = envelope(1, web.has("infoMessage") ? web.get("infoMessage").getAsString() : "", web);
				}
				body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = GSON.toJson(envelope(0, "服务器错误", null)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static JsonObject envelope(int result, String message, JsonObject web) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("message", message);
		if (web == null) {
			o.addProperty("webString", "");
		} else {
			o.add("webString", web);
		}
		return o;
	}

	/** Values may come percent-encoded or as raw UTF-8 bytes (read by the server as Latin-1). */
	private static void parseQuery(String q, Map<String, String> p) {
		if (q == null) {
			return;
		}
		q = new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			if (pair.isEmpty() || i == 0) {
				continue;
			}
			p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseMultipart(byte[] in, String boundary, Map<String, String> p, Map<String, Part> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(in, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= in.length || (in[start] == '-' && in[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(in, delim, start);
			int headEnd = indexOf(in, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(in, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					Part part = new Part();
					part.filename = filename;
					part.bytes = value;
					files.put(name, part);
				} else {
					p.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Path sourceFile(String rel) {
		for (Path root : new Path[]{uploads, Paths.get(SOURCE)}) {
			Path base = root.toAbsolutePath().normalize(), f = base.resolve(rel).normalize();
			if (f.startsWith(base) && Files.isRegularFile(f)) {
				return f;
			}
		}
		return null;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".amr") ? "audio/amr"
				: "application/octet-stream";
	}

	/** Saves an upload under uploads/folder with a fresh name and returns that name. */
	private static String save(String folder, Part part, String defaultExt) throws IOException {
		Matcher m = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(part.filename);
		String name = System.currentTimeMillis() + "_" + (nextFile++) + (m.find() ? m.group(1).toLowerCase() : defaultExt);
		Path dir = Files.createDirectories(uploads.resolve(folder));
		Files.write(dir.resolve(name), part.bytes);
		return name;
	}

	// ---------------------------------------------------------------- answers

	private static JsonObject answer(String name, Map<String, String> p, Map<String, Part> files, String base) throws IOException {
		switch (name) {
		case "GetCode": {
			String phone = arg(p, "UserMobile");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号码");
			}
			// The six-digit code is not texted to the phone, unlike a real SMS verification
			// service; it is only printed to the console and kept in codes, where UserReg and
			// ResetPass compare against it and lastCode hands it to a test.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": code " + code);
			return ok("验证码已发送");
		}
		case "UserReg": {
			String phone = arg(p, "UserMobile"), pass = arg(p, "PassWord"), nick = arg(p, "NickName");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号码");
			}
			if (users.containsKey(phone)) {
				return fail("该手机号已注册");
			}
			if (!arg(p, "Code").equals(codes.get(phone))) {
				return fail("验证码错误或已失效");
			}
			if (pass.isEmpty()) {
				return fail("请输入密码");
			}
			if (nick.isEmpty()) {
				return fail("请输入昵称");
			}
			JsonObject u = new JsonObject();
			u.addProperty("id", String.valueOf(nextUser++));
			u.addProperty("usermobile", phone);
			u.addProperty("pass", pass);
			u.addProperty("nickname", nick);
			u.addProperty("userphoto", "default.png");
			u.addProperty("createdate", now());
			u.addProperty("zstatus", "1");
			users.put(phone, u);
			codes.remove(phone);
			return ok("注册成功");
		}
		case "UserLogin": {
			JsonObject u = users.get(arg(p, "UserMobile"));
			if (u == null || !str(u, "pass").equals(arg(p, "PassWord"))) {
				return fail("手机号或密码错误");
			}
			u.addProperty("sessionkey", UUID.randomUUID().toString().replace("-", ""));
			JsonObject info = pick(u, "id,usermobile,userpass,nickname,userphoto,createdate,zstatus,sessionkey");
			info.addProperty("userpass", md5(str(u, "pass")));
			JsonObject web = ok("登录成功");
			web.add("UserInfo", info);
			return web;
		}
		case "ResetPass": {
			String phone = arg(p, "UserMobile");
			JsonObject u = users.get(phone);
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!arg(p, "Code").equals(codes.get(phone))) {
				return fail("验证码错误或已失效");
			}
			if (arg(p, "NewPass").isEmpty()) {
				return fail("请输入新密码");
			}
			u.addProperty("pass", arg(p, "NewPass"));
			codes.remove(phone);
			return ok("密码重置成功");
		}
		case "UpdatePass": {
			JsonObject u = users.get(arg(p, "UserMobile"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!str(u, "pass").equals(arg(p, "OldPass"))) {
				return fail("原密码错误");
			}
			if (arg(p, "NewPass").isEmpty()) {
				return fail("请输入新密码");
			}
			u.addProperty("pass", arg(p, "NewPass"));
			return ok("密码修改成功");
		}
		case "UpdateNickName": {
			JsonObject u = user(arg(p, "ID"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (arg(p, "NickName").isEmpty()) {
				return fail("请输入昵称");
			}
			u.addProperty("nickname", arg(p, "NickName"));
			return ok("昵称修改成功");
		}
		case "UpdateUserPhoto": {
			JsonObject u = user(arg(p, "ID"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (files.isEmpty()) {
				return fail("请选择头像图片");
			}
			u.addProperty("userphoto", save("userphoto", files.values().iterator().next(), ".jpg"));
			return ok("头像修改成功");
		}
		case "BroadcastList": {
			JsonObject all = data.getAsJsonObject("broadcasts");
			if (!all.has(arg(p, "PType"))) {
				return fail("节目分类不存在");
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : all.getAsJsonArray(arg(p, "PType"))) {
				list.add(pick(e.getAsJsonObject(), "AudioUrl,ID,LoadName,LoadTo:i,ProgramChannel,ProgramIco,ProgramName,ProgramType:i"));
			}
			return page("BroadcastList", list, p);
		}
		case "MengProgramList":
		case "JingProgramList":
		case "MaiDongProgramList":
		case "MaiMaiProgramList": {
			int listType = name.startsWith("Meng") ? 1 : name.startsWith("Jing") ? 2 : name.startsWith("MaiDong") ? 3 : 4;
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("programs")) {
				JsonObject prog = e.getAsJsonObject();
				if (prog.get("ListType").getAsInt() == listType && (arg(p, "BPID").isEmpty() || str(prog, "BPID").equals(arg(p, "BPID")))) {
					list.add(flat(prog));
				}
			}
			return page(name, list, p);
		}
		case "RecommendList": {
			LocalDate date;
			try {
				date = LocalDate.parse(arg(p, "RecommendBDate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
			} catch (Exception e) {
				return fail("日期格式不正确");
			}
			int day = date.getDayOfWeek().getValue();
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("programs")) {
				JsonObject prog = e.getAsJsonObject();
				for (JsonElement w : prog.getAsJsonArray("Weeks")) {
					if (w.getAsInt() == day) {
						JsonObject item = flat(prog);
						item.addProperty("IsRecommend", 1);
						item.addProperty("RecommendDate", date.toString());
						// the home cards hand AudioUrl to the player as it is, so it is a whole URL here
						item.addProperty("AudioUrl", base + "source/AudioSource/" + str(prog, "AudioUrl"));
						JsonObject weather = data.getAsJsonObject("weather").getAsJsonObject(String.valueOf(day));
						item.addProperty("Weather", str(weather, "Weather"));
						item.addProperty("Temperature", str(weather, "Temperature"));
						item.addProperty("SolarCalendar", date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
						item.addProperty("LunarCalendar", lunar(date));
						list.add(item);
					}
				}
			}
			return page("RecommendList", list, p);
		}
		case "GetOtherProgramDetail": {
			JsonObject prog = program(arg(p, "ID"));
			if (prog == null) {
				return fail("节目不存在");
			}
			JsonObject f = flat(prog), nested = new JsonObject(), web = ok("");
			for (String key : "ActivityDate,Address,AddressDetail,AudioUrl,BPID,CreateDate,ID,IsRecommend,PDescription,PraiseCount,ProgramImage,ProgramName,PType,RecommendDate,RepliesCount,SensationalDesc,IsOpera,BLabel,OperaID,EndDate".split(",")) {
				nested.add(key.toLowerCase(), f.get(key));
			}
			web.add("ProgramDetail", nested);
			web.addProperty("PageCount", 1);
			web.addProperty("RecordCount", 1);
			int day = LocalDate.now().getDayOfWeek().getValue();
			JsonObject weather = data.getAsJsonObject("weather").getAsJsonObject(String.valueOf(day));
			web.addProperty("weather", str(weather, "Weather"));
			web.addProperty("temperature", str(weather, "Temperature"));
			LocalDate d = LocalDate.now();
			web.addProperty("solarCalendar", d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
			web.addProperty("lunarCalendar", lunar(d));
			web.addProperty("outurl", str(prog, "OutUrl"));
			web.addProperty("MarqueeContent", str(prog, "MarqueeContent"));
			return web;
		}
		case "MaiBoProgramDetail": {
			JsonObject detail = null;
			if ("1".equals(arg(p, "IsOpera"))) {
				for (JsonElement e : data.getAsJsonArray("operas")) {
					if (str(e.getAsJsonObject(), "ID").equals(arg(p, "OperaID"))) {
						detail = e.getAsJsonObject().getAsJsonObject("Detail");
					}
				}
			} else {
				for (JsonElement e : data.getAsJsonArray("maibo")) {
					if (str(e.getAsJsonObject(), "BPID").equals(arg(p, "BPID"))) {
						detail = e.getAsJsonObject();
					}
				}
			}
			if (detail == null) {
				return fail("节目不存在");
			}
			String id = str(detail, "ID");
			JsonObject d = pick(detail, "AudioUrl,BPID,ID,ProgramImage,ProgramName,RepliesCount:i,PraiseCount:i,BeginHour:i,BeginMin:i,EndHour:i,EndMinute:i,WeekIndex:i,OutUrl");
			d.addProperty("RepliesCount", replyCount(id));
			d.addProperty("PraiseCount", praiseCount(detail));
			JsonObject talk = new JsonObject();
			talk.addProperty("ID", str(detail, "ConverstationID"));
			talk.addProperty("PID", id);
			talk.addProperty("RepliesCount", replyCount(id));
			talk.addProperty("Topic", str(detail, "Topic"));
			JsonObject web = ok("");
			web.add("MaiBoProgramDetail", array(d));
			web.add("Converstation", array(talk));
			return web;
		}
		case "TraditionalOperaList": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("operas")) {
				list.add(pick(e.getAsJsonObject(), "CreateDate,ID,OperaName,sortIndex:i"));
			}
			list.sort(Comparator.comparingInt(o -> o.get("sortIndex").getAsInt()));
			return page("TraditionalOperaList", list, p);
		}
		case "AdvertisingList": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("ads")) {
				if (str(e.getAsJsonObject(), "AType").equals(arg(p, "AType"))) {
					list.add(pick(e.getAsJsonObject(), "AdvertisingName,AppType:i,AType:i,AUrl,BProgramName,CreateDate,ID,ImgUrl,IsClose:i,loadTo:i,PID,ProgramName,PType:i"));
				}
			}
			return page("AdvertisingList", list, p);
		}
		case "GetVersionInfo":
			return pick(data.getAsJsonObject("version"), "AndroidUrl,AppleUrl,VersionNum,DownUrl,VersionCode:i");
		case "ReplieList": {
			String since = arg(p, "SearchDate"), dtype = arg(p, "DType");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : replies) {
				int c = str(r, "CreateDate").compareTo(since);
				if (str(r, "PID").equals(arg(p, "PID")) && (since.isEmpty() || dtype.equals("1") && c > 0 || dtype.equals("0") && c < 0 || !dtype.equals("0") && !dtype.equals("1"))) {
					list.add(replyOut(r));
				}
			}
			// newest first; a refresh (DType 1) gets the newer ones oldest first, as the screens put each one on top
			Collections.reverse(list);
			list.sort(Comparator.comparing((JsonObject o) -> o.get("CreateDate").getAsString()).reversed());
			if (dtype.equals("1") && !since.isEmpty()) {
				Collections.reverse(list);
			}
			return page("ReplieList", list, p);
		}
		case "AddReplie":
		case "GunNiMeiDePingLun": {
			JsonObject u = user(arg(p, "UID"));
			if (u == null) {
				return fail("请先登录");
			}
			if (!knownPid(arg(p, "PID"))) {
				return fail("节目不存在");
			}
			if (arg(p, "ReplieType").equals("2") && files.containsKey("file1")) {
				JsonObject r = newReply(p, 2, save("ReplieAudio", files.get("file1"), ".mp3"));
				r.addProperty("ReplieTime", toInt(arg(p, "ReplieTime")));
				return ok("评论成功");
			}
			// the pictures are kept in the order of their part names (file1, file2, ... file10), not of arrival
			List<String> names = new ArrayList<>(files.keySet());
			names.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
			List<String> pics = new ArrayList<>();
			for (String part : names) {
				pics.add(save("RepliePic", files.get(part), ".jpg"));
			}
			String text = arg(p, "Replies").trim();
			if (text.isEmpty() && pics.isEmpty()) {
				return fail("请输入评论内容");
			}
			if (!text.isEmpty()) {
				newReply(p, 0, text);
			}
			if (!pics.isEmpty()) {
				newReply(p, 1, String.join(",", pics));
			}
			return ok("评论成功");
		}
		case "AddPraise": {
			if (user(arg(p, "UID")) == null) {
				return fail("请先登录");
			}
			if (!knownPid(arg(p, "PID"))) {
				return fail("节目不存在");
			}
			praises.merge(arg(p, "PID"), 1, Integer::sum);
			return ok("点赞成功");
		}
		case "AddCollection": {
			String pid = arg(p, "PID"), uid = arg(p, "UID");
			JsonObject prog = program(pid);
			if (user(uid) == null) {
				return fail("请先登录");
			}
			if (prog == null) {
				return fail("节目不存在");
			}
			if (collection(uid, pid) != null) {
				return fail("您已收藏过该节目");
			}
			JsonObject parent = broadcast(str(prog, "BPID"));
			JsonObject c = new JsonObject();
			c.addProperty("ID", pid);
			c.addProperty("UID", uid);
			c.addProperty("ProgramName", str(prog, "ProgramName"));
			c.addProperty("BProgramName", parent == null ? "" : str(parent, "ProgramName"));
			c.addProperty("ProgramImg", str(prog, "ProgramImage"));
			c.addProperty("CreateDate", now());
			c.addProperty("ProgramType", toInt(str(prog, "PType")));
			c.addProperty("LoadTo", parent == null ? 0 : parent.get("LoadTo").getAsInt());
			collections.add(0, c);
			return ok("收藏成功");
		}
		case "CancelCollection": {
			JsonObject c = collection(arg(p, "UID"), arg(p, "PID"));
			if (c == null) {
				return fail("您还没有收藏该节目");
			}
			collections.remove(c);
			return ok("已取消收藏");
		}
		case "ProgramCollection": {
			if (user(arg(p, "UID")) == null) {
				return fail("请先登录");
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : collections) {
				if (str(c, "UID").equals(arg(p, "UID"))) {
					list.add(c.deepCopy());
				}
			}
			return page("ProgramCollection", list, p);
		}
		case "ApplyActivity": {
			String mid = arg(p, "MID"), uid = arg(p, "UID");
			if (user(uid) == null) {
				return fail("请先登录");
			}
			if (program(mid) == null) {
				return fail("活动不存在");
			}
			if (arg(p, "TrueName").isEmpty()) {
				return fail("请填写真实姓名");
			}
			for (JsonObject a : applications) {
				if (str(a, "MID").equals(mid) && str(a, "UID").equals(uid)) {
					return fail("您已报名过该活动");
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("MID", mid);
			a.addProperty("UID", uid);
			a.addProperty("TrueName", arg(p, "TrueName"));
			a.addProperty("CreateDate", now());
			applications.add(a);
			return ok("报名成功");
		}
		case "AddFeedback": {
			if (arg(p, "UserContent").trim().isEmpty()) {
				return fail("请输入反馈内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("UID", arg(p, "UID"));
			f.addProperty("UserContent", arg(p, "UserContent"));
			f.addProperty("CreateDate", now());
			feedbacks.add(f);
			System.out.println("Feedback from user " + arg(p, "UID") + ": " + arg(p, "UserContent"));
			return ok("感谢您的反馈");
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", 1);
		o.addProperty("infoMessage", message);
		return o;
	}

	private static JsonObject fail(String message) {
		JsonObject o = ok(message);
		o.addProperty("success", 0);
		return o;
	}

	private static JsonArray array(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	/** Copies the listed keys ("Key" a string, "Key:i" a number); missing ones become "" or 0. */
	private static JsonObject pick(JsonObject src, String keys) {
		JsonObject o = new JsonObject();
		for (String k : keys.split(",")) {
			boolean num = k.endsWith(":i");
			String key = num ? k.substring(0, k.length() - 2) : k;
			JsonElement e = src.get(key);
			if (e != null && !e.isJsonNull()) {
				o.add(key, e.deepCopy());
			} else if (num) {
				o.addProperty(key, 0);
			} else {
				o.addProperty(key, "");
			}
		}
		return o;
	}

	/** One page of a list under its key, with PageCount (pages) and RecordCount (records). */
	private static JsonObject page(String key, List<JsonObject> list, Map<String, String> p) {
		int size = toInt(arg(p, "PageSize"));
		size = size > 0 ? size : Math.max(1, list.size());
		int current = Math.max(1, toInt(arg(p, "CurrentPage")));
		JsonArray items = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) {
			items.add(list.get(i));
		}
		JsonObject web = ok("");
		web.addProperty("PageCount", (list.size() + size - 1) / size);
		web.addProperty("RecordCount", list.size());
		web.add(key, items);
		return web;
	}

	/** A programme as ProgramDetail.getFromJson reads it, with live reply and praise counts. */
	private static JsonObject flat(JsonObject prog) {
		JsonObject o = pick(prog, "ActivityDate,Address,AddressDetail,AudioUrl,BPID,CreateDate,ID,IsRecommend:i,PDescription,PraiseCount:i,ProgramImage,ProgramName,PType,RecommendDate,RepliesCount:i,SensationalDesc,IsOpera:i,BLabel,OperaID:i,EndDate,Weather,Temperature,SolarCalendar,LunarCalendar,OutUrl,MarqueeContent");
		o.addProperty("RepliesCount", replyCount(str(prog, "ID")));
		o.addProperty("PraiseCount", praiseCount(prog));
		return o;
	}

	private static JsonObject program(String id) {
		for (JsonElement e : data.getAsJsonArray("programs")) {
			if (str(e.getAsJsonObject(), "ID").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject broadcast(String id) {
		for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("broadcasts").entrySet()) {
			for (JsonElement e : type.getValue().getAsJsonArray()) {
				if (str(e.getAsJsonObject(), "ID").equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A programme, a MaiBo programme or an opera programme: what replies and praises go to. */
	private static boolean knownPid(String pid) {
		if (program(pid) != null) {
			return true;
		}
		for (JsonElement e : data.getAsJsonArray("maibo")) {
			if (str(e.getAsJsonObject(), "ID").equals(pid)) {
				return true;
			}
		}
		for (JsonElement e : data.getAsJsonArray("operas")) {
			if (str(e.getAsJsonObject().getAsJsonObject("Detail"), "ID").equals(pid)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject user(String id) {
		for (JsonObject u : users.values()) {
			if (str(u, "id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject collection(String uid, String pid) {
		for (JsonObject c : collections) {
			if (str(c, "UID").equals(uid) && str(c, "ID").equals(pid)) {
				return c;
			}
		}
		return null;
	}

	private static int replyCount(String pid) {
		int n = 0;
		for (JsonObject r : replies) {
			n += str(r, "PID").equals(pid) ? 1 : 0;
		}
		return n;
	}

	private static int praiseCount(JsonObject item) {
		JsonElement base = item.get("PraiseCount");
		return (base == null ? 0 : base.getAsInt()) + praises.getOrDefault(str(item, "ID"), 0);
	}

	private static JsonObject newReply(Map<String, String> p, int type, String content) {
		JsonObject prog = program(arg(p, "PID"));
		JsonObject r = new JsonObject();
		r.addProperty("ID", String.valueOf(nextReply++));
		r.addProperty("PID", arg(p, "PID"));
		r.addProperty("pType", toInt(arg(p, "PType")));
		r.addProperty("UID", arg(p, "UID"));
		r.addProperty("ToID", arg(p, "ToID"));
		r.addProperty("IsReplies", arg(p, "ToID").isEmpty() ? 0 : 1);
		r.addProperty("Replies", content);
		r.addProperty("ReplieType", type);
		r.addProperty("CreateDate", now());
		r.addProperty("BPID", prog == null ? "" : str(prog, "BPID"));
		r.addProperty("ProgramName", prog == null ? "" : str(prog, "ProgramName"));
		replies.add(r);
		return r;
	}

	/** A reply as ReplieInfo.getFromJson reads it, with the writer's current name and photo. */
	private static JsonObject replyOut(JsonObject r) {
		JsonObject o = pick(r, "CreateDate,NickName,Replies,ID,pType:i,PID,UID,UName,ToID,UserPhoto,zllnum,BPID,ProgramName,IsReplies:i,ReplieType:i,IsNeedPlay:i,UserMobile,ReplieTime:i");
		JsonObject u = user(str(r, "UID"));
		if (u != null) {
			o.addProperty("NickName", str(u, "nickname"));
			o.addProperty("UserPhoto", str(u, "userphoto"));
			o.addProperty("UserMobile", str(u, "usermobile"));
		}
		o.addProperty("UName", o.get("NickName").getAsString());
		return o;
	}
}
