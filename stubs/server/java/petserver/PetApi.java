/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file answers the pet and user-list paths: a user's pets, adding and editing
 * a pet (with its picture), choosing the main pet, a pet's or user's moments grouped by day, a
 * user's posts and favourites, following users (nest follows and the follow lists) and the pet
 * search.
 */
package petserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import petserver.PetServer.Api;
import petserver.PetServer.Fail;
import petserver.PetServer.Req;

class PetApi {

	static void register(Map<String, Api> routes) {
		routes.put("petInfo/listAll", r -> petList(r, r.me().id));
		routes.put("petInfo/listAllByUserId", r -> petList(r, r.num("userInfoId")));
		routes.put("petInfo/detail", PetApi::petDetail);
		routes.put("petInfo/save", r -> savePet(r, null));
		routes.put("petInfo/update", r -> savePet(r, ownPet(r)));
		routes.put("petInfo/dynamicList", PetApi::myMoments);
		routes.put("petInfo/dynamicListByUserId", PetApi::userMoments);
		routes.put("userInfo/userRelease", PetApi::userRelease);
		routes.put("userInfo/userCollect", PetApi::userCollect);
		routes.put("petInfo/dynamicPicsByParmas", PetApi::latestPictures);
		routes.put("petInfo/familyTree", PetApi::familyTree);
		routes.put("petInfo/addFriend", PetApi::follow);
		routes.put("petInfo/delFriend", PetApi::unfollow);
		routes.put("petInfo/isFriend", PetApi::isFriend);
		routes.put("petInfo/selectPetName", PetApi::searchPets);
		routes.put("friend/friendList", r -> followList(r, true));
		routes.put("friend/beFriendList", r -> followList(r, false));
		routes.put("friend/delFriend", PetApi::deleteFollow);
	}

	private static boolean follows(Req r, long userId) {
		return r.user != null && r.store.follow(r.user.id, userId) != null;
	}

	/** Pet object (PET); birthdays are kept as sent (yyyy-MM-dd) and answered with a time. */
	static JsonObject pet(Req r, Store.Pet p) {
		Store st = r.store;
		String birthday = p.birthday == null ? null : p.birthday.length() == 10 ? p.birthday + " 00:00:00" : p.birthday;
		return PetServer.obj("id", p.id, "name", p.name, "pic", p.pic, "birthday", birthday, "sex", p.sex,
				"styWeight", p.intimacy, "special", p.skill, "petTypeCode", p.petTypeCode,
				"petTypeCodeName", st.petTypeName(p.petTypeCode), "petTypeCodeRoot", p.petTypeCodeRoot,
				"petTypeCodeRootName", st.petTypeName(p.petTypeCodeRoot), "petStatus", p.state, "sort", p.sort,
				"cityCodeRoot", p.cityCodeRoot, "cityCode", p.cityCode, "address", p.address,
				"friend", follows(r, p.userId));
	}

	private static JsonObject petList(Req r, long userId) {
		JsonArray a = new JsonArray();
		for (Store.Pet p : r.store.petsOf(userId)) a.add(pet(r, p));
		return PetServer.ok(a);
	}

	private static JsonObject petDetail(Req r) throws Fail {
		Store.Pet p = r.store.pet(r.num("id"));
		if (p == null) throw new Fail("pet_null_fail", "该宠物不存在");
		return PetServer.ok(pet(r, p));
	}

	private static Store.Pet ownPet(Req r) throws Fail {
		Store.Pet p = r.store.pet(r.num("id"));
		if (p == null || p.userId != r.me().id) throw new Fail("pet_null_fail", "该宠物不存在");
		return p;
	}

