/*
 * Shows one hotel order's details and lets the user cancel it or phone the seller, with all data
 * and requests held in a HotelOrderDetailsActModel. onCreate registers this activity as the
 * model's listener and starts the details request. The model answers through
 * onUpdateHotelOrderDetails or onUpdateHotelOrderCancel, and both post their view work through
 * getHandler(). The query start and finish hooks show and hide one shared HotelLoadView.
 * Cancelling first shows an in-layout confirm overlay, and the back key closes that overlay before
 * it leaves the screen.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelOrderDetailsActModel;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class HotelOrderDetailActivity extends KxUMGestureActivity implements HotelOrderDetailsActModel.OnUpdateHotelOrderDetailsListener {
    private KxTitleView titleView;

    /**
     * Intent extra key naming the caller. When its value equals
     * HotelOrderListActivity.HotelOrderListActivity_ME, a successful cancel returns a result and
     * closes this screen.
     */
    public static final String ISFROME = "isFrome" ;
    /**
     * Set in onCreateLoadDialog so that the cancel flow can change the loader's text before its
     * request starts. It stays null until the load dialog has been created.
     */
    private HotelLoadView mHotelLoadView;

    @Override
    protected KxActModel onCreateActModel() {
        return new HotelOrderDetailsActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the buttons are wired before super.onCreate. The model is
        // read only after super.onCreate returns.
        setContentView(R.layout.activity_hotel_booking_order_details);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
        titleView.setTitle("订单详情");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        findViewById(R.id.Btn_cancel_order).setOnClickListener(onCancelOrderClickListener);
        findViewById(R.id.Btn_call).setOnClickListener(onCallClickListener);
        super.onCreate(savedInstanceState);
        HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
        model.setOnUpdateHotelOrderDetailsListener(this);
        // The order id for this request is read back through getOrderId, from the "orderid" extra.
        model.httpOrderDetails();

        MobclickAgent.onEvent(this, "omyorder-detail-enter");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        //取消订单对话框显示时，返回键先关闭对话框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RL_cancel_dialog is the cancel confirm overlay. While it is visible, back only hides
            // it and consumes the key, so the activity stays open.
            if (findViewById(R.id.RL_cancel_dialog).getVisibility() == View.VISIBLE) {
                findViewById(R.id.RL_cancel_dialog).setVisibility(View.GONE);
                res = true;
            }
        }

        if (!res) {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    protected View onCreateLoadDialog() {
        HotelLoadView loadView = new HotelLoadView(this, "正在查询，请稍等");
        // Closing the loader also aborts the details request rather than only hiding the view.
        loadView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
                model.cancelHttpHotelOrderDetails();

                hideLoadDialog();
            }
        });

        mHotelLoadView = loadView;
        return loadView;
    }

    @Override
    public void onQueryStart(String message) {
        super.onQueryStart(message);
        // Every query start shows the loader, for both the details request and the cancel request.
        showLoadDialog();
    }

    @Override
    public void onQueryCompleled(QueryResult res) {
        super.onQueryCompleled(res);
        hideLoadDialog();
    }

    /**
     * Returns null if the launcher did not set "orderid". HotelOrderListActivity sets it from the
     * tapped order.
     */
    public String getOrderId() {
        return getIntent().getStringExtra("orderid");
    }

    protected View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener onCancelOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // This opens an overlay in the layout rather than a Dialog. The OK and Cancel
            // listeners are set again each time it opens, which replaces the earlier ones.
            findViewById(R.id.RL_cancel_dialog).setVisibility(View.VISIBLE);
            findViewById(R.id.Btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader text is changed before httpOrderCacel, whose query start then
                    // shows the loader with the cancel message.
                    if (mHotelLoadView != null) {
                        mHotelLoadView.setContent(app, "正在取消订单，请稍后");
                    }
                    HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
                    model.httpOrderCacel();
                    findViewById(R.id.RL_cancel_dialog).setVisibility(View.GONE);
                    MobclickAgent.onEvent(HotelOrderDetailActivity.this, "omyorder-detail-cancel");
                }
            });

            findViewById(R.id.Btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.RL_cancel_dialog).setVisibility(View.GONE);
                    MobclickAgent.onEvent(HotelOrderDetailActivity.this, "V5-MYORDER-QUXIAOQUXIAO");
                }
            });

            MobclickAgent.onEvent(HotelOrderDetailActivity.this, "V5-MYORDER-QUXIAODINGDAN");
        }
    };

    private View.OnClickListener onCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
            // A null or empty number does nothing. Otherwise the raw string goes into a tel: URI
            // with ACTION_CALL.
            String tels = model.getOtaTel();

            if (tels != null && tels.length() > 0) {
                Intent in = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tels));

                startActivity(in);
                MobclickAgent.onEvent(HotelOrderDetailActivity.this, "omyorder-detail-call");
            }
        }
    };

    /**
     * Fills every field from the current act model. Dates pass through getStirng, and the arrival
     * field joins getStirng and getShiJian with no space, so "Y-M-D 18:30:00" shows as
     * "M月D日18:30". In the call button's label, commas in the seller number become dashes, so "a,b"
     * shows as "联系客服：a-b".
     */
    public void updateOrderDetails() {
        HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();

        ((TextView) findViewById(R.id.TV_order_status)).setText(model.getOrderStatus());
        ((TextView) findViewById(R.id.TV_ota_name)).setText(model.getOtaName());
        ((TextView) findViewById(R.id.TV_order_id)).setText(model.getOrderId());
        ((TextView) findViewById(R.id.TV_hotel_checkin)).setText(getStirng(model.getCheckInTime()));
        ((TextView) findViewById(R.id.TV_hotel_checkout)).setText(getStirng(model.getCheckOutTime()));
        ((TextView) findViewById(R.id.TV_hotel_type)).setText(model.getRoomType() + " " + model.getRoomCount());
        ((TextView) findViewById(R.id.TV_hotel_arrive_time)).setText(getStirng(model.getLastcheckintime()) + getShiJian(model.getLastcheckintime()));
        ((TextView) findViewById(R.id.TV_hotel_keren)).setText(model.getCustomer());
        ((TextView) findViewById(R.id.TV_hotel_lianxiren)).setText(model.getContactname());
        ((TextView) findViewById(R.id.TV_hotel_lianxiren_phone)).setText(model.getContacttel());
        ((TextView) findViewById(R.id.TV_hotel_order_amount)).setText(model.getAmount());

        ((TextView) findViewById(R.id.TV_hotel_order_fanxian)).setText("");
        ((TextView) findViewById(R.id.Btn_call)).setText("联系客服：" + model.getOtaTel().replace(",", "-"));

        MainApplication app = (MainApplication) this.app;

        // The call button is only ever made visible here. An empty number leaves it in whatever
        // state the layout gave it.
        if(!TextUtils.isEmpty( model.getOtaTel())) {
            ((TextView) findViewById(R.id.Btn_call)).setVisibility(View.VISIBLE);
        }

        // Only the exact status text "已取消" hides the cancel button. Any other status shows it
        // again.
        if ("已取消".equals(model.getOrderStatus())) {
            findViewById(R.id.Btn_cancel_order).setVisibility(View.GONE);
        } else {
            findViewById(R.id.Btn_cancel_order).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects "date time" split by a single space and a date with exactly three dash parts. "Y-M-D
     * h:m:s" gives "M月D日", and any other shape, including null or empty input, gives "".
     */
    private String getStirng(String time) {

        MainApplication app = (MainApplication) this.app;
        if(!TextUtils.isEmpty(time)){
            String[] strr = time.split(" ");
            if(strr.length == 2){
                String[] str = strr[0].split("-");
                if(str.length == 3) {

                    return  str[1] + "月" + str[2] + "日";
                }
            }
        }

        return "";
    }
    /**
     * Takes the time after the single space and needs exactly three colon parts. "Y-M-D 18:30:00"
     * gives "18:30", while "Y-M-D 18:30" gives "".
     */
    private String getShiJian(String time){
        MainApplication app = (MainApplication) this.app;

        if(!TextUtils.isEmpty(time)){
            String[] strr = time.split(" ");
            if(strr.length == 2){
                String[] str = strr[1].split(":");
                if(str.length == 3 ) {

                    return str[0] + ":" + str[1];
                }
            }
        }

        return "";
    }
    @Override
    public void onUpdateHotelOrderDetails(final HotelOrderDetailsActModel model) {
        // The view update is posted to the activity's handler instead of running inside the
        // callback. A null model skips it, and the data is read from getActModel rather than from
        // the argument.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    updateOrderDetails();
                }
            }
        });
    }


    /**
     *刷新取消订单状态
     */
    @Override
    public void onUpdateHotelOrderCancel(final HotelOrderDetailsActModel model) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    Toast.makeText(app,"订单已取消",Toast.LENGTH_SHORT).show();
                    // A cancel only closes this screen when the list activity opened it. From any
                    // other caller the screen stays open after the toast.
                    String isFrome = getIntent().getStringExtra(ISFROME);
                    if(HotelOrderListActivity.HotelOrderListActivity_ME.equals(isFrome)){
                        Intent intent = new Intent();
                        intent.putExtra("isCanced",1);//标示有无取消

                        // "isCanced" = 1 tells HotelOrderListActivity.onActivityResult to reload
                        // the list.
                        setResult(Activity.RESULT_OK,  intent);
                        finish();
                    }

                }else  {
                    // A null model is how this callback reports that the cancel did not succeed.
                    Toast.makeText(app,"订单未取消",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
