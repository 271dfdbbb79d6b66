/*
 * Settings screen for the hotel section, where each button is routed through onClick to a confirm
 * dialog, the share sheet, a clipboard copy, a call dialog or the about screen. Confirming the
 * clear dialog starts a single ClearTask while the load dialog is shown. The task clears search
 * history and cached images off the UI thread. Its onPostExecute then drops the task reference and
 * hides the dialog.
 */
package com.quavitia.hotel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.UmengShare;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class HotelSettingActivity extends KxUMGestureActivity implements View.OnClickListener{
	private KxTitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotel_setting);
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("设置");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		((Button)findViewById(R.id.clear)).setOnClickListener(this);
		((Button)findViewById(R.id.share)).setOnClickListener(this);
		((Button)findViewById(R.id.contacts)).setOnClickListener(this);
		((Button)findViewById(R.id.follow)).setOnClickListener(this);
		((Button)findViewById(R.id.about)).setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}
	/**
	 * Builds the overlay that showLoadDialog shows while ClearTask runs; its close button only
	 * hides the view, so the task keeps running and still shows its toast when it finishes.
	 */
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在清空图片缓存，请稍等");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoadDialog();
				
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clear:
			// Only the positive button does work, through listener; the negative button just
			// dismisses the dialog.
			AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.setTitle("确定清空图片缓存和搜索历史？");
	        dlg.setButton(AlertDialog.BUTTON_POSITIVE,  "清空", listener);
	        dlg.setButton(AlertDialog.BUTTON_NEGATIVE,  "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	        dlg.show();
	        // Logged when the dialog opens, whether or not the user goes on to confirm.
	        MobclickAgent.onEvent(this, "OTHER-CLEAN");
			break;
		case R.id.share:
			UmengShare.getInstance(this).setContentAndOpenShare("", "");
			break;
		case R.id.follow:
			// The toast and the event happen only when copyContent reports non-blank clipboard
			// text.
			if(copyContent("demoaccount")){
				Toast.makeText(this, "名称[demoaccount]已复制，请在微信中添加好友时，直接粘贴并关注！", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(this, "MORE-WEIXIN");//微信关注
			}
			
			break;
		case R.id.contacts:
			AlertDialog dlgCall = new AlertDialog.Builder(this).create();
	        dlgCall.setTitle("联系我们：");
	        dlgCall.setMessage(Html.fromHtml("010-55550100<br>(周一至周五 10:00-18:00)"));
			dlgCall.setButton(AlertDialog.BUTTON_POSITIVE,  "拨打",new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer, using
					// the same number shown in the message.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"010-55550100"));  
					startActivity(intent);  
				}
			});
			dlgCall.setButton(AlertDialog.BUTTON_NEGATIVE,  "取消", new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlgCall.show();
			break;
		case R.id.about:
			Intent intent = new Intent(this, HotelAboutQuavitiaActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Positive-button handler of the clear dialog; the null check keeps at most one ClearTask
	 * running, so a second confirm during a clear does nothing until onPostExecute resets the
	 * field.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(clearTask == null){
        		showLoadDialog();
        		clearTask = new ClearTask();
        		clearTask.execute();
        	}
        }
    };
    
    /**
     * Puts content on the clipboard and reads it back; returns true only if the service exists and
     * the stored text is non-blank, so "  " gives false.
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
	
	/**
	 * Takes no parameters and returns null; the work is all side effects.
	 */
	private class ClearTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Picks the first model that is a HotelSelectKeywordActModel but not the
			// HotelListSelectKeywordActModel subtype; for [list model, plain model] the plain one
			// is chosen. With no match, history is left alone but images are still deleted.
			HotelSelectKeywordActModel skmodel = null;
			ArrayList<KxActModel> ms = KxApplication.getActModelWithClass(HotelSelectKeywordActModel.class);
			if(ms!=null && ms.size()>0){
				for (int i = 0; i < ms.size(); i++) {
					KxActModel kxmodel = ms.get(i);
					if(kxmodel instanceof HotelSelectKeywordActModel){
						if(!(kxmodel instanceof HotelListSelectKeywordActModel)){
							skmodel = ((HotelSelectKeywordActModel)kxmodel);
							break;
						}
					}
				}
			}
			if(skmodel!=null){
				skmodel.clearSearchHistory();
			}
			// The application object must be a MainApplication, or this cast throws
			// ClassCastException.
			String path = ((MainApplication)app).getImagePath();
			if(path!=null){
				File f = new File(path);
				// Only direct children are deleted, and File.delete fails on a non-empty
				// subdirectory, so nested folders remain; delete results are ignored.
				if(f.isDirectory()){
					File[] fs = f.listFiles();
					for(File file:fs){
						file.delete();
					}
				}
			}
			return null;
		}

		@Override  
        protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			// Runs on the UI thread, so resetting the field here cannot race with listener's null
			// check.
			clearTask = null;
			Toast.makeText(HotelSettingActivity.this, "已清除缓存", Toast.LENGTH_SHORT).show();
			hideLoadDialog();
		}
	}
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			HotelSettingActivity.this.finish();			
		}
	};
	
	/**
	 * Non-null exactly while a clear is in progress.
	 */
	private ClearTask clearTask;
}
