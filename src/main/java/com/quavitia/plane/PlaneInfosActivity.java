/*
 * Shows a two-tab screen listing the user's saved plane passengers or contacts, and lets the user
 * add, edit or delete entries. The header buttons switch tabs. One ListView has its adapter
 * swapped by updateViewsWithType according to currentType, while PlaneInfosActModel fetches both
 * lists over HTTP. On each model update, onUpdateViewsWithActModel pushes both lists into their
 * adapters and hides the list when the active one is empty. Adding and editing open separate edit
 * activities through intents; deleting asks for confirmation, then calls the model.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneInfosActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.plane.adapter.PlaneContactsListItemAdapter;
import com.quavitia.plane.adapter.PlanePassengerListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class PlaneInfosActivity extends KxUMActivity implements View.OnClickListener, View.OnTouchListener,
		PlaneInfosActModel.PlaneInfosActModelListener{
	
	/**
	 * These values are stored in currentType. Any other value falls to the passenger styling in
	 * updateViewsWithType but matches no case in the click, touch and list handlers.
	 */
	final static public int Type_Passenger = 1;
	final static public int Type_Contacts = 2;
	
	/**
	 * Only onCreate and onTouch set this, and always before fetching and restyling, so the fetch
	 * and the view refresh see the new tab.
	 */
	private int currentType = Type_Passenger;
	
	private ListView resultList;
	
	private PlanePassengerListItemAdapter planePassengerListItemAdapter;
	
	private PlaneContactsListItemAdapter  planeContactsListItemAdapter;
	
	/**
	 * A one-pixel grey divider shown under the passenger list only. It is removed again when the
	 * contacts tab is chosen.
	 */
	private ImageView footer;
	
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneInfosActModel(app);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both page timers start together, so each visit counts for both analytics pages whichever
		// tab is shown. onPause ends both the same way.
		KxMobclickAgent.onPageStart(this, "ucenter.passenger");
		KxMobclickAgent.onPageStart(this, "ucenter.contacts");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "ucenter.passenger");
		KxMobclickAgent.onPageEnd(this, "ucenter.contacts");
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		
		// Both adapters are refreshed on every update, not only the visible one, so switching tabs
		// can show the last loaded list while the new fetch runs. The null checks cover updates
		// that come before onCreate builds the adapters.
		PlaneInfosActModel imodel = (PlaneInfosActModel)model;
		if(planePassengerListItemAdapter != null) {
			planePassengerListItemAdapter.setItems(imodel.getPassengers());
		}
		
		if(planeContactsListItemAdapter != null) {
			planeContactsListItemAdapter.setItems(imodel.getContacts());
		}
		
		checkShowResultList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Views, listeners, adapters and the footer are all built before super.onCreate is called,
		// so they already exist when the base class runs.
		setContentView(R.layout.activity_plane_infos);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		((Button)findViewById(R.id.header_passenger)).setOnTouchListener(this);
		((Button)findViewById(R.id.header_contacts)).setOnTouchListener(this);

		((Button)findViewById(R.id.add)).setOnClickListener(this);
		
		
		resultList = (ListView)findViewById(R.id.result_list);
		resultList.setOnItemClickListener(infoItemClickListener);
		resultList.setOnItemLongClickListener(infoItemLongClickListener);
		
		planePassengerListItemAdapter = new PlanePassengerListItemAdapter(PlaneInfosActivity.this);
		planeContactsListItemAdapter = new PlaneContactsListItemAdapter(PlaneInfosActivity.this);
		
		footer = new ImageView(this);
		footer.setBackgroundColor(0xFFCCCCCC);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		
		
		super.onCreate(savedInstanceState);
		
		currentType = Type_Passenger;
		
		// The passenger list is fetched at start. The contacts list is first requested only when
		// its tab is touched.
		updatePassenger();
		
		updateViewsWithType();
		
	}
	
	/**
	 * Restyles the two header buttons and the add button's label for the current tab, then binds
	 * the matching adapter. The footer is added before setAdapter for passengers and removed after
	 * it for contacts.
	 */
	private void updateViewsWithType() {
		
		switch (currentType) {
		case Type_Contacts:
			((Button)findViewById(R.id.header_passenger)).setTextColor(0xFFFFFFFF);
			((Button)findViewById(R.id.header_contacts)).setTextColor(0xFF117ECB);
			((Button)findViewById(R.id.header_passenger)).setBackgroundResource(R.drawable.plane_header_left_none);
			((Button)findViewById(R.id.header_contacts)).setBackgroundResource(R.drawable.plane_header_right_select);
			((Button)findViewById(R.id.add)).setText("新增联系人");
			
			resultList.setAdapter(planeContactsListItemAdapter);
			resultList.removeFooterView(footer);
			break;

		default:
			((Button)findViewById(R.id.header_passenger)).setTextColor(0xFF117ECB);
			((Button)findViewById(R.id.header_contacts)).setTextColor(0xFFFFFFFF);
			((Button)findViewById(R.id.header_passenger)).setBackgroundResource(R.drawable.plane_header_left_select);
			((Button)findViewById(R.id.header_contacts)).setBackgroundResource(R.drawable.plane_header_right_none);
			((Button)findViewById(R.id.add)).setText("新增乘机人");
			
			resultList.addFooterView(footer);
			resultList.setAdapter(planePassengerListItemAdapter);
			break;
		}
	}
	
	/**
	 * Makes the list root INVISIBLE, keeping its layout space, when the active list is empty; for
	 * example, zero passengers gives INVISIBLE and one or more gives VISIBLE. A tab event is
	 * logged each time this runs, which includes every model update.
	 */
	private void checkShowResultList() {
		boolean show = true;
		
		PlaneInfosActModel model = (PlaneInfosActModel)getActModel();
		switch (currentType) {
		case Type_Passenger:
			show = model.getPassengers().size() > 0;
			findViewById(R.id.result_list_root).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			MobclickAgent.onEvent(this, "mykx_passenger_click");
			break;

		case Type_Contacts:
			show = model.getContacts().size() > 0;
			findViewById(R.id.result_list_root).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			MobclickAgent.onEvent(this, "mykx_contact_click");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the add button uses this listener. What it opens depends on currentType.
		int id = v.getId();
		if(id == R.id.add) {
			switch (currentType) {
			case Type_Contacts:
				addContacts(v);
				KxMobclickAgent.onEvent("ucenter.contacts", "click_addcontact");
				MobclickAgent.onEvent(this, "mykx_contactlist_new");
				break;

			case Type_Passenger:
				addPassenger(v);
				KxMobclickAgent.onEvent("ucenter.passenger", "click_addpassenger");
				MobclickAgent.onEvent(this, "mykx_passengerlist_new");
				break;
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.header_contacts:
				if(currentType != Type_Contacts) {
					currentType = Type_Contacts;
					updateContacts();
					updateViewsWithType();
				}
				break;

			case R.id.header_passenger:
				if(currentType != Type_Passenger) {
					currentType = Type_Passenger;
					updatePassenger();
					updateViewsWithType();
				}
				break;
			}
			break;
		}
		return false;
	}
	
	/**
	 * A tap opens the edit screen for the item at this position in the active adapter, using
	 * position directly as the adapter index.
	 */
	private AdapterView.OnItemClickListener infoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (currentType) {
			case Type_Contacts:
				PlaneContacts contacts = planeContactsListItemAdapter.getItem(position);
				editContacts(contacts);
				MobclickAgent.onEvent(PlaneInfosActivity.this, "mykx_contactlist_edit");
				break;

			case Type_Passenger:
				PlanePassenger passenger = planePassengerListItemAdapter.getItem(position);
				editPassenger(passenger);
				MobclickAgent.onEvent(PlaneInfosActivity.this, "mykx_passengerlist_edit");
				break;
			}
		}
	};
	
	/**
	 * A long press asks whether to delete the item. Returning true consumes the event, so no
	 * normal item click follows it.
	 */
	private AdapterView.OnItemLongClickListener infoItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (currentType) {
			case Type_Contacts:
				PlaneContacts contacts = planeContactsListItemAdapter.getItem(position);
				deleteContacts(contacts);
				MobclickAgent.onEvent(PlaneInfosActivity.this, "mykx_editcontact_deleteaddress");
				break;

			case Type_Passenger:
				PlanePassenger passenger = planePassengerListItemAdapter.getItem(position);
				deletePassenger(passenger);
				MobclickAgent.onEvent(PlaneInfosActivity.this, "mykx_passengerlist_delete");
				break;
			}
			
			return true;
		}
	};
	
	private void addPassenger(View v) {
		Intent intent = new Intent(this, com.quavitia.plane.PlaneEditPassengerActivity.class);
		intent.putExtra("title", "新增乘机人");
		// Passenger intents carry the type extra set to ucenter; contact intents carry none.
		intent.putExtra("type", "ucenter");
		startActivity(intent);
	}
	
	private void addContacts(View v) {
		Intent intent = new Intent(this, PlaneEditContactsActivity.class);
		intent.putExtra("title", "新增联系人");
		startActivity(intent);
	}
	
	private void editPassenger(PlanePassenger passenger) {
		Intent intent = new Intent(this, PlaneEditPassengerActivity.class);
		intent.putExtra("title", "编辑乘机人");
		// The passenger goes under the key passenger_params, while contacts use the upper-case
		// CONTACTS_PARAMS, so the two edit screens read different keys.
		intent.putExtra("passenger_params", passenger);
		intent.putExtra("type", "ucenter");
		startActivity(intent);
	}
	
	private void editContacts(PlaneContacts contacts) {
		Intent intent = new Intent(this, PlaneEditContactsActivity.class);
		intent.putExtra("title", "编辑联系人");
		intent.putExtra("CONTACTS_PARAMS", contacts);
		startActivity(intent);
	}
	
	/**
	 * Only the positive button sends the delete request through the model; the negative button
	 * just closes the dialog.
	 */
	private void deletePassenger(final PlanePassenger passenger) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setMessage("是否删除此乘机人信息？");
		dlg.setButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PlaneInfosActModel model = (PlaneInfosActModel)getActModel();
				// Nothing in this class removes the row locally, so the list changes only when the
				// model next pushes data through onUpdateViewsWithActModel.
				model.httpPlaneDeletePassenger(passenger);
				
			}
		});
		dlg.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dlg.show();
	}
	
	private void deleteContacts(final PlaneContacts contacts) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setMessage("是否删除此联系人信息？");
		dlg.setButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PlaneInfosActModel model = (PlaneInfosActModel)getActModel();
				model.httpPlaneDeleteContacts(contacts);
				
			}
		});
		dlg.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dlg.show();
	}
	
	/**
	 * The fetch always starts, but the load dialog appears only when no passengers are held yet. A
	 * refetch with existing data therefore refreshes without a spinner.
	 */
	private void updatePassenger() {
		PlaneInfosActModel model = (PlaneInfosActModel) getActModel();
		model.httpPlanePassenger();
		if (model.getPassengers().size() <= 0) {
			showLoadDialog();
		}
	}
	
	/**
	 * Works the same way as updatePassenger, but for the contacts list.
	 */
	private void updateContacts() {
		PlaneInfosActModel model = (PlaneInfosActModel) getActModel();
		model.httpPlaneContacts();
		if (model.getContacts().size() <= 0) {
			showLoadDialog();
		}
	}
	
	@Override
	protected android.view.View onCreateLoadDialog() {
		// This view is shown by showLoadDialog in the update methods above.
		return new PlaneLoadView(this, "正在加载中");
	}
	
	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
	}
	
	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		// Every completed query hides the load dialog, whichever list it was for.
		hideLoadDialog();
	}
	
	@Override
	public void onPlaneDeletePassengerComplement(String result, String api) {
		
	}
	
	@Override
	public void onPlaneDeleteContactsComplement(String result, String api) {
		
	}

}
