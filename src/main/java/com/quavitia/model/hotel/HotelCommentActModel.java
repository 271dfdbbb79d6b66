/*
 * Loads the comments for one hotel from the server and splits the reply into two sets of figures
 * and lists, named mine and daodao. setHotelDetail must be called first, because httpHotelComment
 * needs the hotel id. When the query completes, a new thread parses the reply, stores the counts
 * and lists in fields, calls notifyDataSetChanged and passes the mine list to the registered
 * listener. onDestroy resets the daodao figures and empties both lists.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.hotel.bean.HotelComment;
import com.quavitia.model.hotel.bean.HotelDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelCommentActModel extends KxActModel {
	/**
	 * Action key used to tag, check and cancel the comment query.
	 */
	public final static String HttpHotelComment_QueryAction = "HotelCommentActModel.HttpHotelComment_QueryAction";

	/**
	 * Called from the parsing thread after each reply with API code "10000".
	 */
	public interface OnUpdateCommentsListener {
		void onUpdateComments(ArrayList<HotelComment> mineComments);
	}

	private OnUpdateCommentsListener onUpdateCommentsListener;

	private int mineCommentCount = 0;
	private int mineGoodCommentCount = 0;
	private int mineModerateCommentCount = 0;
	private int mineBadCommentCount = 0;
	/**
	 * The parent fields hold whole numbers parsed from strings such as "85%".
	 */
	private int mineGoodCommentParent = 0;
	private int mineModerateCommentParent = 0;
	private int mineBadCommentParent = 0;

	private int daodaoCommentCount = 0;
	private int daodaoGoodCommentCount = 0;
	private int daodaoModerateCommentCount = 0;
	private int daodaoBadCommentCount = 0;
	private int daodaoGoodCommentParent = 0;
	private int daodaoModerateCommentParent = 0;
	private int daodaoBadCommentParent = 0;
	private int daodaoCommentScore = 0;
	private String daodaoMoreCommentUrl = "";

	private HotelDetail hotelDetail;
	private ArrayList<HotelComment> mineComments = new ArrayList<HotelComment>();
	private ArrayList<HotelComment> daodaoComments = new ArrayList<HotelComment>();

	public HotelCommentActModel(KxApplication app) {
		super(app);
	}

	public void setOnUpdateCommentsListener(OnUpdateCommentsListener listener) {
		onUpdateCommentsListener = listener;
	}

	public HotelDetail getHotelDetail() {
		return hotelDetail;
	}

	public void setHotelDetail(HotelDetail hotelDetail) {
		this.hotelDetail = hotelDetail;
	}

	public ArrayList<HotelComment> getMineComments() {
		return mineComments;
	}

	public ArrayList<HotelComment> getDaodaoComments() {
		return daodaoComments;
	}

	public int getMineCommentCount() {
		return mineCommentCount;
	}

	public int getMineGoodCommentCount() {
		return mineGoodCommentCount;
	}

	public int getMineModerateCommentCount() {
		return mineModerateCommentCount;
	}

	public int getMineBadCommentCount() {
		return mineBadCommentCount;
	}

	public int getMineGoodCommentParent() {
		return mineGoodCommentParent;
	}

	public int getMineModerateCommentParent() {
		return mineModerateCommentParent;
	}

	public int getMineBadCommentParent() {
		return mineBadCommentParent;
	}

	public int getDaodaoCommentCount() {
		return daodaoCommentCount;
	}

	public int getDaodaoGoodCommentCount() {
		return daodaoGoodCommentCount;
	}

	public int getDaodaoModerateCommentCount() {
		return daodaoModerateCommentCount;
	}

	public int getDaodaoBadCommentCount() {
		return daodaoBadCommentCount;
	}

	public int getDaodaoGoodCommentParent() {
		return daodaoGoodCommentParent;
	}

	public int getDaodaoModerateCommentParent() {
		return daodaoModerateCommentParent;
	}

	public int getDaodaoBadCommentParent() {
		return daodaoBadCommentParent;
	}

	public int getDaodaoCommentScore() {
		return daodaoCommentScore;
	}

	public String getDaodaoMoreCommentUrl() {
		return daodaoMoreCommentUrl;
	}

	/**
	 * Resets the daodao counters and URL and empties both lists before the base class tears down.
	 */
	@Override
	public void onDestroy(KxActivity act) {
		daodaoCommentCount = 0;
		daodaoGoodCommentCount = 0;
		daodaoModerateCommentCount = 0;
		daodaoBadCommentCount = 0;
		daodaoGoodCommentParent = 0;
		daodaoModerateCommentParent = 0;
		daodaoBadCommentParent = 0;
		daodaoCommentScore = 0;
		daodaoMoreCommentUrl = "";

		mineComments.clear();
		daodaoComments.clear();
		super.onDestroy(act);
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Parsing runs on a new thread, so notifyDataSetChanged and the listener are also called
		// from that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = queryResult.getApiCode();
				// Any other code leaves every field as it was.
				if ("10000".equals(code)) {
					Object object = queryResult.getObjectWithJsonKey("data:mine:info");
					if (object != null && object instanceof JSONObject) {
						JSONObject obj = (JSONObject) object;
						if (obj != null) {
							// optInt yields 0 when the key is missing or not numeric.
							mineCommentCount = obj.optInt("count");
							mineGoodCommentCount = obj.optInt("good_comment_count");
							mineModerateCommentCount = obj.optInt("moderate_comment_count");
							mineBadCommentCount = obj.optInt("bad_comment_count");
							try {
								// "85%" becomes "85" and then 85; a missing key gives "", which
								// throws NumberFormatException, and the field keeps its earlier
								// value.
								mineGoodCommentParent = Integer.parseInt(obj.optString("good_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
							try {
								mineModerateCommentParent = Integer.parseInt(obj.optString("moderate_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
							try {
								mineBadCommentParent = Integer.parseInt(obj.optString("bad_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
						}
					}

					object = queryResult.getObjectWithJsonKey("data:daodao:info");
					if (object != null && object instanceof JSONObject) {
						JSONObject obj = (JSONObject) object;
						if (obj != null) {
							daodaoCommentCount = obj.optInt("count");
							daodaoGoodCommentCount = obj.optInt("good_comment_count");
							daodaoModerateCommentCount = obj.optInt("moderate_comment_count");
							daodaoBadCommentCount = obj.optInt("bad_comment_count");
							daodaoCommentScore = obj.optInt("score");
							// optString yields "" when the key is missing.
							daodaoMoreCommentUrl = obj.optString("more_comment");
							try {
								daodaoGoodCommentParent = Integer.parseInt(obj.optString("good_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
							try {
								daodaoModerateCommentParent = Integer.parseInt(obj.optString("moderate_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
							try {
								daodaoBadCommentParent = Integer.parseInt(obj.optString("bad_comment_parent").replaceAll("%", ""));
							} catch (NumberFormatException e) {
							}
						}
					}

					object = queryResult.getObjectWithJsonKey("data:mine:comments");
					if (object != null && object instanceof JSONArray) {
						JSONArray arr = (JSONArray) object;
						if (arr != null) {
							// Built in a local list and swapped in at the end; optJSONObject
							// returns null for an entry that is not an object, and that null is
							// passed to HotelComment unchanged.
							ArrayList<HotelComment> tmp = new ArrayList<HotelComment>();
							for (int i = 0; i < arr.length(); i++) {
								tmp.add(new HotelComment(arr.optJSONObject(i)));
							}
							mineComments = tmp;
						}
					}

					object = queryResult.getObjectWithJsonKey("data:daodao:comments");
					if (object != null && object instanceof JSONArray) {
						JSONArray arr = (JSONArray) object;
						if (arr != null) {
							ArrayList<HotelComment> tmp = new ArrayList<HotelComment>();
							for (int i = 0; i < arr.length(); i++) {
								tmp.add(new HotelComment(arr.optJSONObject(i)));
							}
							daodaoComments = tmp;
						}
					}

					// Runs even when some sections were missing, in which case those fields hold
					// their earlier values.
					notifyDataSetChanged();
					if (onUpdateCommentsListener != null) {
						onUpdateCommentsListener.onUpdateComments(mineComments);
					}
				}
			}
		}).start();
	}

	/**
	 * Does nothing without a hotel or while this action is still in flight, so repeated taps never
	 * stack requests.
	 */
	public void httpHotelComment() {
		if (hotelDetail != null && !isQuerying(HttpHotelComment_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHotelComment_QueryAction);
			get.setUrl(getFullUrl("GetHotelComment"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("hotelid", hotelDetail.getId());
			get.setParams(params);
			startQuery(get);
		}
	}

	/**
	 * Only cancels a query that is still running under this action key.
	 */
	public void cancelHttpHotelComment() {
		if (isQuerying(HttpHotelComment_QueryAction)) {
			cancelQuery(HttpHotelComment_QueryAction);
		}
	}
}
