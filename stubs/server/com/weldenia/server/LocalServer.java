package com.weldenia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Local replacement of the app's web service (JDConstants.BASE_URL) and of the other plain-http hosts that the
 * code names (the geocoder, the payment merchant pages). It is not the real service: it listens on a free port
 * of 127.0.0.1, the JVM's proxy settings (http.proxyHost, http.proxyPort) send the app's requests to it, and it
 * answers by the last segment of the request path, whatever host the request names. Catalogue data comes from
 * the seed files in stubs/server/seed; users, orders, reviews and recharges live in its state.
 * Replies use the service's envelope: {"Success": true|false, "Message": "...", "Result": ...}.
 */
public class LocalServer {

	/** One endpoint: the request in, the reply body out. */
	public interface Endpoint {
		String handle(Request request) throws Exception;
	}

	/** A request as the endpoints read it: JSON body, form or multipart fields, uploaded files, query. */
	public static class Request {
		public final String path;
		public final Map<String, String> query = new HashMap<>();
		public JsonObject body = new JsonObject();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(String path) {
			this.path = path;
		}

		/** A body value as a string, "" when absent or null. */
		public String get(String key) {
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		public int getInt(String key, int fallback) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	public static final Gson GSON = new Gson();
	private static LocalServer instance;

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, Function<String, byte[]>> folders = new HashMap<>();
	private final File seedDir;

	private LocalServer() throws IOException {
		seedDir = new File(System.getProperty("user.dir"), "stubs/server/seed");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		StartEndpoints.register(this);
		HomeEndpoints.register(this);
		AccountEndpoints.register(this);
		RechargeEndpoints.register(this);
		ShopEndpoints.register(this);
		CartEndpoints.register(this);
		AddressEndpoints.register(this);
		OrderEndpoints.register(this);
		OfferEndpoints.register(this);
	}

	/** Starts the server once and points the JVM's plain-http proxy at it. */
	public static synchronized LocalServer start() {
		if (instance == null) {
			try {
				instance = new LocalServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			instance.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		}
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void register(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** The endpoint registered under that name, null for none. */
	public Endpoint endpoint(String name) {
		return endpoints.get(name);
	}

	/** Serves a folder's files (the path's segment before the name): their bytes by name, null for none. */
	public void registerFolder(String folder, Function<String, byte[]> files) {
		folders.put(folder, files);
	}

	/** The seed file's JSON. */
	public JsonElement seed(String name) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(new File(seedDir, name).toPath()),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String reply(boolean success, String message, Object result) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("Success", success);
		envelope.addProperty("Message", message);
		if (result != null) {
			envelope.add("Result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
		}
		return envelope.toString();
	}

	public static String ok(Object result) {
		return reply(true, "", result);
	}

	public static String fail(String message) {
		return reply(false, message, null);
	}

	/** The items of a JSON array from index page*size, at most size of them. */
	public static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(page, 0) * size; i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String folder = path.substring(0, path.lastIndexOf('/'));
		Function<String, byte[]> files = folders.get(folder.substring(folder.lastIndexOf('/') + 1));
		if (files != null) {
			byte[] file = files.apply(name);
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			try (OutputStream os = exchange.getResponseBody()) {
				if (file != null) {
					os.write(file);
				}
			}
			return;
		}
		Endpoint endpoint = endpoints.get(name);
		byte[] out;
		int status = 200;
		try {
			if (endpoint == null) {
				status = 404;
				out = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Request request = new Request(path);
				parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
				parseBody(exchange, request);
				out = endpoint.handle(request).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				into.put(key, value);
			}
		}
	}

	private static void parseBody(HttpExchange exchange, Request request) throws IOException {
		byte[] data = readAll(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (data.length == 0) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			Map<String, String> form = new HashMap<>();
			parseQuery(new String(data, StandardCharsets.UTF_8), form);
			form.forEach(request.body::addProperty);
		} else {
			JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
			if (e.isJsonObject()) {
				request.body = e.getAsJsonObject();
			}
		}
	}

	/** Fields become body values; a part with a file name becomes a file. */
	private static void parseMultipart(byte[] data, String boundary, Request request) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				request.files.put(name, bytes);
			} else {
				request.body.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
