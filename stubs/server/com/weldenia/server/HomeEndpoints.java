package com.weldenia.server;

/** Part of the local server: the endpoints of issue 10 (side menu, log out, contact and feedback). */
class HomeEndpoints {

	static void register(LocalServer s) {
	}
}
