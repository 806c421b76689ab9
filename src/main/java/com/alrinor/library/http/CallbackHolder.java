/*
 * Links a pending result to its host; release clears the owner and sets done, so pending results
 * are ignored.
 */
package com.alrinor.library.http;

public final class CallbackHolder {
	public RequestHost owner;
	public boolean done;

	public CallbackHolder() {
		done = false;
	}

	public final void release() {
		owner = null;
		done = true;
	}
}
