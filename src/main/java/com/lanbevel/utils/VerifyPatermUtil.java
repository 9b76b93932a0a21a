/*
 * Each check returns a new map: "B" holds the Boolean result and "R" the message to show, which is
 * empty on success. Checks run in order and the first failure is returned.
 */
package com.lanbevel.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入校验，返回 B 是否通过、R 提示信息。
 */
public class VerifyPatermUtil {

	private static Map<String, Object> result(boolean pass, String msg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("B", pass);
		map.put("R", msg);
		return map;
	}

	/** 手机号：1开头的11位数字 */
	public static Map<String, Object> verifyMobileNO(String mobile) {
		if (StringUtils.isEmpty(mobile)) {
			return result(false, "请输入手机号码");
		}
		// matches() must cover the whole string, so "13800000000" passes while "+8613800000000" or
		// a 10-digit number fails.
		if (!mobile.matches("^1\\d{10}$")) {
			return result(false, "手机号码格式不正确");
		}
		return result(true, "");
	}

	/** 短信验证码：4到6位数字 */
	public static Map<String, Object> verifyMoileCode(String code) {
		if (StringUtils.isEmpty(code)) {
			return result(false, "请输入验证码");
		}
		if (!code.matches("^\\d{4,6}$")) {
			return result(false, "验证码格式不正确");
		}
		return result(true, "");
	}

	/** 密码：6到16位，不含空格 */
	public static Map<String, Object> verifyPassword(String password) {
		if (StringUtils.isEmpty(password)) {
			return result(false, "请输入密码");
		}
		if (password.length() < 6 || password.length() > 16) {
			return result(false, "密码长度应为6-16位");
		}
		if (password.contains(" ")) {
			return result(false, "密码不能包含空格");
		}
		return result(true, "");
	}

	/** 宝贝昵称：不为空，最多10个字 */
	public static Map<String, Object> babyName(String name) {
		if (name == null || name.trim().length() == 0) {
			return result(false, "请输入宝贝昵称");
		}
		// Length is counted after trimming and in Java chars, so "  abc  " counts as 3.
		if (name.trim().length() > 10) {
			return result(false, "宝贝昵称不能超过10个字");
		}
		return result(true, "");
	}
}
