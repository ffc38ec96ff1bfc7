package com.fenratro.android.util;

// This class is thrown to indicate that an exception occured during In-app billing.
public class IabException extends Exception {
	/**
	 * The billing result that caused this exception. The exception message is taken from it.
	 */
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	public IabException(IabResult r, Exception cause) {
		// r must not be null, since its message is read here.
		super(r.getMessage(), cause);
		mResult = r;
	}
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	// Returns the IAB Result (error) that this exception signals.
	public IabResult getResult() { return mResult; }
}
