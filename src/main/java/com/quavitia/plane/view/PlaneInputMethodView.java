/*
 * Builds a 4×3 key pad in code rather than from a layout. Each button stores its key string as its
 * tag, and one shared click listener forwards that tag to the InputListener. The receiver
 * therefore gets "0" to "9", "X" or "<", where "<" is labelled 删除 on screen. The X key starts
 * hidden and is toggled through setShowX.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.core.util.Tools;

/**
 * 身份证号的数字键盘：0-9、X(身份证号最后一位时才显示)和删除("<")
 */
public class PlaneInputMethodView extends LinearLayout {

	public interface InputListener {
		void onInputed(String content);
	}

	/**
	 * Rows are listed top to bottom as drawn, and these strings are exactly what onInputed
	 * receives.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" }, { "X", "0", "<" } };

	private InputListener inputListener;
	private Button xButton;

	public PlaneInputMethodView(Context context) {
		super(context);
		init(context);
	}

	public PlaneInputMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffd5d8dd);
		int h = Tools.dp2px(context, 48);
		OnClickListener keyClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputListener != null) {
					// The tag is read back from the clicked view, so one listener serves all
					// twelve keys. Clicks are dropped while no listener is set.
					inputListener.onInputed((String) v.getTag());
				}
			}
		};
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (String key : row) {
				Button b = new Button(context);
				b.setTag(key);
				b.setText("<".equals(key) ? "删除" : key);
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				b.setOnClickListener(keyClickListener);
				// Width 0 with weight 1 splits each row equally among its three keys. Every key
				// and row is 48 dp high.
				line.addView(b, new LayoutParams(0, h, 1));
				if ("X".equals(key)) {
					xButton = b;
				}
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		}
		setShowX(false);
	}

	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}

	public void setShowX(boolean show) {
		// INVISIBLE rather than GONE keeps the key's cell, so "0" and 删除 stay in place when X is
		// hidden. xButton is set in init because KEYS holds an "X".
		xButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
