package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the local server: the start-up endpoints (PostDeviceInfo, GetCategory, GetFilterCriteria) and the
 * geocoder path maps/api/geocode/json, answered from the seed's areas in the Google geocoder's shape.
 */
class StartEndpoints {

	/** Devices that have posted their info, by device id. */
	static final List<String> DEVICES = new ArrayList<>();

	static void register(LocalServer server) {
		server.register("PostDeviceInfo", request -> {
			synchronized (DEVICES) {
				DEVICES.add(request.get("AndroidDeviceID_DeviceToken"));
			}
			JsonArray offers = new JsonArray();
			for (JsonElement e : server.seed("offers.json").getAsJsonArray()) {
				if (e.getAsJsonObject().get("firstDownload").getAsBoolean()) {
					offers.add(e);
				}
			}
			return LocalServer.ok(offers);
		});
		server.register("GetCategory", request -> LocalServer.ok(server.seed("categories.json")));
		server.register("GetFilterCriteria", request -> LocalServer.ok(server.seed("filter_criteria.json")));
		server.register("json", request -> geocode(server, request));
	}

	/** Every area of the seed, with its city, state and country names beside it. */
	static List<JsonObject> areas(LocalServer server) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement country : server.seed("countries.json").getAsJsonArray()) {
			for (JsonElement state : country.getAsJsonObject().getAsJsonArray("listState")) {
				for (JsonElement city : state.getAsJsonObject().getAsJsonArray("cities")) {
					for (JsonElement area : city.getAsJsonObject().getAsJsonArray("areas")) {
						JsonObject withNames = area.getAsJsonObject().deepCopy();
						withNames.addProperty("cityName", city.getAsJsonObject().get("cityName").getAsString());
						withNames.addProperty("stateName", state.getAsJsonObject().get("stateName").getAsString());
						withNames.addProperty("countryName", country.getAsJsonObject().get("countryName").getAsString());
						out.add(withNames);
					}
				}
			}
		}
		return out;
	}

	/** Forward (address=) finds the area or city named in the address; reverse (latlng=) the nearest area. */
	private static String geocode(LocalServer server, LocalServer.Request request) {
		JsonObject match = null;
		String address = request.query.get("address");
		String latlng = request.query.get("latlng");
		if (address != null) {
			String text = address.toLowerCase();
			for (JsonObject a : areas(server)) {
				if (text.contains(a.get("areaName").getAsString().toLowerCase())) {
					match = a;
					break;
				}
				if (match == null && text.contains(a.get("cityName").getAsString().toLowerCase())) {
					match = a;
				}
			}
		} else if (latlng != null && latlng.contains(",")) {
			double lat = Double.parseDouble(latlng.split(",")[0].trim());
			double lng = Double.parseDouble(latlng.split(",")[1].trim());
			double best = Double.MAX_VALUE;
			for (JsonObject a : areas(server)) {
				double distance = Math.pow(a.get("lat").getAsDouble() - lat, 2) + Math.pow(a.get("lng").getAsDouble() - lng, 2);
				if (distance < best) {
					best = distance;
					match = a;
				}
			}
		}
		JsonObject reply = new JsonObject();
		JsonArray results = new JsonArray();
		reply.add("results", results);
		// With no address and no latlng containing a comma, this stub answers ZERO_RESULTS with an
		// empty list, where Google's geocoder reports INVALID_REQUEST for a request that has
		// neither.
		reply.addProperty("status", match == null ? "ZERO_RESULTS" : "OK");
		if (match != null) {
			String zip = match.get("zip").getAsString();
			JsonObject result = new JsonObject();
			result.addProperty("formatted_address", match.get("areaName").getAsString() + ", "
					+ match.get("cityName").getAsString() + ", " + match.get("stateName").getAsString() + " " + zip
					+ ", " + match.get("countryName").getAsString());
			JsonArray components = new JsonArray();
			JsonObject postal = new JsonObject();
			postal.addProperty("long_name", zip);
			postal.addProperty("short_name", zip);
			JsonArray types = new JsonArray();
			types.add("postal_code");
			postal.add("types", types);
			components.add(postal);
			// Only a postal_code component is given, and the geometry has no viewport or
			// location_type, where Google's geocoder results always carry a viewport and usually
			// several components such as locality and country.
			result.add("address_components", components);
			JsonObject corner = new JsonObject();
			corner.addProperty("lat", match.get("lat").getAsDouble());
			corner.addProperty("lng", match.get("lng").getAsDouble());
			JsonObject bounds = new JsonObject();
			bounds.add("northeast", corner);
			bounds.add("southwest", corner);
			JsonObject geometry = new JsonObject();
			geometry.add("bounds", bounds);
			geometry.add("location", corner);
			result.add("geometry", geometry);
			results.add(result);
		}
		return reply.toString();
	}
}
