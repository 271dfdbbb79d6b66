/*
 * Turns the download lifecycle callbacks of KxDownloadService into status-bar notifications.
 * onCreate builds one Notification with a custom RemoteViews layout, and every download reuses it.
 * Each callback rewrites the icon, title, progress bar, label and flags, then posts it under an id
 * looked up from the download's display title. Start and progress posts are ongoing and alert
 * once. Finish and failure make the notification auto-cancel, and a finished ".apk" gets a tap
 * action that opens the package installer.
 */
package com.quavitia.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxDownloadService;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * 
 * 自定义的文件下载服务，提供【开始下载】、【下载进度通知】、【完成】和【失败】几个接口方法。
 * 在此类实现中进行下载UI的更新（状态栏通知）。
 * 
 */
public class QuavitiaDownloadService extends KxDownloadService {

	// 状态栏通知管理
	private NotificationManager notificationManager;
	// 状态栏上的图标
	private int iconResId = android.R.drawable.ic_menu_save;

	// Notification 表示在status bar上面显示的一个通知图标，其中包括一些其他的信息，比如声音，闪光等设置。
	private Notification notification;

	/**
	 * Maps each display title to its notification id for the life of this service object. Two
	 * downloads with the same title share one notification.
	 */
	private HashMap<String, Integer> notifids = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();

		notification = makeNotification();
		// 获取系统消息通知服务
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * @param downloadBean
	 *            KxDownloadBean 表示下载任务的实体类的对象
	 */
	@Override
	protected void downloadStart(KxDownloadBean downloadBean) {
		
		// Ongoing keeps the entry from being swiped away mid-download, and alert-once keeps
		// repeated updates silent.
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_ONGOING_EVENT;
		// 通知栏图标
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		// 通知栏中文本的显示
		notification.contentView.setTextViewText(R.id.title,downloadBean.showDownloadTitle());
		// 通知栏中进度条的显示
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		// 通知栏中进度条的显示的文字信息、通知栏中百分比的显示
		notification.contentView.setTextViewText(R.id.progresslabel, "正在连接...");
		// 显示通知，每个下载标题对应一个通知id
		notificationManager.notify(getNotifid(downloadBean.showDownloadTitle()),notification);
	}

	@Override
	protected void downloadProgress(KxDownloadBean downloadBean, int downSize,
			int downLoadedSize) {
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_ONGOING_EVENT;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title,downloadBean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.VISIBLE);
		// downSize is used as the bar's maximum and downLoadedSize as its position.
		notification.contentView.setProgressBar(R.id.progress, downSize,downLoadedSize, false); 
		// For example, 512 of 2048 gives 100 * 512 / 2048 = "25.00%". With downSize 0, float
		// division yields Infinity (or NaN when nothing is loaded), and that is what gets printed.
		notification.contentView.setTextViewText(R.id.progresslabel, String.format("%.2f%%", 100*(float)downLoadedSize / downSize));
		notificationManager.notify(getNotifid(downloadBean.showDownloadTitle()),notification);
	}

	@Override
	protected void downloadFinish(KxDownloadBean downloadBean) {
		// Assigning AUTO_CANCEL replaces the ongoing flags, so the finished entry can be dismissed
		// and clears itself when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title,downloadBean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		notification.contentView.setTextViewText(R.id.progresslabel, downloadBean.name().endsWith(".apk") ? "下载完成，点击安装" : "下载完成");
		if (downloadBean.name().endsWith(".apk")){
			// PendingIntent 表示封装Intent(意图)和Context(上下文)的一个简单的意图对象
			PendingIntent pi = PendingIntent.getActivity(this,getNotifid(downloadBean.showDownloadTitle()),getInstallApkIntent(downloadBean.path(), downloadBean.name()),PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pi;
		}
		notificationManager.notify(getNotifid(downloadBean.showDownloadTitle()),notification);
	}

	@Override
	protected void downloadFailed(KxDownloadBean downloadBean) {
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title,downloadBean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		notification.contentView.setTextViewText(R.id.progresslabel, "下载失败");
		notificationManager.notify(getNotifid(downloadBean.showDownloadTitle()),notification);
	}

	private int getNotifid(String title) {
		int id = -1;
		Integer id2 = notifids.get(title);
		if (id2 == null) {
			// A new title gets a random id in [0, 1000000). Clashes with ids already given to
			// other titles are not checked.
			id = new Random().nextInt(1000000);
			notifids.put(title, id);
		} else {
			id = id2;
		}
		return id;
	}

	private Notification makeNotification() {
		Notification notification = new Notification();
		notification.icon = iconResId;
		notification.tickerText = "开始下载";
		// 显示在通知上的布局文件
		notification.contentView = new RemoteViews(getPackageName(),R.layout.download_notification);
		return notification;
	}

	/**
	 * @param path
	 * @param name
	 * @return 安装apk文件的Intent
	 */
	private Intent getInstallApkIntent(String path, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the VIEW intent at path/name with the Android package MIME type, so the system
		// offers to install it.
		intent.setDataAndType(Uri.fromFile(new File(path, name)),
				"application/vnd.android.package-archive");
		// 从非Activity启动一个Activity则需要添加Intent.FLAG_ACTIVITY_NEW_TASK标识
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
