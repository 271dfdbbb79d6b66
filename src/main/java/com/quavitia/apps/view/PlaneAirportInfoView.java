/*
 * Shows one airport's help menu: a title bar and eight buttons, each opening a detail screen for
 * the current airport. setAirport stores the airport, puts its name on the top button and runs
 * updateViewItem. updateViewItem queries PlaneAirportInfoDatabaseHelper by airport code and hides
 * each section whose list comes back empty. onClick turns each button press into an Intent
 * carrying the airport, its code or its city, and logs analytics events. The airport-name button
 * instead opens the airport picker with both the current and the found airport. An airport must be
 * set, through setAirport or setFindAirport, before any other button is pressed, since those cases
 * dereference it and a null airport throws NullPointerException.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.model.plane.bean.PlanePhone;
import com.quavitia.plane.PlaneBusListActivity;
import com.quavitia.plane.PlaneCarriedgateActivity;
import com.quavitia.plane.PlaneCityWeatherActivity;
import com.quavitia.plane.PlaneMainActivity;
import com.quavitia.plane.PlanePhoneListActivity;
import com.quavitia.plane.PlaneSelectAirportActivity;
import com.quavitia.plane.PlaneYidaoCallActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @function:机场信息
 * 
 */
public class PlaneAirportInfoView extends FrameLayout implements
		OnClickListener, TabFrame {
	private View root;
	private KxTitleView titleView;
	/**
	 * airport is the one shown and passed to detail screens; findAirport is used only for the
	 * picker and as a fallback source in setFindAirport.
	 */
	private PlaneAirport airport, findAirport;
	private Button mBJichangNameBg;
	private Button mBJichangBusBg;
	private Button mBJichangFastTrackBg;
	private Button mBJichangWeatherBg;
	private Button mBJichangTBg;
	private Button mBJichangPhoneBg;
	private Button mBAirlinePhoneBg;
	private Button mByongcheBg;
	/**
	 * Every constructor sets this to true; in onClick it gates every button except the
	 * airport-name one.
	 */
	private boolean canClick;

	public PlaneAirportInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canClick = true;
		init(context);
	}

	public PlaneAirportInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		canClick = true;
		init(context);
	}

	public PlaneAirportInfoView(Context context) {
		super(context);
		canClick = true;
		init(context);
	}

	/**
	 * Looks up the title bar and the eight buttons by id after adding the inflated layout; the
	 * null checks in the title setters below pass once this has run, which every constructor does.
	 */
	private void init(Context context) {
		// Inflating with a null parent drops the root's own layout params from the XML; addView
		// then gives it FrameLayout's default params.
		root = LayoutInflater.from(context).inflate(
				R.layout.view_plane_airport_info, null);
		addView(root);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("机场信息");
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		mBJichangNameBg = (Button) findViewById(R.id.ButtonJichangNameBg);
		mBJichangBusBg = (Button) findViewById(R.id.ButtonJichangBusBg);
		mBJichangFastTrackBg = (Button) findViewById(R.id.ButtonJichangFastTrackBg);
		mBJichangWeatherBg = (Button) findViewById(R.id.ButtonJichangWeatherBg);
		mBJichangTBg = (Button) findViewById(R.id.ButtonJichangTBg);
		mBJichangPhoneBg = (Button) findViewById(R.id.ButtonJichangPhoneBg);
		mBAirlinePhoneBg = (Button) findViewById(R.id.ButtonAirlinePhoneBg);
		mByongcheBg = (Button) findViewById(R.id.ButtonYongCheBg);

		// All eight buttons share this view as their listener, and onClick tells them apart by id.
		mBJichangNameBg.setOnClickListener(this);
		mBJichangBusBg.setOnClickListener(this);
		mBJichangFastTrackBg.setOnClickListener(this);
		mBJichangWeatherBg.setOnClickListener(this);
		mBJichangTBg.setOnClickListener(this);
		mBJichangPhoneBg.setOnClickListener(this);
		mBAirlinePhoneBg.setOnClickListener(this);
		mByongcheBg.setOnClickListener(this);
	}

	/**
	 * Hands the listener straight to the title bar's left button, which init gave a back-arrow
	 * background; the host decides what going back does.
	 */
	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}

	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}

	public void setTitlesetBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}

	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}

	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}

	/**
	 * A null airport is ignored, leaving the previous airport, button text and section visibility
	 * unchanged; otherwise the name goes on the top button and the sections are recomputed for the
	 * new code.
	 */
	public void setAirport(PlaneAirport airport) {
		if (airport != null) {
			this.airport = airport;
			mBJichangNameBg.setText(airport.getName());
			updateViewItem();
		}
	}

	public PlaneAirport getAirport() {
		return airport;
	}

	public PlaneAirport getFindAirport() {
		return findAirport;
	}

	/**
	 * Always stores findAirport, but copies its JSON into airport only while no airport has a name
	 * (null airport or empty name), so a named airport set earlier is kept. The copy neither
	 * updates the button text nor runs updateViewItem. If both are null, airport becomes an empty
	 * PlaneAirport.
	 */
	public void setFindAirport(PlaneAirport findAirport) {
		this.findAirport = findAirport;
		if ((airport == null || Tools.isEmpty(airport.getName()))) {
			if (airport == null) {
				airport = new PlaneAirport();
			}
			if (this.findAirport != null) {
				airport.setJSONObject(this.findAirport.getJSONObject());
			}
		}
	}

	/**
	 * Requires a non-null airport; setAirport calls this only after its null check. Opens the
	 * helper, runs five queries keyed by the code, then closes it. Each result only decides
	 * whether its row is VISIBLE (size above zero) or GONE, so an airport with no airline phones
	 * loses that row.
	 */
	public void updateViewItem() {
		String code = airport.getCode();
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper
				.getInstance(getContext());
		ahdh.open();
		ArrayList<PlanePhone> phones = ahdh
				.getAirportHelpAirportPhoneWithCode(code);
		findViewById(R.id.airport_phone).setVisibility(
				phones.size() > 0 ? View.VISIBLE : View.GONE);
		phones = ahdh.getAirportHelpAirlinePhoneWithCode(code);
		findViewById(R.id.airline_phone).setVisibility(
				phones.size() > 0 ? View.VISIBLE : View.GONE);

		ArrayList<String> carriedgates = ahdh
				.getAirportHelpCarriedgateWithCode(code);
		findViewById(R.id.airport_gate).setVisibility(
				carriedgates.size() > 0 ? View.VISIBLE : View.GONE);

		// The boolean picks the list: false decides airport_bus and true decides airport_track.
		// onClick uses the same split, opening PlaneBusListActivity with is_fast_track for the
		// fast-track button.
		ArrayList<ArrayList<PlaneBus>> buses = ahdh
				.getAirportHelpBusesWithCode(code, false);
		findViewById(R.id.airport_bus).setVisibility(
				buses.size() > 0 ? View.VISIBLE : View.GONE);
		buses = ahdh.getAirportHelpBusesWithCode(code, true);
		findViewById(R.id.airport_track).setVisibility(
				buses.size() > 0 ? View.VISIBLE : View.GONE);
		ahdh.close();
	}

	@Override
	public void onClick(View v) {
		// The name button is checked before canClick, so the picker opens even when the other
		// buttons are gated. The cast in the MobclickAgent calls requires the context to be a
		// PlaneMainActivity; any other host throws ClassCastException there.
		if (v.getId() == R.id.ButtonJichangNameBg) {
			selectJichang();
			MobclickAgent.onEvent((PlaneMainActivity) getContext(),
					"jichang-xuanzhe-button");
		} else {
			if (canClick) {
				switch (v.getId()) {
				case R.id.ButtonJichangWeatherBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_airportweather");
					Intent intent = new Intent(getContext(),
							PlaneCityWeatherActivity.class);
					// Weather is looked up by the airport's city, not its code.
					intent.putExtra("city", airport.getCity());
					getContext().startActivity(intent);
					MobclickAgent.onEvent((PlaneMainActivity) getContext(),
							"Airport-help-tianqi");
					break;
				}
				case R.id.ButtonJichangPhoneBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_airportnumberlist");
					Intent intent = new Intent(getContext(),
							PlanePhoneListActivity.class);
					intent.putExtra("title", airport.getName());
					intent.putExtra("airport_code", airport.getCode());
					getContext().startActivity(intent);
					MobclickAgent.onEvent((PlaneMainActivity) getContext(),
							"Airport-help-tel");
					break;
				}
				case R.id.ButtonAirlinePhoneBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_airlinenumberlist");
					Intent intent = new Intent(getContext(),
							PlanePhoneListActivity.class);
					// Both phone buttons open PlanePhoneListActivity with the airport code; this
					// one adds is_airline and a fixed title, while the airport list is titled with
					// the airport name.
					intent.putExtra("title", "航空公司服务电话");
					intent.putExtra("is_airline", true);
					intent.putExtra("airport_code", airport.getCode());
					getContext().startActivity(intent);
					MobclickAgent.onEvent((PlaneMainActivity) getContext(),
							"Airport-help-Airline-tel");
					break;
				}
				case R.id.ButtonJichangTBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_airportnav");
					Intent intent = new Intent(getContext(),
							PlaneCarriedgateActivity.class);
					// The gate and bus screens receive the whole PlaneAirport object rather than
					// only its code.
					intent.putExtra("airport", airport);
					getContext().startActivity(intent);
					break;
				}
				case R.id.ButtonJichangBusBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_buslist");
					Intent intent = new Intent(getContext(),
							PlaneBusListActivity.class);
					intent.putExtra("airport", airport);
					getContext().startActivity(intent);
					MobclickAgent.onEvent((PlaneMainActivity) getContext(),
							"Airport-help-dabashike");
					break;
				}
				case R.id.ButtonJichangFastTrackBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_subwaylist");
					Intent intent = new Intent(getContext(),
							PlaneBusListActivity.class);
					intent.putExtra("airport", airport);
					// Opens the same screen as the bus button; only this flag selects the
					// fast-track list.
					intent.putExtra("is_fast_track", true);
					getContext().startActivity(intent);
					break;
				}

				case R.id.ButtonYongCheBg: {
					KxMobclickAgent.onEvent("jipiao.airportinfo",
							"click_taxi");
					Intent intent = new Intent(getContext(),
							PlaneYidaoCallActivity.class);
					intent.putExtra("airport_code", airport.getCode());
					getContext().startActivity(intent);
					MobclickAgent.onEvent((PlaneMainActivity) getContext(),
							"yidao-button");
					break;
				}

				default:
					break;
				}
			}
		}
	}

	/**
	 * 选择机场
	 */
	private void selectJichang() {
		// Passes the current airport and findAirport; either extra is null if that airport was
		// never set.
		KxMobclickAgent.onEvent("jipiao.airportinfo",
				"click_selectairport");
		Intent intent = new Intent(getContext(), PlaneSelectAirportActivity.class);
		intent.putExtra("select_airport", airport);
		intent.putExtra("find_airport", findAirport);
		getContext().startActivity(intent);
	}

	@Override
	public void onResume() {
		// onPageStart here and onPageEnd in onPause must be paired under the same page name for
		// the page timing to close.
		MobclickAgent.onEvent(getContext(), "home_airport");
		KxMobclickAgent.onPageStart(getContext(), "jipiao.airportinfo");
	}

	@Override
	public void onPause() {
		KxMobclickAgent.onPageEnd(getContext(), "jipiao.airportinfo");
	}
}
