/*
 * Replacement server standing in for the app's backend (which can't be had), for tests and the
 * start command. This file answers the reference paths, all read from the store's seeded rows:
 * areas (provinces with cities), pet classes with types, pet states, promoted products,
 * activities, and the version check against the latest version the store holds.
 */
package petserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import petserver.PetServer.Api;
import petserver.PetServer.Req;

class RefApi {

	static void register(Map<String, Api> routes) {
		routes.put("area", r -> PetServer.ok(codes(r.store.areas)));
		routes.put("type", r -> PetServer.ok(codes(r.store.petClasses)));
		routes.put("petInfo/getPetStatues", RefApi::states);
		routes.put("product/promotionsList", RefApi::products);
		routes.put("active/list", RefApi::actives);
		routes.put("version/validateVersion", RefApi::version);
	}

	private static JsonArray codes(java.util.List<Store.Code> list) {
		JsonArray a = new JsonArray();
		for (Store.Code c : list) {
			JsonObject o = PetServer.obj("code", c.code, "name", c.name, "pinyin", c.pinyin);
			if (!c.items.isEmpty()) o.add("items", codes(c.items));
			a.add(o);
		}
		return a;
	}

	private static JsonObject states(Req r) {
		JsonArray a = new JsonArray();
		for (Map.Entry<Long, String> e : r.store.petStates.entrySet()) a.add(PetServer.obj("value", e.getKey(), "label", e.getValue()));
		return PetServer.ok(a);
	}

	/** Running promotions (hasStarted) and coming ones (notStarted); ended ones are left out. */
	private static JsonObject products(Req r) {
		long now = System.currentTimeMillis();
		JsonArray started = new JsonArray(), coming = new JsonArray();
		for (Store.Product p : r.store.products) {
			if (p.endTime <= now) continue;
			JsonObject o = PetServer.obj("skuid", p.skuid, "thumbnails", r.base() + "/pic/" + p.image,
					"productName", p.productName, "firstCatName", p.firstCatName, "secondCatName", p.secondCatName,
					"thirdCatName", p.thirdCatName, "marketPrice", PetServer.obj("amount", p.marketPrice),
					"jdPrice", PetServer.obj("amount", p.jdPrice), "state", 1, "sort", p.sort,
					"promotionsStartTime", PetServer.dateTime(p.startTime), "promotionsEndTime", PetServer.dateTime(p.endTime),
					"discount", p.marketPrice > 0 ? Math.round(p.jdPrice * 100 / p.marketPrice) : 100);
			(p.startTime <= now ? started : coming).add(o);
		}
		return PetServer.ok(PetServer.obj("hasStarted", started, "notStarted", coming));
	}

	/** Activities not yet ended; state 1 while running, 0 before. */
	private static JsonObject actives(Req r) {
		long now = System.currentTimeMillis();
		JsonArray a = new JsonArray();
		for (Store.Active act : r.store.actives) {
			if (act.endTime <= now) continue;
			a.add(PetServer.obj("name", act.name, "thumbnails", r.base() + "/pic/" + act.image,
					"state", act.startTime <= now ? 1 : 0, "startTime", PetServer.dateTime(act.startTime),
					"endTime", PetServer.dateTime(act.endTime), "activtyUrl", act.url));
		}
		return PetServer.ok(a);
	}

	/** Compares dotted versions number by number: negative when a is older than b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private static long number(String s) {
		String digits = s.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static JsonObject version(Req r) {
		Store st = r.store;
		String client = r.str("clientVersion");
		boolean latest = client != null && compareVersions(client, st.latestVersion) >= 0;
		return PetServer.ok(PetServer.obj("latestVersion", st.latestVersion,
				"downAdr", r.base() + "/download/pet-" + st.latestVersion + ".apk", "msg", st.versionMessage,
				"isLatest", latest, "forceUpdate", !latest && st.forceUpdate));
	}
}
