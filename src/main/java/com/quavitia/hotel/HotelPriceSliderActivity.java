/*
 * Shows a bottom-sheet price-range picker that slides up over a tappable backdrop and records the
 * chosen range only when the user confirms. The start and end indexes come from the launching
 * Intent, are pushed into the slider, and are then kept current by the slider's move callback.
 * Confirming writes them to the screen model, cancelling does not, and every exit path runs the
 * slide-out animation first. The real finish happens only when that animation ends.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavitia.core.KxActModel;
import com.quavitia.hotel.view.HotelPriceSlider;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelPriceSliderActModel;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class HotelPriceSliderActivity extends KxUMActivity implements HotelPriceSlider.PriceSliderListener {
	/**
	 * Intent extra key for an int array holding the start and end indexes into the price list.
	 */
	public static final String StartEndIndex = "PriceSliderActivity.StartEndIndex";
	
	private final int animDuration = 300;
	/**
	 * Both indexes stay 0 when the extra is missing or has fewer than two entries.
	 */
	private int start = 0;
	private int end = 0;
	private HotelPriceSlider priceSlider;
	/**
	 * Full-screen button behind the sheet; tapping it dismisses the picker through finish(), so
	 * the exit animation still plays.
	 */
	private Button root;
	private RelativeLayout bottom;
	
	@Override
	protected KxActModel onCreateActModel() {
		HotelPriceSliderActModel model = new HotelPriceSliderActModel(app);
		return model;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.view_hotel_price_slider);
		this.root = (Button)this.findViewById(R.id.root);
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelPriceSliderActivity.this.finish();
			}
		});
		this.bottom = (RelativeLayout)this.findViewById(R.id.bottom);
		// Stays hidden until show() has slid it in, so it never flashes at its final position
		// first.
		this.bottom.setVisibility(View.INVISIBLE);
		this.priceSlider = (HotelPriceSlider)this.findViewById(R.id.price_slider);
		this.priceSlider.setPriceSliderListener(this);
		
		String[] prices = this.getResources().getStringArray(R.array.price_select_items);
		int[] se = this.getIntent().getIntArrayExtra(HotelPriceSliderActivity.StartEndIndex);
		if (se != null && se.length >= 2) {
			this.start = se[0];
			this.end = se[1];
		}
		// Without prices the slider gets neither its items nor the initial range.
		if (prices != null) {
			this.priceSlider.setPrices(prices);
			this.priceSlider.setStartEnd(this.start, this.end);
		}
		super.onCreate(savedInstanceState);
		this.show();
	}
	
	private void show() {
		// Hides the backdrop while the sheet is moving; it fades back in after the slide ends.
		this.root.setVisibility(View.INVISIBLE);
		final AlphaAnimation aanim = new AlphaAnimation(0, 1);
		aanim.setDuration(this.animDuration);
		aanim.setInterpolator(new LinearInterpolator());
		aanim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				HotelPriceSliderActivity.this.root.setVisibility(View.VISIBLE);
			}
		});
		
		// Moves the sheet from one full own height below its place (Y delta 1.0) up to its resting
		// position.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(this.animDuration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				HotelPriceSliderActivity.this.bottom.setVisibility(View.VISIBLE);
				HotelPriceSliderActivity.this.root.startAnimation(aanim);
			}
		});
		this.bottom.startAnimation(anim);
	}
	
	private void hide() {
		this.root.setVisibility(View.INVISIBLE);
		// Reverse of show(): moves the sheet from its place down by its own height.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(this.animDuration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				HotelPriceSliderActivity.this.bottom.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishes the activity only after the slide-out ends; calling finish() here would
				// restart hide().
				HotelPriceSliderActivity.this.superFinish();
			}
		});
		this.bottom.startAnimation(anim);
	}

	/**
	 * Takes a View so it can serve as a click handler; leaves the model unchanged.
	 */
	public void cancel(View v) {
		this.hide();
		MobclickAgent.onEvent(this, "HOME-PRICE-CANCEL");
	}
	
	public void ok(View v) {
		// An empty range is not saved: with equal indexes, for example 0 and 0, the model keeps
		// its previous value.
		if (this.start != this.end) {
			HotelPriceSliderActModel model = (HotelPriceSliderActModel)this.getActModel();
			model.setStartEndIndex(new int[]{this.start, this.end});
		}
		this.hide();
		MobclickAgent.onEvent(this, "HOME-PRICE-ENTER");
	}
	@Override
	public void onPriceSliderMoved(int start, int end) {
		this.start = start;
		this.end = end;
	}
	private void superFinish() {
		super.finish();
	}
	@Override
	public void finish() {
		this.hide();
	}
}
