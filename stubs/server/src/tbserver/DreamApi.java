package tbserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static tbserver.CommunityApi.num;
import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's dream calls: the child's own dreams (made by hand or taken from the
 * square's shared dreams of the seed), their edits and deletion, and
 * exchanging a dream for the child's growth gold, kept as exchange records.
 * Rows of u.list("dreams"): dreamId, childrenId, dreamCategoryId, categoryName, title, description,
 * wishImgFileId, priceValue, createTime. Rows of u.list("exchanges"): consumeId, childrenId, dreamId,
 * title, value, consumeTime ("yyyy-MM-dd HH:mm").
 */
final class DreamApi {

	static void install(TbServer s) {
		s.api("getDreamListByUser", q -> {
			TbServer.User u = q.user();
			AccountApi.child(s, u);
			long cat = num(q.get("dreamCategoryId"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> d : u.list("dreams"))
				if (cat == 0 || cat == num(d.get("dreamCategoryId"))) l.add(0, d);
			return map("allCount", l.size(), "dreamList", CommunityApi.page(q, l));
		});
		s.api("createChildrenDream", q -> {
			TbServer.User u = q.user();
			Map<String, Object> d = map("dreamId", nextId(u), "childrenId", AccountApi.child(s, u).get("childrenId"),
					"createTime", System.currentTimeMillis());
			fill(s, q, d, q.get("wishImgFileId"), num(q.need("dreamCategoryId")), q.need("title"), q.get("description"));
			u.list("dreams").add(d);
			return d;
		});
		s.api("saveDream", q -> {
			Map<String, Object> d = dream(s, q);
			fill(s, q, d, q.get("wishImgFileId"), num(q.need("dreamCategoryId")), q.need("title"), q.get("description"));
			return d;
		});
		s.api("deleteChildrenDream", q -> {
			Map<String, Object> d = dream(s, q);
			q.user().list("dreams").remove(d);
			return map("dreamId", d.get("dreamId"));
		});
		s.api("putDream", q -> {
			TbServer.User u = q.user();
			Map<String, Object> c = AccountApi.child(s, u);
			for (Map<String, Object> sd : s.seedList("sharedDreams")) {
				if (num(sd.get("shareDreamId")) != num(q.need("shareDreamId"))) continue;
				Map<String, Object> d = map("dreamId", nextId(u), "childrenId", c.get("childrenId"), "createTime", System.currentTimeMillis());
				fill(s, q, d, (String) sd.get("wishImgFileId"), num(sd.get("dreamCategoryId")), (String) sd.get("title"), "");
				u.list("dreams").add(d);
				// 又一位宝贝在追逐这个梦想
				sd.put("getCount", num(sd.get("getCount")) + 1);
				return d;
			}
			throw new TbServer.Fail(1001, "梦想不存在");
		});
		s.api("exchangeDream", q -> {
			TbServer.User u = q.user();
			Map<String, Object> d = dream(s, q);
			int gold = (int) num(u.child.get("growthGold")), price = (int) num(d.get("priceValue"));
			if (gold < price) throw new TbServer.Fail(4001, "成长币不足，还差" + (price - gold) + "个");
			u.child.put("growthGold", gold - price);
			u.list("dreams").remove(d);
			List<Map<String, Object>> ex = u.list("exchanges");
			Map<String, Object> e = map("consumeId", ex.size() + 1, "childrenId", d.get("childrenId"), "dreamId", d.get("dreamId"),
					"title", d.get("title"), "value", price, "consumeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			ex.add(e);
			return e;
		});
		s.api("getExchangeList", q -> {
			TbServer.User u = q.user();
			AccountApi.child(s, u);
			List<Map<String, Object>> l = new ArrayList<>(u.list("exchanges"));
			Collections.reverse(l);
			return map("allCount", l.size(), "consumeList", CommunityApi.page(q, l));
		});
	}

	/** Sets the dream's fields from the request's priceValue and the given values; the category must be one of the seed's. */
	private static void fill(TbServer s, TbServer.Req q, Map<String, Object> d, String img, long cat, String title, String description) {
		long price = num(q.need("priceValue"));
		if (price <= 0) throw new TbServer.Fail(1001, "请给梦想设置奖励值");
		String name = null;
		for (Map<String, Object> k : s.seedList("dreamCategories"))
			if (num(k.get("dreamCategoryId")) == cat) name = (String) k.get("name");
		if (name == null) throw new TbServer.Fail(1001, "梦想类型不存在");
		d.putAll(map("dreamCategoryId", cat, "categoryName", name, "title", title, "description", description,
				"wishImgFileId", img, "priceValue", price));
	}

	/** The user's dream of the request's dreamId. */
	private static Map<String, Object> dream(TbServer s, TbServer.Req q) {
		TbServer.User u = q.user();
		AccountApi.child(s, u);
		long id = num(q.need("dreamId"));
		for (Map<String, Object> d : u.list("dreams"))
			if (num(d.get("dreamId")) == id) return d;
		throw new TbServer.Fail(1001, "梦想不存在");
	}

	/** One above the user's dream ids so far, exchanged ones included. */
	private static long nextId(TbServer.User u) {
		long max = 0;
		for (Map<String, Object> d : u.list("dreams")) max = Math.max(max, num(d.get("dreamId")));
		for (Map<String, Object> e : u.list("exchanges")) max = Math.max(max, num(e.get("dreamId")));
		return max + 1;
	}
}
