/*
 * Shows followed flights, each with a flag for a new message. setItems stores the list and runs
 * updateFlightStatusTip. That method lists the files starting with "stno_" in the application's
 * image directory, takes the second underscore-separated part of each name, and marks every flight
 * whose sid is among them. It also records in hasTip whether any flight was marked. getView opens
 * the city database on each bind to turn airport codes into names, and greys out disabled flights.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class PlaneFollowedFlightListItemAdapter extends BaseAdapter {
	private ArrayList<PlaneFlightStatus> mItems;
	private LayoutInflater mLif;

	public PlaneFollowedFlightListItemAdapter(Context context) {
		// The context must be a KxActivity whose application is a KxApplication, because both the
		// tip scan and getView cast it that way.
		this.context = context;
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneFlightStatus>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<PlaneFlightStatus> items) {
		if (items != null) {
			mItems = items;
			// The refresh comes from updateFlightStatusTip, which calls notifyDataSetChanged after
			// recomputing the flags.
			updateFlightStatusTip();
		}
	}

	public void updateFlightStatusTip() {
		File imageDir = new File(((KxApplication) ((KxActivity) context)
				.getApplication()).getImagePath());
		FilenameFilter fnf = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Only files whose names start with "stno_" count as new-message markers.
				if (filename.startsWith("stno_")) {
					return true;
				} else {
					return false;
				}
			}
		};
		String[] s = imageDir.list(fnf);
		ArrayList<String> ans = new ArrayList<String>();
		for (String name : s) {
			// A name such as "stno_123_x" yields "123". A name that is just "stno_" splits into
			// one part and is skipped.
			String[] ss = name.split("_");
			if (ss.length >= 2) {
				ans.add(ss[1]);
			}
		}
		// Reset first so the result reflects only the current list and not earlier calls.
		hasTip = false;
		for (PlaneFlightStatus fs : mItems) {
			fs.hasNewMessage = ans.contains(fs.mSid);
			// hasTip becomes true as soon as any flight has a new message.
			hasTip |= fs.hasNewMessage;
		}
		notifyDataSetChanged();
	}

	private boolean hasTip = false;

	public boolean isHasTip() {
		return hasTip;
	}

	/**
	 * Removes only the first item whose non-empty sid equals the argument. Breaking right after
	 * the removal stops the for-each loop from continuing over the modified list.
	 */
	public void deleteItemWithSid(String sid) {
		for (PlaneFlightStatus hs : mItems) {
			if (!Tools.isEmpty(hs.mSid) && hs.mSid.equals(sid)) {
				mItems.remove(hs);
				notifyDataSetChanged();
				break;
			}
		}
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
		public TextView fn;
		public TextView co;
		public TextView dtime;
		public TextView atime;
		public TextView date;
		public TextView datename;
		public View tip;
		public View root;
		public View rightTip;
	}

	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(
					R.layout.view_plane_followed_flight_list_item, null);
			views.root = convertView.findViewById(R.id.root);
			views.fn = (TextView) convertView.findViewById(R.id.item_fn);
			views.co = (TextView) convertView.findViewById(R.id.item_co);
			views.dtime = (TextView) convertView
					.findViewById(R.id.item_depart_time);
			views.atime = (TextView) convertView
					.findViewById(R.id.item_arrive_time);
			views.datename = (TextView) convertView
					.findViewById(R.id.item_date_name);
			views.date = (TextView) convertView.findViewById(R.id.item_date);
			views.tip = convertView.findViewById(R.id.flight_status_tip);
			views.rightTip = convertView.findViewById(R.id.right_tip);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneFlightStatus status = mItems.get(position);
		views.fn.setText(status.mFn);
		views.co.setText(Tools.isEmpty(status.mCoShort) ? "" : status.mCoShort);
		// A helper is opened and closed for every bound row, so the two code lookups run against
		// an open database.
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(
				(KxApplication) ((KxActivity) context).getApplication());
		cdh.open();
		String depart = cdh.getNameByCode(status.mDepart);
		String arrive = cdh.getNameByCode(status.mArrive);
		cdh.close();
		views.dtime.setText(status.mPlanstarttime + " " + depart);
		views.atime.setText(status.mPlanarrivetime + " " + arrive);
		views.datename.setText(Tools.checkHangbanStatus(status.mState));
		views.datename
				.setBackgroundColor(Tools.getHangbanStatusColor(status.mState));
		// The first two characters of the date are dropped, so a value "XY0512" is shown as
		// "0512"; mDate needs at least two characters.
		views.date.setText(status.mDate.substring(2));
		// INVISIBLE rather than GONE keeps the tip's space in the layout, so rows line up whether
		// or not a message is pending.
		views.tip.setVisibility(status.hasNewMessage ? View.VISIBLE
				: View.INVISIBLE);
		// Enabled flights get a transparent background and a visible right tip. Disabled flights
		// get an opaque grey background and the tip hidden without collapsing its space.
		views.root.setBackgroundColor(status.mEnable ? 0x00000000 : 0xFFDDDDDD);
		views.rightTip.setVisibility(status.mEnable ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}
}
