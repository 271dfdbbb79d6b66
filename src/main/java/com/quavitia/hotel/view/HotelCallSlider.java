/*
 * Bottom bar made of one full-width button, 45dp high, built in code and pinned to the bottom. The
 * label reflects the booking price. A click runs an optional runnable, then dials the stored
 * number. Each setter stores its value and refreshes the label at once.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

/**
 * 底部的电话预订条：显示预订价格，点击拨打预订电话
 */
public class HotelCallSlider extends RelativeLayout {

	private Button callButton;
	private String callNumber = "";
	private int callPrice = 0;
	private Runnable callButtonClickRunnable;

	public HotelCallSlider(Context context) {
		super(context);
		init(context);
	}

	public HotelCallSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		callButton = new Button(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Tools.dp2px(context, 45));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		callButton.setLayoutParams(lp);
		callButton.setBackgroundResource(R.drawable.btn_hotel_main_search);
		callButton.setTextColor(Color.WHITE);
		callButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		addView(callButton);
		// Because init calls updateText, the plain label shows before any setter runs.
		updateText();
	}

	public void setCallNumber(String number) {
		this.callNumber = number == null ? "" : number;
		updateText();
	}

	public void setCallPrice(int price) {
		this.callPrice = price;
		updateText();
	}

	public void setCallButtonClickRunnable(Runnable runnable) {
		this.callButtonClickRunnable = runnable;
	}

	private void updateText() {
		// A price above zero adds a "from" suffix: 199 gives "电话预订  ￥199起". Zero or a negative
		// price shows the plain label.
		callButton.setText(callPrice > 0 ? "电话预订  ￥" + callPrice + "起" : "电话预订");
	}

	private void call() {
		if (callButtonClickRunnable != null) {
			callButtonClickRunnable.run();
		}
		// An empty number, including a null passed to the setter, skips dialing, but the runnable
		// has already run.
		if (callNumber.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
