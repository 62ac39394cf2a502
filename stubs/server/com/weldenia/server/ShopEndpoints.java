package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the local server: the shop endpoints (shop lists, product and vendor details, other sellers),
 * answered from the catalogue in seed/catalog.json. Its vendors carry their super-category, sub-categories, MOV,
 * delivery time, rating, isRegistered ("False": listing only, sells nothing here) and the areas they serve; its
 * items carry their sub-category and listVendor, one offer (vendorId, price, availableStock) per seller.
 * The seller of an item for an address is the cheapest seller in stock that serves the address's area.
 */
class ShopEndpoints {

	/** Rows per page of every list. */
	static final int PAGE_SIZE = 10;

	static void register(LocalServer server) {
		server.register("GetItems", request -> LocalServer.ok(LocalServer.page(items(server, request), request.getInt("page", 0), PAGE_SIZE)));
		server.register("GetItemOfVendorForDetailPage", request -> vendorItems(server, request));
		server.register("GetItemDetail", request -> itemDetail(server, request));
		server.register("GetOtherVendors", request -> otherVendors(server, request));
		server.register("GetVendorDetail", request -> vendorDetail(server, request));
	}

	/**
	 * The shop list of a tab: isItemWise "1" one row per item (its seller for the address), "2" the registered
	 * vendors, "3" every vendor; filtered by superCateId, categoryId, subCategoryId, vendorId, searchText and the
	 * address's area, sorted by filterKey.
	 */
	private static JsonArray items(LocalServer server, LocalServer.Request request) {
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		String search = request.get("searchText").trim().toLowerCase();
		List<JsonObject> rows = new ArrayList<>();
		if ("1".equals(request.get("isItemWise"))) {
			for (JsonElement e : catalog.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				if (!matches(request, "superCateId", item) || !matches(request, "categoryId", item)
						|| !matches(request, "subCategoryId", item)
						|| !item.get("itemName").getAsString().toLowerCase().contains(search)) {
					continue;
				}
				List<JsonObject> sellers = sellers(catalog, item, request, false);
				sellers.removeIf(row -> !matches(request, "vendorId", row));
				if (!sellers.isEmpty()) {
					rows.add(sellers.get(0));
				}
			}
		} else {
			List<String> subCategories = subCategories(server, request);
			for (JsonElement e : catalog.getAsJsonArray("vendors")) {
				JsonObject vendor = e.getAsJsonObject();
				if ("2".equals(request.get("isItemWise")) && !registered(vendor)) {
					continue;
				}
				if (!matches(request, "superCateId", vendor) || !inArea(vendor, request)
						|| !matches(request, "vendorId", vendor)
						|| !vendor.get("vendorName").getAsString().toLowerCase().contains(search)) {
					continue;
				}
				if (subCategories != null) {
					boolean sells = false;
					for (JsonElement sub : vendor.getAsJsonArray("listSubCategoryId")) {
						sells |= subCategories.contains(sub.getAsString());
					}
					if (!sells) {
						continue;
					}
				}
				rows.add(vendorRow(vendor));
			}
		}
		Comparator<JsonObject> order = order(request.get("filterKey"));
		if (order != null) {
			rows.sort(order);
		}
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return out;
	}

	/** The sort of a filter key of seed/filter_criteria.json; null keeps the catalogue's order. */
	private static Comparator<JsonObject> order(String filterKey) {
		switch (filterKey) {
		case "1":
			return Comparator.comparingDouble(row -> number(row, "price"));
		case "2":
			return Comparator.comparingDouble((JsonObject row) -> number(row, "price")).reversed();
		case "3":
			return Comparator.comparingDouble((JsonObject row) -> number(row, "rating")).reversed();
		case "4":
			return Comparator.comparing(row -> (row.has("itemName") ? row.get("itemName") : row.get("vendorName"))
					.getAsString().toLowerCase());
		case "5":
			return Comparator.comparingDouble(row -> number(row, "deliverTime"));
		default:
			return null;
		}
	}

	/**
	 * A vendor's items with its prices and stock, filtered by categoryId, subCategoryId ("0" or absent: all) and
	 * searchword, paged by page.
	 */
	private static String vendorItems(LocalServer server, LocalServer.Request request) {
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		JsonObject vendor = vendor(catalog, request.get("vendorId"));
		if (vendor == null) {
			return LocalServer.reply(false, "No such vendor.", new JsonArray());
		}
		String search = request.get("searchword").trim().toLowerCase();
		JsonArray rows = new JsonArray();
		for (JsonElement e : catalog.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject offer = offer(item, vendor.get("vendorId").getAsString());
			if (offer != null && matches(request, "categoryId", item) && matches(request, "subCategoryId", item)
					&& item.get("itemName").getAsString().toLowerCase().contains(search)) {
				rows.add(itemRow(item, vendor, offer));
			}
		}
		return LocalServer.ok(LocalServer.page(rows, request.getInt("page", 0), PAGE_SIZE));
	}

