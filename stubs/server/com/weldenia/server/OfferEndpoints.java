package com.weldenia.server;

/** Part of the local server: the endpoints of issue 17 (offers, service types, service vendors). */
class OfferEndpoints {

	static void register(LocalServer s) {
	}
}
