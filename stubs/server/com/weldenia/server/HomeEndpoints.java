package com.weldenia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/** Part of the local server: the home endpoints (side menu, log out, contact and feedback). */
public class HomeEndpoints {

	static void register(LocalServer server) {
		server.register("LogoutApp", HomeEndpoints::logout);
		server.register("GetFeedbackCategory", request -> LocalServer.ok(server.seed("feedback_categories.json")));
		server.register("SendFeedback", request -> sendFeedback(server, request));
	}

	/** The user's device stops getting pushes: its token is dropped from the user. Unknown users are refused. */
	private static String logout(LocalServer.Request request) {
		String userId = request.get("userId");
		synchronized (State.USERS) {
			for (JsonObject user : State.USERS) {
				if (!userId.isEmpty() && userId.equals(text(user, "userId"))) {
					if (text(user, "deviceToken").equals(request.get("deviceToken"))) {
						user.remove("deviceToken");
					}
					return LocalServer.reply(true, "Logout Successful.", null);
				}
			}
		}
		return LocalServer.fail("No such user.");
	}

	/**
	 * Feedback to the admin (isAdmin "true") or to a vendor (receiverId), with a category of the seed and a text.
	 * The photo (file part image0), when one came, is kept with it, Base64-encoded, under "image".
	 */
	private static String sendFeedback(LocalServer server, LocalServer.Request request) {
		String categoryName = null;
		for (JsonElement e : server.seed("feedback_categories.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("categoryID").getAsString().equals(request.get("categoryId"))) {
				categoryName = e.getAsJsonObject().get("categoryName").getAsString();
			}
		}
		if (categoryName == null) {
			return LocalServer.fail("Please select a feedback category.");
		}
		if (request.get("description").trim().isEmpty()) {
			return LocalServer.fail("Please enter your feedback.");
		}
		JsonObject feedback = new JsonObject();
		for (String key : new String[] { "senderId", "receiverId", "orderId", "isAdmin", "categoryId", "senderType",
				"description" }) {
			feedback.addProperty(key, request.get(key));
		}
		feedback.addProperty("categoryName", categoryName);
		byte[] image = request.files.get("image0");
		if (image != null) {
			feedback.addProperty("image", Base64.getEncoder().encodeToString(image));
		}
		synchronized (State.FEEDBACK) {
			feedback.addProperty("feedbackId", String.valueOf(State.FEEDBACK.size() + 1));
			State.FEEDBACK.add(feedback);
		}
		return LocalServer.reply(true, "Thank you for your feedback.", feedback.get("feedbackId"));
	}

	private static String text(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** For tests: a copy of the feedback stored with this description, or null. */
	public static JsonObject feedback(String description) {
		synchronized (State.FEEDBACK) {
			for (JsonObject f : State.FEEDBACK) {
				if (f.get("description").getAsString().equals(description)) {
					return f.deepCopy();
				}
			}
		}
		return null;
	}
}
