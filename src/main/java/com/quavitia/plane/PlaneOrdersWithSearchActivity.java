/*
 * Lists flight orders found by the phone-number search and opens the details of a tapped order.
 * onCreate sets up the title bar and list before super.onCreate, then takes a
 * PlaneOrdersSearchActModel from getActModel, registers itself as its listener and binds a
 * PlaneOrdersAdapter to it. A row tap stores the order on the model and requests its details. The
 * detail callbacks show and hide the load dialog and open PlaneOrderDetailActivity on id "10000".
 * The list, SMS and image-code callbacks are empty here.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneOrdersSearchActModel;
import com.quavitia.model.plane.PlaneOrdersSearchActModel.PlaneOrdersSearchActModelListener;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.adapter.PlaneOrdersAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneOrdersWithSearchActivity extends KxUMActivity implements
		PlaneOrdersSearchActModelListener {
	private PlaneOrdersAdapter ordersAdapter;
	private ListView resultList;
	private KxTitleView titleView;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrdersSearchActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and click listeners are set before super.onCreate; the model is read only after
		// it.
		setContentView(R.layout.activity_plane_orders_with_search);
		this.titleView = (KxTitleView) findViewById(R.id.title_view);
		this.titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		this.titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));
		this.titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));
		this.titleView.setTitleTextColor(Color.WHITE);
		this.titleView.setTitle("订单列表");
		this.titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		this.resultList = (ListView) findViewById(R.id.result_list);
		this.resultList.setOnItemClickListener(this.itemClickListener);
		super.onCreate(savedInstanceState);

		PlaneOrdersSearchActModel model = (PlaneOrdersSearchActModel) getActModel();
		model.setPlaneOrdersSearchActModelListener(this);
		// The adapter reads its rows from the search model, so items come from whatever that model
		// holds.
		this.ordersAdapter = new PlaneOrdersAdapter(this, model);
		this.resultList.setAdapter(this.ordersAdapter);
	}

	/**
	 * The title bar's left button closes this screen.
	 */
	private View.OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
								long id) {
			// Selection is stored on the model before the detail request, because goOrderDetails
			// needs getPlaneOrders to be non-null.
			PlaneOrders orders = ordersAdapter.getItem(position);
			PlaneOrdersSearchActModel model = (PlaneOrdersSearchActModel) getActModel();
			model.setPlaneOrders(orders);
			model.httpPlaneOrderDetails(orders);
		}
	};

	private void goOrderDetails(PlaneOrdersSearchActModel model) {
		if (model != null) {
			// The detail screen opens only when both the fetched order and the selected order are
			// present.
			if (model.getOrder() != null && model.getPlaneOrders() != null) {
				Intent intent = new Intent(this, PlaneOrderDetailActivity.class);
				intent.putExtra(
						"PlaneOrderDetailActivity.Order",
						model.getOrder());
				startActivity(intent);
			}
		}
	}

	/**
	 * The list callbacks take no action here, so no dialog is shown for list loading or list
	 * errors.
	 */
	@Override
	public void onOrderListStart() {

	}

	@Override
	public void onOrderListCompleled(String id, QueryResult qr) {

	}

	@Override
	public void onOrderListError(String msg) {

	}

	@Override
	public void onOrderDetailStart() {
		this.showLoadDialog();
	}

	@Override
	public void onOrderDetailCompleled(String id, QueryResult qr) {
		// Only id "10000" opens the details; the dialog is hidden for every id.
		if ("10000".equals(id)) {
			PlaneOrdersSearchActModel model = (PlaneOrdersSearchActModel) getActModel();
			goOrderDetails(model);
		}
		this.hideLoadDialog();
	}

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels only the detail request, then finishes this screen along with the
				// dialog.
				PlaneOrdersSearchActModel model = (PlaneOrdersSearchActModel) getActModel();
				model.cancelHttpPlaneOrderDetails();
				hideLoadDialog();
				finish();
			}

		});
		return view;
	}

	/**
	 * The SMS and image-code callbacks take no action on this screen.
	 */
	@Override
	public void onSMSCodeStart() {

	}

	@Override
	public void onSMSCodeProgress(int num) {

	}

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
