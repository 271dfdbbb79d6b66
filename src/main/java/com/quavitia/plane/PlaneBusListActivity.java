/*
 * Lists the buses, or fast-track lines when the intent flag says so, for the airport passed in the
 * intent, on two swipeable pages: city to airport and airport to city. onCreate reads the intent,
 * styles the title bar and builds the pager, whose adapter creates both list views. It then fills
 * two item adapters from the airport info database and attaches them. Tapping a row opens
 * PlaneBusDetailActivity with that bus and a title chosen by the fast-track flag.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.plane.adapter.PlaneBusListItemAdapter;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneBusListActivity extends KxUMActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys. AIRPORT must hold a PlaneAirport, because its name and code are read
	 * without a null check.
	 */
	public static final String IS_FAST_TRACK = "is_fast_track";
	public static final String TITLE = "title";
	public static final String AIRPORT = "airport";

	/**
	 * Page titles by pager position; their order matches the order in which the adapter adds the
	 * two lists.
	 */
	private String[] pagerTitles = new String[] { "市区-机场", "机场-市区" };

	private KxTitleView titleView;

	private ViewPager viewPager;

	private ContentPagerAdapter contentPagerAdapter;

	/**
	 * Created by ContentPagerAdapter's constructor, not here, so it is null until that adapter
	 * exists.
	 */
	private ListView lvS2JList;

	private ListView lvJ2SList;

	private PlaneBusListItemAdapter s2jListAdapter;

	private PlaneBusListItemAdapter j2sListAdapter;

	private boolean isFastTrack;

	private PlaneAirport airport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_plane_bus_list);

		airport = (PlaneAirport) getIntent().getParcelableExtra(AIRPORT);
		
		isFastTrack = getIntent().getBooleanExtra(IS_FAST_TRACK, false);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		// The title is the airport's name, not a TITLE extra.
		titleView.setTitle(airport.getName());
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		super.onCreate(savedInstanceState);

		viewPager = (ViewPager) findViewById(R.id.pager);
		contentPagerAdapter = new ContentPagerAdapter();
		viewPager.setAdapter(contentPagerAdapter);
		viewPager.setOnPageChangeListener(this);

		s2jListAdapter = new PlaneBusListItemAdapter(this);
		j2sListAdapter = new PlaneBusListItemAdapter(this);
		
		// The database is opened only for this read and closed right after. Index 0 of the result
		// feeds the city-to-airport list and index 1 the airport-to-city list.
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
		ahdh.open();
		{
			ArrayList<ArrayList<PlaneBus>> buses = ahdh.getAirportHelpBusesWithCode(airport.getCode(), isFastTrack);
			// With fewer than two lists, both adapters stay empty instead of failing on the
			// missing index.
			if(buses.size() >= 2) {
				s2jListAdapter.setItems(buses.get(0));
				j2sListAdapter.setItems(buses.get(1));
			}
		}
		ahdh.close();
		
		// Needed again because the pager adapter set these lists' adapters while the item adapters
		// were still null.
		lvS2JList.setAdapter(s2jListAdapter);
		lvJ2SList.setAdapter(j2sListAdapter);
		
		viewPager.setAdapter(contentPagerAdapter);
	}

	private android.view.View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private class ContentPagerAdapter extends PagerAdapter {

		/**
		 * Holds both list views for the activity's life, so destroyItem only detaches a page and
		 * instantiateItem reattaches the same view.
		 */
		private ArrayList<View> pages = new ArrayList<View>();

		public ContentPagerAdapter() {
			lvS2JList = new ListView(PlaneBusListActivity.this);
			lvS2JList.setSelector(R.drawable.list_selector);
			lvS2JList.setDivider(new ColorDrawable(Color.LTGRAY));
			lvS2JList.setDividerHeight(1);
			lvS2JList.setBackgroundColor(Color.TRANSPARENT);
			lvS2JList.setCacheColorHint(Color.TRANSPARENT);
			lvS2JList.setAdapter(s2jListAdapter);
			lvS2JList.setOnItemClickListener(s2jListItemClickListener);
			pages.add(lvS2JList);
			
			lvJ2SList = new ListView(PlaneBusListActivity.this);
			lvJ2SList.setSelector(R.drawable.list_selector);
			lvJ2SList.setDivider(new ColorDrawable(Color.LTGRAY));
			lvJ2SList.setDividerHeight(1);
			lvJ2SList.setBackgroundColor(Color.TRANSPARENT);
			lvJ2SList.setCacheColorHint(Color.TRANSPARENT);
			lvJ2SList.setAdapter(j2sListAdapter);
			lvJ2SList.setOnItemClickListener(j2sListItemClickListener);
			pages.add(lvJ2SList);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pagerTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity.
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View page = pages.get(position);
			container.removeView(page);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}
	
	private AdapterView.OnItemClickListener s2jListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The row's bus is passed whole as a parcelable extra, which PlaneBusDetailActivity
			// reads back under BUS.
			PlaneBus bus = s2jListAdapter.getItem(position);
			Intent intent = new Intent(PlaneBusListActivity.this, PlaneBusDetailActivity.class);
			intent.putExtra(PlaneBusDetailActivity.TITLE, isFastTrack ? "快轨详情" : "大巴详情");
			intent.putExtra(PlaneBusDetailActivity.BUS, bus);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener j2sListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same as the other list, but reading from the airport-to-city adapter.
			PlaneBus bus = j2sListAdapter.getItem(position);
			Intent intent = new Intent(PlaneBusListActivity.this, PlaneBusDetailActivity.class);
			intent.putExtra(PlaneBusDetailActivity.TITLE, isFastTrack ? "快轨详情" : "大巴详情");
			intent.putExtra(PlaneBusDetailActivity.BUS, bus);
			startActivity(intent);
		}
	};
}
