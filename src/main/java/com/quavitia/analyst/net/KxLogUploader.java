/*
 * Uploads the event log file named "log" under the event log path. start uses the uploadType of
 * the KxConfig given to init: "1" uploads once, "2" repeats every intervalUpload milliseconds
 * after a one-second delay, and any other value does nothing. Each upload renames the file with a
 * ".downloading" suffix before sending. The callback deletes that renamed file only when the
 * request reports success.
 */
package com.quavitia.analyst.net;

import android.content.Context;

import com.quavitia.analyst.KxLog;
import com.quavitia.analyst.bean.KxConfig;
import com.quavitia.analyst.utils.NetworkUtils;
import com.quavitia.analyst.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class KxLogUploader implements KxLoader {

	protected static final String TAG = null;
	private static Context mContext;
	private static KxLogUploader mKxLogUploader;
	private static KxConfig mKxConfig;

	private KxLogUploader() {
	}

	public static void init(Context context, KxConfig config) {
		mKxConfig = config;
		mContext = context;
	}

	public static KxLogUploader getInstance() {
		if (null == mKxLogUploader) {
			mKxLogUploader = new KxLogUploader();
		}
		return mKxLogUploader;
	}

	@Override
	public void start() {
		final String path = Utils.getEventLogPath(mContext);
		final String wait4uploadFile = path + "/log";
		String uploadTye = mKxConfig.getUploadType();
		long intervalUploadTime = mKxConfig.getIntervalUpload();
		if ("1".equals(uploadTye)) {
			uploadFile(wait4uploadFile);
		} else if ("2".equals(uploadTye)) {
			// Each start call with type "2" creates a new Timer, so repeated calls add further
			// repeating uploads.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					uploadFile(wait4uploadFile);
				}
			}, 1000, intervalUploadTime);
		}
	}

	public void uploadFile(String wait4uploadFile) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// The renamed name is the input plus ".downloading", e.g. "log" becomes
			// "log.downloading".
			final String uploadingFile = wait4uploadFile + ".downloading";
			File file = new File(wait4uploadFile);
			if (file.exists()) {
				final File upFile = new File(uploadingFile);
				// A leftover renamed file is sent first by recursion. In that call
				// "log.downloading" is itself renamed to "log.downloading.downloading" and
				// uploaded, and the chain stops at the first suffix that does not yet exist.
				if (upFile.exists()) {
					uploadFile(uploadingFile);
				}
				file.renameTo(upFile);
				KxRequestTask kxRequestTask = new KxRequestTask(mKxConfig,
						new KxRequestTask.CallBack() {
							@Override
							public void onResponse(boolean responseCode,
									String responseContent) {
								KxLog.de(TAG, responseCode+" "+responseContent);
								if (responseCode) {
									upFile.delete();
								}
							}
						});
				// upFile is the renamed file, so the request reads the data that was in "log" at
				// the moment of the rename.
				kxRequestTask.setConfig(1, upFile.getAbsolutePath());
				kxRequestTask.execute();
			}
		}
	}
}
