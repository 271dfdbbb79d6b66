/*
 * Runs a three-level picker where the user chooses a sheng, then a shi, then a xian. Each level's
 * names are read from PlanePostalCodeHelper, and the chosen trio is handed back to the caller in a
 * result Intent under the same PARAMS keys it accepts as input. Item clicks drive the cascade:
 * picking a sheng blanks and reloads the lower lists, picking a shi reloads the xian list and
 * finishes at once if that list is empty, and picking a xian finishes. The current level lives in
 * mCurrListTab, list panels slide in and out, and a marker under the three buttons slides to the
 * matching button. A rightward swipe on a lower list steps back one level, and the buttons are
 * detached during panel slides until the last slide of a sequence ends.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlanePostalCodeHelper;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneSelectSSQActivity extends KxUMActivity  implements OnTouchListener{
	
	/**
	 * Intent extra keys, read in onCreate as the starting selection and written again into the
	 * result Intent when a choice completes.
	 */
	public static final String PARAMS_SHENG = "params_sheng";
	public static final String PARAMS_SHI = "params_shi";
	public static final String PARAMS_XIAN = "params_xian";
	
	/**
	 * Current selection at each level; onCreate may replace these from the Intent, and an item
	 * click at one level blanks every level below it.
	 */
	private String mSelectedSheng = "北京市";
	private String mSelectedShi = "北京市";
	private String mSelectedXian = "海淀区";

	/**
	 * Values of mCurrListTab; any value other than LIST_TAB_SHI or LIST_TAB_XIAN falls into the
	 * default branches, which handle it as LIST_TAB_SHENG.
	 */
	public static final int LIST_TAB_SHENG = 1;
	public static final int LIST_TAB_SHI = 2;
	public static final int LIST_TAB_XIAN = 3;
	
	/**
	 * Level the user is on, set by updateListTab or updateListTabUseAnimation and read by
	 * updateButtonsBg, so it must be set before updateButtonsBg is called.
	 */
	private int mCurrListTab;
	
	private KxTitleView titleView;
	/**
	 * Back button in the title bar finishes without calling setResult.
	 */
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * The mTv views are per-button markers of which only one is meant to be visible at a time, the
	 * mRl views are the sliding list panels, and the mLv views are the lists inside them.
	 */
	private Button mBSheng,mBShi,mBXian;
	private TextView mTvSheng,mTvShi,mTvXian;
	private RelativeLayout mRlSheng,mRlShi,mRlXian;
	private ListView mLvSheng,mLvShi,mLvXian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Empty or missing extras keep the field defaults for sheng and shi, but xian falls back
		// to an empty string instead, so the xian button starts blank unless the caller passes
		// one.
		String sheng = getIntent().getStringExtra(PARAMS_SHENG);
		if (!Tools.isEmpty(sheng)) {
			mSelectedSheng = sheng;
		}
		
		
		String shi = getIntent().getStringExtra(PARAMS_SHI);
		if (!Tools.isEmpty(shi)) {
			mSelectedShi = shi;
		}
		
		String xian = getIntent().getStringExtra(PARAMS_XIAN);
		if (!Tools.isEmpty(xian)) {
			mSelectedXian = xian;
		} else {
			mSelectedXian = "";
		}
		
		setContentView(R.layout.activity_plane_select_address);
		
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("选择省市区地址");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		mBSheng = (Button)findViewById(R.id.ButtonSheng);
		mBShi = (Button)findViewById(R.id.ButtonShi);
		mBXian = (Button)findViewById(R.id.ButtonXian);
		mTvSheng = (TextView)findViewById(R.id.TextViewSheng); 
		mTvShi = (TextView)findViewById(R.id.TextViewShi);
		mTvXian = (TextView)findViewById(R.id.TextViewXian);
		mRlSheng = (RelativeLayout)findViewById(R.id.RelativeLayoutShengList);
		mRlShi = (RelativeLayout)findViewById(R.id.RelativeLayoutShiList);
		mRlXian = (RelativeLayout)findViewById(R.id.RelativeLayoutXianList);
		mLvSheng = (ListView)findViewById(R.id.ListViewShengList);
		mLvShi = (ListView)findViewById(R.id.ListViewShiList);
		mLvXian = (ListView)findViewById(R.id.ListViewXianList);
		
		// super.onCreate runs only after the layout is set and the views are bound, and the field
		// app is first read right after it.
		super.onCreate(savedInstanceState);
		
		
		mPostalCodeDatabaseModel = new PlanePostalCodeHelper(this, app.getDbPath());
		mAASheng = new AddressAdapter(this);
		mAAShi = new AddressAdapter(this);
		mAAXian = new AddressAdapter(this);
		
		mLvSheng.setAdapter(mAASheng);
		mLvShi.setAdapter(mAAShi);
		mLvXian.setAdapter(mAAXian);
		
		mBSheng.setOnClickListener(buttonsClickListner);
		mBShi.setOnClickListener(buttonsClickListner);
		mBXian.setOnClickListener(buttonsClickListner);
		
		mLvSheng.setOnItemClickListener(listViewItemClickListener);
		mLvShi.setOnItemClickListener(listViewItemClickListener);
		mLvXian.setOnItemClickListener(listViewItemClickListener);
		mLvShi.setOnTouchListener(this);
		mLvXian.setOnTouchListener(this);
		
		// The helper is opened and closed around each batch of queries, as in updateListContent,
		// so no connection stays open between clicks.
		mPostalCodeDatabaseModel.open();
		mAASheng.setItems(mPostalCodeDatabaseModel.getAllSheng());
		mPostalCodeDatabaseModel.close();
		
		// Loads the shi and xian lists for the starting selection, then shows the sheng level
		// without animation and syncs the marker and labels; updateListTab must precede
		// updateButtonsBg because the latter reads mCurrListTab.
		updateListContent();
		updateListTab(LIST_TAB_SHENG);
		updateButtonsBg();
		updateButtonsText();
	}
	
	/**
	 * Moves to the tapped button's level. The xian button is ignored while the xian list is empty,
	 * so a shi with no xian entries never opens an empty panel. enabledButtons swaps this listener
	 * out during slides.
	 */
	private View.OnClickListener buttonsClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ButtonSheng:
				updateListTabUseAnimation(LIST_TAB_SHENG);
				updateButtonsBg();
				break;
			case R.id.ButtonShi:
				updateListTabUseAnimation(LIST_TAB_SHI);
				updateButtonsBg();
				break;
			case R.id.ButtonXian:
				if (mAAXian.getCount() > 0) {
					updateListTabUseAnimation(LIST_TAB_XIAN);
					updateButtonsBg();
				}
				break;

			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.ListViewShengList:
			{
				// Choosing a sheng blanks shi and xian, so the shi list reloads for the new sheng
				// and both lower lists scroll back to the top before the shi panel slides in.
				mSelectedSheng = mAASheng.getItem(position);
				mSelectedShi = "";
				mSelectedXian = "";
				updateListContent();
				mLvShi.setSelection(0);
				mLvXian.setSelection(0);
				updateListTabUseAnimation(LIST_TAB_SHI);
				updateButtonsBg();
				updateButtonsText();
			}
				break;
			case R.id.ListViewShiList:
			{
				mSelectedShi = mAAShi.getItem(position);
				mSelectedXian = "";
				// updateListContent reports whether the chosen shi has any xian; if it has none,
				// the pick is complete and the activity returns sheng, shi and an empty xian right
				// away.
				if (updateListContent()) {
					mLvXian.setSelection(0);
					updateListTabUseAnimation(LIST_TAB_XIAN);
					updateButtonsBg();
					updateButtonsText();
				} else {
					Intent ri = new Intent();
					ri.putExtra(PlaneSelectSSQActivity.PARAMS_SHENG, mSelectedSheng);
					ri.putExtra(PlaneSelectSSQActivity.PARAMS_SHI, mSelectedShi);
					ri.putExtra(PlaneSelectSSQActivity.PARAMS_XIAN, mSelectedXian);
					setResult(Activity.RESULT_OK, ri);
					finish();
				}
			}
				break;
			case R.id.ListViewXianList:
			{
				// A xian pick ends the selection: the result carries all three names and the
				// activity finishes.
				mSelectedXian = mAAXian.getItem(position);
				updateButtonsText();
				Intent ri = new Intent();
				ri.putExtra(PlaneSelectSSQActivity.PARAMS_SHENG, mSelectedSheng);
				ri.putExtra(PlaneSelectSSQActivity.PARAMS_SHI, mSelectedShi);
				ri.putExtra(PlaneSelectSSQActivity.PARAMS_XIAN, mSelectedXian);
				setResult(Activity.RESULT_OK, ri);
				finish();
			}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Touch state for the swipe-back gesture: the anchor point, and whether a rightward move may
	 * still trigger a step back.
	 */
	private float mTouchDownX = 0;
	private float mTouchDownY = 0;
	private boolean mCanMove = false;
	
	// A rightward swipe on a sub-list steps back one level
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Vertical drift over 5 px resets the anchor and cancels the gesture, so scrolling a list
		// never counts as a swipe. A rightward drift over 5 px with little vertical change steps
		// back. Example: down at (100, 200), move to (107, 202): dy is 2 and dx is 7, so the shi
		// list returns to the sheng level, and returning true consumes that move.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchDownX = event.getX();
			mTouchDownY = event.getY();
			mCanMove = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mCanMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(event.getY() - mTouchDownY) > 5) {
				mTouchDownX = event.getX();
				mTouchDownY = event.getY();
				mCanMove = false;
			} else if (mCanMove && (event.getX() - mTouchDownX) > 5) {
				mCanMove = false;
				
				switch(v.getId()) {
				case R.id.ListViewShiList:
					updateListTabUseAnimation(LIST_TAB_SHENG);
					updateButtonsBg();
					break;
				case R.id.ListViewXianList:
					updateListTabUseAnimation(LIST_TAB_SHI);
					updateButtonsBg();
					break;
				}
				
				// The anchor resets and mCanMove stays false, so one drag steps back at most one
				// level until the next ACTION_DOWN.
				mTouchDownX = event.getX();
				mTouchDownY = event.getY();
				
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Button labels mirror the selected names, so a blanked level shows an empty button.
	 */
	private void updateButtonsText() {
		mBSheng.setText(mSelectedSheng);
		mBShi.setText(mSelectedShi);
		mBXian.setText(mSelectedXian);
	}

	/**
	 * Reloads both lower lists from the current sheng and shi within one open/close of the helper.
	 * It returns true only when the xian list is non-empty, which decides whether a shi pick needs
	 * a xian panel. The sheng list is never reloaded here.
	 */
	private boolean updateListContent() {
		mPostalCodeDatabaseModel.open();
		mAAShi.setItems(mPostalCodeDatabaseModel.getAllShiBySheng(mSelectedSheng));
		List<String> xianList = mPostalCodeDatabaseModel.getAllXianByShengAndShi(mSelectedSheng, mSelectedShi);
		mAAXian.setItems(xianList);
		mPostalCodeDatabaseModel.close();
		return (xianList.size() > 0);
	}
	
	/**
	 * Sets panel visibility directly with no slide and is used only for the first layout; the
	 * sheng panel stays visible at every level, and each deeper level also shows the panels above
	 * it.
	 */
	private void updateListTab(int tab) {
		mCurrListTab = tab;
		switch (mCurrListTab) {
		default:
			mRlSheng.setVisibility(View.VISIBLE);
			mRlShi.setVisibility(View.INVISIBLE);
			mRlXian.setVisibility(View.INVISIBLE);
			break;
		case LIST_TAB_SHI:
			mRlSheng.setVisibility(View.VISIBLE);
			mRlShi.setVisibility(View.VISIBLE);
			mRlXian.setVisibility(View.INVISIBLE);
			break;
		case LIST_TAB_XIAN:
			mRlSheng.setVisibility(View.VISIBLE);
			mRlShi.setVisibility(View.VISIBLE);
			mRlXian.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * The loaded animation is used only for its duration: a second panel slide starts after half
	 * of it, so two panels move as a staggered pair. Each branch passes enableOnEnd true only to
	 * the slide that ends last, so the buttons stay detached until the whole sequence finishes.
	 * Example: going from sheng to xian slides shi in with false, then xian after the half
	 * duration with true.
	 */
	private void updateListTabUseAnimation(int tab) {
		mCurrListTab = tab;
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.plane_move_to_left);
		final long longDelay = anim.getDuration() / 2;
		switch (mCurrListTab) {
		case LIST_TAB_SHI:
			if (mRlXian.getVisibility() == View.VISIBLE) {
				xianMoveToRight(true);
			}
			
			if (mRlShi.getVisibility() != View.VISIBLE) {
				shiMoveToLeft(true);
			}
			break;
		case LIST_TAB_XIAN:
			if (mRlShi.getVisibility() == View.VISIBLE) {
				if (mRlXian.getVisibility() != View.VISIBLE) {
					xianMoveToLeft(true);
				}
			} else {
				shiMoveToLeft(mRlXian.getVisibility() == View.VISIBLE? true: false);
				if (mRlXian.getVisibility() != View.VISIBLE) {
					// The Timer task runs on its own thread; xianMoveToLeft posts the actual
					// startAnimation call through getHandler().
					Timer t = new Timer();
					t.schedule(new TimerTask() {

						@Override
						public void run() {
							xianMoveToLeft(true);
						}
					}, longDelay);
				}
			}
			break;
		default:
			// Going back to sheng from xian slides xian out first and, if shi is also showing,
			// slides shi out after the half duration; the xian slide reattaches the buttons only
			// when it is the sole slide.
			if (mRlXian.getVisibility() == View.VISIBLE) {
				xianMoveToRight(mRlShi.getVisibility() == View.VISIBLE? false: true);
				if (mRlShi.getVisibility() == View.VISIBLE) {
					Timer t = new Timer();
					t.schedule(new TimerTask() {

						@Override
						public void run() {
							shiMoveToRight(true);
						}
					}, longDelay);
				}
			} else if (mRlShi.getVisibility() == View.VISIBLE) {
				shiMoveToRight(true);
			}
			break;
		}
	}
	
	/**
	 * Slides the shi panel in. It becomes VISIBLE only after the slide ends, so until then the
	 * checks in updateListTabUseAnimation still see it as hidden. The buttons are detached when
	 * the slide starts and reattached at the end only if enableOnEnd is true.
	 */
	private void shiMoveToLeft(final boolean enableOnEnd) {
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.plane_move_to_left);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				enabledButtons(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (enableOnEnd) enabledButtons(true);
				getHandler().post(new Runnable(){
					
					@Override
					public void run() {
						mRlShi.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		getHandler().post(new Runnable(){
			
			@Override
			public void run() {
				mRlShi.startAnimation(anim);
			}
		});
	}
	
	/**
	 * Slides the shi panel out; it is marked INVISIBLE as soon as the slide starts, so later
	 * checks treat it as gone at once.
	 */
	private void shiMoveToRight(final boolean enableOnEnd) {
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.plane_move_to_right);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				enabledButtons(false);
				getHandler().post(new Runnable(){
					
					@Override
					public void run() {
						mRlShi.setVisibility(View.INVISIBLE);
					}
				});
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (enableOnEnd) enabledButtons(true);
				}
		});
		
		getHandler().post(new Runnable(){
			
			@Override
			public void run() {
				mRlShi.startAnimation(anim);
			}
		});
	}
	
	/**
	 * Same pattern as shiMoveToLeft for the xian panel. startAnimation and the visibility change
	 * are posted through getHandler(), and updateListTabUseAnimation also calls this method from a
	 * Timer task.
	 */
	private void xianMoveToLeft(final boolean enableOnEnd) {
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.plane_move_to_left);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				enabledButtons(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (enableOnEnd) enabledButtons(true);
					
				getHandler().post(new Runnable(){
					
					@Override
					public void run() {
						mRlXian.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		getHandler().post(new Runnable(){
			
			@Override
			public void run() {
				mRlXian.startAnimation(anim);
			}
		});
	}
	
	/**
	 * Mirrors shiMoveToRight for the xian panel: it is hidden at slide start, and the buttons are
	 * reattached at the end only when enableOnEnd is true.
	 */
	private void xianMoveToRight(final boolean enableOnEnd) {
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.plane_move_to_right);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				enabledButtons(false);
				getHandler().post(new Runnable(){
					
					@Override
					public void run() {
						mRlXian.setVisibility(View.INVISIBLE);
					}
				});
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (enableOnEnd) enabledButtons(true);
			}
		});
		
		getHandler().post(new Runnable(){
			
			@Override
			public void run() {
				mRlXian.startAnimation(anim);
			}
		});
	}
	
	/**
	 * Detaches or reattaches the shared click listener rather than changing the buttons' enabled
	 * state, so taps on the three buttons do nothing during a slide; list clicks and swipes are
	 * not affected.
	 */
	private void enabledButtons(boolean enable) {
		mBSheng.setOnClickListener(enable? buttonsClickListner: null);
		mBShi.setOnClickListener(enable? buttonsClickListner: null);
		mBXian.setOnClickListener(enable? buttonsClickListner: null);
	}
	
	/**
	 * Slides the one visible marker toward the button for mCurrListTab, hides the other markers
	 * when the slide starts, and shows the target marker when it ends. The shift is an absolute x
	 * offset of 102 dp per level, positive toward xian and negative toward sheng. Example: from
	 * sheng to xian, mTvSheng moves 204 dp right, then mTvXian appears. If the target marker is
	 * already visible, the three markers are set without animation; if none is visible, nothing
	 * changes.
	 */
	private void updateButtonsBg() {
		switch (mCurrListTab) {
		case LIST_TAB_SHI:
			if (mTvShi.getVisibility() != View.VISIBLE) {
				if (mTvSheng.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, com.quavitia.core.util.Tools.dp2px(this, 102),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					// Duration is the platform's medium animation time, with deceleration toward
					// the end.
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvSheng.setVisibility(View.INVISIBLE);
							mTvXian.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvShi.setVisibility(View.VISIBLE);
						}
					});
					mTvSheng.startAnimation(anim);
				} else if (mTvXian.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, -com.quavitia.core.util.Tools.dp2px(this, 102),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvSheng.setVisibility(View.INVISIBLE);
							mTvXian.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvShi.setVisibility(View.VISIBLE);
						}
					});
					mTvXian.startAnimation(anim);
				}
			} else {
				mTvSheng.setVisibility(View.INVISIBLE);
				mTvShi.setVisibility(View.VISIBLE);
				mTvXian.setVisibility(View.INVISIBLE);
			}
			break;
		case LIST_TAB_XIAN:
			if (mTvXian.getVisibility() != View.VISIBLE) {
				if (mTvSheng.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, com.quavitia.core.util.Tools.dp2px(this, 204),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvSheng.setVisibility(View.INVISIBLE);
							mTvShi.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvXian.setVisibility(View.VISIBLE);
						}
					});
					mTvSheng.startAnimation(anim);
				} else if (mTvShi.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, com.quavitia.core.util.Tools.dp2px(this, 102),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvSheng.setVisibility(View.INVISIBLE);
							mTvShi.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvXian.setVisibility(View.VISIBLE);
						}
					});
					mTvShi.startAnimation(anim);
				}
			} else {
				mTvSheng.setVisibility(View.INVISIBLE);
				mTvShi.setVisibility(View.INVISIBLE);
				mTvXian.setVisibility(View.VISIBLE);
			}
			break;
		default:
			if (mTvSheng.getVisibility() != View.VISIBLE) {
				if (mTvShi.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, -com.quavitia.core.util.Tools.dp2px(this, 102),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvShi.setVisibility(View.INVISIBLE);
							mTvXian.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvSheng.setVisibility(View.VISIBLE);
						}
					});
					mTvShi.startAnimation(anim);
				} else if (mTvXian.getVisibility() == View.VISIBLE) {
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, -com.quavitia.core.util.Tools.dp2px(this, 204),
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							mTvShi.setVisibility(View.INVISIBLE);
							mTvXian.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mTvSheng.setVisibility(View.VISIBLE);
						}
					});
					mTvXian.startAnimation(anim);
				}
			} else {
				mTvSheng.setVisibility(View.VISIBLE);
				mTvShi.setVisibility(View.INVISIBLE);
				mTvXian.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Backs each of the three lists with its own list of names; setItems replaces the contents and
	 * refreshes the view, and a null argument just empties it.
	 */
	private class AddressAdapter extends BaseAdapter {

		private List<String> mItems;
		
		private Context mContext;
		private LayoutInflater mLif;
		
		public AddressAdapter(Context context) {
			mContext = context;
			mLif = LayoutInflater.from(mContext);
			mItems = new ArrayList<String>();
		}
		
		public void setItems(List<String> items) {
			mItems.clear();
			if (items != null) {
				mItems.addAll(items);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public String getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows: a new row's TextView is cached in a Views tag so later calls skip
		 * findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Views views = null;
			if (convertView == null) {
				views = new Views();
				convertView = mLif.inflate(R.layout.view_plane_address_list_item, null);
				views.address = (TextView)convertView.findViewById(R.id.TextViewAddress);
				convertView.setTag(views);
			} else {
				views = (Views)convertView.getTag();
			}
			
			String add = mItems.get(position);
			views.address.setText(add);
			
			return convertView;
		}
		
		private class Views {
			public TextView address;
		}

	}
	
	/**
	 * One adapter per level; mAASheng is filled once in onCreate, and the other two are filled by
	 * updateListContent.
	 */
	private AddressAdapter mAASheng;
	private AddressAdapter mAAShi;
	private AddressAdapter mAAXian;
	
	private PlanePostalCodeHelper mPostalCodeDatabaseModel;
}
