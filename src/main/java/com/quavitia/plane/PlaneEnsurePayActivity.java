/*
 * Shows the order's id, seller name and amount, then pays either with card details entered here or
 * through a web page in PlaneWebPayActivity. The card form appears when the caller asked for card
 * payment or the price check returned an ump object. On the card path the input is checked and the
 * model is asked for the order status directly. The web path waits for onActivityResult, posts any
 * returned result and then asks for the status as well. The model answers through the listener
 * methods, which close this screen and open the success screen only when the call returned "10000"
 * and the pay status is PAY_STATUS_PAID; every other outcome opens the failure screen.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.liandongyoushi.LDYSPriceView;
import com.quavitia.liandongyoushi.LianDongYouShi;
import com.quavitia.liandongyoushi.PDateDialog;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.LdysBankDatabaseHelper;
import com.quavitia.model.plane.PlaneEnsurePayActModel;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 确认支付：验价返回了联动优势的订单(data:ump)或选了银行卡(1910)时填写联动优势的银行卡信息，否则(支付宝1906、网页1908)在PlaneWebPayActivity里付款；
 * 付款后向服务端查订单的支付状态(getOrderStatus)，已支付进入支付成功，否则进入支付失败
 */
public class PlaneEnsurePayActivity extends KxUMActivity implements PlaneEnsurePayActModel.PlaneEnsurePayActModelListener {
	/**
	 * Intent extra carrying one of the PAYWAY_ codes; when it is missing, PAYWAY_ALIPAY is used.
	 */
	public static final String PayOrderWay = "PlaneEnsurePayActivity.PayOrderWay";
	/**
	 * Intent extra holding the parcelable QueryResult of the price check.
	 */
	public static final String CheckPayOrderResult = "PlaneEnsurePayActivity.CheckPayOrderResult";

	public static final int PAYWAY_ALIPAY = 1906;
	public static final int PAYWAY_WAP = 1908;
	public static final int PAYWAY_CARD = 1910;

	/** getOrderStatus返回的statusnu为1时订单已支付 */
	public static final int PAY_STATUS_PAID = 1;

	private static final int REQUEST_WEB_PAY = 1;

	private int payWay = PAYWAY_ALIPAY;
	/**
	 * Set once in onCreate; decides whether pay() validates the card form or opens the web page.
	 */
	private boolean card;
	private PlaneOrder order;
	/**
	 * Built only when the check result holds an ump object; its presence also switches the screen
	 * to the card form.
	 */
	private LianDongYouShi ldys;
	private String bankName = "";
	/**
	 * Both stay 0 until the expiry dialog returns a choice, which is how checkCardInput knows that
	 * no expiry was picked.
	 */
	private int validYear, validMonth;

