/*
 * Shows a two-tab flight order screen: the user's own order list, and a lookup by phone number
 * plus SMS code. onCreate wires the views before super.onCreate, then takes the model from
 * getActModel, registers itself as its listener, binds the adapter, selects the orders tab and
 * requests the order list and an image code. Results arrive through the listener callbacks below.
 * Tapping a row stores the order on the model and requests its details, which open the detail
 * screen on id "10000". A completed list while the search tab is active opens
 * PlaneOrdersWithSearchActivity instead.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.PlaneOrdersActModel.PlaneOrdersActModelListener;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.adapter.PlaneOrdersAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class PlaneOrdersActivity extends KxUMActivity implements
		OnClickListener, OnTouchListener, PlaneOrdersActModelListener {
	private PlaneOrdersAdapter ordersAdapter;
	/**
	 * Holds Type_Orders or Type_Search; it picks the visible panel and decides whether a finished
	 * list load opens the search results screen.
	 */
	private int currentType = Type_Orders;
	private ListView resultList;
	public static final int Type_Orders = 1;
	public static final int Type_Search = 2;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrdersActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		// ordersAdapter is only assigned after super.onCreate in onCreate, so any update that
		// arrives before that point finds null and is skipped.
		if (this.ordersAdapter != null) {
			this.ordersAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_orders);
		((Button) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.header_order)).setOnTouchListener(this);
		((Button) findViewById(R.id.header_search)).setOnTouchListener(this);
		((Button) findViewById(R.id.Btn_code)).setOnClickListener(this);
		((Button) findViewById(R.id.search)).setOnClickListener(this);
		// The list and its click listener are wired before super.onCreate; the model is read only
		// after it.
		this.resultList = (ListView) findViewById(R.id.result_list);
		this.resultList.setOnItemClickListener(this.itemClickListener);
		super.onCreate(savedInstanceState);
		PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
		model.setPlaneOrdersActModelListener(this);
		this.ordersAdapter = new PlaneOrdersAdapter(this, model);
		this.resultList.setAdapter(this.ordersAdapter);
		// Runs in this order: apply the orders tab, then start the list request (which shows the
		// load dialog), then request an image code.
		this.currentType = Type_Orders;
		updateViewsWithType();
		this.updateOrderList();
		model.httpPlaneImageCode();
	}

	/**
	 * Any currentType other than Type_Search falls into the orders branch. Each call swaps the
	 * header colours and backgrounds, shows one root panel and hides the other, and logs an
	 * analytics event.
	 */
	private void updateViewsWithType() {
		switch (this.currentType) {
		case Type_Search:
			((Button) findViewById(R.id.header_order)).setTextColor(Color.WHITE);
			((Button) findViewById(R.id.header_search)).setTextColor(0xff117ecb);
			((Button) findViewById(R.id.header_order)).setBackgroundResource(R.drawable.plane_header_left_none);
			((Button) findViewById(R.id.header_search)).setBackgroundResource(R.drawable.plane_header_right_select);
			findViewById(R.id.order_root).setVisibility(View.GONE);
			findViewById(R.id.search_root).setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "mykx_checkorder_click");
			break;
		case Type_Orders:
		default:
			((Button) findViewById(R.id.header_order)).setTextColor(0xff117ecb);
			((Button) findViewById(R.id.header_search)).setTextColor(Color.WHITE);
			((Button) findViewById(R.id.header_order)).setBackgroundResource(R.drawable.plane_header_left_select);
			((Button) findViewById(R.id.header_search)).setBackgroundResource(R.drawable.plane_header_right_none);
			findViewById(R.id.order_root).setVisibility(View.VISIBLE);
			findViewById(R.id.search_root).setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "mykx_orderlist_click");
			// Entering the orders tab resets the SMS state and calls onSMSCodeProgress(0), whose
			// zero branch restores the code button's listener, background and label.
			PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
			if (model != null) {
				model.initSMS();
				this.onSMSCodeProgress(0);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_code:
			String num = ((EditText) findViewById(R.id.ET_phone)).getText()
					.toString();
			// Accepts exactly 11 digits starting with '1': "12345678901" passes, while
			// "1234567890" (10 digits) and "22345678901" (first digit 2) show the alert.
			if (Tools.isEmpty(num) || (num.length() != 11)
					|| (!this.isAllDigit(num)) || (num.charAt(0) != '1')) {
				AlertDialog dlg = new Builder(this).create();
				dlg.setMessage("请填写正确的手机号码");
				dlg.setButton(DialogInterface.BUTTON_POSITIVE, "知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dlg.show();
			} else {
				PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
				model.httpPlaneSMSCode(num);
				MobclickAgent.onEvent(this, "mykx_checkorder_getauthcode");
			}
			break;
		case R.id.search:
			PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
			String num1 = ((EditText) findViewById(R.id.ET_phone)).getText()
					.toString();
			String smscode = ((EditText) findViewById(R.id.ET_yanzhengma))
					.getText().toString();
			if (Tools.isEmpty(num1) || (num1.length() != 11)
					|| (!this.isAllDigit(num1)) || (num1.charAt(0) != '1')) {
				AlertDialog dlg = new Builder(this).create();
				dlg.setMessage("请填写正确的手机号码");
				dlg.setButton(DialogInterface.BUTTON_POSITIVE, "知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dlg.show();
			} else {
				// The SMS code is checked only for emptiness, and only after the phone number
				// passes.
				if (Tools.isEmpty(smscode)) {
					AlertDialog dlg = new Builder(this).create();
					dlg.setMessage("请填写短信收到的验证码");
					dlg.setButton(DialogInterface.BUTTON_POSITIVE, "知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dlg.show();
				} else {
					model.httpPlaneOrderList(num1, smscode);
				}
			}
			// A new image code is requested and the event logged on every search tap, whether or
			// not validation passed.
			model.httpPlaneImageCode();
			MobclickAgent.onEvent(this, "mykx_checkorder_check");
			break;
		}
	}

	/**
	 * Returns false for input Tools.isEmpty rejects, false at the first non-digit, and true
	 * otherwise; Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	protected boolean isAllDigit(String str) {
		boolean isNum = false;
		if (!Tools.isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (!Character.isDigit(c)) {
					return isNum;
				}
			}
			isNum = true;
		}
		return isNum;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
								long id) {
			// Stores the tapped order on the model before requesting its details; goOrderDetails
			// later requires getPlaneOrders to be non-null.
			PlaneOrders orders = ordersAdapter.getItem(position);
			PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
			model.setPlaneOrders(orders);
			model.httpPlaneOrderDetails(orders);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN and returns false, so the event is not consumed. A touch on the
		// tab already selected does nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.header_order:
				if (this.currentType != Type_Orders) {
					this.currentType = Type_Orders;
					// Only switching to the orders tab reloads the list; switching to search just
					// changes the views.
					this.updateOrderList();
					this.updateViewsWithType();
				}
				break;
			case R.id.header_search:
				if (this.currentType != Type_Search) {
					this.currentType = Type_Search;
					this.updateViewsWithType();
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Starts the list request and shows the load dialog; onOrderListCompleled or onOrderListError
	 * hides it.
	 */
	private void updateOrderList() {
		PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
		model.httpPlaneOrderList();
		showLoadDialog();
	}

	private void goOrderDetails(PlaneOrdersActModel model) {
		if (model != null) {
			// Opens the detail screen only when both the fetched order and the selected order are
			// set, passing getOrder under the "PlaneOrderDetailActivity.Order" extra.
			if (model.getOrder() != null && model.getPlaneOrders() != null) {
				Intent intent = new Intent(this, PlaneOrderDetailActivity.class);
				intent.putExtra("PlaneOrderDetailActivity.Order", model.getOrder());
				startActivity(intent);
			}
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the dialog cancels both the list and the detail request, then finishes
				// this screen, not just the dialog.
				PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
				model.cancelHttpPlaneOrderList();
				model.cancelHttpPlaneOrderDetails();
				hideLoadDialog();
				finish();
			}

		});
		return view;
	}

	@Override
	public void onOrderListStart() {
		PlaneOrdersActModel actModel = (PlaneOrdersActModel) getActModel();
		showLoadDialog();
	}

	@Override
	public void onOrderListCompleled(String id, QueryResult qr) {
		this.hideLoadDialog();
		// On the search tab a finished list opens the results screen with no extras; on the orders
		// tab the list shows here through the adapter.
		if (this.currentType == Type_Search) {
			Intent intent = new Intent(this, PlaneOrdersWithSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onOrderListError(String msg) {
		this.hideLoadDialog();
		AlertDialog dialog = new Builder(this).create();
		dialog.setMessage(msg);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	public void onOrderDetailStart() {
		super.showLoadDialog("正在请求订单信息，请稍候…");
	}

	@Override
	protected void onPause() {
		// Resets the SMS countdown and restores the code button whenever the screen pauses.
		PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
		if (model != null) {
			model.initSMS();
			this.onSMSCodeProgress(0);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onOrderDetailCompleled(String id, QueryResult qr) {
		// Only id "10000" opens the details; the dialog is hidden for every id.
		if ("10000".equals(id)) {
			PlaneOrdersActModel model = (PlaneOrdersActModel) getActModel();
			goOrderDetails(model);
		}
		this.hideLoadDialog();
	}

	@Override
	public void onSMSCodeStart() {
		// The grey background is posted through getHandler; the click listener stays until
		// onSMSCodeProgress gets a positive count.
		this.getHandler().post(new Runnable() {
			@Override
			public void run() {
				((Button) findViewById(R.id.Btn_code)).setBackgroundColor(Color.LTGRAY);
			}
		});
	}

	@Override
	public void onSMSCodeProgress(final int num) {
		this.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// A positive count removes the click listener and shows a countdown, so 30 gives
				// "30秒后重试". Zero or a negative count restores the listener, the drawable and the
				// "获取验证码" label.
				if (num > 0) {
					((Button) findViewById(R.id.Btn_code)).setOnClickListener(null);
					((Button) findViewById(R.id.Btn_code)).setBackgroundColor(Color.LTGRAY);
					((Button) findViewById(R.id.Btn_code)).setText(String.format("%d秒后重试", num));
				} else {
					((Button) findViewById(R.id.Btn_code)).setOnClickListener(PlaneOrdersActivity.this);
					((Button) findViewById(R.id.Btn_code)).setBackgroundResource(R.drawable.btn_plane_add_address);
					((Button) findViewById(R.id.Btn_code)).setText("获取验证码");
				}
			}
		});
	}

	/**
	 * The SMS and image-code completion and start callbacks take no action on this screen.
	 */
	@Override
	public void onSMSCodeCompleled(String id, QueryResult qr) {

	}

	@Override
	public void onImageCodeStart() {

	}

	@Override
	public void onImageCodeCompleled(String id, QueryResult qr, Bitmap image) {

	}

}
