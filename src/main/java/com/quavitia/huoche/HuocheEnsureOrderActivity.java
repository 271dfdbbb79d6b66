/*
 * Shows a read-only summary of a train ticket order and submits it for payment. onCreate reads the
 * train, seat, travel date, passenger list, insurance choice and contact from the launching
 * Intent, and initView fills the labels from them. The submit button packs the passengers and
 * contact into JSON and hands them to the pay-order model. The model reports back through
 * onQueryStart, which shows the loading view, and onQueryCompleled, which hides it and either
 * opens the payment page or shows a toast.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Sp;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuocheEnsureOrderAdapter;
import com.quavitia.huoche.view.CustomListView;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuochePayOrderActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheContacts;
import com.quavitia.model.huoche.bean.HuocheInsurance;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付
 */

public class HuocheEnsureOrderActivity extends KxUMActivity {

	//界面控件
	private TextView mArrDepTV;//始发地和目的地的ui
	private TextView mCheciTV;//列车车次和座位类型
	private TextView mTimeCheci;//出发时间和星期的显示
	private TextView mConName;//联系人姓名
	private TextView mConPhone;//联系人电话
	private TextView mTicketPrice;//车票价格
	private TextView mInsurPrice;//保险的ui
	private TextView mAllPrice;//提交订单之后的总金额
	private TextView mAllPriceHead;//提交订单和填写订单两个页面共有的价格显示在头部的ui
	private Button mSumbit;//提交按钮
	private KxTitleView titleView;//标题栏
	private LinearLayout mInsurLayout;//保险布局文件
	private CustomListView mPasMessList;//乘客信息列表
	//信息实体类
	private Huoche mHuoche;
	//获取乘车的时间
	private String time;
	/**
	 * Passenger list and insurance choice are shared by the price labels, the adapter rows and the
	 * submit request, so all three follow the same insurance flag.
	 */
	private HuocheSeat mHuocheSeat;
	private List<HuochePassenger> mList;
	private HuocheContacts mContacts;
	private HuocheInsurance insurance;
	//受影响的actModel
	private HuochePayOrderActModel actModel;
	//订单提交的时候适配器的展示
	private HuocheEnsureOrderAdapter adapter;

	/**
	 * The model is created here, and onCreate and the load dialog later fetch it through
	 * getActModel and cast it back.
	 */
	@Override
	protected KxActModel onCreateActModel() {
		return new HuochePayOrderActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_ensure_order);
		List<Activity> list = Tools.getListActivity();
		if(null != list)list.add(this);

