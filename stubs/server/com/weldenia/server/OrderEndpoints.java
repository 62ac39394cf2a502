package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the local server: the order endpoints (order history, cancel, reorder, reviews, comments).
 * Orders are the ones PlacedOrder keeps in State.ORDERS; one history row is shown per vendor of an order, and
 * the rows of an order share its id and status. Reviews live in State.REVIEWS, one per user and vendor, with
 * their uploaded image files (Base64) and their comments.
 */
class OrderEndpoints {

	/** The statuses of the history screen, in the order of its codes "1" to "5". */
	private static final String[] STATUSES = { "Pending", "On the Way", "Cancelled", "Delivered", "Rejected" };
	/** The app's JDConstants.IMAGE_BASE_URL, where the catalogue's image names live. */
	private static final String IMAGE_BASE_URL = "https://s3-us-west-2.amazonaws.com/example-bucket/WebImages/";
	/** Where the review images are served from; the files themselves stay in State.REVIEWS. */
	private static final String REVIEW_IMAGE_URL = "http://api.shopapp.example/ReviewImages/";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** Reviews a page of GetVendorReviews holds. */
	static final int REVIEW_PAGE_SIZE = 5;

	private static int lastId;

	static void register(LocalServer server) {
		server.register("GetOrderHistory", request -> history(server, request));
		server.register("CancelOrder", OrderEndpoints::cancel);
		server.register("checkOutReOrder", OrderEndpoints::reorder);
		server.register("PostReview", OrderEndpoints::postReview);
		server.register("GetVendorReviews", OrderEndpoints::reviews);
		server.registerFolder("ReviewImages", OrderEndpoints::reviewImage);
		server.register("DeleteReview", OrderEndpoints::deleteReview);
		server.register("PostComment", OrderEndpoints::postComment);
		server.register("DeleteComment", OrderEndpoints::deleteComment);
	}

	/** The user's orders, newest first: a row per vendor, with its items, total parts, status and times. */
	private static String history(LocalServer server, LocalServer.Request request) {
		String userId = request.get("userId");
		List<JsonObject> orders = new ArrayList<>();
		synchronized (State.ORDERS) {
			for (int i = State.ORDERS.size() - 1; i >= 0; i--) {
				if (!userId.isEmpty() && userId.equals(text(State.ORDERS.get(i), "userId"))) {
					orders.add(State.ORDERS.get(i).deepCopy());
				}
			}
		}
		orders.sort((a, b) -> Long.compare(time(text(b, "date")), time(text(a, "date"))));
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		JsonArray rows = new JsonArray();
		for (JsonObject order : orders) {
			JsonArray vendorOrders = order.has("orderList") ? order.getAsJsonArray("orderList") : new JsonArray();
			for (int v = 0; v < vendorOrders.size(); v++) {
				rows.add(historyRow(catalog, order, vendorOrders.get(v).getAsJsonObject(), v == 0));
			}
		}
		return LocalServer.ok(rows);
	}

	private static JsonObject historyRow(JsonObject catalog, JsonObject order, JsonObject vendorOrder, boolean first) {
		String vendorId = text(vendorOrder, "vendorId");
		JsonObject vendor = find(catalog.getAsJsonArray("vendors"), "vendorId", vendorId);
		long placed = time(text(order, "date"));
		String deliverTime = whole(text(vendorOrder, "deliverTime"));
		JsonObject row = new JsonObject();
		row.addProperty("orderId", text(order, "orderId"));
		row.addProperty("vendorId", vendorId);
		row.addProperty("vendorName", vendor == null ? "" : text(vendor, "vendorName"));
		row.addProperty("orderDate", placed < 0 ? text(order, "date") : format(placed));
		row.addProperty("minOrderValue", vendor == null ? "" : whole(text(vendor, "minOrderValue")));
		row.addProperty("shippingAmount", whole(text(vendorOrder, "shippingAmount")));
		// The order's convenience charge is counted once, on its first vendor's row.
		row.addProperty("convenienceCharge", first ? whole(text(order, "convenienceCharge")) : "0");
		row.addProperty("giftWrapPrice", text(vendorOrder, "giftWrapPrice"));
		String status = statusCode(text(order, "status"));
		row.addProperty("orderStatus", status);
		row.addProperty("isCancel", String.valueOf("1".equals(status)));
		row.addProperty("deliverTime", deliverTime);
		long minutes;
		try {
			minutes = Long.parseLong(deliverTime);
		} catch (NumberFormatException e) {
			minutes = 0;
		}
		row.addProperty("expectedDeliverTime", placed < 0 ? "" : format(placed + minutes * 60000));
		JsonArray items = new JsonArray();
		JsonArray sent = vendorOrder.has("lstItems") ? vendorOrder.getAsJsonArray("lstItems") : new JsonArray();
		for (JsonElement e : sent) {
			JsonObject item = find(catalog.getAsJsonArray("items"), "itemId", text(e.getAsJsonObject(), "itemId"));
			JsonObject out = new JsonObject();
			out.addProperty("itemName", item == null ? "" : text(item, "itemName"));
			out.addProperty("itemQty", whole(text(e.getAsJsonObject(), "itemQty")));
			out.addProperty("price", whole(text(e.getAsJsonObject(), "price")));
			out.addProperty("itemImageUrl", item == null || text(item, "itemImageUrl").isEmpty() ? ""
					: IMAGE_BASE_URL + text(item, "itemImageUrl"));
			items.add(out);
		}
		row.add("lstItems", items);
		return row;
	}

