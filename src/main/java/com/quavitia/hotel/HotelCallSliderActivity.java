/*
 * Displays the call slider layout on its own, set before the base class's onCreate runs.
 */
package com.quavitia.hotel;

import android.os.Bundle;

import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class HotelCallSliderActivity extends KxUMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.view_hotel_call_slider);
        super.onCreate(savedInstanceState);
    }

}
