/*
 * Reuses the hotel city letter index unchanged. It adds only constructors and a listener interface
 * that extends the hotel one, so one listener works for both.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavitia.hotel.view.HotelCitiesTouchSelectView;

/**
 * 选择城市右侧的字母索引，与酒店的相同
 */
public class HuocheCitiesTouchSelectView extends HotelCitiesTouchSelectView {

	public HuocheCitiesTouchSelectView(Context context) {
		super(context);
	}

	public HuocheCitiesTouchSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface TouchSelectListener extends HotelCitiesTouchSelectView.TouchSelectListener {
	}
}
