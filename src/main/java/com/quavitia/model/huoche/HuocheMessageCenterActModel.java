/*
 * Keeps the message-center list for its screen. httpMessages starts a GET to getpushmessagelist,
 * and each completed query starts a worker thread that merges the returned data array into the
 * current messages. That thread then clears the unread flag on messages whose ids appear as lines
 * in a file under the application's database path. readMessage appends a message id to that same
 * file, so an id it records is applied on the next merge. Download, image and query completions
 * each end in notifyDataSetChanged so observers redraw.
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheMessageCenterActModel extends KxActModel {
	public static final String HttpMessageList_QueryAction = "HuocheMessageCenterActModel.HttpMessageList_QueryAction";
	/**
	 * Name of the read-ids file, resolved under readidsFilePath; the file holds one message id per
	 * line.
	 */
	public static final String RreadIdsFileName = "mcmsg.kx.huoche";
	
	/**
	 * A completed query replaces this reference with a merged copy, and the unread flags of its
	 * elements are then changed in place.
	 */
	private ArrayList<CenterMessage> messages = new ArrayList<CenterMessage>();
	private String readidsFilePath = "";

	public HuocheMessageCenterActModel(KxApplication app) {
		super(app);
		readidsFilePath = app.getDbPath();
	}

	public ArrayList<CenterMessage> getMessages() {
		return messages;
	}
	
	public void setMessages(ArrayList<CenterMessage> messages) {
		this.messages = messages;
	}
	
	/**
	 * Records msg as read by appending its id and a newline to the ids file, creating the file
	 * first if it is absent. A null msg still creates and opens the file but writes nothing. It
	 * does not touch msg.unread; that flag is only cleared when the next query result is merged.
	 */
	public void readMessage(CenterMessage msg){
		File file = null;
		BufferedWriter readidsWriter = null;
		file = new File(readidsFilePath, RreadIdsFileName);
		// If createNewFile fails, the exists check below is false, so the writer stays null and
		// nothing is written.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (file.exists()) {
			try {
				// append so ids of earlier read messages are kept
				readidsWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				readidsWriter = null;
				e.printStackTrace();
			}
		}
		if (msg != null && readidsWriter != null) {
			try {
				readidsWriter.append(msg.id);
				readidsWriter.newLine();
				readidsWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Closed whether or not the append succeeded, so the handle is released even after a write
		// error.
		if (readidsWriter != null) {
			try {
				readidsWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		
		return model;
	}
	
	

	@Override
	protected void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		notifyDataSetChanged();
	}

	@Override
	protected void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		notifyDataSetChanged();
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// The merge and the file read run off the calling thread, so notifyDataSetChanged at the
		// end is called from this worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String code = queryResult.getApiCode();
				// Only API code "10000" counts as success; any other code, or data that is not an
				// array, leaves messages untouched.
				if (!"10000".equals(code)) {
					return;
				}
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object == null || !(object instanceof JSONArray)) {
					return;
				}

				JSONArray array = (JSONArray) object;
				// Works on a copy of the current list, so new messages go after existing ones.
				// Example: with existing [A, B] and data [B, C], the result is [A, B, C].
				ArrayList<CenterMessage> as = new ArrayList<CenterMessage>(messages);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						CenterMessage msg = new CenterMessage();
						msg.setJSONObject(obj);
						// Duplicates are judged by CenterMessage.equals; a data element that is
						// not a JSON object is skipped.
						if (!as.contains(msg)) {
							as.add(msg);
						}
					}
				}
				messages = as;
				// readids is built in the same order as messages, so an index found in it
				// addresses the matching message.
				ArrayList<String> readids = new ArrayList<String>();
				for (CenterMessage msg : messages) {
					readids.add(msg.id);
				}
				File file = null;
				BufferedReader readidsReader = null;
				file = new File(readidsFilePath, RreadIdsFileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file.exists()) {
					try {
						readidsReader = new BufferedReader(new FileReader(file.getAbsoluteFile()));
					} catch (FileNotFoundException e) {
						readidsReader = null;
						e.printStackTrace();
					}
				}
				if (readidsReader != null) {
					try {
						String readedid = readidsReader.readLine();
						while (readedid != null) {
							// indexOf returns the first match. If two messages share an id, only
							// the first is marked; file ids with no message are ignored, and a
							// repeated line just marks the same message again.
							int index = readids.indexOf(readedid);
							if (index != -1) {
								messages.get(index).unread = false;
							}
							readedid = readidsReader.readLine();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (readidsReader != null) {
					try {
						readidsReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				notifyDataSetChanged();
			}
		}).start();
	}

	/**
	 * Only one list query runs at a time; calls made while it is pending are ignored.
	 */
	public void httpMessages() {
		if (!isQuerying(HttpMessageList_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpMessageList_QueryAction);
			get.setUrl(getFullUrl("getpushmessagelist"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpMessages() {
		if (isQuerying(HttpMessageList_QueryAction)) {
			cancelQuery(HttpMessageList_QueryAction);
		}
	}
}
