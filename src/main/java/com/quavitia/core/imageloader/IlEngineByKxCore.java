/*
 * Download engine that fetches images through the download service and feeds finished files back
 * to the loader. addTask wraps a URL in a download bean named by the URL's MD5 and records the
 * target directory under that name. It then starts the download either through the activity model
 * or by starting the service whose action is read from manifest meta-data. A receiver registered
 * in init keeps only finish broadcasts carrying this engine's flag. It looks up the stored
 * directory and hands the key and path to the base class for decoding.
 */
package com.quavitia.core.imageloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.quavitia.core.KxActModel;
import com.quavitia.core.download.DownloadBeanImpl;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxDownloadService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IlEngineByKxCore extends AbstractImageloaderEngine implements
		ImageloaderEngine {
	private KxActModel mActModel;
	private Context context;
	/**
	 * Internal files directory, used when external storage is not mounted.
	 */
	private String appDataPath = "";
	/**
	 * The external image directory is built from this prefix as /sdcard/quavitia/apps/image.
	 */
	private String sdPath = "/sdcard";
	private static final String DOWNLOADFLAG = "Imageloader";
	private String hotelRootPath;
	private String rootPath ;
	private String imagePath ;
	private BroadcastReceiver mReceiver;
	/**
	 * Maps the MD5 name of each requested URL to its target directory. It is a concurrent map
	 * because addTask and the receiver may reach it from different threads.
	 */
	private final Map<String, String> mRequestedPaths = new ConcurrentHashMap<String, String>();

	public IlEngineByKxCore(KxActModel mActModel,
			Context context, Imageloader imageloader) {
		this(context, imageloader);
		this.mActModel = mActModel;
	}

	/**
	 * The constructor calls init(), so the receiver is registered as soon as the engine exists and
	 * stays registered until close().
	 */
	public IlEngineByKxCore(Context mApplication, Imageloader imageloader) {
		super(imageloader);
		this.context = mApplication;
		mImageloader = imageloader;
		appDataPath = mApplication.getFilesDir().getAbsolutePath();
		rootPath = sdPath + "/quavitia";
		hotelRootPath = rootPath + "/apps";
		imagePath = hotelRootPath + "/image";
		init();
	}

	@Override
	public void init() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				// The filter also delivers START broadcasts, but they are ignored here.
				if (KxDownloadService.BROADCAST_DOWNLOADED_FINISH.equals(intent
						.getAction())) {

					DownloadBeanImpl bean = intent
							.getParcelableExtra(KxDownloadService.DOWNLOAD_BEAN);
					// Beans from other senders share this broadcast; only those carrying the
					// Imageloader flag are handled.
					if (bean != null && DOWNLOADFLAG.equals(bean.downloadFlag())) {
						onResponse(bean);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(KxDownloadService.BROADCAST_DOWNLOADED_START);
		filter.addAction(KxDownloadService.BROADCAST_DOWNLOADED_FINISH);
		context.registerReceiver(mReceiver, filter);

	}

	@Override
	public void close() {
		if (mReceiver != null) {
			// Unregisters through the same context that init registered with.
			context.unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}

	@Override
	public void addTask(String url) {
		// A null path makes the bean fall back to getImagePath().
		addTask(url,null);
	}

	@Override
	public void addTask(final String url, final String path) {
		// Bean with the Imageloader flag, no progress display and timeout 0. Its name is the MD5
		// of the URL, the same key Imageloader.load puts on the view's tag.
		KxDownloadBean bean = new BaseKxDownloadBean() {

			@Override
			public String downloadFlag() {
				return DOWNLOADFLAG;
			}

			@Override
			public String path() {
				// Evaluated on each call, so the storage state at that moment decides between the
				// external and internal directory.
				return path == null ? getImagePath() : path;
			}

			public String name() {
				return Utils.MD5(url);
			}

			public String url() {
				return url;
			};

		};

		// The directory is recorded under the bean's name before the download starts, so the
		// finish broadcast can find where the file was written.
		String requestedPath = bean.path();
		if (requestedPath != null) {
			mRequestedPaths.put(bean.name(), requestedPath);
		}

		// With an activity model the download goes through it; otherwise the service is started
		// directly.
		if (mActModel != null) {
			mActModel.startDownload(bean);
		} else {
			ApplicationInfo ai;
			try {
				ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);

				if (ai != null) {
					Bundle b = ai.metaData;
					// Missing meta-data is raised as a RuntimeException, while a missing package
					// only prints its stack trace.
					if (b == null) {
						throw new RuntimeException("");
					}

					String DownloadServiceAction = b
							.getString("DOWNLOAD_SERVICE_ACTION");
					// The action comes from the DOWNLOAD_SERVICE_ACTION meta-data entry, and
					// setPackage keeps the intent within this app's package.
					Intent di = new Intent(DownloadServiceAction);
					di.putExtra(KxDownloadService.DOWNLOAD_BEAN,
							new DownloadBeanImpl(bean));
					di.setPackage(context.getPackageName());
					context.startService(di);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Names that addTask did not record in this engine are ignored. The entry is not removed, so a
	 * later finish for the same name reuses the same path.
	 */
	public void onResponse(DownloadBeanImpl bean) {
		String key = bean.name();
		String path = key == null ? null : mRequestedPaths.get(key);
		if (path == null) {
			return;
		}
		super.onResponse(key,path);
	}

	

	public String getImagePath() {
		// For example, with external storage mounted the result is /sdcard/quavitia/apps/image;
		// otherwise it is the app's files directory.
		boolean sdused = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		return sdused ? imagePath : appDataPath;
	}

	/**
	 * Defaults shared by the anonymous beans: no progress display, no title, checkFileExists true
	 * and timeout 0.
	 */
	abstract class BaseKxDownloadBean implements KxDownloadBean {
		public boolean showDownloadProgress() {
			return false;
		}

		public String showDownloadTitle() {
			return null;
		}

		@Override
		public abstract String downloadFlag();

		@Override
		public abstract String name();

		@Override
		public abstract String path();

		@Override
		public abstract String url();

		@Override
		public boolean checkFileExists() {
			return true;
		}

		@Override
		public long timeout() {
			return 0;
		}

	}

}
