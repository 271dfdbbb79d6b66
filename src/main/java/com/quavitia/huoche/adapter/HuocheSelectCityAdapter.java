/*
 * Turns a HuocheSelectCityActModel into one flat list of rows for a city picker: an optional
 * located-city section, a hot-city section packed three to a row, then all cities grouped under
 * letter headings. update rebuilds that list, records each heading's index in titlePos for
 * getTitlePosition, and tells the list to refresh. getView then binds each row to a recycled
 * layout that shows either a heading or up to three city buttons. Tapping a button that has text
 * reports that text through SelectCityAdapterListener.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.huoche.HuocheSelectCityActivity;
import com.quavitia.model.huoche.HuocheSelectCityActModel;
import com.quavitia.model.huoche.bean.HuocheCity;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HuocheSelectCityAdapter extends BaseAdapter{
	
	public interface SelectCityAdapterListener{
		public void onSelectedCity(String city);
	}

	protected Context context;
	protected LayoutInflater lif;
	protected ArrayList<Item> items;
	/**
	 * Maps heading text to its row index in items. When a heading text occurs more than once, the
	 * later index wins, because update puts headings in list order.
	 */
	protected HashMap<String, Integer> titlePos;
	protected int itemHeight = 0;
	protected int itemWidth = 0;
	protected int hotItemWidth = 0;
	protected SelectCityAdapterListener listener;
	
	/**
	 * Sizes come from the activity's display, so the adapter needs an activity rather than any
	 * context. Example: on a 1080-pixel-wide screen where Tools.dp2px(context, 40) gives 120,
	 * itemWidth is 960 and hotItemWidth is 320.
	 */
	public HuocheSelectCityAdapter(HuocheSelectCityActivity act,
			SelectCityAdapterListener listener) {
		super();
		this.context = act;
		this.listener = listener;
		this.lif = LayoutInflater.from(context);
		this.items = new ArrayList<HuocheSelectCityAdapter.Item>();
		this.titlePos = new HashMap<String, Integer>();
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 每个item的高度，宽度
		this.itemHeight = Tools.dp2px(context, 55);
		this.itemWidth = dm.widthPixels - Tools.dp2px(context, 40) ;
		this.hotItemWidth = itemWidth / 3;
	}
	
	/**
	 * Sections are appended in a fixed order. A section whose source is null or empty adds neither
	 * a heading nor rows.
	 */
	public void update( HuocheSelectCityActModel model ){
		items.clear();
		Item item = null;
		// 定位所在城市
		String findCityName = model.getFindCityName();
		if( findCityName != null && findCityName.length() > 0){
			item = new Item();
			item.setIsTitle(true);
			item.setTitle("\u5b9a\u4f4d\u6240\u5728\u57ce\u5e02");
			items.add(item);
			
			item = new Item(findCityName);
			items.add(item);
		}
		
		// 热门城市
		ArrayList<HuocheCity> hotCities = model.getHotCities();
		if( hotCities != null && hotCities.size() > 0 ){
			item = new Item();
			item.setIsTitle(true);
			item.setTitle("\u70ed\u95e8\u57ce\u5e02");
			items.add(item);
			
			// Steps three at a time. Seven hot cities give rows at 0, 3 and 6; the last row holds
			// one city, with city2 and city3 left null, and those slots render as empty,
			// unclickable buttons.
			for( int i = 0; i < hotCities.size(); i+=3){
				HuocheCity city1 = hotCities.get(i);
				HuocheCity city2 = null;
				if( i+1 < hotCities.size()){
					city2 = hotCities.get(i+1);
				}
				HuocheCity city3 = null;
				if( i+2 < hotCities.size()){
					city3 = hotCities.get(i+2);
				}
				item = new Item(true, city1, city2, city3);
				items.add(item);
			}
		}
		
		// 全部城市
		ArrayList<HuocheCity> cities = model.getCities();
		if( cities != null && cities.size() > 0 ){
			// Starts at '#', so a heading is added whenever a city's first pinyin character
			// differs from the previous city's. Cities must arrive sorted by pinyin for each
			// letter to get one heading; for example "beijing" after "aomen" adds heading "B".
			// Cities with a null pinyin are skipped.
			char fc = '#';
			for( HuocheCity city : cities ){
				if( city == null ) continue;
				String pinyin = city.getPinyin();
				if( pinyin == null ) continue;
				char cfc = pinyin.charAt(0);
				if( fc != cfc ){
					fc = cfc;
					item = new Item();
					item.setIsTitle(true);
					item.setTitle(String.valueOf(cfc).toUpperCase());
					items.add(item);
				}
				item = new Item(false, city);
				items.add(item);
			}
		}
		
		// title position
		for( int i = 0; i < items.size(); ++i){
			item = items.get(i);
			if( item.isTitle() ){
				titlePos.put(item.getTitle(), i);
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns -1 when no heading with that text was recorded.
	 */
	public int getTitlePosition( String title ){
		Integer ii = titlePos.get(title);
		return ( ii == null ? -1 : ii.intValue() );
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change whenever update rebuilds the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		// The click listener is attached once per inflated row. The buttons read their own text
		// when clicked, so rebinding only has to change the text.
		if( convertView == null ){
			views = new Views();
			convertView = lif.inflate(R.layout.view_huoche_select_city_item, null);
			convertView.setTag(views);
			views.title = (TextView) convertView.findViewById(R.id.title);
			views.line = convertView.findViewById(R.id.line);
			views.names = (LinearLayout) convertView.findViewById(R.id.names);
			views.name1 = (Button) convertView.findViewById(R.id.name1);
			views.name2 = (Button) convertView.findViewById(R.id.name2);
			views.name3 = (Button) convertView.findViewById(R.id.name3);
			views.namesLine = convertView.findViewById(R.id.names_line);
			
			views.name1.setOnClickListener(nameClickListener);
			views.name2.setOnClickListener(nameClickListener);
			views.name3.setOnClickListener(nameClickListener);
		}else{
			views = (Views) convertView.getTag();
		}
		
		// set data
		Item item = items.get(position);
		// Heading rows and city rows share one layout and differ only in which parts are visible.
		// Each branch must therefore set all four visibilities, or a recycled view keeps the wrong
		// ones.
		if( item.isTitle() ){
			views.title.setVisibility(View.VISIBLE);
			views.line.setVisibility(View.VISIBLE);
			views.names.setVisibility(View.GONE);
			views.namesLine.setVisibility(View.GONE);
			
			views.title.setText(item.getTitle());
		}else{
			views.title.setVisibility(View.GONE);
			views.line.setVisibility(View.GONE);
			views.names.setVisibility(View.VISIBLE);
			views.namesLine.setVisibility(View.VISIBLE);
			
			String name1 = item.getCityName();
			String name2 = item.getCity2Name();
			String name3 = item.getCity3Name();
			// Null names become "", so a name left over from a recycled row is cleared.
			views.name1.setText(name1==null?"":name1);
			views.name2.setText(name2==null?"":name2);
			views.name3.setText(name3==null?"":name3);
			if( item.isHot() ){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hotItemWidth, itemHeight);
				views.name1.setLayoutParams(lp);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(hotItemWidth, itemHeight);
				views.name2.setLayoutParams(lp1);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(hotItemWidth, itemHeight);
				views.name3.setLayoutParams(lp2);
			}else{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				views.name1.setLayoutParams(lp);
			}
		}
		
		return convertView;
	}
	

	protected class Views{
		public TextView title;
		public View line;
		public LinearLayout names;
		public Button name1;
		public Button name2;
		public Button name3;
		public View namesLine;
	}
	
	/**
	 * One list row: either a heading (isTitle with title) or up to three cities, with isHot
	 * marking a three-across hot row.
	 */
	protected class Item{
		private String title = "";
		private boolean isTitle = false;
		private boolean isHot = false;
		private HuocheCity city1;
		private HuocheCity city2;
		private HuocheCity city3;
		
		public Item(){
			
		}
		
		/**
		 * Wraps a bare located-city name in a new HuocheCity so it binds like any other city row.
		 */
		public Item(String name){
			city1 = new HuocheCity();
			city1.setName(name);
			this.setIsTitle(false);
		}
		
		/**
		 * Hot rows take one to three cities, and non-hot rows take only a single city. Any other
		 * count leaves every city slot null.
		 */
		public Item(boolean isHot, HuocheCity... cities){
			this.isHot = isHot;
			if( this.isHot ){
				if( cities.length == 1 )
					city1 = cities[0];
				else if( cities.length == 2 ){
					city1 = cities[0];
					city2 = cities[1];
				}else if( cities.length == 3 ){
					city1 = cities[0];
					city2 = cities[1];
					city3 = cities[2];
				}
			}else{
				if( cities.length == 1 )
					city1 = cities[0];
			}
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isTitle() {
			return isTitle;
		}

		public void setIsTitle(boolean isTitle) {
			this.isTitle = isTitle;
		}
		
		public boolean isHot(){
			return isHot;
		}
		
		/**
		 * A missing slot yields "". A present city may still return a null name, which getView
		 * turns into "".
		 */
		public String getCityName(){
			return ( city1 == null ? "" : city1.getName());
		}
		
		public String getCity2Name(){
			return ( city2 == null ? "" : city2.getName());
		}
		
		public String getCity3Name(){
			return ( city3 == null ? "" : city3.getName());
		}
	}
	
	
	protected View.OnClickListener nameClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button name = (Button) v;
			String city = name.getText().toString();
			// Buttons with empty text, such as the padding slots in the last hot row, do nothing.
			if( listener != null && city.length() > 0 )
				listener.onSelectedCity(city);
		}
	};

}
