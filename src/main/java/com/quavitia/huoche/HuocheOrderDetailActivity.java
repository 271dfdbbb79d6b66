/*
 * Shows one train-ticket order in full and lets the user act on it according to its status.
 * onCreate reads the order id from the intent, starts the detail request and binds every view.
 * onQueryCompleled then routes each result by its action string: a loaded detail is stored in the
 * shared detail field and rendered by notifityView, and a cancel result updates the status text.
 * The bottom button's click handler reads that same detail field to decide whether to cancel,
 * phone support or open payment. A loading dialog covers both requests, and closing it aborts them
 * and leaves the page.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuochePassOrderListAdapter;
import com.quavitia.huoche.view.CustomListView;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheOrderDetailActModel;
import com.quavitia.model.huoche.bean.HuocheOrderDetail;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火车票订单详情
 */
public class HuocheOrderDetailActivity extends KxUMActivity {

    /**
     * Intent extra key carrying the order id; the list screen uses it when opening this page.
     */
    public final static String HUOCHE_ORDERID = "huoche_orderid";
    private KxTitleView titleView;
    private TextView mOrderId;
    private TextView mOrderPrice;
    private TextView mOrderStatus;
    private TextView mGetTicket;
    private LinearLayout mGetTicketLayout;
    private TextView mCheciPort;
    private TextView mTimeCheci;
    private TextView mSeatType;
    private TextView mContactsName;
    private TextView mContactsPhone;
    private CustomListView mPassList;
    private TextView mCheTicket;
    private TextView mBaoxian;
    private TextView mAllCost;
    private Button mButton;
    private RelativeLayout mButtonLayout;
    private TextView mSumPrice;
    private TextView mTimeOutText;
    private TextView refundfeeTV;//退款费用
    private LinearLayout mRefundLayout;
    private String orderId;
    private HuocheOrderDetailActModel actModel;
    private HuochePassOrderListAdapter mAdapter;
    /**
     * Set by the detail query result and read by the bottom button's click handler, so that
     * handler does nothing until a detail has loaded.
     */
    private HuocheOrderDetail detail;
    private String[] mWeek = {"日", "一", "二", "三", "四", "五", "六"};
    private LinearLayout mOrderAllLayout;
    private LinearLayout mBackLayout;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheOrderDetailActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huoche_order_detail);
        Intent intent = getIntent();
        // With no extra this is null, and that null is passed straight into the detail request.
        orderId = intent.getStringExtra(HUOCHE_ORDERID);
        actModel = (HuocheOrderDetailActModel) getActModel();
        actModel.getOrderDetail(orderId);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setBackgroundColor(0xff2aa274);
        titleView.setBottomLineColor(0xff2aa274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle("我的订单");
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        mOrderId =(TextView)findViewById(R.id.order_id);
        mOrderPrice=(TextView)findViewById(R.id.order_price);
        mOrderStatus=(TextView)findViewById(R.id.order_status_text);
        mGetTicket=(TextView)findViewById(R.id.get_order_contacts);
        mGetTicketLayout=(LinearLayout)findViewById(R.id.get_order_layout);
        mButton=(Button)findViewById(R.id.button_sub);
        mButtonLayout=(RelativeLayout)findViewById(R.id.button_layout);
        // One listener serves all button roles; the action it takes is chosen at click time from
        // detail's ORDER_STATUS, not from the button label.
        mButton.setOnClickListener(cancelOrderClickListener);
        mCheciPort=(TextView)findViewById(R.id.tv_checi_port);
        mTimeCheci=(TextView)findViewById(R.id.tv_date_time);
        mSeatType=(TextView)findViewById(R.id.tv_seat_checi);
        mContactsName=(TextView)findViewById(R.id.tv_contacts_name);
        mContactsPhone=(TextView)findViewById(R.id.tv_contacts_phone);
        mPassList=(CustomListView)findViewById(R.id.passenger_list);
        mCheTicket=(TextView)findViewById(R.id.tv_cost_chefei);
        mBaoxian=(TextView)findViewById(R.id.tv_cost_baoxian);
        mAllCost=(TextView)findViewById(R.id.tv_cost_all);
        mSumPrice=(TextView)findViewById(R.id.price_all_text);
        mTimeOutText =(TextView)findViewById(R.id.timeout_text);
        refundfeeTV=(TextView)findViewById(R.id.refundfee_cost);
        mRefundLayout=(LinearLayout)findViewById(R.id.layout_refundfee);
        mOrderAllLayout=(LinearLayout)findViewById(R.id.order_all_layout);
        mBackLayout=(LinearLayout)findViewById(R.id.order_back_layout);

        mAdapter=new HuochePassOrderListAdapter(this);
        mPassList.setAdapter(mAdapter);
        MobclickAgent.onEvent(HuocheOrderDetailActivity.this,"orderdetails_enter");
    }

    /**
     * Results are told apart only by their action string, so a new request type needs its own
     * branch here to have any visible effect.
     */
    @Override
    public void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        hideLoadDialog();
        if ("HttpHuocheOrderDetailActModel_QueryAction".equals(result.getQuery().getAction())) {
            if (actModel != null) {
                detail = actModel.getHuocheOrderDetail();
                if(detail!=null){
                    notifityView(detail);
                }
            }
        }else if("HttpCancelOrder_QueryAction".equals(result.getQuery().getAction())){
            // Code "10000" counts as a successful cancel: the server's msg is shown if present,
            // and the status is then set to pending refund and the button hidden, even when no
            // data object came back.
            if(!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10000")){
                Object object=result.getObjectWithJsonKey("data");
                if(object!=null&&object instanceof JSONObject){
                    JSONObject mJSONObject=(JSONObject)object;
                    if(mJSONObject!=null){
                        String  str=mJSONObject.optString("msg");
                        if(!Tools.isEmpty(str)){
                            Toast.makeText(HuocheOrderDetailActivity.this,str,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HuocheOrderDetailActivity.this,"取消订单成功！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                mOrderStatus.setText("待退款");
                mButtonLayout.setVisibility(View.GONE);
            }else if((!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10003"))
            ||(!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10006"))){
                Object object=result.getObjectWithJsonKey("data");
                if(object!=null&&object instanceof JSONObject){
                    JSONObject mJSONObject=(JSONObject)object;
                    if(mJSONObject!=null){
                        String  str=mJSONObject.optString("msg");
                        if(!Tools.isEmpty(str)){
                            Toast.makeText(HuocheOrderDetailActivity.this,str,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HuocheOrderDetailActivity.this,"取消订单成功！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }



    }

    /**
     * Fills every view from one order detail and decides which optional rows and buttons show. A
     * nonzero ORDER_STATUS shows the action button labelled with getShowText; status 0 shows the
     * refund row when a refund fee exists. The steps run in order, so the price-difference block
     * further down can overwrite the refund row that the status branch set.
     */
    private void notifityView(HuocheOrderDetail huocheOrderDetail) {
        //订单号
        mOrderId.setText("订单号："+huocheOrderDetail.getOrderid());
        if(!Tools.isEmpty(huocheOrderDetail.getAmount()+"")){
            mOrderAllLayout.setVisibility(View.VISIBLE);
            mOrderPrice.setText("￥"+huocheOrderDetail.getAmount());
        }else{
            mOrderAllLayout.setVisibility(View.GONE);
        }
        //订单状态
        mOrderStatus.setText(huocheOrderDetail.getStatus());
        //取票信息
        if(!Tools.isEmpty(huocheOrderDetail.getTicketid())){
            mGetTicketLayout.setVisibility(View.VISIBLE);
            mGetTicket.setText(huocheOrderDetail.getTicketid());
        }else{
            mGetTicketLayout.setVisibility(View.GONE);
        }
        //按钮
        if(huocheOrderDetail.getORDER_STATUS()!=0){
            mButton.setVisibility(View.VISIBLE);
            mBackLayout.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);
            mButton.setText(huocheOrderDetail.getShowText());
        }else if(huocheOrderDetail.getORDER_STATUS()==0){
            mBackLayout.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.GONE);
            // The refund-fee row stays visible only for a nonzero fee; with a zero fee both the
            // button and the refund row are hidden.
            if(huocheOrderDetail!=null&&huocheOrderDetail.getRefundfee()!=0&&huocheOrderDetail.getRefundfee()!=0.0){
                refundfeeTV.setText("￥"+huocheOrderDetail.getRefundfee());
            }else{
                mButton.setVisibility(View.GONE);
                mBackLayout.setVisibility(View.GONE);
            }
            if(huocheOrderDetail!=null||huocheOrderDetail.getRefundfee()!=0||huocheOrderDetail.getRefundfee()!=0.0||huocheOrderDetail.getListTicket()!=null||huocheOrderDetail.getListTicket().size()==0){
                mButtonLayout.setVisibility(View.GONE);
            }

        }
        //超时未支付提示
        if(huocheOrderDetail.getORDER_STATUS()==0&&!Tools.isEmpty(huocheOrderDetail.getStatus())&&huocheOrderDetail.getStatus().equals("超时未支付")){
            mTimeOutText.setVisibility(View.VISIBLE);
        }else{
            mTimeOutText.setVisibility(View.GONE);
        }
        //车票路线
        mCheciPort.setText(huocheOrderDetail.getFromstation()+"-"+huocheOrderDetail.getTostation()+"      "+huocheOrderDetail.getTraicode());
        //发车时间
        if(!Tools.isEmpty(huocheOrderDetail.getFromdate())){
        mTimeCheci.setText(Tools.ToDBC(huocheOrderDetail.getFromdate()+"  "+huocheOrderDetail.getDeparttime()+"—"+huocheOrderDetail.getArrivetime()));
        }
        //坐席信息
        mSeatType.setText(huocheOrderDetail.getSeat());
        //联系人信息
        mContactsName.setText("联系人："+huocheOrderDetail.getContactname());
        mContactsPhone.setText("联系人手机号："+huocheOrderDetail.getContacttel());
        //乘客信息
       ArrayList<HuochePassenger>mPassenList=huocheOrderDetail.getList();
        // A null or empty passenger list hides the list view; the adapter is then never given
        // data.
        if(mPassenList!=null&&mPassenList.size()>0){
            mAdapter.setPassList(mPassenList, huocheOrderDetail.getListTicket());
        }else{
            mPassList.setVisibility(View.GONE);
        }
        //退款金额的展示  1、先判断是否出票；2、在判断差价
        float sum=Float.valueOf(huocheOrderDetail.getAmount());
        float price=Float.valueOf(huocheOrderDetail.getSeatPrice());

        // The difference is shown only once tickets have been issued and the paid amount is
        // positive.
        if(huocheOrderDetail.getListTicket()!=null&& huocheOrderDetail.getListTicket().size()>0){
            if(sum>0){
                // Seat price times passenger count minus the amount paid; for example 2 passengers
                // at 100 with 180 paid gives 20.0, which reuses the refund row labelled as the
                // price difference. A zero or negative result shows nothing.
                float chaE=(mPassenList.size()*price)-sum;
                if(chaE>0){
                    mBackLayout.setVisibility(View.VISIBLE);
                    mSumPrice.setVisibility(View.VISIBLE);
                    mSumPrice.setText("差价金额：");
                    refundfeeTV.setText(chaE+"");
                }
            }
        }
        //订单价格
        if(mPassenList!=null&&mPassenList.size()>0){
            mCheTicket.setText("车票费： ￥ "+huocheOrderDetail.getSeatPrice()+"x"+mPassenList.size());
            // Insurance is read from the first passenger only and priced at 20 each; for example 3
            // insured passengers display "20x3".
            if(mPassenList.get(0).getInsurance()==1){
                mBaoxian.setText("保险费： ￥  20x"+mPassenList.size());
            }else{
                mBaoxian.setText("保险费： ￥ 0");
            }

        }else if(mPassenList!=null&&mPassenList.size()==0){
            mCheTicket.setText("车票费： ￥ "+huocheOrderDetail.getSeatPrice());
            mBaoxian.setText("保险费： ￥ 0");
        }
        mAllCost.setText("订单总价：￥ "+huocheOrderDetail.getAmount());
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        try {
            String action=new JSONObject(query).optString("action");
            if("HttpHuocheOrderDetailActModel_QueryAction".equals(action)
                    ||"HttpCancelOrder_QueryAction".equals(action)){
                showLoadDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each branch needs a non-empty button label and a loaded detail: status 2 cancels the order,
     * status 1 phones support, and status 3 opens payment when a pay URL exists. Other statuses do
     * nothing.
     */
    private View.OnClickListener cancelOrderClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //取消订单
            if(!Tools.isEmpty(mButton.getText().toString().trim())&&detail!=null&&detail.getORDER_STATUS()==2){
                if(actModel!=null){
                    actModel.cancelOrder(orderId);
                }
                MobclickAgent.onEvent(HuocheOrderDetailActivity.this,"orderdetails_cancel_button");
            }else if(!Tools.isEmpty(mButton.getText().toString().trim())&&detail!=null&&detail.getORDER_STATUS()==1){
                //联系客服
                Intent mint=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(mint);
                MobclickAgent.onEvent(HuocheOrderDetailActivity.this,"orderdetails_refund_button");
            }else if(!Tools.isEmpty(mButton.getText().toString().trim())&&detail!=null&&detail.getORDER_STATUS()==3){
                if(detail!=null&&!Tools.isEmpty(detail.getPayUrl())){
                    Intent intent=new Intent(HuocheOrderDetailActivity.this,HuocheSubmitOrderActivity.class);
                    // The payment screen reads the URL under this exact key spelling.
                    intent.putExtra("pay_rul", detail.getPayUrl());
                    startActivity(intent);
                    MobclickAgent.onEvent(HuocheOrderDetailActivity.this,"orderdetails_pay_button");
                }

            }
        }
    };

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView dialog = new HuocheLoadView(this, "正在加载中");
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuocheOrderDetailActModel actModel = (HuocheOrderDetailActModel) getActModel();
                actModel.cancelHttpHuocheOperation();
                actModel.cancelHttpOrderOperation();
                hideLoadDialog();
                finish();
            }
        });
        return dialog;
    }
}
