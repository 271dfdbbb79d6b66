/*
 * Lists the user's hotel orders in an XListView backed by HotelOrderListActModel, with
 * pull-to-refresh, an edit mode for deleting orders, and navigation to HotelOrderDetailActivity.
 * The list is requested on create, on pull-to-refresh, and when the detail screen reports a
 * cancel, and onUpdateHotelOrderList attaches the adapter. The isCanShoLoadDialog flag decides
 * whether a query start shows the full loader: a pull-to-refresh clears it, and the first load, a
 * reload after a cancel, and a delete set it. A delete remembers the tapped order, so that a
 * successful onUpdateHotelOrderCancel can remove it from the model's items without reloading.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelOrderListAdapter;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelOrderListActModel;
import com.quavitia.model.hotel.bean.HotelOrder;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import me.maxwin.view.XListView;

/***
 *订单列表
 */
public class HotelOrderListActivity extends KxUMGestureActivity implements HotelOrderListActModel.OnUpdateHotelOrderListListener {

    /**
     * Marker passed as HotelOrderDetailActivity.ISFROME, so that the detail screen returns a
     * result after a cancel.
     */
    public static final String HotelOrderListActivity_ME = "HotelOrderListActivity_ME" ;
    /**
     * Request code for opening the detail screen. onActivityResult only acts on results carrying
     * this code.
     */
    private static final int REQUESTCODE = 10086 ;
    private KxTitleView titleView;

    private HotelLoadView mHotelLoadView;

    private XListView mlist;


    private HotelOrderListAdapter mHotelOrderListAdapter;
    /**
     * The order whose delete is pending. onUpdateHotelOrderCancel removes this same object from
     * the model's items.
     */
    private HotelOrder mHotelOrderDelete;

    /**
     * Once a pull-to-refresh sets it false, later queries show no loader until some path sets it
     * true again.
     */
    private boolean isCanShoLoadDialog  = false;

    @Override
    protected KxActModel onCreateActModel() {
        return new HotelOrderListActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_booking_order_list_activity);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
        titleView.setTitle("我的订单");

        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        titleView.setRightButton2Text("订单管理");
        titleView.setRightButton2TextSize(16);
        titleView.setRightButton2OnClickListener(titleRightClickListener);

        mlist = (XListView) findViewById(R.id.result_list);


        super.onCreate(savedInstanceState);

       isCanShoLoadDialog = true ;

         // Clears the "show" flag in the "showHotPoint" preferences and broadcasts
         // "MainActModel.UpdateHotPoint" so that the receiver can refresh its marker.
         SharedPreferences sp = getSharedPreferences("showHotPoint",MODE_PRIVATE);
         sp.edit().putBoolean("show",false).commit();

        sendBroadcast(new Intent("MainActModel.UpdateHotPoint"));

        // The adapter exists before any response arrives, but the list only gets it in
        // onUpdateHotelOrderList.
        mHotelOrderListAdapter = new HotelOrderListAdapter(this);
        ((HotelOrderListActModel) getActModel()).httpOrderList();

        ((HotelOrderListActModel) getActModel()).setOnUpdateHotelOrderListListener(this);


        // Only pull-down refresh is enabled. Pull-up load and the built-in footer are off, and
        // addFootView supplies a hint footer instead.
        mlist.setXListViewListener(new MyIXListViewListener());
        mlist.setPullLoadEnable(false);
        mlist.showFooterView(false);
        mlist.showHeadView(true);
        addFootView(mlist);


