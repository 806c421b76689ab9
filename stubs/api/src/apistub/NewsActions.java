package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The news channels and articles (modules/msg and the splash). */
final class NewsActions {

	static final int PAGE_SIZE = 10;
	static final int SLIDES = 3;

	static void register(Map<String, ApiServer.Action> actions) {
		// The splash stores "data": the channels, each with its subcategories under "data2".
		actions.put("gettypes", r -> ok(r.store.get("channels")));
		// One page of a channel's or subcategory's articles (newest first) in "arclist2", its
		// slides in "arclist1", and the page count in "total".
		actions.put("getlist", r -> {
			String typeid = r.get("typeid");
			int page = Math.max(1, r.getInt("page", 1));
			List<JsonObject> list = new ArrayList<>();
			List<JsonObject> slides = new ArrayList<>();
			for (JsonObject a : articles(r.store)) {
				if (!inType(r.store, a.get("typeid").getAsString(), typeid)) {
					continue;
				}
				(a.has("slide") && a.get("slide").getAsBoolean() ? slides : list).add(a);
			}
			list.sort((x, y) -> Long.compare(y.get("date").getAsLong(), x.get("date").getAsLong()));
			JsonArray arclist2 = new JsonArray();
			for (int i : ApiServer.pageIndexes(page, list.size(), PAGE_SIZE)) {
				JsonObject a = list.get(i);
				JsonObject o = brief(a);
				o.addProperty("des", a.get("des").getAsString());
				o.addProperty("click", a.get("click").getAsInt());
				arclist2.add(o);
			}
			JsonArray arclist1 = new JsonArray();
			for (int i = 0; i < Math.min(SLIDES, slides.size()); i++) {
				arclist1.add(brief(slides.get(i)));
			}
			JsonObject data = new JsonObject();
			data.addProperty("total", ApiServer.pageCount(list.size(), PAGE_SIZE));
			data.add("arclist2", arclist2);
			data.add("arclist1", arclist1);
			return ok(data);
		});
		// One article: title, body (image links made absolute), source and date in seconds.
		actions.put("getarc", r -> {
			JsonObject a = find(r.store, r.get("id"));
			if (a == null) {
				return ApiServer.fail("no article " + r.get("id"));
			}
			JsonObject data = new JsonObject();
			data.addProperty("id", a.get("id").getAsString());
			data.addProperty("title", a.get("title").getAsString());
			data.addProperty("body", a.get("body").getAsString().replaceAll("src=\"([^\"/]+)\"", "src=\"" + ApiServer.fileUrl("") + "$1\""));
			data.addProperty("source", a.get("source").getAsString());
			data.addProperty("date", a.get("date").getAsLong());
			return ok(data);
		});
		// Titles containing the keyword; SearchTask sends it URL-encoded inside the form field.
		actions.put("searcharc", r -> {
			String key = r.get("key") == null ? "" : URLDecoder.decode(r.get("key"), StandardCharsets.UTF_8).trim();
			JsonArray data = new JsonArray();
			if (!key.isEmpty()) {
				for (JsonObject a : articles(r.store)) {
					if (a.get("title").getAsString().toLowerCase().contains(key.toLowerCase())) {
						JsonObject o = new JsonObject();
						o.addProperty("id", a.get("id").getAsString());
						o.addProperty("title", a.get("title").getAsString());
						data.add(o);
					}
				}
			}
			return ok(data);
		});
	}

	private static List<JsonObject> articles(Store store) {
		return ApiServer.objects(store.get("newsArticles").getAsJsonArray());
	}

	private static JsonObject find(Store store, String id) {
		for (JsonObject a : articles(store)) {
			if (a.get("id").getAsString().equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** An article of subcategory sub belongs to typeid when typeid is sub or sub's channel. */
	private static boolean inType(Store store, String sub, String typeid) {
		if (sub.equals(typeid)) {
			return true;
		}
		for (JsonElement c : store.get("channels").getAsJsonArray()) {
			JsonObject channel = c.getAsJsonObject();
			if (channel.get("id").getAsString().equals(typeid)) {
				for (JsonElement s : channel.getAsJsonArray("data2")) {
					if (s.getAsJsonObject().get("id").getAsString().equals(sub)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static JsonObject brief(JsonObject a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.get("id").getAsString());
		o.addProperty("title", a.get("title").getAsString());
		String pic = a.get("litpic").getAsString();
		o.addProperty("litpic", pic.isEmpty() ? "" : ApiServer.fileUrl(pic));
		return o;
	}

	private static String ok(JsonElement data) {
		return ApiServer.answer(1, null, data);
	}
}
