/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file answers the account paths: SMS code and phone sign-up (the code is
 * printed to System.out as the stand-in SMS gateway), sign-up by user name, sign-in, third-party
 * sign-in, binding a shop account or a phone, the profile and its update, a user's card (with the
 * picture of the user's QR code) and the QR-code lookup.
 */
package petserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import petserver.PetServer.Api;
import petserver.PetServer.Fail;
import petserver.PetServer.Req;

class AccountApi {

	static void register(Map<String, Api> routes) {
		routes.put("userInfo/MobileReg", AccountApi::sendCode);
		routes.put("userInfo/MobileRedSave", AccountApi::signUpByPhone);
		routes.put("userInfo/mobileNormalReg", AccountApi::signUpByName);
		routes.put("login/login", AccountApi::signIn);
		routes.put("userInfo/jointLogin", AccountApi::jointLogin);
		routes.put("userInfo/bindJd", AccountApi::bindJd);
		routes.put("userInfo/bindMobile", AccountApi::bindMobile);
		routes.put("userInfo/updateUser", AccountApi::updateUser);
		routes.put("userInfo/detail", AccountApi::detail);
		routes.put("userInfo/findById", AccountApi::card);
		routes.put("userInfo/findUserSign", AccountApi::findUserSign);
	}

	/** data of a sign-in (SignInParser) or a bind (BindParser). */
	static JsonObject signInData(Req r, Store.User u, String token) {
		return PetServer.obj("token", token, "userPin", u.loginName, "nickName", u.nickName, "type", u.unionType,
				"isHaveData", !r.store.petsOf(u.id).isEmpty(), "appCookie", u.cookie);
	}

	private static String phone(Req r) throws Fail {
		String phone = PetServer.trimmed(r.str("mobileNum"));
		if (phone == null || !phone.matches("\\d{11}")) throw new Fail("mobile_error", "请输入11位手机号");
		return phone;
	}

	/** Checks and uses up the SMS code sent to the phone. */
	private static void checkCode(Req r, String phone) throws Fail {
		String code = PetServer.trimmed(r.str("mobileKey"));
		if (code == null || !code.equals(r.store.smsCodes.get(phone))) throw new Fail("mobile_key_error", "验证码错误");
		r.store.smsCodes.remove(phone);
	}

	private static JsonObject sendCode(Req r) throws Fail {
		String phone = phone(r);
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		r.store.smsCodes.put(phone, code);
		System.out.println("[SMS] " + phone + ": " + code);
		return PetServer.ok(null);
	}

	private static JsonObject signUpByPhone(Req r) throws Fail {
		String phone = phone(r);
		String code = r.str("mobileKey");
		checkCode(r, phone);
		Store.User u = r.store.userByName(phone);
		if (u == null) {
			u = r.store.addUser(null, code, phone, phone.substring(0, 3) + "****" + phone.substring(7));
		} else {
			u.pwdMd5 = Store.md5(code);
		}
		return PetServer.ok(signInData(r, u, r.store.signIn(u)));
	}

	private static JsonObject signUpByName(Req r) throws Fail {
		String name = PetServer.trimmed(r.str("userName"));
		String pwd = r.str("pwd");
		String email = PetServer.trimmed(r.str("email"));
		if (name == null || name.length() < 3 || name.length() > 20) throw new Fail("username_error", "用户名长度为3-20位");
		if (pwd == null || pwd.length() < 6 || pwd.length() > 20) throw new Fail("password_error", "密码长度为6-20位");
		if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("email_error", "邮箱格式不正确");
		if (r.store.userByName(name) != null) throw new Fail("user_exist", "用户名已存在");
		Store.User u = r.store.addUser(name, pwd, null, name);
		u.email = email == null ? "" : email;
		return PetServer.ok(signInData(r, u, r.store.signIn(u)));
	}

	/** The password as sent (md5 hex, or plain text) matches the stored md5. */
	static boolean passwordMatches(Store.User u, String password) {
		return u.pwdMd5 != null && password != null
				&& (u.pwdMd5.equalsIgnoreCase(password) || u.pwdMd5.equals(Store.md5(password)));
	}

	private static JsonObject signIn(Req r) throws Fail {
		String name = PetServer.trimmed(r.str("loginName"));
		Store.User u = name == null ? null : r.store.userByName(name);
		if (u == null || !passwordMatches(u, r.str("password"))) throw new Fail("login_fail", "用户名或密码错误");
		return PetServer.ok(signInData(r, u, r.store.signIn(u)));
	}

	private static JsonObject jointLogin(Req r) throws Fail {
		int type = (int) r.num("type");
		String uid = r.str("uid");
		if (type == 0 || uid == null) throw new Fail("joint_login_fail", "第三方登录失败");
		Store.User u = null;
		for (Store.User x : r.store.users) {
			if (x.unionType == type && uid.equals(x.unionUid)) u = x;
		}
		if (u == null) {
			String nick = r.str("nickname");
			u = r.store.addUser(null, null, null, nick == null ? "用户" + uid : nick);
			u.unionType = type;
			u.unionUid = uid;
			u.sex = (int) r.num("gender");
		}
		return PetServer.ok(signInData(r, u, r.store.signIn(u)));
	}

