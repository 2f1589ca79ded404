/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file answers the plaza paths: the post lists and searches, a post's
 * detail, new photo posts, questions and adoption posts (with uploaded pictures), deleting a
 * post, likes and favourites (toggled per user), shares, comments and replies, and feedback or
 * reports. It also builds the post object that every list shares, and a post's share page.
 */
package petserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import petserver.PetServer.Api;
import petserver.PetServer.Fail;
import petserver.PetServer.Req;

class PlazaApi {

	/** The platform each share type code names, as a share record sends the code. */
	private static final Map<String, String> PLATFORMS = Map.of("1", "腾讯微博", "2", "QQ空间", "3", "新浪微博", "4", "豆瓣",
			"5", "微信朋友圈");

	static void register(Map<String, Api> routes) {
		routes.put("plaza/list", PlazaApi::list);
		routes.put("plaza/detail", PlazaApi::detail);
		routes.put("plaza/saveRelease", r -> create(r, 1));
		routes.put("plaza/saveQuiz", r -> create(r, 4));
		routes.put("plaza/saveAdopt", r -> create(r, 3));
		routes.put("plaza/del", PlazaApi::delete);
		routes.put("plaza/savehot", r -> toggle(r, r.store.likes, 3, "赞了你的动态 \"{%s}"));
		routes.put("plaza/saveCollect", r -> toggle(r, r.store.collects, 9, "收藏了你的动态 \"{%s}"));
		routes.put("plaza/saveshare", PlazaApi::share);
		routes.put("plaza/hotlist", PlazaApi::hotList);
		routes.put("plaza/sharelist", PlazaApi::shareList);
		routes.put("plaza/reviewList", PlazaApi::commentList);
		routes.put("plaza/saveReview", PlazaApi::comment);
		routes.put("opinion", PlazaApi::opinion);
		routes.put("plaza/searchReleaseList", r -> search(r, 1));
		routes.put("plaza/searchQuizList", r -> search(r, 4));
		routes.put("plaza/searchAdoptList", PlazaApi::searchAdopt);
	}

	/** The post object (STATUS) as the viewer sees it. */
	static JsonObject status(Req r, Store.Status s) {
		Store st = r.store;
		Store.User author = st.user(s.userId);
		Store.Pet pet = s.petId == 0 ? null : st.pet(s.petId);
		Store.User viewer = r.user;
		return PetServer.obj("id", s.id, "content", s.content, "nickName", author == null ? "" : author.nickName,
				"userInfoId", s.userId, "createTime", PetServer.dateTime(s.time), "contentSource", s.contentSource,
				"device", s.device, "dynamicType", s.type, "petId", pet == null ? null : pet.id,
				"petName", pet == null ? null : pet.name, "petPic", pet == null ? null : pet.pic,
				"userPic", author == null ? null : author.icon, "contentUrl", r.base() + "/share/" + s.id,
				"isHot", viewer != null && st.mark(st.likes, s.id, viewer.id) != null,
				"isCollect", viewer != null && st.mark(st.collects, s.id, viewer.id) != null,
				"isAllowHot", viewer != null, "isMy", viewer != null && viewer.id == s.userId, "picInfos", s.pics,
				"dynamicHots", st.count(st.likes, s.id), "reviewCount", st.commentCount(s.id),
				"shareCount", st.shareCount(s.id));
	}

	static JsonArray statuses(Req r, List<Store.Status> list) {
		JsonArray a = new JsonArray();
		for (Store.Status s : list) a.add(status(r, s));
		return a;
	}

	/** Posts passing the filter, newest first. */
	static List<Store.Status> newest(Store store, java.util.function.Predicate<Store.Status> filter) {
		List<Store.Status> out = new ArrayList<Store.Status>();
		for (Store.Status s : store.statuses) {
			if (filter.test(s)) out.add(s);
		}
		out.sort(Comparator.comparingLong((Store.Status s) -> s.time).thenComparingLong(s -> s.id).reversed());
		return out;
	}

