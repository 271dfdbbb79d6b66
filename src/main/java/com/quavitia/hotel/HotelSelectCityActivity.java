/*
 * Lets the user pick a city either by scrolling a sectioned list with a side index strip or by
 * typing a search key. Typed text goes to the shared screen model, and the model drives both list
 * adapters through onUpdateViewsWithActModel. City data is requested only once the content view is
 * shown: an optional city name from the Intent is set first, then remote and local city loads
 * start. Picking a city hands the name to the model and closes the screen.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelInputSearchCityAdapter;
import com.quavitia.hotel.adapter.HotelSelectCityAdapter;
import com.quavitia.hotel.view.HotelCitiesTouchSelectView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelSelectCityActModel;
import com.quavitia.scliang.travel.R;

public class HotelSelectCityActivity extends KxUMGestureActivity implements HotelSelectCityAdapter.SelectCityAdapterListener, AbsListView.OnScrollListener {
	/**
	 * 请求参数-要查找的城市名
	 * Intent.getStringExtra(HotelSelectCityActivity.FindCityName)
	 */
	public static final String FindCityName = "HotelSelectCityActivity.FindCityName";
	
	/**
	 * Full city list, bound to selectCityAdapter.
	 */
	private ListView citiesList;
	/**
	 * Search results list, overlaid and shown only while the trimmed input is non-empty.
	 */
	private ListView searchList;
	private InputMethodManager imm;
	private EditText searchInput;
	private KxTitleView titleView;
	private HotelSelectCityAdapter selectCityAdapter;
	private HotelCitiesTouchSelectView citiesTouchSelectView;
	private HotelInputSearchCityAdapter inputSearchCityAdapter;
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HotelSelectCityActivity.this.finish();
		}
	};
	private HotelCitiesTouchSelectView.TouchSelectListener touchSelectListener = new HotelCitiesTouchSelectView.TouchSelectListener() {
		@Override
		public void onTouchSelected(String selected) {
			// Maps the touched index label to its list position; a negative or out-of-range
			// position is ignored, so the list does not move.
			int pos = HotelSelectCityActivity.this.selectCityAdapter.getTitlePosition(selected);
			if (pos >= 0 && pos < HotelSelectCityActivity.this.selectCityAdapter.getCount()) {
				HotelSelectCityActivity.this.citiesList.setSelection(pos);
			}
		}
	};
	private View.OnFocusChangeListener inputFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When focused the hint is cleared and text is left-aligned for typing; when unfocused
			// the centred hint reads "search".
			HotelSelectCityActivity.this.searchInput.setHint(hasFocus ? "" : "搜索");
			HotelSelectCityActivity.this.searchInput.setGravity(hasFocus ? Gravity.LEFT | Gravity.CENTER_VERTICAL: Gravity.CENTER);
		}
	};
	private TextWatcher searchInputTextWatcher = new TextWatcher() {
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means whitespace-only input, such as "  ", counts as empty.
			String input = s.toString().trim();
			if (input.length() > 0) {
				HotelSelectCityActivity.this.searchInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				HotelSelectCityActivity.this.searchList.setVisibility(View.VISIBLE);
				HotelSelectCityActModel scmodel = (HotelSelectCityActModel)HotelSelectCityActivity.this.getActModel();
				scmodel.setInputKey(input);
			} else {
				HotelSelectCityActivity.this.searchInput.setGravity(Gravity.CENTER);
				// Only the results list is hidden; the model's last key is not cleared.
				HotelSelectCityActivity.this.searchList.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	@Override
	protected KxActModel onCreateActModel() {
		return new HotelSelectCityActModel(this.app);
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		// Both adapters read from the same model, so one model change refreshes the full list and
		// the search results together.
		if (model instanceof HotelSelectCityActModel) {
			HotelSelectCityActModel scmodel = (HotelSelectCityActModel)model;
			this.selectCityAdapter.update(scmodel);
			this.inputSearchCityAdapter.update(scmodel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All views and listeners are bound before super.onCreate, so they already exist when the
		// base class runs.
		this.imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		this.setContentView(R.layout.activity_hotel_select_city);
		this.titleView = (KxTitleView)this.findViewById(R.id.title_view);
		this.citiesList = (ListView)this.findViewById(R.id.result_list);
		this.searchInput = (EditText)this.findViewById(R.id.input);
		this.searchList = (ListView)this.findViewById(R.id.search_list);
		this.titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		this.titleView.setTitle("选择入住城市");
		this.titleView.setLeftButtonOnClickListener(this.titleLeftClickListener);
		// Both adapters receive this activity as their second argument.
		this.selectCityAdapter = new HotelSelectCityAdapter(this, this);
		this.citiesList.setAdapter(this.selectCityAdapter);
		this.inputSearchCityAdapter = new HotelInputSearchCityAdapter(this, this);
		this.searchList.setAdapter(this.inputSearchCityAdapter);
		this.citiesTouchSelectView = (HotelCitiesTouchSelectView)this.findViewById(R.id.touch_select);
		this.citiesTouchSelectView.setTouchSelectListener(this.touchSelectListener);
		// The scroll listener is attached only to the search results, to dismiss the keyboard
		// there.
		this.searchList.setOnScrollListener(this);
		this.searchInput.addTextChangedListener(this.searchInputTextWatcher);
		this.searchInput.setOnFocusChangeListener(this.inputFocusChangeListener);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		//联网获取城市数据，并加载本地城市数据
		String findCityName = this.getIntent().getStringExtra(HotelSelectCityActivity.FindCityName);
		HotelSelectCityActModel model = (HotelSelectCityActModel)this.getActModel();
		// An empty or missing name is skipped, so the model keeps its default.
		if (findCityName != null && findCityName.length() > 0) {
			model.setFindCityName(findCityName);
		}
		model.httpCities();
		model.localCities();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSelectedCity(String name) {
		// The model records the chosen name before the screen closes.
		HotelSelectCityActModel scmodel = (HotelSelectCityActModel)this.getActModel();
		scmodel.useCity(name);
		this.finish();
	}

	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the soft keyboard when the user starts dragging a non-empty results list, so the
		// keyboard does not cover the results. HIDE_NOT_ALWAYS leaves a keyboard that was forced
		// open.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && this.inputSearchCityAdapter.getCount() > 0) {
			this.imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
