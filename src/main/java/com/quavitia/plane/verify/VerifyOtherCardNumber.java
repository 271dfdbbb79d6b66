/*
 * Checks other ID numbers. Each failure sets its own message: empty input, more than 20
 * characters, or a character that is neither an ASCII letter nor a digit.
 */
package com.quavitia.plane.verify;

import android.text.TextUtils;

public class VerifyOtherCardNumber extends BaseVerity {
	protected String MSG_FORMAT_ERROR = "该证件类型号码只能是字母和数字";
	protected String MSG_NULL = "请输入完整的证件号码";
	protected String MSG_LEN_ERROR_TOO_LONG = "该证件类型号码长度不得大于20";

	public boolean verify(String value) {
		boolean isSucc = false;
		if (TextUtils.isEmpty(value)) {
			msg = MSG_NULL;
			return false;
		}
		if (value.length() > 20) {
			msg = MSG_LEN_ERROR_TOO_LONG;
		} else {
			isSucc = isValid(value);
			if (!isSucc) {
				msg = MSG_FORMAT_ERROR;
			}
		}
		return isSucc;
	}

	/**
	 * Returns false at the first char outside A–Z and a–z that Character.isDigit also rejects. For
	 * example, "AB12" passes, while "AB-12" stops at '-'.
	 */
	private boolean isValid(String checkStr) {
		boolean isOK = true;
		char[] chars = checkStr.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			if (!((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z') || Character.isDigit(chars[i]))) {
				isOK = false;
				break;
			}
		}
		return isOK;
	}
}
