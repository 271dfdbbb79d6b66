/*
 * Checks an 18-character identity card number. Empty input and the wrong length fail first.
 * Otherwise IdentityCardHelper.isValidate18Idcard decides, and every failure leaves the same
 * format message.
 */
package com.quavitia.plane.verify;

import android.text.TextUtils;

import com.quavitia.model.IdentityCardHelper;

public class VerifyIdentity extends BaseVerity {
	
	protected String MSG_FORMAT_ERROR = "请输入正确的18位身份证号码";
	protected String MSG_LEN_ERROR = MSG_FORMAT_ERROR;
	protected String MSG_NULL = MSG_FORMAT_ERROR;

	public boolean verify(String value) {
		boolean isSucc = false;
		if (TextUtils.isEmpty(value)) {
			msg = MSG_NULL;
			return false;
		}
		// A 15-character value fails here, before the helper is ever created.
		if (value.length() != 18) {
			msg = MSG_LEN_ERROR;
		} else {
			 IdentityCardHelper helper = new IdentityCardHelper();
			 isSucc = helper.isValidate18Idcard(value);
			if (!isSucc) {
				msg = MSG_FORMAT_ERROR;
			}
		}
		return isSucc;
	}

}