	/** Adds a pet (p null) or changes the parameters given of one; sort=1 makes it the main pet. */
	private static JsonObject savePet(Req r, Store.Pet p) throws Fail {
		Store.User me = r.me();
		Store st = r.store;
		String name = PetServer.trimmed(r.str("name"));
		if (p == null) {
			if (name == null) throw new Fail("pet_name_null", "请输入宠物名字");
			p = new Store.Pet();
			p.id = st.newId();
			p.userId = me.id;
			p.sort = st.petsOf(me.id).isEmpty() ? 1 : 0;
			st.pets.add(p);
		}
		if (name != null) p.name = name;
		if (r.has("sex")) p.sex = (int) r.num("sex");
		if (r.has("petTypeCode")) p.petTypeCode = r.num("petTypeCode");
		if (r.has("petTypeCodeRoot")) p.petTypeCodeRoot = r.num("petTypeCodeRoot");
		if (r.num("petStatus") != 0) p.state = r.num("petStatus");
		if (r.has("cityCodeRoot")) p.cityCodeRoot = r.num("cityCodeRoot");
		if (r.has("cityCode")) p.cityCode = r.num("cityCode");
		if (r.has("birthday")) p.birthday = r.str("birthday");
		if (r.has("special")) p.skill = r.str("special");
		if (r.has("styWeight")) p.intimacy = (int) Math.max(0, Math.min(5, r.num("styWeight")));
		if (r.has("address")) {
			p.address = r.str("address");
		} else if (r.has("cityCode")) {
			p.address = st.areaName(p.cityCodeRoot) + st.areaName(p.cityCode);
		}
		if (!r.images().isEmpty()) p.pic = st.putImage(r.images().get(0));
		if (r.num("sort") == 1) {
			for (Store.Pet other : st.pets) {
				if (other.userId == me.id) other.sort = 0;
			}
			p.sort = 1;
		}
		return PetServer.ok(p.id);
	}

	/** Posts grouped by day, newest first, 10 day-groups a page. */
	private static JsonObject grouped(Req r, List<Store.Status> all) {
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (Store.Status s : all) {
			days.computeIfAbsent(PetServer.day(s.time), k -> new JsonArray()).add(PlazaApi.status(r, s));
		}
		JsonArray a = new JsonArray();
		for (String day : PetServer.page(new ArrayList<String>(days.keySet()), r.page())) {
			a.add(PetServer.obj("date", day, "items", days.get(day)));
		}
		return PetServer.ok(a);
	}

	private static JsonObject myMoments(Req r) throws Fail {
		long me = r.me().id, petId = r.num("id");
		return grouped(r, PlazaApi.newest(r.store, s -> s.petId != 0 && (petId != 0 ? s.petId == petId
				: r.store.pet(s.petId) != null && r.store.pet(s.petId).userId == me)));
	}

	private static JsonObject userMoments(Req r) {
		long userId = r.num("userInfoId"), petId = r.num("id");
		return grouped(r, PlazaApi.newest(r.store, s -> s.userId == userId && (petId == 0 || s.petId == petId)));
	}

	/** With userInfoId (a visitor's nest): grouped moments; else the flat list of a user's posts. */
	private static JsonObject userRelease(Req r) throws Fail {
		if (r.has("userInfoId")) return userMoments(r);
		long userId = r.num("userId") != 0 ? r.num("userId") : r.me().id;
		int type = (int) r.num("type");
		return PlazaApi.statusPage(r, PlazaApi.newest(r.store, s -> s.userId == userId && (type == 0 || s.type == type)));
	}

	private static JsonObject userCollect(Req r) throws Fail {
		long userId = r.num("userId") != 0 ? r.num("userId") : r.me().id;
		int type = (int) r.num("type");
		List<Store.Status> all = new ArrayList<Store.Status>();
		for (Store.Mark m : r.store.collects) {
			Store.Status s = r.store.status(m.statusId);
			if (m.userId == userId && s != null && (type == 0 || s.type == type)) all.add(0, s);
		}
		return PlazaApi.statusPage(r, all);
	}

	private static JsonObject latestPictures(Req r) {
		long petId = r.num("petId");
		List<Store.Status> moments = PlazaApi.newest(r.store, s -> s.petId == petId);
		JsonArray a = new JsonArray();
		for (Store.Status s : moments) {
			for (String pic : s.pics) a.add(PetServer.obj("id", s.id, "url", pic));
		}
		return PetServer.ok(a, moments.size());
	}

	private static JsonObject familyTree(Req r) throws Fail {
		if (r.store.pet(r.num("petId")) == null) throw new Fail("pet_null_fail", "该宠物不存在");
		return PetServer.ok(PetServer.obj("spouses", new JsonArray(), "zaizais", new JsonArray()));
	}

