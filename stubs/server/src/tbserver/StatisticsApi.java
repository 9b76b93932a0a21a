package tbserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static tbserver.CommunityApi.num;
import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's statistics and gold calls, computed from the user's tasks, check-ins
 * and income (u.list "tasks", "checkIns", "income"; see TaskApi). Periods end today: type 1 = the
 * last dayWeek days, type 2 = the last dayWeek weeks (7-day blocks). Score bands of the pies:
 * 1 90分以上, 2 75-89分, 3 60-74分, 4 60分以下.
 */
final class StatisticsApi {

	static void install(TbServer s) {
		// 得分趋势：有打卡的时段里该任务的平均得分
		s.api("getTaskScoreByChart", q -> {
			TbServer.User u = q.user();
			List<Map<String, Object>> records = records(u, TaskApi.task(u, q.need("taskId")));
			List<Object> avgList = new ArrayList<>();
			for (LocalDate[] p : periods(q.get("type"), q.get("dayWeek"))) {
				int n = 0, sum = 0;
				for (Map<String, Object> r : in(records, p[0], p[1])) {
					n++;
					sum += num(r.get("totalScore"));
				}
				if (n > 0) avgList.add(map("recordDate", label(p[0]), "avgScore", sum / n));
			}
			return map("avgList", avgList);
		});
		// 获得成长币：每项考核在有打卡的时段里得到的成长币
		s.api("getAssessmentResultByChart", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = TaskApi.task(u, q.need("taskId"));
			List<Map<String, Object>> records = records(u, task);
			List<LocalDate[]> periods = new ArrayList<>();
			for (LocalDate[] p : periods(q.get("type"), q.get("dayWeek"))) if (!in(records, p[0], p[1]).isEmpty()) periods.add(p);
			List<Object> examList = new ArrayList<>(), chart = new ArrayList<>();
			for (Map<?, ?> e : periods.isEmpty() ? List.<Map<?, ?>>of() : exams(task)) {
				List<Object> bars = new ArrayList<>();
				for (LocalDate[] p : periods) {
					int gold = 0;
					for (Map<String, Object> r : in(records, p[0], p[1])) gold += (int) num(item(r, e).get("gold"));
					bars.add(map("taskExamId", e.get("taskExaminationId"), "recordDate", label(p[0]), "totalScore", gold));
				}
				examList.add(map("taskExamId", e.get("taskExaminationId"), "text", e.get("text")));
				chart.add(bars);
			}
			return map("examList", examList, "chart", chart);
		});
		// 考核得分分布：type 1 全部，type 2 近 days 天；每项考核的得分分段
		s.api("getAssessmentScoreByChart", q -> {
			TbServer.User u = q.user();
			Map<String, Object> task = TaskApi.task(u, q.need("taskId"));
			List<Map<String, Object>> records = records(u, task);
			if (q.get("type").equals("2")) records = in(records, LocalDate.now().minusDays(num(q.get("days")) - 1), LocalDate.now());
			List<Object> examList = new ArrayList<>(), chart = new ArrayList<>();
			for (Map<?, ?> e : records.isEmpty() ? List.<Map<?, ?>>of() : exams(task)) {
				int[] counts = new int[5];
				for (Map<String, Object> r : records) counts[band(item(r, e).get("value"))]++;
				List<Object> pie = new ArrayList<>();
				for (int c = 1; c <= 4; c++)
					pie.add(map("examId", e.get("taskExaminationId"), "category", c, "totalCount", counts[c], "percent", counts[c] * 100 / records.size()));
				examList.add(map("taskExamId", e.get("taskExaminationId"), "text", e.get("text")));
				chart.add(pie);
			}
			return map("examList", examList, "chart", chart);
		});
		// 完成率趋势：每个时段的打卡次数
		s.api("getCompleteCountInfo", q -> {
			List<Map<String, Object>> records = q.user().list("checkIns");
			List<Object> chartList = new ArrayList<>();
			for (LocalDate[] p : periods(q.get("type"), q.get("dayWeek")))
				chartList.add(map("monthDay", label(p[0]), "examCount", in(records, p[0], p[1]).size()));
			return map("chartList", chartList);
		});
		// 任务完成情况：全部 / 近 day 天的打卡，按得分分段，再按大类（好习惯、懂生活、学本事）
		s.api("getTaskCompleteRate", q -> {
			TbServer.User u = q.user();
			List<Map<String, Object>> all = u.list("checkIns");
			if (q.get("type").equals("2")) all = in(all, LocalDate.now().minusDays(num(q.get("day")) - 1), LocalDate.now());
			List<List<Map<String, Object>>> bySuper = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
			for (Map<String, Object> r : all) {
				for (Map<String, Object> t : u.list("tasks")) {
					long sup = num(t.get("superCategoryId"));
					if (num(t.get("taskId")) == num(r.get("taskId")) && sup >= 1 && sup <= 3) bySuper.get((int) sup - 1).add(r);
				}
			}
			return map("habitCount", bySuper.get(0).size(), "lifeCount", bySuper.get(1).size(), "skillCount", bySuper.get(2).size(),
					"all", bands(all), "habit", bands(bySuper.get(0)), "life", bands(bySuper.get(1)), "skill", bands(bySuper.get(2)));
		});
		s.api("getGanttChartList", q -> gantt(q.user()));
		// 累计完成任务：完成奖励的次数；成就币估值：赚到的成长币总数
		s.api("getTaskCountAndEstimate", q -> {
			int count = 0, estimate = 0;
			for (Map<String, Object> i : q.user().list("income")) {
				if (num(i.get("rewardType")) == 2) count++;
				estimate += num(i.get("value"));
			}
			return map("taskCount", count, "estimate", estimate);
		});
		s.api("getIncomeList", q -> {
			List<Map<String, Object>> l = new ArrayList<>(q.user().list("income"));
			l.sort(Comparator.comparing((Map<String, Object> m) -> num(m.get("time"))).thenComparing(m -> num(m.get("rewardId"))).reversed());
			return map("allCount", l.size(), "incomeList", CommunityApi.page(q, l));
		});
	}

	/** The task's check-ins of every round. */
	static List<Map<String, Object>> records(TbServer.User u, Map<String, Object> task) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : u.list("checkIns")) if (num(r.get("taskId")) == num(task.get("taskId"))) l.add(r);
		return l;
	}

	/** The check-ins whose recordDate lies in from .. to. */
	static List<Map<String, Object>> in(List<Map<String, Object>> records, LocalDate from, LocalDate to) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : records) {
			LocalDate d = day(r.get("recordDate"));
			if (!d.isBefore(from) && !d.isAfter(to)) l.add(r);
		}
		return l;
	}

	/** {from, to} of each period, oldest first: type 2 = n weeks, else n days (7 when not given). */
	static List<LocalDate[]> periods(String type, String n) {
		long count = n.isEmpty() ? 7 : num(n), len = type.equals("2") ? 7 : 1;
		LocalDate today = LocalDate.now();
		List<LocalDate[]> l = new ArrayList<>();
		for (long i = count - 1; i >= 0; i--) l.add(new LocalDate[] {today.minusDays(i * len + len - 1), today.minusDays(i * len)});
		return l;
	}

	@SuppressWarnings("unchecked")
	static List<Map<?, ?>> exams(Map<String, Object> task) {
		return (List<Map<?, ?>>) task.get("examinations");
	}

	/** The check-in's item of that examination (value and gold), or an empty map. */
	static Map<?, ?> item(Map<String, Object> record, Map<?, ?> exam) {
		Object items = record.get("examinations");
		if (items instanceof List)
			for (Object o : (List<?>) items)
				if (o instanceof Map && num(((Map<?, ?>) o).get("taskExaminationId")) == num(exam.get("taskExaminationId"))) return (Map<?, ?>) o;
		return map();
	}

	static int band(Object score) {
		long v = num(score);
		return v >= 90 ? 1 : v >= 75 ? 2 : v >= 60 ? 3 : 4;
	}

	/** The check-ins counted by the band of their totalScore, with each band's share in percent. */
	static List<Object> bands(List<Map<String, Object>> records) {
		int[] counts = new int[5];
		for (Map<String, Object> r : records) counts[band(r.get("totalScore"))]++;
		List<Object> l = new ArrayList<>();
		for (int c = 1; c <= 4; c++)
			l.add(map("category", c, "totalCount", counts[c], "percent", records.isEmpty() ? 0 : counts[c] * 100 / records.size()));
		return l;
	}

	/**
	 * From the first task's start to the last planned day: one row per task in its group, one cell per
	 * day: 0 outside the task, 5 a day between check-ins, 2 a day checked in (its score), 3 a due day not
	 * checked in, 4 a day still to come, 1 the last planned day; the task's name on its first day.
	 */
	static Map<String, Object> gantt(TbServer.User u) {
		LocalDate start = null, end = null;
		for (Map<String, Object> t : u.list("tasks")) {
			List<Long> days = TaskApi.plannedDates(t);
			if (days.isEmpty()) continue;
			if (start == null || day(days.get(0)).isBefore(start)) start = day(days.get(0));
			if (end == null || day(days.get(days.size() - 1)).isAfter(end)) end = day(days.get(days.size() - 1));
		}
		List<List<Object>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		for (Map<String, Object> t : u.list("tasks")) {
			List<Long> planned = TaskApi.plannedDates(t);
			long sup = num(t.get("superCategoryId"));
			if (planned.isEmpty() || sup < 1 || sup > 3) continue;
			LocalDate first = day(planned.get(0)), last = day(planned.get(planned.size() - 1));
			List<Object> cells = new ArrayList<>();
			for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
				Map<String, Object> checkIn = null;
				for (Map<String, Object> r : TaskApi.round(u, t)) if (day(r.get("recordDate")).equals(d)) checkIn = r;
				int type = d.isBefore(first) || d.isAfter(last) ? 0 : d.equals(last) ? 1
						: !planned.contains(num(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())) ? 5
						: checkIn != null ? 2 : d.isAfter(LocalDate.now()) ? 4 : 3;
				cells.add(map("taskId", t.get("taskId"), "title", d.equals(first) ? t.get("taskName") : "", "type", type, "day", d.toString(),
						"totalScore", checkIn == null ? 0 : checkIn.get("totalScore"), "submitStatus", checkIn == null ? 0 : checkIn.get("submitStatus")));
			}
			groups.get((int) sup - 1).add(map("days", cells));
		}
		return map("startDate", start == null ? "" : start.toString(), "endDate", end == null ? "" : end.toString(),
				"haoXiGuan", groups.get(0), "dongShengHuo", groups.get(1), "xueBenShi", groups.get(2));
	}

	static LocalDate day(Object ms) {
		return Instant.ofEpochMilli(num(ms)).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String label(LocalDate d) {
		return d.toString().substring(5);
	}
}
