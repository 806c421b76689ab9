/*
 * Robolectric tests that drive App.load against a local stub API server. Each test sends a single
 * "action" parameter, waits until the RequestResult's callback has stored a result, and checks its
 * code. A known action must succeed with status 1 and a data array, an unknown one must give
 * LOAD_FAIL, and no active network must give UNCONNECT.
 */
package com.alrinor.library.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alrinor.library.base.App;
import com.telrono.safeperiod.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestThreadTest {

	/**
	 * JUnit makes a new instance per test, so this starts null each time; load polls it until the
	 * callback sets it.
	 */
	private RequestResult received;

	@Before
	public void startServer() {
		apistub.ApiServer.ensureStarted();
	}

	/** Sends params through App.load as a screen does and waits for onResult on the main thread. */
	private RequestResult load(String action) throws Exception {
		CallbackHolder holder = new CallbackHolder();
		// The callback only stores the result, for waitFor to see.
		holder.owner = result -> received = result;
		RequestResult result = new RequestResult();
		result.setCallback(holder);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		((App) RuntimeEnvironment.getApplication()).load(params, result);
		TestSupport.waitFor(() -> received != null);
		return received;
	}

	@Test
	public void signedEncryptedRequestComesBackWithTheServersAnswer() throws Exception {
		// The server only sees "action" inside the encrypted auth field.
		RequestResult result = load("gettypes");
		assertEquals(LoadState.SUCCESS, result.getResultCode());
		assertEquals(1, new JSONObject(result.getMessage()).getInt("status"));
		assertNotNull(new JSONObject(result.getMessage()).getJSONArray("data"));
	}

	@Test
	public void refusedRequestGivesLoadFail() throws Exception {
		assertEquals(LoadState.LOAD_FAIL, load("nosuchaction").getResultCode());
	}

	@Test
	public void noNetworkGivesUnconnected() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info decides the result code the test expects from load.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertSame(LoadState.UNCONNECT, load("gettypes").getResultCode());
	}
}
