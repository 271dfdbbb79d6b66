/*
 * Draws one booking-platform row by hand on top of a Button background: the name on the left, a
 * currency sign and price right-aligned, a discount line under the price, an arrow at the right
 * edge, and divider lines on the left, right and bottom. setOta stores the platform object as the
 * view's tag, copies its name, price and discount strings, and requests a redraw. All positions
 * are fixed dp offsets computed once in init.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.scliang.travel.R;

/**
 * 预订平台列表
 *
 */
public class PlaneOtaView extends Button{
	/**
	 * Placeholder values that are drawn until setOta is called.
	 */
	private String name = "简捷旅游网";
	private String p = "999";
	private String d = "9.9折";
	private Paint namePaint;
	private Paint pPaint;
	private Paint iPaint;
	private Paint dPaint;
	private Paint dividerPaint;
	private Bitmap arraw;
	private int arrawRightMargin;
	private int priceRightMargin;
	
	private int width;
	private int height;
	private int arrawHeight;
	
	private int namex;
	private int namey;
	private int pricesize;
	
	private int py;
	private int dy;
	
	public PlaneOtaView(Context context) {
		super(context);
		
		init(context);
	}
	
	public PlaneOtaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public PlaneOtaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public void setOta(PlaneOta ota){
		// A null ota is ignored, so whatever was shown before stays.
		if(ota != null){
			setTag(ota);
			
			name = ota.mOta;
			p = ota.mPrice;
			d = ota.mDis;
			
			// postInvalidate lets this be called from a non-UI thread.
			postInvalidate();
		}
		
	}
	
	private void init(Context context){
		setBackgroundResource(R.drawable.list_selector);
		
		arraw = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_icon_arrow);
		// Scaled to a fixed 10x13 pixels, not dp, so the arrow looks smaller on denser screens.
		arraw = Bitmap.createScaledBitmap(arraw, 10, 13, true);
		arrawHeight = arraw.getHeight();
		
		namex = Tools.dp2px(context, 5);
		namey = Tools.dp2px(context, 27);
		py = Tools.dp2px(context, 18);
		dy = Tools.dp2px(context, 32);
		priceRightMargin = Tools.dp2px(context, 23);
		arrawRightMargin = Tools.dp2px(context, 17);
		
		namePaint = new Paint();
		namePaint.setAntiAlias(true);
		namePaint.setTextAlign(Align.LEFT);
		namePaint.setTextSize(Tools.dp2px(context, 13));
		namePaint.setColor(0xff666666);
		
		iPaint = new Paint();
		iPaint.setAntiAlias(true);
		iPaint.setTextAlign(Align.RIGHT);
		iPaint.setTextSize(Tools.dp2px(context, 8));
		iPaint.setColor(0xfff37709);
		
		pPaint = new Paint();
		pPaint.setAntiAlias(true);
		pPaint.setTextAlign(Align.RIGHT);
		pPaint.setTextSize(Tools.dp2px(context, 13));
		pPaint.setTypeface(Typeface.DEFAULT_BOLD);
		pPaint.setColor(0xfff37709);
		// Estimated width of one price character, used to place the currency sign to the left of
		// the price.
		pricesize = Tools.dp2px(context, 7.5f);
		
		dPaint = new Paint();
		dPaint.setAntiAlias(true);
		dPaint.setTextAlign(Align.RIGHT);
		dPaint.setTextSize(Tools.dp2px(context, 9));
		dPaint.setColor(0xff888888);
		
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(0xffc2c2c2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		width = getWidth();
		height = getHeight();
		
		canvas.drawText(name, namex, namey, namePaint);
		// The sign's right edge sits p.length() character widths left of the price's right edge.
		// With price "999" and pricesize 15 px, that is 45 px further left.
		canvas.drawText("¥", width - priceRightMargin - p.length() * pricesize, py, iPaint);
		canvas.drawText(p, width - priceRightMargin, py, pPaint);
		canvas.drawText(d, width - priceRightMargin, dy, dPaint);
		
		// Vertically centred; the arrow's left edge starts arrawRightMargin from the right edge.
		canvas.drawBitmap(arraw, width - arrawRightMargin, (height - arrawHeight) / 2, null);
		
		// Only the left, right and bottom edges get a line; no top line is drawn.
		canvas.drawLine(0, 0, 0, height, dividerPaint);
		canvas.drawLine(width, 0, width, height, dividerPaint);
		canvas.drawLine(0, height, width, height, dividerPaint);
	}
}
