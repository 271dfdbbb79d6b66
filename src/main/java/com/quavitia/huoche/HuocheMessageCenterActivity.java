/*
 * Shows the user's message list, loaded through HuocheMessageCenterActModel as soon as the screen
 * is created. Tapping a message opens its detail URL in a web view and marks it read both in the
 * model and in the list entry. A loading overlay appears only while the list is still empty, and
 * its close button cancels the request. Adapter image loading is switched off during scrolling and
 * back on when the list settles.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuocheMessageCenterListItemAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheMessageCenterActModel;
import com.quavitia.scliang.travel.R;

public class HuocheMessageCenterActivity extends KxUMActivity implements AbsListView.OnScrollListener {

    private ListView messageListView;
    private HuocheMessageCenterListItemAdapter messageCenterListItemAdapter;

    private KxTitleView titleView;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheMessageCenterActModel(app);
    }

    /**
     * Re-enables image loading, redraws the list, and shows the empty-state tip when the adapter
     * holds no rows.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        if (messageCenterListItemAdapter != null) {
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
            findViewById(R.id.null_tip).setVisibility(
                    messageCenterListItemAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar and list view are set up before super.onCreate; the adapter is attached
        // and the request started after it.
        setContentView(R.layout.activity_huoche_message_center);
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setBackgroundColor(0xff2aa274);
        titleView.setBottomLineColor(0xff2aa274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle("消息中心");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        messageListView = (ListView) findViewById(R.id.result_list);
        super.onCreate(savedInstanceState);
        messageCenterListItemAdapter = new HuocheMessageCenterListItemAdapter(this);
        messageListView.setAdapter(messageCenterListItemAdapter);
        messageListView.setOnItemClickListener(itemClickListener);
        HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
        model.httpMessages();
    }

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheMessageCenterActivity.this.finish();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Opens the web view with the message text as its title and its detail URL as the page
            // to load.
            CenterMessage cm = messageCenterListItemAdapter.getItem(pos);
            if (cm != null) {
                Intent intent = new Intent(HuocheMessageCenterActivity.this, HuocheWebViewActivity.class);
                intent.putExtra("title", cm.content);
                intent.putExtra("load_url", cm.detailUrl);
                HuocheMessageCenterActivity.this.startActivity(intent);
                // Only unread messages are reported to the model; clearing the flag locally lets
                // the redraw below show the message as read.
                if (cm.unread) {
                    HuocheMessageCenterActModel mcmodel = (HuocheMessageCenterActModel) getActModel();
                    mcmodel.readMessage(cm);
                    cm.unread = false;
                }
                messageCenterListItemAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView view = new HuocheLoadView(this, "正在加载中");
        view.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
                model.cancelHttpMessages();
                hideLoadDialog();
            }
        });
        return view;
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
        if (model.getMessages().size() <= 0) {
            showLoadDialog();
        }
    }

    @Override
    public void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        hideLoadDialog();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (messageCenterListItemAdapter != null) {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At rest, image loading resumes and the list is redrawn so visible rows fetch their
        // images; any other state keeps loading off.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
        } else {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }

}
