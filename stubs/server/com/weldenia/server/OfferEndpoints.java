package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the local server: the service endpoints (service types, service vendors and a vendor's details),
 * from seed/services.json. GetAvailableOffers (CartEndpoints) and GetItemDetail (ShopEndpoints) serve the offer
 * screens.
 */
class OfferEndpoints {

	/** Vendors in one reply of GetServiceVendors. */
	static final int VENDOR_PAGE_SIZE = 6;

	/** The keys of a vendor that the list screen reads (GetServiceVendorsBeanResult). */
	private static final String[] VENDOR_KEYS = {"vendorId", "vendorName", "vendorImage", "vendorPrice",
			"vendorSpeciality", "vendorRating", "vendorAvailability", "vendorVisitArea", "vendorDesc", "vendorPhone",
			"vendorAddress"};

	static void register(LocalServer server) {
		server.register("GetServicesType", request -> LocalServer.ok(services(server).getAsJsonArray("serviceTypes")));
		server.register("GetServiceVendors", request -> serviceVendors(server, request));
		server.register("GetServiceVendorDetail", request -> {
			JsonObject vendor = vendor(server, request.get("vendorId"));
			if (vendor == null) {
				return LocalServer.fail("No such vendor.");
			}
			JsonObject result = new JsonObject();
			result.add("vendorImage", vendor.get("vendorImage"));
			result.add("contactNo", vendor.get("vendorPhone"));
			result.add("vendorAddress", vendor.get("vendorAddress"));
			result.add("lstPhotos", vendor.get("lstPhotos"));
			result.add("lstFacilities", vendor.get("lstFacilities"));
			return LocalServer.ok(result);
		});
	}

	private static JsonObject services(LocalServer server) {
		return server.seed("services.json").getAsJsonObject();
	}

	private static JsonObject vendor(LocalServer server, String vendorId) {
		for (JsonElement e : services(server).getAsJsonArray("vendors")) {
			if (e.getAsJsonObject().get("vendorId").getAsString().equals(vendorId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The vendors of serviceTypeId in the request's city whose name or speciality holds searchText, ordered by
	 * filterKey (the ids of the service rows of filter_criteria.json: 3 rating, 4 name, 6 fees; none or "0":
	 * nearest to latitude/longitude first), one page of them (mPage, from 0).
	 */
	private static String serviceVendors(LocalServer server, LocalServer.Request request) {
		String search = request.get("searchText").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : services(server).getAsJsonArray("vendors")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("serviceTypeId").getAsString().equals(request.get("serviceTypeId"))
					&& v.get("cityId").getAsString().equals(request.get("cityId"))
					&& (v.get("vendorName").getAsString().toLowerCase(Locale.ROOT).contains(search)
					|| v.get("vendorSpeciality").getAsString().toLowerCase(Locale.ROOT).contains(search))) {
				found.add(v);
			}
		}
		switch (request.get("filterKey")) {
			case "3":
				found.sort(Comparator.comparingDouble((JsonObject v) -> v.get("vendorRating").getAsDouble()).reversed());
				break;
			case "4":
				found.sort(Comparator.comparing(v -> v.get("vendorName").getAsString().toLowerCase(Locale.ROOT)));
				break;
			case "6":
				found.sort(Comparator.comparingDouble(v -> v.get("vendorPrice").getAsDouble()));
				break;
			default:
				try {
					double lat = Double.parseDouble(request.get("latitude"));
					double lng = Double.parseDouble(request.get("longitude"));
					found.sort(Comparator.comparingDouble(v -> Math.pow(v.get("lat").getAsDouble() - lat, 2)
							+ Math.pow(v.get("lng").getAsDouble() - lng, 2)));
				} catch (NumberFormatException e) {
					// No position: the seed's order.
				}
		}
		JsonArray all = new JsonArray();
		for (JsonObject v : found) {
			JsonObject out = new JsonObject();
			for (String key : VENDOR_KEYS) {
				out.add(key, v.get(key));
			}
			all.add(out);
		}
		return LocalServer.ok(LocalServer.page(all, request.getInt("mPage", request.getInt("page", 0)), VENDOR_PAGE_SIZE));
	}
}
