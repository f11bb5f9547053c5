package com.torvitra.games.lib.notyx.server;

import cat.lib.cript.CriptUtils;

import com.google.gson.Gson;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Notyx records server (NotyxApi's RECORDS_URL), on loopback with an ephemeral port.
 * Its apis page takes the form parameters NotyxApi posts: action=getRecords answers the game's table;
 * action=addRecord keeps the user's score (sco as CriptUtils.bookCript gives it, crc its md5) when crc
 * matches and it beats the user's best, then answers the table. The table is Records JSON, best score
 * first. Any other page answers plain text.
 */
public class RecordsServer {
	public static final String APIS = "/recordsweb2/apis";

	private final HttpServer server;
	private final Map<String, Map<String, Entry>> games = new HashMap<>();

	static class Entry {
		String nom;
		long punts;
		String data;
		int posicio;
		String idUser;
	}

	public RecordsServer() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", exchange -> answer(exchange, "text/plain", "Notyx records"));
		server.createContext(APIS, this::apis);
		server.start();
	}

	public String getUrl(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void apis(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		Map<String, Entry> table = games.computeIfAbsent(String.valueOf(params.get("game")), game -> new HashMap<>());
		String score = CriptUtils.bookUncript(params.get("sco"));
		String idUser = params.get("idUser");
		if ("addRecord".equals(params.get("action")) && score != null && score.matches("\\d+") && idUser != null
				&& CriptUtils.md5Cript(score).equals(params.get("crc"))) {
			Entry entry = table.get(idUser);
			if (entry == null || Long.parseLong(score) > entry.punts) {
				entry = new Entry();
				entry.nom = params.get("name");
				entry.punts = Long.parseLong(score);
				entry.data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				entry.idUser = idUser;
				table.put(idUser, entry);
			}
		}
		List<Entry> records = new ArrayList<>(table.values());
		records.sort((a, b) -> Long.compare(b.punts, a.punts));
		for (int i = 0; i < records.size(); i++) records.get(i).posicio = i + 1;
		answer(exchange, "application/json", new Gson().toJson(Collections.singletonMap("records", records)));
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		try (InputStream in = exchange.getRequestBody()) {
			for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
