package com.weldenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the local server: the address endpoints (countries, states, cities, areas), all read
 * from seed/countries.json (countries with their states, the states' cities, the cities' areas).
 */
class AddressEndpoints {

	static void register(LocalServer server) {
		// Every country with its states; the cities stay out of this list.
		server.register("GetCoutryStateList", request -> {
			JsonArray countries = new JsonArray();
			for (JsonElement e : server.seed("countries.json").getAsJsonArray()) {
				JsonObject country = e.getAsJsonObject();
				JsonArray states = new JsonArray();
				for (JsonElement st : country.getAsJsonArray("listState")) {
					JsonObject state = new JsonObject();
					state.add("stateId", st.getAsJsonObject().get("stateId"));
					state.add("stateName", st.getAsJsonObject().get("stateName"));
					states.add(state);
				}
				JsonObject out = new JsonObject();
				out.add("countryId", country.get("countryId"));
				out.add("countryName", country.get("countryName"));
				out.add("listState", states);
				countries.add(out);
			}
			return LocalServer.ok(countries);
		});
		// The cities of the state with the request's stateId.
		server.register("GetStateWiseCity", request -> {
			JsonArray cities = new JsonArray();
			for (JsonObject state : states(server)) {
				if (state.get("stateId").getAsString().equals(request.get("stateId"))) {
					for (JsonElement c : state.getAsJsonArray("cities")) {
						JsonObject city = new JsonObject();
						city.add("cityId", c.getAsJsonObject().get("cityId"));
						city.add("cityName", c.getAsJsonObject().get("cityName"));
						cities.add(city);
					}
				}
			}
			return LocalServer.ok(cities);
		});
		// The areas of the city named cityName in the state named stateName (names, as the lists spell them).
		server.register("GetAreaList", request -> {
			JsonArray areas = new JsonArray();
			for (JsonObject state : states(server)) {
				if (!state.get("stateName").getAsString().equals(request.get("stateName"))) {
					continue;
				}
				for (JsonElement c : state.getAsJsonArray("cities")) {
					JsonObject city = c.getAsJsonObject();
					if (!city.get("cityName").getAsString().equals(request.get("cityName"))) {
						continue;
					}
					for (JsonElement a : city.getAsJsonArray("areas")) {
						JsonObject area = new JsonObject();
						area.add("areaId", a.getAsJsonObject().get("areaId"));
						area.add("areaName", a.getAsJsonObject().get("areaName"));
						area.add("stateId", state.get("stateId"));
						area.add("cityId", city.get("cityId"));
						areas.add(area);
					}
				}
			}
			return LocalServer.ok(areas);
		});
	}

	/** The states of every country in the seed. */
	private static List<JsonObject> states(LocalServer server) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement country : server.seed("countries.json").getAsJsonArray()) {
			for (JsonElement state : country.getAsJsonObject().getAsJsonArray("listState")) {
				out.add(state.getAsJsonObject());
			}
		}
		return out;
	}
}