	/** A flat post list page with totalCount. */
	static JsonObject statusPage(Req r, List<Store.Status> all) {
		return PetServer.ok(statuses(r, PetServer.page(all, r.page())), all.size());
	}

	private static Store.Status statusParam(Req r) throws Fail {
		Store.Status s = r.store.status(r.num("dynamicId", "id"));
		if (s == null) throw new Fail("dynamic_null_fail", "该动态不存在");
		return s;
	}

	static String snippet(Store.Status s) {
		String text = s.type == 3 ? s.adopt.getOrDefault("remarks", "") : s.content;
		return text.length() > 20 ? text.substring(0, 20) : text;
	}

	private static JsonObject list(Req r) {
		int type = (int) r.num("type");
		return statusPage(r, newest(r.store, s -> type == 0 || s.type == type));
	}

	private static JsonObject detail(Req r) throws Fail {
		return PetServer.ok(status(r, statusParam(r)));
	}

	private static JsonObject create(Req r, int type) throws Fail {
		Store.User me = r.me();
		Store st = r.store;
		Store.Status s = new Store.Status();
		s.userId = me.id;
		s.type = type;
		String content = PetServer.trimmed(r.str("content"));
		List<byte[]> photos = r.images();
		if (photos.size() > 9) throw new Fail("pic_count_error", "最多上传9张图片");
		if (type == 1) {
			Store.Pet pet = st.pet(r.num("petId"));
			if (pet == null || pet.userId != me.id) throw new Fail("pet_null_fail", "请选择宠物");
			s.petId = pet.id;
		}
		if (type == 3) {
			long root = r.num("petTypeCodeRoot"), code = r.num("petTypeCode");
			long province = r.num("cityCodeRoot"), city = r.num("cityCode");
			String age = r.str("age"), contact = r.str("contact"), remarks = r.str("remarks");
			if (root == 0 || city == 0 || age == null || contact == null || remarks == null) {
				throw new Fail("adopt_param_error", "请填写完整的领养信息");
			}
			String rootName = r.str("petTypeRootName"), typeName = r.str("petTypeName"), address = r.str("address");
			s.adopt.put("petTypeRootName", rootName != null ? rootName : st.petTypeName(root));
			s.adopt.put("petTypeName", typeName != null ? typeName : st.petTypeName(code));
			s.adopt.put("petTypeCodeRoot", String.valueOf(root));
			s.adopt.put("petTypeCode", String.valueOf(code));
			s.adopt.put("cityCodeRoot", String.valueOf(province));
			s.adopt.put("cityCode", String.valueOf(city));
			s.adopt.put("address", address != null ? address : st.areaName(province) + st.areaName(city));
			long sterilization = r.num("sterilization");
			s.adopt.put("sterilization", String.valueOf(sterilization <= 0 ? 3 : sterilization));
			s.adopt.put("sex", String.valueOf(r.num("sex")));
			s.adopt.put("age", age);
			s.adopt.put("remarks", remarks);
			s.adopt.put("contact", contact);
			content = PetServer.toJson(s.adopt);
		} else if (content == null && photos.isEmpty()) {
			throw new Fail("content_null_fail", "请输入内容或添加图片");
		}
		s.content = content == null ? "" : content;
		for (byte[] photo : photos) s.pics.add(st.putImage(photo));
		s.device = r.str("device");
		if (s.device == null) s.device = r.exchange.getRequestHeaders().getFirst("User-Agent");
		s.contentSource = r.str("contentSource");
		s.id = st.newId();
		st.statuses.add(s);
		JsonObject answer = PetServer.ok(r.base() + "/share/" + s.id);
		answer.addProperty("id", s.id);
		return answer;
	}

