/*
 * Feedback screen. On entry it shows instructions with a highlighted account name, copies that
 * name to the clipboard and logs an analytics event. The open button launches another app's
 * launcher activity when that app's data directory exists, copying the name again and toasting on
 * success. When the directory does not exist, it tells the user the app is not installed.
 */
package com.quavitia.hotel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class HotelUserBack extends KxUMGestureActivity{

	@Override
	protected KxActModel onCreateActModel() {
		return super.onCreateActModel();
	}
	
	private KxTitleView mTitleView;
	private ImageView mIV;
	private TextView mContentTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hotel_user_back);
		
		mTitleView = (KxTitleView)findViewById(R.id.title_view);
		mTitleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		mTitleView.setTitle("意见反馈");
		mTitleView.setLeftButtonOnClickListener(onBackClickListener);
		
		findViewById(R.id.user_back_start_open).setOnClickListener(onStartOpenClickListener);
		
		mIV = (ImageView)findViewById(R.id.user_back_show_im);
		mIV.setBackgroundResource(R.drawable.hotel_weixin_tucao);
		
		mContentTv = (TextView)findViewById(R.id.user_back_content_tv);
		mContentTv.setText(Html.fromHtml("用着不爽？预订遇到问题了？搜不到想要的酒店？想表扬一下我们？敬请通过微信用文字、语音、图片向我们吐口水吧！微信号[<font color='#3880e7'> sampleaccount</font>]" +
				"已贴心为您复制，直接粘贴吐槽即可。"));
		// The result is ignored here, unlike the click path, so no toast confirms this copy.
		copyContent("sampleaccount");
		MobclickAgent.onEvent(this, "feedback-enter");
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HotelUserBack.this.finish();
		}
	};
	
	private View.OnClickListener onStartOpenClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	// Installation is judged by whether the app's private data directory exists, not by
        	// querying the package manager.
        	File f = new File("/data/data/com.tencent.mm");
        	if(f.exists()){
        		Intent intent = new Intent();
        		ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        		intent.setAction(Intent.ACTION_MAIN);
        		intent.addCategory(Intent.CATEGORY_LAUNCHER);
        		// NEW_TASK makes the other app open in its own task rather than on top of this
        		// screen.
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setComponent(cmp);
        		startActivity(intent);
        		// Copied after startActivity returns; the toast shows only when the clipboard
        		// holds non-blank text.
        		if(copyContent("sampleaccount"))
        			Toast.makeText(HotelUserBack.this, "名称[sampleaccount]已复制，请在微信中添加好友时，直接粘贴并关注！", Toast.LENGTH_LONG).show();
        		
        		MobclickAgent.onEvent(HotelUserBack.this, "feedback-wechat-click");
        	}else{
        		Toast.makeText(HotelUserBack.this.getBaseContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
        	}
        }
    };
	
    /**
     * Same logic as HotelSettingActivity.copyContent: true only when the clipboard service exists
     * and the read-back text is non-blank.
     */
    public boolean copyContent(String content){
		boolean ret = false;
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb!=null){
        	cmb.setText(content);
        	if(cmb.getText().toString().trim().length()>0){
        		ret = true;
        	}
        }
        return ret;
    }
    
}
