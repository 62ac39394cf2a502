package com.weldenia.server;

/** Part of the local server: the endpoints of issue 11 (log in, sign up, OTP, passwords, profile). */
class AccountEndpoints {

	static void register(LocalServer s) {
	}
}
