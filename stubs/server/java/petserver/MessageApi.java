/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file answers the message paths: the three message tabs (interactions that
 * arise from comments, replies, likes, favourites, shares and follows; mail notices; system
 * messages, which tests add through Store.addMessage), unread counts, marking read, deleting,
 * and private mail between two users.
 */
package petserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import petserver.PetServer.Api;
import petserver.PetServer.Fail;
import petserver.PetServer.Req;

class MessageApi {

	static void register(Map<String, Api> routes) {
		routes.put("message/userMessage", MessageApi::messages);
		routes.put("message/userUnreadMessage", MessageApi::unread);
		routes.put("message/setHaveRead", MessageApi::setRead);
		routes.put("message/del", MessageApi::delete);
		routes.put("message/batchDel", MessageApi::deleteTab);
		routes.put("message/selectPetMailList", MessageApi::mailList);
		routes.put("message/insertMailGroup", r -> sendMail(r, r.store.user(r.num("targetUserId"))));
		routes.put("message/insertMail", MessageApi::replyMail);
		routes.put("message/emptyMail", MessageApi::emptyMail);
		routes.put("userInfo/userMessages", MessageApi::allMessages);
	}

	/** Tells a user (tab 1) what the viewer did; nothing when it is the viewer's own post. */
	static void notify(Req r, long ownerId, int type, long refId, String content) {
		if (r.user != null && ownerId != r.user.id) r.store.addMessage(ownerId, 1, type, refId, r.user.id, content);
	}

	static JsonObject message(Req r, Store.Message m) {
		Store.User other = r.store.user(m.targetUserId);
		return PetServer.obj("id", m.id, "messageRootId", m.rootId, "refId", m.refId, "userPic", other == null ? null : other.icon,
				"userId", m.ownerId, "targetUserId", m.targetUserId, "nickName", other == null ? "系统消息" : other.nickName,
				"content", m.content, "messageType", m.type, "messageStatus", m.status,
				"createTime", PetServer.dateTime(m.time), "modifyTime", PetServer.dateTime(m.modifyTime));
	}

	private static JsonArray tab(Req r, long ownerId, int tab) {
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : r.store.messages) {
			if (m.ownerId == ownerId && m.tab == tab) list.add(m);
		}
		list.sort((a, b) -> Long.compare(b.modifyTime, a.modifyTime) != 0 ? Long.compare(b.modifyTime, a.modifyTime) : Long.compare(b.id, a.id));
		JsonArray a = new JsonArray();
		for (Store.Message m : list) a.add(message(r, m));
		return a;
	}

	private static JsonObject messages(Req r) throws Fail {
		return PetServer.ok(tab(r, r.me().id, (int) r.num("type")));
	}

	private static JsonObject allMessages(Req r) throws Fail {
		long me = r.me().id;
		return PetServer.ok(PetServer.obj("user", tab(r, me, 1), "email", tab(r, me, 2), "sys", tab(r, me, 3)));
	}

	private static JsonObject unread(Req r) throws Fail {
		long me = r.me().id;
		int[] counts = new int[4];
		for (Store.Message m : r.store.messages) {
			if (m.ownerId == me && m.status == 1 && m.tab >= 1 && m.tab <= 3) counts[m.tab]++;
		}
		return PetServer.ok(PetServer.obj("userCount", counts[1], "mailCount", counts[2], "sysCount", counts[3]));
	}

	private static Store.Message own(Req r) throws Fail {
		long me = r.me().id, id = r.num("messageId");
		for (Store.Message m : r.store.messages) {
			if (m.id == id && m.ownerId == me) return m;
		}
		throw new Fail("message_null", "该消息不存在");
	}

	private static JsonObject setRead(Req r) throws Fail {
		own(r).status = 2;
		return PetServer.ok(null);
	}

	private static JsonObject delete(Req r) throws Fail {
		r.store.messages.remove(own(r));
		return PetServer.ok(null);
	}

	private static JsonObject deleteTab(Req r) throws Fail {
		long me = r.me().id;
		int tab = (int) r.num("type");
		r.store.messages.removeIf(m -> m.ownerId == me && m.tab == tab);
		return PetServer.ok(null);
	}

	private static boolean between(Store.Mail m, long a, long b) {
		return (m.fromId == a && m.toId == b) || (m.fromId == b && m.toId == a);
	}

	private static JsonObject mailList(Req r) throws Fail {
		Store.User me = r.me();
		long other = r.num("targetUserId");
		JsonArray a = new JsonArray();
		for (Store.Mail m : r.store.mails) {
			if (!between(m, me.id, other) || m.hiddenFor.contains(me.id)) continue;
			if (m.toId == me.id) m.status = 2;
			Store.User from = r.store.user(m.fromId);
			a.add(PetServer.obj("id", m.id, "messageRootId", m.rootId, "userInfoId", m.fromId,
					"userPic", from == null ? null : from.icon, "nickName", from == null ? "" : from.nickName,
					"content", m.content, "messageStatus", m.status, "createTime", PetServer.dateTime(m.time),
					"modifyTime", PetServer.dateTime(m.time)));
		}
		for (Store.Message m : r.store.messages) {
			if (m.ownerId == me.id && m.type == 8 && m.targetUserId == other) m.status = 2;
		}
		return PetServer.ok(a);
	}

	/** Sends mail from the viewer and refreshes the mail notice (type 8) of both sides. */
	private static JsonObject sendMail(Req r, Store.User to) throws Fail {
		Store.User me = r.me();
		String content = PetServer.trimmed(r.str("content"));
		if (to == null) throw new Fail("user_null", "该用户不存在");
		if (to == me) throw new Fail("mail_self", "不能给自己发私信");
		if (content == null) throw new Fail("content_null_fail", "请输入内容");
		Store st = r.store;
		Store.Mail mail = new Store.Mail();
		mail.id = st.newId();
		mail.rootId = mail.id;
		for (Store.Mail m : st.mails) {
			if (between(m, me.id, to.id)) {
				mail.rootId = m.rootId;
				break;
			}
		}
		mail.fromId = me.id;
		mail.toId = to.id;
		mail.content = content;
		st.mails.add(mail);
		notice(st, to.id, me.id, mail, 1);
		notice(st, me.id, to.id, mail, 2);
		return PetServer.ok(null);
	}

	private static void notice(Store st, long ownerId, long otherId, Store.Mail mail, int status) {
		Store.Message n = null;
		for (Store.Message m : st.messages) {
			if (m.ownerId == ownerId && m.type == 8 && m.targetUserId == otherId) n = m;
		}
		if (n == null) n = st.addMessage(ownerId, 2, 8, 0, otherId, mail.content);
		n.rootId = mail.rootId;
		n.content = mail.content;
		n.status = status;
		n.time = mail.time;
		n.modifyTime = mail.time;
	}

	private static JsonObject replyMail(Req r) throws Fail {
		Store.User me = r.me();
		long root = r.num("messageRootId");
		for (Store.Mail m : r.store.mails) {
			if (m.rootId == root && (m.fromId == me.id || m.toId == me.id)) {
				return sendMail(r, r.store.user(m.fromId == me.id ? m.toId : m.fromId));
			}
		}
		throw new Fail("message_null", "该消息不存在");
	}

	private static JsonObject emptyMail(Req r) throws Fail {
		Store.User me = r.me();
		long other = r.num("targetUserId");
		for (Store.Mail m : r.store.mails) {
			if (between(m, me.id, other)) m.hiddenFor.add(me.id);
		}
		r.store.messages.removeIf(m -> m.ownerId == me.id && m.type == 8 && m.targetUserId == other);
		return PetServer.ok(null);
	}
}
