/*
 * Builds the user center tab: a title bar, navigation buttons that each open one account screen,
 * and a remote-configured activity entry. init wires the navigation buttons at construction, and
 * the host then drives state through updateUserInfoView for login state, showPromo and
 * setLogoutClickListener. checkCenterActivityVisibility reads a config array to show or hide the
 * activity entry and reports, from SharedPreferences keyed by the activity url, whether its link
 * is still unopened. Clicking the entry clears that flag and sends
 * Update_UserCenter_Tip_Broadcast. onResume and onPause bracket analytics page time.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.bean.PlaneUserInfo;
import com.quavitia.plane.MyYouHuiCodelistActivity;
import com.quavitia.plane.PlaneChangePasswordActivity;
import com.quavitia.plane.PlaneFollowedFlightListActivity;
import com.quavitia.plane.PlaneInfosActivity;
import com.quavitia.plane.PlaneLoginActivity;
import com.quavitia.plane.PlaneMainActivity;
import com.quavitia.plane.PlaneMessageCenterActivity;
import com.quavitia.plane.PlaneOrdersActivity;
import com.quavitia.plane.PlaneUserCenterMoreActivity;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaneUserCenterView extends FrameLayout implements View.OnClickListener, TabFrame{
	
	/**
	 * Action string of the broadcast sent after the activity entry link is opened.
	 */
	public static final String Update_UserCenter_Tip_Broadcast = "Update_UserCenter_Tip_Broadcast";
	
	private View root;
	private KxTitleView titleView;

	public PlaneUserCenterView(Context context) {
		super(context);
		init(context);
	}

	public PlaneUserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneUserCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_user_center, null);
		addView(root);
		
		titleView = (KxTitleView) root.findViewById(R.id.title_view);
		titleView.setTitle("\u4e2a\u4eba\u4e2d\u5fc3");
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		
		// Must come after addView, because checkCenterActivityVisibility searches through this
		// FrameLayout and only finds the entry views once root is attached.
		checkCenterActivityVisibility();
		((Button) root.findViewById(R.id.orders)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneOrdersActivity.class);
				getContext().startActivity(intent);
				
				KxMobclickAgent.onEvent("ucenter", "click_order");
				// The cast makes this button require a PlaneMainActivity host; the info button
				// below has the same requirement.
				MobclickAgent.onEvent((PlaneMainActivity)getContext(), "mykx_myorder_click");
			}
		});
		((Button) root.findViewById(R.id.infos)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneInfosActivity.class);
				getContext().startActivity(intent);
				
				KxMobclickAgent.onEvent("ucenter", "click_common");
				MobclickAgent.onEvent((PlaneMainActivity)getContext(), "mykx_info_click");
			}
		});
		((Button) root.findViewById(R.id.followed_flight)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneFollowedFlightListActivity.class);
				getContext().startActivity(intent);
				KxMobclickAgent.onEvent("ucenter", "click_followedflight");
			}
		});
		((Button) root.findViewById(R.id.message_center)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneMessageCenterActivity.class);
				getContext().startActivity(intent);
				KxMobclickAgent.onEvent("ucenter", "click_messagecenter");
			}
		});
		((Button) root.findViewById(R.id.center_more)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneUserCenterMoreActivity.class);
				getContext().startActivity(intent);
			}
		});
		((Button) root.findViewById(R.id.center_login)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneLoginActivity.class);
				getContext().startActivity(intent);
			}
		});
		((Button) root.findViewById(R.id.change_password)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneChangePasswordActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		((Button) root.findViewById(R.id.my_promo_code)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MyYouHuiCodelistActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}

	/**
	 * A null user or an empty user name counts as logged out, and only the login button shows.
	 * Otherwise the logged-in block and logout appear, and when getAlipayUser is true the same
	 * user name is also written to apipay_user_name and shown; otherwise that field is hidden.
	 */
	public void updateUserInfoView(PlaneUserInfo userInfo) {
		if (userInfo == null || Tools.isEmpty(userInfo.getUname())) {
			root.findViewById(R.id.center_login).setVisibility(View.VISIBLE);
			root.findViewById(R.id.center_logined_root).setVisibility(View.GONE);
			root.findViewById(R.id.logout).setVisibility(View.GONE);
		} else {
			root.findViewById(R.id.center_login).setVisibility(View.GONE);
			root.findViewById(R.id.center_logined_root).setVisibility(View.VISIBLE);
			((TextView)root.findViewById(R.id.user_uname)).setText(userInfo.getUname());
			root.findViewById(R.id.logout).setVisibility(View.VISIBLE);
			
			if (userInfo.getAlipayUser()) {
				((TextView)root.findViewById(R.id.apipay_user_name)).setText(userInfo.getUname());
				root.findViewById(R.id.apipay_user_name).setVisibility(View.VISIBLE);
			} else {
				root.findViewById(R.id.apipay_user_name).setVisibility(View.GONE);
			}
			
		}
	}
	
	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}
	
	public void setTitlesetBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}
	
	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}
	
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Only reveals the promo code row; nothing in this view hides it again.
	 */
	public void showPromo() {
		root.findViewById(R.id.my_promo_code_root).setVisibility(View.VISIBLE);
	}

	/**
	 * The logout button's visibility is set by updateUserInfoView; this only supplies its action.
	 */
	public void setLogoutClickListener(OnClickListener listener) {
		((Button) root.findViewById(R.id.logout)).setOnClickListener(listener);
	}

	/**
	 * Returns true only when the entry is shown and its link has not yet been opened, per the
	 * stored flag for that url.
	 */
	public boolean checkCenterActivityVisibility() {
		// This local root shadows the field and is found through this FrameLayout itself.
		View root = findViewById(R.id.center_activity_root);
		JSONArray centerActivity;
		boolean open;
		String text;
		String title;
		String url;
		String id;
		try {
			String result = MobclickAgent.getConfigParams(getContext(), "center_activity4.3.3");
			centerActivity = new JSONArray(result);
			open = false;
			text = "";
			title = "";
			url = "";
			id = "";
			// Expected order is flag, button text, page title, url, id. An array shorter than five
			// leaves the entry closed with empty values, and it opens only when the flag is
			// exactly 1.
			if (centerActivity != null && centerActivity.length() >= 5) {
				if (centerActivity.optInt(0) == 1) {
					open = true;
				} else {
					open = false;
				}
				text = centerActivity.optString(1);
				title = centerActivity.optString(2);
				url = centerActivity.optString(3);
				id = centerActivity.optString(4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			open = false;
			text = "";
			title = "";
			url = "";
			id = "";
		}
		
		// Final copies let the click handler below capture the parsed values.
		final String ftitle = title;
		final String furl = url;
		final String fid = id;

		boolean visible;
		// The button text may be empty, but title and url must both be non-empty for the entry to
		// show.
		if (open && !Tools.isEmpty(title) && !Tools.isEmpty(url)) {
			root.setVisibility(View.VISIBLE);
			final SharedPreferences sp = getContext().getSharedPreferences("CheckCenterActivityVisibility", Context.MODE_PRIVATE);
			((Button) findViewById(R.id.center_activity)).setText(text);
			((Button) findViewById(R.id.center_activity)).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes the flag synchronously before the broadcast is sent, so a
					// re-check made in response already reads false.
					sp.edit().putBoolean(furl, false).commit();
					Intent intent = new Intent(getContext(), PlaneWebViewActivity.class);
					intent.putExtra("title", ftitle);
					intent.putExtra("load_url", furl);
					getContext().startActivity(intent);
					
					Intent tipIntent = new Intent(Update_UserCenter_Tip_Broadcast);
					getContext().sendBroadcast(tipIntent);
					
					MobclickAgent.onEvent(getContext(), "Activity_area_click", fid);
					KxMobclickAgent.onEvent("ucenter", "click_activities");
				}
			});
			// true until the activity link has been opened once
			visible = sp.getBoolean(furl, true);
		} else {
			root.setVisibility(View.GONE);
			visible = false;
		}
		return visible;
	}

	/**
	 * Logs the tab view and starts the page timing that onPause ends.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onEvent(getContext(), "home_mykx");
		KxMobclickAgent.onPageStart(getContext(), "ucenter");
	}

	@Override
	public void onPause() {
		KxMobclickAgent.onPageEnd(getContext(), "ucenter");
	}

}
