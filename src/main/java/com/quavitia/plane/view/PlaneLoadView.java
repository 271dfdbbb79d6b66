/*
 * Builds a loading panel with a spinning logo at the left, a pager of rotating hint texts beside
 * it, and an optional close button in the top-right corner. The pager's adapter reports a huge
 * item count and maps each position back onto a small list of TextViews by modulo, so the
 * timer-driven FlipPager can keep advancing one page at a time without reaching an end. show()
 * restarts the rotation from page 0 and hide() stops it there. setData swaps in a fresh adapter
 * built from new texts, which first pass through initData.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;
import com.quavitia.view.LoadLogoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页
 *
 */
public class PlaneLoadView extends RelativeLayout{
	private PLAdapter adapter;
	private FlipPager vp;
	private LoadLogoView loadLogo;
	private ImageButton close;
	private ViewFlipper vf;
	
	public PlaneLoadView(Context context, String[] texts) {
		super(context);
		
		init(context,texts);
	}

	public PlaneLoadView(Context context, String firsttext) {
		super(context);
		
		init(context,firsttext);
	}
	
	public PlaneLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Built from XML there are no texts, so initData falls back to the default loading line
		// followed by the fixed slogans.
		init(context, new String[]{});
	}
	
	public PlaneLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, new String[]{});
	}
	
	private void init(Context context,String firsttext) {
		init(context,new String[]{firsttext});
	}
	
	private void init(Context context, String[] texts) {
		setBackgroundResource(R.drawable.plane_load_bg);
		
		//loading
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(Tools.dp2px(context, 50), Tools.dp2px(context, 50));
		lp0.leftMargin = Tools.dp2px(context, 10);
		lp0.topMargin = Tools.dp2px(context, 25);
		loadLogo = new LoadLogoView(context);
		loadLogo.setLayoutParams(lp0);
		addView(loadLogo);
		
		//viewpager
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.dp2px(context, 200),Tools.dp2px(context, 100));
		lp.leftMargin = Tools.dp2px(context, 60);
		vp = new FlipPager(context);
		vp.setLayoutParams(lp);
		adapter = new PLAdapter(initData(texts));
		vp.setAdapter(adapter);
		addView(vp);
		
		//关闭
		close = new ImageButton(context);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Tools.dp2px(context, 10),Tools.dp2px(context, 10));
		lp2.topMargin = Tools.dp2px(context, 10);
		lp2.rightMargin = Tools.dp2px(context, 10);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setLayoutParams(lp2);
		close.setBackgroundResource(R.drawable.load_close_icon);
		// Hidden until setCloseClickListener supplies a non-null listener.
		close.setVisibility(INVISIBLE);
		addView(close);
	}
	
	/**
	 * Normalises the caller's texts into the pages the pager cycles through. One specific single
	 * text is replaced by five copies of the loading message. Null or empty input becomes the
	 * loading message. Any single text is then followed by four fixed slogans, giving five pages,
	 * so {"A"} becomes {"A", slogan1..slogan4}. Arrays of two or more texts are returned
	 * unchanged.
	 */
	public String[] initData(String[] datas){
		if(datas != null && datas.length == 1){
			String tmp = datas[0];
			if("酷讯旅游".equals(tmp)){
				datas = new String[]{"正在加载中 ...","正在加载中 ...","正在加载中 ...","正在加载中 ...","正在加载中 ..."};
				return datas;
			}	
		}
		
		if(datas == null || datas.length <= 0){
			datas = new String[]{"正在加载中 ..."};
		}
		
		if(datas.length <= 1){
			String tmp = datas[0];
			datas = new String[]{tmp,"100%保障支付后出票","100%保障支付无加价","100%保障出票无假票","专业比价，价格全网最低"};
		}
		
		return datas;
	}
	
	private TextView getVFTextView(Context context, String text){
		android.view.ViewGroup.LayoutParams vglp = new android.view.ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tv.setLayoutParams(vglp);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xffecdff0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setText(text);
		
		return tv;
	}
	
	public void setDisplayedFirstChild(){
	}
	
	public void setCloseClickListener(OnClickListener listener){
		// A null listener hides the button again, so the button is visible only while tapping it
		// does something.
		close.setVisibility(listener == null ? INVISIBLE : VISIBLE);
		close.setOnClickListener(listener);
	}
	
	public void show(){
		if(vp != null){
			// Cancelling first means repeated show() calls never leave two timers advancing the
			// pager at once.
			vp.stopFlipping();
			vp.setCurrentItem(0);
			vp.startFlipping();
		}
	}
	
	public void hide(){
		if(vp != null){
			vp.stopFlipping();
			vp.setCurrentItem(0);
		}
	}
	
	public void setData(String[] strs){
		// Replaces the whole adapter rather than calling PLAdapter.setData, so new TextViews are
		// created for the new texts.
		vp.setAdapter(new PLAdapter(initData(strs)));
	}
	
	class PLAdapter extends PagerAdapter{
		/**
		 * Holds one TextView per text. Many virtual positions share these views through modulo, so
		 * the same view can be asked for by two positions.
		 */
		List<TextView> list = new ArrayList<TextView>();
		String[] arr;
		
		public PLAdapter(String[] arr){
			this.arr = arr;
			
			for(int i=0;i<arr.length;i++){
				list.add(getVFTextView(getContext(), arr[i]));
			}
		}
		
		public void setData(String[] strs){
			this.arr = strs;
			list.clear();
			for(int i=0;i<strs.length;i++){
				list.add(getVFTextView(getContext(), strs[i]));
			}
			notifyDataSetChanged();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Maps the virtual position onto a real view: with 5 texts, position 7 removes view 2.
			int i = position % arr.length;
			container.removeView(list.get(i));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int i = position % arr.length;
			
			// With few texts, a view may still be attached for a neighbouring position. Adding a
			// view that already has a parent throws, so it is added only when detached.
			if(list.get(i).getParent() == null){
				container.addView(list.get(i));
			}

			return list.get(i);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// A large fixed count lets the timer keep advancing without hitting the last page; the
			// content repeats every arr.length positions.
			return 100000;
		}
	}
	
	class FlipPager extends ViewPager{
		private Timer timer;
		public FlipPager(Context context) {
			super(context);
		}
		
		public FlipPager(Context context, AttributeSet attrs){
			super(context, attrs);
		}
		
		public void startFlipping(){
			// The Timer runs on its own thread, so each page change is posted to run on the UI
			// thread. The first step comes after 1 s, then one every 1.5 s.
			timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					post(new Runnable(){
						@Override
						public void run() {
							setCurrentItem(getCurrentItem()+1);
						}
					});
				}
			}, 1000,1500);
		}
		
		public void stopFlipping(){
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
	}
	
}
