package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement server's in-memory store, seeded from every data/*.json file: each file's
 * top-level members become the store's named entries, which handlers read and change.
 */
public final class Store {
	final File dir;
	private final Map<String, JsonElement> entries = new HashMap<>();
	private File uploads;

	Store(File dir) {
		this.dir = dir;
		File[] files = new File(dir, "data").listFiles((d, name) -> name.endsWith(".json"));
		if (files == null) {
			return;
		}
		for (File f : files) {
			try {
				JsonObject obj = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
					entries.put(e.getKey(), e.getValue());
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public JsonElement get(String name) {
		return entries.get(name);
	}

	public void put(String name, JsonElement value) {
		entries.put(name, value);
	}

	/** A value of the "config" entry (apiid, authKey, ...). */
	public String config(String key) {
		return entries.get("config").getAsJsonObject().get(key).getAsString();
	}

	File uploadDir() throws IOException {
		if (uploads == null) {
			uploads = Files.createTempDirectory("apistub").toFile();
		}
		return uploads;
	}

	/** A file that a request uploaded, served back under its stored name. */
	File uploaded(String name) {
		return uploads == null ? null : new File(uploads, new File(name).getName());
	}
}