		// These extra keys must match the ones the launching screen puts, or the fields stay null.
		mHuoche = (Huoche) getIntent().getParcelableExtra(
				"HuocheOrderTicketActivity.huoche");
		mHuocheSeat = (HuocheSeat) getIntent().getParcelableExtra(
				"HuocheOrderTicketActivity.huocheseat");
		time = getIntent().getStringExtra(
				"HuocheOrderTicketActivity.huochetime");
		mList = getIntent().getParcelableArrayListExtra(
				"huoche_pass_list");
		insurance = (HuocheInsurance) getIntent().getParcelableExtra(
				"huoche_insurance");
		mContacts = (HuocheContacts) getIntent().getParcelableExtra(
				"HuocheOrderTicketActivity.huoche_contacts");
		actModel = (HuochePayOrderActModel) getActModel();
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("确认支付");
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		findView();
		initView();
		// 旅客信息
		adapter = new HuocheEnsureOrderAdapter(this);
		mPasMessList.setAdapter(adapter);
		adapter.setList(mList,insurance);
		MobclickAgent.onEvent(HuocheEnsureOrderActivity.this, "orderpay_enter");
	}

	private void findView() {
		mSumbit = (Button) findViewById(R.id.ensure_sumbit_order);
		mArrDepTV = (TextView) findViewById(R.id.arrive_depart);
		mCheciTV = (TextView) findViewById(R.id.checi_message);
		mPasMessList = (CustomListView) findViewById(R.id.passenger_list_mess);
		mConName = (TextView) findViewById(R.id.name_message);
		mConPhone = (TextView) findViewById(R.id.phone_message);
		mTicketPrice = (TextView) findViewById(R.id.ticket_price);
		mInsurPrice = (TextView) findViewById(R.id.insurance_price);
		mInsurLayout = (LinearLayout) findViewById(R.id.insurance_price_layout);
		mAllPrice = (TextView) findViewById(R.id.all_price);
		mSumbit.setOnClickListener(sumbitOnclickListenr);
		mAllPriceHead = (TextView) findViewById(R.id.all_price_head);
		mTimeCheci = (TextView) findViewById(R.id.checi_time);
	}

	/**
	 * 展示获取到的订单信息
	 */
	private void initView() {
		//设置相关的界面展示
		if (mHuoche != null) {
			mArrDepTV.setText(mHuoche.getDepart()+mHuoche.getDeparttime()+"--"+mHuoche.getArrive()+mHuoche.getArrivetime());
		}

		mCheciTV.setText(mHuoche.getName() + "     "+ mHuocheSeat.getName());

		// time is expected as yyyy-MM-dd, for example "2016-03-05". If parsing fails, date stays
		// null, getWeek returns "" and only the raw time is shown.
		if (!Tools.isEmpty(time)) {
				SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = mSdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String week = getWeek(date);
				mTimeCheci.setText(time + "   " + week);
		}

		if (mContacts != null) {
			mConName.setText("姓名：" + mContacts.getName());
			mConPhone.setText("联系电话：" + mContacts.getPhoneNum());
		}
		// Prices are only shown when there is at least one passenger and a seat. The total labels
		// are also left unset when insurance is null.
		if (mList != null && mList.size() > 0) {
			if (mHuocheSeat != null) {
				mTicketPrice.setText("车票价格：￥" + mHuocheSeat.getPrice() + "x"
						+ mList.size());
				if (insurance != null) {
					// An insurance value of 0 adds a fixed 20 per passenger. Any other value shows
					// a zero insurance total.
					if (insurance.getInsurance() == 0) {
						mInsurPrice.setText("保险总价：￥20x" + mList.size());
					} else {
						mInsurPrice.setText("保险总价：￥ 0");
					}

					// Example: seat price "50.5" with 2 passengers and insurance 0 gives 50.5*2 +
					// 2*20 = 141.0, shown as "￥141.0". Float arithmetic means whole totals still
					// print with ".0".
					mAllPrice
					.setText(insurance.getInsurance() == 0 ? ("￥" + ((Float
							.parseFloat(mHuocheSeat.getPrice()) * mList.size()) + mList
							.size() * 20)) : ("￥" + (Float
									.parseFloat(mHuocheSeat.getPrice()) * mList.size())));
					// The header total repeats the same formula so both price labels agree.
					mAllPriceHead.setText(insurance.getInsurance() == 0
							? ("￥" + ((Float.parseFloat(mHuocheSeat.getPrice()) * mList
						.size()) + mList.size() * 20))
						: ("￥" + (Float.parseFloat(mHuocheSeat.getPrice()) * mList
								.size())));
				}

			}
		}
	}

	/**
	 * Formats the full weekday name in the device's default locale.
	 */
	private String getWeek(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(date);
	}

	/**
	 * 提交按钮点击的时候执行的监听事件函数
	 */
	private View.OnClickListener sumbitOnclickListenr = new View.OnClickListener() {

		public void onClick(View v) {
			//点击提交按钮的时候开始执行请求
			if (null != mList  && mList.size() >0) {
				// Each passenger is serialised with the insurance flag at its own index. A
				// JSONException is only logged, so the request still goes out.
				JSONArray arr = new JSONArray();

				for (int i = 0; i < mList.size(); i++) {
					try {
						arr.put(i, mList.get(i).getJSONObject(insurance.getInsurance()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				JSONObject obj0 = null;
				if (mContacts != null) {
					obj0 = mContacts.getJSONObject();
				}

				// obj0 is null when no contact was passed in. The model is given the same time
				// string that was shown on screen.
				actModel.sendPayOrder(mHuoche, mHuocheSeat, obj0, arr, time);
			}

			// This analytics event is logged on every tap, even when there are no passengers and
			// no request is sent.
			MobclickAgent.onEvent(HuocheEnsureOrderActivity.this, "orderpay_immediatelypay_button");
		}
	};

	/**
	 * 查询完成之后执行的具体的操作函数
	 */
	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		// Only results for the pay-order action are handled here. The loading view is hidden for
		// any API code of that action.
		if (result != null
				&& "HttpHuochePayOrderActModel_QueryAction".equals(result
						.getQuery().getAction())) {
			hideLoadDialog();
			// API code "10000" means the order was accepted.
			if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) {
				//订单提交成功
				if(mList != null)
				{
					// Exactly one passenger is stored for reuse. Any other count, including zero,
					// clears the stored passenger with null.
					if(mList.size() == 1)
					{
						//列表里面只有一条数据的时候
						HuochePassenger passenger = mList.get(0);
						if(passenger != null)
						{
							//保存passenger对象
							Sp.savePassenger(passenger);
						}
					}
					else
					{
						//列表里面有多条数据的时候
						Sp.savePassenger(null);
					}
				}



				// The contact is stored only after a successful submit.
				if(mContacts != null)
				{
					Sp.saveContacts(mContacts);
				}

				// data is expected to be a JSON object. The payment page opens only when it
				// carries a non-empty payurl, passed on under the extra key "pay_rul".
				Object object = result .getObjectWithJsonKey("data");
				if(null != object && object instanceof JSONObject){
					JSONObject mJSONObject = (JSONObject) object;
					if(null != mJSONObject){
						String orderid = mJSONObject.optString("orderid");
						String payurl = mJSONObject.optString("payurl");
						String status = mJSONObject.optString("status");
						if(!Tools.isEmpty(payurl)){
							Intent intent = new Intent(this,HuocheSubmitOrderActivity.class);
							intent.putExtra("pay_rul", payurl);
							startActivity(intent);
						}

					}
				}

			}
			else if(!Tools.isEmpty(result.getApiCode()) && (result.getApiCode().equals("10006") || (result.getApiCode().equals("10003")))){
				// Codes "10006" and "10003" show the server's msg, or a generic failure text when
				// msg is empty. Any other code shows nothing.
				Object object = result .getObjectWithJsonKey("data");
				if(null != object && object instanceof JSONObject){
					JSONObject mJSONObject = (JSONObject) object;
					if(null != mJSONObject){
						String msg = mJSONObject.optString("msg");
						if(!Tools.isEmpty(msg)){
							Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this, "订单提交失败！", Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		}
	}

	/**
	 * 被查询执行之前开始执行的操作函数
	 */
	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		try {
			// The query string is parsed as JSON so its action can be matched. A parse failure is
			// logged and no loading view is shown.
			String action = (new JSONObject(query)).optString("action");
			if ("HttpHuochePayOrderActModel_QueryAction".equals(action)) {
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前标题的左部按钮点击之后相关的操作
	 */
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		// The back button simply closes this screen without cancelling any request.
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected View onCreateLoadDialog() {
		// Closing the loading view cancels the running request, hides the view and leaves the
		// screen.
		HuocheLoadView view = new HuocheLoadView(this,"提交订单中");
		view.setCloseClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				HuochePayOrderActModel model = (HuochePayOrderActModel) getActModel();
				model.cancelHttpHuocheOperation();
				hideLoadDialog();
				finish();
			}

		});
		return view;
	}

}
