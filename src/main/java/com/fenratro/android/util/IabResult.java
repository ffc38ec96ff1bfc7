package com.fenratro.android.util;

// The outcome of an In-app billing call: a response code and the message that describes it.
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
}
