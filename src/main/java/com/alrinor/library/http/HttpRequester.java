/*
 * Blocking HTTP POST helpers built on the Apache HttpClient that return the response body as a
 * UTF-8 string. postForm sends URL-encoded fields, and postMultipart sends files plus text fields
 * as multipart. Both open a fresh DefaultHttpClient with connect and socket timeouts of 100000 ms
 * (100 seconds) and shut its connection manager down after the call. readBody returns the body
 * only for status 200 and returns null for any other status, so callers treat null as failure.
 * Network errors propagate as IOException.
 */
package com.alrinor.library.http;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Http请求
 */
public final class HttpRequester {

	/**
	 * 发送普通表单
	 */
	public static String postForm(String url, ArrayList<BasicNameValuePair> params) throws IOException {
		// 设置连接超时和Socket超时
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
		HttpConnectionParams.setSoTimeout(httpParams, 100000);
		// Fields are URL-encoded as UTF-8; an empty list produces an empty body.
		UrlEncodedFormEntity uee = new UrlEncodedFormEntity(params, "UTF-8");
		HttpPost request = new HttpPost(url);
		request.setEntity(uee);

		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			return readBody(client.execute(request));
		} finally {
			// Runs whether execute returns or throws, so each call's connections are freed.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 发送带文件表单
	 */
	public static String postMultipart(String url, ArrayList<BasicNameValuePair> params, HashMap<String, String> files) throws IOException {
		// 设置连接超时和Socket超时
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
		HttpConnectionParams.setSoTimeout(httpParams, 100000);

		DefaultHttpClient client = new DefaultHttpClient(httpParams);

		HttpPost request = new HttpPost(url);

		// 添加文件
		MultipartEntity entity = new MultipartEntity();
		for (String key : files.keySet()) {
			String filePath = files.get(key);
			// The MIME type is picked by a case-sensitive suffix check: "a.jpg" gets image/jpg,
			// while "a.JPG" falls through to the untyped FileBody.
			if (filePath.endsWith(".jpg")) {
				entity.addPart(key, new FileBody(new File(filePath), "image/jpg"));
			} else if (filePath.endsWith(".png")) {
				entity.addPart(key, new FileBody(new File(filePath), "image/png"));
			} else {
				entity.addPart(key, new FileBody(new File(filePath)));
			}
		}

		// 添加键值对
		for (BasicNameValuePair param : params) {
			// Text fields are added after all files, each as a text/plain UTF-8 part.
			entity.addPart(param.getName(), new StringBody(param.getValue(), ContentType.create("text/plain", Consts.UTF_8)));
		}

		request.setEntity(entity);
		try {
			return readBody(client.execute(request));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String readBody(HttpResponse response) throws IOException {
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();

		// Any non-200 code, such as 404 or even 204, yields null, the same as a failed request.
		return HttpStatus.SC_OK == statusCode ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
	}
}
