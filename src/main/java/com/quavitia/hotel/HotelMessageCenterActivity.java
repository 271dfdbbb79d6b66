/*
 * Lists the user's message-center messages and opens a tapped one in HotelWebViewActivity, marking
 * it read. The fetch starts when the content view is shown, through
 * HotelMessageCenterActModel.httpMessages. The load dialog appears only if the list is still empty
 * when a query starts, and is hidden when the query completes or by its close button, which
 * cancels the request. The scroll callbacks and onUpdateViewsWithActModel switch the adapter's
 * image loading off and on.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelMessageCenterListItemAdapter;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelMessageCenterActModel;
import com.quavitia.scliang.travel.R;

public class HotelMessageCenterActivity extends KxUMGestureActivity implements OnScrollListener {
	private KxTitleView titleView;
	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HotelMessageCenterActivity.this.finish();
		}
	};
	private ListView messageListView;
	private HotelMessageCenterListItemAdapter messageCenterListItemAdapter;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Opens the message's detailUrl with its content as the title; a null item does
			// nothing.
			CenterMessage cm = messageCenterListItemAdapter.getItem(position);
			if(cm!=null){
				Intent intent = new Intent(HotelMessageCenterActivity.this, HotelWebViewActivity.class);
				intent.putExtra("title", cm.content);
				intent.putExtra("load_url", cm.detailUrl);
				
				HotelMessageCenterActivity.this.startActivity(intent);
				// The model is told first and the local flag cleared after, so a second tap on the
				// same message does not call readMessage again.
				if(cm.unread){
					HotelMessageCenterActModel mcmodel = (HotelMessageCenterActModel)getActModel();
					mcmodel.readMessage(cm);
					cm.unread = false;
				}
				// Redraws the list so the row shows the changed unread flag.
				messageCenterListItemAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected KxActModel onCreateActModel() {
		return new HotelMessageCenterActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
		if(messageCenterListItemAdapter!=null){
			messageCenterListItemAdapter.setCanLoadImage(true);
			messageCenterListItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and title are set before super.onCreate; the adapter is created and attached
		// only after it.
		setContentView(R.layout.activity_hotel_message_center);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("消息中心");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		messageListView = (ListView) findViewById(R.id.result_list);
		
		super.onCreate(savedInstanceState);
		
		messageCenterListItemAdapter = new HotelMessageCenterListItemAdapter(this);
		messageListView.setAdapter(messageCenterListItemAdapter);
		messageListView.setOnItemClickListener(itemClickListener);
	}

	
	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		HotelMessageCenterActModel model = (HotelMessageCenterActModel)getActModel();
		// Messages are requested each time the content view is reported shown.
		model.httpMessages();
	}
	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView loadView = new HotelLoadView(this,"正在加载中");
		loadView.setCloseClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the dialog also cancels the running message request.
				HotelMessageCenterActModel model = (HotelMessageCenterActModel)getActModel();
				model.cancelHttpMessages();
				hideLoadDialog();
			}
		});
		return loadView;
	}
	
	@Override
	public void onQueryStart(String title) {
		super.onQueryStart(title);
		HotelMessageCenterActModel model = (HotelMessageCenterActModel)getActModel();
		// With messages already listed (size 3, say) the dialog stays hidden, so a refresh does
		// not cover the list; only an empty list (size 0) shows it.
		if(model.getMessages().size()<=0){
			showLoadDialog();
		}
	}

	@Override
	public void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		hideLoadDialog();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll turns image loading off; it comes back on when scrolling goes idle.
		if(messageCenterListItemAdapter!=null){
			messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// On idle, images are allowed again and the list is redrawn so visible rows can load them;
		// any other state keeps loading off.
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			messageCenterListItemAdapter.setCanLoadImage(true);
			messageCenterListItemAdapter.notifyDataSetChanged();
		}else{
			messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}

}