	private static JsonObject delete(Req r) throws Fail {
		Store.User me = r.me();
		Store.Status s = statusParam(r);
		if (s.userId != me.id) throw new Fail("no_permission", "只能删除自己的动态");
		Store st = r.store;
		st.statuses.remove(s);
		st.likes.removeIf(m -> m.statusId == s.id);
		st.collects.removeIf(m -> m.statusId == s.id);
		st.shares.removeIf(m -> m.statusId == s.id);
		st.comments.removeIf(c -> c.statusId == s.id);
		st.messages.removeIf(m -> m.tab == 1 && m.type != 4 && m.refId == s.id);
		return PetServer.ok(null);
	}

	/** Like or favourite: set when absent, removed when present; tells the author when set. */
	private static JsonObject toggle(Req r, List<Store.Mark> marks, int messageType, String text) throws Fail {
		Store.User me = r.me();
		Store.Status s = statusParam(r);
		Store.Mark m = r.store.mark(marks, s.id, me.id);
		if (m != null) {
			marks.remove(m);
		} else {
			m = new Store.Mark();
			m.id = r.store.newId();
			m.statusId = s.id;
			m.userId = me.id;
			marks.add(m);
			MessageApi.notify(r, s.userId, messageType, s.id, String.format(text, snippet(s)));
		}
		return PetServer.ok(null);
	}

	private static JsonObject share(Req r) throws Fail {
		Store.User me = r.me();
		Store.Status s = statusParam(r);
		List<String> types = r.list("shareTypes");
		if (types.isEmpty()) types.add("");
		for (String type : types) {
			Store.Share sh = new Store.Share();
			sh.id = r.store.newId();
			sh.statusId = s.id;
			sh.userId = me.id;
			sh.type = type;
			r.store.shares.add(sh);
		}
		MessageApi.notify(r, s.userId, 9, s.id, "分享了你的动态 \"{" + snippet(s) + "}");
		return PetServer.ok(null);
	}

	private static JsonObject hotList(Req r) throws Fail {
		Store.Status s = statusParam(r);
		List<Store.Mark> all = new ArrayList<Store.Mark>();
		for (Store.Mark m : r.store.likes) {
			if (m.statusId == s.id) all.add(0, m);
		}
		JsonArray a = new JsonArray();
		for (Store.Mark m : PetServer.page(all, r.page())) {
			Store.User u = r.store.user(m.userId);
			a.add(PetServer.obj("id", m.id, "dynamicId", s.id, "userId", m.userId, "nickName", u == null ? "" : u.nickName,
					"userPic", u == null ? null : u.icon, "createTime", PetServer.dateTime(m.time)));
		}
		return PetServer.ok(a, all.size());
	}

	private static JsonObject shareList(Req r) throws Fail {
		Store.Status s = statusParam(r);
		List<Store.Share> all = new ArrayList<Store.Share>();
		for (Store.Share sh : r.store.shares) {
			if (sh.statusId == s.id) all.add(0, sh);
		}
		JsonArray a = new JsonArray();
		// ShareListParser reads no totalCount, so the client never asks for page 2: all on page 1.
		if (r.page() == 1) {
			for (Store.Share sh : all) {
				Store.User u = r.store.user(sh.userId);
				a.add(PetServer.obj("id", sh.id, "userId", sh.userId, "nickName", u == null ? "" : u.nickName,
						"userPic", u == null ? null : u.icon, "content", PLATFORMS.getOrDefault(sh.type, ""), "createTime", PetServer.dateTime(sh.time)));
			}
		}
		return PetServer.ok(a, all.size());
	}

	private static JsonObject commentList(Req r) throws Fail {
		Store.Status s = statusParam(r);
		List<Store.Comment> top = new ArrayList<Store.Comment>();
		for (Store.Comment c : r.store.comments) {
			if (c.statusId == s.id && c.parentId == 0) top.add(0, c);
		}
		JsonArray a = new JsonArray();
		for (Store.Comment c : PetServer.page(top, r.page())) {
			Store.User u = r.store.user(c.userId);
			JsonArray replies = new JsonArray();
			for (Store.Comment reply : r.store.comments) {
				if (reply.parentId != c.id) continue;
				Store.User ru = r.store.user(reply.userId);
				replies.add(PetServer.obj("id", reply.id, "userPic", ru == null ? null : ru.icon,
						"nickName", ru == null ? "" : ru.nickName, "content", reply.content,
						"createTime", PetServer.dateTime(reply.time)));
			}
			a.add(PetServer.obj("id", c.id, "userId", c.userId, "nickName", u == null ? "" : u.nickName,
					"userPic", u == null ? null : u.icon, "content", c.content, "createTime", PetServer.dateTime(c.time),
					"reviewList", replies));
		}
		return PetServer.ok(a, top.size());
	}