	/** Cancels the user's order while it is pending. */
	private static String cancel(LocalServer.Request request) {
		synchronized (State.ORDERS) {
			JsonObject order = order(request.get("orderId"));
			if (order == null || request.get("userId").isEmpty() || !request.get("userId").equals(text(order, "userId"))) {
				return LocalServer.fail("Order not found.");
			}
			if (!"1".equals(statusCode(text(order, "status")))) {
				return LocalServer.fail("Only a pending order can be cancelled.");
			}
			order.addProperty("status", STATUSES[2]);
		}
		return LocalServer.reply(true, "Your order has been cancelled.", null);
	}

	/** Places the order again for its owner: a new pending order with the same vendors and items. */
	private static String reorder(LocalServer.Request request) {
		String orderId;
		synchronized (State.ORDERS) {
			JsonObject order = order(request.get("orderId"));
			if (order == null) {
				return LocalServer.fail("Order not found.");
			}
			JsonObject copy = order.deepCopy();
			orderId = CartEndpoints.newOrderId();
			copy.addProperty("orderId", orderId);
			copy.addProperty("status", STATUSES[0]);
			copy.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
			// A reorder is paid on delivery: the card payment of the first order is not taken again.
			copy.addProperty("isCOD", "true");
			copy.addProperty("transactionId", "");
			copy.remove("cavenueId");
			State.ORDERS.add(copy);
		}
		return LocalServer.reply(true, "Your order has been placed again. Order ID - " + orderId, null);
	}

