/*
 * Buffers formatted log lines in an ArrayList subclass and appends them, in insertion order, to a
 * file named log inside the configured directory. add triggers flush once the list reaches
 * maxSize. flush copies the list, empties it and writes the copy on an AsyncTask, so file I/O
 * leaves the caller's thread. Write failures are printed and reported through KxLog.e.
 */
package com.quavitia.analyst;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * <b>简介:</b></br>
 * <ul>
 * <li>日志缓存,超过指定大小后刷新并写入文件,每次刷新后各条事件的顺序不变
 * 
 */
public class KxLogCache extends ArrayList<String> {

	private int maxSize;
	private String path;

	public KxLogCache(int size, String cachepath) {
		super(size);
		this.maxSize = size;
		this.path = cachepath;
	}

	@Override
	public boolean add(String str) {
		boolean b = false;
		// With maxSize 3, adds at sizes 0 and 1 only store; the add at size 2 stores the third
		// line and flushes.
		if (size() < maxSize - 1) {
			b = super.add(str);
		} else {
			b = super.add(str);
			flush();
		}
		return b;
	}

	/***
	 * 清空并写入文件
	 * 
	 * @return
	 */
	public boolean flush() {
		// The background task writes this copy, so clear and later adds on this list do not change
		// the lines being written.
		@SuppressWarnings("unchecked") ArrayList<String> clone = (ArrayList<String>) this.clone();
		this.clear();
		new FlushToLog().execute(clone);
		return true;
	}

	public class FlushToLog extends AsyncTask<ArrayList<String>, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			OutputStream os = null;
			try {
				// Append mode, so each flush extends the file rather than replacing it; lines
				// already carry their own newline.
				os = new BufferedOutputStream(new FileOutputStream(path + "/log", true));
				ArrayList<String> tmps = params[0]; // 安全起见,调用前clone一份
				for (int i = 0; i < tmps.size(); i++) {
					os.write(tmps.get(i).getBytes("UTF-8"));
				}
				os.flush();
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only after an exception, which makes onPostExecute report the failure on the
			// main thread.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result)
				KxLog.e("日志写入失败！");
		}
	}

}
