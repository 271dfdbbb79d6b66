/*
 * Drives the flight booking form. It reads the chosen flight and fare offer from the launching
 * intent. It loads passengers, contacts and a fare check through PlaneCommitOrderActModel, then
 * redraws the passenger, contact, mailing-receiver and price-breakdown sections whenever the model
 * or a child screen returns data. Child screens for passengers, contacts, addresses and region
 * choice report back through onActivityResult, keyed by the request-code fields. On submit,
 * canCommitOrder validates the form, makeCommitOrderParams copies it into the application-wide
 * PlaneOrder, and the model's callbacks drive loading dialogs, confirmation dialogs and the jump
 * to the order detail screen.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.plane.PlaneCommitOrderActModel;
import com.quavitia.model.plane.PlaneCommitOrderActModel.PlaneCommitOrderActModelListener;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneReceiver;
import com.quavitia.plane.verify.VerifyAddress;
import com.quavitia.plane.verify.VerifyKeyboardWrap;
import com.quavitia.plane.verify.VerifyMobileNumber;
import com.quavitia.plane.verify.VerifyName;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneShowPassengerItemView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 机票订单填写
 *
 */
public class PlaneCommitOrderActivity extends KxActivity implements OnCheckedChangeListener ,PlaneCommitOrderActModelListener {

