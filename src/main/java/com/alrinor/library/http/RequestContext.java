/*
 * Bundles the context, parameter maps and result for one load call in App; the three-argument
 * constructor leaves extras null, which RequestThread treats as a plain form post.
 */
package com.alrinor.library.http;

import android.content.Context;

import java.util.HashMap;

public final class RequestContext {
	public Context context;
	public HashMap<String, String> params;
	public HashMap<String, String> extras;
	public RequestResult result;

	public RequestContext(Context context, HashMap<String, String> params, RequestResult result) {
		this.context = context;
		this.params = params;
		this.result = result;
	}

	public RequestContext(Context context, HashMap<String, String> params, HashMap<String, String> extras, RequestResult result) {
		this.context = context;
		this.params = params;
		this.extras = extras;
		this.result = result;
	}
}
