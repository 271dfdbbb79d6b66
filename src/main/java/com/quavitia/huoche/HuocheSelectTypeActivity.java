/*
 * Lets the user pick one of four card types for a HuochePassenger and returns the updated
 * passenger. The passenger arrives under the "huoche_passenger" extra, and a new one is created if
 * it is absent. findView binds four button, check-image and row triples, and refreshCheckImagview
 * marks the row whose code matches the stored card type. A click restyles the rows and stores the
 * chosen code. setResultReturn then sends the passenger back under SELECT_TYPE with RESULT_OK and
 * finishes with the close animation.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

public class HuocheSelectTypeActivity extends KxUMActivity implements View.OnClickListener{
	
	private Button mIdButton,mGaButton,mTwButton,mPassButton;
	private ImageView mIdImageView,mGaImageView,
	mTwImageView,mPassImageView;
	private HuochePassenger mPassenger;
	private RelativeLayout mIdLayout,mGAlayout,mTWlayout,mPassLayout;
	/**
	 * Result key only; the incoming passenger is read under a different literal key, so callers
	 * put the extra under one name and read the result under another.
	 */
	public static final String SELECT_TYPE = "select_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_select_type);
		mPassenger = (HuochePassenger) getIntent().getParcelableExtra("huoche_passenger");
		if(mPassenger == null){
			// A default passenger keeps the later getCardType call from hitting null.
			mPassenger = new HuochePassenger();
		}
		findView();
	}
	
	private void findView(){
		mIdButton = (Button) findViewById(R.id.card_type_id);
		mIdImageView = (ImageView) findViewById(R.id.card_type_id_check);
		mGaButton = (Button) findViewById(R.id.card_type_ga);
		mGaImageView = (ImageView) findViewById(R.id.card_type_ga_check);
		mTwButton = (Button) findViewById(R.id.card_type_tw);
		mTwImageView = (ImageView) findViewById(R.id.card_type_tw_check);
		mPassButton = (Button) findViewById(R.id.card_type_passport);
		mPassImageView = (ImageView) findViewById(R.id.card_type_passport_check);
		mIdLayout = (RelativeLayout) findViewById(R.id.card_type_id_layout);
		mGAlayout = (RelativeLayout) findViewById(R.id.card_type_ga_layout);
		mTWlayout = (RelativeLayout) findViewById(R.id.card_type_tw_layout);
		mPassLayout = (RelativeLayout) findViewById(R.id.card_type_passport_layout);
		
		mIdButton.setOnClickListener(this);
		mGaButton.setOnClickListener(this);
		mTwButton.setOnClickListener(this);
		mPassButton.setOnClickListener(this);
		
		// Called last because it needs every image and layout field to be bound already.
		refreshCheckImagview();
	}
	
	private void refreshCheckImagview(){
		// Codes 1, 3, 4 and 5 map to the id, ga, tw and passport rows, the same codes onClick
		// stores. Any other value leaves every row unmarked, for example a type that was never
		// set.
		switch (mPassenger.getCardType()) {
		case 1:
			setCheckBackground();
			mIdImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mIdLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			break;
		case 3:
			setCheckBackground();
			mGaImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mGAlayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			break;
		case 4:
			setCheckBackground();
			mTwImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mTWlayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			break;
		case 5:
			setCheckBackground();
			mPassImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mPassLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch clears all rows, marks the clicked one, then returns its code. Because
		// setResultReturn finishes the activity, the new marking is only briefly visible.
		switch (v.getId()) {
		case R.id.card_type_id:
			setCheckBackground();
			mIdImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mIdLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			setResultReturn(1);
			break;
		case R.id.card_type_ga:
			setCheckBackground();
			mGaImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mGAlayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			setResultReturn(3);
			break;
		case R.id.card_type_tw:
			setCheckBackground();
			mTwImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mTWlayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			setResultReturn(4);
			break;
		case R.id.card_type_passport:
			setCheckBackground();
			mPassImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			mPassLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
			setResultReturn(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选中之后，消除界面，并且返回数据。
	 */
	private void setResultReturn(int cardType){
		// Changes the passenger object received in onCreate, so any other fields it carried come
		// back unchanged.
		mPassenger.setCardType(cardType);
		Intent intent = new Intent();
		intent.putExtra(SELECT_TYPE, mPassenger);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Clears all four rows at once; callers run this before turning one row on so that two rows
	 * are never marked together.
	 */
	private void setCheckBackground(){
		mIdImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		mGaImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		mTwImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		mPassImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		
		mIdLayout.setBackgroundColor(getResources().getColor(R.color.base_background));
		mGAlayout.setBackgroundColor(getResources().getColor(R.color.base_background));
		mTWlayout.setBackgroundColor(getResources().getColor(R.color.base_background));
		mPassLayout.setBackgroundColor(getResources().getColor(R.color.base_background));
	}
	
	public void close(View view){
		finish();
	}

	/**
	 * Shared by setResultReturn and close, so both exits use the same closing animation.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
	}	
}
