/*
 * A list row that inflates a passenger layout and fills it from a PlanePassenger: the name, the
 * card type with its number, and the selected insurance text. The delete and edit buttons each
 * carry the passenger as their tag, so one shared click listener can recover the tapped passenger
 * with getTag().
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.scliang.travel.R;

public class PlaneShowPassengerItemView extends FrameLayout {

	public PlaneShowPassengerItemView(Context context) {
		super(context);
		init(context);
	}

	public PlaneShowPassengerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneShowPassengerItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater flater = LayoutInflater.from(context);
		// With a null root, the layout params of the XML root are ignored, and the inflated view
		// is added with FrameLayout's default params.
		this.addView(flater.inflate(
				R.layout.view_plane_show_passenger_list_item, null));
	}

	/**
	 * passenger must be non-null. Calling this again on the same row overwrites the text, tags and
	 * listeners.
	 */
	public void setPassenger(PlanePassenger passenger,
			View.OnClickListener deleteClickListener, View.OnClickListener editClickListener) {
		((TextView) this.findViewById(R.id.name)).setText(passenger.getName());
		((TextView) this.findViewById(R.id.number)).setText(passenger
				.getCardtypeString()
				+ "  "
				+ passenger.getCardnum());
		((TextView) this.findViewById(R.id.insurance)).setText(passenger
				.getSelectInsuranceString());
		Button delete = ((Button) this.findViewById(R.id.delete));
		delete.setTag(passenger);
		delete.setOnClickListener(deleteClickListener);
		Button edit = ((Button) this.findViewById(R.id.edit));
		edit.setTag(passenger);
		edit.setOnClickListener(editClickListener);
	}

}
