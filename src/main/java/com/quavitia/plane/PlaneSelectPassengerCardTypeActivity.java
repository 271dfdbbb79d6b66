/*
 * Offers seven identity document types as buttons and returns the tapped one to the caller as an
 * int from 0 to 6 under SELECTED_TYPE. onCreate labels each button, attaches the shared click
 * listener, and shows a check mark next to the type passed in under the same key. Every exit
 * finishes with the same closing animation pair.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneSelectPassengerCardTypeActivity extends KxUMActivity {

	public static final String SELECTED_TYPE = "selected_type";
	/**
	 * Maps each button id to its type code, from 0 for the identity card through 6 for other. An
	 * unknown id sets no result, yet the activity still closes, so the caller sees
	 * RESULT_CANCELED.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.card_type_ident:
				data.putExtra(SELECTED_TYPE, 0);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_passport:
				data.putExtra(SELECTED_TYPE, 1);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_hkamp:
				data.putExtra(SELECTED_TYPE, 2);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_mtps:
				data.putExtra(SELECTED_TYPE, 3);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_hvps:
				data.putExtra(SELECTED_TYPE, 4);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_militaryid:
				data.putExtra(SELECTED_TYPE, 5);
				setResult(RESULT_OK, data);
				break;
			case R.id.card_type_other:
				data.putExtra(SELECTED_TYPE, 6);
				setResult(RESULT_OK, data);
				break;
			default:
				break;
			}
			finish();
			// Called after finish() so that this pair replaces the default exit transition.
			overridePendingTransition(R.anim.plane_input_activity_close_enter,
					R.anim.plane_input_activity_close_exit);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plane_select_passenger_card_type);
		Button cardTypeIdent = (Button) findViewById(R.id.card_type_ident);
		Button cardTypePassport = (Button) findViewById(R.id.card_type_passport);
		Button cardTypeHkamp = (Button) findViewById(R.id.card_type_hkamp);
		Button cardTypeMtps = (Button) findViewById(R.id.card_type_mtps);
		Button cardTypeHvps = (Button) findViewById(R.id.card_type_hvps);
		Button cardTypeMilitaryid = (Button) findViewById(R.id.card_type_militaryid);
		Button cardTypeOther = (Button) findViewById(R.id.card_type_other);
		// Labels are set in code: identity card, passport, Hong Kong and Macau pass, Taiwan
		// compatriot permit, home-return permit, military ID and other.
		cardTypeIdent.setText("身份证");
		cardTypePassport.setText("护照");
		cardTypeHkamp.setText("港澳通行证");
		cardTypeMtps.setText("台胞证");
		cardTypeHvps.setText("回乡证");
		cardTypeMilitaryid.setText("军人证");
		cardTypeOther.setText("其它");
		cardTypeIdent.setOnClickListener(clickListener);
		cardTypePassport.setOnClickListener(clickListener);
		cardTypeHkamp.setOnClickListener(clickListener);
		cardTypeMtps.setOnClickListener(clickListener);
		cardTypeHvps.setOnClickListener(clickListener);
		cardTypeMilitaryid.setOnClickListener(clickListener);
		cardTypeOther.setOnClickListener(clickListener);
		ImageView cardTypeIdentCheck = (ImageView) findViewById(R.id.card_type_ident_check);
		ImageView cardTypePassportCheck = (ImageView) findViewById(R.id.card_type_passport_check);
		ImageView cardTypeHkampCheck = (ImageView) findViewById(R.id.card_type_hkamp_check);
		ImageView cardTypeMtpsCheck = (ImageView) findViewById(R.id.card_type_mtps_check);
		ImageView cardTypeHvpsCheck = (ImageView) findViewById(R.id.card_type_hvps_check);
		ImageView cardTypeMilitaryidCheck = (ImageView) findViewById(R.id.card_type_militaryid_check);
		ImageView cardTypeOtherCheck = (ImageView) findViewById(R.id.card_type_other_check);
		// Without an incoming type, the default 0 checks the identity card. A value outside 0 to 6
		// leaves every mark off.
		int selectedType = getIntent().getIntExtra(SELECTED_TYPE, 0);
		cardTypeIdentCheck.setBackgroundResource(selectedType == 0 ? R.drawable.plane_btn_check_on
				: R.drawable.plane_btn_check_off);
		cardTypePassportCheck
				.setBackgroundResource(selectedType == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeHkampCheck.setBackgroundResource(selectedType == 2 ? R.drawable.plane_btn_check_on
				: R.drawable.plane_btn_check_off);
		cardTypeMtpsCheck.setBackgroundResource(selectedType == 3 ? R.drawable.plane_btn_check_on
				: R.drawable.plane_btn_check_off);
		cardTypeHvpsCheck.setBackgroundResource(selectedType == 4 ? R.drawable.plane_btn_check_on
				: R.drawable.plane_btn_check_off);
		cardTypeMilitaryidCheck
				.setBackgroundResource(selectedType == 5 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeOtherCheck.setBackgroundResource(selectedType == 6 ? R.drawable.plane_btn_check_on
				: R.drawable.plane_btn_check_off);
		// When the activity is recreated from saved state, it closes at once with no result, so
		// the caller gets RESULT_CANCELED instead of a restored picker.
		if (savedInstanceState != null) {
			finish();
			overridePendingTransition(R.anim.plane_input_activity_close_enter,
					R.anim.plane_input_activity_close_exit);
		}
	}

	/**
	 * Closes without setting a result, so the caller receives RESULT_CANCELED. Its public void
	 * signature taking a View matches what a layout onClick attribute requires.
	 */
	public void close(View v) {
		finish();
		overridePendingTransition(R.anim.plane_input_activity_close_enter,
				R.anim.plane_input_activity_close_exit);
	}

}
