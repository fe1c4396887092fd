// Stand-in for Firebase's instance id (no served firebase version has it any more): it hands out
// this app run's token, a random id made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private final String token = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public String getToken() {
		return token;
	}
}
