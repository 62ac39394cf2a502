package com.weldenia.server;

/** Part of the local server: the endpoints of issue 13 (shop lists, product and vendor details, other sellers). */
class ShopEndpoints {

	static void register(LocalServer s) {
	}
}
