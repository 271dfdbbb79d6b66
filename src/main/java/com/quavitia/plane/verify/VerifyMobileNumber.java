/*
 * Mobile-number check: the value must be non-empty, exactly 11 characters long and start with '1';
 * the other ten characters are not examined. Empty input gets its own message, while length and
 * prefix failures share one.
 */
package com.quavitia.plane.verify;

import android.text.TextUtils;

public class VerifyMobileNumber extends BaseVerity {
	protected String MSG_FORMAT_ERROR = "请填写正确的手机号码";
	protected String MSG_LEN_ERROR = MSG_FORMAT_ERROR;
	protected String MSG_NULL = "请填写手机号码";

	public boolean verify(String value) {
		boolean isSucc = false;
		if (TextUtils.isEmpty(value)) {
			msg = MSG_NULL;
		} else if (value.length() != 11) {
			msg = MSG_LEN_ERROR;
		} else if (!String.valueOf(value.charAt(0)).equals("1")) {
			msg = MSG_FORMAT_ERROR;
		} else {
			isSucc = true;
		}
		return isSucc;
	}

}
