package com.weldenia.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the local server: the account endpoints (log in, sign up, OTP, passwords, profile). Users live in
 * State.USERS; besides the keys State names each keeps isNotificationOn, deviceToken, verified (its number was
 * verified) and verifiedContactNo (the last number verified, which a profile update may then take). The SMS and
 * the voice call are the server's part: it makes the OTP, keeps it until VarifyOtp and returns it in the reply,
 * as the app compares it on the phone; lastSms and lastCall tell a test what the phone received. An uploaded
 * picture is kept in a local folder; userImage is its file URL.
 */
public class AccountEndpoints {

	/** OTPs sent and not yet verified, by userId ("" for a guest at checkout): contactNo, otp. */
	static final Map<String, JsonObject> OTPS = new HashMap<>();
	/** Voice calls asked for: userId, contactNo, otp. */
	static final List<JsonObject> CALLS = new ArrayList<>();
	/** The SMS sent: the last code for each number. */
	static final Map<String, String> SMS = new HashMap<>();

	private static final Random RANDOM = new Random();
	private static int nextUserId = 1001;
	private static File uploads;

	static void register(LocalServer server) {
		server.register("LoginNewVersion", AccountEndpoints::login);
		server.register("ForgotPasswordNewVersion", AccountEndpoints::forgotPassword);
		server.register("VarifyOtp", AccountEndpoints::verifyOtp);
		server.register("ResendOTP", AccountEndpoints::resendOtp);
		server.register("IVRCall", AccountEndpoints::ivrCall);
		server.register("ChangePassword", AccountEndpoints::changePassword);
		server.register("GetProfileDetail", request -> {
			synchronized (State.USERS) {
				JsonObject user = find("userId", request.get("userId"));
				return user == null ? LocalServer.fail("User not found.") : LocalServer.ok(account(user, ""));
			}
		});
		server.register("ProfileUpdate", AccountEndpoints::updateProfile);
	}

	/** The last code sent by SMS to the number, or null. */
	public static String lastSms(String contactNo) {
		synchronized (OTPS) {
			return SMS.get(contactNo);
		}
	}

	/** The code read out in the last voice call to the number, or null. */
	public static String lastCall(String contactNo) {
		synchronized (CALLS) {
			for (int i = CALLS.size() - 1; i >= 0; i--) {
				if (CALLS.get(i).get("contactNo").getAsString().equals(contactNo)) {
					return CALLS.get(i).get("otp").getAsString();
				}
			}
			return null;
		}
	}

	/** isLogin "True": mobile number and password; loginType 1: find or create by socialId; else sign up (JSON, or
	 * multipart with the picture as image0). */
	private static String login(LocalServer.Request request) throws IOException {
		synchronized (State.USERS) {
			if (request.get("isLogin").equalsIgnoreCase("true")) {
				JsonObject user = find("contactNo", request.get("userName"));
				if (user == null || !text(user, "password").equals(request.get("password"))) {
					return LocalServer.fail("Invalid mobile number or password.");
				}
				user.addProperty("deviceToken", request.get("deviceToken"));
				return LocalServer.ok(account(user, ""));
			}
			if (request.get("loginType").equals("1")) {
				JsonObject user = null;
				for (JsonObject u : State.USERS) {
					if (text(u, "loginType").equals("1") && text(u, "socialId").equals(request.get("socialId"))) {
						user = u;
					}
				}
				if (user == null) {
					user = newUser(request);
				}
				user.addProperty("deviceToken", request.get("deviceToken"));
				return LocalServer.ok(account(user, ""));
			}
			if (find("contactNo", request.get("contactNo")) != null) {
				return LocalServer.fail("This mobile number is already registered.");
			}
			JsonObject user = newUser(request);
			storeImage(user, request);
			return LocalServer.ok(account(user, sendOtp(text(user, "userId"), request.get("contactNo"))));
		}
	}

	private static String forgotPassword(LocalServer.Request request) {
		synchronized (State.USERS) {
			JsonObject user = find("contactNo", request.get("userName"));
			if (user == null) {
				return LocalServer.fail("This mobile number is not registered.");
			}
			return LocalServer.ok(account(user, sendOtp(text(user, "userId"), request.get("userName"))));
		}
	}

	/** The user's pending OTP (and the code, when the request sends one) is used up; its number is verified. */
	private static String verifyOtp(LocalServer.Request request) {
		JsonObject sent;
		synchronized (OTPS) {
			sent = OTPS.get(request.get("userId"));
			if (sent == null) {
				return LocalServer.fail("No verification code was sent to this number.");
			}
			if (!request.get("otp").isEmpty() && !request.get("otp").equals(sent.get("otp").getAsString())) {
				return LocalServer.fail("Invalid verification code.");
			}
			OTPS.remove(request.get("userId"));
		}
		synchronized (State.USERS) {
			JsonObject user = find("userId", request.get("userId"));
			if (user != null) {
				String number = sent.get("contactNo").getAsString();
				user.addProperty("verifiedContactNo", number);
				if (number.equals(text(user, "contactNo"))) {
					user.addProperty("verified", true);
				}
			}
		}
		return LocalServer.reply(true, "Your mobile number is verified.", null);
	}

