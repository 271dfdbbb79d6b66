/*
 * Lists the user's train-ticket orders and routes taps to the detail page, to payment or to
 * cancelling. onCreate binds the title, adapter and listeners and requests the list, and onRestart
 * and a successful cancel request it again, so the list is refreshed whenever the user comes back
 * or an order changes. Results are dispatched by action string in onQueryCompleled. The back
 * button either just finishes or, when the page was opened after payment, finishes the activities
 * held in the shared activity list and opens the train main page.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuocheOrderListAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheOrderListActModel;
import com.quavitia.model.huoche.bean.HuocheOrder;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火车票订单列表
 */
public class HuocheOrderListActivity extends KxUMActivity{

    /**
     * Boolean extra key; true marks a launch from the finished payment flow and changes what the
     * back button does.
     */
    public final static String TO_ORDER_LSIT="to_order_list";
    private KxTitleView titleView;
    private HuocheOrderListActModel actModel;
    private HuocheOrderListAdapter mAdapter;
    private List<HuocheOrder> list;
    private boolean isFromOrderPay;//是否是订单支付完毕后带有标识的跳过来的
    /**
     * Taken from Tools once in onCreate and only read by the back button, which finishes each
     * entry.
     */
    private List<Activity> listActivity;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheOrderListActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huoche_order_list);
        listActivity=Tools.getListActivity();
        Intent intent=getIntent();
        isFromOrderPay=intent.getBooleanExtra(TO_ORDER_LSIT,false);
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setBackgroundColor(0xff2aa274);
        titleView.setBottomLineColor(0xff2aa274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle("我的订单");
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        actModel= (HuocheOrderListActModel) getActModel();
        actModel.getOrderList();
        ListView mList=(ListView)findViewById(R.id.order_list);
        mList.setOnItemClickListener(onItemClickListener);
        mAdapter=new HuocheOrderListAdapter(this);
        mList.setAdapter(mAdapter);
        mAdapter.setOnPayOrderClickListener(listener);
        MobclickAgent.onEvent(HuocheOrderListActivity.this,"orderlist_enter");
    }

    /**
     * Re-fetching here shows status changes made on the detail or payment pages when the user
     * returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(actModel!=null){
            actModel.getOrderList();
        }
    }

    @Override
    public void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        hideLoadDialog();
        if ("HttpHuocheOrderListActModel_QueryAction".equals(result.getQuery().getAction())) {
            // Only "10000" replaces the adapter data; "10001" means no orders and just shows a
            // toast, leaving any earlier list on screen.
            if(!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10000")){
                    if (actModel != null) {
                        list=actModel.getHuocheOrder();
                        mAdapter.setOrderList(list);
                    }
            }
            if(!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10001")){
                Toast.makeText(HuocheOrderListActivity.this,"您暂无火车票订单！",Toast.LENGTH_SHORT).show();
            }
        }else if("HttpCancelOrder_QueryAction".equals(result.getQuery().getAction())){
            // A successful cancel triggers a fresh list request instead of editing the row in
            // place.
            if(!Tools.isEmpty(result.getApiCode())&&result.getApiCode().equals("10000")) {
                    if (actModel != null) {
                        actModel.getOrderList();
                    }
                }
        }
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        try {
            String action=new JSONObject(query).optString("action");
            // Only the list request shows the loading dialog; a cancel started from a row runs
            // without it.
            if("HttpHuocheOrderListActModel_QueryAction".equals(action)){
                showLoadDialog();
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long lo) {

            if(mAdapter!=null){
                // Rows without an order id open nothing, yet the click event below is still
                // logged.
                HuocheOrder mHuocheOrder=(HuocheOrder)mAdapter.getItem(position);
                if(mHuocheOrder!=null){
                    String orderid=mHuocheOrder.getOrderID();
                    if(!Tools.isEmpty(orderid)){
                        Intent intetn=new Intent(HuocheOrderListActivity.this,HuocheOrderDetailActivity.class);
                        intetn.putExtra(HuocheOrderDetailActivity.HUOCHE_ORDERID, orderid);
                        startActivity(intetn);
                    }
                }
                MobclickAgent.onEvent(HuocheOrderListActivity.this,"orderlist_click_orderdetails");
            }
        }
    };

    /**
     * Called by the adapter's row button. The state text is checked in order and the first match
     * wins: an unpaid order with a pay URL opens payment, an order waiting for ticket issue is
     * cancelled, and anything else with an order id opens the detail page.
     */
    private HuocheOrderListAdapter.OnPayOrderListener listener=new HuocheOrderListAdapter.OnPayOrderListener() {
        @Override
        public void payOrder(HuocheOrder huocheOrder) {
            if(huocheOrder!=null){
                if(!Tools.isEmpty(huocheOrder.getState())&&huocheOrder.getState().contains("未支付")&&!Tools.isEmpty(huocheOrder.getPayUrl())){
                    Intent intent=new Intent(HuocheOrderListActivity.this,HuocheSubmitOrderActivity.class);
                    intent.putExtra("pay_rul", huocheOrder.getPayUrl());
                    startActivity(intent);
                }else if(!Tools.isEmpty(huocheOrder.getState())&&huocheOrder.getState().contains("待出票")&&!Tools.isEmpty(huocheOrder.getOrderID())){
                    if(actModel!=null){
                        actModel.cancelOrder(huocheOrder.getOrderID());
                    }
                }else if(!Tools.isEmpty(huocheOrder.getOrderID())){
                    Intent intetn=new Intent(HuocheOrderListActivity.this,HuocheOrderDetailActivity.class);
                    intetn.putExtra(HuocheOrderDetailActivity.HUOCHE_ORDERID, huocheOrder.getOrderID());
                    startActivity(intetn);
                }
            }
        }
    };

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the shared activity list is null or empty nothing happens, and this page stays
            // open.
            if(isFromOrderPay){//从订单支付完成的页面过来的，关闭之前的页面并回到主页面
                if(listActivity!=null&&listActivity.size()>0){
                    for (int i=0;i<listActivity.size();i++){
                        listActivity.get(i).finish();
                    }
                    Intent intent=new Intent(HuocheOrderListActivity.this,HuocheMainActivity.class);
                    startActivity(intent);
                }
            }else{
                finish();
            }
        }
    };

    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView dialog = new HuocheLoadView(this, "正在加载中");
        // Unlike the detail page, closing the dialog here aborts only the list operation before
        // finishing.
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuocheOrderListActModel actModel = (HuocheOrderListActModel) getActModel();
                actModel.cancelHttpHuocheOperation();
                hideLoadDialog();
                finish();
            }
        });
        return dialog;
    }
}
