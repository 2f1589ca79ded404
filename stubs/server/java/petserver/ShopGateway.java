/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file is the shop's mobile gateway (client.action, by functionId) as the app
 * calls it: newUserInfo checks the app cookie, genToken hands out a one-time key for the web
 * pages, login checks a shop account and sets the cookie; tokenLogin is the page that key opens,
 * which sets the cookie and sends the browser on to the page asked for.
 */
package petserver;

import com.google.gson.JsonObject;

import petserver.PetServer.Req;

class ShopGateway {

	private static String answer(String code, Object... kv) {
		JsonObject o = PetServer.obj(kv);
		o.addProperty("code", code);
		return PetServer.toJson(o);
	}

	static String clientAction(Req r) {
		JsonObject body = PetServer.parseObject(r.str("body") == null ? "{}" : r.str("body"));
		String functionId = r.str("functionId");
		Store.User user = r.store.userByCookie(r.exchange.getRequestHeaders().getFirst("Cookie"));
		if ("newUserInfo".equals(functionId)) {
			String pin = body.has("pin") && !body.get("pin").isJsonNull() ? body.get("pin").getAsString() : null;
			if (user == null || (pin != null && !pin.isEmpty() && !pin.equalsIgnoreCase(user.loginName))) {
				return answer("3", "message", "未登录");
			}
			return answer("0", "pin", user.loginName, "nickName", user.nickName);
		} else if ("genToken".equals(functionId)) {
			if (user == null) return answer("3", "message", "未登录");
			String key = r.store.newKey();
			r.store.shopTokens.put(key, user.id);
			return answer("0", "url", r.base() + "/tokenLogin", "tokenKey", key);
		} else if ("login".equals(functionId)) {
			String name = body.has("loginname") ? body.get("loginname").getAsString() : "";
			String pwd = body.has("loginpwd") ? body.get("loginpwd").getAsString() : null;
			Store.User u = r.store.userByName(name);
			if (u == null || !AccountApi.passwordMatches(u, pwd)) return answer("1", "message", "用户名或密码错误");
			r.exchange.getResponseHeaders().add("Set-Cookie", u.cookie + "; Path=/");
			return answer("0");
		}
		return answer("-1", "message", "unknown functionId");
	}

	/** Uses up the key; null when it is unknown, else the page to go on to. */
	static String tokenLogin(Req r) {
		Long userId = r.store.shopTokens.remove(r.str("tokenKey") == null ? "" : r.str("tokenKey"));
		Store.User u = userId == null ? null : r.store.user(userId);
		if (u == null) return null;
		r.exchange.getResponseHeaders().add("Set-Cookie", u.cookie + "; Path=/");
		return r.str("to") == null ? "/" : r.str("to");
	}
}