	/**
	 * Intent extra keys. The launcher puts a Parcelable PlaneFlight under Flight and a PlaneOta
	 * under Ota; onCreate passes both to the model and to the flight header view.
	 */
	public static final String Flight="PlaneCommitOrderActivity.Flight";
	public static final String Ota="PlaneCommitOrderActivity.Ota";
	// true:存取订单 false:不存
	private boolean isCacheType = false;
	private PlaneFlightBaseInfoView flightBaseInfoView;
	private PlaneArrowButton ok;
	/**
	 * Set to false in onCreate and to true only by the submit button, never back. While it is
	 * true, a fare-check start shows the loading dialog and a fare-check completion continues into
	 * commitOrder instead of only refreshing prices.
	 */
	private boolean isClickedCommitButton;
	private TextView passengerCountTV;
	/**
	 * Popup that holds the price breakdown rows kept in orderPriceDetails. It starts INVISIBLE and
	 * is toggled by the price_detail_show button, which rebuilds the rows each time it opens the
	 * popup.
	 */
	private RelativeLayout orderPriceDetailRoot;
	private LinearLayout orderPriceDetails;
	/**
	 * Order total at the bottom of the screen. calculateOrderPrice writes it when there are
	 * passengers; updateOrderPriceDetails sets it to 0 when there are none.
	 */
	private KxPriceView orderPrice;
	/**
	 * Mailing fee shown in the receiver section. updateReceivers copies receiver.getAmount() into
	 * it only while mailing is on.
	 */
	private KxPriceView receiverPrice;
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneCommitOrderActModel(app);
	}
	
	/**
	 * Refreshes the screen from the model. First it sets the visibility of the select buttons and
	 * the discount tip, then it updates contacts, receivers and passengers. Receivers come before
	 * passengers because updateReceivers stores the mailing fee on the receiver, and
	 * updatePassengers then rebuilds the breakdown and total that include that fee.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		PlaneCommitOrderActModel omodel=(PlaneCommitOrderActModel)this.getActModel();
		findViewById(R.id.passenger_select).setVisibility(omodel.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.contacts_select_root).setVisibility(omodel.canShowSelectContacts() ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.is_dis_tip).setVisibility(omodel.isDisFlight() ? View.VISIBLE : View.GONE);
		updateContacts();
		updateReceivers();
		updatePassengers();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_commit_order);
		MobclickAgent.onEvent(this, "booking_access_count");
		this.flightBaseInfoView=(PlaneFlightBaseInfoView)findViewById(R.id.base_info_view);
		((Button)findViewById(R.id.back)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		this.isClickedCommitButton=false;
		this.ok=(PlaneArrowButton)findViewById(R.id.ok);
		ok.setText("提交订单");
		ok.setOnClickListener(okClickListener);
		this.orderPriceDetailRoot=(RelativeLayout)findViewById(R.id.order_price_detail_root);
		this.orderPriceDetails=(LinearLayout)findViewById(R.id.order_price_detail);
		// The breakdown stays hidden until the user asks for it, so its rows are built lazily on
		// first open.
		orderPriceDetailRoot.setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.order_price_detail_open)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This handler only hides the popup. The rows are rebuilt the next time
				// price_detail_show opens it.
				orderPriceDetailRoot.setVisibility(View.INVISIBLE);
			}
		});
		((Button)findViewById(R.id.price_detail_show)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(orderPriceDetailRoot.getVisibility()==View.INVISIBLE){
					updateOrderPriceDetails();
					MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_amountdetails_show");
					orderPriceDetailRoot.setVisibility(View.VISIBLE);
				}else{
					orderPriceDetailRoot.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Everything above touches views only. The act model is first fetched after this call.
		super.onCreate(savedInstanceState);
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		// When the user chose to keep order info, the saved form data goes into the model before
		// the flight and fare offer from the intent are set on it.
		if(model.isSaveOrderInfo()){
			model.useSavedCommitOrderInfo();
			this.isCacheType=true;
		}
		// The listener is registered before the three requests started at the end of this method,
		// so their start and completion callbacks reach this activity.
		model.setPlaneCommitOrderActModelListener(this);
		model.setFlight((PlaneFlight)this.getIntent().getParcelableExtra(Flight));
		model.setOta((PlaneOta)this.getIntent().getParcelableExtra(Ota));
		this.flightBaseInfoView.setFlight(model.getFlight(), true);
		this.flightBaseInfoView.setOta(model.getOta());
		((CheckBox)findViewById(R.id.is_receiver)).setOnCheckedChangeListener(this);
		this.passengerCountTV=(TextView)findViewById(R.id.passenger_count);
		((CheckBox)findViewById(R.id.is_save)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.is_save)).setChecked(model.isSaveOrderInfo());
		((Button)findViewById(R.id.passenger_select)).setOnClickListener(selectPassengerClickListener);
		((Button)findViewById(R.id.passenger_add)).setOnClickListener(addPassengerClickListener);
		((Button)findViewById(R.id.contacts_select)).setOnClickListener(selectContactsClickListener);
		((Button)findViewById(R.id.receiver_ssq_input)).setOnClickListener(ssqClickListener);
		this.receiverPrice=(KxPriceView)findViewById(R.id.receiver_price);
		this.receiverPrice.setTextBold(false);
		this.receiverPrice.setColor(0xFFF37709);
		this.receiverPrice.setPriceSize(21);
		this.orderPrice=(KxPriceView)findViewById(R.id.order_price);
		this.orderPrice.setTextBold(false);
		this.orderPrice.setColor(0xFFF37709);
		this.orderPrice.setPriceSize(27);
		this.contactsShowll = (RelativeLayout) this.findViewById(R.id.contacts_show);
		contactsShowll.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
				Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneEditContactsActivity.class);
				intent.putExtra("title", "编辑联系人");
				intent.putExtra("btn", "+添加邮寄地址");
				intent.putExtra("CONTACTS_PARAMS", model.getContacts());
				// 2082 equals selectContactsRequestCode, so the edited contact comes back through
				// the same branch of onActivityResult as a picked contact.
				startActivityForResult(intent, 2082);
				KxMobclickAgent.onEvent("jipiao.bookflight.fillorder", "click_fillcontacts");
			}
		});
		this.receiverShowrl = (RelativeLayout) this.findViewById(R.id.receiver_show);
		receiverShowrl.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
				Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneSelectAddressActivity.class);
				intent.putExtra("CONTACTS_PARAMS", model.getReceiver());
				// 2083 equals selectReceiverRequestCode, so the chosen address is handled by the
				// receiver branch of onActivityResult.
				startActivityForResult(intent, 2083);
			}
		});
		// These three requests start here. The fare check's completion refreshes the breakdown,
		// and it only continues into commitOrder after the submit button has been pressed.
		model.httpPlanePassenger();
		model.httpPlaneContacts();
		model.httpPlaneCheckFlightPrice();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "jipiao.bookflight.fillorder");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("booking_access_count");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted to confirm leaving. Returning true consumes the event, so
		// the screen only closes through the dialog's exit path.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			MobclickAgent.onPageEnd("booking_exitalert_count");
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("订单尚未完成，是否确认退出？");
			dlg.setButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_exitalert_exit");
					// The screen finishes at once only when checkExit returns true. Otherwise
					// checkExit's reason list finishes it after the user picks a reason.
					if(checkExit()){
						finish();
					}
				}
			});
			dlg.setButton2("继续填写", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_exitalert_continue");
				}
			});
			dlg.show();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Decides whether to ask for an exit reason. nextInt(10) yields 0 to 9, and the five odd
	 * values show a reason list, so about half of all exits ask. It returns true when the caller
	 * should finish now and false when the list is shown; any choice in the list logs its event
	 * and then finishes. For example, type 4 returns true and type 7 shows the list.
	 */
	private boolean checkExit(){
		Random r=new Random();
		int type=r.nextInt(10);
		boolean finish=true;
		if(type==1 ||type==3 ||type==5 ||type==7 ||type==9){
			AlertDialog dlg = new AlertDialog.Builder(this).setItems(new String[]{"担心购票不安全","重新挑选航班预订","订单填写过于复杂","航班价格发生变化","其他原因"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "yd_2");
						break;
					case 1:
						MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "yd_1");
						break;
					case 2:
						MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "yd_3");
						break;
					case 3:
						MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "yd_5");
						break;
					case 4:
						MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "yd_4");
						break;
					}
					finish();
				}
			}).create();
			dlg.setTitle("请告知你退出预订的原因，以便我们更好为你提供。");
			dlg.show();
			finish=false;
		}
		return finish;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mailing toggle. Turning mailing on is refused, with the box reset and an alert shown,
		// when no contact is filled in or when the fare offer does not allow mailing. These
		// branches return before isOpenReceiver and the views are updated.
		if(buttonView.getId()==R.id.is_receiver){
			if(isChecked){
				MobclickAgent.onEvent(this, "booking_postinvoice_on");
			}
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			if(isChecked){
				if(!isFilledContact()){
					((CheckBox)findViewById(R.id.is_receiver)).setChecked(false);
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("请先填写联系人信息");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
					return;
				}else if(!model.getCanExpress()){
					((CheckBox)findViewById(R.id.is_receiver)).setChecked(false);
					this.isOpenReceiver=false;
					MobclickAgent.onEvent(this, "booking_postservice_none");
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("该代理商暂时不提供机票报销邮寄服务");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
					return;
				}
			}
			// The receiver section is updated first, so the mailing fee is stored before
			// updatePassengers recomputes the breakdown and total.
			this.isOpenReceiver=isChecked;
			updateReceivers();
			updatePassengers();
		}else if(buttonView.getId()==R.id.is_save){
			// This branch only stores the flag. commitOrder reads it to choose between saving the
			// filled form and saving an empty record.
			if(isChecked){
				MobclickAgent.onEvent(this, "booking_autofill_off");
			}
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			model.setSaveOrderInfo(isChecked);
		}
	}
	
	/**
	 * True when the model contact has both a name and a phone, or when both typed contact input
	 * fields are non-empty. It is used to allow mailing before a contact has been formally chosen.
	 */
	private boolean isFilledContact(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		PlaneContacts c=model.getContacts();
		if(c!=null&&!TextUtils.isEmpty(c.getName())&&!TextUtils.isEmpty(c.getPhonenum())){
			return true;
		}else{
			return !TextUtils.isEmpty(((TextView)findViewById(R.id.contacts_name_input)).getText()) &&
				!TextUtils.isEmpty(((TextView)findViewById(R.id.contacts_number_input)).getText());
		}
	}
	
	/**
	 * Whether mailing of the ticket receipt is on. It drives the receiver section, adds the
	 * mailing fee to the total and breakdown, and decides whether makeCommitOrderParams sends the
	 * real receiver or a blank one.
	 */
	private boolean isOpenReceiver;
	
	/**
	 * Rebuilds one item view for each model passenger and gives each the remove and edit
	 * listeners. It then writes the count, such as "3人", and rebuilds the price breakdown, which
	 * also recomputes the total.
	 */
	private void updatePassengers(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		LinearLayout psv=(LinearLayout)findViewById(R.id.passengers);
		psv.removeAllViews();
		for (PlanePassenger p : model.getPassengers()) {
			PlaneShowPassengerItemView iv=new PlaneShowPassengerItemView(this);
			iv.setPassenger(p, this.cancelSelectPassengerClickListener,this.editSelectPassengerClickListener);
			psv.addView(iv);
		}
		passengerCountTV.setText(model.getPassengers().size()+"人");
		updateOrderPriceDetails();
	}
	
	private RelativeLayout contactsShowll;
	/**
	 * Shows the contact summary when the model contact has both a name and a phone; otherwise it
	 * shows the input fields. It expects getContacts() to be non-null.
	 */
	private void updateContacts(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		PlaneContacts c=model.getContacts();
		if(TextUtils.isEmpty(c.getName())||TextUtils.isEmpty(c.getPhonenum())){
			findViewById(R.id.contacts_show).setVisibility(View.GONE);
			findViewById(R.id.contacts_input).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.contacts_show).setVisibility(View.VISIBLE);
			findViewById(R.id.contacts_input).setVisibility(View.GONE);
			((TextView)findViewById(R.id.contacts_name)).setText(c.getName());
			((TextView)findViewById(R.id.contacts_number)).setText(c.getPhonenum());
		}
	}
	private RelativeLayout receiverShowrl;
	/**
	 * Lays out the mailing section from the model receiver and isOpenReceiver. It also sets the
	 * receiver's fee every time it runs, even when mailing is off.
	 */
	private void updateReceivers(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		PlaneReceiver receiver=model.getReceiver();
		if(isOpenReceiver){
			MobclickAgent.onEvent(this, "booking_postaddress_count");
		}
		// Chooses the fee tier. A postcode starting with the model's prefix gets getExpressPrice0,
		// and any other postcode gets getExpressPrice1. The amount is stored on the receiver,
		// where the price code reads it back. Both strings must be non-null, because startsWith
		// throws otherwise.
		boolean is0=receiver.getPostcode().startsWith(model.getPostcodefrefix());
		receiver.setAmount(is0?model.getExpressPrice0():model.getExpressPrice1());
		((CheckBox)findViewById(R.id.is_receiver)).setChecked(isOpenReceiver);
		if(isOpenReceiver){
			// An empty receiver shows the input panel, and a filled one shows the summary.
			// canCommitOrder checks the input panel's visibility to decide whether to validate the
			// typed receiver fields.
			if(receiver.isEmpty()){
				findViewById(R.id.receivers).setVisibility(View.VISIBLE);
				findViewById(R.id.receiver_show).setVisibility(View.GONE);
				((Button)findViewById(R.id.receiver_ssq_input)).setText(receiver.getAddsheng()+"/"+receiver.getAddshi()+"/"+receiver.getAddxian());
			}else{
				findViewById(R.id.receivers).setVisibility(View.GONE);
				findViewById(R.id.receiver_show).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.receiver_name)).setText(receiver.getName());
				((TextView)findViewById(R.id.receiver_number)).setText(receiver.getPhonenum());
				((TextView)findViewById(R.id.receiver_address)).setText(receiver.getAddshi()+receiver.getAddxian()+receiver.getAddother());
				((TextView)findViewById(R.id.receiver_price_show)).setText("¥"+receiver.getAmount());
			}
			this.receiverPrice.setPrice(receiver.getAmount());
		}else{
			findViewById(R.id.receivers).setVisibility(View.GONE);
			findViewById(R.id.receiver_show).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sums the order total over all passengers, then adds the mailing fee when mailing is on.
	 */
	private void calculateOrderPrice(){
		int c=0;
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		ArrayList<PlanePassenger> passengers=model.getPassengers();
		if(passengers.size()>0){
			// Chooses the fare source. Once the model reports that the fare check passed, its
			// checked prices are used; otherwise the fare offer's own prices are used. The same
			// choice is made in updateOrderPriceDetails.
			if(model.canCommitOrder()){
				for (PlanePassenger p : passengers) {
					c+=model.getOtaInsuranceAmount()*p.getSelectinsurancecount();
					c+=p.isAdult()?(model.getAdultairportfee()+model.getAdultfueltax()):model.getChildfueltax();
					// Worked example: an adult with 1 insurance unit at 20, an airport fee of 50,
					// fuel of 0 and an adult price of 800 adds 20 + 50 + 800 = 870. With 0 units
					// the same adult adds 50 plus the no-package price. Children pay only the
					// child fuel tax, with no airport fee.
					c+=p.isAdult()?(p.getSelectinsurancecount()<=0?model.getAdultnopackageprice():model.getAdultprice()):(p.getSelectinsurancecount()<=0?model.getChildnopackageprice():model.getChildprice());
				}
			}else{
				for (PlanePassenger p : passengers) {
					c+=model.getOtaInsuranceAmount()*p.getSelectinsurancecount();
					c+=p.isAdult()?(model.getOta().getAdultAirportFee()+model.getOta().getAdultFuelTax()):model.getOta().getChildFuelTax();
					c+=p.isAdult()?(p.getSelectinsurancecount()<=0?model.getOta().getAdultNoPackagesPrice():model.getOta().getAdultPrice()):(p.getSelectinsurancecount()<=0?model.getOta().getChildNoPackagesPrice():model.getOta().getChildPrice());
				}
			}
			if(isOpenReceiver){
				c+=model.getReceiver().getAmount();
			}
			// The total is written only when there is at least one passenger.
			// updateOrderPriceDetails sets 0 for the empty case.
			orderPrice.setPrice(c);
		}
	}
	
	/**
	 * Rebuilds the breakdown rows from scratch, grouped as adults, children, and insurance plus
	 * mailing, with divider lines between the groups. It ends by recomputing the total, so every
	 * caller keeps the breakdown and the total in step.
	 */
	private void updateOrderPriceDetails(){
		View item;
		this.orderPriceDetails.removeAllViews();
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		ArrayList<PlanePassenger> passengers=model.getPassengers();
		if(passengers.size()>0){
			ArrayList<PlanePassenger> naps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> haps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> ncps=new ArrayList<PlanePassenger>();
			ArrayList<PlanePassenger> hcps=new ArrayList<PlanePassenger>();
			// Passengers are bucketed by whether their insurance count is above 0. isAdult and
			// isChild are tested separately, so a passenger lands in one bucket for each of those
			// flags that is true.
			for (PlanePassenger p : passengers) {
				if(p.isAdult()){
					if(p.getSelectinsurancecount()>0){
						haps.add(p);
					}else{
						naps.add(p);
					}
				}
				if(p.isChild()){
					if(p.getSelectinsurancecount()>0){
						hcps.add(p);
					}else{
						ncps.add(p);
					}
				}
			}
			if(naps.size()>0){
				// Each row shows the unit price and the head count. For example, 2 uninsured
				// adults at 800 give "￥800", "X2人" and "无保险".
				item=makeOrderPriceDetailItem("成人票", "￥"+(model.canCommitOrder()?model.getAdultnopackageprice():model.getOta().getAdultNoPackagesPrice()), "X"+naps.size()+"人", "无保险");
				this.orderPriceDetails.addView(item);
			}
			if(haps.size()>0){
				item=makeOrderPriceDetailItem("成人票", "￥"+(model.canCommitOrder()?model.getAdultprice():model.getOta().getAdultPrice()), "X"+haps.size()+"人", "");
				this.orderPriceDetails.addView(item);
			}
			
			if((naps.size()+haps.size())>0){
				item=makeOrderPriceDetailItem("机建+燃油", "￥"+(model.canCommitOrder()?(model.getAdultairportfee()+model.getAdultfueltax()):(model.getOta().getAdultAirportFee()+model.getOta().getAdultFuelTax())), "X"+(naps.size()+haps.size())+"人", "");
				this.orderPriceDetails.addView(item);
			}
			
			if(ncps.size()+hcps.size()>0){
				// A divider is drawn before the child rows only when at least one child is
				// present.
				this.orderPriceDetails.addView(this.makeOrderPriceDetailLine());
			}
			if(ncps.size()>0){
				item=makeOrderPriceDetailItem("儿童票", "￥"+(model.canCommitOrder()?model.getChildnopackageprice():model.getOta().getChildNoPackagesPrice()), "X"+ncps.size()+"人", "无保险");
				this.orderPriceDetails.addView(item);
			}
			if(hcps.size()>0){
				item=makeOrderPriceDetailItem("儿童票", "￥"+(model.canCommitOrder()?model.getChildprice():model.getOta().getChildPrice()), "X"+hcps.size()+"人", "");
				this.orderPriceDetails.addView(item);
			}
			
			if(ncps.size()+hcps.size()>0){
				item=makeOrderPriceDetailItem("燃油","￥"+(model.canCommitOrder()?model.getChildfueltax():model.getOta().getChildFuelTax()), "X"+(ncps.size()+hcps.size())+"人", "");
				this.orderPriceDetails.addView(item);
			}
			
			// The divider before the insurance and mailing rows appears if either kind of row will
			// follow.
			if(haps.size()+hcps.size()>0||this.isOpenReceiver){
				this.orderPriceDetails.addView(this.makeOrderPriceDetailLine());
			}
			if(haps.size()+hcps.size()>0){
				item=makeOrderPriceDetailItem("保险", "￥"+model.getOtaInsuranceAmount(), "X"+(haps.size()+hcps.size())+"人", "");
				this.orderPriceDetails.addView(item);
			}
			
			if(isOpenReceiver){
				PlaneReceiver receiver=model.getReceiver();
				item=makeOrderPriceDetailItem("快递", "￥"+receiver.getAmount(), "", "");
				this.orderPriceDetails.addView(item);
			}
			
			// The total is recomputed here whenever the rows are rebuilt.
			calculateOrderPrice();
		}else{
			// With no passengers, a single prompt row replaces the breakdown and the total is
			// reset to 0.
			item=makeOrderPriceDetailItem("请先填写乘机人信息。", "", "", "");
			this.orderPriceDetails.addView(item);
			orderPrice.setPrice(0);
		}
	}
	
	private View makeOrderPriceDetailItem(String label,String price,String count,String other){
		// Each row is inflated without a parent, so the LinearLayout gives it default layout
		// params when the row is added.
		View item=LayoutInflater.from(this).inflate(R.layout.view_plane_order_price_detail_item, null);
		((TextView)item.findViewById(R.id.label)).setText(label);
		((TextView)item.findViewById(R.id.price)).setText(price);
		((TextView)item.findViewById(R.id.count)).setText(count);
		((TextView)item.findViewById(R.id.other)).setText(other);
		return item;
	}
	/**
	 * Builds a divider: a 1-pixel gray rule with a 22dp left indent, converted to pixels through
	 * Tools.dp2px.
	 */
	private View makeOrderPriceDetailLine(){
		ImageView line=new ImageView(this);
		line.setBackgroundColor(0xFFCCCCCC);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lp.leftMargin=Tools.dp2px(this, 22);
		line.setLayoutParams(lp);
		return line;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch below requires RESULT_OK and non-null data, so a cancelled child screen
		// changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == addPassengerRequestCode && resultCode == RESULT_OK && data!=null){
			PlanePassenger p=data.getParcelableExtra("P");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			ArrayList<PlanePassenger> ps=model.getPassengers();
			// Adding is capped at 9 passengers. With 9 already on the list, the returned passenger
			// is dropped without a message, which matches the 9-person limit in
			// checkPassengerList.
			if(ps.size()<9){
				if(ps!=null){
					ps.add(p);
				}
				model.setPassengers(ps);
				// The select button's visibility is rechecked because the passenger count has
				// changed.
				findViewById(R.id.passenger_select).setVisibility(model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
				updatePassengers();
			}
		}else if(requestCode == selectPassengerRequestCode && resultCode == RESULT_OK && data!=null){
			// The selection screen returns the complete list, and it replaces the model's
			// passengers outright.
			ArrayList<PlanePassenger> ps=data.getParcelableArrayListExtra("PS");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			model.setPassengers(ps);
			findViewById(R.id.passenger_select).setVisibility(model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
			updatePassengers();
		}else if(requestCode == editPassengerRequestCode && resultCode == RESULT_OK && data!=null){
			PlanePassenger p=data.getParcelableExtra("P");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			ArrayList<PlanePassenger> ps=model.getPassengers();
			if(ps!=null){
				//这里要保持顺序不变
				int index=-1;
				// Example: with ps = [A, B, C] and an edited B' that matches B under
				// PlanePassenger's equals, index is 1, B is removed, and B' goes back in at 1,
				// giving [A, B', C]. When no entry matches, the passenger is appended.
				if(ps.contains(p)){
					index=ps.indexOf(p);
					ps.remove(p);
				}
				if(index==-1){
					ps.add(p);
				}else{
					ps.add(index, p);
				}
			}
			model.setPassengers(ps);
			findViewById(R.id.passenger_select).setVisibility(model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
			updatePassengers();
		}else if(requestCode == selectContactsRequestCode && resultCode == RESULT_OK && data!=null){
			// Besides storing the contact, this builds a new receiver from the contact's name,
			// phone and first address, replacing any receiver set before. When there is no
			// address, only the name and phone are copied.
			PlaneContacts c=data.getParcelableExtra("C");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			model.setContacts(c);
			findViewById(R.id.contacts_select_root).setVisibility(model.canShowSelectContacts() ? View.VISIBLE : View.INVISIBLE);
			updateContacts();
			PlaneReceiver receiver = new PlaneReceiver();
			receiver.setName(c.getName());
			receiver.setPhonenum(c.getPhonenum());
			PlaneContacts.Address ds=c.getFirstAddress();
			if(ds!=null){
				receiver.setAddsheng(ds.getSheng());
				receiver.setAddshi(ds.getShi());
				receiver.setAddxian(ds.getXian());
				receiver.setAddother(ds.getOther());
				receiver.setPostcode(ds.getPostcode());
			}
			model.setReceiver(receiver);
			updateReceivers();
			updatePassengers();
		}else if(requestCode == ssqRequestCode && resultCode == RESULT_OK && data!=null){
			String sheng=data.getStringExtra("params_sheng");
			String shi=data.getStringExtra("params_shi");
			String xian=data.getStringExtra("params_xian");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			PlaneReceiver receiver = model.getReceiver();
			receiver.setAddsheng(sheng);
			receiver.setAddshi(shi);
			receiver.setAddxian(xian);
			receiver.setAddother("");
			receiver.updatePostcode(this, app.getDbPath());
			updateReceivers();
			updatePassengers();
		}else if(requestCode == selectReceiverRequestCode && resultCode == RESULT_OK && data!=null){
			// Same as the contact branch, except the address copied is getCurrentAddress rather
			// than the first one, and the contact itself is left unchanged.
			PlaneContacts c=data.getParcelableExtra("C");
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
			PlaneReceiver receiver = new PlaneReceiver();
			receiver.setName(c.getName());
			receiver.setPhonenum(c.getPhonenum());
			PlaneContacts.Address ds=c.getCurrentAddress();
			if(ds!=null){
				receiver.setAddsheng(ds.getSheng());
				receiver.setAddshi(ds.getShi());
				receiver.setAddxian(ds.getXian());
				receiver.setAddother(ds.getOther());
				receiver.setPostcode(ds.getPostcode());
			}
			model.setReceiver(receiver);
			updateReceivers();
			updatePassengers();
		}
	}
	
	/**
	 * Request codes for the child screens. 2082 and 2083 also appear as literals in onCreate's tap
	 * handlers, so those results reach the contact and receiver branches.
	 */
	private final int addPassengerRequestCode=1081;
	private final int selectPassengerRequestCode=1082;
	private final int editPassengerRequestCode=1083;
	private final int selectContactsRequestCode=2082;
	private final int ssqRequestCode=3081;
	private final int selectReceiverRequestCode=2083;
	
	/**
	 * Reads the passenger from the clicked view's tag and removes it through the model. A null tag
	 * is ignored, and no view refresh happens here.
	 */
	private OnClickListener cancelSelectPassengerClickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			PlanePassenger p=(PlanePassenger)v.getTag();
			if(p!=null){
				PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
				model.cancelSelectPassenger(p);
			}
		}
	};
	/**
	 * Opens the passenger editor with the insurance terms, the fare figures, the passenger and the
	 * departure date. The edited passenger returns under editPassengerRequestCode.
	 */
	private OnClickListener editSelectPassengerClickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			PlanePassenger p=(PlanePassenger)v.getTag();
			if(p!=null){
				PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
				Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneEditPassengerActivity.class);
				intent.putExtra("title","编辑乘机人");
				intent.putExtra("commit", true);
				intent.putExtra("COMMIT_InsuranceType", model.getOtaInsuranceType());
				intent.putExtra("COMMIT_InsuranceLimit", model.getOtaInsuranceLimit());
				intent.putExtra("passenger_params", p);
				intent.putExtra("COMMIT_InsuranceAmount", model.getOtaInsuranceAmount());
				intent.putExtra("COMMIT_PRICE", model.getAdultprice());
				intent.putExtra("COMMIT_NOPAKEAGEPRICE", model.getAdultnopackageprice());
				intent.putExtra("COMMIT_CHILDNOPAKEAGEPRICE", model.getChildnopackageprice());
				intent.putExtra("COMMIT_CHILDPRICE", model.getChildprice());
				intent.putExtra("passenger_params", p);
				intent.putExtra("flight_depart_time_params", model.getFlight().getDate());
				startActivityForResult(intent,editPassengerRequestCode);
			}
		}
	};
	/**
	 * Passes the current selection and the fare data to the picker. Its result replaces the whole
	 * passenger list.
	 */
	private OnClickListener selectPassengerClickListener=new OnClickListener(){
		public void onClick(View v) {
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneSelectPassengerActivity.class);
			intent.putExtra("flight_depart_time_params", model.getFlight().getDate());
			intent.putExtra("selected_passenger_params", model.getPassengers());
			intent.putExtra("COMMIT_InsuranceType", model.getOtaInsuranceType());
			intent.putExtra("COMMIT_InsuranceLimit", model.getOtaInsuranceLimit());
			intent.putExtra("COMMIT_InsuranceAmount", model.getOtaInsuranceAmount());
			intent.putExtra("COMMIT_PRICE", model.getAdultprice());
			intent.putExtra("COMMIT_NOPAKEAGEPRICE", model.getAdultnopackageprice());
			intent.putExtra("COMMIT_CHILDPRICE", model.getChildprice());
			intent.putExtra("COMMIT_CHILDNOPAKEAGEPRICE", model.getChildnopackageprice());
			startActivityForResult(intent,selectPassengerRequestCode);
			MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_selectpassenger_click");
		}
	};
	/**
	 * Opens the same editor in add mode, without a passenger. The new passenger returns under
	 * addPassengerRequestCode and is subject to the 9-person cap.
	 */
	private OnClickListener addPassengerClickListener=new OnClickListener(){
		public void onClick(View v) {
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneEditPassengerActivity.class);
			intent.putExtra("title","新增乘机人");
			intent.putExtra("commit", true);
			intent.putExtra("COMMIT_InsuranceType", model.getOtaInsuranceType());
			intent.putExtra("COMMIT_InsuranceLimit", model.getOtaInsuranceLimit());
			intent.putExtra("flight_depart_time_params", model.getFlight().getDate());
			intent.putExtra("COMMIT_InsuranceAmount", model.getOtaInsuranceAmount());
			intent.putExtra("COMMIT_PRICE", model.getAdultprice());
			intent.putExtra("COMMIT_NOPAKEAGEPRICE", model.getAdultnopackageprice());
			intent.putExtra("COMMIT_CHILDNOPAKEAGEPRICE", model.getChildnopackageprice());
			intent.putExtra("COMMIT_CHILDPRICE", model.getChildprice());
			startActivityForResult(intent,addPassengerRequestCode);
			KxMobclickAgent.onEvent("jipiao.bookflight.fillorder", "click_addpassenger");
		}
	};

	/**
	 * Passes the current contact to the picker. The chosen contact also rebuilds the receiver when
	 * it returns.
	 */
	private OnClickListener selectContactsClickListener=new OnClickListener(){
		public void onClick(View v) {
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneSelectContactsActivity.class);
			intent.putExtra("selected_contacts_params", model.getContacts());
			intent.putExtra("COMMIT_InsuranceAmount", model.getOtaInsuranceAmount());
			intent.putExtra("COMMIT_PRICE", model.getAdultprice());
			intent.putExtra("COMMIT_NOPAKEAGEPRICE", model.getAdultnopackageprice());
			intent.putExtra("COMMIT_CHILDNOPAKEAGEPRICE", model.getChildnopackageprice());
			intent.putExtra("COMMIT_CHILDPRICE", model.getChildprice());
			startActivityForResult(intent, selectContactsRequestCode);
			KxMobclickAgent.onEvent("jipiao.bookflight.fillorder", "click_fillcontacts");
		}
	};
	/**
	 * Preloads the receiver's current province, city and county into the region picker.
	 */
	private OnClickListener ssqClickListener=new OnClickListener(){
		public void onClick(View v) {
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			PlaneReceiver receiver = model.getReceiver();
			Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneSelectSSQActivity.class);
			intent.putExtra("params_sheng", receiver.getAddsheng());
			intent.putExtra("params_shi", receiver.getAddshi());
			intent.putExtra("params_xian", receiver.getAddxian());
			startActivityForResult(intent, ssqRequestCode);
		}
	};
	
	/**
	 * Records the submit press first, so that when the fare check has not passed, the re-run
	 * check's completion carries on into commitOrder.
	 */
	private OnClickListener okClickListener=new OnClickListener(){
		public void onClick(View v){
			PlaneCommitOrderActivity.this.isClickedCommitButton=true;
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			if(model.canCommitOrder()){
				commitOrder();
			}else{
				model.httpPlaneCheckFlightPrice();
			}
			KxMobclickAgent.onEvent("jipiao.bookflight.fillorder", "submit_order");
			MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_button");
		}
	};
	
	/**
	 * For a valid form, this fills the shared order, posts it, then saves either the form data or
	 * an empty record according to the is_save choice. For an invalid form, it hides the loading
	 * dialog; canCommitOrder has already shown its own dialog.
	 */
	private void commitOrder(){
		if(canCommitOrder()){
			this.makeCommitOrderParams();
			PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)PlaneCommitOrderActivity.this.getActModel();
			model.httpPlaneCommitOrder();
			
			if(model.isSaveOrderInfo()){
				model.saveCommitOrderInfo();
			}else{
				model.saveCommitEmptyOrderInfo();
			}
		}else{
			hideLoadDialog();
		}
	}
	
	/**
	 * Writes into the application-wide PlaneOrder held by MainApplication, creating and
	 * registering one when none exists. Each field is overwritten on every submit. The receiver is
	 * a blank PlaneReceiver while mailing is off.
	 */
	private void makeCommitOrderParams(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		model.getOtaInsuranceType();
		PlaneOrder order=((MainApplication)app).getOrder();
		if(order==null){
			order=new PlaneOrder();
			((MainApplication)app).setOrder(order);
		}
		order.setFlight(model.getFlightObj());
		order.setDm(model.getOtaDm());
		order.setSiteno(model.getOtaSiteNo());
		order.setSessid(model.getSessid());
		order.setOtamode(model.getOtaMode());
		order.setOtainsurancetypeid(model.getOtainsurancetypeid());
		order.setPrice(model.getPriceObj());
		order.setStaticdata(model.getStaticdataObj());
		order.setPassengers(model.getPassengers());
		order.setContacts(model.getContacts());
		order.setReceiver(isOpenReceiver?model.getReceiver():new PlaneReceiver());
		order.setOtaei(model.getOtaEi());
		order.setOtaname(model.getOtaName());
		order.setOtatel(model.getOtaServerTel());
		order.setOtatime(model.getOtaServerTime());
		order.setOtaemertel(model.getOtaEmerTel());
	}
	
	/**
	 * Validates in a fixed order: passengers are present, the list rules hold, the contact is
	 * valid, the typed receiver fields are valid, the cabin limits are met, the fare check has
	 * passed, and mailing is available. Each failure shows its own dialog and returns false. Only
	 * a form that passes every step returns true.
	 */
	private boolean canCommitOrder(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		ArrayList<PlanePassenger> passengers=model.getPassengers();
		boolean result=true;
		if(passengers.size()<=0){
			AlertDialog dlg;
			dlg = new AlertDialog.Builder(PlaneCommitOrderActivity.this).create();
			dlg.setMessage("至少要选择1位成人(12岁以上)");
			dlg.setButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
			result=false;
		}else if(!checkPassengerList(passengers)){
			AlertDialog dlg;
			dlg = new AlertDialog.Builder(PlaneCommitOrderActivity.this).create();
			dlg.setMessage("最多只能选择9位乘机人，并且要有1位成人(12岁以上)");
			dlg.setButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
			result=false;
		}else{
			PlaneContacts contacts=model.getContacts();
			// When the stored contact is not effective, the typed phone is checked, the typed name
			// and phone are copied into the contact, and effectiveness is checked again.
			boolean b=contacts.isEffective();
			if(!b){
				String phone = ((TextView)this.findViewById(R.id.contacts_number_input)).getText().toString();
				if(Tools.isEmpty(phone)){
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("请填写联系人手机号码");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlaneCommitOrderActivity.this.findViewById(R.id.contacts_number_input).requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
					dlg.show();
					return false;
				}else if(Tools.isEmpty(phone) || phone.length()!=11 || !isAllDigit(phone) || phone.charAt(0)!='1'){
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("请填写正确的联系人手机号码");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlaneCommitOrderActivity.this.findViewById(R.id.contacts_number_input).requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
					dlg.show();
					return false;
				}
				contacts.setName(((EditText)this.findViewById(R.id.contacts_name_input)).getText().toString());
				contacts.setPhonenum(((EditText)this.findViewById(R.id.contacts_number_input)).getText().toString());
			}
			b=contacts.isEffective();
			if(!b){
				AlertDialog dlg;
				dlg = new AlertDialog.Builder(PlaneCommitOrderActivity.this).create();
				dlg.setMessage("请选择联系人");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlg.show();
				result=false;
			}else{
				// The typed receiver fields are validated only while the input panel is shown,
				// that is, when mailing is on and the receiver was empty. Each verifier also
				// receives its field view, and the first failure returns false.
				if(this.findViewById(R.id.receivers).getVisibility()==View.VISIBLE){
					String rName=((EditText)this.findViewById(R.id.receiver_name_input)).getText().toString();
					String rNumber=((EditText)this.findViewById(R.id.receiver_number_input)).getText().toString();
					String rAddress=((EditText)this.findViewById(R.id.receiver_otaddress_input)).getText().toString();
					PlaneReceiver receiver=model.getReceiver();
					VerifyKeyboardWrap v=new VerifyKeyboardWrap(new VerifyName());
					if(!v.verify(rName, this.findViewById(R.id.receiver_name_input))){
						return false;
					}else{
						receiver.setName(rName);
					}
					v=new VerifyKeyboardWrap(new VerifyMobileNumber());
					if(!v.verify(rNumber, this.findViewById(R.id.receiver_number_input))){
						return false;
					}else{
						receiver.setPhonenum(rNumber);
					}
					v=new VerifyKeyboardWrap(new VerifyAddress());
					if(!v.verify(rAddress, this.findViewById(R.id.receiver_otaddress_input))){
						return false;
					}else{
						receiver.setAddother(rAddress);
					}
				}
				// A true result means a passenger breaks a cabin rule. checkDaLuOrAgeLimity has
				// already shown the dialog.
				if(checkDaLuOrAgeLimity()){
					return false;
				}
				// A false result here means the fare check has not passed. Confirming re-runs the
				// check, and its completion resumes submission because isClickedCommitButton is
				// set.
				b=model.canCommitOrder();
				if(!b){
					AlertDialog dlg=new AlertDialog.Builder(this).create();
					dlg.setMessage("订单提交失败，是否重试？");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							model.httpPlaneCheckFlightPrice();
						}
					});
					dlg.setButton2("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}
					});
					dlg.show();
					return false;	
				}else if(!model.getCanExpress()&&((CheckBox)this.findViewById(R.id.is_receiver)).isChecked()){
					MobclickAgent.onEvent(this, "booking_submitorder_nopost");
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("不提供邮寄服务,修改或直接提交！");
					dlg.setButton("修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_nopost_return");
						}
					});
					dlg.setButton2("提交", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_nopost_continue");
							PlaneCommitOrderActivity.this.isOpenReceiver=false;
							updateReceivers();
							updateOrderPriceDetails();
							PlaneCommitOrderActivity.this.commitOrder();
						}
					});
					dlg.show();
					return false;
				}
			}
		}
		return result;
	}
	
	/**
	 * True only for a non-null list of at most 9 passengers that includes at least one adult. For
	 * example, 9 children fail, 10 passengers fail, and 1 adult with 8 children passes.
	 */
	private boolean checkPassengerList(ArrayList<PlanePassenger> passengers){
		boolean isfull=false;
		if(passengers!=null){
			if(passengers.size()<=9){
				int c=0;
				for (PlanePassenger p : passengers) {
					if(p.isAdult()){
						c++;
					}
				}
				if(c>0){
					isfull=true;
				}
			}
		}
		return isfull;
	}
	
	/**
	 * Supplies the loading view shown by showLoadDialog during order submission.
	 */
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view=new PlaneLoadView(this, "正在提单");
		return view;
	}
	
	/**
	 * The initial fare check from onCreate runs silently; the loading dialog appears only after
	 * the submit button has been pressed.
	 */
	@Override
	public void onCheckFlightPriceStart() {
		if(this.isClickedCommitButton){
			this.showLoadDialog("正在提交订单，请稍候…");
		}
	}
	
	
	/**
	 * Always refreshes the breakdown, because the prices may now come from the checked fare. Code
	 * 50001 and a failed check are each logged.
	 */
	@Override
	public void onCheckFlightPriceCompleted(String code, String msg) {
		updateOrderPriceDetails();
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		if ("50001".equals(code)) {
			MobclickAgent.onEvent(this, "pricechecking_once_changingcount");
		}
		if(!model.canCommitOrder()) {
			Log.i("CommitOrder", "CheckFirst: code:" + code+" msg:"+model.getCheckFlightPriceMsg());
			MobclickAgent.onEvent(this, "OTA_details_fail");
		}
		if(this.isClickedCommitButton){
			// 提交按钮点击时, 如果有价格变动, 弹出对话框
			if("50001".equals(code)){
				// Hides the loading dialog before asking. "Cancel" closes the screen, and
				// "continue" calls commitOrder, which validates and then posts.
				hideLoadDialog();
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
						commitOrder();
					}
				});
				dlg.show();
			}else{
				//继续提单
				this.commitOrder();
			}
		}
	}
	
	@Override
	public void onCommitOrderStart() {
		this.showLoadDialog("正在提交订单，请稍候…");
	}
	
	/**
	 * With code 50001, the message is shown, and "continue" opens the order detail screen with the
	 * same queryResult. "10000" opens the detail screen directly. Any other code logs the failure
	 * and shows getCheckCommitMsg when it is non-empty. The loading dialog is hidden on every
	 * path.
	 */
	@Override
	public void onCommitOrderCompleted(String code, final QueryResult queryResult, String msg) {
		final PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		KxMobclickAgent.onEvent("jipiao.bookflight.checkorder", "collect_checkprice2");
		if("50001".equals(code)){
			MobclickAgent.onEvent(this, "pricechecking_second_changingcount");
			hideLoadDialog();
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
					MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "booking_submitorder_success");
					Intent intent=new Intent(PlaneCommitOrderActivity.this, PlaneOrderDetailActivity.class);
					intent.putExtra("PlaneOrderDetailActivity.CommitOrderResult",queryResult);
					startActivity(intent);
					finish();
				}
			});
			dlg.show();
		}else{
			if("10000".equals(code)){
				// 提交成功
				MobclickAgent.onEvent(this, "booking_submitorder_success");
				Intent intent=new Intent(this, PlaneOrderDetailActivity.class);
				intent.putExtra("PlaneOrderDetailActivity.CommitOrderResult",queryResult);
				this.startActivity(intent);
				this.finish();
			}else{
				MobclickAgent.onEvent(this, "commit _checking_fail");
				MobclickAgent.onEvent(this, "order_s_fail");
				if(!TextUtils.isEmpty(model.getCheckCommitMsg())){
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage(model.getCheckCommitMsg());
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
				}
			}
			hideLoadDialog();
		}
	}
	
	/**
	 * Returns true after showing a dialog for the first passenger who breaks a cabin rule. The
	 * checks run only when the fare offer carries a rule. With isDaLuCanBuy set, any card type
	 * other than 0 is refused.
	 */
	private boolean checkDaLuOrAgeLimity(){
		PlaneCommitOrderActModel model=(PlaneCommitOrderActModel)this.getActModel();
		if(model.getOta().getRule()!=null){
			for (PlanePassenger passenger : model.getPassengers()) {
				if(model.getOta().isDaLuCanBuy()){
					if(passenger.getCardtype()!=0){
						AlertDialog dialog = new AlertDialog.Builder(this).create();
						dialog.setMessage("非常抱歉，此航班舱位只出售给大陆人士，如果您是内宾，请使用身份证购票。");
						dialog.setButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						dialog.setButton2("重新搜索", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						dialog.show();
						MobclickAgent.onEvent(this, "booking_limit_prompt");
						return true;
					}
				}
				if(model.getOta().isAgeLimit()){
					int time = passenger.getAge();
					// The age bounds are exclusive. With a minimum of 18, a passenger aged 18 is
					// refused; with a maximum of 60, a passenger aged 60 is refused.
					if(time<=model.getOta().getLimitAgeMin()){
						AlertDialog dialog = new AlertDialog.Builder(this).create();
						dialog.setMessage("非常抱歉，该航班舱位只出售给"+model.getOta().getLimitAgeMin()+"岁以上人士，请重新选择航班舱位。");
						dialog.setButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "prompt_know_count");
								dialog.cancel();
							}
						});
						dialog.setButton2("重新搜索", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "prompt_research_count");
							}
						});
						dialog.show();
						MobclickAgent.onEvent(this, "booking_minage_prompt");
						return true;
					}
					if(time>=model.getOta().getLimitAgeMax()){
						AlertDialog dialog = new AlertDialog.Builder(this).create();
						dialog.setMessage("非常抱歉，该航班舱位只出售给"+model.getOta().getLimitAgeMax()+"岁以下人士，请重新选择航班舱位。");
						dialog.setButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "prompt_know_count");
								dialog.cancel();
							}
						});
						dialog.setButton2("重新搜索", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								MobclickAgent.onEvent(PlaneCommitOrderActivity.this, "prompt_research_count");
							}
						});
						dialog.show();
						MobclickAgent.onEvent(this, "booking_maxage_prompt");
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * True only for non-empty input whose every character passes Character.isDigit, which also
	 * accepts non-ASCII Unicode digits such as full-width ones. For example, "138" gives true,
	 * "13a" gives false and "" gives false.
	 */
	protected boolean isAllDigit(String input) {
		boolean result = false;
		if(!Tools.isEmpty(input)){
			result=true;
			for (int i = 0; i < input.length(); i++) {
				if (!Character.isDigit(input.charAt(i))) {
					result=false;
					break;
				}
			}
		}
		return result;
	}
}
