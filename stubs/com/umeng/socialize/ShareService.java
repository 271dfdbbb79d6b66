/*
 * Stand-in for Umeng's social share service (posting to Weibo / WeChat), which can't be had here:
 * the platforms are not reached; a share is only logged and answered as not sent.
 */
package com.umeng.socialize;

import android.content.Context;
import android.util.Log;

public class ShareService {

    /**
     * @return whether the platform took the share (never, here)
     */
    public static boolean share(Context context, String platform, String content, String imageUrl) {
        Log.i("ShareService", "share to " + platform + ": " + content + (imageUrl == null || imageUrl.length() == 0 ? "" : " " + imageUrl));
        return false;
    }
}
