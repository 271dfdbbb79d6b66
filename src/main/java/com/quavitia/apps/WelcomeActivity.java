/*
 * Splash screen that shows the newest saved start image and opens the guide once, on first launch.
 * It then asks its model to report start-up and to refresh the start images. It finishes on
 * whichever comes first: the model's start response or a 3-second timer; both paths call finish.
 */
package com.quavitia.apps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.quavitia.core.KxActModel;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.WelcomeActModel;

import java.io.File;

/**
 * 欢迎页：显示最新的启动图，第一次启动时打开引导页，通知服务端应用启动并更新启动图；启动配置应答后或3秒后关闭
 */
public class WelcomeActivity extends KxUMActivity implements WelcomeActModel.JDisStartListenr {
	private static final long SHOW_TIME = 3000;

	@Override
	protected KxActModel onCreateActModel() {
		return new WelcomeActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(image);
		super.onCreate(savedInstanceState);
		File newest = null;
		File[] files = new File(((MainApplication) app).getStartImagePath()).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Keeps the file with the latest modification time; an empty or missing directory
			// leaves newest null, and the image stays blank.
			if (newest == null || files[i].lastModified() > newest.lastModified()) {
				newest = files[i];
			}
		}
		Bitmap bitmap = newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		// 第一次启动时显示引导页
		SharedPreferences sp = getSharedPreferences("WelcomeActivity", MODE_PRIVATE);
		if (!sp.getBoolean("guided", false)) {
			// The flag is written before the guide opens, so the guide appears only on the first
			// launch even if it is closed early.
			sp.edit().putBoolean("guided", true).commit();
			startActivity(new Intent(this, GuideActivity.class));
		}
		WelcomeActModel model = (WelcomeActModel) getActModel();
		model.setJDisStartListener(this);
		model.httpJDisStart();
		model.httpToStartImage();
		// A fallback close after SHOW_TIME milliseconds, in case no start response arrives first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}

	@Override
	public void onResponse() {
		finish();
	}
}
