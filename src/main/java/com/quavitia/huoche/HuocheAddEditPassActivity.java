/*
 * Lets the user tick up to five of their saved train passengers and returns the ticked ones to the
 * calling screen. onCreate builds the passenger model through onCreateActModel and starts an
 * asynchronous list load. Results come back in onQueryCompleled, where the query's action string
 * selects the branch and an API code of "10000" means success. A successful load replaces
 * passList; a successful delete removes the passenger held in passengerDel. Adding or editing a
 * passenger is done in HuocheAddPassActivity, and a RESULT_OK reply that carries data triggers a
 * fresh load.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.huoche.adapter.HuocheEditPassListAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuochePassengerOperationModel;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑乘车人
 */
public class HuocheAddEditPassActivity extends KxUMActivity implements
		View.OnClickListener {

	/**
	 * This extra key is used for two things: the full list sent to the add screen, and the
	 * selected passengers returned to the caller.
	 */
	public static final String HUOCHE_PASS_LIST = "huoche_pass_list";

	/**
	 * The two request codes only tell add and edit replies apart; both lead to the same reload.
	 */
	private static final int REQUESTCODE_NEWPASS = 1000210;

	private static final int REQUESTCODE_EDITPASS = 1000220;

	// 乘客列表
	private ListView mListView;

	// 乘客model
	private HuochePassengerOperationModel model;

	// 乘客集合
	private ArrayList<HuochePassenger> passList;

	// 适配器
	private HuocheEditPassListAdapter adapter;

	// 删除乘车人
	private HuochePassenger passengerDel;

	@Override
	protected KxActModel onCreateActModel() {
		// onCreate casts getActModel() back to HuochePassengerOperationModel, so the type created
		// here must stay that class or a subclass.
		KxActModel model = new HuochePassengerOperationModel(app);
		return model;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared activity list from Tools, when that list exists.
		List<Activity> list = Tools.getListActivity();
		if (null != list) {
			list.add(this);
		}
		setContentView(R.layout.activity_huoche_addedit_pass);
		// Starts with an empty list that the adapter also gets, so the screen can render before
		// the load returns.
		passList = new ArrayList<HuochePassenger>();
		model = (HuochePassengerOperationModel) getActModel();
		findView();
		// Asynchronous call; the passengers arrive later through onQueryCompleled.
		model.getPassengerList();
	}

	// 获取控件并设置适配器
	private void findView() {
		findViewById(R.id.cancel_add).setOnClickListener(this);
		findViewById(R.id.insure_add).setOnClickListener(this);
		findViewById(R.id.add_new_pass).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.pass_list);
		adapter = new HuocheEditPassListAdapter(this);
		mListView.setOnItemLongClickListener(deltePassListener);
		mListView.setAdapter(adapter);
		adapter.setList(passList);
		adapter.setEditPassListener(editListener);
		adapter.setSelectPassListener(selectListener);
	}

	// 乘客Listview点击事件
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> ad, View view, int position,
				long id) {
			if (null != adapter) {
				HuochePassenger passenger = (HuochePassenger) adapter
						.getItem(position);
				if (null != passenger) {
					adapter.notifyPas(passenger);
				}
			}
		}
	};

	// 乘客Listview长按事件
	private AdapterView.OnItemLongClickListener deltePassListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> ad, View view,
				int position, long id) {
			// The passenger is kept in a field because the dialog's delete callback runs later.
			// onQueryCompleled then removes this same object once the server confirms the delete.
			passengerDel = (HuochePassenger) adapter.getItem(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HuocheAddEditPassActivity.this);
			builder.setMessage("确认删除该乘客信息");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (null != adapter && null != passengerDel && null != model)
						model.operationPassenger("del", passengerDel);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.cancel_add:
			finish();
			break;
		// 确定
		case R.id.insure_add:
			// Collects the passengers whose isSelect is true. For example, six ticked gives a
			// toast and the screen stays open; zero to five are returned, including an empty list.
			ArrayList<HuochePassenger> list = new ArrayList<HuochePassenger>();
			if (null != passList && passList.size() > 0) {
				for (int i = 0; i < passList.size(); i++) {
					if (passList.get(i).isSelect()) {
						list.add(passList.get(i));
					}
				}
			}
			if (null != list && list.size() > 5) {
				Toast.makeText(this,
						"对不起，乘车人最多只能添加5人。",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(HUOCHE_PASS_LIST, list);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		// 添加乘车人
		case R.id.add_new_pass:
			Intent in = new Intent(this, HuocheAddPassActivity.class);
			// Sends the full current list, not just the ticked passengers.
			in.putParcelableArrayListExtra(HUOCHE_PASS_LIST, passList);
			startActivityForResult(in, REQUESTCODE_NEWPASS);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_NEWPASS:
			// Neither branch reads anything from data. A reply that is cancelled or has no data
			// leaves the list unchanged.
			if (resultCode == RESULT_OK && null != data) {
				if (model != null)
					model.getPassengerList();
			}
			break;
		case REQUESTCODE_EDITPASS:
			if (resultCode == RESULT_OK && null != data) {
				if (model != null)
					model.getPassengerList();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
		// These action strings must match the ones the models report; results for any other action
		// are ignored.
		if ("HuochePassengerOperationModel.HttpHuocheOperation_QueryAction"
				.equals(result.getQuery().getAction())) {
			if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) { // 删除成功
				// Removal happens only while the passenger is still in passList. contains and
				// remove rely on HuochePassenger equality.
				if (null != passengerDel && null != adapter && null != passList && passList.contains(passengerDel)) {
					passList.remove(passengerDel);
					adapter.notifyDataSetChanged();
				}
			}
		} else if ("HuochePassengerListModel.queryaction".equals(result
				.getQuery().getAction())) {
			if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) { // 乘客列表获取成功
				// passList is always replaced, but the adapter is handed the new list only when it
				// holds at least one passenger.
				passList = model.getPassList();
				if (null != passList && passList.size() > 0) {
					adapter.setList(passList);
				}
			}
		}
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		try {
			// query is a JSON string, and only the delete action shows the spinner. Malformed JSON
			// only logs a stack trace.
			String action = new JSONObject(query).optString("action");
			if ("HuochePassengerOperationModel.HttpHuocheOperation_QueryAction"
					.equals(action)) {
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// Closing the spinner cancels the pending delete request and leaves the screen without
		// returning a result.
		HuocheLoadView loading = new HuocheLoadView(this,
				"删除中");
		loading.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuochePassengerOperationModel model = (HuochePassengerOperationModel) getActModel();
				model.cancelHttpHuocheOperation();
				hideLoadDialog();
				finish();
			}
		});
		return loading;
	}

	// 编辑乘车人
	private HuocheEditPassListAdapter.EditPasslistner editListener = new HuocheEditPassListAdapter.EditPasslistner() {

		@Override
		public void editPass(HuochePassenger pass) {
			if (null != pass) {
				Intent intent = new Intent(HuocheAddEditPassActivity.this,
						HuocheAddPassActivity.class);
				intent.putExtra("huoche_passenger", pass);
				intent.putExtra("is_edit_pass", true);
				startActivityForResult(intent, REQUESTCODE_EDITPASS);
			}
		}
	};

	/**
	 * Counts the passengers currently ticked. At five or more, the checkbox that fired is unticked
	 * and a toast explains the limit; otherwise the adapter is told about the change through
	 * notifyPas.
	 */
	private HuocheEditPassListAdapter.SelectPassListener selectListener = new HuocheEditPassListAdapter.SelectPassListener() {

		@Override
		public void selectPass(CompoundButton buttonView,
				HuochePassenger pass, boolean boo) {
			ArrayList<HuochePassenger> list = new ArrayList<HuochePassenger>();
			for (HuochePassenger pa : list) {
				list.remove(pa);
			}
			if (null != pass) {
				if (null != passList && passList.size() > 0) {
					for (int i = 0; i < passList.size(); i++) {
						if (passList.get(i).isSelect()) {
							list.add(passList.get(i));
						}
					}
				}
			}
			if (null != list && list.size() >= 5) {
				buttonView.setChecked(false);
				Toast.makeText(
						HuocheAddEditPassActivity.this,
						"对不起，乘车人最多只能添加5人。",
						Toast.LENGTH_SHORT).show();
			} else {
				adapter.notifyPas(pass);
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
	}
}