	private static JsonObject bindJd(Req r) throws Fail {
		Store.User me = r.me();
		String name = PetServer.trimmed(r.str("loginName"));
		String password = r.str("password");
		if (name == null || password == null) throw new Fail("bind_fail", "请输入账号和密码");
		Store.User other = r.store.userByName(name);
		if (other != null && other != me) throw new Fail("user_exist", "该账号已绑定其他用户");
		if (me.pwdMd5 != null && me.loginName.equalsIgnoreCase(name) && !passwordMatches(me, password)) {
			throw new Fail("login_fail", "用户名或密码错误");
		}
		me.loginName = name;
		me.pwdMd5 = password.matches("[0-9a-fA-F]{32}") ? password.toLowerCase() : Store.md5(password);
		return PetServer.ok(signInData(r, me, r.str("token")));
	}

	private static JsonObject bindMobile(Req r) throws Fail {
		Store.User me = r.me();
		String phone = phone(r);
		Store.User other = r.store.userByName(phone);
		if (other != null && other != me) throw new Fail("mobile_exist", "该手机号已绑定其他用户");
		checkCode(r, phone);
		me.phone = phone;
		// The bound phone signs in too; it is the login name of an account that had none.
		if (me.loginName.isEmpty()) me.loginName = phone;
		return PetServer.ok(signInData(r, me, r.str("token")));
	}

	private static JsonObject updateUser(Req r) throws Fail {
		Store.User me = r.me();
		String nick = PetServer.trimmed(r.str("nickName"));
		if (nick != null) {
			if (nick.length() > 10) throw new Fail("nickname_error", "昵称不能超过10个字");
			me.nickName = nick;
		}
		if (r.has("userSex")) me.sex = (int) r.num("userSex");
		if (r.has("birthday")) me.birthday = r.str("birthday");
		if (r.has("areaCodeRoot")) me.areaCodeRoot = r.num("areaCodeRoot");
		if (r.has("areaCode")) me.areaCode = r.num("areaCode");
		if (!r.images().isEmpty()) me.icon = r.store.putImage(r.images().get(0));
		return PetServer.ok(me.icon);
	}

	private static JsonObject detail(Req r) throws Fail {
		Store.User me = r.me();
		Store s = r.store;
		int releases = 0, collects = 0, unread = 0, friends = 0, followers = 0;
		for (Store.Status st : s.statuses) {
			if (st.userId == me.id) releases++;
		}
		for (Store.Mark m : s.collects) {
			if (m.userId == me.id) collects++;
		}
		for (Store.Message m : s.messages) {
			if (m.ownerId == me.id && m.status == 1) unread++;
		}
		for (Store.Follow f : s.follows) {
			if (f.userId == me.id) friends++;
			if (f.friendUserId == me.id) followers++;
		}
		String province = s.areaName(me.areaCodeRoot), city = s.areaName(me.areaCode);
		return PetServer.ok(PetServer.obj("loginName", me.loginName, "nickName", me.nickName, "cityLocation", city,
				"provinceLocation", province, "address", province + city, "phoneNo", me.phone, "birthday", me.birthday,
				"userSex", me.sex, "userSign", me.userSign, "iconUrl", me.icon,
				"areaCodeRoot", me.areaCodeRoot == 0 ? null : String.valueOf(me.areaCodeRoot),
				"areaCode", me.areaCode == 0 ? null : String.valueOf(me.areaCode), "userInfoId", me.id,
				"userReleaseCount", String.valueOf(releases), "userCollectCount", String.valueOf(collects),
				"userMessageCount", String.valueOf(unread), "userFriendCount", String.valueOf(friends),
				"userBeFriendCount", String.valueOf(followers)));
	}

	private static JsonObject card(Req r) throws Fail {
		Store.User u = r.store.user(r.num("userId"));
		if (u == null) throw new Fail("user_null_fail", "用户不存在");
		return PetServer.ok(PetServer.obj("nickName", u.nickName, "loginName", u.loginName, "iconUrl", u.icon,
				"cityLocation", r.store.areaName(u.areaCode), "provinceLocation", r.store.areaName(u.areaCodeRoot),
				"dimensionUrl", qrCode(r.store, u), "userSex", u.sex));
	}

	/** The stored picture of the user's QR code (the text the app's scanner looks up), made once. */
	private static String qrCode(Store store, Store.User u) {
		String name = "qr/" + u.id + ".png";
		if (!store.images.containsKey(name)) {
			try {
				BitMatrix m = new QRCodeWriter().encode("http://qr.example?" + u.userSign, BarcodeFormat.QR_CODE, 200, 200);
				BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < m.getHeight(); y++) {
					for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				store.images.put(name, out.toByteArray());
			} catch (WriterException | IOException e) {
				return null;
			}
		}
		return name;
	}

	private static JsonObject findUserSign(Req r) throws Fail {
		String sign = r.str("sign");
		if (sign != null && sign.contains("?")) sign = sign.substring(sign.indexOf('?') + 1);
		for (Store.User u : r.store.users) {
			if (u.userSign.equals(sign)) {
				return PetServer.ok(PetServer.obj("success", true, "isMy", r.user == u, "userInfoId", u.id, "nickName", u.nickName));
			}
		}
		throw new Fail("user_null_fail", "用户不存在");
	}
}
