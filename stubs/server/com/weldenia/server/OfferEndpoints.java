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

	static void register(LocalServer s) {
		s.register("GetServicesType", r -> LocalServer.ok(services(s).getAsJsonArray("serviceTypes")));
		s.register("GetServiceVendors", r -> serviceVendors(s, r));
		s.register("GetServiceVendorDetail", r -> {
			JsonObject vendor = vendor(s, r.get("vendorId"));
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

	private static JsonObject services(LocalServer s) {
		return s.seed("services.json").getAsJsonObject();
	}

	private static JsonObject vendor(LocalServer s, String vendorId) {
		for (JsonElement e : services(s).getAsJsonArray("vendors")) {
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
	private static String serviceVendors(LocalServer s, LocalServer.Request r) {
		String search = r.get("searchText").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : services(s).getAsJsonArray("vendors")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("serviceTypeId").getAsString().equals(r.get("serviceTypeId"))
					&& v.get("cityId").getAsString().equals(r.get("cityId"))
					&& (v.get("vendorName").getAsString().toLowerCase(Locale.ROOT).contains(search)
					|| v.get("vendorSpeciality").getAsString().toLowerCase(Locale.ROOT).contains(search))) {
				found.add(v);
			}
		}
		switch (r.get("filterKey")) {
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
					double lat = Double.parseDouble(r.get("latitude"));
					double lng = Double.parseDouble(r.get("longitude"));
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
		return LocalServer.ok(LocalServer.page(all, r.getInt("mPage", r.getInt("page", 0)), VENDOR_PAGE_SIZE));
	}
}
