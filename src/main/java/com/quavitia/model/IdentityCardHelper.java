/*
 * Checks 18-character ID numbers step by step. First come the length and the 17 leading digits.
 * Then the first two digits must be between 11 and 91, and characters 7 to 14 must be a strict
 * yyyyMMdd date. Last, the weighted checksum must match the final character.
 */
package com.quavitia.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验(GB 11643-1999)
 */
public class IdentityCardHelper {
	// 前17位的加权因子
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 加权和除以11的余数对应的校验码
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验18位身份证号：17位数字加一位校验码(数字或X)，省份代码、出生日期和校验码都要对
	 */
	public boolean isValidate18Idcard(String idcard) {
		if (idcard == null || idcard.length() != 18) {
			return false;
		}
		String idcard17 = idcard.substring(0, 17);
		if (!idcard17.matches("\\d{17}")) {
			return false;
		}
		int province = Integer.parseInt(idcard.substring(0, 2));
		if (province < 11 || province > 91) {
			return false;
		}
		if (!isValidBirthday(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each digit is multiplied by its weight and the products are summed. For example, a
			// sum of 100 gives 100 % 11 = 1, which selects '0' as the expected last character.
			sum += (idcard17.charAt(i) - '0') * POWER[i];
		}
		// toUpperCase lets a lowercase x match 'X'.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODE[sum % 11];
	}

	// yyyyMMdd，不晚于今天，不早于1900年
	private boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
		// March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return date.getTime() <= System.currentTimeMillis()
					&& Integer.parseInt(birthday.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
