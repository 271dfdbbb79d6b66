/*
 * Builds a safety-guarantee page with a styled title bar and five click handlers, each of which
 * leaves the page. Two handlers start local activities (a details screen and a dial action), and
 * three open PlaneWebViewActivity with a "title" and a "load_url" extra for a fixed web page.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

/**
 * The handler methods below take one View and return void, the signature Android requires for
 * android:onClick handlers named in a layout.
 */
public class PlaneSafeActivity extends KxUMActivity 
{

    private KxTitleView           titleView;    // 标题
    
    private View.OnClickListener  titleLeftClickListener     = new View.OnClickListener()
                                                             {

                                                                 @Override
                                                                 public void onClick(View v)
                                                                 {
                                                                     finish();
                                                                 }
                                                             };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title text comes from a string resource, while the other title bar styling matches
        // the other plane screens.
        setContentView(R.layout.activity_plane_safe);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle(getString(R.string.safe_title));
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        // Here super.onCreate runs last, after the layout and title bar are set up.
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Opens the full-screen guarantee details page.
     */
    public void toQuavitiaSafe(View v) {
        Intent it = new Intent(this, PlaneSafeQuavitiaActivity.class);
        startActivity(it);
    }
    
    /**
     * PlaneWebViewActivity reads the same two extra keys in every handler that opens it: "title"
     * for its bar and "load_url" for the page to load.
     */
    public void to315Beian(View v) {
        Intent it = new Intent(this, PlaneWebViewActivity.class);
        it.putExtra("title", "工商局经营性网站备案");
        it.putExtra("load_url", "http://www.hd315.gov.cn/beian/view.asp?bianhao=010202006082400005");
        startActivity(it);
    }
    
    public void toInternetBeian(View v) {
        Intent it = new Intent(this, PlaneWebViewActivity.class);
        it.putExtra("title", "中国互联网协会信用证书");
        it.putExtra("load_url", "http://www.itrust.org.cn/yz/pjwx.asp?wm=1278686048");
        startActivity(it);
    }
    
    /**
     * ACTION_VIEW on a tel URI opens the dialer with the number filled in and does not place the
     * call directly.
     */
    public void callCustomer(View v) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:010-55550100"));
        startActivity(it);
    }
    
    
    /**
     * The address is shown as a map page inside the web view, not in an external map app.
     */
    public void toAddress(View v) {
        Intent it = new Intent(this, PlaneWebViewActivity.class);
        it.putExtra("title", "酷讯详细地址");
        it.putExtra("load_url", "http://map.baidu.com/?shareurl=1&poiShareUid=a039b6b08d62e0305e0d02f4");
        startActivity(it);
    }

}
