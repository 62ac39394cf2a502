package com.weldenia.server;

/** Part of the local server: the endpoints of issue 14 (cart, checkout, coupons, gift wrap, orders placed, card payment pages). */
class CartEndpoints {

	static void register(LocalServer s) {
	}
}
