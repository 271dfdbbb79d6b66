/*
 * Builds a title bar in code: a square left button, two right buttons, a centred title with an
 * optional subtitle, a hidden search field and a one-pixel bottom line. init creates every child
 * once and wires their RelativeLayout rules through fixed view ids. On each measure, onMeasure
 * records the bar's size and updateViews resizes the buttons to its height. showSubTitle and
 * showSearchInput switch between layouts. Setting a button's art through a background setter can
 * also give the button a one-word label via showWordOf.
 */
package com.quavitia.core.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;

public class KxTitleView extends RelativeLayout {
	/**
	 * Last measured size in pixels, taken from onMeasure; both are 0 until the first measure, and
	 * height drives the button sizes in updateViews.
	 */
	protected int width = 0;
	protected int height = 0;

	protected RelativeLayout mainRoot;
	protected View bottomLine;
	protected Button leftButton;
	protected TextView titleLabel;
	protected TextView subTitleLabel;
	protected Button rightButton1;
	protected Button rightButton2;
	protected EditText searchInput;
	/**
	 * The one watcher attached through setSearchInputTextChangedListener, kept so it can be
	 * removed when it is replaced.
	 */
	protected TextWatcher watcher;

	public KxTitleView(Context context) {
		super(context);

		init();
	}

	public KxTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public KxTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public void setLeftButtonTextColor(int textColor) {
		leftButton.setTextColor(textColor);
	}

