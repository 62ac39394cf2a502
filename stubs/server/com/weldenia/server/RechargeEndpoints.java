package com.weldenia.server;

/** Part of the local server: the endpoints of issue 12 (recharges, coupons, recharge history). */
class RechargeEndpoints {

	static void register(LocalServer s) {
	}
}
