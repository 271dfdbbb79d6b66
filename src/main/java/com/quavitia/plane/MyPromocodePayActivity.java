/*
 * Lets the user pick one of several promo codes for the current plane order and start payment with
 * it. The codes come as JSON in the launching intent, and the order comes from the application
 * object, so both are shared with the screen before it. Picking a row copies that code into the
 * promo code field. The model fills in the Q&A list through onCheckOrderStatusCompleled. Paying
 * stores the code on the order and asks the model for a price check, tracked by checkDataValidTime
 * and two flags. When the model reports back, onCheckPayOrderCompleled moves on to
 * PlaneEnsurePayActivity.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.MyPromocodePayModel;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyPromocodePayActivity extends
		KxUMActivity implements MyPromocodePayModel.MyPromocodePayModelListener {

	private LinearLayout mLLPromoCode;
	private LinearLayout mLLProblem;
	
    public static final int PAYWAY_WAP = 0;
    public static final int PAYWAY_ALIPAY = 1;
    public static final int PAYWAY_CARD = 2;
    /**
     * The payment way sent on is fixed at the Alipay constant; pay() resets this field to the same
     * value before each check.
     */
    protected int payWay = PAYWAY_ALIPAY;
	/**
	 * Time in milliseconds of the last price check that was started; zero means none, so the next
	 * checkDataValid always starts a new one.
	 */
	protected long checkDataValidTime = 0;

	/**
	 * True from the moment checkPayOrder sends a request, so a second tap only shows the dialog
	 * again instead of sending another request.
	 */
	protected boolean isCheckPayPriceRunning = false;

	/**
	 * Cleared whenever a new check starts; checkPayResult uses it to decide whether to start the
	 * check over.
	 */
	protected boolean isCheckPayPriceSuccess = false;
	private PlaneOrder order;

	public static final String JSONDate = "jsondata";
	public static final String PAY_WAY = "payway";

	@Override
	protected KxActModel onCreateActModel() {
		return new MyPromocodePayModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plane_my_promotcode_pay_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏输入箱，除非点击

	
		mLLPromoCode = (LinearLayout) findViewById(R.id.LL_promocode);
		mLLProblem = (LinearLayout) findViewById(R.id.LL_problem);

		// The order is read from the shared application object and may be null; the price label
		// then shows 0 and pay() skips storing the code.
		order = ((MainApplication) app).getOrder();
		((TextView) findViewById(R.id.TV_price)).setText("订单金额：¥" + (order != null ? order.getOrderamount() : 0));
		// Position 0 selects the first code at startup and copies it into the promo code field.
		addPromoCode(getIntent().getStringExtra(JSONDate),0);//默认选中的为第一个，position为0
		
		final MyPromocodePayModel model = (MyPromocodePayModel) getActModel();
		// The listener must be registered before the requests below, so their callbacks reach this
		// activity.
		model.setMyPromocodePayModelListener(this);

		findViewById(R.id.RL_pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				model.httpUpdateYHMTongjiLog("click5");
				pay();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		model.httpUpdateYHMQusetion();
		
		model.httpUpdateYHMTongjiLog("show5");
		MobclickAgent.onEvent(this, "salechannel_view_count");

		
	}

	/**
	 * Clears the container and rebuilds every row from the JSON string. Only the row at position
	 * gets the selected icon and copies its code into the text field. A null or empty string
	 * leaves the list empty. A position past the end selects nothing and leaves the field as it
	 * was. For example, tapping the third row rebuilds the list with position 2.
	 */
	private void addPromoCode(String data,int position) {
		mLLPromoCode.removeAllViews();
		try {
		// The empty test runs before the null test, but "".equals(null) is false, so a null string
		// still stops here without an exception.
		if(!"".equals(data) && data != null){
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject retJSON = (JSONObject) jsonParser.nextValue();
			if(retJSON != null){
				// The codes must sit under the key data as an array of objects, each with code and
				// price.
				JSONArray dataArray = retJSON.optJSONArray("data");//勿改data的key值
				if(dataArray != null){
					for(int i = 0 ;i<dataArray.length();i++){
						final JSONObject objItem = dataArray.optJSONObject(i);
						LinearLayout ll = new LinearLayout(MyPromocodePayActivity.this);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						ll.setLayoutParams(params);
						params.bottomMargin = Tools.dp2px(MyPromocodePayActivity.this, 10);
						mLLPromoCode.addView(ll);
						
						ImageView iv = new ImageView(MyPromocodePayActivity.this);
						LinearLayout.LayoutParams llpiv = new LinearLayout.LayoutParams(Tools.dp2px(MyPromocodePayActivity.this, 28),Tools.dp2px(MyPromocodePayActivity.this, 28));
						llpiv.rightMargin = Tools.dp2px(MyPromocodePayActivity.this, 10);
						llpiv.gravity = Gravity.CENTER_VERTICAL;
						if(position == i){
							iv.setBackgroundResource(R.drawable.plane_prome_code_seclete);
							((TextView) findViewById(R.id.ET_promocode)).setText(objItem.optString("code"));
						}else{
							iv.setBackgroundResource(R.drawable.plane_prome_code_nomal);
						}
						iv.setLayoutParams(llpiv);
						ll.addView(iv);
						
						TextView tv = new TextView(MyPromocodePayActivity.this);
						LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						llp1.gravity = Gravity.CENTER_VERTICAL;
						tv.setLayoutParams(llp1);
						tv.setText(objItem.optString("code")+"优惠金额：" + objItem.optString("price")+"元");
						tv.setTextSize(16);
						tv.setTextColor(0xFF333333);
						ll.addView(tv);
						
						// The row keeps its own index as a tag, so one listener can tell which row
						// was tapped.
						ll.setTag(Integer.valueOf(i));
						ll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int position = 0;
								try {
									// The tag set above is always an Integer, so the fallback of 0
									// only guards the cast.
									position = (Integer) v.getTag();
								} catch (Exception e) {
								}
								// Each selection parses the intent data again and rebuilds every
								// row; no selected index is kept anywhere else.
								addPromoCode(getIntent().getStringExtra(JSONDate),position);
							}
						});
					}
				}
			}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry must be title_content with exactly one underscore; other entries are skipped.
	 * Numbering uses the list index, so skipped entries leave gaps: for ["x", "Q_A"] the one row
	 * shown reads "2.Q" then "A". A null or empty list hides the header but does not remove rows
	 * added before.
	 */
	private void addProblem(List<String> list) {
		if(list != null && list.size() > 0){
			
			mLLProblem.removeAllViews();
			for(int i = 0 ;i<list.size();i++){
				String[] iitem = list.get(i).split("_");
				if(iitem.length == 2){
					LinearLayout llPlbrom = new LinearLayout(MyPromocodePayActivity.this);
					llPlbrom.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					llPlbrom.setLayoutParams(params);
					params.bottomMargin = Tools.dp2px(MyPromocodePayActivity.this, 10);
					mLLProblem.addView(llPlbrom);
					
					TextView tvTitle = new TextView(MyPromocodePayActivity.this);
					LinearLayout.LayoutParams llpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					tvTitle.setLayoutParams(llpTitle);
					tvTitle.setText((i+1)+"."+iitem[0]);
					tvTitle.setTextSize(18);
					tvTitle.setTextColor(0xFF333333);
					llPlbrom.addView(tvTitle);
					
					TextView tvContent = new TextView(MyPromocodePayActivity.this);
					LinearLayout.LayoutParams llpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					llpContent.gravity = Gravity.LEFT;
					tvContent.setLayoutParams(llpContent);
					tvContent.setText(iitem[1]);
					tvContent.setTextSize(16);
					tvContent.setTextColor(0xFF333333);
					llPlbrom.addView(tvContent);
					
				}
			}
			findViewById(R.id.TV_problem).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.TV_problem)).setText("常见问题Q&A:");
		}else{
			// INVISIBLE hides the header but keeps its space in the layout.
			findViewById(R.id.TV_problem).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only a non-empty code starts a check. Setting checkDataValidTime to 0 makes checkDataValid
	 * see more than ten minutes since the last check, so every tap asks the server again.
	 */
	private void pay() {
		if(Tools.isEmpty(((TextView)findViewById(R.id.ET_promocode)).getText().toString())){
			Toast.makeText(MyPromocodePayActivity.this, "优惠码不能为空", Toast.LENGTH_SHORT).show();
		}else{
		payWay = PAYWAY_ALIPAY;
		checkDataValidTime = 0;
		if (order != null) {
			order.setPromocode(((TextView)findViewById(R.id.ET_promocode)).getText().toString());
		}
		checkDataValid();
		}
	}
	
	
	/**
	 * Uses East-8 wall-clock millis. If the last check started more than 600000 ms ago, it starts
	 * a new one. Otherwise checkPayResult decides from the flags. Example: a call 5 minutes after
	 * a check takes the else branch.
	 */
	protected void checkDataValid() {
		Calendar calendar = Tools.getEast8Calendar();
		long now = calendar.getTimeInMillis();
		
		// a price check stays valid for ten minutes
		if (now - checkDataValidTime > 600000L) {
			checkDataValidTime = now;
			// A request already in flight keeps its success state; only an idle state is reset.
			if (!isCheckPayPriceRunning) {
				isCheckPayPriceSuccess = false;
			}
			showLoadDialog("正在进行支付验价，请稍候");
			checkPayOrder();
		} else {
			checkPayResult();
		}
	}
	
	@Override
	public void onCheckOrderStatusCompleled(List list) {
		addProblem(list);
	}
	/**
	 * While a check runs, it only shows the dialog again. When idle and the last check did not
	 * succeed, it starts another. When the last check succeeded, it does nothing.
	 */
	protected void checkPayResult() {
		if (isCheckPayPriceRunning) {
			showLoadDialog("正在进行支付验价，请稍候");
		} else {
			if (!isCheckPayPriceSuccess) {
				showLoadDialog("正在进行支付验价，请稍候");
				checkPayOrder();
			}
		}
	}
	/**
	 * The flags are set before the request is sent, so a fast callback cannot be overwritten by
	 * them.
	 */
	protected void checkPayOrder() {
		isCheckPayPriceRunning = true;
		isCheckPayPriceSuccess = false;
		
		final MyPromocodePayModel model = (MyPromocodePayModel) getActModel();
		model.httpPlaneCheckPayOrder();
	}
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		return view;
	}
	@Override
	public void onCheckPayOrderCompleled(String apiCode, QueryResult queryResult) {
		final Intent intent = new Intent(
				MyPromocodePayActivity.this,
				PlaneEnsurePayActivity.class);
		intent.putExtra("PlaneEnsurePayActivity.PayOrderWay", PlaneEnsurePayActivity.PAYWAY_ALIPAY);
		startActivity(intent);
		finish();
	}

}
