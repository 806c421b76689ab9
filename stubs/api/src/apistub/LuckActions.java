package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

/**
 * The horoscope (modules/luck): one action per category of LuckCategory.dat (gettoday, gettomorrow,
 * getweek, getnextweek, getmonth, getyear), answered for the zodiac named by `xingzuo`. The values
 * are worked out from the zodiac's stored scores and the store's phrases for the category's period
 * (the day, week, month or year it covers), so each zodiac and each period gets its own answer.
 */
final class LuckActions {

	static void register(Map<String, ApiServer.Action> actions) {
		for (String category : new String[] { "gettoday", "gettomorrow", "getweek", "getnextweek", "getmonth", "getyear" }) {
			actions.put(category, r -> answer(r, category));
		}
	}

	static String answer(ApiServer.Request r, String category) {
		JsonArray zodiacs = r.store.get("luckZodiacs").getAsJsonArray();
		String name = r.get("xingzuo");
		int index = -1;
		for (int i = 0; i < zodiacs.size(); i++) {
			if (zodiacs.get(i).getAsJsonObject().get("name").getAsString().equals(name)) {
				index = i;
			}
		}
		if (index < 0) {
			throw new IllegalArgumentException("unknown xingzuo " + name);
		}
		JsonObject zodiac = zodiacs.get(index).getAsJsonObject();
		JsonObject cat = r.store.get("luckCategories").getAsJsonObject().getAsJsonObject(category);
		String prefix = cat.get("prefix").getAsString();
		String period = period(cat.get("period").getAsString(), cat.get("offset").getAsInt());
		int seed = Math.abs((index + 1) * 31 + period.hashCode());

		Luck luck = new Luck(r.store.get("luckPhrases").getAsJsonObject(), r.store.get("luckLabels").getAsJsonObject(), seed);
		JsonObject data = new JsonObject();
		JsonObject out = new JsonObject();
		out.addProperty("status", 1);
		if (cat.get("period").getAsString().equals("day")) {
			// Scores 0-100 (shown as stars) around the zodiac's own, moved by the day.
			JsonObject scores = zodiac.getAsJsonObject("scores");
			String[] keys = { "zh", "aq", "gz", "cy", "jk" };
			for (int k = 0; k < keys.length; k++) {
				int score = scores.get(keys[k]).getAsInt() + (seed / (k + 1)) % 21 - 10;
				data.addProperty(keys[k], String.valueOf(Math.max(0, Math.min(100, score))));
			}
			data.addProperty("ys", zodiac.get("color").getAsString());
			data.addProperty("sz", zodiac.get("number").getAsString());
			data.addProperty("xz", zodiac.get("match").getAsString());
			data.addProperty("gs", prefix + "：" + luck.phrase("gs", 0));
			JsonObject info = new JsonObject();
			info.addProperty("name", zodiac.get("name").getAsString());
			info.addProperty("date", period);
			info.addProperty("pic", ApiServer.fileUrl(zodiac.get("pic").getAsString()));
			out.add("info", info);
		} else if (cat.get("period").getAsString().equals("week")) {
			data.addProperty("qz", prefix + "（" + period + "）" + luck.labelled("qz", 0));
			data.addProperty("zn", luck.labelled("zn", 1));
		} else {
			data.addProperty("zt", prefix + "（" + period + "）" + luck.labelled("zt", 0));
			data.addProperty("xx", luck.labelled("xx", 1));
			data.addProperty("ky", luck.labelled("ky", 2));
		}
		if (!data.has("aq")) {
			data.addProperty("aq", luck.labelled("aq", 3));
			data.addProperty("gz", luck.labelled("gz", 4));
			data.addProperty("cy", luck.labelled("cy", 5));
			data.addProperty("jk", luck.labelled("jk", 6));
		}
		out.add("data", data);
		return out.toString();
	}

	/** The period a category covers, as text: the day, the week's Monday to Sunday, the month, the year. */
	static String period(String kind, int offset) {
		LocalDate today = LocalDate.now();
		switch (kind) {
			case "day":
				return today.plusDays(offset).toString();
			case "week":
				LocalDate monday = today.with(DayOfWeek.MONDAY).plusWeeks(offset);
				return monday + "~" + monday.plusDays(6);
			case "month":
				return today.getYear() + "年" + today.getMonthValue() + "月";
			default:
				return today.getYear() + "年";
		}
	}

	/** Picks the store's phrases for one zodiac and period. */
	private static final class Luck {
		final JsonObject phrases;
		final JsonObject labels;
		final int seed;

		Luck(JsonObject phrases, JsonObject labels, int seed) {
			this.phrases = phrases;
			this.labels = labels;
			this.seed = seed;
		}

		String phrase(String key, int k) {
			JsonArray list = phrases.getAsJsonArray(key);
			return list.get((seed + k * 7) % list.size()).getAsString();
		}

		String labelled(String key, int k) {
			return labels.get(key).getAsString() + "：" + phrase(key, k);
		}
	}
}
