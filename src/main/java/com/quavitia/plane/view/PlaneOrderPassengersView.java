/*
 * Shows an order's passengers as a fixed-width title on the left and a vertical list of inflated
 * rows on the right. Each passenger gets one row with name, ID type and number, and an insurance
 * count. updatePassengers copies the given list into the view's own list and rebuilds every row
 * from scratch.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneOrderPassengersView extends LinearLayout {

	private LinearLayout passengerList;
	private LayoutInflater lif;
	private ArrayList<PlanePassenger> passengers;

	public PlaneOrderPassengersView(Context context) {
		super(context);

		init(context);
	}

	public PlaneOrderPassengersView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		lif = LayoutInflater.from(context);

		setOrientation(HORIZONTAL);

		int padding = Tools.dp2px(context, 16);
		setPadding(padding, 0, padding, padding);
		
		passengers = new ArrayList<PlanePassenger>();

		// 乘机人title
		TextView passengertitle = new TextView(context);
		passengertitle.setText("乘机人");
		passengertitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		passengertitle.setWidth(Tools.dp2px(context, 70));
		passengertitle.setHeight(Tools.dp2px(context, 40));
		passengertitle.setGravity(Gravity.CENTER_VERTICAL);
		addView(passengertitle);

		// 乘机人详情
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		passengerList = new LinearLayout(context);
		passengerList.setOrientation(VERTICAL);
		passengerList.setLayoutParams(llp);
		addView(passengerList);
	}

	private void updatePassengersView(boolean showTicketPriceType) {
		// Clearing first keeps repeated updates from stacking duplicate rows.
		passengerList.removeAllViews();

		for (int i = 0; i < passengers.size(); i++) {
			PlanePassenger p = passengers.get(i);

			View root = lif.inflate(
					R.layout.view_plane_order_passenger_item, null);
			((TextView) root.findViewById(R.id.passenger_name)).setText(p
					.getName());
			((TextView) root.findViewById(R.id.passenger_number)).setText(p
					.getCardtypeString() + "  " + p.getCardnum());
			
			// Only a count of exactly 1 shows one copy of insurance; any other value, including
			// counts above 1, shows zero.
			if (p.getSelectinsurancecount() == 1) {
				((TextView) root.findViewById(R.id.insurance_id)).setText("保险1份");
			} else {
				((TextView) root.findViewById(R.id.insurance_id)).setText("保险0份");
			}

			passengerList.addView(root);
		}

	}

	public void updatePassengers(ArrayList<PlanePassenger> ps, boolean showTicketPriceType) {
		// Copying means later changes to ps do not reach the view until the next call; a null ps
		// throws at addAll.
		passengers.clear();
		passengers.addAll(ps);

		updatePassengersView(showTicketPriceType);
	}
}
