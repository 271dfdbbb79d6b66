/*
 * Makes an EditText that an in-app key pad can type into. Once setUseCustomInputMethod(true) is
 * called, the system keyboard is kept closed, and the caller's show and hide callbacks run when
 * the field gains focus, loses focus and on each finger lift. Either callback may be left null and
 * is checked before each run. appendText and removeLastText edit the text at the current selection
 * on behalf of the pad's keys.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 可以用自定义输入法(身份证号键盘)的输入框：使用时不弹出系统键盘，获得焦点时显示自定义输入法，失去焦点时隐藏
 */
public class PlaneEditText extends EditText {
	private boolean useCustomInputMethod;
	private Runnable showCustomInputMethod;
	private Runnable hideCustomInputMethod;

	public PlaneEditText(Context context) {
		super(context);
	}

	public PlaneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowCustomInputMethod(Runnable showCustomInputMethod) {
		this.showCustomInputMethod = showCustomInputMethod;
	}

	public void setHideCustomInputMethod(Runnable hideCustomInputMethod) {
		this.hideCustomInputMethod = hideCustomInputMethod;
	}

	public void setUseCustomInputMethod(boolean use) {
		useCustomInputMethod = use;
		// Stops the framework from opening the system keyboard on focus while the custom mode is
		// on, and allows it again when the mode is turned off.
		setShowSoftInputOnFocus(!use);
		// onFocusChanged only fires on a change of focus, so a field that is already focused when
		// the mode is switched on gets its pad shown here instead.
		if (use && isFocused()) {
			hideSoftInput();
			if (showCustomInputMethod != null) {
				showCustomInputMethod.run();
			}
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!useCustomInputMethod) {
			return;
		}
		if (focused) {
			hideSoftInput();
			if (showCustomInputMethod != null) {
				showCustomInputMethod.run();
			}
		} else if (hideCustomInputMethod != null) {
			hideCustomInputMethod.run();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = super.onTouchEvent(event);
		// A tap on a field that already has focus changes no focus, so the pad is shown again on
		// ACTION_UP. super runs first, and the system keyboard it may request is closed
		// afterwards.
		if (useCustomInputMethod && event.getAction() == MotionEvent.ACTION_UP) {
			hideSoftInput();
			if (showCustomInputMethod != null) {
				showCustomInputMethod.run();
			}
		}
		return res;
	}

	/**
	 * 在光标处插入文字
	 */
	public void appendText(String text) {
		Editable e = getText();
		// The selection indices can be -1 when there is no selection, so they are clamped to 0.
		// Start can also exceed end after a backwards drag: for start 5 and end 2, the text in [2,
		// 5) is replaced.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		e.replace(Math.min(start, end), Math.max(start, end), text);
	}

	/**
	 * 删除光标前的一个字(有选中的文字时删除选中的)
	 */
	public void removeLastText() {
		Editable e = getText();
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		// A non-empty selection is removed as a whole. Otherwise one char before the cursor is
		// removed, and at position 0 nothing happens.
		if (start != end) {
			e.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			e.delete(start - 1, start);
		}
	}
}
