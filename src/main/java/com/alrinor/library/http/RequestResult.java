/*
 * Serializable record of one request: the caller's status and type, optional endpoint overrides,
 * and the outcome fields written by the worker. toBundle stores this object under bundleKey, which
 * MessageHandler reads back.
 */
package com.alrinor.library.http;

import android.os.Bundle;

import java.io.Serializable;

public final class RequestResult implements Serializable {
	/**
	 * toBundle and MessageHandler both read this field, so the key they use always matches.
	 */
	public static String bundleKey = "rkhttpresultkey";

	/**
	 * A null value in any of these three tells RequestThread to fill it in from string resources.
	 */
	public String rootUrl;
	public String appId;
	public String authKey;

	private int status;
	private int type;
	private String message;
	private LoadState resultCode;
	private CallbackHolder callback;
	/**
	 * App sets this to the no-network message when no connection is available.
	 */
	private String tag;

	public final Bundle toBundle() {
		Bundle data = new Bundle();
		data.putSerializable(bundleKey, this);
		return data;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return this.type;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setResultCode(LoadState resultCode) {
		this.resultCode = resultCode;
	}

	public final LoadState getResultCode() {
		return this.resultCode;
	}

	public final void setCallback(CallbackHolder callback) {
		this.callback = callback;
	}

	public final CallbackHolder getCallback() {
		return this.callback;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

}