	private TextView bankText;
	private EditText cardNumber;
	private Button validDate;
	private EditText cvv;
	private EditText mobile;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneEnsurePayActModel(app);
	}

	@Override
	protected View onCreateLoadDialog() {
		return new PlaneLoadView(this, "正在确认支付结果");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_ensure_pay);
		KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("确认支付");
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);

		PlaneEnsurePayActModel model = (PlaneEnsurePayActModel) getActModel();
		model.setPlaneEnsurePayActModelListener(this);

		payWay = getIntent().getIntExtra(PayOrderWay, PAYWAY_ALIPAY);
		// The order comes from the shared application object, not from the intent; when it is null
		// the header shows empty text and pay() does nothing.
		order = ((MainApplication) app).getOrder();
		QueryResult checkResult = getIntent().getParcelableExtra(CheckPayOrderResult);
		if (checkResult != null && checkResult.getObjectWithJsonKey("data:ump") != null) {
			ldys = new LianDongYouShi(checkResult.getObjectWithJsonKey("data:ump").toString());
		}

		((TextView) findViewById(R.id.TextView_order_id)).setText(order == null ? "" : order.getOrderid());
		((TextView) findViewById(R.id.TextView_order_ota)).setText(order == null ? "" : order.getOtaname());
		LDYSPriceView price = (LDYSPriceView) findViewById(R.id.order_amount_ldys);
		// 联动优势的金额以分为单位；否则是订单的实付金额(用了优惠码时少于订单金额)
		price.setPrice(ldys != null && ldys.getAmount() > 0 ? ldys.getAmount() / 100 : (order == null ? 0 : order.getOrderrealamount()));

		View cardRoot = findViewById(R.id.pay_card);
		card = payWay == PAYWAY_CARD || ldys != null;
		cardRoot.setVisibility(card ? View.VISIBLE : View.GONE);
		bankText = (TextView) findViewById(R.id.TextView_bank);
		cardNumber = (EditText) findViewById(R.id.EditText_Bank_number);
		validDate = (Button) findViewById(R.id.Button_Bank_youxiaoqi);
		cvv = (EditText) findViewById(R.id.EditText_Bank_back_three);
		mobile = (EditText) findViewById(R.id.EditText_Bank_mobile_number);
		findViewById(R.id.RelativeLayout_bank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectBank();
			}
		});
		validDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PDateDialog(PlaneEnsurePayActivity.this, new PDateDialog.OnSelectedDateListener() {
					@Override
					public void onSelectedDate(int selectedYear, int selectedMonth) {
						validYear = selectedYear;
						validMonth = selectedMonth;
						// Month 3 is shown as "03", and only the last two digits of the year are
						// kept after the slash.
						validDate.setText((selectedMonth < 10 ? "0" : "") + selectedMonth + "/" + (selectedYear % 100));
					}
				}).show();
			}
		});
		((Button) findViewById(R.id.Button_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	// 常用银行在前，然后是热门银行和全部银行
	private void selectBank() {
		LdysBankDatabaseHelper bdh = LdysBankDatabaseHelper.getLdysBankDatabaseHelper(app);
		final ArrayList<String> names = new ArrayList<String>();
		// Merges the three lists in this order and drops repeats, so a bank already in the common
		// list appears once, at its early position.
		for (ArrayList<String> list : new ArrayList[] { bdh.getCyBankNames(), bdh.getHotBankNames(), bdh.getAllBankNames() }) {
			for (String name : list) {
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		new AlertDialog.Builder(this).setTitle("选择银行").setItems(names.toArray(new String[names.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same names list that was turned into the dialog's
						// array, so the two always match.
						bankName = names.get(which);
						bankText.setText(bankName);
					}
				}).show();
	}

	private void pay() {
		if (order == null) {
			return;
		}
		if (card) {
			String error = checkCardInput();
			if (error != null) {
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setMessage(error);
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlg.show();
				return;
			}
			// The chosen bank's use count goes up only after the input passes, and that count
			// feeds the common-bank list that selectBank shows first.
			LdysBankDatabaseHelper.getLdysBankDatabaseHelper(app).addCyBankNameCyCount(bankName);
			KxMobclickAgent.onEvent("jipiao.bookflight.pay", "click_cardpay");
			((PlaneEnsurePayActModel) getActModel()).httpPlaneCheckOrderStatus();
		} else {
			// Prefers the web pay url and falls back to payurl when it is empty.
			String url = Tools.isEmpty(order.getWebpayurl()) ? order.getPayurl() : order.getWebpayurl();
			Intent intent = new Intent(this, PlaneWebPayActivity.class);
			intent.putExtra("title", "支付");
			intent.putExtra(PlaneWebPayActivity.PayUrl, url);
			startActivityForResult(intent, REQUEST_WEB_PAY);
			KxMobclickAgent.onEvent("jipiao.bookflight.pay", "click_alipay");
		}
	}

	/**
	 * @return 银行卡信息的错误提示，没有错误时为null
	 */
	private String checkCardInput() {
		// Spaces are stripped so a number typed in groups still passes the digit check. The checks
		// run in order (bank, number, expiry, CVV, mobile), and only the first failure is
		// reported.
		String number = cardNumber.getText().toString().replace(" ", "");
		if (Tools.isEmpty(bankName)) {
			return "请选择银行";
		}
		// After stripping, the number must be all digits and 15 to 19 characters long.
		if (!Tools.isAllDigit(number) || number.length() < 15 || number.length() > 19) {
			return "请填写正确的银行卡号";
		}
		if (validYear <= 0) {
			return "请选择信用卡有效期";
		}
		// The CVV must be exactly three digits.
		if (!Tools.isAllDigit(cvv.getText().toString()) || cvv.getText().length() != 3) {
			return "请填写卡背面的后三位数字";
		}
		String m = mobile.getText().toString().trim();
		// The mobile number is trimmed first and must then be exactly 11 digits.
		if (!Tools.isAllDigit(m) || m.length() != 11) {
			return "请填写正确的手机号码";
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WEB_PAY) {
			PlaneEnsurePayActModel model = (PlaneEnsurePayActModel) getActModel();
			// A result is posted only on RESULT_OK with data. order is non-null here because pay()
			// returns before starting the web page when it is null.
			if (resultCode == RESULT_OK && data != null) {
				model.httpPlanePostPayResult(order.getOrderid(), data.getStringExtra("AlipayResult"));
			}
			// The status is requested even when the web page closed without a result, so the
			// server's answer decides between success and failure.
			model.httpPlaneCheckOrderStatus();
		}
	}

	@Override
	public void onCheckOrderStatusStart() {
		showLoadDialog();
	}

	@Override
	public void onCheckOrderStatusCompleled(String apiCode, QueryResult queryResult) {
		hideLoadDialog();
		PlaneEnsurePayActModel model = (PlaneEnsurePayActModel) getActModel();
		// Both conditions must hold; any other api code, or any other pay status, leads to the
		// failure screen.
		boolean paid = "10000".equals(apiCode) && model.getPayStatus() == PAY_STATUS_PAID;
		startActivity(new Intent(this, paid ? PlaneSucessPayActivity.class : PlaneFaildPayActivity.class));
		finish();
	}

	@Override
	public void onCheckOrderStatusTimeout() {
		hideLoadDialog();
		startActivity(new Intent(this, PlaneFaildPayActivity.class));
		finish();
	}

	@Override
	public void onOrderDetailCompleled(String apiCode, QueryResult queryResult) {
	}
}