	/**
	 * An item as its seller for the request's area offers it, with the count of its other sellers there. Asked
	 * without an area (an offer's item), the seller is the one whose offer names the item, and its other sellers are
	 * those that GetOtherVendors lists wherever that seller delivers: the registered sellers serving all its areas.
	 */
	private static String itemDetail(LocalServer server, LocalServer.Request request) {
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		JsonObject item = item(catalog, request.get("itemId"));
		if (item == null) {
			return LocalServer.fail("No such item.");
		}
		List<JsonObject> sellers = sellers(catalog, item, request, true);
		if (sellers.isEmpty()) {
			return LocalServer.fail("This item is not sold in your area.");
		}
		JsonObject result = sellers.get(0);
		int others = sellers.size() - 1;
		JsonObject offerVendor = request.get("areaId").isEmpty() && request.get("cityId").isEmpty() ? offerVendor(server, catalog, item) : null;
		if (offerVendor != null) {
			result = itemRow(item, offerVendor, offer(item, offerVendor.get("vendorId").getAsString()));
			others = 0;
			for (JsonObject seller : sellers) {
				JsonObject vendor = vendor(catalog, seller.get("vendorId").getAsString());
				boolean servesAll = vendor != offerVendor;
				for (JsonElement area : offerVendor.getAsJsonArray("listAreaId")) {
					servesAll &= vendor.getAsJsonArray("listAreaId").contains(area);
				}
				others += servesAll ? 1 : 0;
			}
		}
		result.remove("category");
		result.addProperty("itemDescription", item.get("itemDescription").getAsString());
		result.addProperty("otherVendorCount", String.valueOf(others));
		result.add("listImage", item.get("listImage").deepCopy());
		result.addProperty("supercategory", item.get("superCateId").getAsString());
		return LocalServer.ok(result);
	}

	/** The sellers of an item for the request's area other than the one GetItemDetail shows. */
	private static String otherVendors(LocalServer server, LocalServer.Request request) {
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		JsonObject item = item(catalog, request.get("itemId"));
		JsonArray out = new JsonArray();
		if (item != null) {
			List<JsonObject> sellers = sellers(catalog, item, request, true);
			for (int i = 1; i < sellers.size(); i++) {
				out.add(sellers.get(i));
			}
		}
		return LocalServer.ok(out);
	}

	/** A vendor's contact data, photos, facilities, items and the reviews written of it. */
	private static String vendorDetail(LocalServer server, LocalServer.Request request) {
		JsonObject catalog = server.seed("catalog.json").getAsJsonObject();
		JsonObject vendor = vendor(catalog, request.get("vendorId"));
		if (vendor == null) {
			return LocalServer.fail("No such vendor.");
		}
		JsonObject result = new JsonObject();
		result.addProperty("contactNo", vendor.get("contactNo").getAsString());
		result.addProperty("vendorAddress", vendor.get("vendorAddress").getAsString());
		result.addProperty("vendorImage", vendor.get("vendorImage").getAsString());
		result.add("lstPhotos", vendor.get("lstPhotos").deepCopy());
		result.add("lstFacilities", vendor.get("lstFacilities").deepCopy());
		JsonArray items = new JsonArray();
		for (JsonElement e : catalog.getAsJsonArray("items")) {
			JsonObject offer = offer(e.getAsJsonObject(), vendor.get("vendorId").getAsString());
			if (offer != null) {
				items.add(itemRow(e.getAsJsonObject(), vendor, offer));
			}
		}
		result.add("listItems", items);
		JsonArray reviews = new JsonArray();
		synchronized (State.REVIEWS) {
			for (JsonObject review : State.REVIEWS) {
				if (review.has("vendorId") && review.get("vendorId").getAsString().equals(request.get("vendorId"))) {
					JsonObject row = new JsonObject();
					for (String key : new String[] {"reviewId", "userId", "rating", "review", "reviewDate"}) {
						if (review.has(key)) {
							row.add(key, review.get(key));
						}
					}
					reviews.add(row);
				}
			}
		}
		result.add("listReviews", reviews);
		return LocalServer.ok(result);
	}

