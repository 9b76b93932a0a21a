package tbserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static tbserver.TbServer.map;

/**
 * Stand-in for the backend's account and profile calls: tokens, sign-in and registration, the
 * child's profile, height/weight logs, upload tokens, provinces and cities, feedback.
 */
final class AccountApi {

	/** A measurement counts as recent for this many days (getHealthUpdateInfo). */
	static final int RECENT_DAYS = 30;

	static void install(TbServer s) {
		s.api("getAccess_token", q -> {
			String t = TbServer.token();
			s.accessTokens.put(t, System.currentTimeMillis() + 1000L * TbServer.ACCESS_EXPIRES);
			return map("access_token", t, "expires_in", TbServer.ACCESS_EXPIRES);
		});
		s.api("getEquId", q -> {
			String dev = q.get("deviceId");
			return map("equip_uuid", dev.isEmpty() ? TbServer.token() : s.equips.computeIfAbsent(dev, k -> TbServer.token()));
		});

		s.api("Register", q -> {
			String phone = q.need("mobilePhone");
			if (s.accounts.containsKey(phone)) throw new TbServer.Fail(2003, "该手机号已注册");
			String pass = q.need("passMD5");
			q.need("code");
			TbServer.User u = newUser(s, phone);
			u.mobilePhone = phone;
			u.nickName = phone;
			u.passMD5 = pass;
			return signIn(s, u);
		});
		s.api("Login", q -> {
			TbServer.User u = phoneUser(s, q.need("mobilePhone"));
			if (!u.passMD5.equalsIgnoreCase(q.need("passMD5"))) throw new TbServer.Fail(2002, "密码错误");
			return signIn(s, u);
		});
		s.api("Password_Refound", q -> {
			TbServer.User u = phoneUser(s, q.need("mobilePhone"));
			String pass = q.need("newPassword");
			q.need("code");
			u.passMD5 = pass;
			return signIn(s, u);
		});
		s.api("get_SnsToken", q -> {
			String key = "sns" + q.get("type") + ":" + q.need("openId");
			TbServer.User u = s.accounts.get(key);
			if (u == null) {
				u = newUser(s, key);
				u.type = Integer.parseInt(q.need("type"));
				u.nickName = q.get("nickName");
				u.filePath = q.get("filePath");
				u.province = q.get("province");
				u.city = q.get("city");
			}
			return signIn(s, u);
		});

		s.api("getChildren_info", q -> child(s, q.user()));
		s.api("saveChildren_info", q -> {
			TbServer.User u = q.user();
			if (u.child == null) {
				u.child = map("childrenId", ++s.childSeq, "babyName", "", "sex", "", "birthday", 0L, "ageId", 0,
						"isInit", 0, "areaId", 0, "province", "", "city", "", "headimgFileId", "", "growthGold", 0);
			}
			u.child.put("headimgFileId", q.get("headimgFileId"));
			u.child.put("babyName", q.need("babyName"));
			u.child.put("sex", sex(q.need("sex")));
			birthday(s, u.child, q.need("birthday"));
			return u.child;
		});
		s.api("editChildren_info", q -> {
			Map<String, Object> c = child(s, q.user());
			if (!q.get("childId").isEmpty() && !q.get("childId").equals(String.valueOf(c.get("childrenId"))))
				throw new TbServer.Fail(1001, "宝贝不存在");
			if (!q.get("babyName").isEmpty()) c.put("babyName", q.get("babyName"));
			if (!q.get("sex").isEmpty()) c.put("sex", sex(q.get("sex")));
			if (!q.get("birthday").isEmpty()) birthday(s, c, q.get("birthday"));
			if (!q.get("headImgFileId").isEmpty()) c.put("headimgFileId", q.get("headImgFileId"));
			if (!q.get("areaId").isEmpty() && !q.get("areaId").equals("0")) place(s, c, Long.parseLong(q.get("areaId")));
			return c;
		});
		s.api("refreshStatus", q -> {
			TbServer.User u = q.user();
			return map("isInit", u.child == null ? 0 : u.child.get("isInit"));
		});
		s.api("completeInit_Token", q -> {
			Map<String, Object> c = child(s, q.user());
			c.put("isInit", 1);
			return c;
		});

		s.api("addHealthLog_info", q -> {
			TbServer.User u = q.user();
			double h, w;
			try {
				h = Double.parseDouble(q.need("height"));
				w = Double.parseDouble(q.need("weight"));
			} catch (NumberFormatException e) {
				throw new TbServer.Fail(1001, "身高体重格式不正确");
			}
			long day = date(q.need("target_date"));
			u.health.removeIf(m -> m.get("target_date").equals(day));
			Map<String, Object> log = map("height", h, "weight", w, "target_date", day, "createTime", System.currentTimeMillis());
			u.health.add(log);
			return log;
		});
		s.api("getHealthUpdateInfo", q -> {
			long since = System.currentTimeMillis() - RECENT_DAYS * 86400000L;
			return map("result", q.user().health.stream().anyMatch(m -> (Long) m.get("target_date") >= since));
		});
		s.api("getQiniu_Token", q -> {
			String t = TbServer.token();
			s.upTokens.put(t, System.currentTimeMillis() + 1000L * TbServer.UPLOAD_EXPIRES);
			return map("uptoken", t, "expires_in", TbServer.UPLOAD_EXPIRES);
		});

		s.api("getProvinceList", q -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> p : s.seedList("provinces")) l.add(map("areaId", p.get("areaId"), "name", p.get("name")));
			return map("provinceList", l);
		});
		s.api("getCityList", q -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> p : s.seedList("provinces"))
				if (q.get("provinceId").isEmpty() || q.get("provinceId").equals(String.valueOf(p.get("areaId"))))
					l.addAll(cities(p));
			return map("cityList", l);
		});
		s.api("getAreaIdByName", q -> {
			String name = q.need("areaName");
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> p : s.seedList("provinces")) all.addAll(cities(p));
			all.addAll(s.seedList("provinces"));
			for (Map<String, Object> a : all)
				if (((String) a.get("name")).startsWith(name)) return map("areaId", a.get("areaId"), "name", a.get("name"));
			throw new TbServer.Fail(3004, "未找到该地区");
		});

		s.api("sendFeedback", q -> {
			Map<String, Object> f = map("feedbackId", s.feedback.size() + 1, "userId", q.user().userId,
					"textContent", q.need("textContent"), "createTime", System.currentTimeMillis());
			s.feedback.add(f);
			return f;
		});
	}

	static TbServer.User newUser(TbServer s, String key) {
		TbServer.User u = new TbServer.User();
		u.userId = ++s.userSeq;
		s.accounts.put(key, u);
		return u;
	}

	static TbServer.User phoneUser(TbServer s, String phone) {
		TbServer.User u = s.accounts.get(phone);
		if (u == null) throw new TbServer.Fail(2001, "该手机号未注册");
		return u;
	}

	/** A new user_token for u: AccountInfo {user, user_token}. */
	static Map<String, Object> signIn(TbServer s, TbServer.User u) {
		String t = TbServer.token();
		s.userTokens.put(t, u);
		return map("user", u.json(), "user_token", t);
	}

	/** The user's child (its ageId as of today), or 3003 while there is none. */
	static Map<String, Object> child(TbServer s, TbServer.User u) {
		if (u.child == null) throw new TbServer.Fail(3003, "还没有宝贝信息");
		age(s, u.child);
		return u.child;
	}

	static String sex(String sex) {
		if (!sex.equals("男") && !sex.equals("女")) throw new TbServer.Fail(1001, "性别不正确");
		return sex;
	}

	/** yyyy-MM-dd as ms at local midnight. */
	static long date(String text) {
		try {
			return LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			throw new TbServer.Fail(1001, "日期格式不正确: " + text);
		}
	}

	/** Sets birthday (ms) and ageId. */
	static void birthday(TbServer s, Map<String, Object> c, String text) {
		c.put("birthday", date(text));
		age(s, c);
	}

	/** ageId: the last seed age whose beginDays the child's age in days has reached (else the first). */
	static void age(TbServer s, Map<String, Object> c) {
		long days = (System.currentTimeMillis() - (Long) c.get("birthday")) / 86400000L;
		Object ageId = null;
		for (Map<String, Object> a : s.seedList("ages"))
			if (ageId == null || days >= ((Number) a.get("beginDays")).longValue()) ageId = a.get("ageId");
		c.put("ageId", ageId == null ? 0 : ageId);
	}

	/** Sets areaId, province and city from a seed province or city id. */
	static void place(TbServer s, Map<String, Object> c, long areaId) {
		for (Map<String, Object> p : s.seedList("provinces")) {
			for (Map<String, Object> city : cities(p)) {
				if (((Number) city.get("areaId")).longValue() == areaId) {
					c.putAll(map("areaId", city.get("areaId"), "province", p.get("name"), "city", city.get("name")));
					return;
				}
			}
			if (((Number) p.get("areaId")).longValue() == areaId) {
				c.putAll(map("areaId", p.get("areaId"), "province", p.get("name"), "city", ""));
				return;
			}
		}
		throw new TbServer.Fail(1001, "地区不存在");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cities(Map<String, Object> province) {
		return (List<Map<String, Object>>) province.get("cities");
	}
}
