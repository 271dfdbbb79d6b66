/*
 * Shows the activity model's message-center entries as rows with a date line, content title,
 * unread marker and an image. Each row's image spans a width derived from the screen at
 * construction, and its height follows the image's own proportions. When a message has no bitmap
 * yet, the row shows white and, if loading is allowed, asks the shared model to load it and to
 * download it when no local file exists. The message list is read from the model on every call, so
 * counts and rows always reflect its current contents.
 */
package com.quavitia.huoche.adapter;

import android.graphics.Color;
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
import com.quavitia.model.huoche.HuocheMessageCenterActModel;
import com.quavitia.scliang.travel.R;

public class HuocheMessageCenterListItemAdapter extends BaseAdapter {
	public static class Views {
		public ImageView image;
		public LinearLayout unread;
		public TextView date;
		public TextView title;
	}

	private String imagePath = "";
	private boolean canLoadImage = true;
	/**
	 * While false, rows whose message has no bitmap stay white and no load or download is started
	 * for them.
	 */
	public void setCanLoadImage(boolean canLoadImage) {
		this.canLoadImage = canLoadImage;
	}
	private LayoutInflater mLif;
	private HuocheMessageCenterActModel model;

	public HuocheMessageCenterListItemAdapter(KxActivity act) {
		mLif = LayoutInflater.from(act);
		imagePath = ((MainApplication) act.getApplication()).getImagePath();
		model = (HuocheMessageCenterActModel) act.getActModel();
		// The field initializers for dm and imageViewWidth run before this constructor body, so dm
		// is already allocated here and the width set below is not overwritten.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: with widthPixels 1080 and Tools.dp2px returning 30, imageViewWidth is 1080 - 30
		// - 26 = 1024.
		imageViewWidth = dm.widthPixels - Tools.dp2px(act, 10) - 26;
	}
	@Override
	public int getCount() {
		return model.getMessages().size();
	}

	@Override
	public CenterMessage getItem(int position) {
		return model.getMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private DisplayMetrics dm = new DisplayMetrics();
	private int imageViewWidth = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();
			convertView =  mLif.inflate(R.layout.view_message_center_list_item,
					null);
			views.date = (TextView) convertView.findViewById(R.id.TextViewDate);
			views.title = (TextView) convertView
					.findViewById(R.id.TextViewTitle);
			views.unread = (LinearLayout) convertView
					.findViewById(R.id.LinearLayoutUnread);
			views.image = (ImageView) convertView
					.findViewById(R.id.ImageViewContent);
			
			// The width-by-half height only applies when a row is first inflated; the height is
			// recomputed for every bound message below.
			RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth/2);
			views.image.setLayoutParams(imageLp);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		CenterMessage cm = model.getMessages().get(position);
		// The application's image path is stamped on the message each time it is bound, before the
		// message is handed to the model's load and download calls.
		cm.imagePath = imagePath;

		views.date.setText(cm.date + " " + cm.time + " 发布");
		views.title.setText(cm.content);
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between read and unread messages.
		views.unread.setVisibility(cm.unread?View.VISIBLE:View.INVISIBLE);

		// scale the height so the image keeps its aspect ratio at full width
		RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) views.image.getLayoutParams();
		// Example: imageViewWidth 1024 and an 800 by 600 image give 1024 / 800 * 600 = 768 pixels
		// high.
		imageLp.height = (int) ((float) imageViewWidth/cm.imageWidth*cm.imageHeight);
		views.image.setLayoutParams(imageLp);
		if (cm.getImage() == null) {
			views.image.setBackgroundColor(Color.WHITE);
			if(canLoadImage){
				// The local load is always requested; the download is added only when the message
				// reports that its image file is absent.
				model.startLoadImage(cm);
				if(!cm.imageFileExists()){
					model.startDownload(cm);
				}
			}
		} else {
			// The bitmap is set as the background, so it is stretched to the view bounds computed
			// above.
			views.image.setBackgroundDrawable(new BitmapDrawable(cm.getImage()));
		}

		return convertView;
	}

}
