/*
 * Lets the user pick a hotel search keyword, either from four category lists held by
 * HotelSelectKeywordActModel or by typing text and querying suggestions. onCreate builds the title
 * bar, the four type buttons and two lists, and registers the activity as the model's update
 * listener. onContentViewShowed then requests landmarks for the city passed in the intent. The
 * model's callbacks refresh button visibility, the selected category and the suggestion list. The
 * field showType is shared by all of these and decides which category the result list shows. Every
 * path that picks a keyword stores it in the model and finishes the activity.
 */
package com.quavitia.hotel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelSelectKeywordAdapter;
import com.quavitia.hotel.adapter.HotelSelectSuggestionAdapter;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel.IKeyWord;
import com.quavitia.model.hotel.HotelSelectKeywordActModel.Suggestion;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HotelSelectKeywordActivity extends KxUMGestureActivity implements HotelSelectKeywordActModel.OnUpdateListener {

	/**
	 * Category codes: 0 means no category is chosen yet, and 1 to 4 match the four type buttons in
	 * the order addTypeButtons adds them. The same code is passed to
	 * HotelSelectKeywordAdapter.updateItems.
	 */
	public static final int ShowType_None = 0;
	public static final int ShowType_SearchHistory = 1;
	public static final int ShowType_BusinessCircles = 2;
	public static final int ShowType_Trainstaion = 3;
	public static final int ShowType_Brand = 4;
	/**
	 * Intent extra keys: the city name sent with the landmark request, and text to prefill the
	 * search input.
	 */
	public static final String SelectedCity = "HotelSelectKeywordActivity.SelectedCity";
	public static final String SelectedSuggestion = "HotelSelectKeywordActivity.SelectedSuggestion";

	private KxTitleView titleView;
	private LinearLayout buttons;
	private Button searchHistory;
	private Button businessCircles;
	private Button trainstaion;
	private Button brand;

	private ListView resultList;
	private HotelSelectKeywordAdapter selectKeywordAdapter;
	private ListView suggestionList;
	private HotelSelectSuggestionAdapter selectSuggestionAdapter;
	
	
	/**
	 * Starts as ShowType_None. The code here only ever assigns real categories to it, so once a
	 * category is chosen it is kept across later model updates.
	 */
	private int showType = ShowType_None;
	/**
	 * Read from the intent in onCreate, so it is null when the extra is absent; the prefill check
	 * guards against that.
	 */
	private String selectedSuggestion = "";
	/**
	 * Trimmed search text kept by searchInputTextWatcher; it stays empty until the watcher fires.
	 */
	private String inputSuggestion = "";

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelSelectKeywordActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);

		HotelSelectKeywordActModel skmodel = (HotelSelectKeywordActModel) actModel;
		// A button is shown only when its list in the model is non-empty, and GONE removes it from
		// the row's layout.
		searchHistory.setVisibility(skmodel.getSearchHistory().size() > 0 ? View.VISIBLE
				: View.GONE);
		businessCircles.setVisibility(skmodel.getDistricts().size() > 0 ? View.VISIBLE
				: View.GONE);
		trainstaion.setVisibility(skmodel.getTraffics().size() > 0 ? View.VISIBLE
				: View.GONE);
		brand.setVisibility(skmodel.getBrands().size() > 0 ? View.VISIBLE
				: View.GONE);

		// The first time any list has items, the first visible button in the order history,
		// districts, traffic, brands becomes the category. For example, with empty history and
		// three districts, showType becomes ShowType_BusinessCircles. If every list is empty,
		// showType stays None and the button styling falls through to its default case.
		if (showType == ShowType_None) {
			if (searchHistory.getVisibility() == View.VISIBLE) {
				showType = ShowType_SearchHistory;
			} else if (businessCircles.getVisibility() == View.VISIBLE) {
				showType = ShowType_BusinessCircles;
			} else if (trainstaion.getVisibility() == View.VISIBLE){
				showType = ShowType_Trainstaion;
			} else if (brand.getVisibility() == View.VISIBLE){
				showType = ShowType_Brand;
			}

			updateTypeButtonsBackground();
		}
		
		// The adapter is asked for items only when a category exists, so it is never given
		// ShowType_None here.
		if (showType != ShowType_None) {
			selectKeywordAdapter.updateItems(showType);
		}
		 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are looked up before super.onCreate, so the button and list fields already
		// exist when the base class starts. getActModel is called only after super.onCreate.
		selectedSuggestion = getIntent()
				.getStringExtra(SelectedSuggestion);
		setContentView(R.layout.activity_hotel_select_keyword);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("关键词");
		titleView.showSearchInput(true);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		titleView.setSearchInputHint("酒店名、地址、地标等");
		titleView.setSearchInputTextSize(17);
		titleView.setSearchInputBackgroundResource(R.drawable.input_background);
		titleView.setSearchInputTextChangedListener(searchInputTextWatcher);

		titleView.setRightButton2Text("查询");
		titleView.setRightButton2TextSize(17);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_title_button);
		titleView.setRightButton2TextColor(getResources().getColor(
				R.color.keyword_search_button_search_color));
		titleView.setRightButton2OnClickListener(titleRight2ClickListener);

		// Prefills the search box only for a non-empty extra.
		if (selectedSuggestion != null && selectedSuggestion.length() > 0) {
			titleView.setSearchInputText(selectedSuggestion);
		}

		buttons = (LinearLayout) findViewById(R.id.type_buttons);
		addTypeButtons();

		resultList = (ListView) findViewById(R.id.result_list);
		suggestionList = (ListView) findViewById(R.id.suggestion_list);
		
		super.onCreate(savedInstanceState);
		
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
		model.setOnUpdateListener(this);
		
		selectKeywordAdapter = new HotelSelectKeywordAdapter(this);
		resultList.setAdapter(selectKeywordAdapter);
		resultList.setOnItemClickListener(resultListItemClickListener);
		
		selectSuggestionAdapter = new HotelSelectSuggestionAdapter(this);
		suggestionList.setAdapter(selectSuggestionAdapter);
		suggestionList.setOnItemClickListener(suggestionListItemClickListener);
		
		resultList.setVisibility(View.VISIBLE);
		// The result list starts shown. The suggestion list is INVISIBLE rather than GONE, so it
		// keeps its layout space and can swap in place.
		suggestionList.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
		String cityName = getIntent().getStringExtra(SelectedCity);
		model.httpLandmarks(cityName);
	}

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideLoadDialog();
			}
		});

		return view;
	}

	@Override
	public void onQueryStart(String tag) {
		super.onQueryStart(tag);
	}

	@Override
	public void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		
		String action = queryResult.getQuery().getAction();
		String apiCode = queryResult.getApiCode();
		if ("HotelSelectKeywordActModel.HttpSuggestion_QueryAction".equals(action)
				&& !"10000".equals(apiCode) && !"10001".equals(apiCode)) {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					Toast tost = Toast.makeText(HotelSelectKeywordActivity.this,
							"没有匹配的结果", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							Tools.dp2px(HotelSelectKeywordActivity.this, 100));
					tost.show();
				}
			});
		}
	}

	/**
	 * The width is the screen width minus 35 dp, shared by four buttons with integer division. For
	 * example, if dp2px(35) gives 105 on a 1080-pixel-wide screen, each button is (1080 - 105) / 4
	 * = 243 px wide. Each button also gets a 5 dp right margin.
	 */
	private void addTypeButtons() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int buttonWidth = (dm.widthPixels - Tools.dp2px(this, 35)) / 4;
		int buttonHeight = Tools.dp2px(this, 32);

		// Each button gets its own LayoutParams object so that changing one button's margin does
		// not affect another.
		LayoutParams lp = new LayoutParams(buttonWidth, buttonHeight);
		lp.rightMargin = Tools.dp2px(this, 5);
		searchHistory = new Button(this);
		searchHistory.setLayoutParams(lp);
		searchHistory
				.setBackgroundResource(R.drawable.type_button_background);

		searchHistory.setTextColor(0xff6d2f82);
		searchHistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		searchHistory.setText("搜索历史");

		searchHistory.setOnClickListener(searchHistoryClickListener);

		buttons.addView(searchHistory);

		LayoutParams lp1 = new LayoutParams(buttonWidth, buttonHeight);
		lp1.rightMargin = Tools.dp2px(this, 5);
		businessCircles = new Button(this);
		businessCircles.setLayoutParams(lp1);
		businessCircles
				.setBackgroundResource(R.drawable.type_button_background);
		businessCircles.setTextColor(0xff6d2f82);
		businessCircles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		businessCircles.setText("热门商圈");
		businessCircles.setOnClickListener(businessCirclesClickListener);
		buttons.addView(businessCircles);

		LayoutParams lp2 = new LayoutParams(buttonWidth, buttonHeight);
		lp2.rightMargin = Tools.dp2px(this, 5);
		trainstaion = new Button(this);
		trainstaion.setLayoutParams(lp2);
		trainstaion
				.setBackgroundResource(R.drawable.type_button_background);
		trainstaion.setTextColor(0xff6d2f82);
		trainstaion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		trainstaion.setText("机场车站");
		trainstaion.setOnClickListener(trainstaionClickListener);
		buttons.addView(trainstaion);
		

		LayoutParams lp3 = new LayoutParams(buttonWidth, buttonHeight);
		lp3.rightMargin = Tools.dp2px(this, 5);
		brand = new Button(this);
		brand.setLayoutParams(lp3);
		brand
				.setBackgroundResource(R.drawable.type_button_background);
		brand.setTextColor(0xff6d2f82);
		brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		brand.setText("快捷品牌");
		brand.setOnClickListener(brandClickListener);
		buttons.addView(brand);
	}

	/**
	 * Marks the button for the current showType with the pressed background and white text, and
	 * resets the other three to the normal background and purple text. For ShowType_None nothing
	 * changes, so the buttons keep the look addTypeButtons gave them.
	 */
	private void updateTypeButtonsBackground() {
		switch (showType) {
		case ShowType_SearchHistory:
			searchHistory
					.setBackgroundResource(R.drawable.type_button_pressed_background);
			businessCircles
					.setBackgroundResource(R.drawable.type_button_background);
			trainstaion
					.setBackgroundResource(R.drawable.type_button_background);
			brand
			.setBackgroundResource(R.drawable.type_button_background);
			searchHistory
					.setTextColor(Color.WHITE);
			businessCircles
					.setTextColor(0xff6d2f82);
			trainstaion
					.setTextColor(0xff6d2f82);
			brand
			.setTextColor(0xff6d2f82);
			break;
		case ShowType_BusinessCircles:
			searchHistory
					.setBackgroundResource(R.drawable.type_button_background);
			businessCircles
					.setBackgroundResource(R.drawable.type_button_pressed_background);
			trainstaion
					.setBackgroundResource(R.drawable.type_button_background);
			brand
			.setBackgroundResource(R.drawable.type_button_background);
			searchHistory
					.setTextColor(0xff6d2f82);
			businessCircles
					.setTextColor(Color.WHITE);
			trainstaion
					.setTextColor(0xff6d2f82);
			brand
			.setTextColor(0xff6d2f82);
			break;
		case ShowType_Trainstaion:
			searchHistory
					.setBackgroundResource(R.drawable.type_button_background);
			businessCircles
					.setBackgroundResource(R.drawable.type_button_background);
			trainstaion
					.setBackgroundResource(R.drawable.type_button_pressed_background);
			brand
			.setBackgroundResource(R.drawable.type_button_background);
			searchHistory
					.setTextColor(0xff6d2f82);
			businessCircles
					.setTextColor(0xff6d2f82);
			trainstaion
					.setTextColor(Color.WHITE);
			brand
			.setTextColor(0xff6d2f82);
			break;
		case ShowType_Brand:
			searchHistory
					.setBackgroundResource(R.drawable.type_button_background);
			businessCircles
					.setBackgroundResource(R.drawable.type_button_background);
			trainstaion
					.setBackgroundResource(R.drawable.type_button_background);
			brand
			.setBackgroundResource(R.drawable.type_button_pressed_background);
			searchHistory
					.setTextColor(0xff6d2f82);
			businessCircles
					.setTextColor(0xff6d2f82);
			trainstaion
					.setTextColor(0xff6d2f82);
			brand
			.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdateDistrictTrafficBrand() {
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
				View notip =  findViewById(R.id.no_tip);
				notip.setVisibility(model.hasDistrictTrafficBrand() ? View.GONE : View.VISIBLE);
			}
		});
	}
	 
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The search button has three outcomes. Typed text with suggestions already loaded is wrapped
	 * as a Suggestion and returned at once. Typed text with no suggestions starts a suggestion
	 * query, whose result arrives in onUpdateSuggestions. Empty input passes the empty text to
	 * setSelectedSuggestion and closes.
	 */
	private View.OnClickListener titleRight2ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (inputSuggestion != null && inputSuggestion.length() > 0) {
				
				HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
				// Any suggestions already loaded mean a query has run, so the typed text is taken
				// as the keyword without querying again.
				if (model.getSuggestions().size() > 0) {
					HotelSelectKeywordActModel.Suggestion suggestion = new HotelSelectKeywordActModel.Suggestion();
					suggestion.title = inputSuggestion;
					model.setSelectedKeyword(suggestion);
					finish();
				}else {					
					model.httpSuggestion(inputSuggestion);
					// 查询后自动关闭 键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The load dialog stays up until onUpdateSuggestions hides it or the user
					// closes it.
					showLoadDialog();
				}
				
			} else {
				HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
				model.setSelectedSuggestion(inputSuggestion);
				finish();
			}
		}
	};
	
	private TextWatcher searchInputTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the final text matters. Trimming means input of spaces only counts as empty for
			// the search button.
			inputSuggestion = s.toString().trim();
		}
	};

	/**
	 * Each type button re-queries the adapter and restyles the row only when the category actually
	 * changes. A repeated tap just scrolls the list back to the top.
	 */
	private View.OnClickListener searchHistoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (showType != ShowType_SearchHistory) {
				showType = ShowType_SearchHistory;
				selectKeywordAdapter.updateItems(showType);
				updateTypeButtonsBackground();
				
			}
			// This scroll runs even when the category did not change.
			resultList.setSelection(0);
		}
	};

	private View.OnClickListener businessCirclesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (showType != ShowType_BusinessCircles) {
				showType = ShowType_BusinessCircles;
				selectKeywordAdapter.updateItems(showType);
				updateTypeButtonsBackground();
			}
			
			resultList.setSelection(0);
		}
	};
	
	private View.OnClickListener trainstaionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (showType != ShowType_Trainstaion) {
				showType = ShowType_Trainstaion;
				selectKeywordAdapter.updateItems(showType);
				updateTypeButtonsBackground();
			}
			
			resultList.setSelection(0);
		}
	};
	
	private View.OnClickListener brandClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (showType != ShowType_Brand) {
				showType = ShowType_Brand;
				selectKeywordAdapter.updateItems(showType);
				updateTypeButtonsBackground();
			}
			
			resultList.setSelection(0);
		}
	};
	
	private AdapterView.OnItemClickListener resultListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// Title rows only label groups in the list, so tapping one does nothing. Any other row
			// carries a keyword that is stored in the model before the activity closes.
			if (selectKeywordAdapter.getItem(pos).isTitle()) {
			} else {
				HotelSelectKeywordActModel skmodel = (HotelSelectKeywordActModel)getActModel();
				IKeyWord keyword = selectKeywordAdapter.getItem(pos)
						.getKeyword();
				skmodel.setSelectedKeyword(keyword);
				finish();
			}
		}
	};
	
	private AdapterView.OnItemClickListener suggestionListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			
			// A tapped suggestion is stored as the selected keyword directly, with no further
			// query.
			Suggestion suggestion = selectSuggestionAdapter.getItem(pos);
			HotelSelectKeywordActModel skmodel = (HotelSelectKeywordActModel)getActModel();
			skmodel.setSelectedKeyword(suggestion);
			finish();
		}
	};

	@Override
	public void onUpdateSuggestions(final ArrayList<Suggestion> suggestions) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				HotelSelectKeywordActModel model = (HotelSelectKeywordActModel)getActModel();
				// When there are results, the activity stays open so the user can pick one from
				// the list.
				if (suggestions.size() > 0) {
					resultList.setVisibility(View.INVISIBLE);
					suggestionList.setVisibility(View.VISIBLE);
					selectSuggestionAdapter.notifyDataSetChanged();
					
				}else {
					resultList.setVisibility(View.VISIBLE);
					suggestionList.setVisibility(View.INVISIBLE);
					
					searchHistory.setVisibility(model.getSearchHistory()
							.size() > 0 ? View.VISIBLE : View.GONE);
					businessCircles.setVisibility(model.getDistricts()
							.size() > 0 ? View.VISIBLE : View.GONE);
					trainstaion.setVisibility(model.getTraffics().size() > 0 ? View.VISIBLE
							: View.GONE);
					brand.setVisibility(model.getBrands().size() > 0 ? View.VISIBLE
							: View.GONE);
					// This repeats the first-category choice so the category list is in a
					// consistent state even though the activity is about to close.
					if (showType == ShowType_None) {
						if (searchHistory.getVisibility() == View.VISIBLE) {
							showType = ShowType_SearchHistory;
						} else if (businessCircles.getVisibility() == View.VISIBLE) {
							showType = ShowType_BusinessCircles;
						} else if (trainstaion.getVisibility() == View.VISIBLE){
							showType = ShowType_Trainstaion;
						} else if (brand.getVisibility() == View.VISIBLE){
							showType = ShowType_Brand;
						}
						updateTypeButtonsBackground();
					}
					if (showType != ShowType_None) {
						selectKeywordAdapter.updateItems(showType);
					}
					// No suggestions: use the typed text itself as the keyword
					Suggestion suggestion = new Suggestion();
					suggestion.title = inputSuggestion;
					model.setSelectedKeyword(suggestion);
					
					finish();
				}
				// Runs on both branches, so the dialog opened by the search button is always
				// dismissed once suggestions arrive.
				hideLoadDialog();
			}
		});
	}
}
