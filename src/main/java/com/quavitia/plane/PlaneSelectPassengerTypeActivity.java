/*
 * Offers adult or child as the passenger type and returns the tapped type to the caller. The
 * intent's SELECTED_TYPE decides which check image is on: 0 (the default) is adult and 1 is child.
 * A tap on either button sets an OK result with 0 or 1 and finishes with the closing animation.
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

public class PlaneSelectPassengerTypeActivity extends KxUMActivity {

	public static final String SELECTED_TYPE = "selected_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plane_select_passenger_type);
		Button typeAdult = (Button) findViewById(R.id.type_adult);
		Button typeChild = (Button) findViewById(R.id.type_child);
		// The button labels are set in code and override the layout text: adult is 12 or older,
		// child is 2 to 12.
		typeAdult.setText("成人（>=12岁）");
		typeChild.setText("儿童（2-12岁）");
		typeAdult.setOnClickListener(clickListener);
		typeChild.setOnClickListener(clickListener);

		ImageView typeAdultCheck = (ImageView) findViewById(R.id.type_adult_check);
		ImageView typeChildCheck = (ImageView) findViewById(R.id.type_child_check);

		int selectedType = getIntent().getIntExtra(SELECTED_TYPE, 0);
		typeAdultCheck
				.setBackgroundResource(selectedType == 0 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		typeChildCheck
				.setBackgroundResource(selectedType == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);

		// When the activity is recreated from saved state, it closes at once instead of staying
		// open, so that instance returns RESULT_CANCELED.
		if (savedInstanceState != null) {
			finish();
			overridePendingTransition(R.anim.plane_input_activity_close_enter,
					R.anim.plane_input_activity_close_exit);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.type_adult:
				data.putExtra(SELECTED_TYPE, 0);
				setResult(Activity.RESULT_OK, data);
				break;
			case R.id.type_child:
				data.putExtra(SELECTED_TYPE, 1);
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

	public void close(View v) {
		finish();
		overridePendingTransition(R.anim.plane_input_activity_close_enter,
				R.anim.plane_input_activity_close_exit);
	}

}
