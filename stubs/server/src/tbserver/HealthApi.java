package tbserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static tbserver.StatisticsApi.day;
import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's height and weight calls: the child's logged heights and weights (rows of
 * addHealthLog_info) as pages, their averages by month of age, and the standard curves of the seed
 * (standardHW: min, standard and max height and weight by year of age for boys and girls), by month.
 */
final class HealthApi {

	/** Months of the standard curves: 1 .. 12 years. */
	static final int STANDARD_MONTHS = 144;

	static void install(TbServer s) {
		s.api("getHeightList", q -> map("allCount", q.user().health.size(), "heightList", CommunityApi.page(q, rows(s, q.user(), "height"))));
		s.api("getWeightList", q -> map("allCount", q.user().health.size(), "weightList", CommunityApi.page(q, rows(s, q.user(), "weight"))));
		s.api("getStandardHealthList", q -> map("heights", standards(s, "height"), "weights", standards(s, "weight")));
		s.api("getHeightWeightChart", q -> {
			TbServer.User u = q.user();
			String kind = q.need("type").equals("2") ? "weight" : "height";
			LocalDate birth = day(AccountApi.child(s, u).get("birthday"));
			long last = ChronoUnit.MONTHS.between(birth, LocalDate.now());
			for (Map<String, Object> m : u.health) last = Math.max(last, ChronoUnit.MONTHS.between(birth, day(m.get("target_date"))));
			// 每个月龄一行，没有记录的月份平均值为0
			double[] sum = new double[(int) Math.max(last, 0) + 1];
			int[] n = new int[sum.length];
			for (Map<String, Object> m : u.health) {
				long month = ChronoUnit.MONTHS.between(birth, day(m.get("target_date")));
				if (month < 0) continue;
				sum[(int) month] += ((Number) m.get(kind)).doubleValue();
				n[(int) month]++;
			}
			List<Object> chart = new ArrayList<>();
			for (int i = 0; i < sum.length; i++)
				chart.add(map("monthNumber", i, "yearMonth", birth.plusMonths(i).toString().substring(0, 7),
						"avgValue", n[i] == 0 ? 0 : round(sum[i] / n[i])));
			return map("chart", chart);
		});
	}

	/** The logged heights or weights, latest date first, each with the standard range at the child's age that day. */
	static List<Map<String, Object>> rows(TbServer s, TbServer.User u, String kind) {
		Map<String, Object> c = AccountApi.child(s, u);
		LocalDate birth = day(c.get("birthday"));
		List<Map<String, Object>> logs = new ArrayList<>(u.health);
		logs.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("target_date")).reversed());
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : logs) {
			LocalDate d = day(m.get("target_date"));
			double[] st = standard(s, c.get("sex"), kind, ChronoUnit.MONTHS.between(birth, d));
			l.add(map("id", u.health.indexOf(m) + 1, "putValue", m.get(kind), "putDate", m.get("target_date"),
					"minValue", st[0], "maxValue", st[2], "toNowDay", ChronoUnit.DAYS.between(birth, d) + 1));
		}
		return l;
	}

	/** {men, woman}: the standard rows of months 1 .. STANDARD_MONTHS. */
	static Map<String, Object> standards(TbServer s, String kind) {
		Map<String, Object> bySex = map("men", new ArrayList<>(), "woman", new ArrayList<>());
		for (int month = 1; month <= STANDARD_MONTHS; month++) {
			for (String sex : new String[]{"男", "女"}) {
				double[] st = standard(s, sex, kind, month);
				@SuppressWarnings("unchecked")
				List<Object> rows = (List<Object>) bySex.get(sex.equals("男") ? "men" : "woman");
				rows.add(map("minValue", st[0], "standardValue", st[1], "maxValue", st[2]));
			}
		}
		return bySex;
	}

	/** min, standard, max at this month of age, between the seed's yearly rows; any sex but 男 reads the girls' rows. */
	@SuppressWarnings("unchecked")
	static double[] standard(TbServer s, Object sex, String kind, long month) {
		String key = "男".equals(sex) ? "男" : "女";
		List<List<Number>> years = new ArrayList<>();
		for (Map<String, Object> r : s.seedList("standardHW"))
			if (r.get("sex").equals(key)) years.add((List<Number>) r.get(kind));
		double age = Math.min(Math.max(month, 0) / 12.0, years.size() - 1);
		int y = (int) Math.min(age, years.size() - 2);
		double f = age - y;
		double[] out = new double[3];
		for (int i = 0; i < 3; i++)
			out[i] = round(years.get(y).get(i).doubleValue() * (1 - f) + years.get(y + 1).get(i).doubleValue() * f);
		return out;
	}

	static double round(double v) {
		return Math.round(v * 10) / 10.0;
	}
}
