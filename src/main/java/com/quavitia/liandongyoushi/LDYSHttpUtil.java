/*
 * Static helpers that forward dp-to-pixel conversion and the JSON check to Tools unchanged.
 */
package com.quavitia.liandongyoushi;

import android.content.Context;

import com.quavitia.core.util.Tools;

/**
 * 联动优势支付用的小工具
 */
public class LDYSHttpUtil {

    public static int dp2px(Context context, float dp) {
        return Tools.dp2px(context, dp);
    }

    // 是否是JSON字符串
    public static boolean isJsonString(String str) {
        return Tools.isJsonString(str);
    }
}
