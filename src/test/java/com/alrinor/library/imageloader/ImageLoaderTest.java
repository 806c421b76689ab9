/*
 * Robolectric tests of ImageLoader against an in-process HTTP server on a free local port that
 * answers every path with the same 8x6 PNG and counts requests. They check that a first display
 * downloads once and writes the disk cache file, that a second display after the memory entry is
 * removed reads that file without another request, that a URL with no extension still shows, and
 * that a failed download gives each queued request its resource image.
 */
package com.alrinor.library.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alrinor.library.R;
import com.alrinor.library.base.App;
import com.sun.net.httpserver.HttpServer;
import com.telrono.safeperiod.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ImageLoaderTest {

	private HttpServer server;
	/**
	 * Counts server requests; the cache test expects exactly 1 after both displays.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x6 image, so a decoded width of 8 shows this body was read.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 binds any free port; the tests read the real one from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			// close ends the exchange after the whole body is written.
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void downloadsOnceThenShowsFromDiskCache() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/a.png";
		// The cache path comes from the URL alone, so it is known before any download.
		File cached = new File(CacheFiles.getCacheFilePath(url, RuntimeEnvironment.getApplication()));
		ImageLoader loader = ImageLoader.getInstance();

		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(url, first);
		// The test treats an empty pendingRequests as the download having finished.
		TestSupport.waitFor(() -> loader.pendingRequests.isEmpty());
		assertTrue(cached.exists());
		assertNotNull(first.getDrawable());
		assertEquals(1, hits.get());

		// Out of memory, so the next request has to read the file on disk.
		BitmapCache.getInstance().removeBitmap(url);
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(url, second);
		// Checked with no wait: width 8 and a count still at 1 show the image came from the disk
		// file, not the server.
		assertEquals(8, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
		assertEquals(1, hits.get());
	}

	@Test
	public void showsAnImageWhoseUrlHasNoExtension() {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/123";
		ImageLoader loader = ImageLoader.getInstance();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(url, view);
		TestSupport.waitFor(() -> loader.pendingRequests.isEmpty());
		assertNotNull(view.getDrawable());
	}

	@Test
	public void everyRequestWaitingOnAFailedDownloadGetsItsResourceImage() {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/b.png";
		ImageLoader loader = ImageLoader.getInstance();
		LinkedList<LoadRequest> waiting = new LinkedList<LoadRequest>();
		// Two requests queue under one URL key, as when two views ask for the same image.
		for (int i = 0; i < 2; i++) {
			LoadRequest request = new LoadRequest();
			request.url = url;
			request.resourceId = R.drawable.icon_download;
			request.imageView = new ImageView(RuntimeEnvironment.getApplication());
			request.imageView.setTag(url);
			waiting.add(request);
		}
		loader.pendingRequests.put(url, waiting);
		// onFailed is called directly, so the server is never asked for b.png.
		new MainThreadDownloadListener(loader, url).onFailed();
		// Runs whatever is queued on the main looper before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(waiting.get(0).imageView.getDrawable());
		assertNotNull(waiting.get(1).imageView.getDrawable());
	}
}
