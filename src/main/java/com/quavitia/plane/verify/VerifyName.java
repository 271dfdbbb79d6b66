/*
 * Name check that fails only on null or zero-length input. Any other string passes, including one
 * made only of spaces.
 */
package com.quavitia.plane.verify;

import android.text.TextUtils;

public class VerifyName extends BaseVerity {
	protected String MSG_NULL = "请填写姓名";
	protected String MSG_LEN_ERROR_TOO_LONG = "地址过长，请简化街道地址";

	public boolean verify(String value) {
		boolean isSucc = false;
		if (TextUtils.isEmpty(value)) {
			msg = MSG_NULL;
		} else {
			isSucc = true;
		}
		return isSucc;
	}

}
