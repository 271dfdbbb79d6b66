package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlaneFlight;

/**
 * 航班列表项里的航空公司图标、航空公司名称、航班号和机型
 */
public class PlaneCoFnView extends LinearLayout {
	private ImageView icon;
	private TextView coFn;
	private TextView type;

	public PlaneCoFnView(Context context) {
		super(context);
		init(context);
	}

	public PlaneCoFnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this, so a view inflated from XML and one built in code get the same
	 * children.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		int size = Tools.dp2px(context, 16);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(icon, new LayoutParams(size, size));

		coFn = new TextView(context);
		coFn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		coFn.setTextColor(0xff666666);
		coFn.setSingleLine(true);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Tools.dp2px(context, 4);
		addView(coFn, lp);

		type = new TextView(context);
		type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		type.setTextColor(0xff999999);
		type.setSingleLine(true);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = Tools.dp2px(context, 4);
		addView(type, lp1);
	}

	/**
	 * Exposed so list code can load an image into the icon directly.
	 */
	public ImageView getIcon() {
		return icon;
	}

	/**
	 * @param model 航班列表的model(图标由列表的Imageloader加载到getIcon())
	 */
	public void setFlight(KxActModel model, PlaneFlight flight) {
		if (flight == null) {
			return;
		}
		// The airline name and the flight number are joined with no separator.
		coFn.setText(flight.getCoName() + flight.getFn());
		type.setText(flight.getType());
		Bitmap bitmap = flight.getImage();
		// With no bitmap, the icon keeps whatever it already shows, leaving it to be set through
		// getIcon().
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
	}
}
