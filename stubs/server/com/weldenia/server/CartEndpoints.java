package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the local server: the cart endpoints (cart, checkout, coupons, gift wrap, orders placed) and the
 * card payment's merchant pages (GetRSA.aspx, ccavResponseHandler.aspx). The payment gateway is billing: its
 * stand-in answers unpaid (the result page says "Aborted") unless a test calls setPaid(true).
 */
public class CartEndpoints {

	/** The convenience charge for each vendor of an order, in rupees. */
	static final int CONVENIENCE_CHARGE_PER_VENDOR = 25;

	/** Whether the gateway's result page reports the payment as made; only tests set it. */
	private static volatile boolean paid;
	private static KeyPair keys;
	private static final AtomicInteger NEXT_ORDER_ID = new AtomicInteger(5001);
	/** Order ids whose payment the gateway was asked to start (GetRSA.aspx). */
	private static final Set<String> STARTED = new HashSet<>();
	/** Order ids whose payment the gateway reported as made, until an order is placed with them. */
	private static final Set<String> PAID = new HashSet<>();

	/** For tests only: makes the gateway's result page answer paid ("Success") or unpaid ("Aborted"). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	static void register(LocalServer server) {
		server.register("GetConvenienceChargeNewVersion", request -> convenienceCharge(server, request));
		server.register("GetCheckOut", request -> checkOut(server, request));
		server.register("GetAvailableOffers", request -> offers(server, request));
		server.register("GetGiftWrapVoucher", request -> giftWraps(server, request));
		server.register("GetCcAvenueIdForPlacedOrder", request -> {
			JsonObject result = new JsonObject();
			result.addProperty("orderId", newOrderId());
			return LocalServer.ok(result);
		});
		server.register("PlacedOrder", CartEndpoints::placeOrder);
		server.register("GetRSA.aspx", CartEndpoints::rsaKey);
		server.register("ccavResponseHandler.aspx", CartEndpoints::resultPage);
	}

	static String newOrderId() {
		return "ORD" + NEXT_ORDER_ID.getAndIncrement();
	}

	/** True once, when the gateway reported the order's payment as made; the payment is then used up. */
	static boolean takePayment(String orderId) {
		synchronized (PAID) {
			return PAID.remove(orderId);
		}
	}

