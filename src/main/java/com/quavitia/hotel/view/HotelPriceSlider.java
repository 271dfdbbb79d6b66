/*
 * Draws a two-thumb range slider over a row of equal-width price segments, with a matching row of
 * price labels beneath it. setPrices builds both table rows with one stretched column per entry
 * and tells the inner Slider how many entries there are. The Slider turns that count and its
 * measured size into pixel geometry, and setStartEnd places the thumbs by entry index. Dragging
 * moves a thumb in pixels; on release the position is snapped back to whole indices, laid out
 * again and reported through the PriceSliderListener.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.scliang.travel.R;

/**
 * 滑块自定义，显示控制页控制条
 * 根据控件高度自适应绘制
 */
public class HotelPriceSlider extends RelativeLayout {

	private Slider slider; // 两个质点之间滑动和显示的布局
	private LinearLayout content;
	private RelativeLayout sliderbg;
	private PriceSliderListener priceSliderListener; // 价格滑块变化监听

	private TableLayout bgroot;
	private TableLayout labelroot;
	/**
	 * Height of the bar area in pixels (50dp), shared by the bar container and every background
	 * segment so they line up with the Slider drawn on top.
	 */
	private int sliderHeight = 0;

	public HotelPriceSlider(Context context) {
		super(context);
		init();
	}

	public HotelPriceSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HotelPriceSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// 价格滑块变化监听设置
	public void setPriceSliderListener(PriceSliderListener onPriceSliderMoved) {
		this.priceSliderListener = onPriceSliderMoved;
	}

	/**
	 * 初始化
	 */
	private void init() {
		setClickable(true);
		setBackgroundColor(0xFFF1F1F1);
		Context context = getContext();
		sliderHeight = Tools.dp2px(context, 50);

		// Vertically centred column: the 50dp bar area first, then the 20dp label row 6dp below
		// it.
		content = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		content.setLayoutParams(lp);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, sliderHeight);
		sliderbg = new RelativeLayout(context);
		sliderbg.setLayoutParams(llp);
		content.addView(sliderbg);

		labelroot = new TableLayout(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Tools.dp2px(context, 20));
		llp.topMargin = Tools.dp2px(context, 6);
		labelroot.setLayoutParams(llp);
		labelroot.setStretchAllColumns(true);
		content.addView(labelroot);

