/*
 * Shows the app's "About" screen: a styled title bar, an intro text with a tappable link, the
 * installed version name, and rows and buttons that open further pages. Each tappable view is
 * routed to one of three shared click listeners by its view id. Those listeners either start the
 * in-app web view with a title and URL, or send an ACTION_VIEW intent to whatever app handles web
 * links. Tapping the icon is counted, and every sixth tap shows the channel value from the
 * manifest meta-data.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class HuocheAboutQuavitiaActivity extends KxUMActivity {

	private KxTitleView titleView;

	private PackageInfo info;

	private TextView quavitiaTv;// 介绍文本

	private TextView moreAppTV;// 更多应用

	private TextView quavitiaSinaTV;// 微博

	private TextView mVersionTV;// 版本

	/**
	 * Taps on the icon since onCreate; it only ever grows, so only its remainder modulo 6 matters.
	 */
	private int iconClickCount;

	private Button mBPrivacy;

	private Button mBLawannounce;
	

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HuocheAboutQuavitiaActivity.this.finish();
		}
	};

	/**
	 * Shared by the two text rows. The more-apps row stays inside the app by passing "title" and
	 * "load_url" extras to the web view activity; the other row leaves the app through
	 * ACTION_VIEW.
	 */
	private View.OnClickListener aboutMoreInforClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.moreApp:
				Intent intent = new Intent(HuocheAboutQuavitiaActivity.this,
						HuocheWebViewActivity.class);
				intent.putExtra("title",
						"星途应用");
				intent.putExtra("load_url",
						"http://m.startrip.example/spread.html");
				startActivity(intent);
				break;
			case R.id.quavitiaSina:
				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://m.weibo.cn/u/0000000000"));
				startActivity(it);
				break;
			}
		}
	};

	/**
	 * Each button hands a fixed page to the system's ACTION_VIEW handler. An id not listed falls
	 * through and does nothing.
	 */
	private View.OnClickListener buttonsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ButtonPrivacy:
				Intent itEdition = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://home.startrip.example/about/category/privacy"));
				startActivity(itEdition);
				break;
			case R.id.ButtonLawannounce:
				Intent itSale = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://home.startrip.example/about/category/lawannounce"));
				startActivity(itSale);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated and the title bar is styled before the superclass onCreate call,
		// so findViewById already has views to return here.
		setContentView(R.layout.activity_about_quavitia);

		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setBackgroundColor(0xff2aa274);
		titleView.setBottomLineColor(0xff2aa274);
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("关于星途");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		super.onCreate(savedInstanceState);
		quavitiaTv = (TextView) findViewById(R.id.QuavitiaCn);
		// Html.fromHtml turns the runs of &nbsp into a paragraph indent and the anchor into a link
		// span. The link only reacts to taps because LinkMovementMethod is set on the next
		// statement.
		quavitiaTv.setText(
				Html.fromHtml(
						"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 星途旅游网（<font color='#ff9000'><a href = 'http://www.startrip.example'>www.startrip.example</a></font>）是中国领先的在线旅游媒体，"
								+ "是全球最大在线旅游媒体TripAdvisor旗下企业。<br />&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 星途无线产品整合国内领先的旅游垂直搜索技术。旗下星途旅游宝典，星途机票，"
								+ "星途酒店，星途超级火车票，一起玩旅游等多款专业手机应用，帮助用户随时随地查询并购买旅行产品，为手机用户提供全方位的在线旅游服务。"));
		quavitiaTv.setMovementMethod(LinkMovementMethod.getInstance());

		moreAppTV = (TextView) findViewById(R.id.moreApp);
		quavitiaSinaTV = (TextView) findViewById(R.id.quavitiaSina);

		moreAppTV.setOnClickListener(aboutMoreInforClickListener);
		quavitiaSinaTV.setOnClickListener(aboutMoreInforClickListener);

		mBPrivacy = (Button) findViewById(R.id.ButtonPrivacy);
		mBLawannounce = (Button) findViewById(R.id.ButtonLawannounce);

		mBPrivacy.setOnClickListener(buttonsClickListener);
		mBLawannounce.setOnClickListener(buttonsClickListener);

		// If the package lookup fails, the version view keeps its layout text and only a stack
		// trace is printed.
		try {
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			mVersionTV = (TextView) findViewById(R.id.quavitiaBaoDianVersion);
			mVersionTV.setText("版本:" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 每点击图标6次显示一次渠道号
		ImageView iconView = (ImageView) findViewById(R.id.icon);
		iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iconClickCount++;
				// For example, taps 1 to 5 do nothing, tap 6 shows the toast, and the next toast
				// comes at tap 12.
				if (iconClickCount % 6 == 0) {
					try {
						// Android fills in metaData only when GET_META_DATA is requested. If there
						// is no meta-data bundle, the tap shows nothing.
						ApplicationInfo ai = getPackageManager()
								.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
						if (null != ai) {
							Bundle b = ai.metaData;
							if (null != b) {
								String channel = b.getString("UMENG_CHANNEL");
								Toast.makeText(HuocheAboutQuavitiaActivity.this, channel, Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The counter is reset after the listener is registered; no tap can arrive before onCreate
		// returns, so counting starts from zero.
		iconClickCount = 0;

	}

}
