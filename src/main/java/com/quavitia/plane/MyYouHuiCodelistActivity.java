/*
 * Shows the user's promo codes in a list filled from the model. onCreate asks the model for the
 * codes, and onQueryCodelistComplete puts model.codelsit into a MyYouHuiMaListAdapter and adds a
 * footer that opens a help page in WebViewActivity. The back key and the header back button both
 * go through backs(). If the usage image view is visible, backs() hides it and restores the header
 * title; otherwise it closes the screen. A broadcast receiver class reacts to a finished image
 * download tagged with PROMO_USE.
 */
package com.quavitia.plane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.WebViewActivity;
import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.MyYouHuiCodelistModel;
import com.quavitia.plane.adapter.MyYouHuiMaListAdapter;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class MyYouHuiCodelistActivity extends KxUMActivity implements MyYouHuiCodelistModel.MyYouHuiCodelistModelListener{

	private ListView mResultList;
	public static final String URL = "http://m.travel-app.example/plane-disclaimer.html";
	public static final String IsNotFromNotifity = "isNotfromnotifity";
	public static final String PROE_FORM_NOFITY = "promo_form_nofify";
	public static final String YouHuiMa = "youhuima";
	private PromoUseImageDownloadReceiver mPromoUseImageDownloadReceiver;
	public static final String PROMO_USE = "pormo_use";
	private MyYouHuiMaListAdapter mMyYouHuiMaListAdapter;

	@Override
	protected KxActModel onCreateActModel() {
		return new MyYouHuiCodelistModel(app);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plane_my_youhuima_activity);

		mResultList = (ListView) findViewById(R.id.result_list);
		back();
		
		final MyYouHuiCodelistModel model = (MyYouHuiCodelistModel) getActModel();
		// The listener is set before httpPlaneYHM so its completion callback reaches this
		// activity.
		model.setMyYouHuiCodelistModelListener(this);
		
		model.httpPlaneYHM();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	backs();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void youHuiMaTongji() {
	}

	private void back() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backs();
			}
		});
	}
	private void backs(){
		if(findViewById(R.id.IM_prome_code_use).getVisibility() == View.VISIBLE){
			findViewById(R.id.IM_prome_code_use).setVisibility(View.GONE);
			((TextView)findViewById(R.id.header_content)).setText("我的优惠");
		}else{
			finish();
		}
	}
	private class PromoUseImageDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The download must match both the action string and the image_flag extra before the
            // how-to handler runs.
            String action = intent.getAction();
            if ("com.quavitia.scliang.BROADCAST_IMAGE_DOWNLOADED_FINISH".equals(action)) {
                String flag = intent.getStringExtra("image_flag");
                if (PROMO_USE.equals(flag)) {
                    showHowUsePromoCode();
                }
            }
        }
    }
	private void addFootViews() {
		RelativeLayout lin = new RelativeLayout(MyYouHuiCodelistActivity.this);
		// The text view is 40 dp high, sits on the right edge with a 10 dp margin and is centred
		// vertically in its row.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Tools.dp2px(MyYouHuiCodelistActivity.this, 40));
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		llp.rightMargin = Tools.dp2px(MyYouHuiCodelistActivity.this, 10);
		
		
		TextView tv = new TextView(MyYouHuiCodelistActivity.this);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setText("   点击查看如何使用优惠码   ");
		tv.setTextColor(0xFFFE7E00);
		tv.setTextSize(18);
		tv.setLayoutParams(llp);
		tv.setBackgroundResource(R.drawable.plane_promo_code_how_use_bg);
		lin.addView(tv);

		// The footer goes below the list rows; the tap listener is on the text view, not the whole
		// row.
		mResultList.addFooterView(lin);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyYouHuiCodelistActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "如何使用优惠码");
				intent.putExtra("load_url",
						URL);
				startActivity(intent);
				MobclickAgent.onEvent(MyYouHuiCodelistActivity.this,"mysales_howtouse_click");
			}
		});
	}
	
	private void showHowUsePromoCode() {
	}

	
	private void requestPromoCode() {
		// The loading dialog is shown only when the launching intent carries no youhuima extra.
		if(Tools.isEmpty(getIntent().getStringExtra(YouHuiMa))){
			showDialog();
			
		}
	}

	private void showDialog() {
		showLoadDialog("正在加载请稍后...");
	}

	private void cancelDialog() {
		hideLoadDialog();
	}
	@Override
	public void onQueryCodelistComplete(boolean succ, String result) {
		final MyYouHuiCodelistModel model = (MyYouHuiCodelistModel) getActModel();
		if(succ){
			if (mMyYouHuiMaListAdapter == null) {
				mMyYouHuiMaListAdapter = new MyYouHuiMaListAdapter(this,
						model.codelsit);
				mResultList.setAdapter(mMyYouHuiMaListAdapter);
			} else {
				mMyYouHuiMaListAdapter.setItmesContent(model.codelsit);
			}
			addFootViews();
		}else{
			Toast.makeText(MyYouHuiCodelistActivity.this, "没有优惠码可用", Toast.LENGTH_LONG).show();
		}
		
	}

}
