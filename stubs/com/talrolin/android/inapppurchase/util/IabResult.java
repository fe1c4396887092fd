// Stand-in for the billing helper's result (see IabHelper): a response code, 0 meaning success,
// and its message.
package com.talrolin.android.inapppurchase.util;

public class IabResult {
	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}

	public int getResponse() {
		return response;
	}
}
