package tbserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static tbserver.CommunityApi.num;
import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's task calls: the categories, targets and templates of the seed, and the
 * user's tasks: create, show, edit, delete, restart, calendar.
 * Rows of u.list("tasks"), named as TaskInfo: taskId, childrenId, targetId (0 = own task), taskName,
 * categoryId (sub category), categoryName, superCategoryId (1 好习惯, 2 懂生活, 3 学本事), planTargetNumber,
 * planIntervalDays, eachReward (coins per check-in at 100 points), overReward, entryContent, articles,
 * examinations, startTime (first planned day of the round), createTime, roundStart (check-ins before it
 * belong to earlier rounds), completeTime, taskStatus (1 running, 2 finished).
 * Rows of u.list("checkIns") (CheckInApi): examinationRecordId, taskId, childrenId, recordDate, submitTime,
 * submitStatus, totalScore, goldTotal, text, examinations, taskComplete.
 * Rows of u.list("income") (CheckInApi): rewardId, childrenId, name, rewardSourceId (taskId), rewardTime,
 * rewardType (1 check-in, 2 completion), value, time.
 */
final class TaskApi {

	static final long DAY = 86400000L;
	static int taskSeq, examinationSeq;

	static void install(TbServer s) {
		// 文章页用 targetId 0 请求，任务页用模板或父类 id：都回答同一套分类
		s.api("getCategoryList", q -> {
			List<Object> base = new ArrayList<>(), sub = new ArrayList<>();
			for (Map<String, Object> c : s.seedList("categories")) (num(c.get("parentCategoryId")) == 0 ? base : sub).add(c);
			return map("baseCategorys", base, "categorys", sub);
		});
		s.api("getTemplate", q -> {
			Map<String, Object> t = template(s, num(q.need("targetId")));
			Map<String, Object> c = category(s, num(target(s, num(t.get("targetId"))).get("categoryId")));
			List<Object> exams = new ArrayList<>();
			for (Object text : (List<?>) t.get("examinations")) exams.add(map("text", text, "type", 1));
			return map("type", c.get("parentCategoryId"), "text", t.get("text"), "categoryId", c.get("categoryId"),
					"categoryName", c.get("name"), "planTargetNumber", t.get("planTargetNumber"), "planIntervalDays", t.get("planIntervalDays"),
					"eachReward", t.get("eachReward"), "overReward", t.get("overReward"), "examinations", exams);
		});
		s.api("getTargetList", q -> {
			TbServer.User u = q.user();
			long superId = num(q.need("categoryId")), ageId = num(q.get("ageId"));
			// 年龄 0 即“适龄”：按孩子现在的年龄
			if (ageId == 0 && u.child != null) ageId = num(AccountApi.child(s, u).get("ageId"));
			List<Object> categorys = new ArrayList<>();
			for (Map<String, Object> c : s.seedList("categories")) {
				if (num(c.get("parentCategoryId")) != superId) continue;
				List<Object> targets = new ArrayList<>();
				for (Map<String, Object> t : s.seedList("targets")) {
					if (num(t.get("categoryId")) != num(c.get("categoryId"))) continue;
					if (ageId != 0 && !((List<?>) t.get("ageIds")).contains(ageId)) continue;
					Object reward = template(s, num(t.get("targetId"))).get("overReward");
					Map<String, Object> row = map("targetId", t.get("targetId"), "superCategoryId", superId, "targetName", t.get("targetName"),
							"targetOverReward", reward, "taskId", 0, "taskOverReward", reward, "taskName", "", "taskStatus", 0);
					for (Map<String, Object> task : u.list("tasks")) {
						if (num(task.get("targetId")) == num(t.get("targetId")))
							row.putAll(map("taskId", task.get("taskId"), "taskOverReward", task.get("overReward"),
									"taskName", task.get("taskName"), "taskStatus", task.get("taskStatus")));
					}
					targets.add(row);
				}
				if (!targets.isEmpty()) categorys.add(map("name", c.get("name"), "targets", targets));
			}
			return map("categorys", categorys);
		});
		// 自定义任务（不来自目标）；进度为该大类全部任务中已完成的数目
		s.api("getTaskListByUser", q -> {
			TbServer.User u = q.user();
			long superId = num(q.need("categoryId"));
			int current = 0, total = 0;
			List<Object> tasks = new ArrayList<>();
			for (Map<String, Object> task : u.list("tasks")) {
				if (num(task.get("superCategoryId")) != superId) continue;
				total++;
				if (num(task.get("taskStatus")) == 2) current++;
				if (num(task.get("targetId")) == 0) tasks.add(answer(s, u, task));
			}
			return map("current", current, "total", total, "tasks", tasks);
		});
		s.api("creatTask", q -> {
			TbServer.User u = q.user();
			String tid = q.get("targetId");
			long targetId = tid.equals("null") ? 0 : num(tid);
			Map<String, Object> c = category(s, num(q.need("categoryId")));
			if (num(c.get("parentCategoryId")) == 0) throw new TbServer.Fail(1001, "请选择任务类别");
			List<Object> articles = new ArrayList<>();
			Object entry = "";
			if (targetId != 0) {
				for (Map<String, Object> t : u.list("tasks"))
					if (num(t.get("targetId")) == targetId) throw new TbServer.Fail(3102, "该目标已有任务");
				Map<String, Object> tpl = template(s, targetId);
				entry = tpl.get("entryContent");
				for (Object id : (List<?>) tpl.get("articleIds"))
					for (Map<String, Object> a : s.seedList("articles"))
						if (num(a.get("articleId")) == num(id)) articles.add(map("articleId", a.get("articleId"), "title", a.get("articleTitle")));
			}
			Map<String, Object> task = map("taskId", taskSeq + 1, "childrenId", u.child == null ? 0 : u.child.get("childrenId"),
					"targetId", (int) targetId, "taskName", q.need("taskName"), "categoryId", c.get("categoryId"), "categoryName", c.get("name"),
					"superCategoryId", c.get("parentCategoryId"), "entryContent", entry, "articles", articles);
			long now = System.currentTimeMillis();
			task.putAll(map("createTime", now, "completeTime", 0L, "taskStatus", 1, "delete_status", 0));
			plan(q, task, AccountApi.date(q.need("startTime")));
			u.list("tasks").add(task);
			taskSeq++;
			return answer(s, u, task);
		});
		s.api("getTaskInfo", q -> {
			TbServer.User u = q.user();
			return answer(s, u, task(u, q.need("taskId")));
		});
		s.api("saveTaskInfo", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = task(u, q.need("taskId"));
			if (num(task.get("taskStatus")) != 1) throw new TbServer.Fail(3103, "任务已完成，请重启任务");
			task.put("taskName", q.need("taskName"));
			plan(q, task, (Long) task.get("startTime"));
			return answer(s, u, task);
		});
		s.api("deleteTask", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = task(u, q.need("taskId"));
			u.list("tasks").remove(task);
			u.list("checkIns").removeIf(r -> num(r.get("taskId")) == num(task.get("taskId")));
			return map("taskId", task.get("taskId"));
		});
		// 重启：新一轮从所填日期开始，但不早于今天；之前各轮的打卡不再计入
		s.api("restartTask", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = task(u, q.need("taskId"));
			if (num(task.get("taskStatus")) != 2) throw new TbServer.Fail(3104, "任务尚未完成");
			long today = AccountApi.date(LocalDate.now().toString());
			plan(q, task, Math.max(AccountApi.date(q.need("startTime")), today));
			task.putAll(map("taskStatus", 1, "completeTime", 0L, "roundStart", System.currentTimeMillis()));
			return answer(s, u, task);
		});
		s.api("getTaskCalendar", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = task(u, q.need("taskId"));
			List<Map<String, Object>> records = recordDates(u, task);
			for (Map<String, Object> r : records)
				r.put("rSDate", Instant.ofEpochMilli((Long) r.get("recordDate")).atZone(ZoneId.systemDefault()).toLocalDate().toString());
			return map("records", records);
		});
	}

	/** Sets the plan, rewards, examinations and startTime from the request (creatTask, saveTaskInfo, restartTask). */
	static void plan(TbServer.Req q, Map<String, Object> task, long startTime) {
		int number = positive(q, "planTargetNumber"), interval = positive(q, "planIntervalDays");
		int each = positive(q, "eachReward"), over = positive(q, "overReward");
		Object parsed = Json.parse(q.need("examinations"));
		if (!(parsed instanceof List)) throw new TbServer.Fail(1001, "考核格式不正确");
		List<Object> exams = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Object o : (List<?>) parsed) {
			Map<?, ?> e = (Map<?, ?>) o;
			if (num(e.get("delete_status")) == 1) continue;
			if (e.get("text") == null || e.get("text").toString().isEmpty()) throw new TbServer.Fail(1001, "请输入考核名称");
			long id = num(e.get("taskExaminationId")), created = num(e.get("createTime"));
			// 各考核的 createTime 不同：编辑页删除考核时按 createTime 找到它
			exams.add(map("taskExaminationId", id > 0 ? (int) id : ++examinationSeq, "taskId", task.get("taskId"), "text", e.get("text"),
					"type", e.get("type") == null ? 1 : (int) num(e.get("type")), "value", 0, "gold", 0, "flag", 0,
					"createTime", created > 0 ? created : now + exams.size(), "delete_status", 0));
		}
		if (exams.isEmpty()) throw new TbServer.Fail(1001, "请给孩子一个考核吧");
		task.putAll(map("planTargetNumber", number, "planIntervalDays", interval, "eachReward", each, "overReward", over,
				"examinations", exams, "startTime", startTime));
		task.putIfAbsent("roundStart", task.get("createTime"));
	}

	static int positive(TbServer.Req q, String name) {
		long v = num(q.need(name));
		if (v <= 0 || v > Integer.MAX_VALUE) throw new TbServer.Fail(1001, "参数不正确: " + name);
		return (int) v;
	}

	/** The user's task of that id, or 3101. */
	static Map<String, Object> task(TbServer.User u, Object taskId) {
		for (Map<String, Object> t : u.list("tasks"))
			if (num(t.get("taskId")) == num(taskId)) return t;
		throw new TbServer.Fail(3101, "任务不存在");
	}

	/** The check-ins of the task's current round (submitted since roundStart). */
	static List<Map<String, Object>> round(TbServer.User u, Map<String, Object> task) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : u.list("checkIns"))
			if (num(r.get("taskId")) == num(task.get("taskId")) && num(r.get("submitTime")) >= num(task.get("roundStart"))) l.add(r);
		return l;
	}

	/** The planned check-in days: startTime + i * planIntervalDays, i < planTargetNumber (local midnights). */
	static List<Long> plannedDates(Map<String, Object> task) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate start = Instant.ofEpochMilli(num(task.get("startTime"))).atZone(zone).toLocalDate();
		List<Long> l = new ArrayList<>();
		for (long i = 0; i < num(task.get("planTargetNumber")); i++)
			l.add(start.plusDays(i * num(task.get("planIntervalDays"))).atStartOfDay(zone).toInstant().toEpochMilli());
		return l;
	}

	/** The planned days of the current round, each with its check-in if there is one (RecordDateItem fields). */
	static List<Map<String, Object>> recordDates(TbServer.User u, Map<String, Object> task) {
		List<Map<String, Object>> round = round(u, task), dates = new ArrayList<>();
		for (long day : plannedDates(task)) {
			Map<String, Object> d = map("recordDate", day, "taskId", task.get("taskId"), "submitTime", 0L, "examinationRecordId", 0,
					"text", "", "totalScore", 0, "submitStatus", 0, "goldTotal", 0);
			for (Map<String, Object> r : round) {
				if (num(r.get("recordDate")) != day) continue;
				for (String k : new String[] {"submitTime", "examinationRecordId", "text", "totalScore", "submitStatus", "goldTotal"}) d.put(k, r.get(k));
			}
			dates.add(d);
		}
		return dates;
	}

	/** A copy of the row with durationDays, remainingNumber, totalScore and recordDates filled in. */
	static Map<String, Object> answer(TbServer s, TbServer.User u, Map<String, Object> task) {
		Map<String, Object> a = new LinkedHashMap<>(task);
		long end = num(task.get("completeTime")) > 0 ? num(task.get("completeTime")) : System.currentTimeMillis();
		a.put("durationDays", Math.max(0, Math.floorDiv(end - num(task.get("startTime")), DAY) + 1));
		List<Map<String, Object>> dates = recordDates(u, task);
		int done = 0, score = 0;
		for (Map<String, Object> d : dates) {
			if (num(d.get("submitStatus")) != 1) continue;
			done++;
			score += num(d.get("totalScore"));
		}
		a.put("remainingNumber", Math.max(0, num(task.get("planTargetNumber")) - done));
		a.put("totalScore", done == 0 ? 0 : score / done);
		a.put("recordDates", dates);
		return a;
	}

	static Map<String, Object> category(TbServer s, long id) {
		for (Map<String, Object> c : s.seedList("categories")) if (num(c.get("categoryId")) == id) return c;
		throw new TbServer.Fail(1001, "任务类别不存在");
	}

	static Map<String, Object> target(TbServer s, long id) {
		for (Map<String, Object> t : s.seedList("targets")) if (num(t.get("targetId")) == id) return t;
		throw new TbServer.Fail(3105, "目标不存在");
	}

	static Map<String, Object> template(TbServer s, long targetId) {
		for (Map<String, Object> t : s.seedList("templates")) if (num(t.get("targetId")) == targetId) return t;
		throw new TbServer.Fail(3105, "目标不存在");
	}
}
