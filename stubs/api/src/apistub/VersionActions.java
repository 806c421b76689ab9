package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The version check (service/RKCheckVersionService). */
final class VersionActions {

	static void register(Map<String, ApiServer.Action> actions) {
		// The app posts to urlroot + "AppToolTongJi.axd" with neither action nor m. "data" -1 and
		// "download" when the app named by "source" has a version code above the request's applyno.
		actions.put("/versionAppToolTongJi.axd", r -> {
			JsonObject out = new JsonObject();
			out.addProperty("data", 0);
			String source = r.get("source") == null ? "" : URLDecoder.decode(r.get("source"), StandardCharsets.UTF_8);
			JsonElement app = r.store.get("appversions").getAsJsonObject().get(source);
			if (app != null && app.getAsJsonObject().get("versionCode").getAsInt() > r.getInt("applyno", Integer.MAX_VALUE)) {
				out.addProperty("data", -1);
				out.addProperty("download", ApiServer.fileUrl(app.getAsJsonObject().get("file").getAsString()));
			}
			return out.toString();
		});
	}
}
