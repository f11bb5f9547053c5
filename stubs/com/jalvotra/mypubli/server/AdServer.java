// Stand-in for the ads library's ad server (<server>/publicitat2): a small HTTP server on 127.0.0.1 with
// an ephemeral port. It holds apps (package -> publiNetwork, variables, versio, newPackage) and banners
// (id, link, colour) and answers: apis (action getApp) with the asking package's PubliTransport JSON;
// PublicitatConnector with the next banner that does not promote the asking package, as image|link|id;
// thumbals/<image> with the banner's image (a 320x50 PNG of its colour); click by counting the banner's
// clicks; index.xml, interstitial.xml and fitxaApp.xml with pages linking banners (package:<id>) and a close
// link (action:close).
package com.jalvotra.mypubli.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
	public static final String PATH = "/publicitat2";

	private final HttpServer server;
	private final Map<String, Object[]> apps = new HashMap<>();
	private final List<String[]> banners = new ArrayList<>();
	private final Map<String, Integer> clicks = new HashMap<>();
	private int nextBanner = 0;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH + "/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public synchronized void putApp(String packageName, String publiNetwork, String variables, int versio, String newPackage) {
		apps.put(packageName, new Object[] { publiNetwork, variables, versio, newPackage });
	}

	/** A banner promoting link ("package:<id>" or an http address), drawn as a solid rectangle of colour rgb. */
	public synchronized void putBanner(String id, String link, int rgb) {
		banners.add(new String[] { "banner" + id + ".png", link, id, Integer.toString(rgb) });
	}

	public synchronized int getClicks(String id) {
		return clicks.getOrDefault(id, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
		Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
		params.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String type = "text/plain; charset=utf-8";
		byte[] body;
		synchronized (this) {
			if (name.equals("apis") && "getApp".equals(params.get("action"))) {
				body = getApp(params.get("package"));
			} else if (name.equals("PublicitatConnector")) {
				String[] banner = nextBanner(params.get("package"));
				body = banner == null ? null : (banner[0] + "|" + banner[1] + "|" + banner[2]).getBytes(StandardCharsets.UTF_8);
			} else if (name.startsWith("thumbals/")) {
				type = "image/png";
				body = image(name.substring("thumbals/".length()));
			} else if (name.equals("click") && find(2, params.get("id")) != null) {
				clicks.merge(params.get("id"), 1, Integer::sum);
				body = "OK".getBytes(StandardCharsets.UTF_8);
			} else if (name.equals("index.xml") || name.equals("interstitial.xml") || name.equals("fitxaApp.xml")) {
				type = "text/html; charset=utf-8";
				body = page(name, params);
			} else {
				body = null;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private byte[] getApp(String packageName) {
		Object[] app = apps.get(packageName);
		Map<String, Object> transport = new LinkedHashMap<>();
		transport.put("api", "getApp");
		transport.put("result", app == null ? "UNKNOWN_PACKAGE" : "OK");
		if (app != null) {
			transport.put("publiNetwork", app[0]);
			transport.put("variables", app[1]);
			transport.put("versio", app[2]);
			transport.put("newPackage", app[3]);
		}
		return new Gson().toJson(transport).getBytes(StandardCharsets.UTF_8);
	}

	/** The banners in turn, leaving out those that promote the asking app itself. */
	private String[] nextBanner(String packageName) {
		for (int tried = 0; tried < banners.size(); tried++) {
			String[] banner = banners.get(nextBanner++ % banners.size());
			if (!banner[1].equals("package:" + packageName)) {
				return banner;
			}
		}
		return null;
	}

	private String[] find(int field, String value) {
		for (String[] banner : banners) {
			if (banner[field].equals(value)) {
				return banner;
			}
		}
		return null;
	}

	private byte[] image(String image) throws IOException {
		String[] banner = find(0, image);
		if (banner == null) {
			return null;
		}
		BufferedImage png = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 50; y++) {
				png.setRGB(x, y, Integer.parseInt(banner[3]));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(png, "png", out);
		return out.toByteArray();
	}

	/** index.xml lists every banner, interstitial.xml the next one for the asking app, fitxaApp.xml the one of idApp. */
	private byte[] page(String name, Map<String, String> params) {
		List<String[]> shown = new ArrayList<>();
		if (name.equals("index.xml")) {
			shown.addAll(banners);
		} else {
			String[] banner = name.equals("interstitial.xml") ? nextBanner(params.get("package")) : find(1, "package:" + params.get("idApp"));
			if (banner == null) {
				return null;
			}
			shown.add(banner);
		}
		StringBuilder html = new StringBuilder("<html><body>");
		for (String[] banner : shown) {
			html.append("<p><a href=\"").append(banner[1]).append("\"><img src=\"thumbals/").append(banner[0]).append("\"></a></p>");
		}
		return html.append("<p><a href=\"action:close\">Close</a></p></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> params = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
