/*
 * A personal-center screen that inflates a layout, styles the title bar, shows the app version,
 * and routes taps on its buttons through one onClick switch. Those taps open activities, sharing,
 * feedback, phone dialers and an optional promotional web page. A remote config parameter, read
 * once by act() during init, controls the promotion. When it is switched on, its title, URL and
 * event id are stored as the button's tag and read back on click. Several actions also log
 * analytics events with MobclickAgent.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.apps.UmengShare;
import com.quavitia.apps.WebViewActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.HuocheMessageCenterActivity;
import com.quavitia.huoche.HuocheOrderListActivity;
import com.quavitia.plane.PlaneAboutQuavitiaActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class HuocheUserCenterView extends FrameLayout implements View.OnClickListener{

	private View root;
	private KxTitleView titleView;
	
	public HuocheUserCenterView(Context context) {
		super(context);
		init(context);
	}

	public HuocheUserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheUserCenterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		root = LayoutInflater.from(context).inflate(R.layout.view_huoche_user_center, null);
		addView(root);
		
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("个人中心");
		titleView.setLeftButtonBackgroundResource(R.drawable.huoche_back_menu_icon);
		
		((Button)findViewById(R.id.message_center)).setOnClickListener(this);
		((Button)findViewById(R.id.share_umeng)).setOnClickListener(this);
		((Button)findViewById(R.id.feedback)).setOnClickListener(this);
		((Button)findViewById(R.id.about)).setOnClickListener(this);
		((Button)findViewById(R.id.train_button)).setOnClickListener(this);
		// act() runs only during construction, so a changed remote config appears only when this
		// view is created again.
		act();
		
		try {
			// Reads versionName for this app's own package; if the lookup fails, the version text
			// keeps whatever the layout sets.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			((TextView)findViewById(R.id.version)).setText(context.getString(R.string.app_name) + " V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		((Button)findViewById(R.id.plane_call)).setText(Html.fromHtml("机票客服电话：<font color=\"#0c70c6\">010-55501234</font>"));
		((Button)findViewById(R.id.huoche_call)).setText(Html.fromHtml("火车票客服电话：<font color=\"#0c70c6\">400-5550000</font>"));
		((Button)findViewById(R.id.plane_call)).setOnClickListener(this);
		((Button)findViewById(R.id.huoche_call)).setOnClickListener(this);
	}
	
	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}
	
	private void act(){
		
		// remote config: ["on"/"off", title, url, event id]
		String result = MobclickAgent.getConfigParams(getContext(), "center_act");
		if(!TextUtils.isEmpty(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				// Needs at least four entries; for example ["on","T","U","E"] sets the button text
				// to T and its tag to {T,U,E}, while any other value at index 0 or a shorter array
				// hides the whole block.
				if(jsonArray != null && jsonArray.length()>= 4){
					if("on".equals(jsonArray.optString(0))){
						((Button)findViewById(R.id.huocheceter_act_button)).setText(jsonArray.optString(1));
						((Button)findViewById(R.id.huocheceter_act_button)).setOnClickListener(this);
						((Button)findViewById(R.id.huocheceter_act_button)).setTag(new String[]{jsonArray.optString(1), jsonArray.optString(2), jsonArray.optString(3)});
					}else{
						root.findViewById(R.id.huoche_center_act).setVisibility(View.GONE);
					}
				}else{
					root.findViewById(R.id.huoche_center_act).setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure hides the block just as an "off" switch or an empty parameter
				// does.
				root.findViewById(R.id.huoche_center_act).setVisibility(View.GONE);
			}
		}else{
			root.findViewById(R.id.huoche_center_act).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_center:
			getContext().startActivity(new Intent(getContext(), HuocheMessageCenterActivity.class));
			MobclickAgent.onEvent(getContext(), "personalcenter_information");
			break;
		case R.id.about:
			getContext().startActivity(new Intent(getContext(), PlaneAboutQuavitiaActivity.class));
			break;
		case R.id.share_umeng:
			UmengShare.getInstance(getContext()).setContentAndOpenShare("","");
			MobclickAgent.onEvent(getContext(), "personalcenter_share");
			break;
		case R.id.feedback:
			new FeedbackAgent(getContext()).startFeedbackActivity();
			break;
		case R.id.huoche_call:
			Intent huoche = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:4005550000"));
			// FLAG_ACTIVITY_NEW_TASK lets the dialer start even when getContext() is not an
			// Activity.
			huoche.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(huoche);
			break;
		case R.id.plane_call:
			Intent plane = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:010-55501234"));
			plane.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(plane);
			break;
		case R.id.train_button:
			getContext().startActivity(new Intent(getContext(), HuocheOrderListActivity.class));
			MobclickAgent.onEvent(getContext(), "personalcenter_order");
			break;
		case R.id.huocheceter_act_button:
			// The click listener and the tag are both set only when the config said "on", so this
			// case always finds the three-element array in title, URL, event-id order.
			String[] array = (String[])v.getTag();
			if(array.length == 3){
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("title", array[0]);
				intent.putExtra("load_url", array[1]);
				getContext().startActivity(intent);
				
				MobclickAgent.onEvent(getContext(), "personalcenter_activity_click");
				// A shared event is logged first, then the event id taken from the config, so each
				// campaign can be counted on its own.
				MobclickAgent.onEvent(getContext(), array[2]);
			}
			break;
		default:
			break;
		}
	}
	
}
