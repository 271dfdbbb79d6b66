/*
 * ImageView that spins its image around its center as a loading indicator. At construction it
 * decodes a default image from the asset progress_bar.png. The image setters and setDuration each
 * stop the rotation. start builds an endlessly repeating RotateAnimation from the current duration
 * only when none exists. stop clears it, so the next start picks up new settings.
 */
package com.quavitia.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SclProgressBar extends ImageView {
	protected ImageView mImageView;
	protected RotateAnimation mRotateAnimation = null;
	/**
	 * Time in milliseconds for one full turn; it takes effect only at the next start.
	 */
	protected long mDuration = 1000L;

	public SclProgressBar(Context context) {
		super(context);

		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}
	
	/**
	 * 初始化转动图片
	 * @param context Context
	 */
	private void setInitImage(Context context){
		// If the asset is missing or cannot be decoded, the error is logged and the view keeps no
		// image. The stream is closed after decoding.
		InputStream is = null;
		AssetManager am = context.getAssets();
		if (am != null) {
			try {
				is = am.open("progress_bar.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public SclProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}

	public SclProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}

	/**
	 * 设置旋转效果
	 * 
	 * @param rotateid
	 *            Resources
	 */
	public void setRotateResourcesId(int rotateid) {
		// Stops any running rotation; the caller must call start again to spin the new image.
		setImageResource(rotateid);
		stop();
	}

	/**
	 * 设置旋转效果
	 * 
	 * @param rotate
	 *            Drawable
	 */
	public void setRotateDrawable(Drawable rotate) {
		setImageDrawable(rotate);
		stop();
	}

	/**
	 * 设置旋转效果
	 * 
	 * @param rotate
	 *            Bitmap
	 */
	public void setRotateBitmap(Bitmap rotate) {
		setImageBitmap(rotate);
		stop();
	}

	public void setDuration(long duration) {
		mDuration = duration;
		stop();
	}

	/**
	 * 开始加载
	 */
	public void start() {
		// The null check stops repeated start calls from restarting the rotation; call stop first
		// to apply a new duration.
		if (mRotateAnimation == null) {
			mRotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Each turn slows toward its end and then repeats from 0 degrees.
			mRotateAnimation.setInterpolator(new DecelerateInterpolator());
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setDuration(mDuration);
			// Timing begins at the first frame drawn rather than when start is called.
			mRotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);

			startAnimation(mRotateAnimation);
		}
	}

	/**
	 * 停止加载
	 */
	public void stop() {
		// Setting the field back to null is what lets the next start build a fresh animation.
		if (mRotateAnimation != null) {
			clearAnimation();
			mRotateAnimation = null;
		}
	}
}
