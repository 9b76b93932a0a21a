package tbserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static tbserver.CommunityApi.num;
import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's check-in calls: the day's tasks, check-ins, task history.
 * Writes the check-in rows u.list("checkIns") and income rows u.list("income") of the task model (see
 * TaskApi), each income adding to the child's growthGold, and a growth record per check-in.
 */
final class CheckInApi {

	/** Server-wide sequences of check-ins, income rows and growth records. */
	static int recordSeq, rewardSeq, growthSeq;

	static void install(TbServer s) {
		// 某天安排了打卡的任务，按大类（1好习惯 2懂生活 3学本事）分成三组，带当天的打卡状态与得分
		s.api("getTaskListByDay", q -> {
			TbServer.User u = q.user();
			long day = AccountApi.date(q.need("date"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : u.list("tasks")) {
				if (!TaskApi.plannedDates(t).contains(day)) continue;
				Map<String, Object> r = TaskApi.answer(s, u, t);
				Map<String, Object> c = checkIn(u, t, day);
				r.put("submitStatus", c == null ? 0 : 1);
				r.put("totalScore", c == null ? 0 : c.get("totalScore"));
				l.add(r);
			}
			l = CommunityApi.page(q, l);
			List<Object> categorys = new ArrayList<>();
			for (int sup = 1; sup <= 3; sup++) {
				List<Map<String, Object>> tasks = new ArrayList<>();
				for (Map<String, Object> r : l)
					if (num(r.get("superCategoryId")) == sup) tasks.add(r);
				categorys.add(map("tasks", tasks));
			}
			return map("categorys", categorys);
		});

		// 打卡：记下考核，按得分发成长币，并记一条成长记录；本轮最后一次打卡答 status 2
		s.api("taskSubmit", q -> {
			TbServer.User u = q.user();
			Map<String, Object> t = TaskApi.task(u, q.need("taskId"));
			if (num(t.get("taskStatus")) == 2) throw new TbServer.Fail(3201, "任务已完成");
			long day = AccountApi.date(q.need("recordDate"));
			if (!TaskApi.plannedDates(t).contains(day)) throw new TbServer.Fail(3202, "这天没有安排打卡");
			if (day > System.currentTimeMillis()) throw new TbServer.Fail(3203, "还没到打卡的日子");
			if (checkIn(u, t, day) != null) throw new TbServer.Fail(3204, "这天已经打过卡了");
			Object childrenId = AccountApi.child(s, u).get("childrenId");
			int score = (int) num(q.need("totalScore"));
			if (score < 0 || score > 100) throw new TbServer.Fail(1001, "得分不正确");
			Object exams = q.get("examinations").isEmpty() ? new ArrayList<>() : Json.parse(q.get("examinations"));
			int gold = Math.round(num(t.get("eachReward")) * score / 100f);
			boolean last = done(u, t) + 1 >= num(t.get("planTargetNumber"));
			long now = System.currentTimeMillis();
			int id = ++recordSeq;
			u.list("checkIns").add(map("examinationRecordId", id, "taskId", t.get("taskId"), "childrenId", childrenId,
					"recordDate", day, "submitTime", now, "submitStatus", 1, "totalScore", score, "goldTotal", gold,
					"text", q.get("assessment"), "examinations", exams, "taskComplete", last ? 1 : 0));
			income(u, t, 1, gold);
			u.growthRecords.add(map("growthRecordId", ++growthSeq, "childrenId", childrenId,
					"createTime", now, "examinationRecordId", id, "flag", 0, "goldTotal", gold, "quoteSourceId", t.get("taskId"),
					"recordDate", day, "recordType", 1, "taskId", t.get("taskId"), "taskName", t.get("taskName"),
					"textContent", q.get("assessment")));
			return map("status", last ? 2 : 1);
		});

		// 完成任务：本轮打卡都做完后结束任务，发完结奖励
		s.api("completeTask", q -> {
			TbServer.User u = q.user();
			Map<String, Object> t = TaskApi.task(u, q.need("taskId"));
			if (num(t.get("taskStatus")) == 2) throw new TbServer.Fail(3201, "任务已完成");
			if (done(u, t) < num(t.get("planTargetNumber"))) throw new TbServer.Fail(3205, "任务还有没打卡的日子");
			t.put("taskStatus", 2);
			t.put("completeTime", System.currentTimeMillis());
			income(u, t, 2, (int) num(t.get("overReward")));
			return TaskApi.answer(s, u, t);
		});

		// 任务本轮在 startDate..endDate 之间的打卡记录
		s.api("getTaskHistory", q -> {
			TbServer.User u = q.user();
			Map<String, Object> t = TaskApi.task(u, q.need("taskId"));
			long from = AccountApi.date(q.need("startDate")), to = AccountApi.date(q.need("endDate"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : TaskApi.round(u, t))
				if ((Long) c.get("recordDate") >= from && (Long) c.get("recordDate") <= to) l.add(c);
			l.sort(Comparator.comparing(m -> (Long) m.get("recordDate")));
			return map("records", l);
		});

		// 某天的记录：这天的打卡（todayType 1）与终结的任务（todayType 2），这天得的成长币，可兑换的梦想
		s.api("getDayInfo", q -> {
			TbServer.User u = q.user();
			long day = AccountApi.date(q.need("date"));
			List<Map<String, Object>> today = new ArrayList<>();
			for (Map<String, Object> c : u.list("checkIns")) {
				if (!on(c.get("submitTime"), day)) continue;
				Map<String, Object> r = TaskApi.answer(s, u, TaskApi.task(u, c.get("taskId")));
				r.putAll(map("todayType", 1, "totalScore", c.get("totalScore"), "submitStatus", 1));
				today.add(r);
			}
			for (Map<String, Object> t : u.list("tasks")) {
				if (num(t.get("taskStatus")) != 2 || !on(t.get("completeTime"), day)) continue;
				Map<String, Object> r = TaskApi.answer(s, u, t);
				r.put("todayType", 2);
				today.add(r);
			}
			long gold = 0;
			for (Map<String, Object> i : u.list("income"))
				if (on(i.get("time"), day)) gold += num(i.get("value"));
			long have = u.child == null ? 0 : num(u.child.get("growthGold"));
			List<Map<String, Object>> dreams = new ArrayList<>();
			for (Map<String, Object> d : u.list("dreams"))
				if (num(d.get("priceValue")) <= have) dreams.add(d);
			return map("todayGoldTotal", gold, "todayTasks", today, "convertibleDreams", dreams);
		});
	}

	/** The task's current-round check-in of that day, or null. */
	static Map<String, Object> checkIn(TbServer.User u, Map<String, Object> t, long day) {
		for (Map<String, Object> c : TaskApi.round(u, t))
			if (c.get("recordDate").equals(day)) return c;
		return null;
	}

	/** The number of the task's planned days of this round that are checked in. */
	static int done(TbServer.User u, Map<String, Object> t) {
		int n = 0;
		for (Map<String, Object> d : TaskApi.recordDates(u, t))
			if (num(d.get("submitStatus")) == 1) n++;
		return n;
	}

	/** Whether the time (ms) falls on the day (local midnight ms). */
	static boolean on(Object time, long day) {
		long ms = num(time);
		return ms >= day && ms < day + TaskApi.DAY;
	}

	/** An income row for the task (type 1 check-in, 2 completion); its value goes to the child's growthGold. */
	static void income(TbServer.User u, Map<String, Object> t, int type, int value) {
		if (value <= 0) return;
		long now = System.currentTimeMillis();
		u.list("income").add(map("rewardId", ++rewardSeq, "childrenId", u.child.get("childrenId"),
				"name", t.get("taskName") + (type == 1 ? " 打卡奖励" : " 完成奖励"), "rewardSourceId", t.get("taskId"),
				"rewardTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now)),
				"rewardType", type, "value", value, "time", now));
		u.child.put("growthGold", (int) num(u.child.get("growthGold")) + value);
	}
}
