/*
 * Source for loadAsync: fetch runs on a worker thread and returns the text, or null to signal
 * failure.
 */
package com.alrinor.library.http;

public abstract class DataLoader {

	public abstract String fetch();

}
