// Replaces every remote service of the app for runs on this machine: an HTTP proxy on
// 127.0.0.1 that answers each request by its Host and path, computed from the data in stubs/data.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ReplacementServer {
	static final double LAT = 45.069230, LON = 7.684165;
	static final ZoneId ROME = ZoneId.of("Europe/Rome");
	static final Map<String, String> LABEL = new HashMap<>();
	static {
		String[] l = { "007585100", "Ristoranti", "009152600", "Trattorie", "006776600", "Pizzerie", "006606100", "Pensioni",
				"000363600", "Alberghi", "008803300", "Bed & Breakfast", "002068600", "Residence", "003405100", "Farmacie",
				"001205100", "Bar", "poste", "Uffici postali", "cinema", "Cinema", "pb", "Privati", "deal", "Offerte" };
		for (int i = 0; i < l.length; i += 2)
			LABEL.put(l[i], l[i + 1]);
	}
	static final String[] SKY = { "1sereno", "2poco nuvoloso", "3nuvoloso", "4coperto", "5possibili piogge", "9pioggia debole",
			"13temporale", "14nebbia" };

	final HttpServer http;
	final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "stubs");
		t.setDaemon(true);
		return t;
	});
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final List<Map<String, String>> od, ws, ev, film, doc, st;

	ReplacementServer(String dir) throws IOException {
		od = load(dir, "od");
		ws = load(dir, "ws");
		ev = load(dir, "ev");
		film = load(dir, "film");
		doc = load(dir, "doc");
		st = load(dir, "st");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		// started from a daemon thread, so that its dispatcher is one too and the server ends with the run
		Thread t = new Thread(http::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Binds 127.0.0.1 on a free port and points the JVM's HTTP proxy setting at it. */
	public static ReplacementServer start() {
		try {
			ReplacementServer s = new ReplacementServer("stubs/data");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The request lines served so far, e.g. "GET http://catalog.example/search?city=TO&cat=MON". */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	public static void main(String[] a) throws InterruptedException {
		System.out.println("proxy port " + start().port());
		Thread.sleep(Long.MAX_VALUE);
	}

	static List<Map<String, String>> load(String dir, String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] head = null;
		for (String line : Files.readAllLines(Paths.get(dir, name + ".csv"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isEmpty())
				continue;
			String[] f = line.split(";", -1);
			if (head == null) {
				head = f;
				continue;
			}
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 0; i < f.length && i < head.length; i++)
				if (head[i].equals("more")) {
					for (String kv : f[i].split("\\|"))
						if (kv.contains("="))
							r.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				} else if (!f[i].isEmpty())
					r.put(head[i], f[i]);
			rows.add(r);
		}
		return rows;
	}

	void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
		String path = String.valueOf(u.getRawPath()).replaceFirst("^/", ""), q = u.getRawQuery();
		String line = x.getRequestMethod() + " http://" + host + "/" + path + (q == null ? "" : "?" + q);
		log.add(line);
		System.out.println(line);
		Map<String, String> p = new HashMap<>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		String type = "application/xml; charset=UTF-8";
		Object body;
		int code = 200;
		try {
			body = answer(host, path, p);
			if (body instanceof byte[])
				type = "image/png";
			else if (host.equals("geo.paginegialle.it") || host.equals("opendata.example"))
				type = "application/json; charset=UTF-8";
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = null;
			code = 500;
		}
		byte[] b = body instanceof byte[] ? (byte[]) body : body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Cache-Control", "no-store");
		if (b == null && code == 200 && !(host + "/" + path).equals("stats.example/cgi-bin/collect.cgi"))
			code = 404;
		x.sendResponseHeaders(code, b == null || b.length == 0 ? -1 : b.length);
		if (b != null && b.length > 0)
			x.getResponseBody().write(b);
		x.close();
	}

	Object answer(String host, String path, Map<String, String> p) throws IOException {
		switch (host + "/" + path) {
		case "catalog.example/search":
			return odSearch(p);
		case "catalog.example/get":
			return odGet(p);
		case "ws.paginegialle.it/searchpg":
		case "ws.paginegialle.it/searchppg":
		case "ws.paginegialle.it/searchpb":
		case "ws.paginegialle.it/mobile/searchdeals":
			return wsSearch(path, p);
		case "ws.paginegialle.it/detailpg":
		case "ws.paginegialle.it/detailppg":
		case "ws.paginegialle.it/detailpb":
		case "ws.paginegialle.it/mobile/detaildeal":
			return wsDetail(p.get("id"));
		case "ws.paginegialle.it/mobile/searchdocuments":
			return documents(p);
		case "ws.paginegialle.it/searchaddr":
			return searchAddr(p);
		case "meteo.tcol.it/WS-3BMeteo/forecast":
			return meteo(p);
		case "geo.paginegialle.it/lbs":
			return autocomplete(p.getOrDefault("dv", ""));
		case "geocoder.example/lookup":
			return reverse(p);
		case "opendata.example/banner":
			return banner();
		}
		if (host.equals("img.example") && path.endsWith(".png"))
			return png(path);
		return null;
	}

	// ---- helpers

	static StringBuilder e(StringBuilder b, String n, Object v) {
		if (v != null)
			b.append('<').append(n).append('>').append(esc(String.valueOf(v))).append("</").append(n).append('>');
		return b;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String js(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (RuntimeException ex) {
			return def;
		}
	}

	static double dbl(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException ex) {
			return def;
		}
	}

	static double dist(double lat1, double lon1, double lat2, double lon2) {
		double dl = Math.toRadians(lat2 - lat1), dn = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dn / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	static double dist(Map<String, String> r, double lat, double lon) {
		return dist(lat, lon, dbl(r.get("y"), LAT), dbl(r.get("x"), LON));
	}

	static Map<String, String> byId(List<Map<String, String>> rows, String id) {
		for (Map<String, String> r : rows)
			if (r.get("id").equals(id))
				return r;
		return null;
	}

	/** "@n": n days from today, in the format the field is read with. */
	static String date(String k, String v) {
		if (!v.startsWith("@"))
			return v;
		LocalDate d = LocalDate.now().plusDays(Integer.parseInt(v.substring(1)));
		if (k.equals("date"))
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(Date.from(d.atTime(9, 0).atZone(ROME).toInstant()));
		if (k.equals("exp"))
			return d + "T22:00:00Z";
		return String.format("%02d/%02d/%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
	}

	static String evDate(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH));
	}

	// ---- open data (catalog.example)

	String odSearch(Map<String, String> p) {
		String cat = p.get("cat");
		List<Map<String, String>> all = od.stream().filter(r -> r.get("code").equals(cat) && "TO".equalsIgnoreCase(p.get("city")))
				.sorted(Comparator.comparing(r -> r.get("name"))).collect(Collectors.toList());
		int sf = Math.max(0, num(p, "sf", 0));
		int nr = p.containsKey("sf") || p.containsKey("nr") ? num(p, "nr", 20) : all.size();
		List<Map<String, String>> page = all.subList(Math.min(sf, all.size()), Math.min(sf + Math.max(nr, 0), all.size()));
		StringBuilder b = new StringBuilder("<response>");
		e(e(e(e(b, "city", "TO"), "code", cat), "sf", sf), "nr", page.size());
		for (Map<String, String> r : page)
			odResult(b, r);
		return b.append("</response>").toString();
	}

	String odGet(Map<String, String> p) {
		Map<String, String> r = byId(od, String.valueOf(p.get("id")));
		StringBuilder b = new StringBuilder("<response>");
		e(e(e(e(b, "city", "TO"), "code", p.get("cat")), "sf", 0), "nr", r == null ? 0 : 1);
		if (r != null)
			odResult(b, r);
		return b.append("</response>").toString();
	}

	void odResult(StringBuilder b, Map<String, String> r) {
		b.append("<result>");
		e(e(e(e(b, "id", r.get("id")), "city", "Torino"), "name", r.get("name")), "addr", r.get("addr"));
		e(e(b, "x", r.get("x")), "y", r.get("y"));
		for (Map.Entry<String, String> f : r.entrySet()) {
			String k = f.getKey();
			if (k.equals("pois"))
				for (String id : f.getValue().split(",")) {
					Map<String, String> o = byId(od, id);
					e(e(e(e(b.append("<pois>"), "id", id), "x", o.get("x")), "y", o.get("y")), "address", o.get("addr")).append("</pois>");
				}
			else if (!Arrays.asList("code", "id", "name", "addr", "x", "y").contains(k))
				e(b, k, date(k, f.getValue()));
		}
		b.append("</result>");
	}

	// ---- business directory, events, deals (ws.paginegialle.it)

	String wsSearch(String path, Map<String, String> p) {
		String what = p.getOrDefault("what", "").trim().toLowerCase(Locale.ITALY), cats = p.get("categories");
		List<Map<String, String>> rows;
		if (path.equals("mobile/searchdeals"))
			rows = of("deal");
		else if (path.equals("searchpb"))
			rows = of("pb").stream().filter(r -> r.get("name").toLowerCase(Locale.ITALY).contains(what)).collect(Collectors.toList());
		else if (p.containsKey("fromwhen")) {
			long from = day(p.get("fromwhen")), to = day(p.getOrDefault("towhen", p.get("fromwhen")));
			rows = ev.stream().filter(r -> num(r, "from", 0) <= to && num(r, "to", 0) >= from
					&& (what.equals("tutti gli eventi") || what.equals("evento locale") || r.get("cat").equals(what))).collect(Collectors.toList());
		} else if (path.equals("searchppg"))
			rows = of(what);
		else if (cats != null)
			rows = of(cats);
		else
			rows = ws.stream().filter(r -> r.get("cat").matches("\\d+|poste|cinema") && (r.get("name") + " " + LABEL.get(r.get("cat")))
					.toLowerCase(Locale.ITALY).contains(what)).collect(Collectors.toList());
		double lat = dbl(p.getOrDefault("lat", ""), LAT), lon = dbl(p.getOrDefault("lon", ""), LON);
		rows = new ArrayList<>(rows);
		rows.sort("name".equals(p.get("sortby")) ? Comparator.comparing(r -> r.get("name"))
				: Comparator.comparingDouble(r -> dist(r, lat, lon)));
		int pg = Math.max(1, num(p, "page", 1)), ps = Math.max(1, num(p, "pagesize", 25));
		List<Map<String, String>> page = rows.subList(Math.min((pg - 1) * ps, rows.size()), Math.min(pg * ps, rows.size()));
		StringBuilder b = wsHead(pg, rows.size(), page.size());
		for (Map<String, String> r : page)
			wsResult(b, r, dist(r, lat, lon));
		return b.append("</results></response>").toString();
	}

	List<Map<String, String>> of(String cat) {
		return ws.stream().filter(r -> r.get("cat").equals(cat)).collect(Collectors.toList());
	}

	static long day(String when) {
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(when.substring(0, 10)));
	}

	static StringBuilder wsHead(int pg, int max, int count) {
		StringBuilder b = new StringBuilder("<response>");
		return e(e(e(e(b, "status", 200), "current_page", pg), "max_results", max), "result_count", count).append("<results>");
	}

	void wsResult(StringBuilder b, Map<String, String> r, double d) {
		b.append("<result>");
		e(e(e(e(b, "id", r.get("id")), "name", r.get("name")), "latitude", r.get("y")), "longitude", r.get("x"));
		e(e(e(e(b, "category", LABEL.getOrDefault(r.get("cat"), r.get("cat"))), "address", r.get("addr")), "city", "Torino"), "province", "TO");
		e(e(e(e(b, "country", "Italia"), "distance", Math.round(d)), "hasdetail", 1), "is_mobile_top", r.containsKey("www") ? 1 : null);
		phones(b, r);
		comments(b, r);
		if (r.containsKey("title"))
			event(b.append("<events>"), r.get("title"), r.get("cat"), evDate(num(r, "from", 0)), evDate(num(r, "to", 0)), r.get("d"), null).append("</events>");
		b.append("</result>");
	}

	static StringBuilder event(StringBuilder b, String name, String cat, String from, String to, String text, String img) {
		e(e(b.append("<event>"), "name", name), "category", cat).append("<cluster>");
		e(b, "title", "Quando");
		for (String i : text.split("~"))
			e(b, "item", i);
		e(b, "item", " Dal: " + from + " al: " + to).append("</cluster>");
		if (img != null)
			e(b.append("<images><image>"), "url", img).append("</image></images>");
		return b.append("</event>");
	}

	static void phones(StringBuilder b, Map<String, String> r) {
		b.append("<phones>");
		if (r.containsKey("tel"))
			e(e(b.append("<phone>"), "number", r.get("tel")), "type", r.get("tel").startsWith("3") ? "mobile" : "fisso").append("</phone>");
		b.append("</phones>");
	}

	static void comments(StringBuilder b, Map<String, String> r) {
		if (!r.containsKey("rv"))
			return;
		String[] rv = r.get("rv").split(",");
		double sum = 0;
		StringBuilder c = new StringBuilder();
		for (int i = 0; i < rv.length; i++) {
			String[] f = rv[i].split("~");
			sum += dbl(f[1], 0);
			e(e(e(e(e(e(c.append("<comment>"), "id", r.get("id") + "-" + i), "username", f[0]), "image", "http://img.example/user-" + f[0] + ".png"), "date", LocalDate.now().minusDays(i + 3)), "vote", f[1]), "text", f[2]).append("</comment>");
		}
		e(e(b.append("<comments>"), "total", rv.length), "average", (float) (sum / rv.length)).append(c).append("</comments>");
	}

	String wsDetail(String id) {
		Map<String, String> r = byId(ws, String.valueOf(id));
		if (r == null)
			r = byId(ev, String.valueOf(id));
		if (r == null)
			return null;
		StringBuilder b = new StringBuilder("<response><status>200</status><detail>");
		e(e(e(e(b, "name", r.get("name")), "address", r.get("addr")), "latitude", r.get("y")), "longitude", r.get("x"));
		e(e(e(e(b, "description", r.get("d")), "city", "Torino"), "province", "TO"), "country", "Italia");
		e(e(b, "urldetailmobile", "http://www.paginegialle.it/m/" + r.get("id")), "visualsite", r.get("www"));
		if (r.containsKey("mail"))
			e(b.append("<emails>"), "email", r.get("mail")).append("</emails>");
		e(b, "is_insertionist", r.containsKey("www") ? 1 : 0);
		phones(b, r);
		comments(b, r);
		if (r.containsKey("h")) {
			b.append("<dates>");
			for (int i = 0; i < 7; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				e(b.append("<date>"), "value", d).append("<times>");
				for (String h : r.get("h").split(","))
					for (int j = 0; j < 2; j++)
						e(b.append("<time type=\"").append(j == 0 ? "from" : "to").append("\">"), "value",
								d.atTime(java.time.LocalTime.parse(h.split("-")[j])).atZone(ROME).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime() + ":00Z")
								.append("</time>");
				b.append("</times></date>");
			}
			b.append("</dates>");
		}
		String cat = r.get("cat");
		if (cat.equals("cinema")) {
			e(e(b.append("<cluster>"), "title", "La sala"), "item", r.get("d")).append("</cluster><events>");
			for (Map<String, String> f : film)
				if (Arrays.asList(f.get("at").split(",")).contains(id))
					event(b, f.get("name"), "film", evDate(0), evDate(6), f.get("items"), "http://img.example/film-" + Math.abs(f.get("name").hashCode()) + ".png");
			b.append("</events>");
		} else if (r.containsKey("title"))
			e(e(e(b.append("<cluster>"), "title", r.get("title")), "item", r.get("d")), "item", " Dal: " + evDate(num(r, "from", 0)) + " al: " + evDate(num(r, "to", 0))).append("</cluster>");
		if (r.containsKey("info")) {
			e(b.append("<cluster>"), "title", cat.equals("deal") ? "Condizioni" : "Orari");
			for (String i : r.get("info").split("~"))
				e(b, "item", i);
			b.append("</cluster>");
		}
		if (cat.equals("deal")) {
			e(e(e(b, "discount", r.get("disc")), "price", r.get("price")), "expires", date("exp", r.get("exp")));
			e(e(e(e(e(e(b.append("<merchant>"), "id", id), "name", r.get("m")), "address", r.get("addr")), "zip", "10100"), "city", "Torino"), "province", "TO");
			if (!"none".equals(r.get("coupon")))
				e(b.append("<images><image>"), "url", "http://img.example/coupon-" + id + ".png").append("</image></images>");
			b.append("</merchant><images>");
			for (int i = 1; i <= 2; i++)
				e(b.append("<image>"), "url", "http://img.example/deal-" + id + "-" + i + ".png").append("</image>");
			b.append("</images>");
		}
		return b.append("</detail></response>").toString();
	}

	String documents(Map<String, String> p) {
		String id = p.get("id");
		List<Map<String, String>> rows = doc.stream().filter(r -> id == null || r.get("id").equals(id)).collect(Collectors.toList());
		LinkedHashMap<String, List<Map<String, String>>> cats = new LinkedHashMap<>();
		for (Map<String, String> r : rows)
			cats.computeIfAbsent(r.get("cat"), k -> new ArrayList<>()).add(r);
		StringBuilder b = wsHead(1, cats.size(), cats.size());
		for (List<Map<String, String>> c : cats.values()) {
			e(e(b.append("<result>"), "id", c.get(0).get("cat")), "name", c.get(0).get("catname")).append("<documents>");
			for (Map<String, String> r : c) {
				e(e(e(b.append("<document>"), "name", r.get("name")), "id", r.get("id")), "metatitle", r.get("meta")).append("<sections>");
				for (String s : r.get("s").split("\\|"))
					e(e(b.append("<section>"), "title", s.split("~")[0]), "item", s.split("~")[1]).append("</section>");
				b.append("</sections></document>");
			}
			b.append("</documents></result>");
		}
		return b.append("</results></response>").toString();
	}

	// ---- streets: address search, autocomplete, reverse geocoding

	String searchAddr(Map<String, String> p) {
		String a = p.getOrDefault("address", "").trim().toLowerCase(Locale.ITALY);
		List<Map<String, String>> rows = st.stream().filter(r -> !a.isEmpty() && "torino".equalsIgnoreCase(p.getOrDefault("city", "").trim())
				&& r.get("name").toLowerCase(Locale.ITALY).contains(a)).collect(Collectors.toList());
		StringBuilder b = wsHead(1, rows.size(), rows.size());
		for (Map<String, String> r : rows) {
			e(e(e(e(b.append("<result>"), "id", 9001 + st.indexOf(r)), "name", r.get("name")), "latitude", r.get("y")), "longitude", r.get("x"));
			e(e(b, "address", r.get("name") + " " + p.getOrDefault("civic", r.get("civic")).replaceAll("\\D", "")), "city", "Torino").append("</result>");
		}
		return b.append("</results></response>").toString();
	}

	String autocomplete(String dv) {
		String k = dv.toLowerCase();
		StringBuilder b = new StringBuilder("{").append(js(k)).append(":[");
		for (Map<String, String> r : st)
			if (("torino " + r.get("name") + " " + r.get("civic")).toLowerCase().contains(k.trim()))
				b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"t\":").append(js(r.get("name"))).append(",\"loc\":")
						.append(js("Torino " + r.get("name") + " " + r.get("civic"))).append(",\"lat\":").append(r.get("y")).append(",\"lon\":").append(r.get("x")).append('}');
		return b.append("]}").toString();
	}

	String reverse(Map<String, String> p) {
		double lat = dbl(p.getOrDefault("y", ""), LAT), lon = dbl(p.getOrDefault("x", ""), LON);
		Map<String, String> r = Collections.min(st, Comparator.comparingDouble(s -> dist(s, lat, lon)));
		StringBuilder b = new StringBuilder("<RevGeo_Out><outcod>0</outcod><RevGeo_Choice><RevGeoData>");
		e(e(e(b, "infoloc", r.get("civic")), "toponimo", r.get("name")), "com", "Torino");
		return b.append("</RevGeoData></RevGeo_Choice></RevGeo_Out>").toString();
	}

	String banner() {
		return "{\"banners\":[" + of("banner").stream().map(r -> "{\"targetURL\":" + js(r.get("url")) + ",\"imageURL_2x\":" + js(r.get("img")) + "}")
				.collect(Collectors.joining(",")) + "]}";
	}

	// ---- weather (meteo.tcol.it): computed from the date, for days from today

	static String meteo(Map<String, String> p) {
		LocalDate t = LocalDate.now();
		int hour = java.time.LocalTime.now().getHour();
		StringBuilder b = new StringBuilder("<pgmeteo current_date=\"" + t + "\" day_part=\"" + hour / 6 + "\"><location name=\"")
				.append(esc(p.getOrDefault("city", "Torino"))).append("\"><forecast>");
		String[] parts = { "notte", "mattina", "pomeriggio", "sera" };
		int[] dt = { -3, 0, 4, 1 };
		for (int i = 0; i < num(p, "days", 7); i++) {
			LocalDate d = t.plusDays(i);
			int seed = d.getYear() * 400 + d.getDayOfYear();
			double base = 12 - 10 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.0) + (seed * 7 % 5) - 2;
			StringBuilder ps = new StringBuilder();
			int min = 99, max = -99, day = 1;
			for (int j = 0; j < 4; j++) {
				String sky = SKY[(seed * 31 + j * 3) % SKY.length];
				int code = Integer.parseInt(sky.replaceAll("\\D", "")), temp = (int) Math.round(base + dt[j]);
				boolean wet = code == 5 || code == 9 || code == 13;
				min = Math.min(min, temp);
				max = Math.max(max, temp);
				if (j == 2)
					day = code;
				ps.append("<part id=\"").append(j).append("\" desc=\"").append(parts[j]).append("\" temp=\"").append(temp)
						.append("\" text=\"").append(sky.replaceAll("\\d", "")).append("\" value=\"").append(j == 0 || j == 3 ? code + 100 : code)
						.append("\" prec=\"").append(wet ? (seed + j) % 4 + 1 + ".5" : "0").append("\" wdir=\"").append(new String[] { "N", "NE", "SO", "var" }[(seed + j) % 4])
						.append("\" wvel=\"").append((seed + j) % 15 + 3).append("\" zero=\"").append(2500 + temp * 100).append("\"/>");
			}
			b.append("<day date=\"").append(d).append("\" tmin=\"").append(min).append("\" tmax=\"").append(max).append("\" value=\"").append(day)
					.append("\">").append(ps).append("</day>");
		}
		return b.append("</forecast></location></pgmeteo>").toString();
	}

	// ---- pictures (img.example): one solid square, its colour taken from the name

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			img.setRGB(i % 16, i / 16, path.hashCode() & 0xffffff);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
