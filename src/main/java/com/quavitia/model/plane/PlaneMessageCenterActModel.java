/*
 * Loads the push-message list from the server and marks which messages have been read, using a
 * local file of read ids. httpMessages starts a GET query, and onQueryCompleled merges the
 * returned JSON array into messages on a background thread. It then reads the file and clears
 * unread on each message whose id appears in it. readMessage appends one id per line to the same
 * file, so a message stays marked read across later refreshes.
 */
package com.quavitia.model.plane;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneUserInfo;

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

public class PlaneMessageCenterActModel extends KxActModel {

	/**
	 * Action key for the message-list query. httpMessages uses it to skip starting a second
	 * request, and cancelHttpMessages uses it to stop one that is running.
	 */
	public static final String HttpMessageList_QueryAction = "PlaneMessageCenterActModel.HttpMessageList_QueryAction";

	/**
	 * Name of the read-id file inside readidsFilePath. It holds one message id per line.
	 */
	public static final String RreadIdsFileName = "mcmsg.kx.plane";

	/**
	 * Set to the application's db path in the constructor. readMessage and the query handler both
	 * build the same File from it.
	 */
	private String readidsFilePath = "";

	/**
	 * Replaced by a merged copy after each list response, so callers holding an older list from
	 * getMessages keep the old contents.
	 */
	private ArrayList<CenterMessage> messages = new ArrayList<CenterMessage>();

	public ArrayList<CenterMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<CenterMessage> messages) {
		this.messages = messages;
	}

	public PlaneMessageCenterActModel(KxApplication app) {
		super(app);
		this.readidsFilePath = app.getDbPath();
	}

	/**
	 * 将当前推消息中心中的消息标记为已读消息
	 * 
	 * @param msg
	 *            消息
	 */
	public void readMessage(CenterMessage msg) {
		// Creates the file if needed, opens it for appending, writes the id plus a newline, then
		// closes it. Any IO error only prints a stack trace.
		BufferedWriter readidsWriter = null;

		File file = new File(this.readidsFilePath, RreadIdsFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (file.exists()) {
			try {
				// The true flag opens in append mode. Each call adds a line, so marking the same
				// message twice leaves two lines. The reader tolerates that.
				readidsWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				if (readidsWriter != null) {
					readidsWriter = null;
				}
				e.printStackTrace();
			}
		}

		// With a null msg the file is still created, opened and closed, but nothing is written.
		if (msg != null && readidsWriter != null) {
			String mid = msg.id;
			try {
				readidsWriter.append(mid);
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
		KxActModel returnModel = super.onCreate(act);
		return returnModel;
	}

	@Override
	protected void onDownloadCompleled(KxDownloadBean dbean) {
		super.onDownloadCompleled(dbean);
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
		// The merge and the file read run on a new thread, and notifyDataSetChanged is called from
		// that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The action is not checked, so any completed query with code "10000" and a JSON
				// array under "data" is merged here.
				final String code = queryResult.getApiCode();
				if ("10000".equals(code)) {
					Object object = queryResult.getObjectWithJsonKey("data");
					if (object != null && object instanceof JSONArray) {
						JSONArray array = (JSONArray) object;
						// Works on a copy of the current list: existing messages keep their order
						// and new ones are appended. A message is added only if contains, using
						// CenterMessage equality, finds no match.
						ArrayList<CenterMessage> as = new ArrayList<CenterMessage>(messages);
						JSONObject obj = null;
						CenterMessage msg = null;
						for (int i = 0; i < array.length(); i++) {
							obj = array.optJSONObject(i);
							if (obj != null) {
								msg = new CenterMessage();
								msg.setJSONObject(obj);
								if (!as.contains(msg)) {
									as.add(msg);
								}
							}
						}
						messages = as;

						// Built in the same order as messages, so an index found here also indexes
						// messages.
						ArrayList<String> readids = new ArrayList<String>();
						for (CenterMessage mmsgs : messages) {
							readids.add(mmsgs.id);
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
								readidsReader = new BufferedReader(new FileReader(file.getAbsoluteFile()));
							} catch (FileNotFoundException e) {
								if (readidsReader != null) {
									readidsReader = null;
								}
								e.printStackTrace();
							}
						}

						if (readidsReader != null) {
							String readedid = "";
							try {
								readedid = readidsReader.readLine();
								// Each line is looked up with indexOf, so only the first message
								// with that id is marked. Example: messages have ids A, B and the
								// file holds "B". B gets unread=false and A keeps its value.
								while (readedid != null) {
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
				}
			}
		}).start();
	}

	/**
	 * Does nothing while a list query is already running. The token is sent only when
	 * PlaneLoginActModel returns user info.
	 */
	public void httpMessages() {
		if (!isQuerying(HttpMessageList_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpMessageList_QueryAction);
			get.setUrl(getFullUrl("getpushmessagelist"));
			// 公共参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			get.setParams(params);
			this.startQuery(get);
		}
	}

	/**
	 * Cancels only if a list query is currently running.
	 */
	public void cancelHttpMessages() {
		if (isQuerying(HttpMessageList_QueryAction)) {
			cancelQuery(HttpMessageList_QueryAction);
		}
	}

}
