package com.weldenia.server;

/** Part of the local server: the endpoints of issue 16 (order history, cancel, reorder, reviews, comments). */
class OrderEndpoints {

	static void register(LocalServer s) {
	}
}
