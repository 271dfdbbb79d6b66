package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneMessageCenterActModel;
import com.quavitia.plane.adapter.PlaneMessageCenterListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

/**
 * Message list screen. A loading dialog appears only while no messages are held, and opening an
 * unread message marks it read both on the model and locally.
 */
public class PlaneMessageCenterActivity extends KxUMActivity implements
		OnScrollListener {
	private PlaneMessageCenterListItemAdapter messageCenterListItemAdapter;
	private KxTitleView titleView;
	private ListView messageListView;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneMessageCenterActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		// The null check covers model updates that arrive before onCreate has assigned the
		// adapter.
		if (this.messageCenterListItemAdapter != null) {
			this.messageCenterListItemAdapter.setCanLoadImage(true);
			this.messageCenterListItemAdapter.notifyDataSetChanged();

			// The empty tip is visible exactly when the adapter has zero items. It is only updated
			// once the adapter exists.
			findViewById(R.id.null_tip).setVisibility(
					this.messageCenterListItemAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_message_center);

		this.titleView = (KxTitleView) findViewById(R.id.title_view);
		this.titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		this.titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		this.titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		this.titleView.setTitleTextColor(Color.WHITE);
		this.titleView.setTitle("消息中心");
		this.titleView.setLeftButtonOnClickListener(this.titleLeftClickListener);
		this.messageListView = (ListView) findViewById(R.id.result_list);

		super.onCreate(savedInstanceState);

		this.messageCenterListItemAdapter = new PlaneMessageCenterListItemAdapter(
				this);
		this.messageListView.setAdapter(this.messageCenterListItemAdapter);
		this.messageListView.setOnItemClickListener(this.itemClickListener);

		PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
		model.httpMessages();
	}

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
				// Closing the dialog cancels the request but leaves the screen open.
				model.cancelHttpMessages();
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String id) {
		super.onQueryStart(id);

		PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
		// The dialog is shown only on the first load. A query started while messages are already
		// listed keeps the list on screen.
		if ((model.getMessages().size() <= 0)) {
			showLoadDialog();
		}
	}

	@Override
	public void onQueryCompleled(QueryResult qr) {
		super.onQueryCompleled(qr);
		hideLoadDialog();
	}

	private View.OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Every scroll callback turns image loading off. It comes back on only through the idle
		// state above or a model update.
		if (this.messageCenterListItemAdapter != null) {
			this.messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images are loaded only while the list is idle. The notify here redraws rows that were
		// bound while loading was off.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			this.messageCenterListItemAdapter.setCanLoadImage(true);
			this.messageCenterListItemAdapter.notifyDataSetChanged();
		} else {
			this.messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
            CenterMessage cm = messageCenterListItemAdapter.getItem(position);
            if (cm != null) {
            	Intent intent = new Intent(PlaneMessageCenterActivity.this,
    					PlaneWebViewActivity.class);
    			intent.putExtra("title", cm.content);
    			intent.putExtra("load_url", cm.detailUrl);
    			startActivity(intent);
    			// Only unread messages trigger readMessage, so reopening a message sends no second
    			// call. The local flag is cleared so the row redraws as read.
    			if (cm.unread) {
    				PlaneMessageCenterActModel mcmodel = (PlaneMessageCenterActModel) getActModel();
    				mcmodel.readMessage(cm);
    				cm.unread = false;
				}
    			messageCenterListItemAdapter.notifyDataSetChanged();
            }
		}
		
	};
}
