/*
 * Acts as one option button in a filter panel, drawing a radio-style or checkbox-style icon at its
 * right edge depending on isSingle and isSelected. Options sharing a groupId coordinate through an
 * app-local broadcast: a click sends the group and this view's per-attach id, and every attached
 * option's ClickReceiver decides its new state from that message. In a single-choice group only
 * the clicked option ends up selected; in a multi-choice group only the clicked option toggles.
 * Selection is mirrored into the bound HotelFilterMoreItemBean and the clicked option is reported
 * to the OnItemClickListener.
 */
package com.quavitia.hotel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.quavitia.core.util.Tools;
import com.quavitia.model.hotel.bean.HotelFilterMoreItemBean;
import com.quavitia.scliang.travel.R;

import java.util.UUID;

public class HotelListFilterMoreItemView extends Button implements View.OnClickListener {

	/**
	 * True gives radio behaviour within the group, false gives independent checkboxes.
	 */
	private boolean isSingle = false;
	/**
	 * Kept here instead of in the View's own selected state, since setSelected does not call
	 * super.
	 */
	private boolean isSelected = false;

	private ClickReceiver clickReceiver;
	private Paint singlePaint;
	private Bitmap singleSelectedImage;
	private Bitmap checkboxImage;
	private Bitmap checkboxSelectedImage;

	/**
	 * Gap in pixels between the icon's right edge and the view's right edge.
	 */
	private int imageRight = 0;

	/**
	 * Regenerated as a random UUID on each attach; identifies this view as the sender in click
	 * broadcasts.
	 */
	private String clickReceiverId = "";

	/**
	 * Options with the same value form one group; views never given a group all share group 0.
	 */
	private int groupId = 0;

