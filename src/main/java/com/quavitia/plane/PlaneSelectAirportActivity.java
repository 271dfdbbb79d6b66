/*
 * Lets the user pick an airport from a lettered list or from a search panel, then hands the pick
 * to the shared activity model and closes. Both lists report clicks to setFinishResult, and each
 * accepted click also starts a background thread that calls open, updateCyAieport and close on the
 * model. The search panel (searchRoot) slides between a parked spot one title-bar height down and
 * the top, as openSearchClickListener and searchOkClickListener take turns holding a click
 * listener so that only one transition can start at a time. The letter strip on the side scrolls
 * the main list and shows a bubble with the touched letter; a Timer hides the bubble after the
 * finger lifts.
 */
package com.quavitia.plane;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneSelectAirportActModel;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.plane.adapter.PlaneSelectAirportAdapter;
import com.quavitia.plane.adapter.PlaneSelectAirportInputAdapter;
import com.quavitia.plane.view.PlaneCitiesTouchSelectView;
import com.quavitia.plane.view.PlaneOpenSearchButton;
import com.quavitia.scliang.travel.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneSelectAirportActivity extends KxUMActivity {
	/**
	 * Intent extra keys read in onCreate: the currently chosen airport and the airport passed to
	 * PlaneSelectAirportAdapter's constructor.
	 */
	public static final String SELECT_AIRPORT = "select_airport";
	public static final String FIND_AIRPORT = "find_airport";
	
	public static final String RESULT_TAG = "result_tag";
	public static final String RESULT_AIRPORT = "result_airport";
	
	private KxTitleView titleView;
	private ListView citiesListView;
	private PlaneSelectAirportAdapter mSelectAirportAdapter;
	private PlaneCitiesTouchSelectView citiesTouchSelectView;
	private ListView searchListView;
	private EditText searchInput;
	private PlaneSelectAirportInputAdapter selectAirportInputAdapter;
	private PlaneOpenSearchButton openSearch;
	private Button deleteSearchInput;
	private Button searchOk;
	private FrameLayout searchLine;
	
	private RelativeLayout searchRoot;
	/**
	 * Title bar height in pixels, read in onCreate; used as the search panel's height and as its
	 * top margin while parked.
	 */
	private int height = 0;
	
	private InputMethodManager imm;
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Handles taps in the search result list; every row it reaches is passed to setFinishResult,
	 * which ignores null and title rows.
	 */
	private ListView.OnItemClickListener citiesInputListItemClickListener = new ListView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			final PlaneAirport airport = selectAirportInputAdapter.getItem(pos);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", airport.getCode());
			KxMobclickAgent.onEvent("jipiao.airportinfo.selectairport", "select_airport", map);
			// The model call runs on its own thread so the database-style open/update/close does
			// not block the UI; the result is set right away without waiting for it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PlaneSelectAirportActModel model = (PlaneSelectAirportActModel) getActModel();
					model.open();
					model.updateCyAieport(airport.getCode());
					model.close();
				}
			}).start();
			setFinishResult(airport);
		}
	};
	
	private OnClickListener deleteSearchInputClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			searchInput.setText("");
		}
	};
	
	private TextWatcher searchInputTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any change, including the setText("") calls in the open and close handlers, lands
			// here and switches between recent cities and filtered matches.
			String input = s.toString();
			if(Tools.isEmpty(input)) {
				deleteSearchInput.setVisibility(View.INVISIBLE);
				selectAirportInputAdapter.showRecentCities();
			} else {
				deleteSearchInput.setVisibility(View.VISIBLE);
				selectAirportInputAdapter.updateItemsWithInput(input);
			}
		}
	};

	/**
	 * Called while a finger moves on the letter strip: scrolls the main list to the touched
	 * letter's header and shows that letter in a bubble.
	 */
	private PlaneCitiesTouchSelectView.TouchSelectListener touchSelectListener = new PlaneCitiesTouchSelectView.TouchSelectListener() {

		@Override
		public void onTouchSelected(String selected) {
			int pos = mSelectAirportAdapter.getTitlePosition(selected);
			// getTitlePosition can give a position outside the adapter; the list only scrolls for
			// an index from 0 to getCount() - 1.
			if(pos < 0 || pos >= mSelectAirportAdapter.getCount()) {
			} else {
				citiesListView.setSelection(pos);
			}
			String s;
			// Only the first character is shown, so "ABC" gives "A"; an empty or null value is
			// kept as is, because substring(0, 1) would throw on it.
			if(Tools.isEmpty(selected) || selected.length() <= 0) {
				s = selected;
			} else {
				s = selected.substring(0, 1);
			}
			((Button) findViewById(R.id.Button_city_select_bg)).setText(s);
			((Button) findViewById(R.id.Button_city_select_bg)).setVisibility(View.VISIBLE);
			// A new touch cancels a pending hide so the bubble stays up while the finger is still
			// on the strip.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			
		}

	};
	
	private Timer mTimer;
	/**
	 * On finger lift, waits 500 ms and then fades the bubble out over 1000 ms and sets it to GONE.
	 */
	private OnClickListener onUpClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the view work is posted through
					// handler to run on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
							anim.setDuration(1000);
							((Button) findViewById(R.id.Button_city_select_bg)).startAnimation(anim);
							findViewById(R.id.Button_city_select_bg).setVisibility(View.GONE);
							// Cancelling ends the Timer's thread once the single hide has run; the
							// null check covers a touch that already cancelled it.
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
						}
					});
				}
			}, 500);
		}
	};	
	
	private ListView.OnItemClickListener airportsListItemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			final PlaneAirport airport = mSelectAirportAdapter.getItem(pos);
			// Rows flagged isFindAirport do nothing on tap; other rows store the pick like the
			// search list does.
			if(!airport.isFindAirport) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						PlaneSelectAirportActModel model = (PlaneSelectAirportActModel) getActModel();
						model.open();
						model.updateCyAieport(airport.getCode());
						model.close();
					}
				}).start();
				setFinishResult(airport);
			}
			
		}
	};
	
	/**
	 * Opens the search panel: fades in the result list and the OK button, swaps the open button
	 * for the text field, and slides the panel up by its own height.
	 */
	private OnClickListener openSearchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stopping any running transition first keeps a late onAnimationEnd from a close from
			// firing over this open.
			searchListView.clearAnimation();
			searchOk.clearAnimation();
			searchRoot.clearAnimation();
			searchInput.setText("");
			// Unhooked until the close handler's scale-out finishes, so a second tap can't start
			// another open while this one runs.
			openSearch.setOnClickListener(null);
			
			AlphaAnimation searchListAnim = new AlphaAnimation(0.0f, 1.0f);
			searchListAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			searchListAnim.setInterpolator(new DecelerateInterpolator());
			searchListAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					selectAirportInputAdapter.showRecentCities();
					searchListView.setVisibility(View.VISIBLE);
				}
			});
			searchListView.startAnimation(searchListAnim);
			
			AlphaAnimation searchOkInputAnim = new AlphaAnimation(0.0f, 1.0f);
			searchOkInputAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			searchOkInputAnim.setInterpolator(new AccelerateInterpolator());
			searchOkInputAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					searchLine.setVisibility(View.VISIBLE);
					searchOk.setVisibility(View.VISIBLE);
					// The OK button only gets its listener once it is fully shown, which keeps it
					// from closing a half-open panel.
					searchOk.setOnClickListener(searchOkClickListener);
				}
			});
			searchOk.startAnimation(searchOkInputAnim);
			
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			openSearch.startScaleInAnimation(PlaneSelectAirportActivity.this, new Runnable() {
				@Override
				public void run() {
					// Posting through searchInput runs the view swap on the UI thread, whatever
					// thread the animation callback comes from.
					searchInput.post(new Runnable() {
						@Override
						public void run() {
							openSearch.setVisibility(View.INVISIBLE);
							searchInput.setVisibility(View.VISIBLE);
							searchInput.requestFocus();
						}
					});
				}
			});
			
			
			// Moves the panel up by 1.0 of its own height; with height = 48 px and a parked top
			// margin of 48, it ends at the top of the layout.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
			anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setFillEnabled(true);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// A TranslateAnimation only moves what is drawn, so new layout params with no
					// top margin make the panel really sit at the top once the slide ends.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
					searchRoot.setLayoutParams(lp);
				}
			});
			searchRoot.startAnimation(anim);
			
		}
	};
	
	/**
	 * Closes the search panel, reversing openSearchClickListener: fades the list and OK button,
	 * shows the open button, hides the keyboard and slides the panel back down.
	 */
	private OnClickListener searchOkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			searchListView.clearAnimation();
			searchOk.clearAnimation();
			searchRoot.clearAnimation();
			
			searchInput.setText("");
			// The OK button is unhooked at once, and openSearch gets its listener back only after
			// the scale-out, so open and close can't overlap.
			searchOk.setOnClickListener(null);
			AlphaAnimation searchListAnim = new AlphaAnimation(1.0f, 0.0f);
			searchListAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			searchListAnim.setInterpolator(new DecelerateInterpolator());
			searchListAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					searchListView.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The input adapter is emptied only after the fade, so its rows stay visible
					// while fading.
					selectAirportInputAdapter.clear();
				}
			});
			searchListView.startAnimation(searchListAnim);
			
			AlphaAnimation searchOkInputAnim = new AlphaAnimation(1.0f, 0.0f);
			searchOkInputAnim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			searchOkInputAnim.setInterpolator(new AccelerateInterpolator());
			searchOkInputAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					searchLine.setVisibility(View.INVISIBLE);
					searchOk.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			searchOk.startAnimation(searchOkInputAnim);
			
			searchInput.setVisibility(View.INVISIBLE);
			openSearch.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			openSearch.startScaleOutAnimation(PlaneSelectAirportActivity.this, new Runnable() {
				public void run() {
					openSearch.setOnClickListener(openSearchClickListener);
				}
			});
			
			
			// Slides down by 1.0 of the panel's height; the end listener then sets topMargin =
			// height so the panel stays parked below the title, e.g. 48 px down for a 48 px bar.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setFillEnabled(true);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
					lp.topMargin = height;
					searchRoot.setLayoutParams(lp);
				}
			});
			searchRoot.startAnimation(anim);
			
		}
	};
	
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneSelectAirportActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All views and listeners are set up before super.onCreate; getActModel is read only after
		// it, and both adapters are built on that model.
		setContentView(R.layout.activity_plane_select_airport);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("选择机场");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Read before any search animation can run, because both slide end listeners size and
		// place searchRoot with it.
		height = getResources().getDimensionPixelSize(R.dimen.title_view_height);
		
		searchListView = (ListView) findViewById(R.id.search_list);
		searchListView.setOnItemClickListener(citiesInputListItemClickListener);
		
		searchRoot = (RelativeLayout) findViewById(R.id.search_root); 
		openSearch = (PlaneOpenSearchButton) findViewById(R.id.open_search);
		openSearch.setOnClickListener(openSearchClickListener);
		
		deleteSearchInput = (Button) findViewById(R.id.delete_search_input);
		deleteSearchInput.setOnClickListener(deleteSearchInputClickListener);
		
		searchOk = (Button) findViewById(R.id.search_ok);
		searchOk.setOnClickListener(searchOkClickListener);
		
		searchLine = (FrameLayout) findViewById(R.id.line);
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(searchInputTextWatcher);
		
		citiesListView = (ListView) findViewById(R.id.result_list);
		super.onCreate(savedInstanceState);
		PlaneSelectAirportActModel model = (PlaneSelectAirportActModel) getActModel();
		
		selectAirportInputAdapter = new PlaneSelectAirportInputAdapter(this, model);
		searchListView.setAdapter(selectAirportInputAdapter);
		
		PlaneAirport selelctAirport = getIntent().getParcelableExtra(SELECT_AIRPORT);
		PlaneAirport findAirport = getIntent().getParcelableExtra(FIND_AIRPORT);
		mSelectAirportAdapter = new PlaneSelectAirportAdapter(this, model, findAirport);
		// The adapter gets the find airport at construction and the chosen airport afterwards; the
		// letter strip is filled from its getZiMu() once both are set.
		mSelectAirportAdapter.setAirport(selelctAirport);
		citiesListView.setAdapter(mSelectAirportAdapter);
		citiesListView.setOnItemClickListener(airportsListItemClickListener);
		
		citiesTouchSelectView = (PlaneCitiesTouchSelectView) findViewById(R.id.touch_select);
		citiesTouchSelectView.setTouchSelectListener(touchSelectListener);
		citiesTouchSelectView.setTouchUpListener(onUpClickListener);
		citiesTouchSelectView.setChars(mSelectAirportAdapter.getZiMu());
	}
	
	/**
	 * Header rows (isTitle) and null picks are ignored, and the screen stays open; any other
	 * airport is stored on the model before finish(), so whoever reads the model next sees it.
	 */
	private void setFinishResult(PlaneAirport airport) {
		if(airport == null || airport.isTitle()) {
			
		} else {
			PlaneSelectAirportActModel model = (PlaneSelectAirportActModel) getActModel();
			model.setPlaneAirport(airport);
			finish();
		}
	}
	
	
}
