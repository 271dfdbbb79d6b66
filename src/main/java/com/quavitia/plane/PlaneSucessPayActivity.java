/*
 * Confirms a paid flight order held by MainApplication and offers next steps. The screen shows the
 * order number and a return-trip label. The return-ticket button swaps the order's cities into
 * PlaneMainActModel and opens PlaneMainActivity, and the follow button opens
 * PlaneFollowedFlightListActivity. The back key, the title back button and Done all call
 * goToOrderDetail. On success, onOrderDetailCompleled opens PlaneOrderDetailActivity, and it hides
 * the loading view in every case.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.PlaneSucessPayActModel;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class PlaneSucessPayActivity extends KxUMActivity implements View.OnClickListener, PlaneSucessPayActModel.PlaneSucessPayActModelListener {

	private PlaneOrder order;
	private KxTitleView titleView;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneSucessPayActModel(this.app);
	}
	
	@Override
	protected View onCreateLoadDialog() {
		return new PlaneLoadView(this, "加载中...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "pay_success_access"); // 支付成功页面访问
		setContentView(R.layout.activity_plane_sucess_pay);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("支付成功");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		titleView.setRightButton2Text("  完成  ");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(0xFFFFFFFF);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(rightClickListener);
		
		Button buttonCare = (Button) this.findViewById(R.id.care_plane_state); // 关注机票动态
		buttonCare.setOnClickListener(this);
		Button buttonBack = (Button) this.findViewById(R.id.order_return_ticket); // 返程买票
		buttonBack.setOnClickListener(this);
		
		MainApplication app = (MainApplication) this.app;
		// The order comes from the application object, not the intent, so it must be set there
		// before this screen starts.
		order = app.getOrder();
		TextView name = (TextView)findViewById(R.id.order_id_text);
		name.setText("订单号：" + order.getOrderid());
		name = (TextView)findViewById(R.id.order_return_tips);
		// The label lists the arrival city first and the departure city second, which is the
		// direction of the return trip.
		name.setText(order.getFlightArrive() + "-" + order.getFlightDepart() + "折扣机票");
	}
	

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToOrderDetail();
		}
	};
	
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(PlaneSucessPayActivity.this, "pay_success_complete"); // 点击支付成功页面完成按钮
			goToOrderDetail();
		}
	};
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the order details, so the key never simply closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToOrderDetail();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_return_ticket: // 返程买票
			PlaneMainActModel model = (PlaneMainActModel) KxApplication.getActModelWithActivityName(PlaneMainActivity.class.getName());
			// The cities are swapped for the return trip: the order's departure becomes the new
			// arrival, and its arrival becomes the new departure.
			model.setPlaneFlightArriveCity(order.getFlightDepart());
			model.setPlaneFlightDepartCity(order.getFlightArrive());
			// The first three entries of getFlightDateArr become the new departure date, so the
			// array must hold at least three.
			model.setPlaneFlightDepartDate(order.getFlightDateArr()[0], order.getFlightDateArr()[1], order.getFlightDateArr()[2]);
			Intent i = new Intent(this, PlaneMainActivity.class);
			startActivity(i);
			finish();

			break;
		case R.id.care_plane_state: // 关注机票动态
			Intent intent = new Intent(PlaneSucessPayActivity.this, PlaneFollowedFlightListActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Builds a PlaneOrders from an empty JSON object that carries only the order id, stores it in
	 * the model and starts the detail request. The listener is registered right before the request
	 * so that onOrderDetailCompleled reaches this activity. The loading view stays until that
	 * callback.
	 */
	public void goToOrderDetail() {
		PlaneSucessPayActModel model = (PlaneSucessPayActModel) getActModel();
		model.setPlaneSucessPayActModelListener(this);
		PlaneOrders planeOrdersDto = new PlaneOrders(new JSONObject());
		planeOrdersDto.setOrderid(((MainApplication) app).getOrder().getOrderid());
		model.setPlaneOrders(planeOrdersDto);
		model.httpPlaneOrderDetails(planeOrdersDto);
		showLoadDialog();
	}

	@Override
	public void onOrderListStart() {

	}

	@Override
	public void onOrderListCompleled(String apiCode, QueryResult rs) {

	}

	@Override
	public void onOrderListError(String message) {

	}

	@Override
	public void onOrderDetailStart() {

	}

	@Override
	public void onOrderDetailCompleled(String apiCode, QueryResult rs) {
		// Only code 10000 leads on to the detail screen. Any other code just hides the loading
		// view and leaves this screen open.
		if ("10000".equals(apiCode)) {
			PlaneSucessPayActModel model = (PlaneSucessPayActModel) getActModel();
			goOrderDetails(model);
		}
		hideLoadDialog();
	}

	/**
	 * Opens the detail screen only when the model, its order and its PlaneOrders are all non-null.
	 * Otherwise it returns and the user stays here.
	 */
	private void goOrderDetails(PlaneSucessPayActModel model) {
		if (model == null) {
			return;
		}

		if (model.getOrder() == null) {
			return;
		}

		if (model.getPlaneOrders() == null) {
			return;
		}

		Intent intent = null;
		intent = new Intent(this, PlaneOrderDetailActivity.class);
		// The order passed on is the model's, not the one read in onCreate, and it goes under the
		// key PlaneOrderDetailActivity.Order.
		intent.putExtra("PlaneOrderDetailActivity.Order", model.getOrder());
		startActivity(intent);
		finish();
	}

	@Override
	public void onImageCodeStart() {

	}

	@Override
	public void onImageCodeCompleled(String apiCode, QueryResult rs, final Bitmap b) {

	}

	@Override
	public void onSMSCodeStart() {

	}

	@Override
	public void onSMSCodeProgress(int second) {

	}

	@Override
	public void onSMSCodeCompleled(String apiMessage, QueryResult rs) {

	}

}
