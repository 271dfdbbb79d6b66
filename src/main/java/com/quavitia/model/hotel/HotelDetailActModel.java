/*
 * Holds the state behind the hotel detail screen (the hotel, check-in and check-out dates, room
 * offers and group-buy offers) and runs three GET requests against it. A caller first seeds the
 * hotel through a setHasHotelInfo overload or setDataFromeMiPush, each of which drops offers from
 * any earlier hotel. httpHotelDetailInfo and httpHotelDetailRoomList then fetch details and
 * offers, and onQueryCompleled routes each reply by its action string. Date changes arrive as a
 * broadcast registered in onCreate and trigger a fresh room-list request. After offers arrive, the
 * first bookable phone offer is stored in the detail and broadcast.
 */
package com.quavitia.model.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.model.hotel.bean.HotelGrouponOta;
import com.quavitia.model.hotel.bean.HotelOta;
import com.quavitia.model.hotel.bean.HotelRoom;
import com.quavitia.scliang.travel.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详情：基本信息、房型报价、团购、验价
 */
public class HotelDetailActModel extends KxActModel {
	/**
	 * Each request is tagged with one of these actions; isQuerying and cancelQuery look requests
	 * up by it and onQueryCompleled uses it to tell replies apart.
	 */
	public static final String HttpHotelDetailInfo_QueryAction = "HotelDetailActModel.HttpHotelDetailInfo_QueryAction";
	public static final String HttpHotelRoomList_QueryAction = "HotelDetailActModel.HttpHotelRoomList_QueryAction";
	public static final String HttpHotelCheckPrice_QueryAction = "HotelDetailActModel.HttpHotelCheckPrice_QueryAction";

	/**
	 * Broadcast action and extra keys that updateOtaTelephone sends with the hotel id, phone
	 * number and int price.
	 */
	public static final String UpdateOtaTelephoneBroadcast = "HotelDetailActModel.UpdateOtaTelephoneBroadcast";
	public static final String UpdateOtaTelephoneHotelId = "HotelDetailActModel.UpdateOtaTelephoneHotelId";
	public static final String UpdateOtaTelephoneNumber = "HotelDetailActModel.UpdateOtaTelephoneNumber";
	public static final String UpdateOtaTelephonePrice = "HotelDetailActModel.UpdateOtaTelephonePrice";

	/** 房型列表开始加载、加载结束（由实现了它的Activity接收） */
	public static interface OnLoadRoomListListener {
		public void onLoadRoomListStart();

		public void onLoadRoomListEnd();
	}

	/** 验价完成：apicode为接口返回码，data为返回的data的JSON字符串 */
	public static interface OnCheckPriceCompleteListener {
		public void onComplete(HotelDetailActModel model, String apicode, String data);
	}

	private HotelDetail hotelDetail = new HotelDetail();
	/**
	 * Dates built in this class start from today(), so they sit at local midnight.
	 */
	private Calendar checkInCalendar;
	private Calendar checkOutCalendar;
	private ArrayList<HotelRoom> rooms = new ArrayList<HotelRoom>();
	private ArrayList<HotelGrouponOta> grouponOtas = new ArrayList<HotelGrouponOta>();
	private HotelOta hotelOta;
	/**
	 * True from the start of a room-list request until its reply is handled.
	 */
	private boolean roomListLoading = false;
	private String imagePath = "";
	/**
	 * Placeholder header bitmap, decoded on first use and then reused.
	 */
	private Bitmap noImage;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to 周日.
	 */
	private String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private OnCheckPriceCompleteListener onCheckPriceCompleteListener;

	public HotelDetailActModel(KxApplication app) {
		super(app);
		imagePath = app.getImagePath();
		// Until a caller supplies dates, the stay runs from tonight to tomorrow: one night.
		setCheckTime(today(0), today(1));
	}

