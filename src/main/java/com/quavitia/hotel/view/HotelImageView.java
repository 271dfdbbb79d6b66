/*
 * Displays a hotel's picture as this layout's background, with a placeholder mask image covering
 * it until a bitmap is available. setHotel asks the KxActModel to load the image and, when the
 * image file is missing, to download it; completion arrives as broadcasts picked up by
 * ImagesReceiver, which is registered only while the view is attached. A finished download starts
 * a load, and a finished load calls setImage, which shows the bitmap and hides the mask.
 * Broadcasts are matched against the current hotel's flags, so those for other hotels are ignored.
 */
package com.quavitia.hotel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.core.KxActModel;
import com.quavitia.core.download.DownloadBeanImpl;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.scliang.travel.R;

import java.lang.ref.SoftReference;

public class HotelImageView extends RelativeLayout {

	private Hotel hotel;
	/**
	 * Held softly, so the bitmap can be reclaimed under memory pressure; setImage treats a cleared
	 * reference the same as no image.
	 */
	private SoftReference<Bitmap> image;
	private KxActModel model;

	private ImageView mask;
	private ImagesReceiver imagesReceiver = null;
	private Animation maskAnim;
	/**
	 * Set and cleared by the animation listener on maskAnim; setImage leaves the mask alone while
	 * it is true.
	 */
	private boolean isMaskAniming;

	public HotelImageView(Context context) {
		super(context);
		init(context);
	}

	public HotelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotelImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mask = new ImageView(context);
		mask.setLayoutParams(lp);
		mask.setBackgroundResource(R.drawable.no_image_icon);
		addView(mask);
		mask.setVisibility(VISIBLE);
		maskAnim = new AlphaAnimation(1, 0);
		maskAnim.setDuration(200);
		maskAnim.setInterpolator(new LinearInterpolator());
		maskAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMaskAniming = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isMaskAniming = false;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The null check keeps repeated attaches from registering a second receiver; detaching
		// clears the field so the next attach registers afresh.
		if (imagesReceiver == null) {
			imagesReceiver = new ImagesReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH");
			filter.addAction("com.quavitia.scliang.BROADCAST_IMAGE_LOADED_FINISH");

			getContext().registerReceiver(imagesReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(imagesReceiver);
		imagesReceiver = null;
	}

	public void setHotel(KxActModel model, Hotel hotel) {
		this.model = model;
		this.hotel = hotel;

		if (this.model != null && this.hotel != null) {
			// With no bitmap yet, the current reference is passed on so the mask stays up, then a
			// load starts; a download is added only when no image file exists.
			if (this.hotel.getImage() == null) {
				setImage(this.hotel.getImageSoftReference());
				this.model.startLoadImage(this.hotel);
				if (!this.hotel.imageFileExists()) {
					this.model.startDownload(this.hotel);
				}
			} else {
				setImage(this.hotel.getImageSoftReference());
			}
		}
	}

	public void setImage(SoftReference<Bitmap> image) {
		this.image = image;
		if (this.image == null || this.image.get() == null) {
			mask.setVisibility(VISIBLE);
		} else {
			setBackgroundDrawable(new BitmapDrawable(this.image.get()));
			// The mask is hidden only when it is visible and no fade is running.
			if (!isMaskAniming && mask.getVisibility() == VISIBLE) {
				mask.setVisibility(INVISIBLE);
			}
		}
	}

	private class ImagesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (hotel == null)
				return;

			String action = intent.getAction();
			if ("com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH".equals(action)) {
				DownloadBeanImpl bean = intent
						.getParcelableExtra("com.quavitia.core.download.KxDownloadService.DownloadBean");
				// The download broadcast is shared by all downloads, so only one whose flag
				// matches this hotel triggers a load.
				if (bean != null && hotel.downloadFlag().equals(bean.mFlag)) {
					if (model != null) {
						model.startLoadImage(hotel);
					}
				}
			} else if ("com.quavitia.scliang.BROADCAST_IMAGE_LOADED_FINISH"
					.equals(action)) {
				String flag = intent
						.getStringExtra("load_flag");
				// A matching load flag means this hotel's bitmap is now ready to show.
				if (hotel.imageLoadFlag().equals(flag)) {
					setImage(hotel.getImageSoftReference());
				}
			}
		}

	}

}
