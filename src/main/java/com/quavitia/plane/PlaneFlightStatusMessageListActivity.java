/*
 * Shows a list of flight status messages passed in as a JSON string under the MESSAGE_LIST intent
 * extra. onCreate builds the title bar and list adapter, parses the extra into
 * PlaneFlightStatus.Message objects, and hands the resulting list to the adapter in one setItems
 * call.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.adapter.PlaneFlightStatusMessageListItemAdapter;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneFlightStatusMessageListActivity extends KxUMActivity {

	/**
	 * Intent extra key whose value must be a JSON array string of objects, each read for its
	 * content, date and time fields.
	 */
	public static final String MESSAGE_LIST = "message_list";

	private PlaneFlightStatusMessageListItemAdapter statusMessageListItemAdapter;

	private KxTitleView titleView;

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_status_message_list);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("航班动态信息");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		// The adapter is attached to the ListView before any items exist; it gets its data only at
		// the end of onCreate.
		statusMessageListItemAdapter = new PlaneFlightStatusMessageListItemAdapter(this);
		ListView listViewMessageList = (ListView) findViewById(R.id.ListViewResultList);
		listViewMessageList.setAdapter(statusMessageListItemAdapter);

		super.onCreate(savedInstanceState);

		// Collects the parsed messages; it stays empty if the extra cannot be parsed, so the
		// adapter still receives a list.
		List<PlaneFlightStatus.Message> items = new ArrayList<PlaneFlightStatus.Message>();
		try {
			final String strMessages = getIntent().getStringExtra(MESSAGE_LIST);
			final JSONArray listItems = new JSONArray(strMessages);
			if (listItems != null && listItems.length() > 0) {
				for (int i = 0; i < listItems.length(); i++) {
					// Array entries that are not JSON objects give null from optJSONObject and are
					// skipped, so the list can be shorter than the array.
					final JSONObject jsonObject = listItems.optJSONObject(i);
					if (jsonObject != null) {
						PlaneFlightStatus.Message message = new PlaneFlightStatus.Message();
						// optString returns an empty string for a missing key, so a message with
						// no date still gets added, with an empty date.
						message.content = jsonObject.optString("content");
						message.date = jsonObject.optString("date");
						message.time = jsonObject.optString("time");
						items.add(message);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block, so a JSONException from the array constructor still ends with
		// an empty list being set.
		statusMessageListItemAdapter.setItems(items);
	}
}
