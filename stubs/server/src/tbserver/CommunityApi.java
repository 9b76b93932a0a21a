package tbserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's community and dream-square calls: the user's growth records, the
 * age groups, dream categories and shared dreams of the seed (filtered by category, age, city), the seed's
 * articles (filtered by category, age, keywords), carousel figures, hot keywords and topics, and the article pages.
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

		s.api("getArticleListByPage", q -> {
			long cat = num(q.get("categoryId")), age = num(q.get("ageId"));
			String words = q.get("keywords").trim();
			List<Map<String, Object>> l = new ArrayList<>();
			// 按分类（子分类）、适龄、关键字（标题或正文含有）筛选，空或0为不限
			for (Map<String, Object> a : s.seedList("articles")) {
				if (cat != 0 && cat != num(a.get("articleTypeId"))) continue;
				if (age != 0 && age != num(a.get("ageId"))) continue;
				if (!words.isEmpty() && !((String) a.get("articleTitle")).contains(words) && !((String) a.get("content")).contains(words)) continue;
				l.add(map("articleId", a.get("articleId"), "articleTitle", a.get("articleTitle"), "articleTypeId", a.get("articleTypeId"),
						"fileId", a.get("fileId"), "createTime", a.get("createTime"), "lastUpdateTime", a.get("createTime"), "onOffline", 1,
						"lookupTotal", 0, "praiseCount", 0, "commentTotal", 0, "isPraise", 0));
			}
			// 新发的文章在前
			l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("createTime"))).reversed());
			return map("allCount", l.size(), "articleList", page(q, l));
		});
		s.api("getCarouselFigure", q -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : s.seedList("carousel"))
				if (num(c.get("showStatus")) == 1) l.add(c);
			return map("carouselFigures", page(q, l));
		});
		s.api("getHotKeywords", q -> {
			List<Map<String, Object>> l = new ArrayList<>(s.seedList("keywords"));
			l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("sort"))));
			return map("keywords", page(q, l));
		});
		s.api("getSubjectList", q -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : s.seedList("topics"))
				l.add(map("subjectId", t.get("subjectId"), "title", t.get("title"), "description", t.get("description"),
						"headImgFileId", t.get("headImgFileId"), "createTime", t.get("createTime")));
			l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("createTime"))).reversed());
			return map("allCount", l.size(), "subjectList", page(q, l));
		});
		s.api("getSubjectInfo", q -> {
			TbServer.User u = q.user();
			long id = num(q.need("subjectId"));
			for (Map<String, Object> t : s.seedList("topics")) {
				if (num(t.get("subjectId")) != id) continue;
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> c : list(t.get("contentList"))) {
					Map<String, Object> r = map("contentId", c.get("contentId"), "type", c.get("type"), "content", c.get("content"),
							"targetId", c.get("targetId"), "sort", c.get("sort"));
					if (num(c.get("targetId")) != 0) r.putAll(target(s, u, num(c.get("targetId"))));
					rows.add(r);
				}
				rows.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("sort"))));
				return map("title", t.get("title"), "headimgFileId", t.get("headImgFileId"), "contentList", rows);
			}
			throw new TbServer.Fail(3005, "专题不存在");
		});
	}

	/**
	 * The task row fields of a topic content with this target: the target's name, base category and ages,
	 * the user's task of it (taskStatus 0 when there is none), and how many users have a task of it.
	 */
	static Map<String, Object> target(TbServer s, TbServer.User u, long targetId) {
		Map<String, Object> t = TaskApi.target(s, targetId);
		// 适龄：目标各年龄段合起来的岁数，如 2-6岁
		long begin = Long.MAX_VALUE, end = 0;
		for (Object id : (List<?>) t.get("ageIds")) {
			for (Map<String, Object> a : s.seedList("ages")) {
				if (num(a.get("ageId")) != num(id)) continue;
				begin = Math.min(begin, num(a.get("beginDays")));
				end = Math.max(end, num(a.get("endDays")) + 1);
			}
		}
		Map<String, Object> r = map("targetName", t.get("targetName"),
				"superCategoryId", TaskApi.category(s, num(t.get("categoryId"))).get("parentCategoryId"),
				"ageName", begin / 365 + "-" + end / 365 + "岁", "taskId", 0, "taskStatus", 0, "taskName", "");
		for (Map<String, Object> task : u.list("tasks"))
			if (num(task.get("targetId")) == targetId) r.putAll(map("taskId", task.get("taskId"), "taskStatus", task.get("taskStatus"), "taskName", task.get("taskName")));
		int joined = 0;
		for (TbServer.User o : s.accounts.values())
			if (o.list("tasks").stream().anyMatch(task -> num(task.get("targetId")) == targetId)) joined++;
		r.put("joinCount", joined);
		return r;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object v) {
		return (List<Map<String, Object>>) v;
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
