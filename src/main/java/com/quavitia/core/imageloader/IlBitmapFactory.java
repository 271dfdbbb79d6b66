/*
 * Decodes bitmaps with IlBitmapOptions, which extends BitmapFactory options with a fixed size and
 * a corner radius. decodeFile first reads only the bounds to choose a power-of-two inSampleSize,
 * then decodes the image. Both entry points pass the result to decorate, which scales it to
 * exactly the fixed width and height and then clips rounded corners.
 */
package com.quavitia.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按IlBitmapOptions解码图片：fixitySize/fitView时缩到给定的宽高，toRoundCorner时切圆角
 */
public class IlBitmapFactory {

	public static Bitmap decodeFile(String pathName, IlBitmapOptions opts) {
		if (opts != null && opts.fixedWidth > 0 && opts.fixedheight > 0) {
			// 先只读宽高，算出缩小的倍数
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, bounds);
			// inSampleSize is written into opts itself, so the caller's object still holds it
			// after the call.
			opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, opts);
		}
		return decorate(BitmapFactory.decodeFile(pathName, opts), opts);
	}

	/**
	 * 解码后关闭输入流
	 */
	public static Bitmap decodeStream(InputStream is, Rect outPadding, IlBitmapOptions opts) {
		try {
			return decorate(BitmapFactory.decodeStream(is, outPadding, opts), opts);
		} finally {
			try {
				// The stream is closed in finally, so it is closed even when decoding throws.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int sampleSize(int w, int h, IlBitmapOptions opts) {
		int size = 1;
		// Doubles the size while both halved sides still reach the target: a 4000x3000 image with
		// a 500x500 target goes to 2, then 4, then stops because 3000/8 = 375 is below 500, and 4
		// is returned.
		while (w / (size * 2) >= opts.fixedWidth && h / (size * 2) >= opts.fixedheight) {
			size *= 2;
		}
		return size;
	}

	private static Bitmap decorate(Bitmap bm, IlBitmapOptions opts) {
		if (bm == null || opts == null) {
			return bm;
		}
		// The image is scaled to the exact fixed width and height, up or down, and the aspect
		// ratio is not kept.
		if (opts.fixedWidth > 0 && opts.fixedheight > 0
				&& (bm.getWidth() != opts.fixedWidth || bm.getHeight() != opts.fixedheight)) {
			bm = Bitmap.createScaledBitmap(bm, opts.fixedWidth, opts.fixedheight, true);
		}
		if (opts.roundPix > 0) {
			Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
			canvas.drawRoundRect(rect, opts.roundPix, opts.roundPix, paint);
			// SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the
			// corners become transparent in the ARGB_8888 output.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, 0, 0, paint);
			bm = out;
		}
		return bm;
	}
}
