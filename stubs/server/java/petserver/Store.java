/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file holds the server's in-memory data: users, sessions, pets, posts and
 * what users did with them, messages, mail, uploaded images and the reference rows it is seeded
 * with. Tests put data in and read it back through PetServer.store(); every method here is
 * synchronized on the store, and the server handles each request while holding the same lock.
 */
package petserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Store {

	public static class User {
		public long id;
		public String loginName = "";
		public String pwdMd5;
		public String phone = "";
		public String email = "";
		public String nickName = "";
		public int sex = 1;
		public String birthday;
		public long areaCodeRoot;
		public long areaCode;
		public String icon;
		public String userSign;
		public int unionType;
		public String unionUid;
		public String cookie;
	}

	public static class Pet {
		public long id;
		public long userId;
		public String name;
		public int sex = 1;
		public long petTypeCode;
		public long petTypeCodeRoot;
		public long state = 1;
		public long cityCodeRoot;
		public long cityCode;
		public String birthday;
		public String skill = "";
		public int intimacy;
		public String address = "";
		public String pic;
		public int sort;
	}

	public static class Status {
		public long id;
		public long userId;
		public long petId;
		public int type = 1;
		public String content = "";
		public List<String> pics = new ArrayList<String>();
		public long time = System.currentTimeMillis();
		public String device;
		public String contentSource;
		/** Adoption details for type 3; content holds them as JSON. */
		public Map<String, String> adopt = new LinkedHashMap<String, String>();
	}

	/** A like (savehot) or a favourite (saveCollect) of one user on one post. */
	public static class Mark {
		public long id;
		public long statusId;
		public long userId;
		public long time = System.currentTimeMillis();
	}

	public static class Share {
		public long id;
		public long statusId;
		public long userId;
		public String type = "";
		public long time = System.currentTimeMillis();
	}

	public static class Comment {
		public long id;
		public long statusId;
		public long userId;
		/** 0 for a comment on the post, else the id of the comment replied to. */
		public long parentId;
		public String content;
		public long time = System.currentTimeMillis();
	}

	public static class Follow {
		public long id;
		public long userId;
		public long friendUserId;
		public long createTime = System.currentTimeMillis();
		public long modifyTime = createTime;
	}

	public static class Message {
		public long id;
		public long ownerId;
		/** 1 interactions, 2 mail notices, 3 system. */
		public int tab;
		public int type;
		public long refId;
		public long rootId;
		/** The other party: who acted, or whom the mail thread is with. */
		public long targetUserId;
		public String content = "";
		public int status = 1;
		public long time = System.currentTimeMillis();
		public long modifyTime = time;
	}

	public static class Mail {
		public long id;
		public long rootId;
		public long fromId;
		public long toId;
		public String content;
		public int status = 1;
		public long time = System.currentTimeMillis();
		public Set<Long> hiddenFor = new HashSet<Long>();
	}

	/** Feedback (remark 0) or a report on a post (remark = post id). */
	public static class Report {
		public long id;
		public long userId;
		public String opinion;
		public long remark;
		public long time = System.currentTimeMillis();
	}

	/** A province with its cities, or a pet class with its types. */
	public static class Code {
		public long code;
		public String name;
		public String pinyin;
		public List<Code> items = new ArrayList<Code>();

		public Code(long code, String name, String pinyin) {
			this.code = code;
			this.name = name;
			this.pinyin = pinyin;
		}

		public Code add(long code, String name, String pinyin) {
			items.add(new Code(code, name, pinyin));
			return this;
		}
	}

	public static class Product {
		public long skuid;
		public String image;
		public String productName;
		public String firstCatName;
		public String secondCatName;
		public String thirdCatName;
		public double marketPrice;
		public double jdPrice;
		public int sort;
		public long startTime;
		public long endTime;
	}

	public static class Active {
		public String name;
		public String image;
		public long startTime;
		public long endTime;
		public String url;
	}

	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;

	public final List<User> users = new ArrayList<User>();
	public final Map<String, Long> tokens = new HashMap<String, Long>();
	public final Map<String, Long> shopTokens = new HashMap<String, Long>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<Pet> pets = new ArrayList<Pet>();
	public final List<Status> statuses = new ArrayList<Status>();
	public final List<Mark> likes = new ArrayList<Mark>();
	public final List<Mark> collects = new ArrayList<Mark>();
	public final List<Share> shares = new ArrayList<Share>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Report> reports = new ArrayList<Report>();
	/** Stored files (uploaded images, seeded pictures) by name. */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	public final List<Code> areas = new ArrayList<Code>();
	public final List<Code> petClasses = new ArrayList<Code>();
	public final Map<Long, String> petStates = new LinkedHashMap<Long, String>();
	public final List<Product> products = new ArrayList<Product>();
	public final List<Active> actives = new ArrayList<Active>();
	public String latestVersion = "1.0";
	public String versionMessage = "";
	public boolean forceUpdate;

	public Store() {
		areas.add(new Code(1, "北京", "beijing").add(101, "东城", "dongcheng").add(102, "海淀", "haidian"));
		areas.add(new Code(2, "上海", "shanghai").add(201, "黄浦", "huangpu").add(202, "浦东", "pudong"));
		areas.add(new Code(3, "广东", "guangdong").add(301, "广州", "guangzhou").add(302, "深圳", "shenzhen"));
		areas.add(new Code(4, "浙江", "zhejiang").add(401, "杭州", "hangzhou").add(402, "宁波", "ningbo"));
		petClasses.add(new Code(1, "狗", "gou").add(11, "金毛", "jinmao").add(12, "泰迪", "taidi"));
		petClasses.add(new Code(2, "猫", "mao").add(21, "英短", "yingduan").add(22, "布偶", "buou"));
		petClasses.add(new Code(3, "兔", "tu").add(31, "垂耳兔", "chuiertu"));
		petClasses.add(new Code(4, "鼠", "shu").add(41, "仓鼠", "cangshu"));
		petClasses.add(new Code(5, "鱼", "yu").add(51, "金鱼", "jinyu"));
		petClasses.add(new Code(6, "鸟", "niao").add(61, "鹦鹉", "yingwu"));
		petClasses.add(new Code(7, "其他", "qita").add(71, "其他", "qita"));
		petStates.put(1L, "普通");
		petStates.put(2L, "求配对");
		petStates.put(3L, "求领养");
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		addProduct(1001, "宠物狗粮 2kg", "宠物生活", "宠物主粮", "狗粮", 99, 79, now - day, now + 2 * day, Color.ORANGE);
		addProduct(1002, "猫砂 10L", "宠物生活", "宠物日用", "猫砂", 59, 39, now - day, now + day, Color.GREEN);
		addProduct(1003, "宠物玩具球", "宠物生活", "宠物玩具", "玩具", 29, 19, now + day, now + 3 * day, Color.BLUE);
		addActive("萌宠摄影大赛", now - day, now + 7 * day, "http://m.shop.example/active/1.html", Color.PINK);
		addActive("领养日", now + 2 * day, now + 9 * day, "http://m.shop.example/active/2.html", Color.CYAN);
	}

	public synchronized long newId() {
		return nextId++;
	}

	public synchronized String newKey() {
		return new BigInteger(128, random).toString(16);
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized User addUser(String loginName, String password, String phone, String nickName) {
		User u = new User();
		u.id = newId();
		u.loginName = loginName == null ? "" : loginName;
		u.pwdMd5 = password == null ? null : md5(password);
		u.phone = phone == null ? "" : phone;
		u.nickName = nickName == null ? "" : nickName;
		u.userSign = newKey();
		u.cookie = "pet_key=" + newKey();
		users.add(u);
		return u;
	}

	/** Issues a new session token for the user. */
	public synchronized String signIn(User u) {
		String token = newKey();
		tokens.put(token, u.id);
		return token;
	}

	public synchronized User user(long id) {
		for (User u : users) {
			if (u.id == id) return u;
		}
		return null;
	}

	public synchronized User userByToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	public synchronized User userByName(String name) {
		for (User u : users) {
			if (name.equalsIgnoreCase(u.loginName) || name.equals(u.phone)) return u;
		}
		return null;
	}

	/** The user whose app cookie is the header or one of its "a=b" parts. */
	public synchronized User userByCookie(String header) {
		if (header == null) return null;
		for (User u : users) {
			for (String part : header.split(";")) {
				if (part.trim().equals(u.cookie)) return u;
			}
		}
		return null;
	}

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized Pet pet(long id) {
		for (Pet p : pets) {
			if (p.id == id) return p;
		}
		return null;
	}

	public synchronized List<Pet> petsOf(long userId) {
		List<Pet> out = new ArrayList<Pet>();
		for (Pet p : pets) {
			if (p.userId == userId) out.add(p.sort == 1 ? 0 : out.size(), p);
		}
		return out;
	}

	public synchronized Status status(long id) {
		for (Status s : statuses) {
			if (s.id == id) return s;
		}
		return null;
	}

	public synchronized Mark mark(List<Mark> list, long statusId, long userId) {
		for (Mark m : list) {
			if (m.statusId == statusId && m.userId == userId) return m;
		}
		return null;
	}

	public synchronized int count(List<Mark> list, long statusId) {
		int n = 0;
		for (Mark m : list) {
			if (m.statusId == statusId) n++;
		}
		return n;
	}

	public synchronized int shareCount(long statusId) {
		int n = 0;
		for (Share s : shares) {
			if (s.statusId == statusId) n++;
		}
		return n;
	}

	public synchronized int commentCount(long statusId) {
		int n = 0;
		for (Comment c : comments) {
			if (c.statusId == statusId) n++;
		}
		return n;
	}

	public synchronized Comment comment(long id) {
		for (Comment c : comments) {
			if (c.id == id) return c;
		}
		return null;
	}

	public synchronized Follow follow(long userId, long friendUserId) {
		for (Follow f : follows) {
			if (f.userId == userId && f.friendUserId == friendUserId) return f;
		}
		return null;
	}

	/** Adds a message to the owner's list; tab 1 interactions, 2 mail notices, 3 system. */
	public synchronized Message addMessage(long ownerId, int tab, int type, long refId, long targetUserId, String content) {
		Message m = new Message();
		m.id = newId();
		m.ownerId = ownerId;
		m.tab = tab;
		m.type = type;
		m.refId = refId;
		m.targetUserId = targetUserId;
		m.content = content;
		messages.add(m);
		return m;
	}

	public synchronized List<Report> reports() {
		return new ArrayList<Report>(reports);
	}

	public synchronized String areaName(long code) {
		for (Code p : areas) {
			if (p.code == code) return p.name;
			for (Code c : p.items) {
				if (c.code == code) return c.name;
			}
		}
		return "";
	}

	public synchronized String petTypeName(long code) {
		for (Code p : petClasses) {
			if (p.code == code) return p.name;
			for (Code c : p.items) {
				if (c.code == code) return c.name;
			}
		}
		return "";
	}

	/** Stores a file and returns its name ("up/&lt;id&gt;.&lt;ext&gt;"). */
	public synchronized String putImage(byte[] data) {
		boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
		String name = "up/" + newId() + (png ? ".png" : ".jpg");
		images.put(name, data);
		return name;
	}

	private String solidImage(Color color) {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return putImage(out.toByteArray());
	}

	public synchronized Product addProduct(long skuid, String name, String cat1, String cat2, String cat3,
			double marketPrice, double jdPrice, long start, long end, Color color) {
		Product p = new Product();
		p.skuid = skuid;
		p.productName = name;
		p.firstCatName = cat1;
		p.secondCatName = cat2;
		p.thirdCatName = cat3;
		p.marketPrice = marketPrice;
		p.jdPrice = jdPrice;
		p.sort = products.size() + 1;
		p.startTime = start;
		p.endTime = end;
		p.image = solidImage(color);
		products.add(p);
		return p;
	}

	public synchronized Active addActive(String name, long start, long end, String url, Color color) {
		Active a = new Active();
		a.name = name;
		a.startTime = start;
		a.endTime = end;
		a.url = url;
		a.image = solidImage(color);
		actives.add(a);
		return a;
	}

	/** Sets the version the server holds as the latest, as version/validateVersion compares. */
	public synchronized void setLatestVersion(String version, String message, boolean force) {
		latestVersion = version;
		versionMessage = message;
		forceUpdate = force;
	}
}
