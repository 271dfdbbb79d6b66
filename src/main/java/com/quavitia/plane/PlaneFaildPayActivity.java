/*
 * Shows the payment-failed screen for the plane order kept in MainApplication, with buttons to pay
 * again, give up, or dial a phone number. The pay-again button and the back key both go through
 * the same steps. The title's back button reaches them through onKeyDown. Those steps register
 * this activity as listener on PlaneFailPayActModel, store a new PlaneOrders holding the order id,
 * request order details and show the loading view. When onOrderDetailCompleled receives code
 * "10000", goOrderDetails opens PlaneOrderDetailActivity and closes this screen; any other code
 * only hides the loader.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFailPayActModel;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class PlaneFaildPayActivity extends KxUMActivity implements PlaneFailPayActModel.PlaneFailPayActModelListener{

	private KxTitleView titleView;
	private PlaneOrder order;
	
	@Override
	protected KxActModel onCreateActModel() {
	
		return new PlaneFailPayActModel(app);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "pay_failure_access");
		setContentView(R.layout.activity_plane_faild_pay);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
		// title text color
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("支付失败");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		// 右侧电话按扭
		titleView.setRightButton1Text("    ");
		titleView.setRightButton1TextSize(15);
		titleView.setRightButton1TextColor(0xFFFFFFFF);
		titleView.setRightButton1BackgroundResource(R.drawable.call);
		titleView.setRightButton1OnClickListener(rightClickListener);
		
		TextView idtv = (TextView)findViewById(R.id.order_id_text);
		// The order comes from the application object, and getOrderid is called on it right away,
		// so the order must be set before this screen starts.
		order = ((MainApplication)this.app).getOrder();
		idtv.setText("订单号："+order.getOrderid());
		((Button)findViewById(R.id.again_pay_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set just before the request so that onOrderDetailCompleled comes
				// back to this activity; onKeyDown repeats the same sequence.
				PlaneFailPayActModel model = (PlaneFailPayActModel)getActModel();
				model.setPlaneFailPayActModelListener(PlaneFaildPayActivity.this);
				// The request object starts from an empty JSON object with only the order id
				// filled in; the model keeps it, and goOrderDetails later checks it through
				// getPlaneOrders.
				PlaneOrders orders = new PlaneOrders(new JSONObject());
				orders.setOrderid(((MainApplication)app).getOrder().getOrderid());
				model.setPlaneOrders(orders);
				model.httpPlaneOrderDetails(orders);
				showLoadDialog();
				MobclickAgent.onEvent(PlaneFaildPayActivity.this, "pay_failure_repay");
				
				KxMobclickAgent.onEvent("jipiao.bookflight.failed2payorder", "click_repay");
			}
		});
		((Button)findViewById(R.id.cancel_pay_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(PlaneFaildPayActivity.this, "pay_failure_payquit");
				// Giving up closes the screen without any request, unlike back, which first looks
				// up the order details.
				finish();
				
				KxMobclickAgent.onEvent("jipiao.bookflight.failed2payorder", "click_giveup");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "jipiao.bookflight.failed2payorder");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.failed2payorder");
	}

	@Override
	protected View onCreateLoadDialog() {
		return new PlaneLoadView(this, "加载中...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed by returning true instead of closing the screen; the screen closes only
		// through goOrderDetails once the detail request ends.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			PlaneFailPayActModel model = (PlaneFailPayActModel)getActModel();
			model.setPlaneFailPayActModelListener(this);
			PlaneOrders orders = new PlaneOrders(new JSONObject());
			orders.setOrderid(((MainApplication)app).getOrder().getOrderid());
			model.setPlaneOrders(orders);
			model.httpPlaneOrderDetails(orders);
			showLoadDialog();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private OnClickListener titleLeftClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes a null KeyEvent; the back branch never reads the event, so null is accepted
			// there.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	};
	
	private OnClickListener rightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still has
			// to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:01000000000"));
			startActivity(intent);
		}
	};

	@Override
	public void onOrderListStart() {
		
	}

	@Override
	public void onOrderListError(String msg) {
		
	}

	@Override
	public void onOrderListCompleled(String code, QueryResult qr) {
		
	}

	@Override
	public void onOrderDetailStart() {
		
	}

	@Override
	public void onOrderDetailCompleled(String code, QueryResult qr) {
		// Only code "10000" leads on to the detail screen, but the loading view is hidden for
		// every code.
		if("10000".equals(code)){
			PlaneFailPayActModel model = (PlaneFailPayActModel)getActModel();
			goOrderDetails(model);
		}
		hideLoadDialog();
	}

	@Override
	public void onSMSCodeStart() {
		
	}

	@Override
	public void onSMSCodeProgress(int time) {
		
	}

	@Override
	public void onSMSCodeCompleled(String code, QueryResult qr) {
		
	}

	@Override
	public void onImageCodeStart() {
		
	}

	@Override
	public void onImageCodeCompleled(String code, QueryResult qr, Bitmap image) {
		
	}
	
	/**
	 * 详情
	 * @param model
	 */
	private void goOrderDetails(PlaneFailPayActModel model){
		// All three must be non-null; otherwise nothing happens and the user stays here with the
		// loader already hidden.
		if(model!=null && model.getOrder()!=null && model.getPlaneOrders()!=null){
			Intent intent_detail = new Intent(this, PlaneOrderDetailActivity.class);
			intent_detail.putExtra("PlaneOrderDetailActivity.Order", model.getOrder());
			startActivity(intent_detail);
			finish();
		}
	}
	
}
