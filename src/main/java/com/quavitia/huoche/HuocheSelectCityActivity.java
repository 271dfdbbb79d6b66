/*
 * Lets the user pick a city either from a full list or by typing a search key, then stores it as
 * the departure or arrival city and closes. HuocheSelectCityActModel holds the city data and loads
 * it in onCreate through httpCities and localCities; each model update is pushed into both
 * adapters through onUpdateViewsWithActModel. A touch index bar jumps the full list to a section,
 * and the typed key drives a separate search list that appears over it. Both adapters report a
 * chosen city back through onSelectedCity.
 */
package com.quavitia.huoche;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuocheInputSearchCityAdapter;
import com.quavitia.huoche.adapter.HuocheSelectCityAdapter;
import com.quavitia.huoche.view.HuocheCitiesTouchSelectView;
import com.quavitia.huoche.view.HuocheCitiesTouchSelectView.TouchSelectListener;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheSelectCityActModel;
import com.quavitia.scliang.travel.R;

public class HuocheSelectCityActivity extends KxUMActivity implements HuocheSelectCityAdapter.SelectCityAdapterListener,AbsListView.OnScrollListener{
	public static final String Title="HuocheSelectCityActivity.Title";
	public static final String FindCityName="HuocheSelectCityActivity.FindCityName";
	
	private ListView citiesList;
	private HuocheCitiesTouchSelectView citiesTouchSelectView;
	private KxTitleView titleView;
	private HuocheSelectCityAdapter selectCityAdapter;
	
	private EditText searchInput;
	private HuocheInputSearchCityAdapter inputSearchCityAdapter;
	private InputMethodManager imm;
	private ListView searchList;
	
	@Override
	protected KxActModel onCreateActModel() {
		return new HuocheSelectCityActModel(app);
	}
	
	/**
	 * Both adapters receive the same model, so the full list and the search list stay in step.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		if (model instanceof HuocheSelectCityActModel) {
			HuocheSelectCityActModel scmodel=(HuocheSelectCityActModel) model;
			selectCityAdapter.update(scmodel);
			inputSearchCityAdapter.update(scmodel);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		setContentView(R.layout.activity_huoche_select_city);
		
		titleView=(KxTitleView) findViewById(R.id.title_view);
		citiesList=(ListView) findViewById(R.id.result_list);
		
		searchInput=(EditText) findViewById(R.id.input);
		searchList=(ListView) findViewById(R.id.search_list);
		
		String title=getIntent().getStringExtra(Title);
		// A missing or empty title falls back to the default title for display only;
		// onSelectedCity reads the Intent extra again and does not see this default.
		if (title==null||title.length()<=0) {
			title="选择城市";
		}
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setBackgroundColor(-13983116);
		titleView.setBottomLineColor(-13983116);
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle(title);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		selectCityAdapter=new HuocheSelectCityAdapter(this,this);
		citiesList.setAdapter(selectCityAdapter);
		
		inputSearchCityAdapter=new HuocheInputSearchCityAdapter(this,this);
		searchList.setAdapter(inputSearchCityAdapter);
		
		citiesTouchSelectView=(HuocheCitiesTouchSelectView) findViewById(R.id.touch_select);
		citiesTouchSelectView.setTouchSelectListener(touchSelectListener);
		
		searchList.setOnScrollListener(this);
		searchInput.addTextChangedListener(searchInputTextWatcher);
		searchInput.setOnFocusChangeListener(inputFocusChangeListener);
		super.onCreate(savedInstanceState);
		
		// An optional city name is passed to the model before the cities are loaded.
		String findCityName=getIntent().getStringExtra(FindCityName);
		HuocheSelectCityActModel model=(HuocheSelectCityActModel) getActModel();
		if (findCityName!=null&&findCityName.length()>0) {
			model.setFindCityName(findCityName);
		}
		model.httpCities();
		model.localCities();
	}
	
	private TouchSelectListener touchSelectListener=new TouchSelectListener() {
		@Override
		public void onTouchSelected(String selected) {
			// Positions outside 0 to count-1 are ignored, so an unknown section letter leaves the
			// list where it is.
			int pos=selectCityAdapter.getTitlePosition(selected);
			if (pos>=0&&pos<selectCityAdapter.getCount()) {
				citiesList.setSelection(pos);
			}
		}
	};
	
	private OnClickListener titleLeftClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	public void onSelectedCity(String name) {
		HuocheSelectCityActModel scmodel=(HuocheSelectCityActModel) getActModel();
		String title=getIntent().getStringExtra(Title);
		if (title == null) {
			// 无标题时不区分出发/到达
		} else if (title.contains("出发")) {
			scmodel.setDepartCity(name);
		} else if(title.contains("到达")){
			scmodel.setArriveCity(name);
		} 
		
		finish();
	}
	
	private OnFocusChangeListener inputFocusChangeListener=new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When focused, the hint is cleared and the text is aligned left; when not focused,
			// the "搜索" hint is centered.
			searchInput.setHint(hasFocus?"":"搜索");
			searchInput.setGravity(hasFocus?Gravity.LEFT|Gravity.CENTER_VERTICAL:Gravity.CENTER);
		}
	};
	
	private TextWatcher searchInputTextWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The input is trimmed first, so input of only spaces hides the search list and does
			// not update the model's key.
			String input=s.toString().trim();
			if (input.length()>0) {
				searchInput.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				searchList.setVisibility(View.VISIBLE);
				HuocheSelectCityActModel scmodel=(HuocheSelectCityActModel) getActModel();
				scmodel.setInputKey(input);
			} else {
				searchInput.setGravity(Gravity.CENTER);
				searchList.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard is hidden only when the user starts dragging a search list that has
		// results.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&inputSearchCityAdapter.getCount()>0) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