	public void setLeftButtonTextSize(int textSize) {
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setLeftButtonText(CharSequence title) {
		leftButton.setText(title);
	}

	public void setLeftButtonBackgroundResource(int resid) {
		leftButton.setBackgroundResource(resid);
		showWordOf(leftButton, resid);
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setTitleTextColor(int textColor) {
		titleLabel.setTextColor(textColor);
	}

	public void setTitleTextSize(int textSize) {
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setTitle(CharSequence title) {
		titleLabel.setText(title);
	}

	public void setSubTitle(CharSequence title) {
		subTitleLabel.setText(title);
	}

	public void setSubTitleTextColor(int textColor) {
		subTitleLabel.setTextColor(textColor);
	}

	public void setSubTitleTextSize(int textSize) {
		subTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setRightButton1TextColor(int textColor) {
		rightButton1.setTextColor(textColor);
	}

	public void setRightButton1TextSize(int textSize) {
		rightButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setRightButton1Text(CharSequence title) {
		rightButton1.setText(title);
	}

	public void setRightButton1BackgroundResource(int resid) {
		rightButton1.setBackgroundResource(resid);
		showWordOf(rightButton1, resid);
	}

	public void setRightButton1OnClickListener(OnClickListener listener) {
		rightButton1.setOnClickListener(listener);
	}

	public void setRightButton2TextColor(int textColor) {
		rightButton2.setTextColor(textColor);
	}

	public void setRightButton2TextSize(int textSize) {
		rightButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setRightButton2Text(CharSequence title) {
		rightButton2.setText(title);
	}

	public void setRightButton2BackgroundResource(int resid) {
		rightButton2.setBackgroundResource(resid);
		showWordOf(rightButton2, resid);
	}

	public void setRightButton2OnClickListener(OnClickListener listener) {
		rightButton2.setOnClickListener(listener);
	}

	public void setSearchInputBackgroundResource(int resid) {
		searchInput.setBackgroundResource(resid);
	}

	public void setSearchInputTextColor(int textColor) {
		searchInput.setTextColor(textColor);
	}

	public void setSearchInputTextSize(int textSize) {
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setSearchInputText(CharSequence text) {
		searchInput.setText(text);
	}

	public void setSearchInputHint(CharSequence text) {
		searchInput.setHint(text);
	}

	/**
	 * Keeps at most one watcher from this setter: the previous one is detached first, and passing
	 * null only detaches it.
	 */
	public void setSearchInputTextChangedListener(TextWatcher watcher) {
		if (this.watcher != null) {
			searchInput.removeTextChangedListener(this.watcher);
		}
		this.watcher = watcher;
		if (this.watcher != null) {
			searchInput.addTextChangedListener(this.watcher);
		}
	}

	public void setBottomLineColor(int color) {
		this.bottomLine.setBackgroundColor(color);
	}

	/**
	 * height is in pixels, like all LayoutParams sizes; the cast holds because init gave
	 * bottomLine RelativeLayout params.
	 */
	public void setBottomLineHeight(int height) {
		RelativeLayout.LayoutParams bottomLineLp = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
		bottomLineLp.height = height;
		bottomLine.setLayoutParams(bottomLineLp);
	}

	/**
	 * Search mode hides the title, the subtitle and rightButton1 as INVISIBLE, so their space is
	 * kept, and widens rightButton2 to 1.5 times the bar height: a 120 px bar gives 180 px.
	 * updateViews works out this width again from searchInput's visibility on every measure.
	 */
	public void showSearchInput(boolean isShow) {
		searchInput.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		titleLabel.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
		subTitleLabel.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
		rightButton1.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
		LayoutParams lp = (LayoutParams) rightButton2.getLayoutParams();
		lp.width = isShow ? ((int) (height * 1.5F)) : height;
		lp.height = height;
		rightButton2.setLayoutParams(lp);
	}

	/**
	 * With the subtitle, the title is pinned to the top with 1dp of top padding and the subtitle
	 * sits below it. Without it, the title is centred vertically and the subtitle is GONE. Each
	 * branch sets all four paddings, replacing the 20px sides set in init.
	 */
	public void showSubTitle(boolean isShow) {
		RelativeLayout.LayoutParams titleLabelLp = (RelativeLayout.LayoutParams) titleLabel.getLayoutParams();
		RelativeLayout.LayoutParams subTitleLabelLp = (RelativeLayout.LayoutParams) subTitleLabel.getLayoutParams();
		if (isShow) {
			titleLabelLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLabel.setLayoutParams(titleLabelLp);
			titleLabel.setPadding(0, Tools.dp2px(getContext(), 1), 0, 0);
			subTitleLabelLp.addRule(RelativeLayout.BELOW, titleLabel.getId());
			subTitleLabel.setLayoutParams(subTitleLabelLp);
			subTitleLabel.setVisibility(View.VISIBLE);
		} else {
			// a leftover top alignment would keep the title from centering
			titleLabelLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			titleLabelLp.addRule(RelativeLayout.CENTER_VERTICAL);
			titleLabel.setLayoutParams(titleLabelLp);
			titleLabel.setPadding(0, 0, 0, 0);
			subTitleLabel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are read from the specs and pushed into the buttons' params before
		// super.onMeasure, so the children are measured at the new heights in the same pass.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		updateViews();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Children get fixed ids 1 to 4 so RelativeLayout rules can refer to them. rightButton2 must
	 * be created and given its id before rightButton1 and searchInput, because their rules name
	 * it.
	 */
	protected void init() {
		Context context = getContext();
		this.setBackgroundColor(0xFFF1F1F1);

		RelativeLayout.LayoutParams mainRootLp = null;
		mainRoot = new RelativeLayout(context);
		mainRootLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainRoot.setLayoutParams(mainRootLp);
		this.addView(mainRoot);

		RelativeLayout.LayoutParams bottomLineLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		bottomLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLine = new View(context);
		bottomLine.setLayoutParams(bottomLineLp);
		bottomLine.setBackgroundColor(0xFF6D2F81);
		this.addView(bottomLine);

		RelativeLayout.LayoutParams lp = null;

		leftButton = new Button(context);
		leftButton.setId(1);
		// 44 px is only a starting size; on the first measure, updateViews makes the button height
		// by height.
		lp = new RelativeLayout.LayoutParams(44, 44);
		leftButton.setLayoutParams(lp);
		leftButton.setBackgroundColor(0x00000000);
		leftButton.setTextColor(0xFF2D2D2D);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mainRoot.addView(leftButton);

		rightButton2 = new Button(context);
		rightButton2.setId(3);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightButton2.setLayoutParams(lp);
		rightButton2.setBackgroundColor(0x00000000);
		rightButton2.setTextColor(0xFF2D2D2D);
		rightButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mainRoot.addView(rightButton2);

		rightButton1 = new Button(context);
		rightButton1.setId(2);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.LEFT_OF, rightButton2.getId());
		rightButton1.setLayoutParams(lp);
		rightButton1.setBackgroundColor(0x00000000);
		rightButton1.setTextColor(0xFF2D2D2D);
		rightButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mainRoot.addView(rightButton1);

		titleLabel = new TextView(context);
		// The title spans the whole bar with centred gravity, so it is centred on the bar rather
		// than between the buttons; because it is added after them, it draws on top of them.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLabel.setLayoutParams(lp);
		titleLabel.setId(4);
		titleLabel.setPadding(20, 0, 20, 0);
		titleLabel.setGravity(Gravity.CENTER);
		titleLabel.setTextColor(0xFF2D2D2D);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleLabel.setText("Title");
		mainRoot.addView(titleLabel);

		subTitleLabel = new TextView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, titleLabel.getId());
		subTitleLabel.setLayoutParams(lp);
		subTitleLabel.setPadding(20, 0, 20, 0);
		subTitleLabel.setGravity(Gravity.CENTER);
		subTitleLabel.setTextColor(0xFF2D2D2D);
		subTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subTitleLabel.setText("Sub Title");
		mainRoot.addView(subTitleLabel);

		// Fills the space between leftButton and rightButton2 and stays INVISIBLE until
		// showSearchInput(true).
		searchInput = new EditText(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, rightButton2.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, leftButton.getId());
		searchInput.setLayoutParams(lp);
		searchInput.setSingleLine();
		searchInput.setHint("Search Input");
		searchInput.setVisibility(View.INVISIBLE);
		mainRoot.addView(searchInput);

		// Starts in the no-subtitle layout: the title centred and the subtitle hidden.
		showSubTitle(false);
	}

	/**
	 * leftButton becomes a height-by-height square, and both right buttons take the full height
	 * with 8dp side padding. For example, a 120 px bar with search shown gives leftButton 120x120
	 * and rightButton2 180x120.
	 */
	protected void updateViews() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
		lp.width = height;
		lp.height = height;
		leftButton.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) rightButton1.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = height;
		rightButton1.setLayoutParams(lp);
		rightButton1.setPadding(Tools.dp2px(getContext(), 8), 0, Tools.dp2px(getContext(), 8), 0);

		boolean isShowSearchInput = searchInput.getVisibility() == View.VISIBLE;
		lp = (RelativeLayout.LayoutParams) rightButton2.getLayoutParams();
		lp.width = isShowSearchInput ? ((int) (height * 1.5F)) : LayoutParams.WRAP_CONTENT;
		lp.height = height;
		rightButton2.setLayoutParams(lp);
		rightButton2.setPadding(Tools.dp2px(getContext(), 8), 0, Tools.dp2px(getContext(), 8), 0);
	}

	/** What a title button does, by the name of its art: the first name part that matches gives the word. */
	private static final String[][] BUTTON_WORDS = { { "back", "返回" }, { "like_pressed", "已收藏" }, { "like", "收藏" },
			{ "share", "分享" }, { "call", "电话" }, { "map", "地图" }, { "list", "列表" }, { "search", "搜索" },
			{ "menu", "菜单" } };

	/** A title button that shows by its art alone says what it does in a word, as plain stand-in art can't. */
	private void showWordOf(Button button, int resid) {
		// The label is rewritten only when it is blank or is already one of the words below, so a
		// caller's own text is never replaced.
		String text = button.getText().toString().trim();
		boolean ours = text.length() == 0;
		for (String[] word : BUTTON_WORDS) {
			ours |= text.equals(word[1]);
		}
		// An id with no entry, 0 among them, makes getResourceEntryName throw
		// Resources.NotFoundException, after the background has already been set.
		String name = getResources().getResourceEntryName(resid);
		// The first match wins, so the order in BUTTON_WORDS matters: an entry name such as
		// ic_like_pressed must hit like_pressed before the shorter like, which it also contains.
		// With no match, the current label is left as it is, even if it is a word set earlier.
		for (int i = 0; ours && i < BUTTON_WORDS.length; i++) {
			if (name.contains(BUTTON_WORDS[i][0])) {
				button.setText(BUTTON_WORDS[i][1]);
				// small enough to fit the square left button and to leave the title clear
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// A min width of 0 and no padding let the word use the whole button; for the right
				// buttons, updateViews puts the 8dp side padding back on the next measure.
				button.setMinWidth(0);
				button.setPadding(0, 0, 0, 0);
				return;
			}
		}
	}
}
