package com.quavitia.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavitia.model.KxUMActivity;

public class GuideActivity extends KxUMActivity implements View.OnClickListener {

	private ContentPagerAdapter contentPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewPager content = new ViewPager(this);
		// Gives the ViewPager a resource id so the framework can save and restore its current
		// page.
		content.setId(com.quavitia.scliang.travel.R.id.pager);
		contentPagerAdapter = new ContentPagerAdapter(this, this);
		content.setAdapter(contentPagerAdapter);
		setContentView(content);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The activity is the listener only for the button, so a button click is the only path
		// here.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("kxplane://plane_main"));
		startActivity(intent);
		finish();
	}

	private static class ContentPagerAdapter extends PagerAdapter {

		private LinearLayout leftView;
		private LinearLayout rightView;
		private RelativeLayout threeView;

		public ContentPagerAdapter(GuideActivity act, View.OnClickListener listener) {
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);


			leftView = new LinearLayout(act);
			rightView = new LinearLayout(act);
			threeView = new RelativeLayout(act);
			// A 100dp-tall strip aligned to the bottom of the third page. Inside it the button is
			// 60dp tall with 60dp margins on each side.
			RelativeLayout goroot = new RelativeLayout(act);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					com.quavitia.core.util.Tools.dp2px(act, 100));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			goroot.setLayoutParams(rlp);
			threeView.addView(goroot);
			Button gobutton = new Button(act);
			rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					com.quavitia.core.util.Tools.dp2px(act, 60));
			rlp.leftMargin = rlp.rightMargin = com.quavitia.core.util.Tools.dp2px(act, 60);
			gobutton.setLayoutParams(rlp);
			// The text is shown as given.
			gobutton.setText("立即体验");
			// The leading ff is full opacity in ARGB.
			gobutton.setTextColor(0xff6f389e);
			gobutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			gobutton.setOnClickListener(listener);
			goroot.addView(gobutton);

		}

		@Override
		public int getCount() {
			// Must stay 3 to match the three cases in instantiateItem and destroyItem; a position
			// outside 0 to 2 would pass null to addView.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		/**
		 * Adds the prebuilt view for the position and returns that view as the page key.
		 * isViewFromObject then matches the key by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = null;
			switch (position) {
			case 0:
				page = leftView;
				break;
			case 1:
				page = rightView;
				break;
			case 2:
				page = threeView;
				break;
			default:
				break;
			}
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View page = null;
			switch (position) {
			case 0:
				page = leftView;
				break;
			case 1:
				page = rightView;
				break;
			case 2:
				page = threeView;
				break;
			default:
				break;
			}
			container.removeView(page);
		}
	}
}
