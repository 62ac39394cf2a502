package com.weldenia.server;

/** Part of the local server: the endpoints of issue 15 (countries, states, cities, areas). */
class AddressEndpoints {

	static void register(LocalServer s) {
	}
}
