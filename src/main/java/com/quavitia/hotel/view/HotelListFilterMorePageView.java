/*
 * Builds a collapsible filter section: a 50dp header row with a title button, a single-line
 * selection summary and an arrow, above a vertical content list of item views. setItems stores the
 * beans. showItems builds or reuses one item view per bean and adds them to the content list, and
 * hideItems empties it, so the content list's child count also serves as the expanded state. Each
 * item view reports clicks back to onItemClicked, which reconciles the "不限" item with the others,
 * applies single-choice mode and writes the selected titles into the header summary. Opening the
 * section from the header also logs an analytics event.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.hotel.HotelListActivity;
import com.quavitia.model.hotel.bean.HotelFilterMoreItemBean;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

public class HotelListFilterMorePageView extends LinearLayout implements HotelListFilterMoreItemView.OnItemClickListener,View.OnClickListener{

	private RelativeLayout header;
	private LinearLayout content;
	private Button headerButton;
	private ImageView headerArraw;
	private TextView headerText;
	private ArrayList<HotelFilterMoreItemBean> items;
	private boolean itemSingle;//子项是否单选
	/**
	 * Item views are kept across hide and show and reused by position, so after a shorter setItems
	 * this list can hold more views than itemSize.
	 */
	private ArrayList<HotelListFilterMoreItemView> itemViews;
	/**
	 * Number of beans from the last setItems; every loop over itemViews is bounded by this count
	 * rather than by itemViews.size().
	 */
	private int itemSize = 0;
	
	public HotelListFilterMorePageView(Context context) {
		super(context);
		init(context);
	}

	public HotelListFilterMorePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		setOrientation(VERTICAL);
		header = new RelativeLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.dp2px(context, 50));
		header.setLayoutParams(llp);
		addView(header);
		content = new LinearLayout(context);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(llp1);
		content.setOrientation(VERTICAL);
		addView(content);
		int arrawWidth = Tools.dp2px(context,25);
		headerButton = new Button(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headerButton.setLayoutParams(rlp);
		headerButton.setBackgroundResource(R.drawable.btn_filter_header);
		headerButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		headerButton.setPadding(Tools.dp2px(context,10),0,0,0);
		headerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		headerButton.setTextColor(0xff333333);
		headerButton.setText("Title");
		headerButton.setOnClickListener(this);
		header.addView(headerButton);
		headerText = new TextView(context);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The summary starts 100dp from the left so it clears the title, and its right margin
		// leaves the arrow's 25dp width free.
		rlp1.leftMargin = Tools.dp2px(context, 100);
		rlp1.rightMargin = arrawWidth;
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerText.setLayoutParams(rlp1);
		headerText.setSingleLine(true);
		headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		headerText.setTextColor(0xff6b3080);
		header.addView(headerText);
		headerArraw = new ImageView(context);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp2.rightMargin = Tools.dp2px(getContext(), 10);
		headerArraw.setLayoutParams(rlp2);
		headerArraw.setBackgroundResource(R.drawable.main_select_icon_arrow);
		header.addView(headerArraw);
		
		items = new ArrayList<HotelFilterMoreItemBean>();
		itemViews = new ArrayList<HotelListFilterMoreItemView>();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Matches the arrow to the current state: the down arrow when item views are added, the
		// plain arrow when the list is empty.
		if(headerArraw!=null&&content!=null)
			headerArraw.setBackgroundResource((content.getChildCount()>0?R.drawable.main_select_icon_down_arrow:R.drawable.main_select_icon_arrow));
	}
	
	public void setHeaderTitle(CharSequence title){
		headerButton.setText(title);
	}
	
	public void setHeaderSelectText(CharSequence title){
		headerText.setText(title);
	}
	
	/**
	 * Replaces the beans and collapses the content list, but item views are not rebound until the
	 * next showItems; a null array gives zero items.
	 */
	public void setItems(HotelFilterMoreItemBean[] titles,boolean singleEnable){
		itemSingle = singleEnable;
		items.clear();
		content.removeAllViews();
		itemSize = titles==null?0:titles.length;
		if(itemSize>=0){
			for(int i=0;i<itemSize;i++){
				items.add(titles[i]);
			}
		}
	}
	
	public ArrayList<HotelFilterMoreItemBean> getItems(){
		return items;
	}

	@Override
	public void onItemClicked(HotelListFilterMoreItemView item) {
		int i;
		//选择"不限"-->"不限"选中-->其它全不选中
		if("不限".equals(item.getItemBean().getTitle())){
			for(i=0;i<itemSize;i++){
				HotelListFilterMoreItemView it = itemViews.get(i);
				it.setSelected(false);
			}
			item.setSelected(true);
		}
		//选择非"不限"-->取消"不限"选中
		else{
			for(i=0;i<itemSize;i++){
				HotelListFilterMoreItemView it = itemViews.get(i);
				if("不限".equals(it.getItemBean().getTitle())){
					it.setSelected(false);
				}
			}
		}
		
		//判断是否全无选中
		boolean has = false;
		for(i=0;i<itemSize;i++){
			HotelListFilterMoreItemView it = itemViews.get(i);
			if(it.isSelected()){
				has = true;
				break;
			}
		}
		// When nothing is left selected, the "不限" item is reselected so the filter is never empty;
		// if no item has that title, all stay unselected.
		if(!has){
			for(i=0;i<itemSize;i++){
				HotelListFilterMoreItemView it = itemViews.get(i);
				if("不限".equals(it.getItemBean().getTitle())){
					it.setSelected(true);
					break;
				}
			}
		}
		
		StringBuffer sb = new StringBuffer();
		
		//如果是单选，则需要将其它选中的取消
		if(itemSingle){
			// This runs after the "不限" fallback, so in single mode only the clicked item stays
			// selected, even if the fallback had selected "不限".
			for(i=0;i<itemSize;i++){
				HotelListFilterMoreItemView it = itemViews.get(i);
				it.setSelected(it==item);
			}
		}
		
		for(i=0;i<itemSize;i++){
			HotelListFilterMoreItemView it = itemViews.get(i);
			if(it.isSelected()){
				sb.append(it.getItemBean().getTitle()+", ");
			}
		}
		String text = "";
		// Strips the trailing ", ": selecting "A" and "B" builds "A, B, " (6 chars) and gives "A,
		// B"; with no selection the summary becomes empty.
		if(sb.length()>=2){
			text = sb.substring(0,sb.length()-2);
		}
		setHeaderSelectText(text);
	}

	@Override
	public void onClick(View v) {
		if(v==headerButton){
			// A non-empty content list means the section is expanded, so the header button toggles
			// between collapse and expand.
			if(content.getChildCount()>0){
				hideItems();
			}
			else{
				showItems();
				// The hosting Context must be a HotelListActivity, or this cast throws
				// ClassCastException; the map flag selects the MAP variant of each event id.
				boolean isShowedMap = ((HotelListActivity)getContext()).isMapShowed();
				if("酒店品牌".equals(headerText.getText().toString())){
					MobclickAgent.onEvent(getContext(),isShowedMap?"NEARBY-MAP-FILTER-BRAND":"NEARBY-FILTER-BRAND");
				}
				else if("服务设施".equals(headerText.getText().toString())){
					MobclickAgent.onEvent(getContext(),isShowedMap?"NEARBY-MAP-FILTER-SERVICE":"NEARBY-FILTER-SERVICE");
				}
				else if("范围".equals(headerText.getText().toString())){
					MobclickAgent.onEvent(getContext(),isShowedMap?"NEARBY-MAP-FILTER-RANGE":"NEARBY-FILTER-RANGE");
				}
			}
		}
	}
	
	public void showItems(){
		headerArraw.setBackgroundResource(R.drawable.main_select_icon_down_arrow);
		
		// Creates only the missing views: with 5 beans and 3 existing views, 2 are added; surplus
		// views stay in the list but are not shown.
		int has = itemViews.size();
		int i;
		for(i=0;i<itemSize-has;i++){
			HotelListFilterMoreItemView item = new HotelListFilterMoreItemView(getContext());
			itemViews.add(item);
		}
		
		// One random group id, from 1 to 100, is shared by every item view added in this pass.
		int gid = new Random().nextInt(100)+1;
		for(i=0;i<itemSize;i++){
			HotelFilterMoreItemBean ib = items.get(i);
			HotelListFilterMoreItemView item = itemViews.get(i);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.dp2px(getContext(),50));
			item.setLayoutParams(llp);
			item.setGroupId(gid);
			item.setSingle(itemSingle);
			item.setItemBean(ib);
			item.setOnItemClickListener(this);
			content.addView(item);
		}
	}
	
	/**
	 * Removes the item views from the layout but keeps them in itemViews for reuse by showItems.
	 */
	public void hideItems(){
		headerArraw.setBackgroundResource(R.drawable.main_select_icon_arrow);
		content.removeAllViews();
	}
}
