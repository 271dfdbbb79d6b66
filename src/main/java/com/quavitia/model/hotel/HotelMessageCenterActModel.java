/*
 * Fetches the push-message list for this app and device, merges it into an in-memory list and
 * marks which messages were already read, using a local file of read ids. readMessage appends one
 * id per line to that file. On a query result, onQueryCompleled works on a new thread. It parses
 * the "data" array, adds messages that are not already held, then reads the file line by line to
 * clear the unread flag of matching messages, and finally calls notifyDataSetChanged. httpMessages
 * starts the request only when none with the same action is running, and cancelHttpMessages stops
 * it.
 */
package com.quavitia.model.hotel;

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

public class HotelMessageCenterActModel extends KxActModel {

	public final static String HttpMessageList_QueryAction = "HotelMessageCenterActModel.HttpMessageList_QueryAction";
	/**
	 * Name of the read-ids file, with one message id per line; it lives in the directory that the
	 * constructor takes from app.getDbPath().
	 */
	public final static String RreadIdsFileName = "mcmsg.kx.hotel";

	private String readidsFilePath = "";
	private ArrayList<CenterMessage> messages = new ArrayList<CenterMessage>();

	public ArrayList<CenterMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<CenterMessage> messages) {
		this.messages = messages;
	}

	public HotelMessageCenterActModel(KxApplication app) {
		super(app);
		readidsFilePath = app.getDbPath();
	}

	/**
	 * Records msg as read by appending its id and a newline to the read-ids file, creating the
	 * file first if it is absent. Every I/O failure is printed and swallowed. A null msg still
	 * opens the file but writes nothing. The in-memory unread flag is not touched here; it is
	 * cleared only when onQueryCompleled rereads the file.
	 */
	public void readMessage(CenterMessage msg) {
		BufferedWriter readidsWriter = null;
		File file = new File(readidsFilePath, RreadIdsFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (file.exists()) {
			try {
				// The second argument true opens the file in append mode, so earlier ids are kept;
				// an id that is read twice is simply written twice.
				readidsWriter = new BufferedWriter(new FileWriter(
						file.getAbsoluteFile(), true));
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
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = queryResult.getApiCode();
				if ("10000".equals(code)) {
					Object object = queryResult
							.getObjectWithJsonKey("data");
					// instanceof is already false for null, so any non-array "data" value leaves
					// the list and views untouched.
					if (object != null && object instanceof JSONArray) {
						JSONArray array = (JSONArray) object;
						// Starts from a copy of the current list so that earlier messages survive,
						// and skips any message that CenterMessage.equals finds already present.
						// For example, held [A,B] plus response [B,C] gives [A,B,C].
						ArrayList<CenterMessage> merged = new ArrayList<CenterMessage>(
								messages);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							if (obj != null) {
								CenterMessage msg = new CenterMessage();
								msg.setJSONObject(obj);
								if (!merged.contains(msg)) {
									merged.add(msg);
								}
							}
						}
						messages = merged;
						// readids is built in the same order as messages, so an index from indexOf
						// addresses the matching message.
						ArrayList<String> readids = new ArrayList<String>();
						for (CenterMessage msg : messages) {
							readids.add(msg.id);
						}
						BufferedReader readidsReader = null;
						File file = new File(readidsFilePath, RreadIdsFileName);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (file.exists()) {
							try {
								readidsReader = new BufferedReader(
										new FileReader(file.getAbsoluteFile()));
							} catch (FileNotFoundException e) {
								readidsReader = null;
								e.printStackTrace();
							}
						}
						if (readidsReader != null) {
							try {
								for (String readedid = readidsReader
										.readLine(); readedid != null; readedid = readidsReader
										.readLine()) {
									// Ids in the file that match no current message are ignored.
									// For example, file lines "7","9" with message ids [9,12] mark
									// only index 0 as read.
									int index = readids.indexOf(readedid);
									if (index != -1) {
										messages.get(index).unread = false;
									}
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
				}
			}
		}).start();
	}

	public void httpMessages() {
		// A second call while this action is still querying does nothing.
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
