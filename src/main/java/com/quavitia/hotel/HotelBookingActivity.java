/*
 * Shows a web page through the shared web view screen and, when the launching intent carries a
 * phone number, adds a call slider showing that number and a price, logging an analytics event
 * when its call button is pressed. It also replaces the loading dialog with one whose close button
 * hides it.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.WebViewActivity;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class HotelBookingActivity extends WebViewActivity {

    public static final String CallNumber = "HotelBookingActivity.CallNumber";
    public static final String CallPrice = "HotelBookingActivity.CallPrice";
    
    private HotelCallSlider callSlider;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        String CallNumberString = getIntent().getStringExtra(CallNumber);
        // A missing price extra yields 0.
        int price = getIntent().getIntExtra(CallPrice, 0);
        callSlider = (HotelCallSlider) findViewById(R.id.call_view);
        // Setup happens only if the layout contains the slider and the number extra is non-empty;
        // a null or empty number skips everything, price included.
        if (callSlider != null && CallNumberString != null && CallNumberString.length() > 0) {
            callSlider.setVisibility(View.VISIBLE);
            callSlider.setCallNumber(CallNumberString);
            callSlider.setCallPrice(price);
            callSlider.setCallButtonClickRunnable(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(HotelBookingActivity.this, "OTA-CALL");
                }
            });
        }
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
}
