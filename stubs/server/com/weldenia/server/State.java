package com.weldenia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the local server: what it keeps between requests, shared by the endpoint classes. Each list holds
 * JSON objects; access is synchronized on the list.
 */
class State {
	/** Users: userId, contactNo, password, firstName, lastName, email, gender, dob, userImage, socialId, loginType. */
	static final List<JsonObject> USERS = new ArrayList<>();
	/** Placed orders: the PlacedOrder request plus orderId, userId, status, date. */
	static final List<JsonObject> ORDERS = new ArrayList<>();
	/** Placed recharges, per user. */
	static final List<JsonObject> RECHARGES = new ArrayList<>();
	/** Reviews of vendors, with their images and comments. */
	static final List<JsonObject> REVIEWS = new ArrayList<>();
	/** Feedback sent by users, with the image when one came. */
	static final List<JsonObject> FEEDBACK = new ArrayList<>();
}
