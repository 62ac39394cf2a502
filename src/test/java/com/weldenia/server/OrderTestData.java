/*
 * Test helper that puts users straight into the shared State.USERS list, sends POST requests to
 * the local server's /api/WebService/ endpoints over real HTTP, and reads results back from
 * State.USERS and State.REVIEWS. user() creates a user whose id and mobile number both come from
 * one counter. A test can then act as that user through post() or ok(), and check the outcome with
 * field() or review(). Every read or write of a State list first locks that list itself. post()
 * asks LocalServer.start() for the port on each call.
 */
package com.weldenia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper (issue 16): users in the server's state, and requests to the local server from a second client. */
public final class OrderTestData {

	/**
	 * Shared by all tests in the JVM, so each call to user() gets a distinct number even when
	 * tests run on several threads.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();

	private OrderTestData() {
	}

	/** Adds a user with a fresh id and mobile number; returns the id. */
	public static String user(String firstName) {
		int n = COUNT.incrementAndGet();
		JsonObject user = new JsonObject();
		user.addProperty("userId", "t16-" + n);
		// The first call gives n = 1: id "t16-1", contact number 7160000001 and password
		// "secret1".
		user.addProperty("contactNo", String.valueOf(7160000000L + n));
		user.addProperty("password", "secret" + n);
		user.addProperty("firstName", firstName);
		user.addProperty("lastName", "Test");
		user.addProperty("userImage", "");
		user.addProperty("loginType", "3");
		synchronized (State.USERS) {
			State.USERS.add(user);
		}
		return "t16-" + n;
	}

	/** The user's value of the key. */
	public static String field(String userId, String key) {
		synchronized (State.USERS) {
			for (JsonObject u : State.USERS) {
				if (u.get("userId").getAsString().equals(userId)) {
					// If the user has no such key, get returns null and getAsString throws a
					// NullPointerException.
					return u.get(key).getAsString();
				}
			}
		}
		// No stored user has this id.
		return null;
	}

	/** A JSON object of key, value pairs. */
	public static JsonObject json(String... pairs) {
		JsonObject o = new JsonObject();
		// Reads the arguments two at a time, so json("a", "1", "b", "2") gives {"a":"1","b":"2"}.
		// An odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			o.addProperty(pairs[i], pairs[i + 1]);
		}
		return o;
	}

	/** Whether the server answers Success to the request. */
	public static boolean ok(String endpoint, JsonObject body, byte[]... files) throws Exception {
		return post(endpoint, body, files).get("Success").getAsBoolean();
	}

	/** Posts the body to the endpoint as JSON, or as multipart with the given JPEG files; returns the reply. */
	public static JsonObject post(String endpoint, JsonObject body, byte[]... files) throws Exception {
		// NO_PROXY keeps any system proxy setting from intercepting the loopback request.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalServer.start().port()
				+ "/api/WebService/" + endpoint).openConnection(java.net.Proxy.NO_PROXY);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (files.length == 0) {
			c.setRequestProperty("Content-Type", "application/json");
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=t16");
			for (String key : body.keySet()) {
				// Each body field becomes its own form part. getAsString requires every value to
				// be a primitive.
				out.write(("--t16\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ body.get(key).getAsString() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (int i = 0; i < files.length; i++) {
				// The file parts are named image0, image1 and so on, in argument order, and each
				// is sent as image/jpeg.
				out.write(("--t16\r\nContent-Disposition: form-data; name=\"image" + i + "\"; filename=\"p" + i
						+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(files[i]);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The closing boundary ends the multipart body.
			out.write("--t16--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The whole body is built in memory first, then written in a single call.
		try (OutputStream os = c.getOutputStream()) {
			os.write(out.toByteArray());
		}
		// If the server replies with an error status, getInputStream throws an IOException, so the
		// caller gets no JSON.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int k; (k = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, k);
			}
			return JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
		}
	}

	/** The stored review of the user for the vendor (with its image files and comments), or null. */
	public static JsonObject review(String userId, String vendorId) {
		synchronized (State.REVIEWS) {
			for (JsonObject o : State.REVIEWS) {
				if (o.get("userId").getAsString().equals(userId) && o.get("vendorId").getAsString().equals(vendorId)) {
					// Returns a copy, so the test can read or change it after the lock is released
					// without touching the stored review.
					return o.deepCopy();
				}
			}
		}
		return null;
	}
}
