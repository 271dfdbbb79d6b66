/*
 * Shows the About screen: a styled title bar with a back button, an HTML intro with clickable
 * links, the app version and buttons that open further pages. The more-apps entry opens the in-app
 * PlaneWebViewActivity with title and load_url extras. The social page, privacy and legal buttons
 * hand a VIEW intent to the system browser. A tap counter on the launcher icon reads the
 * UMENG_CHANNEL meta-data from the manifest and shows it in a toast.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneAboutQuavitiaActivity extends KxUMActivity {
	private KxTitleView titleView;
	private TextView moreAppTV,quavitiaSinaTV,mVersionTV,quavitiaTv;
	
	private Button mBPrivacy,mBLawannounce;
	
	private PackageInfo info;
	private int iconClickCount;

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * One listener serves both text links and picks the target by view id; other ids do nothing.
	 */
	private View.OnClickListener aboutMoreInforClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.moreApp:
				Intent mIntent = new Intent(PlaneAboutQuavitiaActivity.this, PlaneWebViewActivity.class);
				mIntent.putExtra("title", "行旅应用");
				mIntent.putExtra("load_url", "http://m.travel-app.example/spread.html");
				startActivity(mIntent);
				
				break;
			case R.id.quavitiaSina:
				Intent mIntent2 = new Intent("android.intent.action.VIEW", Uri.parse("http://m.weibo.cn/u/1000000000"));
				startActivity(mIntent2);
				break;
				
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_about_quavitia);
		((ImageView)findViewById(R.id.icon)).setBackgroundResource(R.drawable.ic_launcher);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);

		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		
		titleView.setTitle("关于行旅");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		quavitiaTv = (TextView) findViewById(R.id.QuavitiaCn);
		quavitiaTv.setText(Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 行旅旅游网（<font color='#ff9000'><a href = 'http://www.travel-app.example'>www.travel-app.example</a></font>）是中国领先的在线旅游媒体，是全球最大在线旅游媒体TripAdvisor旗下企业。<br />&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 行旅无线产品整合国内领先的旅游垂直搜索技术。旗下行旅旅游宝典，行旅机票，行旅酒店，行旅超级火车票，一起玩旅游等多款专业手机应用，帮助用户随时随地查询并购买旅行产品，为手机用户提供全方位的在线旅游服务。"));
		// Without LinkMovementMethod the anchor in the HTML text would be shown but would not
		// respond to taps.
		quavitiaTv.setMovementMethod(LinkMovementMethod.getInstance());
		moreAppTV = (TextView) findViewById(R.id.moreApp);
		quavitiaSinaTV = (TextView) findViewById(R.id.quavitiaSina);
		
		moreAppTV.setOnClickListener(aboutMoreInforClickListener);
		quavitiaSinaTV.setOnClickListener(aboutMoreInforClickListener);

		mBPrivacy = (Button) findViewById(R.id.ButtonPrivacy);
		mBLawannounce = (Button) findViewById(R.id.ButtonLawannounce);
		mBPrivacy.setOnClickListener(buttonsClickListener);
		mBLawannounce.setOnClickListener(buttonsClickListener);
		
		// Reads the versionName of this app's own package. If the lookup throws, the version label
		// keeps its layout text.
		try {
			info = this
                    .getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
			mVersionTV = (TextView) findViewById(R.id.quavitiaBaoDianVersion);
	        mVersionTV.setText("版本:"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// every sixth tap on the icon shows the distribution channel
		((ImageView)findViewById(R.id.icon)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iconClickCount = iconClickCount + 1;
				// The count only grows, so taps 6, 12, 18 and so on show the toast and the taps
				// between do nothing.
				if(iconClickCount % 6 == 0){
				     ApplicationInfo appInfo;
					try {
						// GET_META_DATA is needed, or appInfo.metaData would not be filled in and
						// the channel could not be read.
						appInfo = PlaneAboutQuavitiaActivity.this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					       if (appInfo != null) {
					           Bundle metaData = appInfo.metaData;
					           if (metaData != null) {
					               String data = metaData.getString("UMENG_CHANNEL");
					               Toast.makeText(PlaneAboutQuavitiaActivity.this, data, Toast.LENGTH_SHORT).show();
					            }
					    }
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		super.onCreate(savedInstanceState);
		
		// The counter starts from zero each time the screen is created.
		iconClickCount = 0;
	}

	private View.OnClickListener buttonsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ButtonPrivacy:
				Intent privacy = new Intent("android.intent.action.VIEW", Uri.parse("http://home.travel-app.example/about/category/privacy"));
				startActivity(privacy);
				break;
			case R.id.ButtonLawannounce:
				Intent lawannounce = new Intent("android.intent.action.VIEW", Uri.parse("http://home.travel-app.example/about/category/lawannounce"));
				startActivity(lawannounce);
				break;
			}
		}
	};
}