	/** A JSON array of the body, empty when absent. */
	private static JsonArray array(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String text(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject find(LocalServer server, String list, String key, String value) {
		for (JsonElement e : server.seed("catalog.json").getAsJsonObject().getAsJsonArray(list)) {
			if (text(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {"vendorIds":[{"vendorId"}]}: the charge for each distinct vendor of the catalogue sent; 0 for none. */
	private static String convenienceCharge(LocalServer server, LocalServer.Request request) {
		Set<String> vendors = new HashSet<>();
		for (JsonElement e : array(request.body, "vendorIds")) {
			String vendorId = text(e.getAsJsonObject(), "vendorId");
			if (find(server, "vendors", "vendorId", vendorId) != null) {
				vendors.add(vendorId);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("convenienceCharge", String.valueOf(vendors.size() * CONVENIENCE_CHARGE_PER_VENDOR));
		return LocalServer.ok(result);
	}

	/** {"lstItemForCheckOut":[{"vendorId","lstItem":[{"itemId","itemQty"}]}]}: per vendor, COD and each item's stock. */
	private static String checkOut(LocalServer server, LocalServer.Request request) {
		JsonArray out = new JsonArray();
		for (JsonElement e : array(request.body, "lstItemForCheckOut")) {
			String vendorId = text(e.getAsJsonObject(), "vendorId");
			JsonObject vendor = find(server, "vendors", "vendorId", vendorId);
			JsonArray items = new JsonArray();
			for (JsonElement line : array(e.getAsJsonObject(), "lstItem")) {
				String itemId = text(line.getAsJsonObject(), "itemId");
				double quantity;
				try {
					quantity = Double.parseDouble(text(line.getAsJsonObject(), "itemQty"));
				} catch (NumberFormatException ex) {
					quantity = Double.MAX_VALUE;
				}
				JsonObject item = new JsonObject();
				item.addProperty("itemId", itemId);
				item.addProperty("isAvailable", quantity <= stock(server, itemId, vendorId) ? "True" : "False");
				items.add(item);
			}
			JsonObject vendorRow = new JsonObject();
			vendorRow.addProperty("vendorId", vendorId);
			vendorRow.addProperty("isCOD", vendor == null ? "False" : text(vendor, "isCOD"));
			vendorRow.addProperty("isOpen", vendor == null ? "False" : "True");
			vendorRow.add("lstItem", items);
			out.add(vendorRow);
		}
		return LocalServer.ok(out);
	}

	/** The vendor's stock of the item; 0 when the vendor does not sell it. */
	private static double stock(LocalServer server, String itemId, String vendorId) {
		JsonObject item = find(server, "items", "itemId", itemId);
		if (item != null) {
			for (JsonElement e : array(item, "listVendor")) {
				if (text(e.getAsJsonObject(), "vendorId").equals(vendorId)) {
					return Double.parseDouble(text(e.getAsJsonObject(), "availableStock"));
				}
			}
		}
		return 0;
	}

	/**
	 * {"stateId","cityId"}: the offers of the seed still valid, those tied to a city only for that city. An offer
	 * tied to an item has the minimum value "0" and names the item; isRecharge is "True" for a recharge coupon.
	 */
	private static String offers(LocalServer server, LocalServer.Request request) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		Date today = format.parse(format.format(new Date()));
		JsonArray out = new JsonArray();
		for (JsonElement e : server.seed("offers.json").getAsJsonArray()) {
			JsonObject seedOffer = e.getAsJsonObject();
			if (seedOffer.has("cityId") && !text(seedOffer, "cityId").equals(request.get("cityId"))
					|| format.parse(text(seedOffer, "validTill")).before(today)) {
				continue;
			}
			JsonObject item = seedOffer.has("itemId") ? find(server, "items", "itemId", text(seedOffer, "itemId")) : null;
			JsonObject offer = new JsonObject();
			offer.addProperty("offerName", text(seedOffer, "offerName"));
			offer.addProperty("offerDescription", text(seedOffer, "offerDescription"));
			offer.addProperty("offerCoupon", text(seedOffer, "couponCode"));
			offer.addProperty("offerToDate", text(seedOffer, "validTill"));
			offer.addProperty("offerValue", text(seedOffer, "offerValue"));
			offer.addProperty("minimumOrderValue", text(seedOffer, "minOrderValue"));
			offer.addProperty("itemName", item == null ? "" : text(item, "itemName"));
			offer.addProperty("itemId", text(seedOffer, "itemId"));
			offer.addProperty("vendorId", text(seedOffer, "vendorId"));
			offer.addProperty("isRecharge", "1".equals(text(seedOffer, "offerType")) ? "True" : "False");
			out.add(offer);
		}
		return LocalServer.reply(true, out.size() == 0 ? "No offers are available at your address." : "", out);
	}

	/** {"vendorId"}: the gift wraps of the seed that the vendor offers. */
	private static String giftWraps(LocalServer server, LocalServer.Request request) {
		JsonArray out = new JsonArray();
		for (JsonElement e : server.seed("giftwraps.json").getAsJsonArray()) {
			JsonObject seedWrap = e.getAsJsonObject();
			for (JsonElement vendorId : array(seedWrap, "vendorIds")) {
				if (vendorId.getAsString().equals(request.get("vendorId"))) {
					JsonObject wrap = new JsonObject();
					wrap.addProperty("giftWrapId", text(seedWrap, "giftWrapId"));
					wrap.addProperty("giftWrapName", text(seedWrap, "giftWrapName"));
					wrap.addProperty("price", text(seedWrap, "price"));
					out.add(wrap);
				}
			}
		}
		return LocalServer.ok(out);
	}

	/**
	 * Stores the order (the request plus orderId, userId, status, date) for the order history. Cash on delivery
	 * gets a fresh order id; a card order keeps the id it was paid under, and only once the gateway reported it paid.
	 */
	private static String placeOrder(LocalServer.Request request) {
		if (request.get("userId").isEmpty() || array(request.body, "orderList").size() == 0) {
			return LocalServer.fail("The order has no user or no items.");
		}
		String orderId;
		if ("false".equalsIgnoreCase(request.get("isCOD"))) {
			orderId = request.get("transactionId");
			if (!takePayment(orderId)) {
				return LocalServer.fail("The payment for this order was not received.");
			}
		} else {
			orderId = newOrderId();
		}
		JsonObject order = request.body.deepCopy();
		order.addProperty("orderId", orderId);
		order.addProperty("userId", request.get("userId"));
		order.addProperty("status", "Pending");
		order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
		synchronized (State.ORDERS) {
			State.ORDERS.add(order);
		}
		JsonObject result = new JsonObject();
		result.addProperty("orderId", orderId);
		return LocalServer.reply(true, "Your order has been placed.", result);
	}

	/** Form access_code, order_id: the merchant's RSA public key (Base64 of X.509), a line break, then markup. */
	private static String rsaKey(LocalServer.Request request) throws NoSuchAlgorithmException {
		if (request.get("access_code").isEmpty() || request.get("order_id").isEmpty()) {
			return "ERROR: access_code and order_id are required";
		}
		synchronized (STARTED) {
			STARTED.add(request.get("order_id"));
		}
		return Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded()) + "\n<html></html>";
	}

	private static synchronized KeyPair keyPair() throws NoSuchAlgorithmException {
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
		}
		return keys;
	}

	/**
	 * The page the gateway returns to, for order_id (form or query): "Success" when a test made the gateway answer
	 * paid and the payment of that order was started, otherwise "Aborted".
	 */
	private static String resultPage(LocalServer.Request request) {
		String orderId = request.get("order_id").isEmpty() ? request.query.getOrDefault("order_id", "") : request.get("order_id");
		boolean made;
		synchronized (STARTED) {
			made = paid && STARTED.remove(orderId);
		}
		if (made) {
			synchronized (PAID) {
				PAID.add(orderId);
			}
		}
		return "<html><head><title>Payment</title></head><body><p>Order: " + orderId + "</p><p>Status: "
				+ (made ? "Success" : "Aborted") + "</p></body></html>";
	}
}
