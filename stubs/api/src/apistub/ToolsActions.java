package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Recommended apps (HealthyToolsActivity): the store's "apps", without the asking app itself
 * (name = its package); each APK and icon is a file served under /files/.
 */
final class ToolsActions {

	static void register(Map<String, ApiServer.Action> actions) {
		actions.put("getApps", r -> {
			JsonArray datas = new JsonArray();
			for (JsonElement e : r.store.get("apps").getAsJsonArray()) {
				JsonObject app = e.getAsJsonObject();
				if (app.get("baoname").getAsString().equals(r.get("name"))) {
					continue;
				}
				JsonObject item = new JsonObject();
				for (String key : new String[] { "id", "name", "baoname", "classname", "version", "content" }) {
					item.add(key, app.get(key));
				}
				item.addProperty("downloadurl", ApiServer.fileUrl(app.get("file").getAsString()));
				item.addProperty("imgurl", ApiServer.fileUrl(app.get("icon").getAsString()));
				datas.add(item);
			}
			JsonObject out = new JsonObject();
			out.addProperty("status", 1);
			out.add("datas", datas);
			return out.toString();
		});
	}
}
