/*
 * Answers the connector's HTTP requests on the loopback address from state kept in memory. Each
 * request's decoded query parameters and body drive a switch on the path, and every request, known
 * path or not, is first logged under its path and counted. Imports store catalog bytes that export
 * and synchronize read back, notify keeps the latest 100 notifications, and status and querystats
 * report this state as XML built with attrs, which drops null values and escapes the rest. handle
 * is synchronized, so requests change the shared maps one at a time. Synchronize compares each
 * catalog with the first host of the posted cluster definition over plain HTTP and, unless told to
 * ignore differences, copies or removes catalogs to match it.
 */
package com.velmeria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for one eSales cluster server, which is not part of this project: a plain HTTP server
 * on the loopback address that answers the connector's requests from what it was sent, all kept in
 * memory. Start one per server of a cluster: java -cp stubs/target/classes com.velmeria.stubs.StandInServer <port>
 */
public class StandInServer {
	private final HttpServer http;
	private String ticket;
	private String hosts;
	private final Map<String, byte[]> catalogs = new TreeMap<String, byte[]>();
	private final Map<String, String> imports = new TreeMap<String, String>();
	private final Deque<String> notifications = new ArrayDeque<String>();
	private final Map<String, List<String>> logs = new TreeMap<String, List<String>>();
	private final Map<String, Integer> served = new TreeMap<String, Integer>();
	private String defragmented = "";
	private String synchronization = "";

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stand-in cluster server on port " + new StandInServer(Integer.parseInt(args[0])).port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			p.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		boolean post = ex.getRequestMethod().equals("POST");
		String ts = p.getOrDefault("ts", String.valueOf(System.currentTimeMillis()));
		logs.computeIfAbsent(path.substring(1), k -> new ArrayList<String>()).add(ts + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
		served.merge(path, 1, Integer::sum);
		String catalog = p.get("catalog");
		int status = 200;
		String answer = "";
		switch (path) {
		case "/cluster":
			if (post) {
				ticket = p.get("ticket");
				hosts = new String(body, StandardCharsets.UTF_8);
			} else if (hosts == null) {
				status = 404;
				answer = "No cluster is defined on this server";
			} else {
				answer = "ticket=" + (ticket == null ? "" : ticket) + "\nhosts=" + hosts;
			}
			break;
		case "/status":
			StringBuilder sb = new StringBuilder("<server" + attrs("port", port(), "ticket", ticket, "hosts", hosts, "requests", served.values().stream().mapToInt(Integer::intValue).sum()) + ">");
			imports.forEach((name, attrs) -> sb.append("<catalog" + attrs("name", name) + attrs + "/>"));
			sb.append(defragmented).append(synchronization).append("<notifications" + attrs("count", notifications.size()) + "/>");
			answer = sb.append("</server>").toString();
			break;
		case "/import":
			catalogs.put(catalog, body);
			imports.put(catalog, attrs("ticket", p.get("ticket"), "ts", ts, "bytes", body.length));
			break;
		case "/export":
			if (!catalogs.containsKey(catalog)) {
				status = 404;
				answer = "Nothing has been imported to " + catalog;
				break;
			}
			reply(ex, 200, catalogs.get(catalog));
			return;
		case "/catalogs":
			answer = String.join("\n", catalogs.keySet());
			break;
		case "/defragment":
			defragmented = "<defragmented" + attrs("ts", ts) + "/>";
			break;
		case "/synchronize":
			synchronization = synchronize(Boolean.parseBoolean(p.get("ignore")), ts, ex.getRequestHeaders().getFirst("Host"));
			break;
		case "/querystats":
			StringBuilder stats = new StringBuilder("<querystats" + attrs("port", port()) + ">");
			served.forEach((name, count) -> stats.append("<request" + attrs("path", name, "count", count) + "/>"));
			answer = stats.append("</querystats>").toString();
			break;
		case "/notify":
			p.put("ts", ts);
			StringBuilder notification = new StringBuilder("<notification");
			p.forEach((name, value) -> notification.append(attrs(name, value)));
			notifications.addLast(notification.append("/>").toString());
			if (notifications.size() > 100) {
				notifications.removeFirst();
			}
			break;
		case "/notifications":
			answer = "<notifications>" + String.join("", notifications) + "</notifications>";
			break;
		case "/panel":
			StringBuilder panel = new StringBuilder("<panel" + attrs("path", p.remove("path"), "session_key", p.remove("session_key"), "ticket", p.remove("ticket"), "ts", ts) + ">");
			p.remove("ts");
			p.forEach((name, value) -> panel.append("<argument" + attrs("name", name, "value", value) + "/>"));
			answer = panel.append("</panel>").toString();
			break;
		case "/log":
			if (!logs.containsKey(p.get("name"))) {
				status = 404;
				answer = "No log is named " + p.get("name");
			} else {
				answer = String.join("\n", logs.get(p.get("name")));
			}
			break;
		case "/lognames":
			answer = String.join("\n", logs.keySet());
			break;
		default:
			status = 404;
			answer = "Unknown request " + path;
		}
		reply(ex, status, answer.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Compares each catalog with the first server of the cluster definition; unless told to ignore
	 * them, takes that server's content where the two differ.
	 */
	private String synchronize(boolean ignore, String ts, String self) throws IOException {
		String reference = hosts == null ? self : hosts.split(";")[0];
		int inconsistencies = 0;
		if (!reference.equals(self)) {
			TreeSet<String> names = new TreeSet<String>(catalogs.keySet());
			byte[] list = fetch(reference, "/catalogs");
			names.addAll(Arrays.asList(new String(list, StandardCharsets.UTF_8).split("\n")));
			names.remove("");
			for (String name : names) {
				byte[] theirs = fetch(reference, "/export?catalog=" + name);
				if (!Arrays.equals(theirs, catalogs.get(name))) {
					inconsistencies++;
					if (!ignore && theirs == null) {
						catalogs.remove(name);
						imports.remove(name);
					} else if (!ignore) {
						catalogs.put(name, theirs);
						imports.put(name, attrs("synchronized_from", reference, "ts", ts, "bytes", theirs.length));
					}
				}
			}
		}
		return "<synchronized" + attrs("ts", ts, "ignore", ignore, "inconsistencies", inconsistencies) + "/>";
	}

	private static byte[] fetch(String host, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + path).openConnection();
		if (conn.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static String attrs(Object... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				String value = namesAndValues[i + 1].toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
				sb.append(' ').append(namesAndValues[i]).append("=\"").append(value).append('"');
			}
		}
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int status, byte[] answer) throws IOException {
		ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}
}