	private static JsonObject comment(Req r) throws Fail {
		Store.User me = r.me();
		Store.Status s = statusParam(r);
		String content = PetServer.trimmed(r.str("content"));
		if (content == null) throw new Fail("content_null_fail", "请输入评论内容");
		if (content.length() > 200) throw new Fail("content_length_error", "评论不能超过200字");
		long parentId = r.num("commentId");
		Store.Comment parent = parentId == 0 ? null : r.store.comment(parentId);
		if (parentId != 0 && (parent == null || parent.statusId != s.id)) throw new Fail("review_null_fail", "该评论不存在");
		Store.Comment c = new Store.Comment();
		c.id = r.store.newId();
		c.statusId = s.id;
		c.userId = me.id;
		c.parentId = parent == null ? 0 : parent.parentId != 0 ? parent.parentId : parent.id;
		c.content = content;
		r.store.comments.add(c);
		if (parent == null) {
			MessageApi.notify(r, s.userId, 1, s.id, "评论了你的动态 \"{" + content + "}");
		} else {
			MessageApi.notify(r, parent.userId, 2, s.id, "回复了你的评论 \"{" + content + "}");
		}
		return PetServer.ok(null);
	}

	private static JsonObject opinion(Req r) throws Fail {
		Store.User me = r.me();
		String opinion = PetServer.trimmed(r.str("opinion"));
		long remark = r.num("remark");
		if (opinion == null) throw new Fail("opinion_null_fail", "请输入内容");
		if (remark == 0 && (opinion.length() < 3 || opinion.length() > 400)) throw new Fail("opinion_length_error", "内容长度为3-400字");
		if (remark != 0 && r.store.status(remark) == null) throw new Fail("dynamic_null_fail", "该动态不存在");
		Store.Report rep = new Store.Report();
		rep.id = r.store.newId();
		rep.userId = me.id;
		rep.opinion = opinion;
		rep.remark = remark;
		r.store.reports.add(rep);
		return PetServer.ok(null);
	}

	private static JsonObject search(Req r, int type) {
		String keyword = r.str("content");
		String k = keyword == null ? "" : keyword.trim().toLowerCase();
		return statusPage(r, newest(r.store, s -> s.type == type && s.content.toLowerCase().contains(k)));
	}

	private static JsonObject searchAdopt(Req r) {
		String[] keys = { "petTypeCodeRoot", "petTypeCode", "cityCodeRoot", "cityCode", "sex" };
		return statusPage(r, newest(r.store, s -> {
			if (s.type != 3) return false;
			for (String key : keys) {
				if (r.has(key) && !String.valueOf(r.num(key)).equals(s.adopt.get(key))) return false;
			}
			return true;
		}));
	}

	/** The page a post's share link (contentUrl) opens. */
	static String sharePage(Req r) {
		long id;
		try {
			id = Long.parseLong(r.path.substring("share/".length()));
		} catch (NumberFormatException e) {
			id = 0;
		}
		Store.Status s = r.store.status(id);
		if (s == null) return "<html><body>not found</body></html>";
		Store.User u = r.store.user(s.userId);
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>");
		b.append(escape(u == null ? "" : u.nickName)).append("</p><p>").append(escape(s.type == 3 ? snippet(s) : s.content)).append("</p>");
		for (String pic : s.pics) b.append("<img src=\"").append(r.base()).append("/pic/").append(escape(pic)).append("\"/>");
		return b.append("</body></html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
