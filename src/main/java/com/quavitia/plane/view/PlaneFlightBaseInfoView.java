/*
 * Shows one flight's card by inflating a single layout and filling its labels from one of two
 * sources. The first is a searched PlaneFlight (setFlight) together with its seller offer
 * (setOta). The second is a PlaneOrder, optionally with the cabin taken from a price-check reply
 * (setCheckFlightPriceResult). Each setter writes only the labels it handles and leaves the rest
 * as they were, so the order of calls decides which values stay shown.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.scliang.travel.R;

import org.json.JSONObject;

/**
 * 航班的基本信息：航空公司、航班号、机型、日期、起降时间和机场、舱位、退改签规定
 */
public class PlaneFlightBaseInfoView extends FrameLayout {
	private ImageView icon;
	private TextView flightName;
	private TextView flightNo;
	private TextView type;
	private TextView date;
	private TextView departTime;
	private TextView arriveTime;
	private TextView departAirport;
	private TextView arriveAirport;
	private TextView seat;
	private TextView info;

	public PlaneFlightBaseInfoView(Context context) {
		super(context);
		init(context);
	}

	public PlaneFlightBaseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent, so the root's layout_ attributes from the XML are dropped;
		// addView then gives it FrameLayout's default params, which match the parent in both
		// directions.
		View root = LayoutInflater.from(context).inflate(R.layout.view_plane_flight_base_info, null);
		addView(root);
		icon = (ImageView) root.findViewById(R.id.icon);
		flightName = (TextView) root.findViewById(R.id.flightName);
		flightNo = (TextView) root.findViewById(R.id.flightNo);
		type = (TextView) root.findViewById(R.id.type);
		date = (TextView) root.findViewById(R.id.date);
		departTime = (TextView) root.findViewById(R.id.depart_time);
		arriveTime = (TextView) root.findViewById(R.id.arrive_time);
		departAirport = (TextView) root.findViewById(R.id.depart_airport);
		arriveAirport = (TextView) root.findViewById(R.id.arrive_airport);
		seat = (TextView) root.findViewById(R.id.seat);
		info = (TextView) root.findViewById(R.id.info);
	}

	/**
	 * @param showDate 是否显示日期(界面标题里已有日期时不显示)
	 */
	public void setFlight(PlaneFlight flight, boolean showDate) {
		// A null flight leaves every label unchanged.
		if (flight == null) {
			return;
		}
		Bitmap bitmap = flight.getImage();
		// Without a bitmap, the icon keeps whatever image it showed before.
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
		flightName.setText(flight.getCoName());
		flightNo.setText(flight.getFn());
		type.setText(flight.getType());
		date.setText(flight.getDateLongString());
		date.setVisibility(showDate ? View.VISIBLE : View.GONE);
		departTime.setText(flight.getsTime());
		arriveTime.setText(flight.getaTime());
		// The airport name and the station text are joined with no separator.
		departAirport.setText(flight.getsAirportName() + flight.getsStation());
		arriveAirport.setText(flight.getaAirportName() + flight.getaStation());
	}

	public void setOta(PlaneOta ota) {
		if (ota == null) {
			return;
		}
		seat.setText(ota.mSeatspace);
		// The refund text is preferred; the rule text is shown only when the refund text counts as
		// empty.
		info.setText(Tools.isEmpty(ota.mRefund) ? ota.mRule : ota.mRefund);
	}

	/**
	 * 订单详情里的航班信息
	 */
	public void setCheckFlightPriceResultFromeOrderDetails(PlaneOrder order) {
		if (order == null) {
			return;
		}
		flightName.setText(order.getFlightCoName());
		flightNo.setText(order.getFlightFn());
		// optString yields "" when the order's flight JSON has no planetype, so the label is then
		// blank.
		type.setText(order.getFlight().optString("planetype"));
		date.setText(order.getFlightDateString());
		// Unlike setFlight, the date is always shown here. The icon is never set from an order, so
		// it keeps its earlier image.
		date.setVisibility(View.VISIBLE);
		departTime.setText(order.getFlightDepartTime());
		arriveTime.setText(order.getFlightArriveTime());
		departAirport.setText(order.getFlightDepartAirport());
		arriveAirport.setText(order.getFlightArriveAirport());
		seat.setText(order.getFlightSeatspace());
		info.setText(order.getStaticdata().optString("refund"));
	}

	/**
	 * 提交订单验价(orderpricecheck)的结果和订单里的航班信息
	 * 
	 * @param result 验价返回的JSON，data里的舱位优先
	 */
	public void setCheckFlightPriceResult(JSONObject result, PlaneOrder order) {
		// The order fills every label first. A non-empty seatspace in the reply's data then
		// overrides only the seat label, and a null result or missing data keeps the order's seat
		// text.
		setCheckFlightPriceResultFromeOrderDetails(order);
		JSONObject data = result == null ? null : result.optJSONObject("data");
		if (data != null && !Tools.isEmpty(data.optString("seatspace"))) {
			seat.setText(data.optString("seatspace"));
		}
	}
}
