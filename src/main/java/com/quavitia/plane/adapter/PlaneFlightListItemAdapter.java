/*
 * Shows flight search results. The adapter keeps no list of its own: count, item, position and
 * binding all read model.getShowFlights() at call time, so they follow whatever that list
 * currently holds. getView inflates a row once, attaches the click listeners at that moment, and
 * caches the views in a tagged holder. Because of this, the listeners and the image loader must be
 * set before the first rows are created. On each bind the flight is put on the button's tag so the
 * shared listeners can tell which flight was tapped.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.plane.view.PlaneCoFnView;
import com.quavitia.plane.view.PlaneFlightOtaItemView;
import com.quavitia.scliang.travel.R;

public class PlaneFlightListItemAdapter extends BaseAdapter {
	private PlaneFlightListActModel model;
	private LayoutInflater mLif;

	private View.OnClickListener otaClickListener;
	private View.OnLongClickListener flightLongClickListener;

	/**
	 * The listener is read only when a row is inflated, so rows created earlier keep the listener
	 * they were given.
	 */
	public void setOtaClickListener(View.OnClickListener l) {
		this.otaClickListener = l;
	}

	public void setFlightLongClickListener(View.OnLongClickListener listener) {
		this.flightLongClickListener = listener;
	}

	public PlaneFlightListItemAdapter(Context context,
			PlaneFlightListActModel model) {
		this.model = model;
		mLif = LayoutInflater.from(context);
	}

	public static class Views {
		public Button ota;
		public int position;
		public TextView count;
		public PlaneCoFnView co;
		public TextView dtime;
		public TextView da;
		public TextView dis;
		public TextView atime;
		public TextView status;
		public TextView price;
		public PlaneFlightOtaItemView flightOtaItemView;
		public RelativeLayout otasroot;
		public TextView shared;
	}

	/**
	 * Used on every bind without a null check, so it has to be set before the list is shown.
	 */
	private Imageloader mImageloader;

	@Override
	public int getCount() {
		return model.getShowFlights().size();
	}

	@Override
	public PlaneFlight getItem(int position) {
		return model.getShowFlights().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setImageloader(Imageloader mImageloader) {
		this.mImageloader = mImageloader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_flight_list_item,
					null);
			views.ota = (Button) convertView.findViewById(R.id.item);
			views.co = (PlaneCoFnView) convertView.findViewById(R.id.co);
			views.da = (TextView) convertView.findViewById(R.id.da);
			views.dtime = (TextView) convertView.findViewById(R.id.depart_time);
			views.atime = (TextView) convertView.findViewById(R.id.arrive_time);
			views.dis = (TextView) convertView.findViewById(R.id.discount);
			views.status = (TextView) convertView.findViewById(R.id.status);
			views.price = (TextView) convertView.findViewById(R.id.price);
			views.otasroot = (RelativeLayout) convertView
					.findViewById(R.id.otas_root);
			views.flightOtaItemView = (PlaneFlightOtaItemView) convertView
					.findViewById(R.id.otas);
			// The same click listener serves both the row button and the OTA item view; only the
			// button gets the long-click listener.
			views.ota.setOnClickListener(otaClickListener);
			views.flightOtaItemView.setOtaClickListener(otaClickListener);
			views.ota.setOnLongClickListener(flightLongClickListener);
			views.shared = (TextView) convertView.findViewById(R.id.isshared);

			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneFlight p = model.getShowFlights().get(position);

		// The tag is set on every bind, not just at inflation, because a recycled row shows a
		// different flight each time.
		views.ota.setTag(p);
		views.co.setFlight(model, p);
		// The airline icon is loaded into the image view exposed by the PlaneCoFnView.
		mImageloader.load(p.getIconUrl(), views.co.getIcon());
		views.dtime.setText(p.getsTime());
		views.atime.setText(p.getaTime());
		// The HTML line break puts the departure airport and station on the first line and the
		// arrival ones on the second.
		views.da.setText(Html.fromHtml(p.getsAirportName() + p.getsStation()
				+ "<br />" + p.getaAirportName() + p.getaStation()));
		views.dis.setText(p.getDis());
		views.price.setText("￥" + p.getPrice());
		views.flightOtaItemView.setOtas(p.getOtas());
		// Status 1 shows "票少" and 2 shows "热销". Any other nonzero value shows the label with
		// whatever text it last had, and 0 hides it.
		if (p.getStatus() != 0) {// 票少、热销tip
			views.status.setVisibility(View.VISIBLE);
			if (p.getStatus() == 1) {
				views.status.setText("票少");
			} else if (p.getStatus() == 2) {
				views.status.setText("热销");
			}
		} else {
			views.status.setVisibility(View.GONE);
		}
		views.shared.setVisibility(p.isShared() ? View.VISIBLE : View.GONE);
		// The OTA panel follows the flight's own expand flag, so a row's expanded state survives
		// recycling.
		views.otasroot.setVisibility(p.isExpandOta() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Uses indexOf on the shown flights, so a match depends on PlaneFlight equality, and the
	 * result is -1 when the flight is not listed.
	 */
	public int getItemPosition(PlaneFlight item) {
		return model.getShowFlights().indexOf(item);
	}
}
