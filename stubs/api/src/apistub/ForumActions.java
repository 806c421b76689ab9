package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.objects;

/**
 * The forum (modules/forum and My posts): the post list of a topic (paged, pinned posts apart, or
 * one user's posts or replied posts), a post's floors, publishing with images, the topic intro and
 * the levels. Kept in the store's forumTopics, forumPosts (each with its replies) and forumLevels;
 * picture names there are files served under /files/.
 */
final class ForumActions {

	private static final int PAGE_SIZE = 10;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Map<String, ApiServer.Action> actions) {
		actions.put("getPostList", ForumActions::postList);
		actions.put("getReplyList", ForumActions::replyList);
		actions.put("publishPost", ForumActions::publish);
		actions.put("getTopicIntro", ForumActions::topicIntro);
		actions.put("getLevelIntro", r -> {
			List<JsonObject> levels = objects(r.store.get("forumLevels").getAsJsonArray());
			levels.sort(Comparator.comparingInt(l -> l.get("point").getAsInt()));
			JsonArray list = new JsonArray();
			for (JsonObject l : levels) {
				JsonObject item = new JsonObject();
				item.addProperty("level", "LV" + l.get("level").getAsString());
				item.addProperty("title", l.get("title").getAsString());
				item.addProperty("point", l.get("point").getAsString());
				list.add(item);
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return ok(data);
		});
	}

	/**
	 * A topic's posts (pinned ones in topList on page 1); with myappName the user's own posts, with
	 * mypostreplay the posts the user replied to. mode 1: newest first; otherwise most replies.
	 */
	private static String postList(ApiServer.Request r) {
		JsonObject topic = topic(r, r.get("topicId"));
		if (topic == null) {
			return fail("版块不存在");
		}
		String user = r.get("userName");
		boolean mine = r.get("myappName") != null;
		boolean replied = r.get("mypostreplay") != null;
		if ((mine || replied) && (user == null || user.isEmpty())) {
			return fail("请先登录");
		}
		List<JsonObject> top = new ArrayList<>();
		List<JsonObject> rest = new ArrayList<>();
		for (JsonObject p : objects(posts(r))) {
			if (!p.get("topicId").getAsString().equals(r.get("topicId"))
					|| mine && !user.equals(p.get("userName").getAsString())
					|| replied && !repliedBy(p, user)) {
				continue;
			}
			(!mine && !replied && p.get("isTop").getAsInt() == 1 ? top : rest).add(p);
		}
		Comparator<JsonObject> order = "1".equals(r.get("mode"))
				? Comparator.comparing((JsonObject p) -> p.get("publishTime").getAsString())
						.thenComparingInt(p -> p.get("id").getAsInt()).reversed()
				: Comparator.comparingInt((JsonObject p) -> p.getAsJsonArray("replies").size()).reversed();
		rest.sort(order);
		int page = Math.max(1, r.getInt("currentpage", 1));
		JsonArray topList = new JsonArray();
		if (page == 1) {
			top.sort(order);
			for (JsonObject p : top) {
				topList.add(postItem(p));
			}
		}
		JsonArray list = new JsonArray();
		for (int i : ApiServer.pageIndexes(page, rest.size(), PAGE_SIZE)) {
			list.add(postItem(rest.get(i)));
		}
		JsonObject plate = new JsonObject();
		plate.addProperty("icon", ApiServer.fileUrl(topic.get("icon").getAsString()));
		plate.addProperty("title", topic.get("title").getAsString());
		plate.addProperty("summary", topic.get("summary").getAsString());
		JsonObject data = new JsonObject();
		data.addProperty("totalPage", pages(rest.size()));
		data.add("topList", topList);
		data.add("list", list);
		data.add("plateInfo", plate);
		return ok(data);
	}

	/** Page 1 opens with the post itself as the first floor; each page holds ten replies. */
	private static String replyList(ApiServer.Request r) {
		JsonObject post = post(r, r.get("postId"));
		if (post == null) {
			return fail("帖子不存在");
		}
		int page = Math.max(1, r.getInt("currentpage", 1));
		JsonArray replies = post.getAsJsonArray("replies");
		JsonArray list = new JsonArray();
		if (page == 1) {
			post.addProperty("readedNum", post.get("readedNum").getAsInt() + 1);
			JsonObject first = floor(post, "楼主");
			first.addProperty("id", 0);
			list.add(first);
		}
		for (int i : ApiServer.pageIndexes(page, replies.size(), PAGE_SIZE)) {
			JsonObject reply = replies.get(i).getAsJsonObject();
			JsonObject item = floor(reply, (i + 1) + "楼");
			JsonObject target = reply.has("replyTo") ? reply(post, reply.get("replyTo").getAsInt()) : null;
			if (target != null) {
				item.add("targetReply", floor(target, target.get("floor").getAsString()));
			}
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.addProperty("totalPage", pages(replies.size()));
		data.add("list", list);
		return ok(data);
	}

	/** A logged-in user's new post in a topic: title 3-20, content 10-1000 characters, images img1..N. */
	private static String publish(ApiServer.Request r) {
		String user = r.get("userName");
		if (user == null || user.isEmpty() || "null".equals(user)) {
			return fail("请先登录");
		}
		if (topic(r, r.get("topicId")) == null) {
			return fail("版块不存在");
		}
		String title = r.get("title") == null ? "" : r.get("title").trim();
		String content = r.get("content") == null ? "" : r.get("content").trim();
		if (title.length() < 3 || title.length() > 20) {
			return fail("标题需要3-20个字符");
		}
		if (content.length() < 10 || content.length() > 1000) {
			return fail("内容需要10-1000个字符");
		}
		TreeMap<Integer, File> images = new TreeMap<>();
		for (Map.Entry<String, File> e : r.files.entrySet()) {
			if (e.getKey().matches("img\\d+")) {
				images.put(Integer.parseInt(e.getKey().substring(3)), e.getValue());
			}
		}
		if (images.size() > 4) {
			return fail("最多4张图片");
		}
		JsonArray posts = posts(r);
		int id = 0;
		for (JsonObject p : objects(posts)) {
			id = Math.max(id, p.get("id").getAsInt());
		}
		JsonObject post = new JsonObject();
		post.addProperty("id", String.valueOf(id + 1));
		post.addProperty("topicId", r.get("topicId"));
		post.addProperty("title", title);
		post.addProperty("content", content);
		post.addProperty("userName", user);
		JsonObject account = account(r, user);
		post.addProperty("nickname", account == null ? user : account.get("uname").getAsString());
		post.addProperty("userIcon", account == null ? "" : account.get("headimg").getAsString());
		post.addProperty("publishTime", LocalDateTime.now().format(TIME));
		post.addProperty("readedNum", 0);
		post.addProperty("isTop", 0);
		post.addProperty("isRefined", 0);
		JsonArray names = new JsonArray();
		for (File f : images.values()) {
			names.add(f.getName());
		}
		post.add("images", names);
		post.add("replies", new JsonArray());
		posts.add(post);
		JsonObject data = new JsonObject();
		data.addProperty("id", String.valueOf(id + 1));
		return ApiServer.answer(1, "发表成功", data);
	}

	private static String topicIntro(ApiServer.Request r) {
		JsonObject topic = topic(r, r.get("topicId"));
		if (topic == null) {
			return fail("版块不存在");
		}
		int count = 0;
		for (JsonObject p : objects(posts(r))) {
			if (p.get("topicId").getAsString().equals(r.get("topicId"))) {
				count++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("topicId", r.get("topicId"));
		data.addProperty("title", topic.get("title").getAsString());
		data.addProperty("plateName", topic.get("plateName").getAsString());
		data.addProperty("summary", topic.get("summary").getAsString());
		data.addProperty("rule", topic.get("rule").getAsString());
		data.addProperty("iconUrl", ApiServer.fileUrl(topic.get("icon").getAsString()));
		data.addProperty("managerName", topic.get("managerName").getAsString());
		data.addProperty("managerIcon", ApiServer.fileUrl(topic.get("managerIcon").getAsString()));
		data.addProperty("isCollect", 0);
		data.addProperty("postNum", count);
		return ok(data);
	}

	/** A post as the list shows it: new within a day, hot from three replies. */
	private static JsonObject postItem(JsonObject p) {
		JsonObject item = new JsonObject();
		for (String key : new String[] { "id", "topicId", "title", "content", "userName", "publishTime", "isTop", "isRefined" }) {
			item.add(key, p.get(key));
		}
		item.add("postid", p.get("id"));
		item.addProperty("readedNum", p.get("readedNum").getAsString());
		item.addProperty("nickname", p.get("nickname").getAsString());
		item.addProperty("userIcon", icon(p.get("userIcon").getAsString()));
		JsonArray images = p.getAsJsonArray("images");
		item.addProperty("hasImage", images.size() > 0 ? 1 : 0);
		item.addProperty("iconUrl", images.size() > 0 ? ApiServer.fileUrl(images.get(0).getAsString()) : "");
		boolean video = p.has("video");
		item.addProperty("hasVideo", video ? 1 : 0);
		if (video) {
			item.addProperty("videoUrl", ApiServer.fileUrl(p.get("video").getAsString()));
		}
		item.addProperty("isHot", p.getAsJsonArray("replies").size() >= 3 ? 1 : 0);
		LocalDateTime time = LocalDateTime.parse(p.get("publishTime").getAsString(), TIME);
		item.addProperty("isNew", Duration.between(time, LocalDateTime.now()).toHours() < 24 ? 1 : 0);
		item.addProperty("isCollect", 0);
		return item;
	}

	/** A post or reply as a floor of the post screen. */
	private static JsonObject floor(JsonObject source, String floor) {
		JsonObject item = new JsonObject();
		item.add("id", source.get("id"));
		item.add("content", source.get("content"));
		item.add("userName", source.get("userName"));
		item.add("nickname", source.get("nickname"));
		item.add("publishTime", source.get("publishTime"));
		item.addProperty("userIcon", icon(source.get("userIcon").getAsString()));
		item.addProperty("floor", floor);
		item.addProperty("isVisible", source.has("hidden") && source.get("hidden").getAsBoolean() ? 0 : 1);
		JsonArray media = new JsonArray();
		JsonArray images = source.has("images") ? source.getAsJsonArray("images") : new JsonArray();
		for (int i = 0; i < images.size(); i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", i + 1);
			m.addProperty("imgUrl", ApiServer.fileUrl(images.get(i).getAsString()));
			media.add(m);
		}
		item.add("media", media);
		return item;
	}

	/** The reply with this id, its floor filled in. */
	private static JsonObject reply(JsonObject post, int id) {
		JsonArray replies = post.getAsJsonArray("replies");
		for (int i = 0; i < replies.size(); i++) {
			JsonObject reply = replies.get(i).getAsJsonObject();
			if (reply.get("id").getAsInt() == id) {
				JsonObject copy = reply.deepCopy();
				copy.addProperty("floor", (i + 1) + "楼");
				return copy;
			}
		}
		return null;
	}

	private static boolean repliedBy(JsonObject post, String user) {
		for (JsonObject reply : objects(post.getAsJsonArray("replies"))) {
			if (user.equals(reply.get("userName").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** A picture name of the store becomes its address; an address (an account's avatar) stays. */
	private static String icon(String name) {
		return name.isEmpty() || name.startsWith("http") ? name : ApiServer.fileUrl(name);
	}

	private static JsonObject account(ApiServer.Request r, String user) {
		JsonElement users = r.store.get("users");
		return users == null ? null : users.getAsJsonObject().getAsJsonObject(user);
	}

	private static JsonObject topic(ApiServer.Request r, String id) {
		for (JsonObject t : objects(r.store.get("forumTopics").getAsJsonArray())) {
			if (t.get("topicId").getAsString().equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static JsonObject post(ApiServer.Request r, String id) {
		for (JsonObject p : objects(posts(r))) {
			if (p.get("id").getAsString().equals(id)) {
				return p;
			}
		}
		return null;
	}

	private static JsonArray posts(ApiServer.Request r) {
		return r.store.get("forumPosts").getAsJsonArray();
	}

	private static int pages(int count) {
		return Math.max(1, ApiServer.pageCount(count, PAGE_SIZE));
	}

	private static String ok(JsonObject data) {
		return ApiServer.answer(1, "", data);
	}
}
