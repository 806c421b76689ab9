package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;
import java.util.Random;

/**
 * Accounts (modules/more): phone login, verification codes, registration, password reset, QZone
 * login, profile update with the avatar, and the tools list. Users are kept in the store's
 * "users" entry keyed by the app's username (the phone, or "AQQ_" + the QZone user id).
 */
final class UserActions {

	private static final Random RANDOM = new Random();
	/** Accounts without a picture of their own show this one. */
	private static final String DEFAULT_AVATAR = "avatar.png";

	static void register(Map<String, ApiServer.Action> actions) {
		actions.put("login", r -> {
			JsonObject user = users(r).getAsJsonObject(String.valueOf(r.get("phoneno")));
			if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
				return answer(-1, "账号或密码错误");
			}
			return loggedIn(user, null);
		});
		// type 1: a code for registering (the phone must be new); type 2: for a password reset
		// (the phone must be registered). The code is the result, and sign / resetpwd need it.
		actions.put("getvcode", r -> {
			String phone = r.get("phoneno");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return answer(-1, "请输入正确的手机号");
			}
			boolean registered = users(r).has(phone);
			if ("1".equals(r.get("type")) && registered) {
				return answer(-1, "该手机号已注册");
			}
			if (!"1".equals(r.get("type")) && !registered) {
				return answer(-1, "该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JsonObject issued = new JsonObject();
			issued.addProperty("code", code);
			issued.addProperty("type", "1".equals(r.get("type")) ? "1" : "2");
			codes(r).add(phone, issued);
			return answer(1, code);
		});
		actions.put("sign", r -> {
			String phone = r.get("phoneno");
			String refused = checkCode(r, phone, "1", r.get("password"));
			if (refused != null) {
				return answer(-1, refused);
			}
			if (users(r).has(phone)) {
				return answer(-1, "该手机号已注册");
			}
			users(r).add(phone, newUser(r, r.get("password"), phone, ApiServer.fileUrl(DEFAULT_AVATAR), ""));
			codes(r).remove(phone);
			return answer(1, "注册成功");
		});
		actions.put("resetpwd", r -> {
			String phone = r.get("phoneno");
			String refused = checkCode(r, phone, "2", r.get("newpwd"));
			if (refused != null) {
				return answer(-1, refused);
			}
			JsonObject user = users(r).getAsJsonObject(phone);
			if (user == null) {
				return answer(-1, "该手机号未注册");
			}
			user.addProperty("password", r.get("newpwd"));
			codes(r).remove(phone);
			return answer(1, "修改成功");
		});
		// The platform's identity: the first login creates the account from the platform profile.
		actions.put("thirdpartylogin", r -> {
			String uid = r.get("uid");
			if (uid == null || uid.isEmpty() || "null".equals(uid)) {
				return answer(-1, "登录失败");
			}
			String key = "AQQ_" + uid;
			JsonObject user = users(r).getAsJsonObject(key);
			if (user == null) {
				String icon = value(r.get("headimg"));
				user = newUser(r, "", value(r.get("uname")), icon.isEmpty() ? ApiServer.fileUrl(DEFAULT_AVATAR) : icon, "qzone");
				users(r).add(key, user);
			}
			return loggedIn(user, uid);
		});
		// phoneno is the app's username; headimg "yes" comes with the picture as file img1.
		actions.put("setuserinfo", r -> {
			JsonObject user = users(r).getAsJsonObject(String.valueOf(r.get("phoneno")));
			if (user == null) {
				return answer(-1, "用户不存在");
			}
			if (r.get("uname") != null) {
				user.addProperty("uname", r.get("uname"));
			}
			if (r.get("birthday") != null) {
				user.addProperty("birthday", r.get("birthday"));
			}
			if (r.get("roletype") != null) {
				user.addProperty("roletype", r.get("roletype"));
			}
			File img = r.files.get("img1");
			if ("yes".equals(r.get("headimg")) && img != null) {
				user.addProperty("headimg", ApiServer.fileUrl(img.getName()));
			}
			return answer(1, "修改成功");
		});
		actions.put("gettools", r -> {
			JsonArray data = new JsonArray();
			for (JsonElement tool : r.store.get("tools").getAsJsonArray()) {
				JsonObject item = tool.getAsJsonObject().deepCopy();
				item.addProperty("url", ApiServer.fileUrl(item.get("file").getAsString()));
				item.remove("file");
				data.add(item);
			}
			return ApiServer.answer(1, null, data);
		});
	}

	/** Null when the phone holds an unused code of this type and the password is long enough. */
	private static String checkCode(ApiServer.Request r, String phone, String type, String password) {
		JsonObject issued = phone == null ? null : codes(r).getAsJsonObject(phone);
		if (issued == null || !type.equals(issued.get("type").getAsString())) {
			return "请先获取验证码";
		}
		if (password == null || password.length() < 6) {
			return "密码长度不能小于6位";
		}
		return null;
	}

	/** A new account with the app's default cycle, its first login still to come. */
	private static JsonObject newUser(ApiServer.Request r, String password, String uname, String headimg, String bind) {
		JsonObject user = new JsonObject();
		user.addProperty("password", password);
		user.addProperty("uname", uname);
		user.addProperty("birthday", "");
		user.addProperty("headimg", headimg);
		user.addProperty("roletype", "男".equals(r.get("roletype")) ? "男" : "女");
		user.addProperty("bind", bind);
		user.addProperty("mlastday", "");
		user.addProperty("mdays", 5);
		user.addProperty("minterval", 28);
		user.addProperty("isFirstLogin", 1);
		return user;
	}

	private static String loggedIn(JsonObject user, String qzoneUid) {
		JsonObject data = new JsonObject();
		if (qzoneUid != null) {
			data.addProperty("user", qzoneUid);
		}
		for (String key : new String[] { "uname", "birthday", "headimg", "roletype", "bind", "mlastday", "mdays", "minterval", "isFirstLogin" }) {
			data.add(key, user.get(key));
		}
		user.addProperty("isFirstLogin", 0);
		JsonObject out = new JsonObject();
		out.addProperty("status", 1);
		out.addProperty("result", "登录成功");
		out.add("data", data);
		return out.toString();
	}

	private static String value(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	private static JsonObject users(ApiServer.Request r) {
		return r.store.get("users").getAsJsonObject();
	}

	private static JsonObject codes(ApiServer.Request r) {
		if (r.store.get("vcodes") == null) {
			r.store.put("vcodes", new JsonObject());
		}
		return r.store.get("vcodes").getAsJsonObject();
	}

	private static String answer(int status, String result) {
		JsonObject out = new JsonObject();
		out.addProperty("status", status);
		out.addProperty("result", result);
		return out.toString();
	}
}
