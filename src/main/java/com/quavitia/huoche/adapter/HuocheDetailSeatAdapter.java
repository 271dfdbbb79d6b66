/*
 * Seat list for a train: each row shows the seat name, price, remaining count in its own colour,
 * and a booking button enabled per seat. Rows reuse a view holder stored in the convertView tag.
 * One shared click listener reads the seat from the button's tag and forwards it to the
 * OnBookingClickListener. updateSeats replaces the whole list and redraws.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 车次详情的席位：席位名、价格、余票和预订按钮
 */
public class HuocheDetailSeatAdapter extends BaseAdapter {

	public interface OnBookingClickListener {
		public void onBooking(HuocheSeat seat);
	}

	private Context context;
	private ArrayList<HuocheSeat> seats = new ArrayList<HuocheSeat>();
	private OnBookingClickListener onBookingClickListener;

	private class Views {
		public TextView name;
		public KxPriceView price;
		public TextView count;
		public Button booking;
	}

	public HuocheDetailSeatAdapter(Context context) {
		this.context = context;
	}

	public void setOnBookingClickListener(OnBookingClickListener l) {
		onBookingClickListener = l;
	}

	public void updateSeats(ArrayList<HuocheSeat> seats) {
		// The given list is stored by reference and null becomes empty, so getCount never sees
		// null.
		this.seats = seats == null ? new ArrayList<HuocheSeat>() : seats;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public HuocheSeat getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_huoche_detail_seat_item, null);
			views = new Views();
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.price = (KxPriceView) convertView.findViewById(R.id.price);
			views.count = (TextView) convertView.findViewById(R.id.count);
			views.booking = (Button) convertView.findViewById(R.id.booking);
			// The listener is attached only when a row is inflated; each bind just swaps the
			// button's tag.
			views.booking.setOnClickListener(bookingClickListener);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		HuocheSeat seat = getItem(position);
		views.name.setText(seat.getName());
		views.price.setPrice(seat.getPrice());
		views.count.setText(seat.getCountString());
		views.count.setTextColor(seat.getCountColor());
		views.booking.setEnabled(seat.canBooking());
		// Retagging on every bind makes a recycled button report its current seat, not the one it
		// first showed.
		views.booking.setTag(seat);
		return convertView;
	}

	private View.OnClickListener bookingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuocheSeat seat = (HuocheSeat) v.getTag();
			// A disabled button fires no click, so seats that cannot be booked never reach the
			// listener.
			if (seat != null && onBookingClickListener != null) {
				onBookingClickListener.onBooking(seat);
			}
		}
	};
}
