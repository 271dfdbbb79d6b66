/*
 * Lists the user's own hotel comments from the activity's model, each row showing a title, the
 * time with its author, and the content. Row views are inflated only when no recycled view is
 * given, and their text views are cached in a tag holder. The model's list is read again on every
 * call, so its current contents show once the list is redrawn.
 */
package com.quavitia.hotel.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.core.KxActivity;
import com.quavitia.model.hotel.HotelCommentActModel;
import com.quavitia.model.hotel.bean.HotelComment;
import com.quavitia.scliang.travel.R;

public class HotelCommentListItemAdapter extends BaseAdapter {
	private HotelCommentActModel model;
	private LayoutInflater mLif;

	public HotelCommentListItemAdapter(KxActivity act) {
		mLif = LayoutInflater.from(act);
		// The cast assumes the activity's model is a HotelCommentActModel; any other type throws
		// ClassCastException here.
		model = (HotelCommentActModel) act.getActModel();
	}

	public int getCount() {
		return model.getMineComments().size();
	}

	public HotelComment getItem(int position) {
		return model.getMineComments().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Views v;
		if (convertView == null) {
			v = new Views();
			convertView = mLif.inflate(R.layout.view_hotel_comment_item, null);
			v.title = (TextView) convertView.findViewById(R.id.title);
			v.date = (TextView) convertView.findViewById(R.id.time_author);
			v.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(v);
		} else {
			v = (Views) convertView.getTag();
		}
		// This reads the model list directly rather than through getItem, with the same result.
		HotelComment hc = model.getMineComments().get(position);
		v.title.setText(hc.getTitle());
		// Time and author are joined with "&nbsp" spacers and passed through Html.fromHtml. The
		// content also goes through Html.fromHtml, so any markup in it is interpreted rather than
		// shown as text.
		v.date.setText(Html.fromHtml(hc.getTime()+" &nbsp &nbsp "+hc.getAuthor()));
		v.content.setText(Html.fromHtml(hc.getContent()));
		return convertView;
	}

	public static class Views {
		public TextView title;
		public TextView date;
		public TextView content;
	}
}
