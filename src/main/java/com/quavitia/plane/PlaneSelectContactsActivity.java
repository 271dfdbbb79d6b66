/*
 * Lets the user pick one contact from the app's stored contacts and hands it back to the caller.
 * onCreate builds the title bar and list, registers a receiver for the "UC" action, and calls
 * updateContacts. updateContacts wraps every contact from the application object and gives the
 * adapter that list plus the preselected contact taken from the intent. Tapping a row or the add
 * button opens the edit screen for a result, and a returned contact becomes the adapter's new
 * selection. The confirm button returns whatever the adapter reports as selected, under key "C".
 */
package com.quavitia.plane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;
import com.quavitia.plane.adapter.PlaneSelectContactsListItemAdapter;
import com.quavitia.plane.adapter.PlaneSelectContactsListItemAdapter.SelectedContactsListener;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class PlaneSelectContactsActivity extends KxActivity implements
		SelectedContactsListener {

	/**
	 * Intent extra key for the contact the caller has already chosen; it is read once in onCreate
	 * into selectedContacts.
	 */
	public static final String SELECTED_CONTACTS_PARAMS = "selected_contacts_params";
	public static final String COMMIT_NOPAKEAGEPRICE = "COMMIT_NOPAKEAGEPRICE";
	public static final String COMMIT_PRICE = "COMMIT_PRICE";
	public static final String COMMIT_CHILDPRICE = "COMMIT_CHILDPRICE";
	public static final String COMMIT_CHILDNOPAKEAGEPRICE="COMMIT_CHILDNOPAKEAGEPRICE";
	public static final String COMMIT_InsuranceLimit = "COMMIT_InsuranceLimit";
	private  String nopakeageprice;
	private  String price;
	private  String childprice;
	private  String childnopakeageprice;
	private  String insuranceLimit;
	protected KxTitleView titleView;
	protected UpdateContactsReceiver updateContactsReceiver;
	protected ListView resultList;
	protected ImageView footer;
	protected PlaneSelectContactsListItemAdapter selectContactsListItemAdapter;
	/**
	 * Contact shown as selected. It starts as the caller's extra, which is null when absent, and
	 * is replaced by any non-null contact the edit screen returns.
	 */
	protected PlaneContacts selectedContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_select_contacts);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("选择联系人");
		// The listener fields are assigned by field initializers, which run when the activity
		// object is constructed, so they are already non-null here.
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("  确认  ");
		titleView.setRightButton2TextSize(15);// 设置右边按钮(2)的字体大小.
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(rightClickListener);
		selectedContacts = getIntent().getParcelableExtra(
				SELECTED_CONTACTS_PARAMS);
		resultList = (ListView) findViewById(R.id.result_list);
		// A one-pixel-high light gray strip that acts as a divider after the last row.
		footer = new ImageView(this);
		footer.setBackgroundColor(Color.LTGRAY);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		resultList.setOnItemClickListener(listItemClickListener);
		Button addButton = (Button) findViewById(R.id.add);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaneSelectContactsActivity.this,
						PlaneEditContactsActivity.class);
				intent.putExtra("title", "新增联系人");
				startActivityForResult(intent, 1081);
			}
		});
		super.onCreate(savedInstanceState);
		updateContactsReceiver = new UpdateContactsReceiver();
		// Each "UC" broadcast re-reads the contacts from the application and refills the adapter;
		// this registration is paired with the unregister in onDestroy.
		registerReceiver(updateContactsReceiver, new IntentFilter("UC"));
		selectContactsListItemAdapter = new PlaneSelectContactsListItemAdapter(
				this);
		selectContactsListItemAdapter.setSelectedContactsListener(this);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		resultList.addFooterView(footer);
		resultList.setAdapter(selectContactsListItemAdapter);
		updateContacts();
	}

	/**
	 * Returns the adapter's current selection rather than the selectedContacts field, so the
	 * caller gets the adapter's state at confirm time.
	 */
	protected OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneContacts tmp = selectContactsListItemAdapter
					.getSelectedContacts();
			Intent data = new Intent();
			data.putExtra("C", tmp);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneSelectContactsActivity.this.finish();
		}

	};
	private OnItemClickListener listItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// The position goes straight to the adapter's getItem, and the item is cast to
			// PlaneContacts.
			PlaneContacts p = (PlaneContacts) selectContactsListItemAdapter
					.getItem(pos);
			editContacts(p);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1081: contact added, 1082: contact edited
		if (requestCode == 1081
				&& resultCode == RESULT_OK && data != null) {
			PlaneContacts p = data
					.getParcelableExtra("C");
			if (p != null) {
				selectedContacts = p;
			}
			selectContactsListItemAdapter.setSelectedContacts(selectedContacts);
		} else if (requestCode == 1082
				&& resultCode == RESULT_OK && data != null) {
			PlaneContacts p = data
					.getParcelableExtra("C");
			if (p != null) {
				selectedContacts = p;
			}
			selectContactsListItemAdapter.setSelectedContacts(selectedContacts);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(updateContactsReceiver);
		super.onDestroy();
	}

	@Override
	public void onSelectedContacts(PlaneContacts sc) {

	}

	/**
	 * Rebuilds the rows from scratch: every contact from the application becomes a
	 * PlaneSelectContacts wrapper, and the adapter gets the new list with the current selection.
	 * For example, three stored contacts give three rows, with selectedContacts marked. Called
	 * from onCreate and on each "UC" broadcast.
	 */
	protected void updateContacts() {
		ArrayList<PlaneSelectContacts> tmp = new ArrayList<PlaneSelectContacts>();
		List<PlaneContacts> ps = ((MainApplication) app).getContacts();
		for (PlaneContacts p : ps) {
			tmp.add(new PlaneSelectContacts(p));
		}
		selectContactsListItemAdapter.setItems(tmp, selectedContacts);
	}

	/**
	 * The contact is sent under "CONTACTS_PARAMS" with request code 1082, so its result takes the
	 * second branch in onActivityResult.
	 */
	protected void editContacts(PlaneContacts contacts) {
		Intent intent = new Intent(this, PlaneEditContactsActivity.class);
		intent.putExtra("title", "编辑联系人");
		intent.putExtra("CONTACTS_PARAMS", contacts);
		startActivityForResult(intent, 1082);
	}

	protected class UpdateContactsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateContacts();
		}

	}

}
