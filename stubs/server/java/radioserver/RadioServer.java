/*
 * Stand-in for the radio app's HTTP backend, which cannot be had here. JDK only.
 * It answers every Function the app sends (url?parameters=Function=X|Key=value|...) from its own
 * in-memory state, with reference data loaded from stubs/server/data, and serves the files it
 * hands out (uploads, episode audio, tones, the update package) from the same address.
 *
 * The app's requests carry a raw '|' in the query, which the JDK's own HTTP server refuses, so it
 * reads HTTP/1.1 off a plain socket, one request per connection.
 *
 * Run: java stubs/server/java/radioserver/RadioServer.java   (from the project root)
 * It listens at the address of the app's own setting, server_url in src/main/res/values/config.xml.
 */
package radioserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioServer {

	/** Income rule: each listen earns the work's author this many fen. */
	static final int FEN_PER_LISTEN = 10;

	static class Member {
		String id, loginName, password, nickName, sex, mobile, email, address, birthday, headImage = "";
	}

	static class Work {
		String id, memberId, categoryId, title, radioUrl, thumbnails, duration, fileSize, effectId, state = "1";
		long seq;
		int shares, listens;
		Set<String> praise = new HashSet<>(), favorite = new HashSet<>(), listeners = new HashSet<>();
	}

	static class Episode {
		String id, programId, title, file;
		int seconds;
		boolean recommended;
	}

	/** One HTTP request, as read off the socket. */
	static class Request {
		String method, path, query = "";
		Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
	}

	final ServerSocket server;
	final String apiPath;
	final String base;
	final File dataDir, mediaDir;
	final Random random = new Random();
	long seq = 0;

	final Map<String, String> categories = new LinkedHashMap<>(), programs = new LinkedHashMap<>();
	final List<Episode> episodes = new ArrayList<>();
	final List<String[]> live = new ArrayList<>(), tones = new ArrayList<>(), presets = new ArrayList<>();
	/** The version record UpdateVersion answers with. */
	public final Properties version = new Properties();

	final Map<String, Member> members = new LinkedHashMap<>();
	/** VerifyCodeID -> {phone, code} */
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, String> mediaUrls = new HashMap<>();
	final Map<String, Work> works = new LinkedHashMap<>();
	final List<String[]> comments = new ArrayList<>();
	final List<String[]> opinions = new ArrayList<>();
	final Map<String, Set<String>> follows = new HashMap<>(), categoryFavorites = new HashMap<>(),
			programFavorites = new HashMap<>(), programPraise = new HashMap<>();

	public RadioServer(String url, File dataDir) throws IOException {
		URL u = new URL(url);
		this.dataDir = dataDir;
		this.mediaDir = Files.createTempDirectory("radio-media").toFile();
		this.base = u.getProtocol() + "://" + u.getHost() + ":" + u.getPort();
		loadData();
		apiPath = u.getPath();
		server = new ServerSocket(u.getPort(), 50, InetAddress.getByName(u.getHost()));
	}

	private void start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "radio-server");
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			Request r = new Request();
			String[] line = readLine(in).split(" ");
			r.method = line[0];
			String target = line[1];
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			r.query = q < 0 ? "" : target.substring(q + 1);
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			int length = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
			r.body = new byte[length];
			for (int read = 0; read < length; ) {
				int n = in.read(r.body, read, length - read);
				if (n < 0) break;
				read += n;
			}
			OutputStream out = s.getOutputStream();
			if (r.path.equals(apiPath)) {
				handleApi(r, out);
			} else if (r.path.startsWith("/files/")) {
				handleFile(r, out);
			} else if (r.path.startsWith("/share/")) {
				handleShare(r, out);
			} else {
				send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	/** The address the app is set to use: server_url in its config.xml. */
	public static String settingUrl(File projectRoot) throws IOException {
		String xml = new String(Files.readAllBytes(new File(projectRoot, "src/main/res/values/config.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(xml);
		if (!m.find()) {
			throw new IOException("server_url not set");
		}
		return m.group(1).trim();
	}

	/** Starts a server at the app's setting, with the data of projectRoot/stubs/server/data. */
	public static RadioServer startFromSetting(File projectRoot) throws IOException {
		RadioServer s = new RadioServer(settingUrl(projectRoot), new File(projectRoot, "stubs/server/data"));
		s.start();
		return s;
	}

	public void stop() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		File root = new File(args.length > 0 ? args[0] : ".");
		startFromSetting(root);
		System.out.println("Radio backend stand-in listening at " + settingUrl(root));
		Thread.currentThread().join();
	}

	/** The last code issued for this phone (no SMS can be sent here), or null. */
	public synchronized String lastCode(String phone) {
		String code = null;
		long newest = -1;
		for (Map.Entry<String, String[]> e : codes.entrySet()) {
			long n = Long.parseLong(e.getKey().substring(1));
			if (e.getValue()[0].equals(phone) && n > newest) {
				newest = n;
				code = e.getValue()[1];
			}
		}
		return code;
	}

	// ---------------------------------------------------------------- reference data

	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private void loadData() throws IOException {
		for (String[] r : table("categories.tsv")) categories.put(r[0], r[1]);
		for (String[] r : table("programs.tsv")) programs.put(r[0], r[1]);
		for (String[] r : table("episodes.tsv")) {
			Episode e = new Episode();
			e.id = r[0]; e.programId = r[1]; e.title = r[2]; e.file = r[3];
			e.seconds = Integer.parseInt(r[4]); e.recommended = "1".equals(r[5]);
			episodes.add(e);
		}
		live.addAll(table("live.tsv"));
		tones.addAll(table("tones.tsv"));
		presets.addAll(table("presets.tsv"));
		try (InputStream in = Files.newInputStream(new File(dataDir, "version.properties").toPath())) {
			version.load(in);
		}
	}

	// ---------------------------------------------------------------- transport

	private void handleApi(Request ex, OutputStream out) throws IOException {
		Map<String, String> p = new HashMap<>();
		// Calls that carry a password send their parameters as a form body.
		String query = ex.query.isEmpty() && "POST".equals(ex.method) ? new String(ex.body, StandardCharsets.UTF_8) : ex.query;
		if (query.startsWith("parameters=")) {
			for (String piece : query.substring("parameters=".length()).split("\\|")) {
				int eq = piece.indexOf('=');
				if (eq > 0) {
					p.put(piece.substring(0, eq), URLDecoder.decode(piece.substring(eq + 1), "UTF-8"));
				}
			}
		}
		Map<String, Object> reply;
		try {
			synchronized (this) {
				reply = dispatch(p.getOrDefault("Function", ""), p, ex);
			}
		} catch (Exception e) {
			reply = fail("Server error: " + e);
		}
		send(out, 200, "application/json", toJson(reply).getBytes(StandardCharsets.US_ASCII));
	}

	private void handleFile(Request ex, OutputStream out) throws IOException {
		String name = new File(ex.path).getName();
		File file = ex.path.startsWith("/files/media/") ? new File(mediaDir, name) : new File(dataDir, "files/" + name);
		if (!file.isFile()) {
			send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
		} else {
			send(out, 200, name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}

	private void handleShare(Request ex, OutputStream out) throws IOException {
		String id = new File(ex.path).getName();
		String title;
		synchronized (this) {
			Work w = works.get(id);
			Episode e = episode(id);
			title = w != null ? w.title : e != null ? e.title : "?";
		}
		send(out, 200, "text/html", ("<html><body><h1>" + ascii(title) + "</h1></body></html>").getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	// ---------------------------------------------------------------- replies

	static Map<String, Object> ok(List<?> list) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Result", "1");
		m.put("Message", "OK");
		m.put("List", list);
		return m;
	}

	static Map<String, Object> ok() {
		return ok(new ArrayList<>());
	}

	static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Result", "0");
		m.put("Message", message);
		m.put("List", new ArrayList<>());
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---------------------------------------------------------------- the Functions

	private Map<String, Object> dispatch(String function, Map<String, String> p, Request ex) throws IOException {
		String viewer = p.getOrDefault("MemberID", "");
		switch (function) {
		case "UserLogin": {
			Member m = byLogin(p.get("LoginName"));
			if (m == null || !m.password.equals(p.get("Password"))) {
				return fail("Wrong login name or password");
			}
			return ok(Collections.singletonList(user(m)));
		}
		case "SendVerifySMS":
		case "ResetPasswordSendSMS": {
			String phone = p.getOrDefault("MobilePhone", "");
			if (!phone.matches("\\d{11}")) {
				return fail("The mobile number has 11 digits");
			}
			String id = "V" + (++seq);
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(id, new String[] { phone, code });
			System.out.println("SMS code for " + phone + ": " + code);
			return ok(Collections.singletonList(obj("VerifyCodeID", id)));
		}
		case "CheckVerifyCode":
			return codeMatches(p, null) ? ok() : fail("Wrong verification code");
		case "ResetPasswordVerifySMS": {
			if (!codeMatches(p, p.get("MobilePhone"))) {
				return fail("Wrong verification code");
			}
			Member m = byMobile(p.get("MobilePhone"));
			if (m == null) {
				return fail("No member has this mobile number");
			}
			return ok(Collections.singletonList(obj("LoginName", m.loginName, "MemberID", m.id)));
		}
		case "ResetPassword": {
			Member m = members.get(viewer);
			if (m == null) {
				return fail("No such member");
			}
			m.password = p.get("NewPassword");
			return ok();
		}
		case "UserRegister": {
			if (!codeMatches(p, p.get("MobilePhone"))) {
				return fail("Wrong verification code");
			}
			if (byLogin(p.get("LoginName")) != null) {
				return fail("This login name is taken");
			}
			Member m = new Member();
			m.id = "M" + (++seq);
			m.loginName = p.get("LoginName");
			m.password = p.get("Password");
			m.nickName = p.getOrDefault("NickName", "");
			m.sex = p.getOrDefault("Sex", "1");
			m.mobile = p.getOrDefault("MobilePhone", "");
			m.email = p.getOrDefault("Email", "");
			m.address = p.getOrDefault("Address", "");
			m.birthday = p.getOrDefault("Birthday", "");
			m.headImage = mediaUrls.getOrDefault(p.getOrDefault("MediaID", ""), "");
			members.put(m.id, m);
			return ok();
		}
		case "ModifyUser": {
			Member m = members.get(viewer);
			if (m == null) {
				return fail("No such member");
			}
			// Absent keys keep their value; the login name is the account's key and stays.
			if (p.containsKey("NickName")) m.nickName = p.get("NickName");
			if (p.containsKey("MobilePhone")) m.mobile = p.get("MobilePhone");
			if (p.containsKey("Sex")) m.sex = p.get("Sex");
			if (p.containsKey("Email")) m.email = p.get("Email");
			if (p.containsKey("Address")) m.address = p.get("Address");
			if (p.containsKey("Birthday")) m.birthday = p.get("Birthday");
			String media = p.getOrDefault("MediaID", "");
			if (!media.isEmpty()) {
				if (!mediaUrls.containsKey(media)) {
					return fail("No such media");
				}
				m.headImage = mediaUrls.get(media);
			}
			return ok(Collections.singletonList(user(m)));
		}
		case "UploadFile":
			return upload(ex, p.getOrDefault("MediaType", ""));
		case "CollectOpinion": {
			String content = p.getOrDefault("Content", "");
			if (content.trim().isEmpty()) {
				return fail("The opinion is empty");
			}
			opinions.add(new String[] { viewer, content });
			return ok();
		}
		case "UpdateVersion":
			return ok(Collections.singletonList(obj("VersionCode", version.getProperty("VersionCode"),
					"UpadatContent", version.getProperty("UpadatContent"), "DownLoadURL", base + "/files/" + version.getProperty("File"))));
		case "GetRadioWork":
			return getRadioWork(p, viewer);
		case "GetRadioWorkDetail": {
			Work w = works.get(p.get("RadioID"));
			return ok(w == null ? new ArrayList<>() : Collections.singletonList(work(w, viewer)));
		}
		case "GetMyRadio":
			return workList(viewer, w -> w.memberId.equals(viewer));
		case "OthersRadioWork":
			return workList(viewer, w -> w.memberId.equals(p.get("FMemberID")) && "1".equals(w.state));
		case "GetMyFavorite":
			return workList(viewer, w -> w.favorite.contains(viewer));
		case "ReleaseRadioWork": {
			Member m = members.get(viewer);
			if (m == null) {
				return fail("Please log in");
			}
			String media = p.getOrDefault("RadioMediaId", "");
			if (!mediaUrls.containsKey(media)) {
				return fail("No such media");
			}
			Work w = new Work();
			w.id = "W" + (++seq);
			w.seq = seq;
			w.memberId = m.id;
			String category = p.getOrDefault("CategoryID", "");
			w.categoryId = categories.containsKey(category) ? category : categories.keySet().iterator().next();
			w.title = p.getOrDefault("Title", "");
			w.radioUrl = mediaUrls.get(media);
			w.thumbnails = mediaUrls.getOrDefault(p.getOrDefault("ThumbnailsId", ""), "");
			w.duration = p.getOrDefault("Duration", "");
			w.fileSize = String.valueOf((new File(mediaDir, new File(w.radioUrl).getName()).length() + 1023) / 1024);
			w.effectId = p.getOrDefault("EffectID", "");
			works.put(w.id, w);
			return ok(Collections.singletonList(obj("RadioID", w.id, "State", w.state)));
		}
		case "RadioOperation":
			return radioOperation(p, viewer);
		case "DeleteRadioWork": {
			Work w = works.get(p.get("RadioID"));
			if (w == null || !w.memberId.equals(viewer)) {
				return fail("Only the author can delete this work");
			}
			works.remove(w.id);
			return ok();
		}
		case "GetDiscuss": {
			List<Object> list = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				String[] c = comments.get(i);
				if (c[0].equals(p.get("RadioID"))) {
					Member m = members.get(c[1]);
					list.add(obj("MemberID", c[1], "NickName", m == null ? "" : m.nickName, "HeadImage", m == null ? "" : m.headImage, "Content", c[2]));
				}
			}
			return page(list, p);
		}
		case "DiscussRadioWork": {
			if (!members.containsKey(viewer)) {
				return fail("Please log in");
			}
			if (!works.containsKey(p.get("RadioID"))) {
				return fail("No such work");
			}
			String content = p.getOrDefault("Content", "");
			if (content.trim().isEmpty()) {
				return fail("The comment is empty");
			}
			comments.add(new String[] { p.get("RadioID"), viewer, content });
			return ok();
		}
		case "AddMyMembership":
		case "CancelMyMembership": {
			if (!members.containsKey(viewer) || !members.containsKey(p.get("FMemberID"))) {
				return fail("No such member");
			}
			Set<String> set = setOf(follows, viewer);
			if (function.startsWith("Add") ? !set.add(p.get("FMemberID")) : !set.remove(p.get("FMemberID"))) {
				return fail(function.startsWith("Add") ? "Already following" : "Not following");
			}
			return ok();
		}
		case "GetMyMembership": {
			List<Object> list = new ArrayList<>();
			for (String id : setOf(follows, viewer)) {
				list.add(obj("MemberID", id, "NickName", members.get(id).nickName));
			}
			return ok(list);
		}
		case "GetRadioWorkCategory": {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> c : categories.entrySet()) {
				list.add(obj("CategoryID", c.getKey(), "CategoryName", c.getValue(), "HaveFavority", setOf(categoryFavorites, viewer).contains(c.getKey())));
			}
			return ok(list);
		}
		case "RadioWorkCategoryOperation":
			if (!members.containsKey(viewer) || !categories.containsKey(p.get("CategoryID"))) {
				return fail("No such member or category");
			}
			return toggle(setOf(categoryFavorites, viewer), p.get("CategoryID"), p.get("Mode"));
		case "GetRecommend": {
			List<Object> list = new ArrayList<>();
			for (Episode e : episodes) {
				if (e.recommended) {
					list.add(recommend(e, viewer));
				}
			}
			return ok(list);
		}
		case "GetLiveBroadcast": {
			List<Object> list = new ArrayList<>();
			String now = p.getOrDefault("Now", "");
			String time = now.length() >= 16 ? now.substring(11, 16) : "";
			for (String[] slot : live) {
				if (time.compareTo(slot[0]) >= 0 && time.compareTo(slot[1]) < 0 && episode(slot[2]) != null) {
					list.add(recommend(episode(slot[2]), viewer));
				}
			}
			return ok(list);
		}
		case "ProgramOperation":
			return programOperation(p, viewer);
		case "GetMyProgram":
		case "GetProgram": {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> pr : programs.entrySet()) {
				if (function.equals("GetProgram") || setOf(programFavorites, viewer).contains(pr.getKey())) {
					list.add(obj("ID", pr.getKey(), "Name", pr.getValue()));
				}
			}
			return ok(list);
		}
		case "OfflineDownload": {
			int minutes;
			try {
				minutes = Integer.parseInt(p.getOrDefault("Hour", ""));
			} catch (NumberFormatException e) {
				return fail("Hour is a number of minutes");
			}
			// Programme items, in schedule order, while their total fits the minutes asked.
			List<Object> list = new ArrayList<>();
			long totalKB = 0;
			int totalSeconds = 0;
			for (Episode e : episodes) {
				if (totalSeconds + e.seconds > minutes * 60) {
					break;
				}
				totalSeconds += e.seconds;
				long kb = fileKB(e.file);
				totalKB += kb;
				list.add(obj("ProgramID", e.id, "Title", e.title, "Duration", mmss(e.seconds), "RadioFilePath", base + "/files/" + e.file, "FileSize", String.valueOf(kb)));
			}
			Map<String, Object> reply = ok(list);
			reply.put("TotalFileSize", String.valueOf(totalKB));
			reply.put("TotleDuration", mmss(totalSeconds));
			return reply;
		}
		case "GetPersonSalary":
			if (!members.containsKey(viewer)) {
				return fail("No such member");
			}
			return ok(Collections.singletonList(obj("TopSalary", String.valueOf(salary(viewer)))));
		case "SalaryTOP": {
			List<Member> ranked = new ArrayList<>(members.values());
			ranked.sort(Comparator.comparingInt((Member m) -> -salary(m.id)));
			// The top three, then the viewer's row between its neighbours (ranks 4 to 6 when the
			// viewer is in or next to the top three).
			int me = 0;
			for (int i = 0; i < ranked.size(); i++) {
				if (ranked.get(i).id.equals(viewer)) me = i;
			}
			int from = Math.max(3, Math.min(me - 1, ranked.size() - 3));
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ranked.size(); i++) {
				if (i >= 3 && (i < from || i >= from + 3)) continue;
				Member m = ranked.get(i);
				int listens = 0, praise = 0;
				for (Work w : works.values()) {
					if (w.memberId.equals(m.id)) {
						listens += w.listens;
						praise += w.praise.size();
					}
				}
				list.add(obj("MemberID", m.id, "NickName", m.nickName, "Listen", String.valueOf(listens), "Salary", String.valueOf(salary(m.id)),
						"HeadImage", m.headImage, "Me", m.id.equals(viewer), "TOP", i + 1, "Praise", String.valueOf(praise)));
			}
			return ok(list);
		}
		case "GetToneColour": {
			List<Object> list = new ArrayList<>();
			for (String[] t : tones) {
				list.add(obj("ToneID", t[0], "ToneName", t[1], "ToneUrl", base + "/files/" + t[2]));
			}
			return ok(list);
		}
		case "GetSoundEffect": {
			List<Object> list = new ArrayList<>();
			for (String[] e : presets) {
				list.add(obj("EffectID", e[0], "EffectName", e[1], "Bass", Integer.parseInt(e[2]), "Mid", Integer.parseInt(e[3]), "Treble", Integer.parseInt(e[4])));
			}
			return ok(list);
		}
		default:
			return fail("Unknown Function: " + function);
		}
	}

	private boolean codeMatches(Map<String, String> p, String phone) {
		String[] issued = codes.get(p.getOrDefault("VerifyCodeID", ""));
		return issued != null && issued[1].equals(p.get("VerifyCode")) && (phone == null || issued[0].equals(phone));
	}

	private Member byLogin(String login) {
		for (Member m : members.values()) {
			if (m.loginName.equals(login)) return m;
		}
		return null;
	}

	private Member byMobile(String mobile) {
		for (Member m : members.values()) {
			if (m.mobile.equals(mobile)) return m;
		}
		return null;
	}

	private Episode episode(String id) {
		for (Episode e : episodes) {
			if (e.id.equals(id)) return e;
		}
		return null;
	}

	private static Set<String> setOf(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(key, k -> new HashSet<>());
	}

	/** Mode "0" adds, "1" removes; adding twice or removing what is absent fails. */
	private static Map<String, Object> toggle(Set<String> set, String item, String mode) {
		if ("0".equals(mode)) {
			return set.add(item) ? ok() : fail("Already added");
		}
		return set.remove(item) ? ok() : fail("Not added");
	}

	private int salary(String memberId) {
		int fen = 0;
		for (Work w : works.values()) {
			if (w.memberId.equals(memberId)) fen += w.listens * FEN_PER_LISTEN;
		}
		return fen;
	}

	private long fileKB(String file) {
		return (new File(dataDir, "files/" + file).length() + 1023) / 1024;
	}

	static String mmss(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private Map<String, Object> user(Member m) {
		return obj("MemberID", m.id, "LoginName", m.loginName, "NickName", m.nickName, "Sex", m.sex, "HeadImage", m.headImage,
				"MobilePhone", m.mobile, "Email", m.email, "Address", m.address, "Birthday", m.birthday);
	}

	private Map<String, Object> work(Work w, String viewer) {
		Member author = members.get(w.memberId);
		String[] preset = null;
		for (String[] e : presets) {
			if (e[0].equals(w.effectId)) preset = e;
		}
		return obj("CategoryID", w.categoryId, "Title", w.title, "Thumbnails", w.thumbnails, "CategoryName", categories.get(w.categoryId),
				"RadioID", w.id, "MemberID", w.memberId, "NickName", author == null ? "" : author.nickName, "ShareNum", String.valueOf(w.shares),
				"ListenNum", String.valueOf(w.listens), "PraiseNum", String.valueOf(w.praise.size()), "FavoritesNum", String.valueOf(w.favorite.size()),
				"Duration", w.duration, "RadioUrl", w.radioUrl, "Salary", String.valueOf(w.listens * FEN_PER_LISTEN),
				"HaveListen", w.listeners.contains(viewer), "IsFavourite", setOf(follows, viewer).contains(w.memberId),
				"HavePraise", w.praise.contains(viewer), "HaveFavority", w.favorite.contains(viewer), "FileSize", w.fileSize,
				"EffectID", w.effectId, "EffectName", preset == null ? "" : preset[1], "Treble", preset == null ? 0 : Integer.parseInt(preset[4]),
				"Mid", preset == null ? 0 : Integer.parseInt(preset[3]), "Bass", preset == null ? 0 : Integer.parseInt(preset[2]), "State", w.state);
	}

	private Map<String, Object> recommend(Episode e, String viewer) {
		Set<String> praise = setOf(programPraise, e.programId);
		int favorites = 0;
		for (Set<String> s : programFavorites.values()) {
			if (s.contains(e.programId)) favorites++;
		}
		return obj("RadioID", e.id, "ProgramID", e.programId, "Title", e.title, "RadioFilePath", base + "/files/" + e.file, "Duration", mmss(e.seconds),
				"PraiseNum", String.valueOf(praise.size()), "FavoritesNum", String.valueOf(favorites), "HavePraise", praise.contains(viewer),
				"HaveFavority", setOf(programFavorites, viewer).contains(e.programId));
	}

	private Map<String, Object> workList(String viewer, java.util.function.Predicate<Work> filter) {
		List<Work> list = new ArrayList<>();
		for (Work w : works.values()) {
			if (filter.test(w)) list.add(w);
		}
		list.sort(Comparator.comparingLong((Work w) -> -w.seq));
		List<Object> out = new ArrayList<>();
		for (Work w : list) out.add(work(w, viewer));
		return ok(out);
	}

	private Map<String, Object> getRadioWork(Map<String, String> p, String viewer) {
		String category = p.getOrDefault("CategoryID", "");
		String search = p.getOrDefault("TitleAuthor", "").toLowerCase();
		List<Work> list = new ArrayList<>();
		for (Work w : works.values()) {
			Member author = members.get(w.memberId);
			boolean found = w.title.toLowerCase().contains(search) || (author != null && author.nickName.toLowerCase().contains(search));
			if ("1".equals(w.state) && (category.isEmpty() || category.equals(w.categoryId)) && found) list.add(w);
		}
		String sort = p.getOrDefault("Sort", "");
		Comparator<Work> order = Comparator.comparingLong((Work w) -> -w.seq);
		if (sort.equals("salary_desc") || sort.equals("listen_desc")) {
			// Salary follows listens (FEN_PER_LISTEN each), so both orders rank by listens.
			order = Comparator.comparingInt((Work w) -> -w.listens).thenComparing(order);
		}
		list.sort(order);
		List<Object> out = new ArrayList<>();
		for (Work w : list) out.add(work(w, viewer));
		return page(out, p);
	}

	/** One page: StartIndex is the 1-based page number, Count the page size. */
	private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
		int page, count;
		try {
			page = Integer.parseInt(p.get("StartIndex"));
			count = Integer.parseInt(p.get("Count"));
		} catch (Exception e) {
			return fail("StartIndex and Count are numbers");
		}
		int from = Math.min(all.size(), Math.max(0, (page - 1) * count));
		Map<String, Object> reply = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + count))));
		reply.put("TotalCount", String.valueOf(all.size()));
		return reply;
	}

	private Map<String, Object> radioOperation(Map<String, String> p, String viewer) {
		Work w = works.get(p.get("RadioID"));
		if (w == null) {
			return fail("No such work");
		}
		String op = p.getOrDefault("Operation", "");
		if (op.equals("0")) {
			w.shares++;
			return ok(Collections.singletonList(obj("ShareUrl", base + "/share/" + w.id)));
		}
		if (!members.containsKey(viewer)) {
			return fail("Please log in");
		}
		switch (op) {
		case "1":
			return toggle(w.favorite, viewer, p.get("Mode"));
		case "2":
			return w.praise.add(viewer) ? ok() : fail("Already praised");
		case "3":
			w.listens++;
			w.listeners.add(viewer);
			return ok();
		default:
			return fail("Unknown Operation");
		}
	}

	private Map<String, Object> programOperation(Map<String, String> p, String viewer) {
		String program = p.getOrDefault("ProgramID", "");
		if (!programs.containsKey(program)) {
			return fail("No such programme");
		}
		String op = p.getOrDefault("Operation", "");
		if (op.equals("0")) {
			String radio = p.getOrDefault("RadioID", "");
			return ok(Collections.singletonList(obj("ShareUrl", base + "/share/" + (episode(radio) != null ? radio : program))));
		}
		if (!members.containsKey(viewer)) {
			return fail("Please log in");
		}
		if (op.equals("1")) {
			return toggle(setOf(programFavorites, viewer), program, p.get("Mode"));
		}
		if (op.equals("2")) {
			return setOf(programPraise, program).add(viewer) ? ok() : fail("Already praised");
		}
		return fail("Unknown Operation");
	}

	/** Stores the multipart part "uploadfile" and hands out a MediaID with its URL here. */
	private Map<String, Object> upload(Request ex, String mediaType) throws IOException {
		String type = ex.headers.get("content-type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(ex.method) || b < 0) {
			return fail("UploadFile is a multipart POST");
		}
		byte[] body = ex.body;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(b + "boundary=".length()).trim();
		int part = text.indexOf("name=\"uploadfile\"");
		int start = text.indexOf("\r\n\r\n", part);
		int end = text.indexOf("\r\n" + boundary, start);
		if (part < 0 || start < 0 || end < 0) {
			return fail("No uploadfile part");
		}
		Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(part, start));
		String ext = name.find() && name.group(1).contains(".") ? name.group(1).substring(name.group(1).lastIndexOf('.')) : "";
		String id = "F" + (++seq);
		String file = id + ext.replaceAll("[^.A-Za-z0-9]", "");
		Files.write(new File(mediaDir, file).toPath(), Arrays.copyOfRange(body, start + 4, end));
		mediaUrls.put(id, base + "/files/media/" + file);
		System.out.println("Stored " + mediaType + " " + id + " (" + (end - start - 4) + " bytes)");
		return ok(Collections.singletonList(obj("MediaID", id)));
	}


	// ---------------------------------------------------------------- JSON, ASCII only

	static String toJson(Object v) {
		if (v == null) return "null";
		if (v instanceof Boolean || v instanceof Number) return v.toString();
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.length() > 1) sb.append(',');
				sb.append(toJson(e.getKey().toString())).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				if (sb.length() > 1) sb.append(',');
				sb.append(toJson(o));
			}
			return sb.append(']').toString();
		}
		return "\"" + ascii(v.toString().replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	/** Escapes control and non-ASCII characters as \\uXXXX. */
	static String ascii(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}
}
