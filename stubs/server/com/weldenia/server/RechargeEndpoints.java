package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the local server: the recharge endpoints (recharges, coupons, recharge history).
 * GetRechargeId issues order ids; PlacedRecharge records a recharge under the request's userId in
 * State.RECHARGES (the real service passes it on to the recharge provider, which is not part of this
 * stand-in); GetMyRecharge lists a user's recharges, newest first; CheckOfferCouponAvailability checks a
 * coupon against the offers of seed/offers.json.
 */
class RechargeEndpoints {

	private static final List<String> CATEGORIES = Arrays.asList("PREPAID", "POSTPAID", "DTH", "DATACARD",
			"LANDLINE", "ANTIVIRUS");

	/** Order ids issued by GetRechargeId. */
	private static final Set<String> ORDER_IDS = new HashSet<>();
	private static int lastOrderId = 5000;

	static void register(LocalServer server) {
		server.register("GetRechargeId", request -> LocalServer.ok(orderId()));
		server.register("CheckOfferCouponAvailability", request -> checkCoupon(server, request));
		server.register("PlacedRecharge", request -> place(server, request));
		server.register("GetMyRecharge", RechargeEndpoints::history);
	}

	private static JsonObject orderId() {
		JsonObject result = new JsonObject();
		synchronized (ORDER_IDS) {
			String id = "RC" + (++lastOrderId);
			ORDER_IDS.add(id);
			result.addProperty("orderId", id);
		}
		return result;
	}

	/**
	 * Success with Result {isValid, offerValue, minOrderValue, maxDiscount, discountType ("1" percent, "2"
	 * rupees), offerType}; an unknown or expired coupon is isValid false with the reason in Message.
	 */
	private static String checkCoupon(LocalServer server, LocalServer.Request request) throws ParseException {
		JsonObject offer = offer(server, request.get("offerCoupon"));
		JsonObject result = new JsonObject();
		result.addProperty("isValid", false);
		result.addProperty("offerValue", "0");
		result.addProperty("minOrderValue", "0");
		result.addProperty("maxDiscount", "0");
		result.addProperty("discountType", "2");
		result.addProperty("offerType", "0");
		if (offer == null) {
			return LocalServer.reply(true, "Invalid coupon code.", result);
		}
		if (expired(offer)) {
			return LocalServer.reply(true, "This coupon has expired.", result);
		}
		result.addProperty("isValid", true);
		result.addProperty("offerValue", offer.get("offerValue").getAsString());
		result.addProperty("minOrderValue", offer.get("minOrderValue").getAsString());
		result.addProperty("maxDiscount", offer.get("maxDiscount").getAsString());
		result.addProperty("discountType", offer.get("isPercent").getAsBoolean() ? "1" : "2");
		result.addProperty("offerType", offer.get("offerType").getAsString());
		return LocalServer.reply(true, "", result);
	}

	/** The offer of seed/offers.json with that coupon code, or null. */
	private static JsonObject offer(LocalServer server, String code) {
		for (JsonElement e : server.seed("offers.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("couponCode").getAsString().equalsIgnoreCase(code.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean expired(JsonObject offer) throws ParseException {
		Date validTill = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(offer.get("validTill").getAsString());
		return validTill.getTime() + 24L * 3600 * 1000 <= System.currentTimeMillis();
	}

	/**
	 * Records the recharge under its order id (a repeat from the history brings its old one). The amount is the
	 * one before the coupon; the coupon's discount is worked out here, and what is left must have been paid at
	 * the gateway under that order id.
	 */
	private static String place(LocalServer server, LocalServer.Request request) throws Exception {
		String category = request.get("category");
		String number = request.get("number").trim();
		String orderId = request.get("orderid");
		double amount;
		try {
			amount = Double.parseDouble(request.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		synchronized (ORDER_IDS) {
			if (!ORDER_IDS.contains(orderId)) {
				return LocalServer.fail("Unknown order id.");
			}
		}
		if (!CATEGORIES.contains(category)) {
			return LocalServer.fail("Unknown recharge type.");
		}
		if (number.isEmpty() || request.get("operatorCode").isEmpty()) {
			return LocalServer.fail("Please give the number and the operator.");
		}
		if (amount <= 0) {
			return LocalServer.fail("Please give a valid amount.");
		}
		double discount = 0;
		if (!request.get("offerCoupon").trim().isEmpty()) {
			JsonObject offer = offer(server, request.get("offerCoupon"));
			if (offer == null || expired(offer) || !offer.get("offerType").getAsString().equals("1")
					|| amount < Double.parseDouble(offer.get("minOrderValue").getAsString())) {
				return LocalServer.fail("This coupon is not valid for this recharge.");
			}
			double value = Double.parseDouble(offer.get("offerValue").getAsString());
			double max = Double.parseDouble(offer.get("maxDiscount").getAsString());
			discount = offer.get("isPercent").getAsBoolean() ? amount * value / 100 : value;
			if (offer.get("isPercent").getAsBoolean() && max != 0) {
				discount = Math.min(discount, max);
			}
		}
		if (discount < amount && !CartEndpoints.takePayment(orderId)) {
			return LocalServer.fail("The payment for this recharge was not received.");
		}
		JsonObject recharge = new JsonObject();
		recharge.addProperty("userId", request.get("userId"));
		recharge.addProperty("orderId", orderId);
		recharge.addProperty("rechargeDate", new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US).format(new Date()));
		recharge.addProperty("rechargeType", category);
		recharge.addProperty("mobileNumber", number);
		recharge.addProperty("rechargeOparator", request.get("operatorCode"));
		recharge.addProperty("circleCode", request.get("circlecode"));
		recharge.addProperty("stdcode", request.get("stdcode"));
		recharge.addProperty("rechargeAmount", request.get("amount"));
		recharge.addProperty("offerCoupon", request.get("offerCoupon"));
		recharge.addProperty("discountAmount", String.valueOf(discount));
		recharge.addProperty("email", request.get("email"));
		recharge.addProperty("fname", URLDecoder.decode(request.get("fname"), "UTF-8"));
		recharge.addProperty("rechargeStatus", "Success");
		synchronized (State.RECHARGES) {
			State.RECHARGES.add(recharge);
		}
		return LocalServer.reply(true, "Recharge of Rs " + request.get("amount") + " for " + number + " is successful.",
				null);
	}

	/** The user's recharges, newest first; none for an empty userId. */
	private static String history(LocalServer.Request request) {
		String userId = request.get("userId");
		JsonArray out = new JsonArray();
		synchronized (State.RECHARGES) {
			for (int i = State.RECHARGES.size() - 1; i >= 0; i--) {
				JsonObject recharge = State.RECHARGES.get(i);
				if (!userId.isEmpty() && recharge.get("userId").getAsString().equals(userId)) {
					out.add(recharge);
				}
			}
		}
		return LocalServer.ok(out);
	}
}
