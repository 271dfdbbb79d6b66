/*
 * Lets the user pick one of two sexes for a passenger and hands the choice back to the calling
 * screen. The intent's SELECTED_SEX value sets the check images: 0 means none, 1 means male_button
 * and 2 means famale_button. A tap marks the matching check, returns 1 or 2 as an OK result, and
 * finishes with the closing animation.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneSelectPassengerSexActivity extends KxUMActivity {

	public static final String SELECTED_SEX = "selected_sex";
	private ImageView maleCheck;
	private ImageView famleCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plane_select_passenger_sex);
		Button maleButton = (Button) findViewById(R.id.male_button);
		Button famaleButton = (Button) findViewById(R.id.famale_button);
		maleCheck = (ImageView) findViewById(R.id.male_check);
		famleCheck = (ImageView) findViewById(R.id.famale_check);
		int selectSex = getIntent().getIntExtra(SELECTED_SEX, 0);
		// A value of 0 means no prior choice, so both checks keep the image the layout gives them.
		// A value of 1 or 2 turns exactly one of them on.
		if (selectSex != 0) {
			maleCheck
					.setBackgroundResource(selectSex == 1 ? R.drawable.plane_btn_check_on
							: R.drawable.plane_btn_check_off);
			famleCheck
					.setBackgroundResource(selectSex == 2 ? R.drawable.plane_btn_check_on
							: R.drawable.plane_btn_check_off);
		}
		maleButton.setOnClickListener(clickListener);
		famaleButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh Intent is built for each click, so the result holds only the SELECTED_SEX
			// extra.
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.male_button:
				maleCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				famleCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				data.putExtra(SELECTED_SEX, 1);
				setResult(Activity.RESULT_OK, data);
				break;
			case R.id.famale_button:
				maleCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				famleCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				data.putExtra(SELECTED_SEX, 2);
				setResult(Activity.RESULT_OK, data);
				break;

			default:
				break;
			}
			finish();
			overridePendingTransition(R.anim.plane_input_activity_close_enter,
					R.anim.plane_input_activity_close_exit);
		}
	};

	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void close(View v) {
		finish();
		overridePendingTransition(R.anim.plane_input_activity_close_enter,
				R.anim.plane_input_activity_close_exit);
	}

}
