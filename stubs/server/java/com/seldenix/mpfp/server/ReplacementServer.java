/*
 * A replacement for the parts store's servers (sign-in, catalog, parts, documents and the cache
 * dumps), used by the tests and by the start. It listens on 127.0.0.1 on a free port, computes
 * every answer from the request and the data file /mpfp-data.json, and keeps placed orders and
 * saved groups in memory. This class holds the core: start/stop, routing, data loading, request
 * parsing and the token check; one handler class per area builds the answers.
 */
package com.seldenix.mpfp.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {

	static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
	}

	final JsonNode data;
	/** Documents (quotes, orders, lists); placed orders are added here. */
	final ArrayNode documents;
	/** Saved server groups per account (key: the account's userToken). */
	final Map<String, ArrayNode> groups = new HashMap<String, ArrayNode>();

	private HttpServer server;
	private String baseUrl;
	private final AesHandler aes = new AesHandler(this);
	private final NavigationHandler navigation = new NavigationHandler(this);
	private final PartsHandler parts = new PartsHandler(this);
	private final AccountHandler account = new AccountHandler(this);
	private final CacheHandler cache = new CacheHandler(this);

	public ReplacementServer() {
		try (InputStream in = ReplacementServer.class.getResourceAsStream("/mpfp-data.json")) {
			data = MAPPER.readTree(in);
			documents = (ArrayNode) copy(data.get("documents"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /mpfp-data.json", e);
		}
	}

	/** Starts listening on 127.0.0.1 on a free port and returns the base URL (no trailing "/"). */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** The sign-in URL the app's install URLs are set to. */
	public String getAesInstallUrl() {
		return baseUrl + "/aesInstall/mobile";
	}

	/** One request: path without trailing "/", query and form parameters, the token's account. */
	static class Request {
		String method, path;
		Map<String, String> params = new LinkedHashMap<String, String>();
		JsonNode account;

		String param(String name) {
			return params.get(name);
		}

		int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** One answer. */
	static class Reply {
		int status = 200;
		String contentType = "application/json; charset=UTF-8";
		String body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		static Reply json(int status, Object value) {
			Reply r = new Reply();
			r.status = status;
			try {
				r.body = MAPPER.writeValueAsString(value);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return r;
		}

		static Reply text(String text) {
			Reply r = new Reply();
			r.contentType = "text/plain; charset=UTF-8";
			r.body = text;
			return r;
		}
	}

	/** 420 with the RestError body the app reads. */
	static Reply restError(String message) {
		return Reply.json(420, m("message", message, "status", "420", "code", "420"));
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath().replaceAll("/+$", "");
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
			reply = route(r);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, m("message", String.valueOf(e), "status", "500", "code", "500"));
		}
		byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> h : reply.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Reply route(Request r) throws Exception {
		String p = r.path;
		if (p.equals("/aesInstall/mobile")) return aes.signIn(r);
		if (p.equals("/codv1/token")) return aes.token(r);
		if (p.equals("/cache/ymme")) return cache.ymme(r);
		if (p.equals("/cache/cgs")) return cache.cgs(r);
		if (p.equals("/podv1/details")) return parts.details(r);
		if (p.startsWith("/codv1/") || p.startsWith("/podv1/") || p.startsWith("/dodv1/")) {
			r.account = accountByToken(r.param("userToken"));
			if (r.account == null) return restError("Invalid token - date unknown token");
			switch (p) {
			case "/codv1/navigation": return navigation.navigate(r);
			case "/codv1/codgrpvehicle": return cache.groups(r);
			case "/codv1/save/codgrpvehicle": return cache.save(r);
			case "/podv1/parts":
			case "/podv1/parts/page": return parts.parts(r);
			case "/podv1/quote": return account.quote(r);
			case "/podv1/order": return account.order(r);
			case "/dodv1/document": return account.documents(r);
			case "/dodv1/navigation": return account.document(r);
			default:
			}
		}
		Reply nf = Reply.text("not found: " + p);
		nf.status = 404;
		return nf;
	}

	// ---- accounts and tokens ----

	JsonNode accountByPasscode(String passcode) {
		for (JsonNode a : data.get("accounts"))
			if (passcode != null && a.get("passcode").getTextValue().equalsIgnoreCase(passcode.trim())) return a;
		return null;
	}

	JsonNode accountByToken(String token) {
		for (JsonNode a : data.get("accounts"))
			if (token != null && a.get("userToken").getTextValue().equals(token.trim())) return a;
		return null;
	}

	// ---- data helpers ----

	List<JsonNode> list(String name) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode n : data.get(name))
			out.add(n);
		return out;
	}

	JsonNode part(String partNumber, String lineCode) {
		for (JsonNode p : data.get("parts"))
			if (text(p, "pn").equalsIgnoreCase(partNumber) && (lineCode == null || lineCode.isEmpty() || text(p, "lc").equalsIgnoreCase(lineCode))) return p;
		return null;
	}

	/** True when some fitment of the part matches the vehicle and the condition answers (null = any). */
	static boolean fits(JsonNode part, String year, String modelId, String engineId, Map<String, String> answers) {
		JsonNode fits = part.get("fits");
		if (fits == null) return false;
		for (JsonNode f : fits) {
			if (!same(f, "year", year) || !same(f, "modelId", modelId) || !same(f, "engineId", engineId)) continue;
			boolean ok = true;
			for (Map.Entry<String, String> a : answers.entrySet()) {
				JsonNode c = f.path("cond").get(a.getKey());
				if (c != null && !c.getTextValue().equals(a.getValue())) ok = false;
			}
			if (ok) return true;
		}
		return false;
	}

	private static boolean same(JsonNode f, String field, String wanted) {
		return wanted == null || f.get(field) == null || f.get(field).getTextValue().equalsIgnoreCase(wanted);
	}

	// ---- query (indexSelectionItems) helpers ----

	static JsonNode json(String s) throws IOException {
		if (s == null || s.trim().isEmpty()) return MAPPER.createObjectNode();
		return MAPPER.readTree(s);
	}

	/** The selections of every indexLevelSelection with this indexLevelId. */
	static List<JsonNode> selections(JsonNode q, int level) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode is : q.path("indexSelection"))
			for (JsonNode ls : is.path("indexLevelSelection"))
				if (ls.path("indexLevelId").asInt(-1) == level)
					for (JsonNode s : ls.path("selectItems").path("selection"))
						out.add(s);
		return out;
	}

	static List<JsonNode> inputs(JsonNode q) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode is : q.path("indexSelection"))
			for (JsonNode in : is.path("indexInputItem"))
				out.add(in);
		return out;
	}

	/** The serverItemId of the first input of this type name, or null. */
	static String input(JsonNode q, String type) {
		for (JsonNode in : inputs(q))
			if (type.equalsIgnoreCase(text(in, "indexTermNodeTypeName"))) return text(in, "serverItemId");
		return null;
	}

	static int indexId(JsonNode q) {
		return q.path("indexSelection").path(0).path("indexId").asInt(0);
	}

	static String text(JsonNode n, String field) {
		JsonNode v = n == null ? null : n.get(field);
		return v == null || v.isNull() ? "" : v.asText();
	}

	// ---- building answers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	static List<Object> l(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	static JsonNode copy(JsonNode n) throws IOException {
		return MAPPER.readTree(MAPPER.writeValueAsString(n));
	}

	// ---- transport ----

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
