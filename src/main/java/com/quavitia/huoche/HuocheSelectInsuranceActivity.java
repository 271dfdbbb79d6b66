/*
 * Shows a two-option insurance picker and hands the choice back to the calling activity. onCreate
 * reads a HuocheInsurance parcel from the intent, or makes a new one, and findView labels and
 * wires the two buttons. refreshCheck then highlights the row that matches the stored value. A
 * click writes 0 or 1 into that same object through resultBack, returns it under HUOCHE_INSURANCE
 * with RESULT_OK, and closes with the custom exit animation.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.apps.Tools;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.bean.HuocheInsurance;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HuocheSelectInsuranceActivity extends KxUMActivity implements View.OnClickListener{
	
	/**
	 * Extra key used both to receive the current choice and to return the new one.
	 */
	public static final String HUOCHE_INSURANCE = "huoche_insurance";
	private ImageView mTwoImageView,mZeroImageView;
	private HuocheInsurance insurance;
	private RelativeLayout mZeroLayout,mTwoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_select_insurance);
		// Registers this activity in the shared list from Tools.getListActivity; the step is
		// skipped when that list is null.
		List<Activity> listactivity = Tools.getListActivity();
		if(listactivity != null){
			listactivity.add(this);
		}
		// Falls back to a new HuocheInsurance when no extra was passed, so findView and
		// refreshCheck never get a null object.
		insurance = (HuocheInsurance) getIntent().getParcelableExtra(HUOCHE_INSURANCE);
		if(insurance == null){
			insurance = new HuocheInsurance();
		}
		findView();
	}

	private void findView(){
		Button mTwoButton = (Button) findViewById(R.id.insurance_two);
		final Button mZeroButton = (Button) findViewById(R.id.insurance_zero);
		// Button labels come from INSURANCE_MAP, looked up by the NO_INSURANCE and HAS_INSURANCE
		// keys.
		mZeroButton.setText(insurance.INSURANCE_MAP.get(insurance.NO_INSURANCE));
		mTwoButton.setText(insurance.INSURANCE_MAP.get(insurance.HAS_INSURANCE));
		
		mTwoButton.setOnClickListener(this);
		mZeroButton.setOnClickListener(this);
		mTwoImageView = (ImageView) findViewById(R.id.insurance_two_check);
		mZeroImageView = (ImageView) findViewById(R.id.insurance_zero_check);
		mZeroLayout = (RelativeLayout) findViewById(R.id.insurance_zero_layout);
		mTwoLayout = (RelativeLayout) findViewById(R.id.insurance_two_layout);
		// Runs after every view is found, because refreshCheck touches all four check and layout
		// fields.
		refreshCheck(insurance);
	}
	
	private void refreshCheck(HuocheInsurance insurance){
		if(insurance != null){
			// Value 0 highlights the two row and 1 highlights the zero row, matching the values
			// onClick passes to resultBack; any other value leaves both rows unstyled.
			switch (insurance.getInsurance()) {
			case 0:
				refreshImageView();
				mTwoImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
				mTwoLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
				break;
			case 1:
				refreshImageView();
				mZeroImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
				mZeroLayout.setBackgroundColor(getResources().getColor(R.color.huoche_sele_color));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insurance_two:
			refreshImageView();
			mTwoImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			resultBack(0);
			break;
		case R.id.insurance_zero:
			refreshImageView();
			mZeroImageView.setBackgroundResource(R.drawable.plane_btn_check_on);
			resultBack(1);
			// The analytics event is logged only for the zero option.
			MobclickAgent.onEvent(this, "orderinput_insurance_select");
			break;
		default:
			break;
		}
	}
	
	/**
	 *  点击事件，也就是选中之后，界面消除，返回一个结果码
	 * @param value：返回的选择
	 */
	private void resultBack(int value){
		if(insurance == null){
			insurance = new HuocheInsurance();
		}
		insurance.setInsurance(value);
		Intent intent = new Intent();
		intent.putExtra(HUOCHE_INSURANCE, insurance);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Resets both check images and both row backgrounds so that exactly one row can be turned on
	 * afterwards.
	 */
	private void refreshImageView(){
		mTwoImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		mZeroImageView.setBackgroundResource(R.drawable.plane_btn_check_off);
		mZeroLayout.setBackgroundColor(getResources().getColor(R.color.base_background));
		mTwoLayout.setBackgroundColor(getResources().getColor(R.color.base_background));
	}
	

	/**
	 * 关闭界面
	 * @param view
	 */
	public void close(View view){
		finish();
	}
	
	/**
	 * Both exit paths here, resultBack and close, end in this override, so each of them plays the
	 * close animation.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
	}
}
