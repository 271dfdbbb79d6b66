/*
 * Horizontal strip holding one pager whose banner pages rotate automatically. updateBanners copies
 * the list and, when open, rebuilds the adapter's Button pages. A banner with a loaded image
 * becomes a clickable image page that forwards to the listener; the others get a placeholder
 * background and no click. While the view is attached, a Timer advances currentIndex every 5
 * seconds and posts the page change to the pager. Scroll state 1 stops the timer and state 0
 * restarts it, while onPageSelected keeps currentIndex in step with the shown page.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.core.ScliangViewPager;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.scliang.travel.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneBannersView extends LinearLayout implements ScliangViewPager.OnPageChangeListener {

	public interface OnBannerItemClickListener {
		public void onBannerClicked(PlaneBanner item);
	}

	/**
	 * Non-null only while rotation is scheduled; start and stop use null as the flag.
	 */
	private Timer autoTimer;
	private Context context;
	private ScliangViewPager pager;
	private ContentPagerAdapter contentPagerAdapter;

	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();
	/**
	 * Written by onPageSelected on the UI thread and by the timer's background thread.
	 */
	private int currentIndex = 0;

	private OnBannerItemClickListener onBannerItemClickListener;

	public PlaneBannersView(Context context) {
		super(context);
		init(context);
	}

	public PlaneBannersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener l) {
		onBannerItemClickListener = l;
	}

	private void init(Context context) {
		this.context = context;

		setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pager = new ScliangViewPager(this.context);
		pager.setLayoutParams(p0);
		pager.setId(0x00086902);
		pager.setOnPageChangeListener(this);
		addView(pager);

		contentPagerAdapter = new ContentPagerAdapter();
		pager.setAdapter(contentPagerAdapter);
	}

	/**
	 * banners must be non-null; its items are copied into this view's own list. Re-setting the
	 * adapter after setItems makes the pager rebuild its pages. When closed, the view is hidden
	 * and the old pages stay in the adapter.
	 */
	public void updateBanners(boolean open, ArrayList<PlaneBanner> banners) {
		this.banners.clear();
		this.banners.addAll(banners);
		if (open) {
			setVisibility(View.VISIBLE);
			contentPagerAdapter.setItems(this.banners);
			pager.setAdapter(contentPagerAdapter);
		} else {
			setVisibility(View.GONE);
		}
	}

	private class ContentPagerAdapter extends PagerAdapter {

		private ArrayList<View> pages = new ArrayList<View>();

		public ContentPagerAdapter() {

		}

		public void setItems(ArrayList<PlaneBanner> items) {
			pages.clear();
			if (items != null) {
				for (PlaneBanner banner : items) {
					Button view = new Button(context);
					view.setTag(banner);
					banner.setImageUrl(banner.getImageUrl());
					SoftReference<Bitmap> bitmap = banner.getImage();
					// A banner counts as loaded only if the soft reference exists and its bitmap
					// has not been cleared.
					if ((bitmap != null) && (bitmap.get() != null)) {
						view.setText("");
						view.setBackgroundDrawable(new BitmapDrawable(bitmap.get()));
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The banner is read back from the tag, so every page shares one
								// listener shape.
								PlaneBanner item = (PlaneBanner) v.getTag();
								if (onBannerItemClickListener != null) {
									onBannerItemClickListener.onBannerClicked(item);
								}
							}
						});
					} else {
						view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						view.setTextColor(0xff999999);
						view.setBackgroundResource(R.drawable.expander);
						view.setOnClickListener(null);
					}
					pages.add(view);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built up front in setItems, so instantiation only attaches the prebuilt
			// view. That view is also the key object, which isViewFromObject compares by identity.
			View page = pages.get(position);
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	};

	private void startAutoTimer() {
		if (autoTimer == null) {
			autoTimer = new Timer();
			// The first tick comes after 5 s, then every 5 s on the Timer thread. The index wraps
			// to 0 past the last page; with 3 pages it goes 0→1→2→0.
			autoTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (contentPagerAdapter.getCount() > 0) {
						currentIndex++;
						if ((currentIndex >= contentPagerAdapter.getCount()) || (currentIndex < 0)) {
							currentIndex = 0;
						}
						// The page change is posted so that setCurrentItem runs on the pager's UI
						// thread rather than the timer thread.
						pager.post(new Runnable() {
							@Override
							public void run() {
								pager.setCurrentItem(currentIndex, true);
							}
						});

					}
				}
			}, 5000, 5000);
		}
	}

	private void stopAutoTimer() {
		if (autoTimer != null) {
			autoTimer.cancel();
		}
		// Nulled even when no timer existed, so the next startAutoTimer schedules a new Timer; a
		// cancelled Timer cannot schedule again.
		autoTimer = null;
	}

	/**
	 * Rotation runs only while the view is attached, so detaching ends the timer thread.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoTimer();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any other state leaves the timer as it is.
		if (state == 1) {
			stopAutoTimer();
		} else if (state == 0) {
			startAutoTimer();
		}
	}

}
