/*
 * Shows an animated sort-and-filter overlay above the hotel list, with a tab bar of sort, price,
 * grade and "more" buttons, where `sortFilterState` decides which panel is shown. `onCreate`
 * copies the current filters from the app-held `HotelListActModel` (and zoom choices from
 * `HotelSelectKeywordActModel`) into its own `HotelListSortFilterActModel`, then calls `show()` to
 * slide the chosen panel in. `finish()` is overridden to run `hide()`, so the activity ends only
 * from an animation callback through `superFinish()`, or when the "more" pager settles back on its
 * blank page. The OK buttons write the pending price, grades, servings or zoom back into the list
 * model and call `completeFilters()` before closing. The "more" panel is a two-page pager:
 * scrolling to page 1 reveals the filter content, and scrolling to page 0 dismisses it.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.ScliangViewPager;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelListFilterMorePageView;
import com.quavitia.hotel.view.HotelPriceSlider;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListSortFilterActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.hotel.bean.HotelGrade;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * Acts as its own listener for price-slider moves, button clicks, sort picks from the model and
 * pager page changes, so every callback shares the fields below.
 */
public class HotelListSortFilterActivity extends KxUMActivity implements
		HotelPriceSlider.PriceSliderListener, View.OnClickListener, HotelListSortFilterActModel.HotelListSortFilterActModelListener,
		ScliangViewPager.OnPageChangeListener {
	/**
	 * Identifies which panel is open; `None` means no panel, and a switch that meets it or an
	 * unknown value leaves visibilities and tab styling as they are.
	 */
	public static interface SortFilterState {
		public static final int None = 0;
		public static final int DidShowSort = 17;
		public static final int DidShowFilterPrice = 18;
		public static final int DidShowFilterGrade = 19;
		public static final int DidShowFilterMore = 20;
		
	}
	/**
	 * Intent extra holding the `SortFilterState` value to open with; `onCreate` reads it and falls
	 * back to `None` when it is absent.
	 */
	public static final String ClickedSortFilterState = "HotelListSortFilterActivity.ClickedSortFilterState";
	/**
	 * Intent extra flag; when true, the sort controls are hidden and unclickable, and the sort
	 * label switches to the refresh label.
	 */
	public static final String IsShowedMap = "HotelListSortFilterActivity.IsShowedMap";
	
	/**
	 * Current panel; it drives `show()`, the tab styling, the sort label and which values the
	 * price/grade OK button commits.
	 */
	private int sortFilterState = SortFilterState.None;
	private RelativeLayout root, tabbarOperator, filter;
	/**
	 * Each container stays empty until the matching check method inserts the model-built panel
	 * view.
	 */
	private FrameLayout sort, filterPrice, filterGrade, filterMorePageBg;
	private Button sortButton,filterPriceButton,filterGradeButton,filterMoreButton;
	private ImageView sortIcon,filterPriceIcon,filterGradeIcon;
	private TextView sortText,filterPriceText,filterGradeText;
	/**
	 * Stays null until the first `checkSortItems()` call, after which the same view is reused.
	 */
	private LinearLayout sortItems;
	/**
	 * Stays null until the first `checkFilterPriceItems()` call; later calls update the model
	 * instead of building a new slider.
	 */
	private HotelPriceSlider filterPriceItems;
	/**
	 * Stays null until the first `checkFilterGradeItems()` call; later calls refresh the existing
	 * table through the model.
	 */
	private TableLayout filterGradeItems;
	private Button filterPriceGradeOKButton, filterPriceGradeCancelButton;
	private ScliangViewPager filterMorePager;
	/**
	 * Shared length in milliseconds of every fade and slide; hiding the "more" panel uses this
	 * plus 150, i.e. 450 ms.
	 */
	private final int animDuration = 300;
	private ContentPagerAdapter filterMorePageAdapter;
	private boolean isMapShowed;
	
	/**
	 * Creates the model bound to `app`; every `getActModel()` cast in this class relies on it
	 * being this type.
	 */
	@Override
	protected KxActModel onCreateActModel() {
		return new HotelListSortFilterActModel(app);
	}
	/**
	 * Keeps the tab highlight and sort label in step whenever the base class pushes a model
	 * update.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
		updateTabbarButtons();
		updateSortButton();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and `sortFilterState` read before `super.onCreate` near the end, so
		// `onUpdateViewsWithActModel`, which dereferences these fields, finds them even if the
		// base class calls it during `onCreate`.
		setContentView(R.layout.view_hotel_list_sortfilter);
		root = (RelativeLayout)findViewById(R.id.root);
		tabbarOperator = (RelativeLayout)findViewById(R.id.tabbar_operator);
		isMapShowed = getIntent().getBooleanExtra(HotelListSortFilterActivity.IsShowedMap, false);
		// operator
		sortButton = (Button)findViewById(R.id.sort);
		sortIcon = (ImageView)findViewById(R.id.sort_icon);
		sortText = (TextView)findViewById(R.id.sort_text);
		// `INVISIBLE` rather than `GONE` keeps the sort slot's space, so the other tab buttons
		// keep their positions in map mode.
		sortButton.setVisibility(isMapShowed?View.INVISIBLE:View.VISIBLE);
		sortIcon.setVisibility(isMapShowed?View.INVISIBLE:View.VISIBLE);
		sortText.setVisibility(isMapShowed?View.INVISIBLE:View.VISIBLE);
		filterPriceButton = (Button)findViewById(R.id.filter_price);
		filterPriceIcon = (ImageView)findViewById(R.id.filter_price_icon);
		filterPriceText = (TextView)findViewById(R.id.filter_price_text);
		filterGradeButton = (Button)findViewById(R.id.filter_grade);
		filterGradeIcon = (ImageView)findViewById(R.id.filter_grade_icon);
		filterGradeText = (TextView)findViewById(R.id.filter_grade_text);
		filterMoreButton = (Button)findViewById(R.id.filter_more);
		// A null listener makes the hidden sort button ignore taps in map mode.
		sortButton.setOnClickListener(isMapShowed?null:this);
		filterPriceButton.setOnClickListener(this);
		filterGradeButton.setOnClickListener(this);
		filterMoreButton.setOnClickListener(this);
		
		sort = (FrameLayout)findViewById(R.id.tabbar_sort);
		filter = (RelativeLayout)findViewById(R.id.tabbar_filter);
		filterPrice = (FrameLayout)findViewById(R.id.tabbar_filter_price);
		filterGrade = (FrameLayout)findViewById(R.id.tabbar_filter_grade);
		// Sizes the sort panel to a quarter of the screen width pinned to the bottom; e.g. a
		// 1080-pixel-wide display gives 270 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels/4, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sort.setLayoutParams(lp);
		// filter price & grade components
		filterPriceGradeOKButton = (Button)findViewById(R.id.ok);
		filterPriceGradeCancelButton = (Button)findViewById(R.id.cancel);
		// filter more components
		filterMorePageBg = (FrameLayout)findViewById(R.id.tabbar_filter_more_bg);
		// The "more" background starts hidden and is faded in by `onPageScrollStateChanged` once
		// the pager rests on page 1.
		filterMorePageBg.setVisibility(View.INVISIBLE);
		filterMorePager = (ScliangViewPager)findViewById(R.id.tabbar_filter_more_view);
		filterMorePager.setOnPageChangeListener(this);
		
		filterPriceGradeOKButton.setOnClickListener(this);
		filterPriceGradeCancelButton.setOnClickListener(this);
		sortFilterState = getIntent().getIntExtra(HotelListSortFilterActivity.ClickedSortFilterState, SortFilterState.None);
		super.onCreate(savedInstanceState);
		// Both models are looked up by activity name and used without a null check, so the list
		// and keyword screens' models must already exist in `app`.
		HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
		HotelListSortFilterActModel model = (HotelListSortFilterActModel)this.getActModel();
		model.setNearby(listmodel.isNearby());
		model.setMapPoint(listmodel.isMapPoint());
		model.setGrades(listmodel.getGrades());
		model.setServings(listmodel.getServings());
		HotelSelectKeywordActModel skmodel = (HotelSelectKeywordActModel)app.getActModelWithActivityName(HotelSelectKeywordActivity.class.getName());
		model.setZooms(skmodel.getScopekms(), listmodel.getZoom());
		// The adapter needs window metrics and the activity as click target, so it is built here
		// once the window exists; the title's left button finishes through the animated
		// `finish()`.
		filterMorePageAdapter = new ContentPagerAdapter(this, filterMoreTitleViewLeftClickListener);
		filterMorePager.setAdapter(filterMorePageAdapter);
		// Root starts invisible so `show()` sees `isRootShowed` as false and fades it in after the
		// tab bar slides up.
		root.setVisibility(View.INVISIBLE);
		updateTabbarButtons();
		updateSortButton();
		show();
	}
	@Override
	protected void onDestroy() {
		sort.removeAllViews();
		filterPrice.removeAllViews();
		filterGrade.removeAllViews();
		super.onDestroy();
	}
	/**
	 * Builds the sort panel only once; clearing the container first guarantees it holds just that
	 * view.
	 */
	private void checkSortItems() {
		if (sortItems == null) {
			HotelListSortFilterActModel model = (HotelListSortFilterActModel)this.getActModel();
			sortItems = model.getSortItems();
			sort.removeAllViews();
			sort.addView(sortItems);
		}
	}
	private int filterPriceStart = 0, filterPriceEnd = 0;
	/**
	 * Every call reloads start and end from the list model, so unconfirmed slider moves are
	 * dropped whenever the price tab is pressed again.
	 */
	private void checkFilterPriceItems() {
		HotelListSortFilterActModel model = (HotelListSortFilterActModel)this.getActModel();
		HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
		filterPriceStart = listmodel.getPriceStart();
		filterPriceEnd = listmodel.getPriceEnd();
		if (filterPriceItems == null) {
			filterPriceItems = model.getFilterPriceItems(filterPriceStart, filterPriceEnd);
			filterPriceItems.setPriceSliderListener(this);
			filterPrice.removeAllViews();
			filterPrice.addView(filterPriceItems);
		} else model.updatePriceStartEnd(filterPriceStart, filterPriceEnd);
	}
	/**
	 * Same pattern as the price panel: the grade table is built once from the list model's grades,
	 * and later calls pass the current grades to the model to refresh it.
	 */
	private void checkFilterGradeItems() {
		HotelListSortFilterActModel model = (HotelListSortFilterActModel)this.getActModel();
		HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
		ArrayList<HotelGrade> grades = listmodel.getGrades();
		if (filterGradeItems == null) {
			filterGradeItems = model.getFilterGradeItems(grades);
			filterGrade.removeAllViews();
			filterGrade.addView(filterGradeItems);
		} else model.updateFilterGradeItems(grades);
	}
	/**
	 * Sets panel visibility for the current state and then animates in. Sort, price and grade (and
	 * `None`) slide the tab bar up from one own height below to its place; once done it is made
	 * visible and, if root was hidden, root fades in. The "more" state skips that slide and
	 * instead scrolls the pager to page 1.
	 */
	private void show() {
		// Captured before any change, so the root fade runs only on first entry and not when the
		// overlay is already up.
		final boolean isRootShowed = root.getVisibility() == View.VISIBLE;
		final boolean isFilterMore;
		switch (sortFilterState) {
		case SortFilterState.DidShowSort:
			checkSortItems();
			sort.setVisibility(View.VISIBLE);
			filter.setVisibility(View.INVISIBLE);
			filterPrice.setVisibility(View.INVISIBLE);
			filterGrade.setVisibility(View.INVISIBLE);
			filterMorePager.setVisibility(View.INVISIBLE);
			isFilterMore = false;
			break;
		case SortFilterState.DidShowFilterPrice:
			checkFilterPriceItems();
			sort.setVisibility(View.INVISIBLE);
			filter.setVisibility(View.VISIBLE);
			filterPrice.setVisibility(View.VISIBLE);
			filterGrade.setVisibility(View.INVISIBLE);
			filterMorePager.setVisibility(View.INVISIBLE);
			isFilterMore = false;
			break;
		case SortFilterState.DidShowFilterGrade:
			checkFilterGradeItems();
			sort.setVisibility(View.INVISIBLE);
			filter.setVisibility(View.VISIBLE);
			filterPrice.setVisibility(View.INVISIBLE);
			filterGrade.setVisibility(View.VISIBLE);
			filterMorePager.setVisibility(View.INVISIBLE);
			isFilterMore = false;
			break;
		case SortFilterState.DidShowFilterMore:
			sort.setVisibility(View.INVISIBLE);
			filter.setVisibility(View.INVISIBLE);
			// The pager is kept hidden here and made visible only after its content is refreshed
			// in the branch at the end of this method.
			filterMorePager.setVisibility(View.INVISIBLE);
			isFilterMore = true;
			break;
		default:
			isFilterMore = false; 
			break;
		}
		final AlphaAnimation aanim = new AlphaAnimation(0f, 1f);
		aanim.setDuration(animDuration); 
		aanim.setInterpolator(new LinearInterpolator());
		aanim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				// Root is set visible only when its fade ends, so it stays visible after the
				// animation is removed.
				root.setVisibility(View.VISIBLE);	
			}
		});
		// The arguments are from-X, to-X, from-Y, to-Y, each as a fraction of the tab bar's own
		// size; the non-more case moves Y from 1.0 to 0, a slide up from just below.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, isFilterMore?1.0f:0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, isFilterMore?0.0f:1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(animDuration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {  }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				// The "more" case never starts this slide, so the tab bar is left as it is for
				// that panel.
				if (!isFilterMore) tabbarOperator.setVisibility(View.VISIBLE);
				if (!isRootShowed) root.startAnimation(aanim);
			}
		});
		if (isFilterMore) {
			filterMorePageAdapter.updateContentViews((HotelListSortFilterActModel)getActModel());
			filterMorePager.setVisibility(View.VISIBLE);
			// Posting defers the page change until the pager has handled the adapter refresh and
			// its new visibility; a smooth scroll to page 1 slides the content in from the blank
			// page 0.
			filterMorePager.post(new Runnable() {
				@Override
				public void run() {
					filterMorePager.setCurrentItem(1, true);
				}
			});
		} else tabbarOperator.startAnimation(anim);
	}
	/**
	 * Reverses `show()`. With the "more" pager visible, it hides the background and scrolls back
	 * to page 0, and `onPageScrollStateChanged` ends the activity when that scroll settles.
	 * Otherwise the tab bar slides down by its own height and `superFinish()` runs at the end.
	 */
	private void hide() {
		final boolean isFilterMore = filterMorePager.getVisibility() == View.VISIBLE;
		// Root is hidden at once, without a fade, before the exit slide begins.
		root.setVisibility(View.INVISIBLE);
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, isFilterMore?1.0f:0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, isFilterMore?0.0f:1.0f);

		anim.setDuration(isFilterMore?animDuration+150:animDuration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {  
				// Android still draws a view while an animation runs on it, so the tab bar visibly
				// slides out and then stays hidden once the animation is cleared.
				if (!isFilterMore) tabbarOperator.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				// Ends the activity only after the slide, since `finish()` itself just starts
				// `hide()`.
				superFinish();
			}
		});
		if (isFilterMore) {
			filterMorePageBg.setVisibility(View.INVISIBLE);
			filterMorePager.post(new Runnable() {
				@Override
				public void run() {
					filterMorePager.setCurrentItem(0, true);
				}
			});
		} else tabbarOperator.startAnimation(anim);
	}
	/**
	 * Only stores the pending range; it reaches the list model only when OK is pressed while the
	 * price panel is open.
	 */
	@Override
	public void onPriceSliderMoved(int start, int end) {
		filterPriceStart = start;
		filterPriceEnd = end;
	}
	
	/**
	 * Calls the base `finish()` directly, bypassing the override below, which would otherwise
	 * start `hide()` again instead of closing.
	 */
	private void superFinish() {
		super.finish();
	}
	
	/**
	 * Every close request, including the back key's default `finish()` call, is routed through the
	 * exit animation.
	 */
	@Override
	public void finish() {
		hide();
	}
	@Override
	public void onClick(View v) {
		final HotelListSortFilterActModel model;
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		// Commits only the open panel's pending value: the slider range for price, or the model's
		// grades for grade. In the sort state only `completeFilters()` runs.
		case R.id.ok:
			model = (HotelListSortFilterActModel)this.getActModel();
			if (sortFilterState == SortFilterState.DidShowFilterPrice) {
				HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
				listmodel.setPriceStartEnd(filterPriceStart, filterPriceEnd);
			} else if (sortFilterState == SortFilterState.DidShowFilterGrade) {
				HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
				listmodel.updateGrades(model.getGrades());
			}
			model.completeFilters();
			finish();
			break;
		// Each tab has three outcomes. If a panel is open and it is this tab's panel, the overlay
		// closes. If a different panel is open, the state switches and `changeSortFilterView()`
		// animates between them. If nothing is open, `show()` runs. The panel is built before any
		// of these so it exists when made visible.
		case R.id.sort:
			checkSortItems();
			if (isOpeningSortFilterView()) {
				if (sortFilterState == SortFilterState.DidShowSort) closeSortFilterView();
				else {
					sortFilterState = SortFilterState.DidShowSort;
					updateTabbarButtons();
					updateSortButton();
					changeSortFilterView();
				}
			} else {
				sortFilterState = SortFilterState.DidShowSort;
				updateTabbarButtons();
				updateSortButton();
				openSortFilterView();
			}
			break;
		case R.id.filter_price:
			// Runs even when the tap closes the panel, reloading the range from the list model.
			checkFilterPriceItems();
			if (isOpeningSortFilterView()) {
				if (sortFilterState == SortFilterState.DidShowFilterPrice) closeSortFilterView();
				else {
					sortFilterState = SortFilterState.DidShowFilterPrice;
					updateTabbarButtons();
					updateSortButton();
					changeSortFilterView();
				}
			} else {
				sortFilterState = SortFilterState.DidShowFilterPrice;
				updateTabbarButtons();
				updateSortButton();
				openSortFilterView();
			}
			break;
		case R.id.filter_grade:
			checkFilterGradeItems();
			if (isOpeningSortFilterView()) {
				if (sortFilterState == SortFilterState.DidShowFilterGrade) closeSortFilterView();
				else {
					sortFilterState = SortFilterState.DidShowFilterGrade;
					updateTabbarButtons();
					updateSortButton();
					changeSortFilterView();
				}
			} else {
				sortFilterState = SortFilterState.DidShowFilterGrade;
				updateTabbarButtons();
				updateSortButton();
				openSortFilterView();
			}
			break;
		// If a sort or filter panel is open, the tab bar slides down by its own height and both
		// containers are hidden at its end. The tap then closes the overlay if "more" is already
		// the state, or opens the pager otherwise.
		case R.id.filter_more:
			if (isOpeningSortFilterView()) {
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				anim.setDuration(animDuration);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						tabbarOperator.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						sort.setVisibility(View.INVISIBLE);
						filter.setVisibility(View.INVISIBLE);
					}
				});
				tabbarOperator.startAnimation(anim);
			}
			// Closing here goes through `hide()`, which sees the pager visible and scrolls it back
			// to page 0.
			if (sortFilterState == SortFilterState.DidShowFilterMore) closeSortFilterView();
			else {
				sortFilterState = SortFilterState.DidShowFilterMore;
				updateTabbarButtons();
				updateSortButton();
				filterMorePageAdapter.updateContentViews((HotelListSortFilterActModel)getActModel());
				filterMorePager.setVisibility(View.VISIBLE);
				filterMorePager.post(new Runnable() {
					@Override
					public void run() {
						filterMorePager.setCurrentItem(1, true);
					}
				});
			}
			break;
		// Commits grades, servings and the selected zoom from this model to the list model, then
		// completes the filters and closes.
		case R.id.tabbar_filter_more_buttons_ok:
			model = (HotelListSortFilterActModel)this.getActModel();
			HotelListActModel listmodel = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
			// commit grades and servings
			listmodel.updateGrades(model.getGrades());
			listmodel.updateServings(model.getServings());
			// update zoom
			listmodel.setZoom(model.getSelectedZoom());
			// complete
			model.completeFilters();
			finish();
			break;
		case R.id.tabbar_filter_more_buttons_cancel:
			finish();
			break;
		}
	}
	/**
	 * Moves between panels while the overlay is open. When the tab bar is visible, the incoming
	 * view fades 0→1 while the outgoing view fades 1→0 over 300 ms. When the tab bar is hidden, as
	 * after the "more" button slid it away, the target panel is set at slide start and the tab bar
	 * slides back up from one height below.
	 */
	private void changeSortFilterView() {
		switch (sortFilterState) {
		case SortFilterState.DidShowSort:	
		{
			final boolean isTabbarOperator = tabbarOperator.getVisibility() == View.VISIBLE;
			if (isTabbarOperator) {
				final AlphaAnimation aanim = new AlphaAnimation(0f, 1f);
				aanim.setDuration(animDuration); 
				aanim.setInterpolator(new LinearInterpolator());
				aanim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						// Sort is still invisible while its fade runs, because an animating view
						// is drawn anyway; setting it visible at the end keeps it shown after the
						// animation.
						sort.setVisibility(View.VISIBLE);	
					}
				});
				final AlphaAnimation banim = new AlphaAnimation(1f, 0f);
				banim.setDuration(animDuration);
				banim.setInterpolator(new LinearInterpolator());
				banim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						// The outgoing filter views are marked invisible at fade start but keep
						// drawing until the fade-out finishes.
						filter.setVisibility(View.INVISIBLE);
						filterPrice.setVisibility(View.INVISIBLE);
						filterGrade.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {	}
				});
				sort.startAnimation(aanim);
				filter.startAnimation(banim);
			} else {
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(animDuration);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						sort.setVisibility(View.VISIBLE);
						filter.setVisibility(View.INVISIBLE);
						filterPrice.setVisibility(View.INVISIBLE);
						filterGrade.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						tabbarOperator.setVisibility(View.VISIBLE);
					}
				});
				tabbarOperator.startAnimation(anim);
			}
			break;
		} 
		case SortFilterState.DidShowFilterPrice:
		{
			final boolean isTabbarOperator = tabbarOperator.getVisibility() == View.VISIBLE;
			if (isTabbarOperator) {
				// Records which panel was showing before the switch. Coming from sort, the whole
				// filter container replaces the sort panel; coming from grade, only price replaces
				// grade inside the already-visible filter container.
				final boolean isSort = sort.getVisibility() == View.VISIBLE;
				final boolean isFilterGrade = filterGrade.getVisibility() == View.VISIBLE;
				final AlphaAnimation aanim = new AlphaAnimation(0f, 1f);
				aanim.setDuration(animDuration); 
				aanim.setInterpolator(new LinearInterpolator());
				aanim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						if (isSort) {
							filterPrice.setVisibility(View.VISIBLE);
							filterGrade.setVisibility(View.INVISIBLE);
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						if (isSort) {
							filter.setVisibility(View.VISIBLE);
						}
						// Price is made visible only at the end of its own fade, matching the sort
						// case above.
						if (isFilterGrade) filterPrice.setVisibility(View.VISIBLE);
					}
				});
				final AlphaAnimation banim = new AlphaAnimation(1f, 0f);
				banim.setDuration(animDuration);
				banim.setInterpolator(new LinearInterpolator());
				banim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						if (isSort) {
							sort.setVisibility(View.INVISIBLE);
						}
						if (isFilterGrade) filterGrade.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {	}
				});
				// The same two animation objects serve either pair, chosen by which panel was
				// showing before.
				if (isSort) {
					filter.startAnimation(aanim);
					sort.startAnimation(banim);
				}
				if (isFilterGrade) {
					filterPrice.startAnimation(aanim);
					filterGrade.startAnimation(banim);
				}
			} else {
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(animDuration);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						sort.setVisibility(View.INVISIBLE);
						filter.setVisibility(View.VISIBLE);
						filterPrice.setVisibility(View.VISIBLE);
						filterGrade.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						tabbarOperator.setVisibility(View.VISIBLE);
					}
				});
				tabbarOperator.startAnimation(anim);
			}
			break;
		}
		case SortFilterState.DidShowFilterGrade:
		{
			final boolean isTabbarOperator = tabbarOperator.getVisibility() == View.VISIBLE;
			if (isTabbarOperator) {
				// Mirror of the price case: coming from sort, the filter container replaces sort
				// with grade inside it; coming from price, grade replaces price within the filter
				// container.
				final boolean isSort = sort.getVisibility() == View.VISIBLE;
				final boolean isFilterPrice = filterPrice.getVisibility() == View.VISIBLE;
				final AlphaAnimation aanim = new AlphaAnimation(0f, 1f);
				aanim.setDuration(animDuration); 
				aanim.setInterpolator(new LinearInterpolator());
				aanim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						if (isSort) {
							filterPrice.setVisibility(View.INVISIBLE);
							filterGrade.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						if (isSort) {
							filter.setVisibility(View.VISIBLE);
						}
						if (isFilterPrice) filterGrade.setVisibility(View.VISIBLE);
					}
				});
				final AlphaAnimation banim = new AlphaAnimation(1f, 0f);
				banim.setDuration(animDuration);
				banim.setInterpolator(new LinearInterpolator());
				banim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						if (isSort) {
							sort.setVisibility(View.INVISIBLE);
						}
						if (isFilterPrice) filterPrice.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {	}
				});
				if (isSort) {
					filter.startAnimation(aanim);
					sort.startAnimation(banim);
				}
				if (isFilterPrice) {
					filterGrade.startAnimation(aanim);
					filterPrice.startAnimation(banim);
				}
			} else {
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(animDuration);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						sort.setVisibility(View.INVISIBLE);
						filter.setVisibility(View.VISIBLE);
						filterPrice.setVisibility(View.INVISIBLE);
						filterGrade.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						tabbarOperator.setVisibility(View.VISIBLE);
					}
				});
				tabbarOperator.startAnimation(anim);
			}
			break;
		}
		}
	}
	private void openSortFilterView() {
		show();
	}
	private void closeSortFilterView() {
		finish();
	}
	/**
	 * Counts only the sort and filter containers; with just the "more" pager showing it returns
	 * false, so tapping sort, price or grade then opens through `show()`.
	 */
	private boolean isOpeningSortFilterView() {
		return sort.getVisibility() == View.VISIBLE || filter.getVisibility() == View.VISIBLE;
	}
	/**
	 * Called by the model when a sort option is picked; the type is not used here, the model
	 * completes its filters and the overlay closes.
	 */
	@Override
	public void onSortClicked(int sortType) {
		HotelListSortFilterActModel model = (HotelListSortFilterActModel)this.getActModel();
		model.completeFilters();
		finish();
	}
	
	/**
	 * Marks the active tab: price and grade switch to their selected icon and text color, and the
	 * active button gets a flat color fill instead of the selectable drawable. The "more" state
	 * resets all four buttons to the normal drawable, and `None` changes nothing.
	 */
	private void updateTabbarButtons() {
		switch(sortFilterState) {
		case SortFilterState.DidShowSort:
			filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
			filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
			filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			sortButton.setBackgroundColor(0xFFDCDCDC);
			filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
			filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
			filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
			break;
		case SortFilterState.DidShowFilterPrice:
			filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_selected_icon);
			filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
			filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
			filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			sortButton.setBackgroundResource(R.drawable.btn_select_item);
			filterPriceButton.setBackgroundColor(0xFFDCDCDC);
			filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
			filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
			break;
		case SortFilterState.DidShowFilterGrade:
			filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
			filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_selected_icon);
			filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
			sortButton.setBackgroundResource(R.drawable.btn_select_item);
			filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
			filterGradeButton.setBackgroundColor(0xFFDCDCDC);
			filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
			break;
		case SortFilterState.DidShowFilterMore:
			filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
			filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
			filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
			sortButton.setBackgroundResource(R.drawable.btn_select_item);
			filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
			filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
			filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
			break;
		}
	}
	/**
	 * In map mode the sort slot always shows the refresh icon and label. Otherwise the list
	 * model's sort type picks the icon and label, using the selected icon and text color only
	 * while the sort panel is active. Type 0 shows the distance label when nearby and the default
	 * label otherwise, and a type outside 0 to 3 leaves the icon and text unchanged.
	 */
	private void updateSortButton() {
		// update sort button
		HotelListActModel model = (HotelListActModel)app.getActModelWithActivityName(HotelListActivity.class.getName());
		if (isMapShowed) {
			sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_update_icon);
			sortText.setText("换一批");
		} else if (sortFilterState == SortFilterState.DidShowSort) {
			// sort type: 0 default, 1 price ascending, 2 price descending, 3 praise
			switch (model.getSortType()) {
			case 0:
				sortIcon.setBackgroundResource(R.drawable.list_tabbar_sort_selected_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
				sortText.setText(model.isNearby()?"距离排序":"默认排序");
				break;
			case 1:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_asc_selected_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
				sortText.setText("价格");
				break;
			case 2:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_desc_selected_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
				sortText.setText("价格");
				break;
			case 3:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_praise_selected_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_select_color));
				sortText.setText("好评");
				break;
			}
		} else { 
			switch (model.getSortType()) {
			case 0:
				sortIcon.setBackgroundResource(R.drawable.list_tabbar_sort_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
				sortText.setText(model.isNearby()?"距离排序":"默认排序");
				break;
			case 1:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_asc_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
				sortText.setText("价格");
				break;
			case 2:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_desc_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
				sortText.setText("价格");
				break;
			case 3:
				sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_praise_icon);
				sortText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
				sortText.setText("好评");
				break;
			}
		}
	}
	
	/**
	 * Back button of the "more" title bar; it goes through the animated `finish()`, which scrolls
	 * the pager back to page 0.
	 */
	private View.OnClickListener filterMoreTitleViewLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();	
		}
	};
	/**
	 * Serves a fixed two-page pager: page 0 is an empty view one screen wide, and page 1 holds the
	 * inflated filter content. Both views are created once and returned on every
	 * `instantiateItem`, so scrolling between the pages is what reveals or dismisses the content.
	 */
	private static class ContentPagerAdapter extends PagerAdapter {
		private LinearLayout leftView, content;
		private RelativeLayout contentView;
		private KxTitleView filterMoreTitleView;
		private Button filterMoreOKButton, filterMoreCancelButton;
		/**
		 * Both pages are exactly one screen wide so that page 1 fills the display when selected.
		 * The OK and cancel buttons report to the activity's `onClick` under their own ids.
		 */
		public ContentPagerAdapter(HotelListSortFilterActivity act, View.OnClickListener listener) {
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels,LinearLayout.LayoutParams.MATCH_PARENT);
			leftView = new LinearLayout(act);
			leftView.setLayoutParams(lp);
			leftView.setOrientation(LinearLayout.HORIZONTAL);
			
			contentView = (RelativeLayout)LayoutInflater.from(act).inflate(R.layout.view_hotel_list_filter_more_items,null);
			ViewGroup.LayoutParams lp1 = new LinearLayout.LayoutParams(dm.widthPixels,LinearLayout.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lp1);
			filterMoreTitleView = (KxTitleView)contentView.findViewById(R.id.tabbar_filter_more_title_view);
			filterMoreTitleView.setTitle("酒店筛选");
			filterMoreTitleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
			filterMoreTitleView.setLeftButtonOnClickListener(listener);
			
			filterMoreOKButton = (Button)contentView.findViewById(R.id.tabbar_filter_more_buttons_ok);
			filterMoreCancelButton = (Button)contentView.findViewById(R.id.tabbar_filter_more_buttons_cancel);
			filterMoreOKButton.setOnClickListener(act);
			filterMoreCancelButton.setOnClickListener(act);
			content = (LinearLayout)contentView.findViewById(R.id.tabbar_filter_more_content);
		}
		/**
		 * Does nothing when the model has no grades, leaving the previous content in place.
		 * Otherwise it rebuilds the content with the grade and serving pages, and adds the zoom
		 * page only for nearby or map-point searches.
		 */
		public void updateContentViews(HotelListSortFilterActModel model) {
			ArrayList<HotelGrade> grades = model.getGrades();
			if (grades.size() > 0) {
				HotelListFilterMorePageView filterMoreGradePage = model.getFilterMoreGradePage();
				HotelListFilterMorePageView filterMoreServingPage = model.getFilterMoreServingPage();
				HotelListFilterMorePageView filterMoreZoomPage = model.getFilterMoreZoomPage();

				content.removeAllViews();
				content.addView(filterMoreGradePage);
				content.addView(filterMoreServingPage);
				if (model.isNearby() || model.isMapPoint()) {
					content.addView(filterMoreZoomPage);
				} else content.removeView(filterMoreZoomPage);
				// The page count stays 2; this only asks the pager to redraw with the new content.
				notifyDataSetChanged();
			}
		}
		/**
		 * Null check covers a call after construction failed to find the content container.
		 */
		public void removeContentAllViews() {
			if (content != null) content.removeAllViews();
		}
		
		@Override
		public int getCount() {
			// Always two pages, the blank page and the content page.
			return 2;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position 0 maps to the blank view and every other position to the content view; the
			// same instance is added to the container each time.
			ViewGroup view = position==0?leftView:contentView;
			container.addView(view, 0);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same fixed view that `instantiateItem` added for that position.
			ViewGroup view = position==0?leftView:contentView;
			container.removeView(view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// `instantiateItem` returns the page view itself, so identity is the match.
			return view == object;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
	}
	/**
	 * Fires when the pager heads to the blank page while the background is still shown, e.g. the
	 * user swipes back. Root and background are hidden at fade start, with the fade still drawing
	 * the background out. After `hide()`, the background is already invisible, so this is skipped.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0 && filterMorePageBg.getVisibility() != View.INVISIBLE) {
			final AlphaAnimation banim = new AlphaAnimation(1f, 0f);
			banim.setDuration(animDuration);
			banim.setInterpolator(new LinearInterpolator());
			banim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { 
					root.setVisibility(View.INVISIBLE);
					filterMorePageBg.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) { }
			});
			filterMorePageBg.startAnimation(banim);
		}
	}
	/**
	 * Acts only once scrolling stops. Resting on page 0 clears the content views and ends the
	 * activity through the base `finish()`, since the panel is already off screen. Resting on page
	 * 1 with the background hidden fades the background in and marks it visible when the fade
	 * ends.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (filterMorePager.getCurrentItem() == 0) {
				filterMorePageAdapter.removeContentAllViews();
				// Inside the activity, `super.finish()` is the base version, so this closes
				// directly without starting `hide()` again.
				super.finish();
			} else if (filterMorePager.getCurrentItem() == 1 && filterMorePageBg.getVisibility() != View.VISIBLE) {
				final AlphaAnimation banim = new AlphaAnimation(0f, 1f);
				banim.setDuration(animDuration); 
				banim.setInterpolator(new LinearInterpolator());
				banim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						filterMorePageBg.setVisibility(View.VISIBLE);	
					}
				});
				filterMorePageBg.startAnimation(banim);
			}
		}
	}
}
