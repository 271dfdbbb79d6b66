/*
 * Shows a hotel search result as a scrolling list or as price markers on a Baidu map, with a
 * bottom tab bar for sorting, price and grade filters and a sliding panel of further filters. The
 * activity reads and changes a shared HotelListActModel, which runs the requests and calls back
 * through onUpdateHotels and the base class query hooks. Each tab opens or closes popup containers
 * and records which one is open in sortFilterState, and every open or close path ends with
 * updateTabbarButtons and updateSortButton so the tab look follows that state. The isMapShowed
 * flag switches the sort tab between sorting and refreshing the map, and decides which
 * empty-result tips appear. The map view and the shared BMapManager follow the activity's resume,
 * pause and destroy callbacks.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.ScliangViewPager;
import com.quavitia.core.ScliangViewPager.OnPageChangeListener;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelListAdapter;
import com.quavitia.hotel.view.HotelListFilterMorePageView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelMapItemizedOverlay;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelDetailActModel;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListActModel.OnUpdateHotelsListener;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.model.hotel.bean.HotelBrand;
import com.quavitia.model.hotel.bean.HotelServing;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

/**
 * Serves as the click, scroll, list item, map marker, touch, gesture, hotel update, pager and
 * pull-to-load listener for its own views, so most input lands in the onClick switch and the
 * callbacks below it.
 */
