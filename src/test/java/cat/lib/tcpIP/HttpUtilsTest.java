/*
 * Runs HttpUtils against a local JDK HttpServer that is started before and stopped after every
 * test. /echo writes back the method, raw query, body and the Cookie and X-T request headers
 * joined by '|', and always sets a session cookie. /asp sets a cookie with a Path attribute,
 * /plain returns one non-ASCII character with no cookie, and /missing answers 404. The tests read
 * these echoes to see where HttpUtils puts parameters, headers and session ids, and which codes it
 * leaves in ErrorEx on failure.
 */
package cat.lib.tcpIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {
	private HttpServer server;
	/**
	 * Root URL with the port the server actually bound, set by startServer.
	 */
	private String base;

	/**
	 * Adds the Set-Cookie header before sendResponseHeaders, because headers cannot change after
	 * it; the body is sent as UTF-8 with its exact byte length, and closing the stream ends the
	 * exchange.
	 */
	private static void reply(HttpExchange ex, int code, String cookie, String body) throws java.io.IOException {
		if (cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A missing query or header is printed as null, which the expected strings rely on.
			reply(ex, 200, "JSESSIONID=abc", ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|" + body
					+ "|" + ex.getRequestHeaders().getFirst("Cookie") + "|" + ex.getRequestHeaders().getFirst("X-T"));
		});
		server.createContext("/asp", ex -> reply(ex, 200, "ASPSESSIONID=xyz; Path=/", "ok"));
		server.createContext("/plain", ex -> reply(ex, 200, null, "\u00e9"));
		server.createContext("/missing", ex -> reply(ex, 404, null, "nope"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops with no delay so each test gets a new server.
		server.stop(0);
	}

	@Test
	public void requestsWithTheCallersMethodAndParams() {
		ErrorEx error = new ErrorEx();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("a", "1");
		params.put("b", "x y");
		params.put("c", "");
		// Parameters with empty values are left out and spaces encode as '+'; the LinkedHashMap
		// keeps the order a, b.
		assertEquals("a=1&b=x+y", HttpUtils.encodeParams(params));
		// The UTF-8 body from /plain is expected to be read back as the one character é.
		assertEquals("\u00e9", HttpUtils.requestUrl(base + "/plain", 2000, error));
		// GET puts the encoded parameters in the query with an empty body, while POST sends them
		// as the body with no query.
		assertEquals("GET|a=1&b=x+y||null|null", HttpUtils.requestUrl(base + "/echo", HttpUtils.METHOD_GET, params, 2000, error));
		assertEquals("POST|null|a=1&b=x+y|null|null", HttpUtils.requestUrl(base + "/echo", HttpUtils.METHOD_POST, params, 2000, error));
		// This overload takes a raw body, extra request headers and a bare session id, which is
		// sent as JSESSIONID=s1.
		HttpURLConnection con = HttpUtils.requestUrlConnection(base + "/echo", HttpUtils.METHOD_POST, "q",
				Collections.singletonMap("X-T", "1"), "s1", 2000, error);
		assertEquals("POST|null|q|JSESSIONID=s1|1", StreamUtils.inputStreamToString(HttpUtils.getInputStream(con, "", error), "utf-8", error));
		HttpUtils.disconnect(con, error);
		assertNull(error.getError());
	}

	@Test
	public void readsTheSessionCookie() {
		ErrorEx error = new ErrorEx();
		// A session value that already holds '=' is sent as the whole Cookie header.
		HttpURLConnection con = HttpUtils.requestUrlConnection(base + "/echo", HttpUtils.METHOD_GET, null, null, "ASPSESSIONID=k", 2000, error);
		assertEquals(200, HttpUtils.getResponseCode(con, error));
		// The id comes from the response's Set-Cookie, so abc is read from JSESSIONID=abc.
		assertEquals("abc", HttpUtils.getSessionId(con));
		assertEquals("GET|null||ASPSESSIONID=k|null", StreamUtils.inputStreamToString(HttpUtils.getInputStream(con, "", error), "utf-8", error));
		HttpUtils.disconnect(con, error);
		// A timeout of -1 is accepted; the id stops at the first ';', so ASPSESSIONID=xyz; Path=/
		// gives xyz.
		con = HttpUtils.requestUrlConnection(base + "/asp", HttpUtils.METHOD_GET, null, null, null, -1, error);
		assertEquals("xyz", HttpUtils.getSessionId(con));
		HttpUtils.disconnect(con, error);
		con = HttpUtils.requestUrlConnection(base + "/plain", HttpUtils.METHOD_GET, null, null, null, 2000, error);
		// A response without a session cookie gives null.
		assertNull(HttpUtils.getSessionId(con));
		HttpUtils.disconnect(con, error);
		assertNull(error.getError());
	}

	@Test
	public void reportsFailedRequests() {
		ErrorEx error = new ErrorEx();
		// For the 404 the text result is null and RESPONSE_ERROR is recorded.
		assertNull(HttpUtils.requestUrl(base + "/missing", 2000, error));
		assertEquals("RESPONSE_ERROR", error.getError());
		error = new ErrorEx();
		HttpURLConnection con = HttpUtils.requestUrlConnection(base + "/missing", HttpUtils.METHOD_GET, null, null, null, 2000, error);
		// The 404 body can still be read through getInputStream, which also flags RESPONSE_ERROR.
		assertEquals("nope", StreamUtils.inputStreamToString(HttpUtils.getInputStream(con, "", error), "utf-8", error));
		assertEquals("RESPONSE_ERROR", error.getError());
		HttpUtils.disconnect(con, error);

		error = new ErrorEx();
		// An unknown scheme ends as DISCONNECT_ERROR, with MALFORMED_URL kept under the CODE
		// parameter.
		assertNull(HttpUtils.requestUrl("nohttp://127.0.0.1/", 2000, error));
		assertEquals("DISCONNECT_ERROR", error.getError());
		assertEquals("MALFORMED_URL", error.getErrorParam("CODE"));
	}
}