        MobclickAgent.onEvent(this, "omyorder-enter");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK){
            if(data != null){
                int isCanced = data.getIntExtra("isCanced", 0);

                // The detail screen sets 1 only after a successful cancel. That case reloads the
                // list with the loader visible, and any other result leaves the list as it is.
                if(1 == isCanced){
                    isCanShoLoadDialog  = true ;
                    ((HotelOrderListActModel) getActModel()).httpOrderList();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MobclickAgent.onEvent(this, "V5-ORDER-FANHUI");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View onCreateLoadDialog() {
        HotelLoadView loadView = new HotelLoadView(this, "正在查询，请稍等");
        // Closing the loader aborts the list request and also ends any pull-to-refresh header that
        // is spinning.
        loadView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelOrderListActModel model = (HotelOrderListActModel) getActModel();
                model.cancelHttpHotelList();

                hideLoadDialog();
                mlist.stopRefresh();

            }
        });

        mHotelLoadView = loadView;

        return loadView;
    }

    @Override
    public void onQueryStart(String message) {
        super.onQueryStart(message);
        // A pull-to-refresh already shows its own header, so the flag keeps the full loader away
        // in that case.
        if(isCanShoLoadDialog){
            showLoadDialog();
        }
    }

    @Override
        public void onQueryCompleled(QueryResult res) {
            super.onQueryCompleled(res);
            hideLoadDialog();
    }

    protected View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
            MobclickAgent.onEvent(HotelOrderListActivity.this, "V5-ORDER-FANHUI");
        }
    };

    private View.OnClickListener titleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The right title button toggles delete mode in the adapter and switches its label
            // between "订单管理" and "完成".
            if (mHotelOrderListAdapter.getDeleteIconShow()) {
                mHotelOrderListAdapter.setDeleteIconShow(false);
                titleView.setRightButton2Text("订单管理");
            } else {
                mHotelOrderListAdapter.setDeleteIconShow(true);
                titleView.setRightButton2Text("完成");
                MobclickAgent.onEvent(HotelOrderListActivity.this, "V5-MYORDER-DINGDANGUANLI");
            }
        }
    };

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A tap is ignored while delete icons are shown. The order comes from the row's tag, a
            // HotelOrder.
            if (!mHotelOrderListAdapter.getDeleteIconShow()) {
                Intent in = new Intent(HotelOrderListActivity.this, HotelOrderDetailActivity.class);
                in.putExtra("orderid", ((HotelOrder) v.getTag()).orderId);
                in.putExtra(HotelOrderDetailActivity.ISFROME,HotelOrderListActivity_ME);
                startActivityForResult(in, REQUESTCODE);
                MobclickAgent.onEvent(HotelOrderListActivity.this, "omyorder-list");
            }
        }
    };


    public View.OnClickListener onDeleteClicListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            MobclickAgent.onEvent(HotelOrderListActivity.this, "V5-MYORDER-DINGDANSHANCHU");

            // "放弃" only closes the dialog. "确定" starts the delete for the order in the tapped
            // view's tag.
            AlertDialog alertDialog =   new AlertDialog.Builder(HotelOrderListActivity.this).create();
            alertDialog.setTitle("您是否要删除此订单？");
            alertDialog.setMessage("本次操作将取消并删除您的订单");
            alertDialog.setButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(HotelOrderListActivity.this, "V5-MYORDER-SHANCHUQUXIAO");
                    dialog.cancel();
                }
            });
            alertDialog.setButton2("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The loader is forced on and its text changed before the request starts, so
                    // that onQueryStart shows the delete message.
                    isCanShoLoadDialog = true;
                    if(mHotelLoadView != null) {
                        mHotelLoadView.setContent(app,"正在删除订单，请稍后");
                    }
                    mHotelOrderDelete =(HotelOrder) v.getTag();
                    HotelOrderListActModel model = (HotelOrderListActModel) getActModel();
                    model.httpOrderDelete(((HotelOrder) v.getTag()).orderId);
                    dialog.cancel();
                    MobclickAgent.onEvent(HotelOrderListActivity.this, "V5-MYORDER-SHANCHUQUEREN");
                }
            });
            alertDialog.show();
        }
    };


    private class MyIXListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            //下拉刷新
            isCanShoLoadDialog = false;
            ((HotelOrderListActModel) getActModel()).httpOrderList();
        }

        @Override
        public void onLoadMore() {
        }
    }


    /**
     * Adds a grey, centred hint row below the items, with a 10 dp bottom padding converted through
     * Tools.dp2px.
     */
    private void addFootView(XListView list){
        TextView tv = new TextView(this);
        tv.setText("下拉获取最新订单状态");
        tv.setTextColor(0xFF333333);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setBackgroundColor(0xFFE1E1E1);
        tv.setPadding(0,0,0, Tools.dp2px(app,10));
        list.addFootViewForExternalView(tv);
    }

    @Override
    public void onUpdateHotelOrderList(HotelOrderListActModel model,final String  apicode) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The refresh header is stopped first, so that it ends for every response code.
                mlist.stopRefresh();
                // "10000" attaches the adapter, "10001" shows the no-orders toast, and any other
                // code shows the load-failure toast.
                if("10000".equals(apicode)){
                    mlist.setAdapter(mHotelOrderListAdapter);
                }
                else if("10001".equals(apicode)){
                   Toast.makeText(app,"您还没有订单",Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(app,"获取订单列表失败",Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onUpdateHotelOrderCancel(final HotelOrderListActModel model,final String apiCode)
    {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // This handles the delete response. On "10000", the remembered order is removed
                // from the model's items and the adapter is notified.
                if("10000".equals(apiCode)){
                    //本地删除
                    if(mHotelOrderDelete != null){
                        // If the remembered order is no longer among the items, nothing changes
                        // and no success toast appears.
                        if(model.getItems().contains(mHotelOrderDelete)){
                            model.getItems().remove(mHotelOrderDelete);
                            mHotelOrderListAdapter.notifyDataSetChanged();
                            Toast.makeText(app,"订单删除成功",Toast.LENGTH_LONG).show();
                        }
                    }

                }else {
                    Toast.makeText(app,"订单删除失败",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
