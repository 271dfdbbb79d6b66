/*
 * Shows two insurance choices, marks the one the caller passed in, and returns the tapped choice
 * to the caller. onCreate reads three intent values: the current choice (0 or 1, default 1), the
 * limit text and the amount. It uses them to set the check images and fill in the tip text. The
 * shared click listener then swaps the check images, sets an OK result holding 0 or 1 under
 * SELECTED_Insurance, and finishes with the closing animation.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneSelectPassengerInsuranceActivity extends KxUMActivity {

	/**
	 * This intent key is used in both directions: the caller sends the current choice, and the
	 * result carries the new one. 0 goes with male_button and 1 with famale_button.
	 */
	public static final String SELECTED_Insurance = "selected_Insurance";
	public static final String COMMIT_InsuranceAmount = "COMMIT_InsuranceAmount";
	public static final String COMMIT_InsuranceLimit = "COMMIT_InsuranceLimit";
	private ImageView maleCheck;
	private ImageView famleCheck;
	private TextView insuranceTips;

	private String insuranceLimit;
	private int insuranceAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plane_select_passenger_insurance);
		Button maleButton = (Button) findViewById(R.id.male_button);
		Button famaleButton = (Button) findViewById(R.id.famale_button);
		insuranceTips = (TextView) findViewById(R.id.insurance_tips);
		maleCheck = (ImageView) findViewById(R.id.male_check);
		famleCheck = (ImageView) findViewById(R.id.famale_check);
		int selectInsurance = getIntent().getIntExtra(SELECTED_Insurance, 1);
		maleCheck
				.setBackgroundResource(selectInsurance == 0 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		famleCheck
				.setBackgroundResource(selectInsurance == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		maleButton.setOnClickListener(clickListener);
		famaleButton.setOnClickListener(clickListener);

		// 获取保险费用和单价
		insuranceLimit = getIntent().getStringExtra(COMMIT_InsuranceLimit);
		insuranceAmount = getIntent().getIntExtra(COMMIT_InsuranceAmount, 0);

		// In the tip template, every '#' becomes the limit string and every '@' the amount. For
		// example, the text 'limit # fee @' with limit "80" and amount 20 reads 'limit 80 fee 20'.
		String result = ((String) insuranceTips.getText()).replace("#", insuranceLimit);
		insuranceTips.setText(result.replace("@", insuranceAmount + ""));

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.male_button:
				maleCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				famleCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				data.putExtra(SELECTED_Insurance, 0);
				setResult(Activity.RESULT_OK, data);
				break;
			case R.id.famale_button:
				maleCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				famleCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				data.putExtra(SELECTED_Insurance, 1);
				setResult(Activity.RESULT_OK, data);
				break;

			default:
				break;
			}
			// Runs for every click, so a click on any other view closes the screen with no result
			// set and the caller gets RESULT_CANCELED.
			finish();
			overridePendingTransition(R.anim.plane_input_activity_close_enter,
					R.anim.plane_input_activity_close_exit);
		}
	};

	public void close(View v) {
		finish();
		overridePendingTransition(R.anim.plane_input_activity_close_enter,
				R.anim.plane_input_activity_close_exit);
	}

}
