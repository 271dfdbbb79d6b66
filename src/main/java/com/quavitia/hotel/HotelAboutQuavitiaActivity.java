/*
 * Shows the app's about screen: a logo, a title bar whose left button closes the screen, an HTML
 * introduction with a tappable link, the installed version name, and buttons that open further
 * pages. onCreate builds the layout and title before handing over to the base class, and the
 * remaining views are wired in onContentViewShowed. Click handling is split across three listener
 * fields, two of which dispatch on the clicked view's id. Repeated taps on the icon reveal the
 * build's channel metadata.
 */
package com.quavitia.hotel;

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
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.scliang.travel.R;

public class HotelAboutQuavitiaActivity extends KxUMGestureActivity {
    private TextView moreAppTV;
    private TextView quavitiaSinaTV;
    private TextView quavitiaTv;
    private PackageInfo info;
    private TextView mVersionTV;
    private KxTitleView titleView;

    private Button mBPrivacy, mBLawannounce;

    private int iconClickCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, otherwise those lookups
        // return null; super.onCreate runs only after the title bar is configured.
        setContentView(R.layout.activity_about_quavitia);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setBackgroundResource(R.drawable.hotel_ic_launcher);

        titleView = (KxTitleView) this.findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);

        titleView.setTitle("关于途乐");
        // The listener field is initialised when the instance is constructed, so it is already
        // non-null here even though it is declared further down.
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        super.onCreate(savedInstanceState);
        // The tap counter starts at zero each time the activity is created, so a fresh instance
        // needs six taps before the channel toast appears.
        iconClickCount = 0;
    }

    @Override
    protected void onContentViewShowed() {
        super.onContentViewShowed();
        quavitiaTv = (TextView) this.findViewById(R.id.QuavitiaCn);
        quavitiaTv
                .setText(Html
                        .fromHtml(
                                "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 途乐旅游网（<font color='#ff9000'><a href = 'http://www.tule-travel.example'>www.tule-travel.example</a></font>）是中国领先的在线旅游媒体，是全球最大在线旅游媒体TripAdvisor旗下企业。<br />&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 途乐无线产品整合国内领先的旅游垂直搜索技术。旗下途乐旅游宝典，途乐机票，途乐酒店，途乐超级火车票，一起玩旅游等多款专业手机应用，帮助用户随时随地查询并购买旅行产品，为手机用户提供全方位的在线旅游服务。"));
        // Without LinkMovementMethod the anchor produced by fromHtml would render but not respond
        // to taps.
        quavitiaTv.setMovementMethod(LinkMovementMethod.getInstance());

        moreAppTV = (TextView) this.findViewById(R.id.moreApp);
        quavitiaSinaTV = (TextView) this.findViewById(R.id.quavitiaSina);
        // Both views share one listener, which tells them apart by view id.
        moreAppTV.setOnClickListener(aboutMoreInforClickListener);
        quavitiaSinaTV.setOnClickListener(aboutMoreInforClickListener);

        mBPrivacy = (Button) findViewById(R.id.ButtonPrivacy);
        mBLawannounce = (Button) findViewById(R.id.ButtonLawannounce);
        mBPrivacy.setOnClickListener(buttonsClickListener);
        mBLawannounce.setOnClickListener(buttonsClickListener);

        try {
            // Flags 0 requests only basic package data, which already includes versionName; if the
            // lookup fails, the version label is never filled and keeps whatever the layout gives
            // it.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionTV = (TextView) this.findViewById(R.id.quavitiaBaoDianVersion);
            mVersionTV.setText("版本:" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every sixth tap on the icon shows the distribution channel
                iconClickCount++;
                // Taps 1 to 5 do nothing, tap 6 shows the toast, taps 7 to 11 do nothing again,
                // tap 12 shows it, and so on.
                if (iconClickCount % 6 == 0) {
                    try {
                        // GET_META_DATA is needed or metaData from the manifest is not filled in;
                        // the toast only appears when that bundle exists.
                        ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                        if (ai != null) {
                            Bundle b = ai.metaData;
                            if (b != null) {
                                String channel = b.getString("UMENG_CHANNEL");
                                Toast.makeText(HotelAboutQuavitiaActivity.this, channel, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener aboutMoreInforClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.moreApp:
                    // Opens the in-app web view, passing the screen title and page address under
                    // the extra keys title and load_url.
                    Intent intent = new Intent(HotelAboutQuavitiaActivity.this, HotelWebViewActivity.class);
                    intent.putExtra("title", "途乐应用");
                    intent.putExtra("load_url", "http://m.tule-travel.example/spread.html");
                    startActivity(intent);
                    break;
                case R.id.quavitiaSina:
                    // Hands the address to whatever app handles ACTION_VIEW instead of the in-app
                    // web view.
                    Intent weiboIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.weibo.cn/u/0000000000"));
                    startActivity(weiboIntent);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener buttonsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            int id = v.getId();
            switch (id) {
                // Both buttons open their policy page outside the app through ACTION_VIEW; ids not
                // listed fall through to default and do nothing.
                case R.id.ButtonPrivacy:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.tule-travel.example/about/category/privacy"));
                    startActivity(intent);
                    break;
                case R.id.ButtonLawannounce:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.tule-travel.example/about/category/lawannounce"));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