	/** A new OTP for the number sent, or for the user's own number. */
	private static String resendOtp(LocalServer.Request request) {
		String number = request.get("contactNo");
		if (!request.get("userId").isEmpty()) {
			synchronized (State.USERS) {
				JsonObject user = find("userId", request.get("userId"));
				if (user == null) {
					return LocalServer.fail("User not found.");
				}
				if (number.isEmpty()) {
					number = text(user, "contactNo");
				}
			}
		}
		if (number.isEmpty()) {
			return LocalServer.fail("Please enter your mobile number.");
		}
		JsonObject result = new JsonObject();
		result.addProperty("otp", sendOtp(request.get("userId"), number));
		return LocalServer.reply(true, "A new verification code has been sent.", result);
	}

	/** Records a voice call that reads the pending OTP to the number it was sent to. */
	private static String ivrCall(LocalServer.Request request) {
		JsonObject call = new JsonObject();
		synchronized (OTPS) {
			JsonObject sent = OTPS.get(request.get("userId"));
			if (sent == null) {
				return LocalServer.fail("No verification code was sent to this number.");
			}
			call.addProperty("userId", request.get("userId"));
			call.add("contactNo", sent.get("contactNo"));
			call.add("otp", sent.get("otp"));
		}
		synchronized (CALLS) {
			CALLS.add(call);
		}
		return LocalServer.reply(true, "We will call you shortly.", null);
	}

	private static String changePassword(LocalServer.Request request) {
		synchronized (State.USERS) {
			JsonObject user = find("userId", request.get("userId"));
			if (user == null) {
				return LocalServer.fail("User not found.");
			}
			if (!text(user, "password").equals(request.get("oldPassword"))) {
				return LocalServer.fail("The current password is incorrect.");
			}
			user.addProperty("password", request.get("newPassword"));
			return LocalServer.reply(true, "Your password has been changed.", null);
		}
	}

	/** Multipart: name, email, dob, gender, contactNo (a new one must have been verified) and image0. */
	private static String updateProfile(LocalServer.Request request) throws IOException {
		synchronized (State.USERS) {
			JsonObject user = find("userId", request.get("userId"));
			if (user == null) {
				return LocalServer.fail("User not found.");
			}
			String number = request.get("contactNo");
			if (!number.equals(text(user, "contactNo"))) {
				JsonObject other = find("contactNo", number);
				if (other != null) {
					return LocalServer.fail("This mobile number is already registered.");
				}
				if (!number.equals(text(user, "verifiedContactNo"))) {
					return LocalServer.fail("Please verify your new mobile number first.");
				}
				user.addProperty("contactNo", number);
				user.addProperty("verified", true);
			}
			user.addProperty("firstName", request.get("name"));
			user.addProperty("lastName", "");
			user.addProperty("email", request.get("email"));
			user.addProperty("dob", request.get("dob"));
			user.addProperty("gender", request.get("gender"));
			storeImage(user, request);
			return LocalServer.reply(true, "Your profile has been updated.", null);
		}
	}

	/** A picture sent as the form's image0 is kept, and userImage becomes its file URL. */
	private static void storeImage(JsonObject user, LocalServer.Request request) throws IOException {
		byte[] image = request.files.get("image0");
		if (image != null) {
			if (uploads == null) {
				uploads = Files.createTempDirectory("weldenia-uploads").toFile();
			}
			File file = new File(uploads, "user-" + text(user, "userId") + "-" + System.nanoTime() + ".jpg");
			Files.write(file.toPath(), image);
			user.addProperty("userImage", file.toURI().toString());
		}
	}

	/** The first user whose value of the key equals the value; call with State.USERS locked. */
	private static JsonObject find(String key, String value) {
		for (JsonObject u : State.USERS) {
			if (!value.isEmpty() && text(u, key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	/** The user's value of the key, "" when absent (users added elsewhere may lack some keys). */
	private static String text(JsonObject user, String key) {
		return user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsString() : "";
	}

	/** A new user from a LoginNewVersion request; call with State.USERS locked. */
	private static JsonObject newUser(LocalServer.Request request) {
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.valueOf(nextUserId++));
		for (String key : new String[] { "contactNo", "password", "firstName", "lastName", "email", "gender", "dob",
				"userImage", "socialId", "loginType", "deviceToken" }) {
			user.addProperty(key, request.get(key));
		}
		user.addProperty("isNotificationOn", "true");
		user.addProperty("verified", false);
		State.USERS.add(user);
		return user;
	}

	/** Makes and keeps a new OTP for the user (or guest) and number; this is where the SMS would go. */
	private static String sendOtp(String userId, String contactNo) {
		String otp = String.format("%04d", RANDOM.nextInt(10000));
		JsonObject sent = new JsonObject();
		sent.addProperty("contactNo", contactNo);
		sent.addProperty("otp", otp);
		synchronized (OTPS) {
			OTPS.put(userId, sent);
			SMS.put(contactNo, otp);
		}
		return otp;
	}

	/** The account as LoginResponse reads it: every value a string. */
	private static JsonObject account(JsonObject user, String otp) {
		JsonObject result = new JsonObject();
		String last = text(user, "lastName");
		result.addProperty("userId", text(user, "userId"));
		result.addProperty("name", text(user, "firstName") + (last.isEmpty() ? "" : " " + last));
		for (String key : new String[] { "email", "contactNo", "userImage", "isNotificationOn", "gender", "dob" }) {
			result.addProperty(key, text(user, key));
		}
		result.addProperty("otp", otp);
		return result;
	}
}