	/**
	 * Midnight in the default time zone shifted by addDays; add carries over month ends, so the
	 * last day of a month plus 1 becomes the first of the next.
	 */
	private static Calendar today(int addDays) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return c;
	}

	private void setCheckTime(Calendar in, Calendar out) {
		// Clones so later changes to the caller's calendars don't move these dates.
		checkInCalendar = (Calendar) in.clone();
		checkOutCalendar = (Calendar) out.clone();
	}

	/**
	 * 从酒店列表进入：酒店和入住、离店日期
	 */
	public void setHasHotelInfo(HotelListActModel model, Hotel hotel) {
		setHotel(hotel);
		if (model != null) {
			// With no list model the dates already held are kept.
			setCheckTime(model.getCheckinTime(), model.getCheckoutTime());
		}
		notifyDataSetChanged();
	}

	/**
	 * 从收藏进入：已选的入住日期早于今天时改为今天入住、明天离店
	 */
	public void setHasHotelInfo(Hotel hotel) {
		setHotel(hotel);
		// An earlier check-in is replaced by tonight to tomorrow; a check-in of today's midnight
		// is not before today(0) and stays.
		if (checkInCalendar.before(today(0))) {
			setCheckTime(today(0), today(1));
		}
		notifyDataSetChanged();
	}

	private void setHotel(Hotel hotel) {
		// New lists rather than clear(), so lists a caller got earlier from getRooms or
		// getGrouponOtas keep their contents while this hotel's offers start empty.
		hotelDetail = new HotelDetail(hotel);
		rooms = new ArrayList<HotelRoom>();
		grouponOtas = new ArrayList<HotelGrouponOta>();
		hotelOta = null;
	}

	/**
	 * 推送打开：param为JSON，hotelid、checkintime、checkouttime(yyyy-MM-dd)
	 */
	public void setDataFromeMiPush(Intent intent) {
		Uri uri = intent == null ? null : intent.getData();
		String param = uri == null ? null : uri.getQueryParameter("param");
		// No intent, no data URI or no param leaves the model untouched.
		if (TextUtils.isEmpty(param)) {
			return;
		}
		try {
			// The param value is URL-decoded again before it is parsed as JSON; malformed JSON is
			// only logged and the model stays as it was.
			JSONObject obj = new JSONObject(URLDecoder.decode(param));
			Hotel hotel = new Hotel();
			hotel.setId(obj.optString("hotelid"));
			hotel.setName(obj.optString("name"));
			hotel.setImagePath(imagePath);
			setHotel(hotel);
			Calendar in = parseDate(obj.optString("checkintime"));
			Calendar out = parseDate(obj.optString("checkouttime"));
			// Dates are taken only when both parse and check-out is later; otherwise the previous
			// dates stay even though the hotel has already been replaced.
			if (in != null && out != null && out.after(in)) {
				setCheckTime(in, out);
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static Calendar parseDate(String s) {
		// Needs exactly three dash-separated parts; null or a string without two dashes gives
		// null, as does any non-numeric part.
		String[] ds = s == null ? new String[0] : s.split("-");
		if (ds.length != 3) {
			return null;
		}
		try {
			Calendar c = today(0);
			// Starting from today(0) keeps the time at midnight; the month is 1-based in the text,
			// hence the -1.
			c.set(Integer.parseInt(ds[0]), Integer.parseInt(ds[1]) - 1, Integer.parseInt(ds[2]));
			return c;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		// The date-selection broadcast is only listened for while an activity is attached, and
		// onDestroy unregisters it only for that same activity.
		if (this.act != null) {
			IntentFilter filter = new IntentFilter(HotelDetailSelectDateActModel.SelectedDateBroadcast);
			this.act.registerReceiver(this, filter);
		}
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		if (this.act != null && this.act == act) {
			this.act.unregisterReceiver(this);
		}
		super.onDestroy(act);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (HotelDetailSelectDateActModel.SelectedDateBroadcast.equals(intent.getAction())) {
			// Expects six ints: check-in year, 0-based month and day, then the same for check-out,
			// the layout getCheckDate produces, so the month is used without adjustment.
			int[] sd = intent.getIntArrayExtra(HotelSelectDateActModel.SelectedDate);
			if (sd != null && sd.length == 6) {
				Calendar in = today(0);
				in.set(sd[0], sd[1], sd[2]);
				Calendar out = today(0);
				out.set(sd[3], sd[4], sd[5]);
				setCheckTime(in, out);
				notifyDataSetChanged();
				// Prices depend on the dates, so the room list is fetched again for the new stay.
				httpHotelDetailRoomList();
			}
		}
	}

	public HotelDetail getHotelDetail() {
		return hotelDetail;
	}

	public String getHotelName() {
		return hotelDetail.getName();
	}

	public String getGradeString() {
		return hotelDetail.getGradeString();
	}

	public String getHotelAddress() {
		return hotelDetail.getAddress();
	}

	public int getHotelImageCount() {
		return hotelDetail.getImageCount();
	}

	public boolean hasCommont() {
		return hotelDetail.getCommentAmount() > 0 || hotelDetail.getDaodaoAmount() > 0;
	}

	/**
	 * @return 评分和点评数，如 "4.5分  120条点评"
	 */
	public String getHotelGradeCommont() {
		if (!hasCommont()) {
			return "暂无点评";
		}
		// For example a score of 4.5 with counts of 100 and 20 gives 4.5分  120条点评; a score of 0
		// drops the score part.
		String score = hotelDetail.getScore() > 0 ? String.format("%.1f分  ", hotelDetail.getScore()) : "";
		return score + (hotelDetail.getCommentAmount() + hotelDetail.getDaodaoAmount()) + "条点评";
	}

	/**
	 * @return 酒店头图，还没有时为默认图
	 */
	public Bitmap getHotelHeaderImage() {
		Bitmap image = hotelDetail.getImage();
		if (image == null) {
			if (noImage == null) {
				noImage = BitmapFactory.decodeResource(app.getResources(), R.drawable.no_image_icon);
			}
			image = noImage;
		}
		return image;
	}

	private void loadHeaderImage() {
		// Runs only while no image is loaded and a URL exists: it points the detail at the image
		// folder, tries loading from disk, and starts a download when the file is absent;
		// onDownloadCompleled then loads it.
		if (hotelDetail.getImage() == null && !TextUtils.isEmpty(hotelDetail.getImageUrl())) {
			hotelDetail.setImagePath(imagePath);
			startLoadImage(hotelDetail);
			if (!hotelDetail.imageFileExists()) {
				startDownload(hotelDetail);
			}
		}
	}

	@Override
	protected void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		// Compares download flags so only the download for this hotel's image triggers a reload.
		if (bean != null && hotelDetail.downloadFlag().equals(bean.downloadFlag())) {
			startLoadImage(hotelDetail);
		}
	}

	@Override
	protected void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		notifyDataSetChanged();
	}

	public ArrayList<Integer> getServiceIcons() {
		// A copy, so callers can change the returned list without touching the detail's own list.
		return new ArrayList<Integer>(hotelDetail.getServiceIcons());
	}

	public ArrayList<HotelRoom> getRooms() {
		return rooms;
	}

	public ArrayList<HotelGrouponOta> getGrouponOtas() {
		return grouponOtas;
	}

	public boolean isRoomListLoading() {
		return roomListLoading;
	}

	public HotelOta getHotelOta() {
		return hotelOta;
	}

	public void setHotelOta(HotelOta hotelOta) {
		this.hotelOta = hotelOta;
	}

	public int[] getCheckDate() {
		// Months are 0-based, the same layout onReceive reads back.
		return new int[] { checkInCalendar.get(Calendar.YEAR), checkInCalendar.get(Calendar.MONTH),
				checkInCalendar.get(Calendar.DAY_OF_MONTH), checkOutCalendar.get(Calendar.YEAR),
				checkOutCalendar.get(Calendar.MONTH), checkOutCalendar.get(Calendar.DAY_OF_MONTH) };
	}

	private static String dateString(Calendar c) {
		// Month is made 1-based and padded: Calendar month 0, day 5 gives -01-05 after the year;
		// the room-list and price-check requests send this string.
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	public String getCheckInTimeString() {
		return dateString(checkInCalendar);
	}

	public String getCheckOutTimeString() {
		return dateString(checkOutCalendar);
	}

	/**
	 * @return 入住晚数
	 */
	public int getDays() {
		long ms = checkOutCalendar.getTimeInMillis() - checkInCalendar.getTimeInMillis();
		// Rounds the millisecond gap to whole days, so a 23- or 25-hour day around a clock change
		// still counts as one night; 172800000 ms gives 2. Equal or reversed dates still report 1.
		return (int) Math.max(1, Math.round(ms / (24 * 3600 * 1000d)));
	}

	public String getCheckTimeString() {
		return String.format("%d月%d日 %s / %d月%d日 %s  共%d晚", checkInCalendar.get(Calendar.MONTH) + 1,
				checkInCalendar.get(Calendar.DAY_OF_MONTH), weeks[checkInCalendar.get(Calendar.DAY_OF_WEEK) - 1],
				checkOutCalendar.get(Calendar.MONTH) + 1, checkOutCalendar.get(Calendar.DAY_OF_MONTH),
				weeks[checkOutCalendar.get(Calendar.DAY_OF_WEEK) - 1], getDays());
	}

	public void setOnCheckPriceCompleteListener(OnCheckPriceCompleteListener listener) {
		this.onCheckPriceCompleteListener = listener;
	}

	/**
	 * 酒店基本信息
	 */
	public void httpHotelDetailInfo() {
		// The header image is requested even when a detail request is already running and the new
		// request is skipped.
		loadHeaderImage();
		if (isQuerying(HttpHotelDetailInfo_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpHotelDetailInfo_QueryAction);
		get.setUrl(getFullUrl("getHotelDetail"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("hotelid", hotelDetail.getId());
		get.setParams(params);
		startQuery(get);
	}

	/**
	 * 房型报价和团购
	 */
	public void httpHotelDetailRoomList() {
		// Unlike the detail request, a running room-list request is cancelled and replaced, so the
		// newest dates are the ones queried.
		if (isQuerying(HttpHotelRoomList_QueryAction)) {
			cancelQuery(HttpHotelRoomList_QueryAction);
		}
		roomListLoading = true;
		// The start callback reaches the activity only when it implements OnLoadRoomListListener;
		// the end callback follows in onQueryCompleled.
		if (act instanceof OnLoadRoomListListener) {
			((OnLoadRoomListListener) act).onLoadRoomListStart();
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpHotelRoomList_QueryAction);
		get.setUrl(getFullUrl("getHotelRoomList"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("hotelid", hotelDetail.getId());
		params.put("checkintime", getCheckInTimeString());
		params.put("checkouttime", getCheckOutTimeString());
		get.setParams(params);
		startQuery(get);
	}

	/**
	 * 直销房型预订前验价
	 */
	public void httpBookingCheckPrice(HotelOta ota) {
		// A second price check while one is running is ignored, as is a null offer.
		if (ota == null || isQuerying(HttpHotelCheckPrice_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpHotelCheckPrice_QueryAction);
		get.setUrl(getFullUrl("checkhotelprice"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("srchotelid", ota.getSrcHotelid());
		params.put("plancode", ota.getPlancode());
		params.put("hotelid", hotelDetail.getId());
		params.put("checkintime", getCheckInTimeString());
		params.put("checkouttime", getCheckOutTimeString());
		get.setParams(params);
		startQuery(get);
	}

	public void cancelHttpHotelCheckPrice() {
		if (isQuerying(HttpHotelCheckPrice_QueryAction)) {
			cancelQuery(HttpHotelCheckPrice_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String action = queryResult.getQuery().getAction();
		String code = queryResult.getApiCode();
		if (HttpHotelDetailInfo_QueryAction.equals(action)) {
			Object object = queryResult.getObjectWithJsonKey("data");
			// Detail fields are updated only for code 10000 with a JSON object under data, but the
			// screen is notified either way.
			if ("10000".equals(code) && object instanceof JSONObject) {
				hotelDetail.setJSONObject((JSONObject) object);
				loadHeaderImage();
			}
			notifyDataSetChanged();
		} else if (HttpHotelRoomList_QueryAction.equals(action)) {
			// Fresh lists are built first and swapped in; any code other than 10000 leaves both
			// lists empty, and array entries that aren't objects are skipped.
			ArrayList<HotelRoom> rs = new ArrayList<HotelRoom>();
			ArrayList<HotelGrouponOta> gs = new ArrayList<HotelGrouponOta>();
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data:rooms");
				if (object instanceof JSONArray) {
					JSONArray array = (JSONArray) object;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							rs.add(new HotelRoom(obj));
						}
					}
				}
				object = queryResult.getObjectWithJsonKey("data:groupons");
				if (object instanceof JSONArray) {
					JSONArray array = (JSONArray) object;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							gs.add(new HotelGrouponOta(obj));
						}
					}
				}
			}
			rooms = rs;
			grouponOtas = gs;
			roomListLoading = false;
			// The phone offer is worked out before the screen is notified, so the detail already
			// carries it.
			updateOtaTelephone();
			notifyDataSetChanged();
			if (act instanceof OnLoadRoomListListener) {
				((OnLoadRoomListListener) act).onLoadRoomListEnd();
			}
		} else if (HttpHotelCheckPrice_QueryAction.equals(action)) {
			Object data = queryResult.getObjectWithJsonKey("data");
			if (onCheckPriceCompleteListener != null) {
				// The listener gets the raw code and data as a JSON string, or null when the reply
				// has no data.
				onCheckPriceCompleteListener.onComplete(this, code, data == null ? null : data.toString());
			}
		}
	}

	// 第一个可预订的默认报价作为电话预订，通知其他界面
	private void updateOtaTelephone() {
		String telephone = "";
		int price = 0;
		// Rooms are scanned in list order and the first default offer that can be booked and has a
		// phone number wins.
		for (HotelRoom room : rooms) {
			HotelOta ota = room.getDefaultOta();
			if (ota != null && ota.canBooking() && !TextUtils.isEmpty(ota.getTelephone())) {
				telephone = ota.getTelephone();
				price = ota.getPriceNowDay();
				break;
			}
		}
		// With no match the phone becomes empty and the price 0, and these are still stored and
		// broadcast.
		hotelDetail.setOtaTelephone(telephone);
		hotelDetail.setOtaPrice(price);
		Intent intent = new Intent(UpdateOtaTelephoneBroadcast);
		// The hotel id lets receivers match the update to the hotel they show.
		intent.putExtra(UpdateOtaTelephoneHotelId, hotelDetail.getId());
		intent.putExtra(UpdateOtaTelephoneNumber, telephone);
		intent.putExtra(UpdateOtaTelephonePrice, price);
		app.sendBroadcast(intent);
	}
}
