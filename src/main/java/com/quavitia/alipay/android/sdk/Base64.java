/*
 * Null-in, null-out wrappers over java.util.Base64; decoding uses the MIME decoder, which skips
 * line breaks and other characters outside the alphabet.
 */
package com.quavitia.alipay.android.sdk;

/**
 * Base64编码，LDYSRSA用它处理密钥和签名；交给java.util.Base64，解码时容忍换行
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		if (str == null) {
			return null;
		}
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
