/*
 * Shows a plane-ticket order and drives its payment, in one of two modes: detail mode when an
 * order arrives in the intent under Order, and confirm mode otherwise, with the order read back
 * from MainApplication. The pay button calls httpPlaneZhiJiang on the act model. The result
 * returns through onQueryZhiJiangCompleled into selectPayWay, which either opens the pay-way panel
 * or calls alipayPay. From there the path runs checkDataValid, checkPayOrder and
 * httpPlaneCheckPayOrder, whose listener callbacks open PlaneEnsurePayActivity or show a dialog.
 * The order, payWay, actType, apicode and the two price-check flags are state shared by these
 * steps, and onCreate hands the model this listener and the order before any button can fire.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.plane.PlaneAct;
import com.quavitia.model.plane.PlaneOrderDetailActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneReceiver;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneOrderPassengersView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class PlaneOrderDetailActivity extends KxActivity 
								implements PlaneOrderDetailActModel.PlaneOrderDetailActModelListener {

	/**
	 * 后台返回的订单信息
	 */
	public final static String Order = "PlaneOrderDetailActivity.Order";
	/**
	 * Intent extra key for the QueryResult of the order commit. It is read only in confirm mode,
	 * where its JSON feeds the flight info view.
	 */
	public final static String CommitOrderResult = "PlaneOrderDetailActivity.CommitOrderResult";

	/**
	 * In detail mode this comes from the intent and is also stored into MainApplication; in
	 * confirm mode it is read from MainApplication. Later code dereferences it without null
	 * checks, so whichever source is used must supply an order.
	 */
	private PlaneOrder order = null;

	/**
	 * 提交订单时返回的价格验证信息
	 */
	private QueryResult commitOrderResult;

	/**
	 * 飞机票基础信息 
	 */
	private PlaneFlightBaseInfoView flightBaseInfoView;

	/**
	 * 乘客信息 
	 */
    private PlaneOrderPassengersView passengersView;

    /**
     * 订单价格
     */
    private KxPriceView orderPrice;

    /**
	 * 支付方式选择 
	 */
	private RelativeLayout payWayRoot;
	
	/**
	 * Sent to PlaneEnsurePayActivity as the "PlaneEnsurePayActivity.PayOrderWay" extra. It starts
	 * at PAYWAY_ALIPAY, and alipayPay sets the same value again.
	 */
	private int payWay = PAYWAY_ALIPAY;

	/**
	 * 立即支付
	 */
	private PlaneArrowButton ok;

	/**
	 * Starts the payment flow; the answer arrives in onQueryZhiJiangCompleled, which decides
	 * whether a pay-way panel is shown.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneOrderDetailActModel model = (PlaneOrderDetailActModel) getActModel();
			model.httpPlaneZhiJiang();
			MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "pay_button");
			KxMobclickAgent.onEvent("jipiao.bookflight.checkorder", "click_paynow");
		}
	};

	/**
	 * Mirrors whether the price detail panel is open, so onBackPressed can close the panel instead
	 * of leaving the screen.
	 */
	private boolean isShowDetail = false;
	/**
	 * 订单价格详情
	 */
	private RelativeLayout orderPriceDetailRoot;
	private LinearLayout orderPriceDetails;


	/**
	 * The loop in selectPayWay overwrites this for each act, so after listing it holds the last
	 * act's name; a click on an act button then replaces it with that button's own name before it
	 * is copied to order.actType.
	 */
	private String actType;// 优惠码标识
	/**
	 * Code from the latest onQueryZhiJiangCompleled; checkPayResult shows its confirm dialog only
	 * when this is "50001".
	 */
	private String apicode;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_order_detail);
		payWayRoot = (RelativeLayout) findViewById(R.id.pay_way_root);
		
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the title back button through onKeyDown so it gets the same unpaid-exit
				// prompt as the hardware key; onKeyDown never reads the event, so null is
				// accepted.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		orderPrice = (KxPriceView) findViewById(R.id.order_price);
		orderPrice.setTextBold(false);
		orderPrice.setColor(0xfff37709);
		orderPrice.setPriceSize(27);

		ok=(PlaneArrowButton)findViewById(R.id.ok);
		ok.setText("立即支付");
		ok.setOnClickListener(okClickListener);

		flightBaseInfoView = (PlaneFlightBaseInfoView)findViewById(R.id.base_info_view);
		passengersView = (PlaneOrderPassengersView)findViewById(R.id.passengers);

		super.onCreate(savedInstanceState);
		// The Order extra alone picks the mode: present means detail mode, absent means confirm
		// mode.
		if (null != getIntent().getParcelableExtra(Order)) {
			findViewById(R.id.detail_title).setVisibility(View.VISIBLE);
			findViewById(R.id.commit_title).setVisibility(View.INVISIBLE);
			this.order = getIntent().getParcelableExtra(Order);
			((MainApplication)app).setOrder(order);
			flightBaseInfoView.setCheckFlightPriceResultFromeOrderDetails(order);
			passengersView.updatePassengers(order.getPassengers(),true);
			PlaneContacts contacts = order.getContacts();
			((TextView)findViewById(R.id.contacts)).setText(contacts.getName());
			((TextView)findViewById(R.id.contacts_number)).setText("电话  "+contacts.getPhonenum());

			PlaneReceiver receiver=order.getReceiver();
			// The delivery block appears only for an effective receiver; within it, the post id
			// row is also hidden when that value is empty.
			if(receiver.isEffective()){
				((TextView)findViewById(R.id.receiver_id)).setVisibility(Tools.isEmpty(receiver.getPostid())?View.GONE:View.VISIBLE);
				((TextView)findViewById(R.id.receiver_id)).setText(receiver.getPostid());
				((TextView)findViewById(R.id.receiver_name)).setText( receiver.getName());
				((TextView)findViewById(R.id.receiver_address)).setText(receiver.getAddress());
				((TextView)findViewById(R.id.receiver_tel)).setText(receiver.getPhonenum());
				((TextView)findViewById(R.id.express_price)).setText("￥"+receiver.getAmount());
				findViewById(R.id.receiver_root).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.receiver_root).setVisibility(View.GONE);
			}


			((TextView)findViewById(R.id.pd_info)).setText(order.getOtaei());
			((TextView)findViewById(R.id.ota_infos1)).setText(order.getOtaname());
			((TextView)findViewById(R.id.ota_infos2)).setText(order.getOtatel());


			((TextView)findViewById(R.id.ota_infos3)).setText(order.getOtatime());
			((TextView)findViewById(R.id.ota_infos4)).setText(order.getOtaemertel());

			((TextView)findViewById(R.id.passenger_count)).setText(order.getPassengers().size()+"人");
			orderPrice.setPrice(order.getOrderamount());
			// Only this status keeps the pay button and the 30-minute tip visible; for any other
			// status both are hidden, so payment cannot start from a finished order.
			if ("等待支付".equals(order.getOrderstatus())) {
				findViewById(R.id.ok).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_tip).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.pay_tip_tv)).setText(Html.fromHtml("机票价格变动频繁，请在<i><font color=\"#ff3829\">30分钟</font></i>内完成支付，以免机票售完或价格发生变化。"));
			}else{
				findViewById(R.id.ok).setVisibility(View.GONE);
				findViewById(R.id.pay_tip).setVisibility(View.GONE);
			}
		} else {
			// Confirm mode always shows the tip text and leaves the pay button as the layout
			// defines it.
			MobclickAgent.onEvent(this, "order_confirm_access");
			((TextView)findViewById(R.id.pay_tip_tv)).setText(Html.fromHtml("机票价格变动频繁，请在<i><font color=\"#ff3829\">30分钟</font></i>内完成支付，以免机票售完或价格发生变化。"));
			findViewById(R.id.detail_title).setVisibility(View.INVISIBLE);
			findViewById(R.id.commit_title).setVisibility(View.VISIBLE);
			order = ((MainApplication)app).getOrder();
			commitOrderResult = getIntent().getParcelableExtra(CommitOrderResult);
			// The commit result may be absent, in which case the flight base info view is left
			// unfilled.
			if (null != commitOrderResult) {
				JSONObject obj = (JSONObject) commitOrderResult.getObjectWithJsonKey("");
				flightBaseInfoView.setCheckFlightPriceResult(obj,order);
			}

			passengersView.updatePassengers(order.getPassengers(),true);
			PlaneContacts contacts = order.getContacts();
			((TextView)findViewById(R.id.contacts_number)).setText("电话  "+contacts.getPhonenum());
			((TextView)findViewById(R.id.contacts)).setText(contacts.getName());


			PlaneReceiver receiver=order.getReceiver();
			if(receiver.isEffective()){
				((TextView)findViewById(R.id.receiver_id)).setVisibility(Tools.isEmpty(receiver.getPostid())?View.GONE:View.VISIBLE);
				((TextView)findViewById(R.id.receiver_id)).setText(receiver.getPostid());
				((TextView)findViewById(R.id.receiver_name)).setText( receiver.getName());
				((TextView)findViewById(R.id.receiver_address)).setText(receiver.getAddress());
				((TextView)findViewById(R.id.receiver_tel)).setText(receiver.getPhonenum());
				((TextView)findViewById(R.id.express_price)).setText("￥"+receiver.getAmount());
				findViewById(R.id.receiver_root).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.receiver_root).setVisibility(View.GONE);
			}



			((TextView)findViewById(R.id.pd_info)).setText(order.getOtaei());
			((TextView)findViewById(R.id.ota_infos1)).setText(order.getOtaname());
			((TextView)findViewById(R.id.ota_infos2)).setText(order.getOtatel());


			((TextView)findViewById(R.id.ota_infos3)).setText(order.getOtatime());
			((TextView)findViewById(R.id.ota_infos4)).setText(order.getOtaemertel());


			((TextView)findViewById(R.id.passenger_count)).setText(order.getPassengers().size()+"人");
			orderPrice.setPrice(order.getOrderamount());

		}

		((TextView) findViewById(R.id.ota_infos2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the agent number filled in but does not place
				// the call; finish() then closes this screen without the exit prompt.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+order.getOtatel()));
				startActivity(intent);
				finish();
			}
		});

		((PlaneOrderDetailActModel)getActModel()).setPlaneOrderDetailActModelListener(this);
		((PlaneOrderDetailActModel)getActModel()).setOrder(order);

		orderPriceDetailRoot = (RelativeLayout) findViewById(R.id.order_price_detail_root);
		orderPriceDetails = (LinearLayout) findViewById(R.id.order_price_detail);
		// The panel starts hidden, matching isShowDetail being false.
		orderPriceDetailRoot.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.order_price_detail_open)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPriceDetailRoot.setVisibility(View.INVISIBLE);
			}
		});
		((Button) findViewById(R.id.price_detail_show)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the panel; the rows are rebuilt on every open so they reflect the
				// order's current passengers.
				if (orderPriceDetailRoot.getVisibility() == View.INVISIBLE) {
					updateOrderPriceDetails();
					orderPriceDetailRoot.setVisibility(View.VISIBLE);
					isShowDetail = true;
				} else {
					orderPriceDetailRoot.setVisibility(View.INVISIBLE);
					isShowDetail = false;
				}
			}
		});

		// pay_root is hidden in both modes.
		findViewById(R.id.pay_root).setVisibility(View.GONE);
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrderDetailActModel(app);
	}

	@Override
	public void onBackPressed() {
		// While the price panel is open, back closes only the panel; a second back goes to the
		// default handling.
		if (isShowDetail) {
			orderPriceDetailRoot.setVisibility(View.INVISIBLE);
			isShowDetail = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// An order counts as unpaid unless it came from the intent with a status other than
    		// "等待支付". Confirm mode therefore always prompts, and a paid order in detail mode
    		// finishes at once.
    		boolean isUnPay = true;
    		if (getIntent().getParcelableExtra(Order) != null && !"等待支付".equals(order.getOrderstatus())) {
    			isUnPay = false;
    		}
			if (isUnPay) {
				MobclickAgent.onEvent(this, "order_confirm_exitprompt");
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setMessage("订单尚未完成支付，是否确认退出？");
				dlg.setButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "order_confirm_exitprompt_confirm");
						finish();
					}
				});
				dlg.setButton2("继续支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				dlg.show();
				// Returning true consumes the key so the default back handling does not also close
				// the screen behind the dialog.
				return true;
			} else {
				finish();
			}
    	}
    	return false;
	}

	/**
	 * Asks once why the user is leaving payment, with a 50% chance per call. It returns false when
	 * the survey dialog is shown, which finishes the screen after any choice, and true otherwise.
	 */
	protected boolean checkExit() {
		int i = new Random().nextInt(10);
		// nextInt(10) yields 0 to 9, and the five odd values pass, e.g. 3 shows the survey and 4
		// does not.
		if (i == 1 || i == 3 || i == 5 || i == 7 || i == 9) {
			SharedPreferences sp = getSharedPreferences("PAY_ORDER_EXIT", MODE_PRIVATE);
			if (!sp.getBoolean("PAY_ORDER_EXIT", false)) {
				// The flag is written before the dialog appears, so even a dismissed survey is
				// never offered again on this install; commit() writes synchronously.
				sp.edit().putBoolean("PAY_ORDER_EXIT", true).commit();
				AlertDialog dlg = new AlertDialog.Builder(this).setItems(new String[] {
						"行程改变","购票安全可靠性考虑","没有或不会使用手机支付","其他原因"
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "zf_1");
							break;
						case 1:
							MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "zf_2");
							break;
						case 2:
							MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "zf_3");
							break;
						case 3:
							MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "zf_4");
							break;
						}
						finish();
					}
				}).create();
				dlg.setTitle("请告知你退出订单支付的原因，以便我们更好为你提供。");
				dlg.show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the price breakdown by sorting passengers into adults and children, each with and
	 * without insurance. Every group with members adds one row priced from its first member, then
	 * come fee rows, dividers, insurance and delivery. An empty passenger list leaves the panel
	 * empty.
	 */
	protected void updateOrderPriceDetails() {
		ArrayList<PlanePassenger> passengers = order.getPassengers();
		orderPriceDetails.removeAllViews();
		if (passengers.size() > 0) {
			ArrayList<PlanePassenger> naps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> haps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> ncps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> hcps=new ArrayList<PlanePassenger>();
			// A passenger that is neither adult nor child lands in no group and is not counted in
			// any row.
			for (PlanePassenger p : passengers) {
				if (p.isAdult()) {
					if(p.getSelectinsurancecount()>0)
						haps.add(p);
					else
						naps.add(p);
				}
				if (p.isChild()){
					if(p.getSelectinsurancecount()>0)
						hcps.add(p);
					else
						ncps.add(p);
				}
			}
			if(naps.size()>0){
				// Adult prices are parsed and truncated to int, e.g. "1230.50" shows as "￥1230",
				// while the child rows below print the sale price string unchanged.
				View item = makeOrderPriceDetailItem("成人票", 
						"￥" + (int)Float.parseFloat(naps.get(0).getSaleprice()), 
						"X" + naps.size() + "人", "无保险");
				orderPriceDetails.addView(item);
			}
			if(haps.size()>0){
				View item = makeOrderPriceDetailItem("成人票", 
						"￥" + (int)Float.parseFloat(haps.get(0).getSaleprice()), 
						"X" + haps.size() + "人", "");
				orderPriceDetails.addView(item);
			}
			if(naps.size()+haps.size()>0){
				View item = makeOrderPriceDetailItem("机建+燃油", 
						"￥" + (order.getPrice().optInt("adultairportfee") + order.getPrice().optInt("adultfueltax")), 
						"X" + (naps.size()+haps.size()) + "人", "");
				orderPriceDetails.addView(item);
			}
			// The divider separates adult rows from child rows and appears only when there is at
			// least one child.
			if(ncps.size()+hcps.size()>0){
				orderPriceDetails.addView(makeOrderPriceDetailLine());
			}
			if(ncps.size()>0){
				View item = makeOrderPriceDetailItem("儿童票", "￥" + ncps.get(0).getSaleprice(),
						"X" + ncps.size() + "人", "无保险");
				orderPriceDetails.addView(item);
			}
			if(hcps.size()>0){
				View item = makeOrderPriceDetailItem("儿童票", "￥" + hcps.get(0).getSaleprice(),
						"X" + hcps.size() + "人", "");
				orderPriceDetails.addView(item);
			}
			if(ncps.size()+hcps.size()>0){
				View item = makeOrderPriceDetailItem("燃油", 
						"￥" + order.getPrice().optString("childfueltax"), "X" + (ncps.size()+hcps.size()) + "人", "");
				orderPriceDetails.addView(item);
			}

			// A divider precedes the insurance and delivery rows whenever either of them will be
			// added.
			if(haps.size()+hcps.size()>0||!TextUtils.isEmpty(order.getReceiver().getName()))
				orderPriceDetails.addView(makeOrderPriceDetailLine());

			if(haps.size()+hcps.size()>0){
				View item = makeOrderPriceDetailItem("保险", 
						"￥" + passengers.get(0).getInsuranceamount(), "X" + (haps.size()+hcps.size()) + "人", "");
				orderPriceDetails.addView(item);
			}
			// The delivery row depends on a non-empty receiver name, not on receiver.isEffective()
			// as the delivery block in onCreate does.
			if(!TextUtils.isEmpty(order.getReceiver().getName())){
				PlaneReceiver receiver = order.getReceiver();
				View item = makeOrderPriceDetailItem("快递", 
						"￥"+receiver.getAmount(), "", "");
				orderPriceDetails.addView(item);
			}
		}
	}

	private View makeOrderPriceDetailItem(String label, String price, String count, String other) {
		// Inflated with no parent, so the caller's addView supplies the layout params.
		View item = LayoutInflater.from(this).inflate(R.layout.view_plane_order_price_detail_item, null);
		((TextView) item.findViewById(R.id.label)).setText(label);
		((TextView) item.findViewById(R.id.price)).setText(price);
		((TextView) item.findViewById(R.id.count)).setText(count);
		((TextView) item.findViewById(R.id.other)).setText(other);
		return item;
	}

	private View makeOrderPriceDetailLine() {
		ImageView line = new ImageView(this);
		line.setBackgroundColor(0xffcccccc);
		// A 1 px high grey rule, indented by 22 dp converted to pixels for this screen's density.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lp.leftMargin = com.quavitia.core.util.Tools.dp2px(this, 22f);
		line.setLayoutParams(lp);
		return line;
	}

	/**
	 * Extra key under which the order is passed to MyPromocodePayActivity.
	 */
	public final static String ORDER_PARAMS = "order_params";

	protected final static int PAYWAY_WAP = 1908;
	protected final static int PAYWAY_ALIPAY = 1906;
	protected final static int PAYWAY_CARD = 1910;

	/**
	 * Time in milliseconds of the last price check; the initial 0 makes the first checkDataValid
	 * always run a fresh check.
	 */
	protected long checkDataValidTime = 0;

	/**
	 * Builds the act list from the model and a remote config switch, then either pays at once or
	 * shows the pay-way panel. ump comes from model.isUMP().
	 */
	protected void selectPayWay(boolean ump) {
		PlaneOrderDetailActModel model = (PlaneOrderDetailActModel) getActModel();

		if(payWayRoot!=null){
			// The ump pay section is hidden whenever this layout has a pay-way panel, whatever ump
			// is.
			findViewById(R.id.ump_pay_root).setVisibility(View.GONE);
		}
		boolean showact=false;
		// 获取客户端 yhm 列表
		try {
			actType = "";
			LinearLayout actLinearLayout = null;
			// The config value must parse as a JSON array; a value that is not one throws
			// JSONException, which skips the act list and leaves showact false. With three or more
			// elements, a first element of 1 enables showact.
			String act_alipay=MobclickAgent.getConfigParams(PlaneOrderDetailActivity.this,
					"alipay_p2p_down_activity");
			JSONArray act_alipay_array=new JSONArray(act_alipay);
			if(act_alipay_array!=null&&act_alipay_array.length()>=3){
				showact=act_alipay_array.optInt(0)==1;
				act_alipay_array.optString(1);
				act_alipay_array.optString(2);
			}
			// Any act from the model forces showact true, whatever the config said.
			if(model.getActs().size()>0){
				showact=true;
				if(payWayRoot!=null){
					actLinearLayout=(LinearLayout) payWayRoot.findViewById(R.id.LinearLayout_act);
					actLinearLayout.removeAllViews();
				}
				for (PlaneAct act:model.getActs()) {
					actType=act.getName();
					String title=act.getTitle();
					String content=act.getNotice();
					String task=act.getTask();
					if(actLinearLayout!=null){
						RelativeLayout chileview=(RelativeLayout) RelativeLayout.inflate(PlaneOrderDetailActivity.this, 
								R.layout.plane_pay_type_item, null);
						if(actLinearLayout!=null)
							actLinearLayout.addView(chileview);
						((TextView)chileview.findViewById(R.id.input_title)).setText(title);
						((TextView)chileview.findViewById(R.id.input_content)).setText(content);
						((Button)chileview.findViewById(R.id.Button_click)).setTag(actType+"#"+task);
						if("2".equals(task))
							MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "salechannel_count");

						chileview.findViewById(R.id.Button_click).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only tags that split into exactly two parts are handled. Task
								// "1" pays at once with this act, and task "2" requests the act's
								// data through httpPlaneYHM, whose answer comes back in
								// onQueryYHMCompleled.
								String[] strs=((String)v.getTag()).split("#");
								if(strs.length==2){
									actType=strs[0];
									if("1".equals(strs[1])){
										alipayPay(null);
									}
									else if("2".equals(strs[1])){
										showLoadDialog("请稍候...");
										order.actType=actType;
										model.httpPlaneYHM();
										MobclickAgent.onEvent(PlaneOrderDetailActivity.this, "salechannel_click");
									}	
								}
							}
						});
					}
				}

				if(actLinearLayout!=null&&actLinearLayout.getVisibility()!=View.VISIBLE)
					actLinearLayout.setVisibility(View.VISIBLE);
			}
			else {
				actType = "";
			}
			if(payWayRoot!=null){
				if (showact){
					payWayRoot.findViewById(R.id.LinearLayout_act).setVisibility(View.VISIBLE);
				}
				else
					payWayRoot.findViewById(R.id.LinearLayout_act).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 无优惠码的情况下 支付验价
		if (!ump && !showact) {
			// With neither ump nor any act there is nothing to choose, so the panel is closed and
			// payment proceeds straight to the price check.
			if (payWayRoot != null) {
				closePayWayView(null);
			}
			alipayPay(null);
		} else {

			if (payWayRoot != null) {
				findViewById(R.id.pay_way_root).setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(this, "Payment_method_bankcard");
			} else {
				// Without a pay-way panel in the layout, the flow skips the choice and goes
				// straight to the price check.
				checkDataValid();
			}
		}
	}

	/**
	 * Starts a new price check if more than 600000 ms (10 minutes) have passed since the last one;
	 * otherwise it reuses the last outcome. For example, a first call at time T runs a check, a
	 * call at T+5 min goes to checkPayResult, and a call at T+11 min runs a new check.
	 */
	protected void checkDataValid() {
		Calendar e8c = Tools.getEast8Calendar();
		long nd = e8c.getTimeInMillis();
		if (nd - checkDataValidTime > 600000) {
			checkDataValidTime = nd;
			// A check still in flight keeps its state; only an idle one is reset before
			// restarting.
			if (!isCheckPayPriceRunning) {
				isCheckPayPriceSuccess = false;// 跳过10分钟以上，验证状态未改变
			}
			showLoadDialog("正在进行支付验价，请稍候");
			checkPayOrder();
		} else {
			// 验证状态
			checkPayResult();
		}
	}

	private boolean isCheckPayPriceSuccess = false;// 支付验价是否成功
	private boolean isCheckPayPriceRunning = false;// 支付验价是否还在进行中

	protected void checkPayOrder() {
		isCheckPayPriceRunning = true;
		isCheckPayPriceSuccess = false;

		PlaneOrderDetailActModel model=(PlaneOrderDetailActModel) getActModel();
		model.httpPlaneCheckPayOrder();
	}

	/**
	 * Acts on the last check: if it is still running, it only shows the wait dialog; if it
	 * succeeded, it goes to payment, asking first when apicode is "50001" and the model has a
	 * message; otherwise it starts a new check.
	 */
	protected void checkPayResult() {
		PlaneOrderDetailActModel model = (PlaneOrderDetailActModel) getActModel();
		if (isCheckPayPriceRunning) {
			// 用户未操作 进行等待状态
			showLoadDialog("正在进行支付验价，请稍候");
		} else if (isCheckPayPriceSuccess) {
			if ("50001".equals(apicode) && !Tools.isEmpty(model.getCheckPayOrderMsg())) {
				// 验价返回结果成功 且验价有返回文本
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				// Not cancelable, so the user must pick either continue or cancel, and cancel
				// closes this screen.
				dlg.setCancelable(false);
				dlg.setMessage(Tools.isEmpty(model.getCheckPayOrderMsg()) ? "验价发生变化，是否继续支付？" : model.getCheckPayOrderMsg());
				dlg.setButton("继续支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPayActivity();
					}
				});

				dlg.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				dlg.show();
			} else {
				gotoPayActivity();
			}
		} else {
			showLoadDialog("正在进行支付验价，请稍候");
			checkPayOrder();
		}
	}

	/**
	 * Opens the payment screen with only the pay way, without a check result extra, then closes
	 * this screen and its loading dialog.
	 */
	protected void gotoPayActivity() {
		PlaneOrderDetailActModel actModel = (PlaneOrderDetailActModel) getActModel();
		Intent intent = new Intent(this, PlaneEnsurePayActivity.class);
		intent.putExtra("PlaneEnsurePayActivity.PayOrderWay",payWay);
		startActivity(intent);
		finish();
		hideLoadDialog();
	}

	/**
	 * Called with null from code, the order keeps the chosen act; called with a view, as from a
	 * click, the act is cleared. Either way payment goes through the price check.
	 */
	public void alipayPay(View v) {
		// 传的是yhm就设置yhm的优惠码
		if (v == null)
			order.actType=actType;
		else
			order.actType="";
		payWay = PAYWAY_ALIPAY;
		checkDataValid();
		MobclickAgent.onEvent(this, "Payment_method_alipay_click");
	}

	public void closePayWayView(View v) {
		if (findViewById(R.id.pay_way_root) != null) {
			findViewById(R.id.pay_way_root).setVisibility(View.GONE);
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		return new PlaneLoadView(this, "正在加载中");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "jipiao.bookflight.checkorder");
	}

	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.checkorder");
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}
    
	/**
	 * Sets the same flags as checkPayOrder, so a check started by the model also makes
	 * checkPayResult wait.
	 */
	@Override
    public void onCheckPayOrderStart() {
		isCheckPayPriceRunning = true;
		isCheckPayPriceSuccess = false;
		showLoadDialog("正在确认价格及舱位，请稍候…");
	}

	/**
	 * Ends the check and routes on code: "50001" asks the user and passes the result on if they
	 * continue, "10000" goes straight to the payment screen with the result, and any other code
	 * shows an error dialog and stays here.
	 */
	@Override
	public void onCheckPayOrderCompleled(String code, final QueryResult result, final String msg) {
		hideLoadDialog();
		// Clearing the running flag lets a later checkDataValid or checkPayResult start a fresh
		// check.
		isCheckPayPriceRunning = false;
		KxMobclickAgent.onEvent("jipiao.bookflight.checkorder", "collect_checkprice3");
		if("50001".equals(code)){
			// 验价机票信息 发生变化，需要用户手动确认 确认后进入下一页
			MobclickAgent.onEvent(this, "pricechecking_third_changingcount");
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage(msg);
			dlg.setButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			});
			dlg.setButton2("继续支付", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PlaneOrderDetailActivity.this, PlaneEnsurePayActivity.class);
					intent.putExtra("PlaneEnsurePayActivity.PayOrderWay", payWay);
					intent.putExtra("PlaneEnsurePayActivity.CheckPayOrderResult", result);
					startActivity(intent);
					finish();
				}
			});
			dlg.show();
		}else if("10000".equals(code)){
			// 验价机票信息 未发生变化
			Intent intent = new Intent(this, PlaneEnsurePayActivity.class);
			intent.putExtra("PlaneEnsurePayActivity.PayOrderWay", payWay);
			intent.putExtra("PlaneEnsurePayActivity.CheckPayOrderResult", result);
			startActivity(intent);
			finish();
		}else{
			// 验价机票信息 发生错误
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					String msg = (String) result.getObjectWithJsonKey("data:msg");
					AlertDialog dlg = new AlertDialog.Builder(PlaneOrderDetailActivity.this).create();
					dlg.setMessage(msg);
					dlg.setButton(AlertDialog.BUTTON1, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					dlg.show();
				}
			});
		}
	}

	/**
	 * Stores the code for checkPayResult before selectPayWay runs, since a fast path through
	 * alipayPay can reach checkPayResult.
	 */
	@Override
	public void onQueryZhiJiangCompleled(String code, QueryResult result) {
		apicode=code;
		PlaneOrderDetailActModel model=(PlaneOrderDetailActModel) getActModel();
		final boolean ump = model.isUMP();
		selectPayWay(ump);
	}

	@Override
	public void onQueryYHMCompleled(String code, String json) {
		hideLoadDialog();
		// On "10000" the returned JSON and the order go to MyPromocodePayActivity and this screen
		// closes; any other code shows a non-cancelable notice and stays here so the user can
		// retry.
		if("10000".equals(code)){
			Intent intent=new Intent(this, MyPromocodePayActivity.class);
			intent.putExtra("jsondata",json);
			intent.putExtra(ORDER_PARAMS, order);
			startActivity(intent);
			finish();
		}else 	
		{
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setCancelable(false);
			dlg.setMessage("网络繁忙，请稍候再试！");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				}
			});
			dlg.show();
		}
	}

	/**
	 * Closing the promo code input only hides the whole pay-way panel.
	 */
	public void closeInputPromocodeView(View v) {
		closePayWayView(v);
	}
}
