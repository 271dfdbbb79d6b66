/*
 * Shows a share dialog and routes the chosen row by its index. Indexes 0 and 1 build system SMS
 * and email intents; higher indexes are mapped through PLATFORMS to ShareService. The order of the
 * share_items array has to match these indexes. Each getInstance call makes a new object bound to
 * the given context.
 */
package com.quavitia.apps;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavitia.scliang.travel.R;
import com.umeng.socialize.ShareService;

/**
 * 分享：列出share_items（短信、邮件、新浪微博、腾讯微博、微信好友、微信朋友圈），
 * 短信和邮件交给系统，其余交给分享服务。内容为空时分享应用的名称。
 */
public class UmengShare {
	private static final int SMS = 0;
	private static final int MAIL = 1;
	/**
	 * Each position must line up with share_items; the first two slots are handled as intents and
	 * are not passed to ShareService.
	 */
	private static final String[] PLATFORMS = { "sms", "email", "sina", "tencent", "weixin", "weixin_circle" };

	private Context context;

	private UmengShare(Context context) {
		this.context = context;
	}

	public static UmengShare getInstance(Context context) {
		return new UmengShare(context);
	}

	/**
	 * 打开分享列表
	 * 
	 * @param content 分享的文字，为空时用应用的名称
	 * @param imageUrl 分享的图片地址，可以为空
	 */
	public void setContentAndOpenShare(String content, final String imageUrl) {
		// Empty content is replaced by the app name, and the value is final so that the click
		// listener can capture it.
		final String text = TextUtils.isEmpty(content) ? context.getString(R.string.app_name) : content;
		new AlertDialog.Builder(context).setTitle(R.string.share_title)
				.setItems(R.array.share_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(which, text, imageUrl);
					}
				}).show();
	}

	void share(int which, String text, String imageUrl) {
		Intent intent = null;
		if (which == SMS) {
			// smsto: with no number opens the message composer with no recipient; sms_body fills
			// in the message text.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
		} else if (which == MAIL) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (intent != null) {
			try {
				// Starting an activity from a context that is not an activity needs
				// FLAG_ACTIVITY_NEW_TASK; otherwise the platform throws.
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
			}
		} else if (which < PLATFORMS.length && !ShareService.share(context, PLATFORMS[which], text, imageUrl)) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
