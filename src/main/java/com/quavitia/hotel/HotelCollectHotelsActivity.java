/*
 * Lists the hotels the user has saved. The activity model loads the saved hotels once the content
 * view is shown, and each model update refreshes the adapter and toggles an empty-list tip.
 * Tapping a row stores the chosen hotel in a detail model shared under the detail activity's class
 * name and then opens that activity. A bottom call slider uses the application's default hotel
 * phone number, and entering, opening a detail and calling each log an analytics event.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelCollectListAdapter;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelCollectListActModel;
import com.quavitia.model.hotel.HotelDetailActModel;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class HotelCollectHotelsActivity extends KxUMGestureActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView resultList;
    private HotelCollectListAdapter listAdapter;

    private KxTitleView titleView;

    @Override
    protected KxActModel onCreateActModel() {
        return new HotelCollectListActModel(this.app);
    }
    
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        // The adapter is only assigned after super.onCreate, so an update arriving before that is
        // skipped.
        if (this.listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            // With 0 rows the tip is VISIBLE; with 3 rows it is GONE.
            this.findViewById(R.id.null_tip).setVisibility(listAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_collect_hotels);

        titleView = (KxTitleView) this.findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);

        titleView.setTitle("我的收藏");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        HotelCallSlider callSlider = ((HotelCallSlider) findViewById(R.id.call_view));
        String number = ((MainApplication) getApplication()).getHotelDefaultPhone();
        // A null or empty default number leaves the slider's number unset, but the call callback
        // is attached either way.
        if (number != null && number.length() > 0) {
            callSlider.setCallNumber(number);
        }
        callSlider.setCallButtonClickRunnable(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(HotelCollectHotelsActivity.this, "COLLECTION-BOTTOM-CALL");
            }
        });

        // Layout, title and slider are set up before the base class runs; the list and adapter are
        // wired afterwards.
        super.onCreate(savedInstanceState);
        
        resultList = (ListView) this.findViewById(R.id.result_list);
        resultList.setOnItemClickListener(this);
        listAdapter = new HotelCollectListAdapter(this);
        resultList.setAdapter(listAdapter);
        
        MobclickAgent.onEvent(this, "COLLECTION-IN");
    }

    @Override
    protected void onContentViewShowed() {
        super.onContentViewShowed();
        // The cast holds because onCreateActModel always returns this type.
        HotelCollectListActModel model = (HotelCollectListActModel)this.getActModel();
        model.localCollectHotels();
    }

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        Hotel hotel = listAdapter.getItem(pos);
        toHotelDetailActivity(hotel);
        MobclickAgent.onEvent(this, "COLLECTION-DETAIL");
    }

    private void toHotelDetailActivity(Hotel hotel) {
        // An already registered detail model is reused, otherwise one is created and registered;
        // the intent below carries no extras, so the hotel reaches the detail screen only through
        // this shared model.
        HotelDetailActModel hdmodel = (HotelDetailActModel)KxApplication.getActModelWithActivityName(HotelDetailActivity.class.getName());
        if (hdmodel == null) {
            hdmodel = new HotelDetailActModel(this.app);
            KxApplication.putActModelWithActivityName(HotelDetailActivity.class.getName(), hdmodel);
        }
        hdmodel.setHasHotelInfo(hotel);
        Intent intent = new Intent(HotelCollectHotelsActivity.this, HotelDetailActivity.class);
        startActivity(intent);
    }
}
