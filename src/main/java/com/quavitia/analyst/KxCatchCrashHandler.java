/*
 * Lazily created, process-wide handler for uncaught exceptions. init installs it as the default
 * handler and remembers the handler that was there before. On a crash it packs the thread name,
 * exception class, message and stack trace into a map for KxAnalystController.appendCrash, then
 * passes the crash on to the remembered handler.
 */
package com.quavitia.analyst;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * <b>简介:</b></br>
 * <ul>
 * <li>程序崩溃时把异常记录为Crash事件并立即写入日志,然后交给系统原来的处理
 * 
 */
public class KxCatchCrashHandler implements Thread.UncaughtExceptionHandler {
	private static KxCatchCrashHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static synchronized KxCatchCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new KxCatchCrashHandler();
		}
		return mInstance;
	}

	private KxCatchCrashHandler() {
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The identity check stops a second init from storing this handler as its own predecessor,
		// which would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			HashMap<String, String> admin = new HashMap<String, String>();
			admin.put("thread", thread.getName());
			admin.put("exception", ex.getClass().getName());
			admin.put("message", String.valueOf(ex.getMessage()));
			admin.put("stack", sw.toString());
			KxAnalystController.appendCrash(admin);
		} catch (Throwable t) {
			KxLog.e("记录崩溃信息失败: " + t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