	/** Writes or replaces the user's review of the vendor; new images come as file parts. */
	private static String postReview(LocalServer.Request request) {
		String userId = request.get("userId");
		String vendorId = request.get("vendorId");
		JsonObject user = user(userId);
		if (user == null) {
			return LocalServer.fail("Please log in to write a review.");
		}
		if (vendorId.isEmpty()) {
			return LocalServer.fail("Vendor not found.");
		}
		double rating;
		try {
			rating = Double.parseDouble(request.get("rating").trim());
		} catch (NumberFormatException e) {
			rating = 0;
		}
		if (rating < 1 || rating > 5) {
			return LocalServer.fail("Please select rating.");
		}
		// The edit screen lists the server images it keeps; the write screen lists none, so its review replaces them all.
		JsonArray kept = new JsonArray();
		if (request.body.has("reviewImages")) {
			JsonElement listed = JsonParser.parseString(request.get("reviewImages").isEmpty() ? "[]" : request.get("reviewImages"));
			for (JsonElement e : listed.getAsJsonArray()) {
				kept.add(text(e.getAsJsonObject(), "imageId"));
			}
		}
		boolean edited;
		synchronized (State.REVIEWS) {
			JsonObject review = null;
			for (JsonObject o : State.REVIEWS) {
				if (userId.equals(text(o, "userId")) && vendorId.equals(text(o, "vendorId"))) {
					review = o;
				}
			}
			edited = review != null;
			JsonArray images = new JsonArray();
			if (review == null) {
				review = new JsonObject();
				review.addProperty("reviewId", String.valueOf(nextId()));
				review.addProperty("userId", userId);
				review.addProperty("vendorId", vendorId);
				review.add("comments", new JsonArray());
				State.REVIEWS.add(review);
			} else {
				for (JsonElement e : review.getAsJsonArray("images")) {
					if (kept.contains(e.getAsJsonObject().get("imageId"))) {
						images.add(e);
					}
				}
			}
			for (byte[] file : request.files.values()) {
				String imageId = String.valueOf(nextId());
				JsonObject image = new JsonObject();
				image.addProperty("imageId", imageId);
				image.addProperty("image", REVIEW_IMAGE_URL + imageId + ".jpg");
				image.addProperty("file", Base64.getEncoder().encodeToString(file));
				images.add(image);
			}
			review.add("images", images);
			review.addProperty("rating", String.valueOf(rating));
			review.addProperty("review", request.get("reviewText").trim());
			review.addProperty("reviewDate", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
		}
		return LocalServer.reply(true, edited ? "Your review has been updated." : "Thank you for your review.", null);
	}

	/** The stored bytes of a review image, by its file name at REVIEW_IMAGE_URL; null when there is none. */
	private static byte[] reviewImage(String name) {
		synchronized (State.REVIEWS) {
			for (JsonObject review : State.REVIEWS) {
				for (JsonElement e : review.getAsJsonArray("images")) {
					if ((REVIEW_IMAGE_URL + name).equals(text(e.getAsJsonObject(), "image"))) {
						return Base64.getDecoder().decode(text(e.getAsJsonObject(), "file"));
					}
				}
			}
		}
		return null;
	}

	/** A page of the vendor's reviews, newest first, with their images and comments. */
	private static String reviews(LocalServer.Request request) {
		String vendorId = request.get("vendorId");
		JsonArray all = new JsonArray();
		synchronized (State.REVIEWS) {
			for (int i = State.REVIEWS.size() - 1; i >= 0; i--) {
				JsonObject review = State.REVIEWS.get(i);
				if (!vendorId.equals(text(review, "vendorId"))) {
					continue;
				}
				JsonObject user = user(text(review, "userId"));
				JsonObject out = new JsonObject();
				out.addProperty("reviewId", text(review, "reviewId"));
				out.addProperty("review", text(review, "review"));
				out.addProperty("reviewDate", text(review, "reviewDate"));
				out.addProperty("rating", text(review, "rating"));
				out.addProperty("userName", name(user));
				out.addProperty("profileImage", user == null ? "" : text(user, "userImage"));
				out.addProperty("creaotrId", text(review, "userId"));
				JsonArray images = new JsonArray();
				for (JsonElement e : review.getAsJsonArray("images")) {
					JsonObject image = new JsonObject();
					image.addProperty("imageId", text(e.getAsJsonObject(), "imageId"));
					image.addProperty("image", text(e.getAsJsonObject(), "image"));
					images.add(image);
				}
				out.add("reviewImages", images);
				JsonArray comments = new JsonArray();
				for (JsonElement e : review.getAsJsonArray("comments")) {
					JsonObject comment = e.getAsJsonObject().deepCopy();
					comment.addProperty("creatorName", name(user(text(comment, "creatorId"))));
					comments.add(comment);
				}
				out.add("reviewComments", comments);
				all.add(out);
			}
		}
		return LocalServer.ok(LocalServer.page(all, request.getInt("mPage", 0), REVIEW_PAGE_SIZE));
	}

	/** Deletes the user's own review of the vendor. */
	private static String deleteReview(LocalServer.Request request) {
		synchronized (State.REVIEWS) {
			for (JsonObject review : State.REVIEWS) {
				if (!request.get("userId").isEmpty() && request.get("userId").equals(text(review, "userId"))
						&& request.get("vendorId").equals(text(review, "vendorId"))) {
					State.REVIEWS.remove(review);
					return LocalServer.reply(true, "Your review has been deleted.", null);
				}
			}
		}
		return LocalServer.fail("You have no review of this vendor.");
	}

	/** Adds a comment to a review (no commentId) or changes the user's own comment (its commentId). */
	private static String postComment(LocalServer.Request request) {
		String userId = request.get("userId");
		String commentId = request.get("commentId");
		if (user(userId) == null) {
			return LocalServer.fail("Please log in to comment.");
		}
		if (request.get("comment").trim().isEmpty()) {
			return LocalServer.fail("Please Enter Comment...");
		}
		synchronized (State.REVIEWS) {
			if (!commentId.isEmpty()) {
				JsonObject comment = comment(commentId);
				if (comment == null) {
					return LocalServer.fail("Comment not found.");
				}
				if (!userId.equals(text(comment, "creatorId"))) {
					return LocalServer.fail("Only its author can change a comment.");
				}
				comment.addProperty("comment", request.get("comment").trim());
				comment.addProperty("time", new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date()));
				return LocalServer.reply(true, "Your comment has been updated.", null);
			}
			for (JsonObject review : State.REVIEWS) {
				if (text(review, "reviewId").equals(request.get("reviewId"))) {
					JsonObject comment = new JsonObject();
					comment.addProperty("commentId", String.valueOf(nextId()));
					comment.addProperty("reviewId", text(review, "reviewId"));
					comment.addProperty("comment", request.get("comment").trim());
					comment.addProperty("creatorId", userId);
					comment.addProperty("time", new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date()));
					review.getAsJsonArray("comments").add(comment);
					return LocalServer.reply(true, "Your comment has been posted.", null);
				}
			}
		}
		return LocalServer.fail("Review not found.");
	}

	/** Deletes the user's own comment. */
	private static String deleteComment(LocalServer.Request request) {
		synchronized (State.REVIEWS) {
			for (JsonObject review : State.REVIEWS) {
				JsonArray comments = review.getAsJsonArray("comments");
				for (int i = 0; i < comments.size(); i++) {
					JsonObject comment = comments.get(i).getAsJsonObject();
					if (text(comment, "commentId").equals(request.get("commentId"))) {
						if (request.get("userId").isEmpty() || !request.get("userId").equals(text(comment, "creatorId"))) {
							return LocalServer.fail("Only its author can delete a comment.");
						}
						comments.remove(i);
						return LocalServer.reply(true, "Your comment has been deleted.", null);
					}
				}
			}
		}
		return LocalServer.fail("Comment not found.");
	}

	private static synchronized int nextId() {
		return ++lastId;
	}

	/** The order with that id; the caller holds the lock of State.ORDERS. */
	private static JsonObject order(String orderId) {
		for (JsonObject o : State.ORDERS) {
			if (!orderId.isEmpty() && orderId.equals(text(o, "orderId"))) {
				return o;
			}
		}
		return null;
	}

	/** The comment with that id; the caller holds the lock of State.REVIEWS. */
	private static JsonObject comment(String commentId) {
		for (JsonObject review : State.REVIEWS) {
			for (JsonElement e : review.getAsJsonArray("comments")) {
				if (commentId.equals(text(e.getAsJsonObject(), "commentId"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject user(String userId) {
		synchronized (State.USERS) {
			for (JsonObject u : State.USERS) {
				if (!userId.isEmpty() && userId.equals(text(u, "userId"))) {
					return u;
				}
			}
		}
		return null;
	}

	private static String name(JsonObject user) {
		if (user == null) {
			return "";
		}
		String name = (text(user, "firstName") + " " + text(user, "lastName")).trim();
		return name.isEmpty() ? text(user, "contactNo") : name;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		if (list != null) {
			for (JsonElement e : list) {
				if (value.equals(text(e.getAsJsonObject(), key))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The history screen's status code ("1" to "5") of a stored status, which may be its name or its code. */
	private static String statusCode(String status) {
		for (int i = 0; i < STATUSES.length; i++) {
			if (STATUSES[i].equalsIgnoreCase(status) || String.valueOf(i + 1).equals(status)) {
				return String.valueOf(i + 1);
			}
		}
		return status;
	}

	/** A number as the history screen reads it: "10.0" becomes "10"; a fraction or text stays as it is. */
	private static String whole(String value) {
		try {
			BigDecimal number = new BigDecimal(value.trim());
			return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** The time of a stored date ("yyyy-MM-dd HH:mm:ss", ISO or milliseconds), or -1. */
	private static long time(String date) {
		for (String form : new String[] { TIME, "yyyy-MM-dd'T'HH:mm:ss" }) {
			try {
				return new SimpleDateFormat(form, Locale.US).parse(date.trim()).getTime();
			} catch (ParseException e) {
				// the next form
			}
		}
		try {
			return Long.parseLong(date.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String format(long time) {
		return new SimpleDateFormat(TIME, Locale.US).format(new Date(time));
	}

	private static String text(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
