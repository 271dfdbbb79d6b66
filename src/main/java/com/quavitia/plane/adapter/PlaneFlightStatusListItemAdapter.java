/*
 * Shows flight status search results, one row per PlaneFlightStatus. setItems replaces the list.
 * updateItemFollowedStatus changes the follow state and sid of matching entries in place, then
 * refreshes. getView reuses rows through a tagged Views holder, prints the scheduled times with
 * airports, and asks Tools for the status text and its background color.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class PlaneFlightStatusListItemAdapter extends BaseAdapter {

	private List<PlaneFlightStatus> mItems;
	private LayoutInflater mLif;

	public PlaneFlightStatusListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneFlightStatus>();
	}

	/**
	 * Null is ignored; any other list is stored by reference, so later in-place updates also
	 * change the caller's objects.
	 */
	public void setItems(List<PlaneFlightStatus> items) {
		if (items != null) {
			mItems = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * A flight matches on number, departure and arrival, and every matching entry is updated, not
	 * just the first. Null entries are skipped, and the view is refreshed even if nothing matched.
	 */
	public void updateItemFollowedStatus(String fn, String depart,
			String arrive, String sid, boolean followed) {
		for (int i = 0; i < mItems.size(); i++) {
			PlaneFlightStatus hs = mItems.get(i);
			if (hs != null && hs.mFn.equals(fn) && hs.mDepart.equals(depart)
					&& hs.mArrive.equals(arrive)) {
				hs.mSid = sid;
				hs.mFollowed = followed;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlaneFlightStatus getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Views {
		public TextView name;
		public TextView name2;
		public TextView depart;
		public TextView arrive;
		public TextView dis;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(
					R.layout.view_plane_flight_status_list_item, null);
			views.name = (TextView) convertView.findViewById(R.id.TextViewName);
			views.name2 = (TextView) convertView
					.findViewById(R.id.TextViewName2);
			views.depart = (TextView) convertView
					.findViewById(R.id.TextViewDepart);
			views.arrive = (TextView) convertView
					.findViewById(R.id.TextViewArrive);
			views.dis = (TextView) convertView.findViewById(R.id.TextViewDis);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneFlightStatus status = mItems.get(position);
		views.name.setText(status.mFn);
		// An empty airline short name is shown as an empty string rather than the raw value.
		views.name2.setText(Tools.isEmpty(status.mCoShort) ? ""
				: status.mCoShort);
		// Shows the scheduled departure time followed by a space and the departure airport; the
		// arrival line has the same layout.
		views.depart.setText(status.mPlanstarttime + " "
				+ status.mStartairport);
		views.arrive.setText(status.mPlanarrivetime + " "
				+ status.mArriveairport);
		// The same state value decides both the status text and the background color of the label.
		views.dis.setText(Tools.checkHangbanStatus(status.mState));
		views.dis.setBackgroundColor(Tools.getHangbanStatusColor(status.mState));
		return convertView;
	}

}
