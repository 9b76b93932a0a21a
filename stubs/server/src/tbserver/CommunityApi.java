package tbserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's community and dream-square calls: the user's growth records, the
 * age groups, dream categories and shared dreams of the seed (filtered by category, age, city), and the article pages.
 */
final class CommunityApi {

	static void install(TbServer s) {
		s.api("getGrowthRecordList", q -> {
			List<Map<String, Object>> l = new ArrayList<>(q.user().growthRecords);
			l.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("recordDate"))
					.thenComparing(m -> (Long) m.get("createTime")).reversed());
			return map("allCount", l.size(), "growthRecords", page(q, l));
		});
		s.api("getAgeList", q -> map("ageList", s.seedList("ages")));
		s.api("getDreamCategoryList", q -> map("dreamCategoryList", s.seedList("dreamCategories")));
		s.api("getShareDreamList", q -> {
			Map<String, Object> c = q.user().child;
			long cat = num(q.get("dreamCategoryId"));
			String scope = q.get("scope");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> d : s.seedList("sharedDreams")) {
				if (cat != 0 && cat != num(d.get("dreamCategoryId"))) continue;
				if (scope.equals("1") && (c == null || num(c.get("ageId")) != num(d.get("ageId")))) continue;
				if (scope.equals("2") && (c == null || num(c.get("areaId")) != num(d.get("areaId")))) continue;
				Map<String, Object> r = map("shareDreamId", d.get("shareDreamId"), "title", d.get("title"),
						"categoryName", "", "wishImgFileId", d.get("wishImgFileId"), "getCount", d.get("getCount"));
				for (Map<String, Object> k : s.seedList("dreamCategories"))
					if (num(k.get("dreamCategoryId")) == num(d.get("dreamCategoryId"))) r.put("categoryName", k.get("name"));
				l.add(r);
			}
			// 1 最热：被领取次数多的在前；2 最新：后分享的（编号大的）在前
			l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get(q.get("sort").equals("2") ? "shareDreamId" : "getCount"))).reversed());
			return map("allCount", l.size(), "shareDreamList", page(q, l));
		});
	}

	/** The HTML page of a seed article, or null when there is none of that id. */
	static String article(TbServer s, String id) {
		for (Map<String, Object> a : s.seedList("articles")) {
			if (!String.valueOf(a.get("articleId")).equals(id)) continue;
			String t = html(a.get("articleTitle"));
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
					+ t + "</title></head><body><h2>" + t + "</h2><p>" + html(a.get("content")).replace("\n", "</p><p>") + "</p></body></html>";
		}
		return null;
	}

	/** Rows startIndex .. startIndex+count of l. */
	static List<Map<String, Object>> page(TbServer.Req q, List<Map<String, Object>> l) {
		int from = (int) Math.min(Math.max(num(q.get("startIndex")), 0), l.size());
		int count = q.get("count").isEmpty() ? l.size() : (int) Math.max(num(q.get("count")), 0);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + count)));
	}

	static long num(Object v) {
		try {
			return v instanceof Number ? ((Number) v).longValue() : v == null || v.equals("") ? 0 : Long.parseLong((String) v);
		} catch (NumberFormatException e) {
			throw new TbServer.Fail(1001, "参数格式不正确: " + v);
		}
	}

	static String html(Object v) {
		return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