	/**
	 * The item's rows, one per registered seller serving the request's area, cheapest in stock first. With
	 * anyArea, an item that no seller of the area sells (or a request without an area) gets its sellers anywhere.
	 */
	private static List<JsonObject> sellers(JsonObject catalog, JsonObject item, LocalServer.Request request,
			boolean anyArea) {
		List<JsonObject> near = new ArrayList<>();
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : item.getAsJsonArray("listVendor")) {
			JsonObject offer = e.getAsJsonObject();
			JsonObject vendor = vendor(catalog, offer.get("vendorId").getAsString());
			if (vendor != null && registered(vendor)) {
				all.add(itemRow(item, vendor, offer));
				if (inArea(vendor, request)) {
					near.add(itemRow(item, vendor, offer));
				}
			}
		}
		List<JsonObject> out = near.isEmpty() && anyArea ? all : near;
		out.sort(Comparator.comparing((JsonObject row) -> number(row, "availableStock") <= 0)
				.thenComparingDouble(row -> number(row, "price")));
		return out;
	}

	/** A row of GetItemsShopBeanResult for an item as a vendor offers it. */
	private static JsonObject itemRow(JsonObject item, JsonObject vendor, JsonObject offer) {
		JsonObject row = vendorRow(vendor);
		row.addProperty("itemId", item.get("itemId").getAsString());
		row.addProperty("itemName", item.get("itemName").getAsString());
		row.addProperty("itemImageUrl", item.get("itemImageUrl").getAsString());
		row.addProperty("category", item.get("subCategoryId").getAsString());
		row.addProperty("isFetured", item.get("isFetured").getAsString());
		row.addProperty("price", offer.get("price").getAsString());
		row.addProperty("availableStock", offer.get("availableStock").getAsString());
		return row;
	}

	/** A row of GetItemsShopBeanResult for a vendor. */
	private static JsonObject vendorRow(JsonObject vendor) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"vendorId", "vendorName", "vendorImage", "vendorAddress", "rating",
				"deliverTime", "minOrderValue", "shippingAmount", "isRegistered"}) {
			row.addProperty(key, vendor.get(key).getAsString());
		}
		return row;
	}

	/** Whether the object's key equals the request's; a request value of "", "0" or "null" matches all. */
	private static boolean matches(LocalServer.Request request, String key, JsonObject object) {
		String wanted = request.get(key);
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals("null")
				|| wanted.equals(object.get(key).getAsString());
	}

	/** The sub-category ids the request asks for (subCategoryId, or those of categoryId); null for all. */
	private static List<String> subCategories(LocalServer server, LocalServer.Request request) {
		String sub = request.get("subCategoryId");
		String category = request.get("categoryId");
		if (!sub.isEmpty() && !sub.equals("0") && !sub.equals("null")) {
			List<String> out = new ArrayList<>();
			out.add(sub);
			return out;
		}
		if (category.isEmpty() || category.equals("0") || category.equals("null")) {
			return null;
		}
		List<String> out = new ArrayList<>();
		for (JsonElement superCategory : server.seed("categories.json").getAsJsonArray()) {
			for (JsonElement c : superCategory.getAsJsonObject().getAsJsonArray("listCategory")) {
				if (c.getAsJsonObject().get("categoryId").getAsString().equals(category)) {
					for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("listSubCategory")) {
						out.add(sc.getAsJsonObject().get("subCategoryId").getAsString());
					}
				}
			}
		}
		return out;
	}

	/** Whether the vendor serves the request's area (areaId, else cityId, else every vendor). */
	private static boolean inArea(JsonObject vendor, LocalServer.Request request) {
		if (!request.get("areaId").isEmpty()) {
			for (JsonElement area : vendor.getAsJsonArray("listAreaId")) {
				if (area.getAsString().equals(request.get("areaId"))) {
					return true;
				}
			}
			return false;
		}
		return request.get("cityId").isEmpty() || request.get("cityId").equals(vendor.get("cityId").getAsString());
	}

	private static boolean registered(JsonObject vendor) {
		return "True".equalsIgnoreCase(vendor.get("isRegistered").getAsString());
	}

	private static double number(JsonObject row, String key) {
		try {
			return Double.parseDouble(row.get(key).getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JsonObject vendor(JsonObject catalog, String vendorId) {
		for (JsonElement e : catalog.getAsJsonArray("vendors")) {
			if (e.getAsJsonObject().get("vendorId").getAsString().equals(vendorId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject item(JsonObject catalog, String itemId) {
		for (JsonElement e : catalog.getAsJsonArray("items")) {
			if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The registered vendor whose offer in seed/offers.json names the item, or null. */
	private static JsonObject offerVendor(LocalServer server, JsonObject catalog, JsonObject item) {
		for (JsonElement e : server.seed("offers.json").getAsJsonArray()) {
			JsonObject seedOffer = e.getAsJsonObject();
			if (seedOffer.has("vendorId") && seedOffer.get("itemId").getAsString().equals(item.get("itemId").getAsString())) {
				JsonObject vendor = vendor(catalog, seedOffer.get("vendorId").getAsString());
				return vendor != null && registered(vendor) && offer(item, seedOffer.get("vendorId").getAsString()) != null ? vendor : null;
			}
		}
		return null;
	}

	/** The vendor's offer of the item, or null when it does not sell it. */
	private static JsonObject offer(JsonObject item, String vendorId) {
		for (JsonElement e : item.getAsJsonArray("listVendor")) {
			if (e.getAsJsonObject().get("vendorId").getAsString().equals(vendorId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
