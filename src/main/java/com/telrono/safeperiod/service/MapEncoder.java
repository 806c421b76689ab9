/*
 * Returns a new map with the same keys and each value URL-encoded as UTF-8, leaving params as it
 * was; "a b" becomes "a+b".
 */
package com.telrono.safeperiod.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL-encodes (UTF-8) each value of the version request.
 */
final class MapEncoder {

	static HashMap<String, String> encode(Map<String, String> params) {
		HashMap<String, String> encoded = new HashMap<String, String>();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encoded.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected; it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		return encoded;
	}
}
