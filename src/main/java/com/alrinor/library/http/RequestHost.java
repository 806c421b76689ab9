package com.alrinor.library.http;

/**
 * Receives load results on the main thread (see MessageHandler).
 */
public interface RequestHost {

	public void onResult(RequestResult result);

}