public class HotelListActivity extends KxUMActivity implements
        OnClickListener, OnScrollListener, HotelMapItemizedOverlay.HotelMapItemClickListener,
        OnItemClickListener, OnTouchListener, OnGestureListener, OnUpdateHotelsListener,
        OnPageChangeListener, IXListViewListener {

    /**
     * Container for the result list; it is swapped with maps, and its alpha animation drives the
     * switch.
     */
    private RelativeLayout lists;

    /**
     * Container for the map view, which onCreate inserts as its first child.
     */
    private RelativeLayout maps;

    /**
     * Pull-to-load list whose footer onLoadMore uses to request the next page of hotels.
     */
    private XListView resultList;

    /**
     * Adapter created in onCreate; onUpdateViewsWithActModel and onItemClick check it for null and
     * count before use.
     */
    private HotelListAdapter listAdapter;

    private KxTitleView titleView;

    /**
     * True while the map is the visible mode; set in onCreate and flipped only by
     * listMapClickListener.
     */
    private boolean isMapShowed;

    /**
     * Public read of the list or map mode, so other classes given this activity can check it.
     */
    public boolean isMapShowed() {
        return isMapShowed;
    }

    /**
     * False only between onLoadMore starting a request and onQueryCompleled, so a load-more
     * request does not raise the loading dialog.
     */
    private boolean canShowLoadMoreDialog = true;

    // sort & filter views & views state
    private Button sortButton;
    /**
     * Icon and label of the sort tab, redrawn by updateSortButton from the model's sort type.
     */
    private ImageView sortIcon;
    private TextView sortText;

    /**
     * Price filter tab; its icon and label are highlighted by updateTabbarButtons while the price
     * panel is open.
     */
    private Button filterPriceButton;
    private ImageView filterPriceIcon;
    private TextView filterPriceText;

    /**
     * Grade filter tab, handled the same way as the price tab.
     */
    private Button filterGradeButton;
    private ImageView filterGradeIcon;
    private TextView filterGradeText;

    /**
     * Opens or closes the sliding more-filters pager.
     */
    private Button filterMoreButton;

    // sort & filter popup containers
    private RelativeLayout sortItemRoot;
    /**
     * Shared frame for the price and grade panels; it must be visible for either of them to show.
     */
    private RelativeLayout filter;
    private FrameLayout filterPrice;
    private FrameLayout filterGrade;
    /**
     * Holds the sort options view, rebuilt from the model each time the sort tab opens it;
     * onCreate gives it a quarter of the screen width.
     */
    private FrameLayout sortRoot;

    /**
     * OK and Cancel below the price and grade panels; OK commits whichever panel sortFilterState
     * names, and Cancel just closes everything.
     */
    private Button filterPriceGradeOKButton;
    private Button filterPriceGradeCancelButton;

    /**
     * Names which popup is open; the values only need to differ from each other, since they are
     * compared in if tests and in the switch of updateTabbarButtons.
     */
    public interface SortFilterState {
        public final static int None = 0;
        public final static int DidShowSort = 17;
        public final static int DidShowFilterPrice = 18;
        public final static int DidShowFilterGrade = 19;
        public final static int DidShowFilterMore = 20;
    };

    /**
     * Current popup, read by the OK button to choose which filter to commit and by both tab redraw
     * methods.
     */
    private int sortFilterState = SortFilterState.None;

    public static final String ISFORMTUAN = "isFormTuan";

    /**
     * Two-page adapter for the more-filters pager: page 0 is an empty full-width strip and page 1
     * holds the filter content, so swiping from page 1 back to page 0 looks like sliding the panel
     * away. The same two views are created once and reused whenever the pager adds or removes
     * them.
     */
    private static class ContentPagerAdapter extends PagerAdapter implements
            OnClickListener {

        /**
         * Empty horizontal layout used as page 0; it has no children and only takes up one screen
         * width.
         */
        private LinearLayout leftView;
        private RelativeLayout contentView;

        private LinearLayout content;

        private KxTitleView filterMoreTitleView;
        private Button filterMoreOKButton;
        private Button filterMoreCancelButton;

        /**
         * Kept for the analytics call in updateContentViews.
         */
        private HotelListActivity mHotelListActivity;

        /**
         * Builds both pages at the screen width read from the display metrics, so each page fills
         * the pager. The close and OK buttons are wired to the activity's onClick, while the
         * title's left button uses the listener passed in and Cancel is handled by this adapter
         * itself.
         */
        public ContentPagerAdapter(HotelListActivity act, OnClickListener listener) {

            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams leftLp = new LinearLayout.LayoutParams(dm.widthPixels,
                    LayoutParams.MATCH_PARENT);

            mHotelListActivity = act;
            leftView = new LinearLayout(act);
            leftView.setLayoutParams(leftLp);
            leftView.setOrientation(LinearLayout.HORIZONTAL);

            // Inflated with no parent, so layout params are set by hand below before the pager
            // adds it.
            contentView = (RelativeLayout) LayoutInflater.from(act).inflate(
                    R.layout.view_hotel_list_filter_more_items, null);
            ((Button) contentView.findViewById(R.id.filter_more_close))
                    .setOnClickListener(act);

            ViewGroup.LayoutParams contentLp = new LinearLayout.LayoutParams(dm.widthPixels,
                    LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(contentLp);

            filterMoreTitleView = (KxTitleView) contentView
                    .findViewById(R.id.tabbar_filter_more_title_view);
            filterMoreTitleView.setTitle("酒店筛选");
            filterMoreTitleView
                    .setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
            // The left button of the panel title closes every popup through
            // filterMoreTitleViewLeftClickListener.
            filterMoreTitleView.setLeftButtonOnClickListener(listener);

            filterMoreOKButton = (Button) contentView
                    .findViewById(R.id.tabbar_filter_more_buttons_ok);
            filterMoreCancelButton = (Button) contentView
                    .findViewById(R.id.tabbar_filter_more_buttons_cancel);

            // OK is routed to the activity, which commits the filter and closes the panel; Cancel
            // stays here and only resets the content while the panel remains open.
            filterMoreOKButton.setOnClickListener(act);
            filterMoreCancelButton.setOnClickListener(this);

            content = (LinearLayout) contentView
                    .findViewById(R.id.tabbar_filter_more_content);
        }

        /**
         * Model last passed to updateContentViews; Cancel reuses it to rebuild the pages with
         * isReset true.
         */
        private HotelListActModel model;

        /**
         * Rebuilds the filter pages from the model each time the panel is opened or reset. Brand
         * and serving pages appear only when the model has entries for them; the district page
         * appears only outside nearby and map-point searches, and the zoom page only inside them.
         * For example, a nearby search with brands but no servings gets brand and zoom pages.
         * isReset is passed to every page getter: false on opening, true from Cancel.
         */
        public void updateContentViews(HotelListActModel model, boolean isReset) {

            this.model = model;

            // Emptied first so pages are never added twice when the panel is opened again.
            content.removeAllViews();

            ArrayList<HotelBrand> brands = this.model.getBrands();
            // An empty brand list leaves the brand page out rather than adding an empty page.
            if (brands.size() > 0) {

                HotelListFilterMorePageView filterMoreBrandPage = this.model
                        .getFilterMoreBrandPage(isReset);
                content.addView(filterMoreBrandPage);
            }

            ArrayList<HotelServing> servings = this.model.getServings();
            if (servings.size() > 0) {
                HotelListFilterMorePageView filterMoreServingPage = this.model
                        .getFilterMoreServingPage(isReset);
                content.addView(filterMoreServingPage);
				MobclickAgent.onEvent(mHotelListActivity,"result-map-longpress");
            }

            HotelListFilterMorePageView filterMoreDistrictPage = this.model
                    .getFilterMoreDistrictPage(isReset);
            // The content was emptied above, so removeView here only ensures the district page
            // stays out for nearby and map-point searches.
            if (model.isNearby() || model.isMapPoint()) {
                content.removeView(filterMoreDistrictPage);
            } else {
                content.addView(filterMoreDistrictPage);
            }

            HotelListFilterMorePageView filterMoreZoomPage = this.model
                    .getFilterMoreZoomPage(isReset);
            // The zoom page is shown in the opposite cases to the district page, so at most one of
            // the two is present.
            if (model.isNearby() || model.isMapPoint()) {
                content.addView(filterMoreZoomPage);
            } else {
                content.removeView(filterMoreZoomPage);
            }

            // Tells the pager that page content changed after the rebuild.
            notifyDataSetChanged();
        }

        /**
         * Called when the pager settles on the empty page so the filter views are dropped; the
         * null check keeps it harmless if content was never found.
         */
        public void removeContentAllViews() {
            if (content != null) {
                content.removeAllViews();
            }
        }

        @Override
        public int getCount() {
            // Always two pages: the empty strip and the filter content.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 maps to the empty strip and any other position to the content; the view
            // itself is returned as the page key, which isViewFromObject compares by identity.
            ViewGroup llayout = position == 0 ? leftView : contentView;
            container.addView(llayout, 0);
            return llayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same reused view that instantiateItem added for that position.
            View view = position == 0 ? leftView : contentView;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // Only the Cancel button is registered here; it rebuilds the pages in reset mode and
            // leaves the panel open.
            switch (v.getId()) {

            case R.id.tabbar_filter_more_buttons_cancel:
                updateContentViews(model, true);
                break;
            }
        }

    }

    /**
     * Closes every sort and filter popup, resets the state to None and redraws the tabs; used by
     * the back button in the more-filters title.
     */
    private OnClickListener filterMoreTitleViewLeftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sortRoot.setVisibility(View.INVISIBLE);
            filter.setVisibility(View.INVISIBLE);
            filterMorePager.setVisibility(View.INVISIBLE);
            sortItemRoot.setVisibility(View.INVISIBLE);
            sortFilterState = SortFilterState.None;

            updateTabbarButtons();
            updateSortButton();
        }
    };

    private ScliangViewPager filterMorePager;
    private ContentPagerAdapter filterMorePageAdapter;

    /**
     * Supplies the model that the base class holds and that getActModel returns throughout this
     * class.
     */
    @Override
    protected KxActModel onCreateActModel() {
        return new HotelListActModel(app);
    }

    /**
     * Refreshes the sort tab and the list whenever the model reports a change. The footer is shown
     * only when the model says more hotels can be loaded, and an analytics event is sent when the
     * adapter ends up empty.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);

        HotelListActModel shlmodel = (HotelListActModel) model;

        updateSortButton();

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();

            // Hides the load-more footer once the model reports nothing further to load.
            resultList.showFooterView(shlmodel.canShowLoadMore());
        }

        if (listAdapter != null && listAdapter.getCount() <= 0) {
            MobclickAgent.onEvent(this, "oodetail-direct");
        }
    }

    /**
     * Map manager shared through the application, started and stopped with this activity in
     * onResume and onPause.
     */
    private BMapManager bMapManager = null;

    /**
     * Finds and wires the views and sets list mode before super.onCreate; the act model is fetched
     * only after super.onCreate, then the first hotel request starts and the map, its marker
     * overlay and the group-buy tabs are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read from the application before anything else so onResume can start it.
        bMapManager = ((MainApplication) getApplication()).getBaiduMapManager();

        setContentView(R.layout.activity_hotel_list);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
        titleView.setTitle("");

        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        titleView.setRightButton1BackgroundResource(R.drawable.btn_map_menu);
        titleView.setRightButton1OnClickListener(listMapClickListener);
        titleView.setRightButton2BackgroundResource(R.drawable.btn_search_menu);
        titleView.setRightButton2OnClickListener(keywordClickListener);

        filterPriceGradeOKButton = (Button) findViewById(R.id.ok);
        filterPriceGradeCancelButton = (Button) findViewById(R.id.cancel);

        sortItemRoot = (RelativeLayout) findViewById(R.id.sort_item_root);
        // All popups start hidden, matching sortFilterState None.
        sortItemRoot.setVisibility(View.INVISIBLE);

        // init sort-filter state
        sortRoot = (FrameLayout) findViewById(R.id.tabbar_sort);
        sortRoot.setVisibility(View.INVISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The sort popup is one quarter of the screen wide and pinned to the bottom of its parent;
        // on a 1080-pixel-wide screen that is 270 pixels.
        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(dm.widthPixels / 4,
                LayoutParams.MATCH_PARENT);
        slp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sortRoot.setLayoutParams(slp);

        filter = (RelativeLayout) findViewById(R.id.tabbar_filter);
        filter.setVisibility(View.INVISIBLE);

        filterPrice = (FrameLayout) findViewById(R.id.tabbar_filter_price);
        filterPrice.setVisibility(View.INVISIBLE);

        filterGrade = (FrameLayout) findViewById(R.id.tabbar_filter_grade);
        filterGrade.setVisibility(View.INVISIBLE);

        sortButton = (Button) findViewById(R.id.sort);
        sortIcon = (ImageView) findViewById(R.id.sort_icon);
        sortText = (TextView) findViewById(R.id.sort_text);

        filterPriceButton = (Button) findViewById(R.id.filter_price);
        filterPriceIcon = (ImageView) findViewById(R.id.filter_price_icon);
        filterPriceText = (TextView) findViewById(R.id.filter_price_text);

        filterGradeButton = (Button) findViewById(R.id.filter_grade);
        filterGradeIcon = (ImageView) findViewById(R.id.filter_grade_icon);
        filterGradeText = (TextView) findViewById(R.id.filter_grade_text);

        filterMoreButton = (Button) findViewById(R.id.filter_more);

        // The pager reports page changes to this activity, which uses them to set the backdrop and
        // to close the panel when it settles on the empty page.
        filterMorePager = (ScliangViewPager) findViewById(R.id.tabbar_filter_more_view);
        filterMorePager.setOnPageChangeListener(this);

        // The title back listener passed in is used by the panel title to close all popups.
        filterMorePageAdapter = new ContentPagerAdapter(this,
                filterMoreTitleViewLeftClickListener);
        filterMorePager.setAdapter(filterMorePageAdapter);
        filterMorePager.setVisibility(View.INVISIBLE);

        // Close button of the sort popup, handled by the sort_item_close case in onClick.
        Button tmpButton = (Button) findViewById(R.id.sort_item_close);
        tmpButton.setOnClickListener(this);

        filterPriceGradeOKButton.setOnClickListener(this);
        filterPriceGradeCancelButton.setOnClickListener(this);

        sortButton.setOnClickListener(this);
        filterPriceButton.setOnClickListener(this);
        filterGradeButton.setOnClickListener(this);
        filterMoreButton.setOnClickListener(this);

        // The list is shown and the map hidden at start, matching isMapShowed false.
        lists = (RelativeLayout) findViewById(R.id.lists);
        maps = (RelativeLayout) findViewById(R.id.maps);

        lists.setVisibility(View.VISIBLE);
        maps.setVisibility(View.INVISIBLE);

        isMapShowed = false;

        // The views above are already found when the base onCreate runs.
        super.onCreate(savedInstanceState);

        // Scroll, item click and pull-to-load callbacks of the result list all come back to this
        // activity.
        resultList = (XListView) findViewById(R.id.result_list);
        resultList.setOnScrollListener(this);
        resultList.setOnItemClickListener(this);

        resultList.setXListViewListener(this);

        // Pull-to-load is on and the footer shown until onUpdateViewsWithActModel checks
        // canShowLoadMore.
        resultList.setPullLoadEnable(true);
        resultList.showFooterView(true);

        listAdapter = new HotelListAdapter(this);
        resultList.setAdapter(listAdapter);

        // Loads any push data from the launching intent into the model before the first request,
        // registers for hotel updates, then asks for the first page; false here is the initial
        // request, while onLoadMore passes true.
        HotelListActModel model = (HotelListActModel) getActModel();
        model.getDataFromMiPush(getIntent());
        model.setOnUpdateHotelsListener(this);
        model.httpHotelList(false);

        // Sends the entry event always, then a second event chosen by whether this is a nearby
        // search.
        MobclickAgent.onEvent(this, "LIST-IN");
        if(model.isNearby()){
            MobclickAgent.onEvent(this, "hdetail-ota-campaign");
        }else {
            MobclickAgent.onEvent(this, "result-enter");
        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The map view fills the maps container and is added at index 0, so it is drawn beneath
        // the container's other children.
        mapView = new MapView(this);
        mapView.setLayoutParams(lp);
        maps.addView(mapView, 0);
        mapView.setClickable(true);
        // Touches on the map are passed to the gesture detector in onTouch, which is how the long
        // press below is detected.
        mapView.setOnTouchListener(this);

        mapViewGestureDetector = new GestureDetector(this, this);

        mapView.setBuiltInZoomControls(true);

        // The map starts centered on the city point from the model at zoom level 12.
        MapController mapController = mapView.getController();
        mapController.setCenter(model.getCityGeoPoint());
        mapController.setZoom(12.0f);

        Drawable mark = getResources().getDrawable(R.drawable.icon_hotel_location);
        // Removes a previous overlay if one exists before a new one is added.
        if (itemOverlay != null) {
            mapView.getOverlays().remove(itemOverlay);
        }

        // Marker overlay that draws the model's hotels with the location icon and reports marker
        // taps to onItemClicked; the price text size is 15 dp converted to pixels for this screen.
        itemOverlay = new HotelMapItemizedOverlay(mark, mapView);
        itemOverlay.setContext(this);
        itemOverlay.setModel(model);
        itemOverlay.setPriceTextSize(Tools.dp2px(this, 15.0f));
        itemOverlay.setItemClickListener(this);

        // The overlay takes effect only once it is in the map's overlay list.
        mapView.getOverlays().add(itemOverlay);

        // Resumes the map right after creation, as onResume does later.
        mapView.onResume();

        findViewById(R.id.Btn_myLocation).setOnClickListener(this);

        // Sets the group-buy tab labels and click handlers from the model's city and search mode.
        setTuanListener(model);
    }

    /**
     * Resumes the map view and restarts the shared map manager when the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
        if (bMapManager != null) {
            bMapManager.start();
        }

        MobclickAgent.onEvent(this, "result-detail-back");
    }

    /**
     * Pauses the map and stops the shared manager while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();

        }
        if (bMapManager != null) {
            bMapManager.stop();
        }
    }

    /**
     * Releases the map view when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.destroy();
        }
    }

    /**
     * Loading view shown by the base class; its close button cancels the hotel request, hides the
     * dialog and leaves the activity.
     */
    @Override
    protected View onCreateLoadDialog() {

        HotelLoadView view = new HotelLoadView(this, "正在加载中");
        view.setCloseClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                HotelListActModel model = (HotelListActModel) getActModel();
                model.cancelHttpHotelList();
                hideLoadDialog();
                finish();
            }
        });

        return view;
    }

    /**
     * Shows the loading dialog for every request except load-more, and hides both empty-result
     * tips while the request runs.
     */
    @Override
    public void onQueryStart(final String query) {
        super.onQueryStart(query);
        if (canShowLoadMoreDialog) {
            showLoadDialog();
        }

        // Posted to the activity handler so the tips change on the handler's thread, not inside
        // the callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                HotelListActivity.this.findViewById(R.id.null_tip).setVisibility(View.GONE);
                HotelListActivity.this.findViewById(R.id.map_null_tip)
                        .setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ends a request: re-enables the dialog for the next request, stops the list footer's loading
     * state and hides the dialog.
     */
    @Override
    public void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);

        // Reset here so that only the request started by onLoadMore skips the dialog.
        canShowLoadMoreDialog = true;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                resultList.stopLoadMore();
            }
        });
        hideLoadDialog();
    }

    /**
     * With the more-filters panel open, Back closes every popup and is consumed by returning true;
     * otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && filterMorePager.getVisibility() == View.VISIBLE) {
            sortRoot.setVisibility(View.INVISIBLE);
            filter.setVisibility(View.INVISIBLE);
            filterMorePager.setVisibility(View.INVISIBLE);
            sortItemRoot.setVisibility(View.INVISIBLE);

            sortFilterState = SortFilterState.None;

            updateTabbarButtons();
            updateSortButton();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws the all-hotels and group-buy tabs: true highlights the left tab and false highlights
     * the right tab and hides the tuan_and_all bar. Only updateNullTipState shows that bar again.
     */
    private void setAllAndTuanHotelIcon(boolean isLeft) {

        if (isLeft) {
            findViewById(R.id.tuan_left).setBackgroundResource(R.drawable.hotel_tuan_left_press);
            findViewById(R.id.tuan_right).setBackgroundResource(R.drawable.hotel_tuan_right_normal);
            ((Button) findViewById(R.id.tuan_left)).setTextColor(Color.WHITE);
            ((Button) findViewById(R.id.tuan_right)).setTextColor(-9686400);
        } else {
            findViewById(R.id.tuan_left).setBackgroundResource(R.drawable.hotel_tuan_left_normal);
            findViewById(R.id.tuan_right).setBackgroundResource(R.drawable.hotel_tuan_right_press);
            ((Button) findViewById(R.id.tuan_right)).setTextColor(Color.WHITE);
            ((Button) findViewById(R.id.tuan_left)).setTextColor(-9686400);

            findViewById(R.id.tuan_and_all).setVisibility(View.GONE);
        }


    }

    /**
     * Wires the group-buy tabs and the banner to onClick, sets the banner text from the city name,
     * and highlights the tab that matches the model's current search mode.
     */
    private void setTuanListener(HotelListActModel model) {

        findViewById(R.id.tuan_left).setOnClickListener(this);
        findViewById(R.id.tuan_right).setOnClickListener(this);
        findViewById(R.id.RL_all_hotel).setOnClickListener(this);
        findViewById(R.id.tuan_tuan_content).setOnClickListener(this);
        ((TextView) findViewById(R.id.tuan_content_top)).setText(model.getCity() + "团购酒店");

        // A group-buy search selects the right tab; any other search selects the left tab.
        if (model.getTuanSearch()) {

            setAllAndTuanHotelIcon(false);
        } else {
            setAllAndTuanHotelIcon(true);
        }


    }

    /**
     * Dispatches every button wired to this activity by view id. Most cases end by hiding all
     * popups, setting sortFilterState to None and redrawing both tab sets, so that closing
     * sequence must stay together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel under the price and grade panels closes everything without committing
            // anything.
            case R.id.cancel:

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;

            // Left tab: switches the model out of group-buy search and reloads the first page; the
            // footer is hidden until the model's update decides whether it should show.
            case R.id.tuan_left:

                resultList.showFooterView(false);
                setAllAndTuanHotelIcon(true);
                HotelListActModel model = (HotelListActModel) getActModel();
                model.setTuanSearch(false);
                model.httpHotelList(false);
                break;

            // Right tab: switches to group-buy search and reloads the first page, with the footer
            // hidden the same way.
            case R.id.tuan_right:

                resultList.showFooterView(false);
                setAllAndTuanHotelIcon(false);
                HotelListActModel tuanModel = (HotelListActModel) getActModel();
                tuanModel.setTuanSearch(true);
                tuanModel.httpHotelList(false);

                MobclickAgent.onEvent(this, "result-tuan-tip");
                break;

            // Animates the map back to the city point when both the point and the map view are
            // present.
            case R.id.Btn_myLocation:
                HotelListActModel mdel = (HotelListActModel) getActModel();
                if (mdel.getCityGeoPoint() != null && mapView != null) {

                    mapView.getController().animateTo(mdel.getCityGeoPoint());
                }


                break;

            // The banner area switches the model to group-buy search and reloads, as the right tab
            // does, but leaves the footer alone.
            case R.id.RL_all_hotel:

                setAllAndTuanHotelIcon(false);

                HotelListActModel allHotelModel = (HotelListActModel) getActModel();
                allHotelModel.setTuanSearch(true);
                allHotelModel.httpHotelList(false);

                MobclickAgent.onEvent(this, "result-tuan-tab");
                break;

            // Commits the price or grade selection depending on which panel sortFilterState says
            // is open; in any other state the closing steps still run.
            case R.id.ok:

                if (sortFilterState == SortFilterState.DidShowFilterPrice) {
                    HotelListActModel model1 = (HotelListActModel) getActModel();
                    model1.completeFilterPrice();
                } else if (sortFilterState == SortFilterState.DidShowFilterGrade) {
                    HotelListActModel model1 = (HotelListActModel) getActModel();
                    model1.completeFilterGrade();
                }

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;
            // In map mode the sort tab asks the model to refresh the map's overlay and keeps
            // everything closed, matching the refresh label updateSortButton shows there; in list
            // mode it toggles the sort popup.
            case R.id.sort:
                if (isMapShowed) {

                    final HotelListActModel model1 = (HotelListActModel) getActModel();
                    model1.updateMapHotelOverlay();

                    sortRoot.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.INVISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.INVISIBLE);
                    sortFilterState = SortFilterState.None;

                    updateTabbarButtons();
                    updateSortButton();


                } else if (sortItemRoot.getVisibility() == View.VISIBLE
                        && sortRoot.getVisibility() == View.VISIBLE) {

                    // A second tap while the sort popup is showing closes it.
                    sortRoot.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.INVISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.INVISIBLE);
                    sortFilterState = SortFilterState.None;

                    updateTabbarButtons();
                    updateSortButton();
                } else {
                    // Opening rebuilds the sort options from the model so the popup reflects the
                    // current sort type.
                    sortRoot.setVisibility(View.VISIBLE);
                    filter.setVisibility(View.INVISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.VISIBLE);

                    HotelListActModel model1 = (HotelListActModel) getActModel();

                    sortRoot.removeAllViews();
                    sortRoot.addView(model1.getSortItems(this));

                    sortFilterState = SortFilterState.DidShowSort;

                    updateTabbarButtons();
                    updateSortButton();
                }

                MobclickAgent.onEvent(this, "result-sort");
                break;
            // Price tab toggle: if the shared filter frame is open with price showing, everything
            // closes; if grade is showing instead, the frame switches to price; if nothing is
            // open, price opens. Opening always rebuilds the price items from the model.
            case R.id.filter_price:
                MobclickAgent.onEvent(this, "result-price");
                if (sortItemRoot.getVisibility() == View.VISIBLE
                        && filter.getVisibility() == View.VISIBLE) {
                    // The same tab tapped twice closes the panel, and this branch sends no price
                    // event.
                    if (filterPrice.getVisibility() == View.VISIBLE) {
                        sortRoot.setVisibility(View.INVISIBLE);
                        filterPrice.setVisibility(View.INVISIBLE);
                        filterGrade.setVisibility(View.INVISIBLE);
                        filter.setVisibility(View.INVISIBLE);
                        filterMorePager.setVisibility(View.INVISIBLE);
                        sortItemRoot.setVisibility(View.INVISIBLE);
                        sortFilterState = SortFilterState.None;

                    } else {
                        // Grade was showing, so the panel switches to price without closing the
                        // frame.
                        sortRoot.setVisibility(View.INVISIBLE);
                        filterPrice.setVisibility(View.VISIBLE);
                        filterGrade.setVisibility(View.INVISIBLE);
                        filter.setVisibility(View.VISIBLE);
                        filterMorePager.setVisibility(View.INVISIBLE);
                        sortItemRoot.setVisibility(View.VISIBLE);

                        HotelListActModel model1 = (HotelListActModel) getActModel();

                        filterPrice.removeAllViews();
                        filterPrice.addView(model1.getFilterPriceItems());

                        sortFilterState = SortFilterState.DidShowFilterPrice;
						if(((HotelListActModel) getActModel()).isNearby()){
							MobclickAgent.onEvent(this, isMapShowed ? "NEARBY-MAP-PRICE" : "NEARBY-PRICE");
						}else {
							MobclickAgent.onEvent(this, isMapShowed ? "LIST-MAP-PRICE" : "LIST-PRICE");
						}
                    }

                    updateTabbarButtons();
                    updateSortButton();

                } else {
                    // Nothing was open; price opens and the event name depends on nearby search
                    // and map mode.
                    sortRoot.setVisibility(View.INVISIBLE);
                    filterPrice.setVisibility(View.VISIBLE);
                    filterGrade.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.VISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.VISIBLE);

                    HotelListActModel model1 = (HotelListActModel) getActModel();

                    filterPrice.removeAllViews();
                    filterPrice.addView(model1.getFilterPriceItems());

                    sortFilterState = SortFilterState.DidShowFilterPrice;

                    updateTabbarButtons();
                    updateSortButton();
                    if(((HotelListActModel) getActModel()).isNearby()){
                        MobclickAgent.onEvent(this, isMapShowed ? "NEARBY-MAP-PRICE" : "NEARBY-PRICE");
                    }else {
                        MobclickAgent.onEvent(this, isMapShowed ? "LIST-MAP-PRICE" : "LIST-PRICE");
                    }
                }
				break;
            // Grade tab toggle, the mirror of the price case with grade and price swapped and
            // grade event names.
            case R.id.filter_grade:
                MobclickAgent.onEvent(this, "result-star");
                if (sortItemRoot.getVisibility() == View.VISIBLE
                        && filter.getVisibility() == View.VISIBLE) {
                    if (filterGrade.getVisibility() == View.VISIBLE) {
                        sortRoot.setVisibility(View.INVISIBLE);
                        filterPrice.setVisibility(View.INVISIBLE);
                        filterGrade.setVisibility(View.INVISIBLE);
                        filter.setVisibility(View.INVISIBLE);
                        filterMorePager.setVisibility(View.INVISIBLE);
                        sortItemRoot.setVisibility(View.INVISIBLE);
                        sortFilterState = SortFilterState.None;

                    } else {
                        sortRoot.setVisibility(View.INVISIBLE);
                        filterPrice.setVisibility(View.INVISIBLE);
                        filterGrade.setVisibility(View.VISIBLE);
                        filter.setVisibility(View.VISIBLE);
                        filterMorePager.setVisibility(View.INVISIBLE);
                        sortItemRoot.setVisibility(View.VISIBLE);

                        HotelListActModel model1 = (HotelListActModel) getActModel();

                        filterGrade.removeAllViews();
                        filterGrade.addView(model1.getFilterGradeItems());

                        sortFilterState = SortFilterState.DidShowFilterGrade;
						if(((HotelListActModel) getActModel()).isNearby()){
							MobclickAgent.onEvent(this, isMapShowed ? "NEARBY-MAP-STAR" : "NEARBY-STAR");
						}else {
							MobclickAgent.onEvent(this, isMapShowed ? "LIST-MAP-STAR" : "LIST-STAR");
						}
                    }
                    updateTabbarButtons();
                    updateSortButton();
                } else {
                    sortRoot.setVisibility(View.INVISIBLE);
                    filterPrice.setVisibility(View.INVISIBLE);
                    filterGrade.setVisibility(View.VISIBLE);
                    filter.setVisibility(View.VISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.VISIBLE);

                    HotelListActModel model1 = (HotelListActModel) getActModel();

                    filterGrade.removeAllViews();
                    filterGrade.addView(model1.getFilterGradeItems());

                    sortFilterState = SortFilterState.DidShowFilterGrade;

                    updateTabbarButtons();
                    updateSortButton();
                    if(((HotelListActModel) getActModel()).isNearby()){
                        MobclickAgent.onEvent(this, isMapShowed ? "NEARBY-MAP-STAR" : "NEARBY-STAR");
                    }else {
                        MobclickAgent.onEvent(this, isMapShowed ? "LIST-MAP-STAR" : "LIST-STAR");
                    }
                }
				break;
            // Toggles the more-filters pager; opening rebuilds its pages before the pager is
            // shown.
            case R.id.filter_more:
				MobclickAgent.onEvent(this, "result-filter");
                if (filterMorePager.getVisibility() == View.VISIBLE) {
                    sortRoot.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.INVISIBLE);
                    filterMorePager.setVisibility(View.INVISIBLE);
                    sortItemRoot.setVisibility(View.INVISIBLE);
                    sortFilterState = SortFilterState.None;

                    updateTabbarButtons();
                    updateSortButton();

                } else {
                    // The other popups are hidden so only the pager is on screen.
                    sortRoot.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.INVISIBLE);

                    HotelListActModel model1 = (HotelListActModel) getActModel();
                    filterMorePageAdapter.updateContentViews(model1, false);
                    filterMorePager.setVisibility(View.VISIBLE);
                    // The pager starts on the empty page 0 and scrolls smoothly to page 1, so the
                    // filters slide in.
                    filterMorePager.setCurrentItem(1, true);

                    sortItemRoot.setVisibility(View.INVISIBLE);
                    sortFilterState = SortFilterState.DidShowFilterMore;

                    updateTabbarButtons();
                    updateSortButton();
                    if (model1.isNearby()) {

                    }
                }

                break;
            // Close button of the sort popup; it commits nothing.
            case R.id.sort_item_close:

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);

                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;
            // Close button inside the more-filters panel; it discards the panel without
            // committing.
            case R.id.filter_more_close:

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);

                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;
            // The adapter sets its own listener on this button, which replaces the activity as its
            // handler, so clicks on it are handled by ContentPagerAdapter.onClick.
            case R.id.tabbar_filter_more_buttons_cancel:

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);

                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;
            // Commits the more-filters selection in the model, then closes every popup.
            case R.id.tabbar_filter_more_buttons_ok:

                HotelListActModel model1 = (HotelListActModel) getActModel();
                model1.completeFilterMore();

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);

                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                break;
            // The four sort options store a sort type and reload the first page: 0 for none, 1 for
            // price ascending, 2 for price descending, 3 for praise. updateSortButton reads the
            // same numbers back.
            case R.id.sort_price_asc:

                HotelListActModel modelAsc = (HotelListActModel) getActModel();
                modelAsc.setSortType(1);
                modelAsc.httpHotelList(false);

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                if (((HotelListActModel) getActModel()).isNearby()) {

                }
                MobclickAgent.onEvent(this, "result-sort-price");

                break;
            case R.id.sort_price_desc:

                HotelListActModel modelDesc = (HotelListActModel) getActModel();
                modelDesc.setSortType(2);
                modelDesc.httpHotelList(false);

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();

                if (((HotelListActModel) getActModel()).isNearby()) {

                }
				MobclickAgent.onEvent(this, "result-sort-price");

                break;
            // Praise sort sends one event chosen by nearby search and map mode, then a general
            // praise event.
            case R.id.sort_praise:

                HotelListActModel modelPraise = (HotelListActModel) getActModel();
                modelPraise.setSortType(3);
                modelPraise.httpHotelList(false);

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);

                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();
                if (((HotelListActModel) getActModel()).isNearby()) {
                    MobclickAgent.onEvent(this, isMapShowed ? "NEARBY-MAP-COMMENT" : "NEARBY-COMMENT");
                } else {
                    MobclickAgent.onEvent(this, isMapShowed ? "LIST-MAP-COMMENT" : "LIST-COMMENT");
                }

		MobclickAgent.onEvent(this, "result-sort-comment");
                break;
            // Clearing the sort sends a timing event only for nearby searches in list mode.
            case R.id.sort_none:

                HotelListActModel modelNone = (HotelListActModel) getActModel();
                modelNone.setSortType(0);
                modelNone.httpHotelList(false);

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();
                if (((HotelListActModel) getActModel()).isNearby()) {
                    if (!isMapShowed) {
                        MobclickAgent.onEvent(this, "NEARBY-REQUESTTIME");

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Marker overlay on the map, built in onCreate and refreshed through updateMapItemizedOverla.
     */
    private HotelMapItemizedOverlay itemOverlay;

    /**
     * Posts the overlay refresh to the activity handler; nothing happens before onCreate has built
     * the overlay.
     */
    private void updateMapItemizedOverla() {

        if (itemOverlay != null) {
            getHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            itemOverlay.updateItems();
                        }
                    }
            );
        }
    }

    /**
     * Redraws the sort tab. In map mode it shows the refresh icon and label, and leaves the text
     * color unchanged. In list mode it picks icon, color and label from the model's sort type,
     * using the selected variants only while the sort popup is open. Sort types outside 0 to 3
     * leave the tab as it was.
     */
    private void updateSortButton() {
        if (isMapShowed) {
            sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_update_icon);
            sortText.setText("换一批");
        } else {
            HotelListActModel model = (HotelListActModel) getActModel();

            if (sortFilterState == SortFilterState.DidShowSort) {
                switch (model.getSortType()) {
                    case 0:
                        sortIcon.setBackgroundResource(R.drawable.list_tabbar_sort_selected_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_select_color));
                        // Sort type 0 has two labels: one for nearby searches and one for other
                        // searches.
                        sortText.setText(model.isNearby() ? "距离排序" : "默认排序");
                        break;
                    case 1:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_asc_selected_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_select_color));
                        sortText.setText("价格");
                        break;
                    case 2:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_desc_selected_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_select_color));
                        sortText.setText("价格");
                        break;
                    case 3:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_praise_selected_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_select_color));
                        sortText.setText("好评");
                        break;
                    default:
                        break;
                }
            } else {
                switch (model.getSortType()) {
                    case 0:
                        sortIcon.setBackgroundResource(R.drawable.list_tabbar_sort_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_color));
                        sortText.setText(model.isNearby() ? "距离排序" : "默认排序");
                        break;
                    case 1:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_asc_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_color));
                        sortText.setText("价格");
                        break;
                    case 2:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_price_desc_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_color));
                        sortText.setText("价格");
                        break;
                    case 3:
                        sortIcon.setBackgroundResource(R.drawable.hotel_list_sort_praise_icon);
                        sortText.setTextColor(getResources().getColor(
                                R.color.list_tabbar_text_color));
                        sortText.setText("好评");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gives the tab of the open popup a fixed solid background color and resets the other tabs to
     * the item drawable; the price and grade tabs also switch their icon and text color. The None,
     * more-filters and unknown states all draw every tab normally.
     */
    private void updateTabbarButtons() {

        switch (sortFilterState) {
            case SortFilterState.None: {

                filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
                filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
                filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
                filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));

                sortButton.setBackgroundResource(R.drawable.btn_select_item);
                filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
                filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
                filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);

            }
            break;
            case SortFilterState.DidShowSort: {

                filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
                filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
                filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
                filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));

                // Only the button background marks the sort tab as open; its icon and text are
                // left to updateSortButton.
                sortButton.setBackgroundColor(0xffDCDCDC);
                filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
                filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
                filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
            }
            break;
            case SortFilterState.DidShowFilterPrice: {

                filterPriceIcon
                        .setBackgroundResource(R.drawable.list_tabbar_filter_price_selected_icon);
                filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
                filterPriceText.setTextColor(getResources().getColor(
                        R.color.list_tabbar_text_select_color));
                filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));

                sortButton.setBackgroundResource(R.drawable.btn_select_item);
                filterPriceButton.setBackgroundColor(0xffDCDCDC);
                filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
                filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
            }
            break;
            case SortFilterState.DidShowFilterGrade: {
                filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
                filterGradeIcon
                        .setBackgroundResource(R.drawable.list_tabbar_filter_grade_selected_icon);
                filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
                filterGradeText.setTextColor(getResources().getColor(
                        R.color.list_tabbar_text_select_color));

                sortButton.setBackgroundResource(R.drawable.btn_select_item);
                filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
                filterGradeButton.setBackgroundColor(0xffDCDCDC);
                filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
            }
            break;
            // While the more-filters panel is open the tabs look the same as in None.
            case SortFilterState.DidShowFilterMore: {

                filterPriceIcon.setBackgroundResource(R.drawable.list_tabbar_filter_price_icon);
                filterGradeIcon.setBackgroundResource(R.drawable.list_tabbar_filter_grade_icon);
                filterPriceText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));
                filterGradeText.setTextColor(getResources().getColor(R.color.list_tabbar_text_color));

                sortButton.setBackgroundResource(R.drawable.btn_select_item);
                filterPriceButton.setBackgroundResource(R.drawable.btn_select_item);
                filterGradeButton.setBackgroundResource(R.drawable.btn_select_item);
                filterMoreButton.setBackgroundResource(R.drawable.btn_select_item);
            }
            break;
            default:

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
     * List scroll callbacks are registered but unused.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Switches to the map: the visibility swap happens when the fade starts, so the map is shown
     * at once while the list's alpha runs from 1 to 0 over 300 ms.
     */
    private void animShowMap() {

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                lists.setVisibility(View.INVISIBLE);
                maps.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // Clears any running fade first so a quick second switch does not leave the earlier
        // listener to run afterwards.
        lists.clearAnimation();
        lists.startAnimation(anim);
    }

    /**
     * Switches back to the list: the list fades from 0 to 1 over 300 ms and the visibility swap
     * happens only when the fade ends.
     */
    private void animShowList() {

        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lists.setVisibility(View.VISIBLE);
                maps.setVisibility(View.INVISIBLE);
            }
        });

        lists.clearAnimation();
        lists.startAnimation(anim);
    }

    /**
     * Title back button just leaves the activity.
     */
    private OnClickListener titleLeftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens keyword search for the model's current city, passed under the extra key below.
     */
    private OnClickListener keywordClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            HotelListActModel model = (HotelListActModel) getActModel();
            Intent intent = new Intent(HotelListActivity.this, HotelListSelectKeywordActivity.class);
            intent.putExtra("HotelSelectKeywordActivity.SelectedCity", model.getCity());
            startActivity(intent);
            MobclickAgent.onEvent(HotelListActivity.this, "result-search");
        }
    };

    /**
     * Toggles between list and map. The direction comes from the map container's visibility, not
     * from isMapShowed. Going to the map saves the first visible list row in the model and
     * refreshes the markers; coming back scrolls the list to that saved row. Both directions then
     * redraw the sort tab and the empty-result tips for the new mode.
     */
    private OnClickListener listMapClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (maps.getVisibility() == View.VISIBLE) {

                isMapShowed = false;
                titleView.setRightButton1BackgroundResource(R.drawable.btn_map_menu);

                HotelListActModel model = (HotelListActModel) getActModel();

                // Restores the list position recorded when the map was opened, so the list comes
                // back where the user left it.
                resultList.setSelection(model.getMapOffset());

                animShowList();

                if (((HotelListActModel) getActModel()).isNearby()) {
                    MobclickAgent.onEvent(HotelListActivity.this, "nearby-list");
                }

                MobclickAgent.onEvent(HotelListActivity.this, "result-map");
                MobclickAgent.onEvent(HotelListActivity.this, "result-map.list");
            } else {
                isMapShowed = true;
                titleView.setRightButton1BackgroundResource(R.drawable.btn_list_menu);

                HotelListActModel model = (HotelListActModel) getActModel();
                // Saves the list's first visible position before it is hidden.
                model.setMapOffset(resultList.getFirstVisiblePosition());

                updateMapItemizedOverla();

                animShowMap();

                if (((HotelListActModel) getActModel()).isNearby()) {
                    MobclickAgent.onEvent(HotelListActivity.this, "nearby-map");
                }
                MobclickAgent.onEvent(HotelListActivity.this, "result-map-enter");
            }

            // The sort tab label and the empty-result tips both depend on isMapShowed, so they are
            // redrawn after it changes.
            updateSortButton();
            updateNullTipState();
        }
    };

    /**
     * Opens the detail page for a tapped list row, then sends an event chosen by nearby search
     * and, for other searches, whether the hotel is a group-buy one.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

        // Skips clicks whose position is outside the adapter's items, including every click while
        // the list is empty.
        if (listAdapter.getCount() > 0 && pos < listAdapter.getCount()) {

            Hotel hotel = listAdapter.getItem(pos);
            toHotelDetailActivity(hotel);

            if (((HotelListActModel) getActModel()).isNearby()) {
                MobclickAgent.onEvent(this, "NEARBY-DETAILBUTTON");
            } else {
                MobclickAgent.onEvent(this, "LIST-CLICKHOTEL");
                if(hotel.isGroupon()){
                    MobclickAgent.onEvent(this,"V5-1-result-tuan-click");
                }
            }
        }
    }

    /**
     * Hands the hotel to the detail page through a detail model registered in the application by
     * activity class name; the intent carries no extras, so the detail page gets its data from
     * that shared model.
     */
    private void toHotelDetailActivity(Hotel hotel) {
        final HotelListActModel model = (HotelListActModel) getActModel();
        HotelDetailActModel hdmodel = (HotelDetailActModel) app
                .getActModelWithActivityName(HotelDetailActivity.class.getName());
        // The detail model is created and registered on first use and reused afterwards, with its
        // hotel data replaced on each call.
        if (hdmodel == null) {

            hdmodel = new HotelDetailActModel(app);
            app.putActModelWithActivityName(HotelDetailActivity.class.getName(), hdmodel);
        }
        hdmodel.setHasHotelInfo(model, hotel);
        Intent intent = new Intent(HotelListActivity.this, HotelDetailActivity.class);
        startActivity(intent);
        if(hotel.isGroupon()){
            MobclickAgent.onEvent(this,"result-tuan");
        }
        MobclickAgent.onEvent(this, "result-hotel");
    }

    /**
     * Called by the map overlay when a marker is tapped; it opens the same detail page as a list
     * row.
     */
    @Override
    public void onItemClicked(Hotel hotel) {
        toHotelDetailActivity(hotel);
        MobclickAgent.onEvent(HotelListActivity.this, "result-map-hotel");
        if (((HotelListActModel) getActModel()).isNearby()) {

        }
    }

    private MapView mapView;

    /**
     * Turns raw map touches from onTouch into the gesture callbacks below, where only the long
     * press has an effect.
     */
    private GestureDetector mapViewGestureDetector;

    /**
     * Returning false from onDown and the other gesture callbacks leaves map panning and zooming
     * to the map view.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    /**
     * A long press on the map vibrates, converts the touch point to a map coordinate and asks the
     * model for hotels around it.
     */
    @Override
    public void onLongPress(MotionEvent e) {

        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates 50 ms, pauses 100 ms and vibrates 50 ms again; -1 means
        // it does not repeat.
        vib.vibrate(new long[]{0, 50, 100, 50}, -1);
        // The projection can be null, in which case the press is ignored after the vibration.
        Projection projection = mapView.getProjection();
        if (projection != null) {

            // Screen pixel coordinates of the touch are truncated to ints before conversion.
            GeoPoint geo = projection.fromPixels((int) e.getX(), (int) e.getY());

            if (geo != null) {
                HotelListActModel model = (HotelListActModel) getActModel();
                model.httpMapPointHotelList(geo);

                MobclickAgent.onEvent(this, "result-map-longpress");
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Feeds every map touch to the gesture detector and returns false so the map still receives
     * the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        mapViewGestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Called by the model after its hotel list changes; markers are refreshed only in map mode,
     * while the empty-result tips are always updated.
     */
    @Override
    public void onUpdateHotels(ArrayList<Hotel> hotels) {
        if (isMapShowed) {
            updateMapItemizedOverla();
        }

        updateNullTipState();
    }

    /**
     * Posted to the handler so the tips read the model's shown hotels at the time the task runs,
     * not when it was posted.
     */
    private void updateNullTipState() {

        getHandler().post(new Runnable() {

            @Override
            public void run() {
                HotelListActModel model = (HotelListActModel) getActModel();
                // The list tip appears only in list mode with no hotels.
                findViewById(R.id.null_tip).setVisibility(
                        model.getShowHotels().size() <= 0 && !isMapShowed ? View.VISIBLE : View.GONE);
                // The map tip depends only on there being no hotels, in either mode.
                findViewById(R.id.map_null_tip).setVisibility(
                        model.getShowHotels().size() <= 0 ? View.VISIBLE : View.GONE);
                // The group-buy bar is hidden when the result is empty or the search is already a
                // group-buy search, and shown otherwise.
                findViewById(R.id.tuan_and_all).setVisibility(
                        model.getShowHotels().size() <= 0 || model.getTuanSearch() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0, the empty strip, gets a fully transparent background, and the filter page gets a
     * partly opaque background behind the panel.
     */
    @Override
    public void onPageSelected(int position) {

        if (position == 0) {
            filterMorePager.setBackgroundColor(0x00000000);
        } else {
            filterMorePager.setBackgroundColor(0xAA000000);
        }
    }

    /**
     * When the pager reports state 0 while resting on the empty page 0, the user has swiped the
     * filters away: the filter views are dropped and every popup closes as with Cancel.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == 0) {

            if (filterMorePager.getCurrentItem() == 0) {

                filterMorePageAdapter.removeContentAllViews();

                sortRoot.setVisibility(View.INVISIBLE);
                filter.setVisibility(View.INVISIBLE);
                filterMorePager.setVisibility(View.INVISIBLE);
                sortItemRoot.setVisibility(View.INVISIBLE);
                sortFilterState = SortFilterState.None;

                updateTabbarButtons();
                updateSortButton();
            } else if (filterMorePager.getCurrentItem() == 1) {

            }
        }
    }

    /**
     * Pull-to-refresh is not handled; only load-more has an effect.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Requests the next page when the footer asks for more, but only once some hotels are shown.
     */
    @Override
    public void onLoadMore() {

        HotelListActModel model = (HotelListActModel) getActModel();
        if (model.getShowHotels().size() > 0) {
            // Cleared before the request so onQueryStart skips the loading dialog;
            // onQueryCompleled sets it back to true.
            canShowLoadMoreDialog = false;
            model.httpHotelList(true);
        }
    }
}