	private static JsonObject follow(Req r) throws Fail {
		Store.User me = r.me();
		Store.User friend = r.store.user(r.num("friendUserInfo"));
		if (friend == null) throw new Fail("user_null", "该用户不存在");
		if (friend == me) throw new Fail("focus_self", "不能关注自己");
		if (r.store.follow(me.id, friend.id) == null) {
			Store.Follow f = new Store.Follow();
			f.id = r.store.newId();
			f.userId = me.id;
			f.friendUserId = friend.id;
			r.store.follows.add(f);
			MessageApi.notify(r, friend.id, 4, 0, "关注了你的窝 \"{" + me.nickName + "}");
		}
		return PetServer.ok(null);
	}

	private static JsonObject unfollow(Req r) throws Fail {
		Store.User me = r.me();
		Store.Follow f = r.store.follow(me.id, r.num("frendUserId"));
		if (f == null) throw new Fail("focus_null", "没有关注该用户");
		r.store.follows.remove(f);
		return PetServer.ok(null);
	}

	private static JsonObject isFriend(Req r) throws Fail {
		r.me();
		return PetServer.ok(follows(r, r.num("id")));
	}

	private static JsonObject followList(Req r, boolean following) throws Fail {
		Store.User me = r.me();
		Store st = r.store;
		List<Store.Follow> all = new ArrayList<Store.Follow>();
		for (Store.Follow f : st.follows) {
			if ((following ? f.userId : f.friendUserId) == me.id) all.add(0, f);
		}
		JsonArray a = new JsonArray();
		for (Store.Follow f : PetServer.page(all, r.page())) {
			Store.User u = st.user(f.userId), friend = st.user(f.friendUserId);
			Store.User shown = following ? friend : u;
			List<String> pics = new ArrayList<String>();
			for (Store.Pet p : st.petsOf(shown.id)) {
				if (p.pic != null) pics.add(p.pic);
			}
			a.add(PetServer.obj("id", f.id, "userInfoId", u.id, "loginName", u.nickName, "loginIconUrl", u.icon,
					"loginUserSex", u.sex, "friendUserInfoId", friend.id, "friendLoginName", friend.nickName,
					"friendUserSex", friend.sex, "friendLoginIconUrl", friend.icon,
					"address", st.areaName(shown.areaCodeRoot) + st.areaName(shown.areaCode),
					"createTime", PetServer.dateTime(f.createTime), "modifyTime", PetServer.dateTime(f.modifyTime),
					"petPics", pics));
		}
		return PetServer.ok(a, all.size());
	}

	private static JsonObject deleteFollow(Req r) throws Fail {
		Store.User me = r.me();
		long id = r.num("frendId");
		if (!r.store.follows.removeIf(f -> f.id == id && f.userId == me.id)) throw new Fail("focus_null", "没有关注该用户");
		return PetServer.ok(null);
	}

	private static JsonObject searchPets(Req r) throws Fail {
		String[] keys = { "petTypeCodeRoot", "petTypeCode", "cityCodeRoot", "cityCode", "petStatus" };
		String name = PetServer.trimmed(r.str("name"));
		boolean any = name != null && !name.isEmpty();
		for (String key : keys) any |= r.num(key) != 0;
		if (!any) throw new Fail("pet_name_error", "请输入宠物名字或选择条件");
		Store st = r.store;
		List<Store.Pet> all = new ArrayList<Store.Pet>();
		for (Store.Pet p : st.pets) {
			long[] values = { p.petTypeCodeRoot, p.petTypeCode, p.cityCodeRoot, p.cityCode, p.state };
			boolean match = name == null || p.name.toLowerCase().contains(name.toLowerCase());
			for (int i = 0; i < keys.length; i++) match &= r.num(keys[i]) == 0 || r.num(keys[i]) == values[i];
			if (match) all.add(0, p);
		}
		JsonArray a = new JsonArray();
		for (Store.Pet p : PetServer.page(all, r.page())) {
			Store.User owner = st.user(p.userId);
			a.add(PetServer.obj("petId", p.id, "name", p.name, "address", p.address, "userInfoId", p.userId,
					"petPic", p.pic, "cityName", st.areaName(p.cityCode), "typeRootName", st.petTypeName(p.petTypeCodeRoot),
					"provinceName", st.areaName(p.cityCodeRoot), "typeName", st.petTypeName(p.petTypeCode), "sex", p.sex,
					"isMy", r.user != null && r.user.id == p.userId, "isRelation", follows(r, p.userId),
					"petStatus", p.state, "userNick", owner == null ? "" : owner.nickName));
		}
		return PetServer.ok(PetServer.obj("petInfoList", a, "totalCount", all.size()));
	}
}
