/*
 * Lists message-center messages from the activity's model, each with a date and time, content
 * text, an unread marker and an image scaled to a fixed width. Images load lazily. When a message
 * has no bitmap and loading is allowed, getView asks the model to load it and, if its file is
 * missing, to download it. The row shows the bitmap only when it is bound again after the bitmap
 * exists. setCanLoadImage switches these requests on or off.
 */
package com.quavitia.hotel.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActivity;
import com.quavitia.core.util.Tools;
import com.quavitia.model.hotel.HotelMessageCenterActModel;
import com.quavitia.scliang.travel.R;

public class HotelMessageCenterListItemAdapter extends BaseAdapter {
	private HotelMessageCenterActModel model;
	private LayoutInflater mLif;
	private String imagePath = "";
	private boolean canLoadImage = true;
	private DisplayMetrics dm = new DisplayMetrics();
	private int imageViewWidth = 0;

	public HotelMessageCenterListItemAdapter(KxActivity act) {
		mLif = LayoutInflater.from(act);
		imagePath = ((MainApplication)act.getApplication()).getImagePath();
		model = (HotelMessageCenterActModel) act.getActModel();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The image width is the screen width minus 10dp minus 26 pixels, e.g. 1080 − 30 − 26 =
		// 1024 when dp2px gives 30.
		imageViewWidth = dm.widthPixels - Tools.dp2px(act,10) - 26;
	}

	public void setCanLoadImage(boolean b) {
		canLoadImage = b;
	}

	public int getCount() {
		return model.getMessages().size();
	}

	public CenterMessage getItem(int position) {
		return model.getMessages().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Views v;
		if (convertView == null) {
			v = new Views();
			convertView = mLif.inflate(R.layout.view_message_center_list_item, null);
			v.date = (TextView)convertView.findViewById(R.id.TextViewDate);
			v.title = (TextView)convertView.findViewById(R.id.TextViewTitle);
			v.unread = (LinearLayout)convertView.findViewById(R.id.LinearLayoutUnread);
			v.image = (ImageView)convertView.findViewById(R.id.ImageViewContent);
			// The initial height is half the width; each bind replaces it below.
			RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(this.imageViewWidth,this.imageViewWidth/2);
			v.image.setLayoutParams(imageLp);
			convertView.setTag(v);
		} else {
			v = (Views) convertView.getTag();
		}
		CenterMessage cm = model.getMessages().get(position);
		// Each message gets the app's image path before any load or download request is made for
		// it.
		cm.imagePath = this.imagePath;
		v.date.setText(cm.date+" "+cm.time+" 发布");
		v.title.setText(cm.content);
		// INVISIBLE keeps the marker's space, so read and unread rows stay aligned.
		v.unread.setVisibility(cm.unread?View.VISIBLE:View.INVISIBLE);

		RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) v.image.getLayoutParams();
		// The height follows the image's aspect ratio: width 1024 and a 600×300 image give
		// 1024/600×300 = 512. A zero imageWidth makes the division infinite, which casts to
		// Integer.MAX_VALUE, or to 0 when imageHeight is also zero.
		imageLp.height = (int) (((float)this.imageViewWidth/cm.imageWidth)*cm.imageHeight);
		v.image.setLayoutParams(imageLp);
		if ( cm.getImage()==null ) {
			// A white background fills the image area until the bitmap exists.
			v.image.setBackgroundColor(0xFFFFFFFF);
			if ( canLoadImage ) {
				// These requests repeat on every bind of the row until the bitmap exists, and only
				// while loading is allowed.
				model.startLoadImage(cm);
				if ( cm.imageFileExists()==false ) {
					this.model.startDownload(cm);
				}
			}
		} else {
			v.image.setBackgroundDrawable(new BitmapDrawable(cm.getImage()));
		}
		
		return convertView;
	}

	public static class Views {
		public TextView date;
		public TextView title;
		public LinearLayout unread;
		public ImageView image;
	}
}