	private HotelFilterMoreItemBean itemBean;

	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		public void onItemClicked(HotelListFilterMoreItemView view);
	}

	public HotelListFilterMoreItemView(Context context) {
		super(context);

		init(context);
	}

	public HotelListFilterMoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public HotelListFilterMoreItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public Bitmap getSingleSelectedImage() {
		return singleSelectedImage;
	}

	public void setSingleSelectedImage(Bitmap singleSelectedImage) {
		this.singleSelectedImage = singleSelectedImage;
		postInvalidate();
	}

	public Bitmap getCheckboxImage() {
		return checkboxImage;
	}

	public void setCheckboxImage(Bitmap checkboxImage) {
		this.checkboxImage = checkboxImage;
		postInvalidate();
	}

	public Bitmap getCheckboxSelectedImage() {
		return checkboxSelectedImage;
	}

	public void setCheckboxSelectedImage(Bitmap checkboxSelectedImage) {
		this.checkboxSelectedImage = checkboxSelectedImage;
		postInvalidate();
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;

		postInvalidate();
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		// Writing through to the bean keeps the data model in step with what is drawn.
		this.isSelected = isSelected;

		if (itemBean != null)
			itemBean.setSelected(this.isSelected);

		postInvalidate();
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public HotelFilterMoreItemBean getItemBean() {
		return itemBean;
	}

	/**
	 * The bean must be non-null; its title and selection are copied in, and setSelected writes the
	 * same selection back to it.
	 */
	public void setItemBean(HotelFilterMoreItemBean itemBean) {
		this.itemBean = itemBean;

		setText(this.itemBean.getTitle());
		setSelected(this.itemBean.isSelected());
	}

	private void init(Context context) {
		setOnClickListener(this);
		setBackgroundResource(R.drawable.btn_filter_item);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setPadding(Tools.dp2px(context, 20), 0, 0, 0);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		setTextColor(0xffa8a8a8);
		setText("Title");

		imageRight = Tools.dp2px(context, 30);

		singlePaint = new Paint();
		singlePaint.setAntiAlias(true);
		// Fully transparent, so the rectangle drawn for an unselected single option leaves that
		// area blank.
		singlePaint.setARGB(0, 0, 0, 0);

		singleSelectedImage = BitmapFactory
				.decodeResource(getResources(),
						R.drawable.list_filter_more_item_single_selected_icon);

		checkboxImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.list_filter_more_item_icon);

		checkboxSelectedImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.list_filter_more_item_selected_icon);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		clickReceiverId = UUID.randomUUID().toString();

		// Each attach registers a new receiver for the fixed action and detach unregisters it, so
		// only attached views take part in group updates.
		clickReceiver = new ClickReceiver();
		getContext().registerReceiver(clickReceiver,
				new IntentFilter("HotelListFilterMoreItemView.Clicked"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (clickReceiver != null)
			getContext().unregisterReceiver(clickReceiver);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isSingle) {
			if (isSelected) {
				if (singleSelectedImage != null) {
					// Right-aligned with the gap and centred vertically: width 400, imageRight 90
					// and a 60px-wide bitmap give l = 250; height 150 and a 60px-high bitmap give
					// t = 45.
					int l = getWidth() - imageRight
							- singleSelectedImage.getWidth();
					int t = (getHeight() - singleSelectedImage.getHeight()) / 2;

					canvas.drawBitmap(singleSelectedImage, l, t, null);
				}
			} else {
				int l = getWidth() - imageRight
						- singleSelectedImage.getWidth();
				int t = (getHeight() - singleSelectedImage.getHeight()) / 2;
				int r = l + singleSelectedImage.getWidth();
				int b = t + singleSelectedImage.getHeight();

				canvas.drawRect(l, t, r, b, singlePaint);
			}
		} else {
			if (isSelected) {
				if (checkboxSelectedImage != null) {
					int l = getWidth() - imageRight
							- checkboxSelectedImage.getWidth();
					int t = (getHeight() - checkboxSelectedImage.getHeight()) / 2;

					canvas.drawBitmap(checkboxSelectedImage, l, t, null);
				}
			} else {
				if (checkboxImage != null) {
					int l = getWidth() - imageRight - checkboxImage.getWidth();
					int t = (getHeight() - checkboxImage.getHeight()) / 2;

					canvas.drawBitmap(checkboxImage, l, t, null);
				}
			}
		}

		// Called after the icon is drawn, so the button text is painted over it.
		super.onDraw(canvas);
	}

	// Items of the same group learn about each other's clicks through a broadcast
	@Override
	public void onClick(View v) {
		// The sender receives its own broadcast too, so its state changes in ClickReceiver like
		// every other option, not here.
		Intent i = new Intent("HotelListFilterMoreItemView.Clicked");
		// Limited to this app's package so only its own receivers get the message.
		i.setPackage(getContext().getPackageName());
		i.putExtra("HotelListFilterMoreItemView.Clicked.GroupId",
				this.groupId);
		i.putExtra("HotelListFilterMoreItemView.Clicked.Id", this.clickReceiverId);
		getContext().sendBroadcast(i);
	}

	private class ClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing group extra reads as 0.
			int gid = intent.getIntExtra(
					"HotelListFilterMoreItemView.Clicked.GroupId", 0);
			String id = intent
					.getStringExtra("HotelListFilterMoreItemView.Clicked.Id");

			if (groupId == gid) {
				if (isSingle) {
					// Radio behaviour: the sender selects itself and every other option in the
					// group deselects; clicking an already selected option keeps it selected.
					setSelected(clickReceiverId.equals(id));

					if (clickReceiverId.equals(id) && itemClickListener != null)
						itemClickListener.onItemClicked(HotelListFilterMoreItemView.this);
				} else {
					// Checkbox behaviour: only the sender toggles, other options in the group keep
					// their state.
					if (clickReceiverId.equals(id)) {
						setSelected(!isSelected());

						if (itemClickListener != null)
							itemClickListener.onItemClicked(HotelListFilterMoreItemView.this);
					}
				}
			}
		}

	}

}