		bgroot = new TableLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bgroot.setLayoutParams(lp);
		bgroot.setStretchAllColumns(true);
		sliderbg.addView(bgroot);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slider = new Slider(context);
		slider.setLayoutParams(lp);
		// Added after bgroot, so the Slider is drawn over the segment backgrounds and is offered
		// touches before them.
		sliderbg.addView(slider);

	}

	/**
	 * 设置显示的信息
	 * 
	 * @param info
	 *            显示的字符串列表
	 */
	public void setPrices(String[] info) {
		Context context = getContext();
		// Passing the count first lets the Slider recompute itemWidth from its current width; with
		// an empty array the Slider keeps its old geometry, because update ignores a count of
		// zero.
		slider.update(info.length);

		bgroot.removeAllViews();
		TableLayout.LayoutParams tlp = null;
		TableRow.LayoutParams trlp = null;
		TableRow row = new TableRow(context);
		tlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		row.setLayoutParams(tlp);
		bgroot.addView(row);
		for (int i = 0; i < info.length; i++) {
			ImageView bg = new ImageView(context);
			// Width 1 with stretchAllColumns gives every segment the same share of the row, so
			// segment i lines up with the Slider's i-th item of width itemWidth.
			trlp = new TableRow.LayoutParams(1, sliderHeight);
			bg.setLayoutParams(trlp);
			// The first and last entries get end-cap backgrounds and every other entry gets the
			// middle one; a single entry gets only the start cap.
			if (i == 0) {
				bg.setBackgroundResource(R.drawable.slider_bar_bg_s);
			} else if (i == info.length - 1) {
				bg.setBackgroundResource(R.drawable.slider_bar_bg_e);
			} else {
				bg.setBackgroundResource(R.drawable.slider_bar_bg_m);
			}
			row.addView(bg);
		}

		labelroot.removeAllViews();
		row = new TableRow(context);
		tlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		row.setLayoutParams(tlp);
		labelroot.addView(row);
		for (String item : info) {
			KxPriceView label = new KxPriceView(context);
			trlp = new TableRow.LayoutParams(1, LayoutParams.MATCH_PARENT);
			label.setLayoutParams(trlp);
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setPrice(item);
			// Compared by text, so every entry whose string equals the last one hides its icon,
			// not only the final label. An empty array never reaches this line because the loop
			// does not run; a null array fails earlier at info.length.
			label.showIcon(!item.equals(info[info.length - 1]));
			label.setColor(0xFF333333);
			label.setTextBold(false);
			label.setPriceSize(17);
			row.addView(label);
		}
	}

	/**
	 * 设置起始和结束位置
	 * 
	 * @param start
	 *            起始位置
	 * @param end
	 *            结束位置
	 */
	public void setStartEnd(int start, int end) {
		// Indices are stored as given, with no range check; before setPrices has set a count they
		// only take effect at the next update.
		slider.setStartEnd(start, end);
	}

	private class Slider extends ImageView {

		/**
		 * Mask band height in raw pixels, used without the dp conversion applied to the other
		 * sizes.
		 */
		private final int sliderMaskHeight = 31;

		private Paint pointBgPaint = null; // 滑动质点背景灰色，默认正常状态
		private Paint pointCnPaint = null; // 滑动质点中间白色圆
		private Paint pointMiPaint = null; // 滑动质点中心圆点
		private Paint maskPaint = null; // 两质点之间半透明覆盖层的画笔

		private float width = 0;
		private float height = 0;
		private float itemWidth = 0;
		private int start = 0;
		private int end = 0;
		/**
		 * Number of price entries; it is 0 until setPrices runs, and while it is 0 update leaves
		 * all geometry unchanged.
		 */
		private int itemcount = 0;

		private float pointR = 0; // 质点半径，由项宽计算得来
		private float pointC = 0; // 质点半径，由项宽计算得来
		private float pointM = 0; // 质点半径，由项宽计算得来
		private float pointY = 0; // 质点中心y坐标
		private float startX = 0; // 质点1中心x左边
		private float endX = 0; // 质点2中心x左边
		private float startInitX = 0; // 质点1初始X位置
		private float endInitX = 0; // 质点2初始X位置
		private float maskTop = 0; // 覆盖层y坐标，上
		private float maskBottom = 0;// 覆盖层y坐标，下

		private int movebar = 0;// 当前移动的质点，1或者2，默认0
		private float downX = 0; // 记录Down时的x坐标
		private float downY = 0; // 记录Down时的y坐标

		public Slider(Context context) {
			super(context);

			pointBgPaint = new Paint();
			pointBgPaint.setAntiAlias(true);
			pointBgPaint.setColor(0xFFB5B5B5);

			pointCnPaint = new Paint();
			pointCnPaint.setAntiAlias(true);
			pointCnPaint.setColor(0xFFFFFFFF);

			pointMiPaint = new Paint();
			pointMiPaint.setAntiAlias(true);
			pointMiPaint.setColor(0xFF6D3276);

			maskPaint = new Paint();
			maskPaint.setAntiAlias(true);
			maskPaint.setColor(0xAA6D3276);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Sizes are read straight from the specs whatever the mode, and update then rescales
			// the thumbs, so a change in width keeps the same indices.
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);
			update(itemcount);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// 绘制
			// 绘制两质点之间的覆盖层
			canvas.drawRect(startX, maskTop, endX, maskBottom, maskPaint);

			// 绘制质点1
			canvas.drawCircle(startX, pointY, pointR, pointBgPaint);
			canvas.drawCircle(startX, pointY, pointC, pointCnPaint);
			canvas.drawCircle(startX, pointY, pointM, pointMiPaint);

			// 绘制质点2
			canvas.drawCircle(endX, pointY, pointR, pointBgPaint);
			canvas.drawCircle(endX, pointY, pointC, pointCnPaint);
			canvas.drawCircle(endX, pointY, pointM, pointMiPaint);
		}

		/**
		 * 设置质点位置
		 * 
		 * @param start
		 *            质点1序号
		 * @param end
		 *            质点2序号
		 */
		public void setStartEnd(int start, int end) {
			this.start = start;
			this.end = end;
			update(itemcount);
		}

		/**
		 * 更新布局
		 * 
		 * @param itemcount
		 */
		public void update(int itemcount) {
			// Example: width 600 and 6 items give itemWidth 100, pointR ≈ 30.03, pointC ≈ 28.03
			// and pointM ≈ 15.03; start 1 and end 4 put the thumb centres at 150 and 450, with
			// drag limits at 50 and 550.
			this.itemcount = itemcount;
			if (this.itemcount > 0) {
				itemWidth = width / this.itemcount;
				pointR = itemWidth / 3.33f;
				pointC = pointR - 2;
				pointM = pointR - 15;
				pointY = height / 2;
				startX = start * itemWidth + itemWidth / 2f;
				endX = end * itemWidth + itemWidth / 2f;
				// Centres the mask band vertically in the view, so it runs through the thumb
				// centres at pointY.
				maskTop = (height - sliderMaskHeight) / 2;
				maskBottom = maskTop + sliderMaskHeight;
				startInitX = itemWidth / 2f;
				endInitX = this.itemcount * itemWidth - itemWidth / 2f;
				postInvalidate();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result = true;
			switch (event.getAction()) {
			// 按下和滑动自行处理，其余事件交给父类
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// 判断选中质点1，还是质点2
				double leng1 = Math.sqrt(Math.pow(downX - startX, 2)
						+ Math.pow(downY - pointY, 2));
				// Thumb 1 is tested first, so where the two circles overlap, a touch picks the
				// start thumb. A press outside both still returns true, so the later MOVE and UP
				// events keep arriving here.
				if (leng1 < pointR) {
					movebar = 1;
				} else {
					double leng2 = Math.sqrt(Math.pow(downX - endX, 2)
							+ Math.pow(downY - pointY, 2));
					if (leng2 < pointR) {
						movebar = 2;
					} else {
						movebar = 0;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				if (movebar == 1) {
					// Moves by the change since the last event, then clamps between the first item
					// centre and one item left of the other thumb, so the two thumbs never share
					// an item.
					startX += (x - downX);
					if (startX < startInitX) {
						startX = startInitX;
					}
					if (startX > endX - itemWidth) {
						startX = endX - itemWidth;
					}
				} else if (movebar == 2) {
					endX += (x - downX);
					if (endX > endInitX) {
						endX = endInitX;
					}
					if (endX < startX + itemWidth) {
						endX = startX + itemWidth;
					}
				}
				// Resets the reference point so the next MOVE adds only its own delta.
				downX = x;
				// 重绘
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				movebar = 0;

				// 设置修改过的值
				int kssj = Math.round((startX - itemWidth / 2f) / itemWidth);
				int jssj = Math.round((endX + itemWidth / 2f) / itemWidth) - 1;
				setStartEnd(kssj, jssj);
				if (priceSliderListener != null) {
					priceSliderListener.onPriceSliderMoved(start, end);
				}
				// 继续交给父类处理
			default:
				// Reached by fall-through from the release cases as well, so the ImageView's own
				// handling still runs and its result is returned.
				result = super.onTouchEvent(event);
				break;
			}
			return result;
		}

	}

	/**
	 * Receives the snapped start and end indices after each release.
	 */
	public interface PriceSliderListener {
		public void onPriceSliderMoved(int start, int end);
	}

}
