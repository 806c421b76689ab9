package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's own API server, which can't be had: listens on this machine, decrypts
 * the `auth` field that RequestThread posts with the app's key, checks `apiid`, and dispatches on
 * the `action` or `m` parameter (with neither, on the path) to the handlers the areas register. Files named by the store are
 * served under /files/.
 */
public final class ApiServer {

	public static final int PORT = 18080;

	/** One request: its parameters (decrypted from auth when it was sent), its uploaded files. */
	public static final class Request {
		public final Map<String, String> params;
		public final Map<String, File> files;
		public final Store store;

		Request(Map<String, String> params, Map<String, File> files, Store store) {
			this.params = params;
			this.files = files;
			this.store = store;
		}

		public String get(String key) {
			return params.get(key);
		}

		public int getInt(String key, int fallback) {
			try {
				return Integer.parseInt(params.get(key));
			} catch (RuntimeException e) {
				return fallback;
			}
		}
	}

	public interface Action {
		/** Returns the response body (JSON as the app's parsers read it). */
		String handle(Request request);
	}

	private static final Map<String, Action> ACTIONS = new HashMap<>();
	private static HttpServer server;
	private static Store store;

	static {
		// Each area registers its own actions.
		NewsActions.register(ACTIONS);
		LuckActions.register(ACTIONS);
		UserActions.register(ACTIONS);
		VersionActions.register(ACTIONS);
		ForumActions.register(ACTIONS);
		ToolsActions.register(ACTIONS);
	}

	public static synchronized Store store() {
		if (store == null) {
			store = new Store(new File(System.getProperty("apistub.dir", "stubs/api")));
		}
		return store;
	}

	/** Starts the server once; a port already bound means it is running (another class loader). */
	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", ApiServer::serve);
			s.start();
			server = s;
			store();
		} catch (BindException e) {
			// Already listening.
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File f = new File(store().dir, "files/" + new File(path.substring(7)).getName());
				if (!f.isFile()) {
					f = store().uploaded(path.substring(7));
				}
				if (f == null || !f.isFile()) {
					send(ex, 404, new byte[0]);
				} else {
					byte[] bytes = Files.readAllBytes(f.toPath());
					String range = ex.getRequestHeaders().getFirst("Range");
					if (range != null && range.matches("bytes=\\d+-")) {
						// A resumed download (DownloadThread) asks for the rest from an offset.
						int from = (int) Math.min(Long.parseLong(range.substring(6, range.length() - 1)), bytes.length);
						ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
						send(ex, 206, Arrays.copyOfRange(bytes, from, bytes.length));
					} else {
						send(ex, 200, bytes);
					}
				}
				return;
			}
			Map<String, String> form = new HashMap<>();
			Map<String, File> files = new HashMap<>();
			byte[] raw = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(raw, type, form, files, store().uploadDir());
			} else {
				parseQuery(new String(raw, StandardCharsets.UTF_8), form);
			}
			if (ex.getRequestURI().getRawQuery() != null) {
				parseQuery(ex.getRequestURI().getRawQuery(), form);
			}
			Map<String, String> params = form;
			if (form.containsKey("auth")) {
				if (!store().config("apiid").equals(form.get("apiid"))) {
					code = 403;
					throw new IllegalArgumentException("wrong apiid");
				}
				params = parseSign(decrypt(form.get("auth"), store().config("authKey")));
			}
			String name = params.containsKey("action") ? params.get("action") : params.containsKey("m") ? params.get("m") : path;
			Action action = ACTIONS.get(name);
			if (action == null) {
				code = 404;
				throw new IllegalArgumentException("unknown action " + name);
			}
			synchronized (ApiServer.class) {
				body = action.handle(new Request(params, files, store()));
			}
		} catch (Exception e) {
			if (code == 200) {
				code = 500;
			}
			body = fail(String.valueOf(e.getMessage()));
		}
		send(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The app's scheme: AES/ECB/PKCS5Padding with the key's UTF-8 bytes, Base64 text. */
	static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	/** SignBuilder's "jzabc&k=v&k=v..." string: raw keys and values. */
	static Map<String, String> parseSign(String sign) {
		Map<String, String> params = new HashMap<>();
		for (String pair : sign.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private static void parseQuery(String query, Map<String, String> into) {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The areas' usual answer: {"status":status}, then "msg" and "data" where not null. */
	static String answer(int status, String msg, JsonElement data) {
		JsonObject out = new JsonObject();
		out.addProperty("status", status);
		if (msg != null) {
			out.addProperty("msg", msg);
		}
		if (data != null) {
			out.add("data", data);
		}
		return out.toString();
	}

	static String fail(String msg) {
		return answer(0, msg, null);
	}

	/** The array's members as objects. */
	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The indexes on page (from 1) of size items, pageSize a page. */
	static int[] pageIndexes(int page, int size, int pageSize) {
		return IntStream.range((page - 1) * pageSize, Math.min(size, page * pageSize)).toArray();
	}

	/** How many pages size items fill (none for no items). */
	static int pageCount(int size, int pageSize) {
		return (size + pageSize - 1) / pageSize;
	}

	/** Base address of the files this server serves, for the URLs the store hands out. */
	public static String fileUrl(String name) {
		return "http://127.0.0.1:" + PORT + "/files/" + name;
	}
}
